package tech.pritafen.ralrirel.android.service.model

/**
 * Simulated bottom tab view: one tab per app, in the order of ralrirelApps.
 */
data class RalrirelBottomTabViewSimulation(
    val ralrirelApps: List<RalrirelAppOnBottomSimulation>
)
