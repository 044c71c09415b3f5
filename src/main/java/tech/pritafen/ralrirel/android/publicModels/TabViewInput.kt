package tech.pritafen.ralrirel.android.publicModels

/**
 * Everything the bottom tab view shows: its bar, its tabs in order, and the view id that it gives
 * its content area.
 */
data class TabViewInput(
    val layout: TabViewLayout,
    val tabLayouts: Array<TabViewItem>,
    val contentViewId: Int
)
