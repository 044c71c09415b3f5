package tech.pritafen.ralrirel.android.publicModels

/**
 * Layout of the bottom tab view's bar.
 */
data class TabViewLayout(
    val tabTitles: TabTitles
)
