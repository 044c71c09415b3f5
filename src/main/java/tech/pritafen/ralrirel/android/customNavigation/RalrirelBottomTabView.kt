package tech.pritafen.ralrirel.android.customNavigation

import android.app.Activity
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import tech.pritafen.ralrirel.android.RalrirelMachine
import tech.pritafen.ralrirel.android.publicModels.TabViewInput

/**
 * Bottom tab view: the content area on top and one button per title under it. Each tab's app is
 * made by the machine the first time it is shown and kept for later presses.
 */
class RalrirelBottomTabView(val machine: RalrirelMachine) {

    /**
     * Sets the view as content of the Activity that the tab items run in, showing tab 0 at once.
     */
    suspend fun run(input: TabViewInput) {
        // Tab 0 must exist and its context must be an Activity; otherwise this throws.
        val activity = input.tabLayouts[0].runAppFeature.context as Activity
        // One slot per tab, null until that tab is first shown.
        val appViews = arrayOfNulls<View>(input.tabLayouts.size)
        val content = FrameLayout(activity)
        content.id = input.contentViewId

        fun show(tab: Int) {
            // Made once per tab; later presses reuse the same view and its loaded page.
            val appView = appViews[tab] ?: machine.run(input.tabLayouts[tab].runAppFeature)
            appViews[tab] = appView
            // Cleared first so the content area only ever holds the chosen app.
            content.removeAllViews()
            content.addView(appView)
        }

        val bar = LinearLayout(activity)
        // Buttons follow the titles, so there must be no more titles than tabLayouts or pressing
        // the extra button throws.
        input.layout.tabTitles.titles.forEachIndexed { tab, title ->
            val button = Button(activity)
            button.text = title
            button.setOnClickListener { show(tab) }
            // Width 0 with weight 1 splits the bar evenly between the buttons.
            bar.addView(button, LinearLayout.LayoutParams(0, MATCH_PARENT, 1f))
        }

        val root = LinearLayout(activity)
        root.orientation = LinearLayout.VERTICAL
        // Height 0 with weight 1 gives the content all the height the bar leaves.
        root.addView(content, LinearLayout.LayoutParams(MATCH_PARENT, 0, 1f))
        root.addView(bar)
        activity.setContentView(root)
        show(0)
    }
}
