package tech.pritafen.ralrirel.android.publicModels

/**
 * Button titles of the bottom tab view; title i belongs to tab i.
 */
data class TabTitles(
    val titles: List<String>
)
