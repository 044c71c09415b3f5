package tech.pritafen.ralrirel.android.publicModels

/**
 * One tab of the bottom tab view, holding the app that the tab runs.
 */
data class TabViewItem(
    val runAppFeature: RunInput
)
