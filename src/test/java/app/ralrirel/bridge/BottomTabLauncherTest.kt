/*
 * Builds a bottom tab view from a simulation of three apps, then checks three things: the button
 * titles, the URL each tab loads, and that going back to a tab reuses its view.
 */
package app.ralrirel.bridge

import android.app.Activity
import android.webkit.WebView
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import tech.pritafen.ralrirel.android.RalrirelMachine
import tech.pritafen.ralrirel.android.service.model.RalrirelBottomTabViewSimulation
import tech.pritafen.ralrirel.android.utils.JsonUtils

@RunWith(RobolectricTestRunner::class)
class BottomTabLauncherTest {
    @Test
    fun eachTabRunsItsAppWithItsParams() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Each app gives its params in a different way: an initParams object, an
        // initializationParams query string, or nothing. The first two must end up as URL query
        // parameters and the third as a bare URL.
        val simulation = JsonUtils.baseGson.fromJson(
            """{"ralrirelApps":[
                {"slug":"home","title":"Home","initParams":{"theme":"dark"}},
                {"slug":"pay","title":"Pay","initializationParams":"card=gold&step=2"},
                {"slug":"help","title":"Help"}]}""",
            RalrirelBottomTabViewSimulation::class.java
        )

        runBlocking { BottomTabLauncher(RalrirelMachine("http://localhost:8080/apps"), simulation, activity).run() }

        val content = activity.findViewById<FrameLayout>(65536)!!
        // Child 1 of the root is the button bar, because RalrirelBottomTabView adds the content
        // area first and the bar second.
        val bar = (content.parent as LinearLayout).getChildAt(1) as LinearLayout
        fun shown() = content.getChildAt(0) as WebView
        fun press(tab: Int): String? {
            bar.getChildAt(tab).performClick()
            return shadowOf(shown()).lastLoadedUrl
        }

        assertEquals(listOf("Home", "Pay", "Help"), (0 until bar.childCount).map { (bar.getChildAt(it) as Button).text.toString() })
        val home = shown()
        assertEquals("http://localhost:8080/apps/home?theme=dark", shadowOf(home).lastLoadedUrl)
        assertEquals("http://localhost:8080/apps/pay?card=gold&step=2", press(1))
        assertEquals("http://localhost:8080/apps/help", press(2))
        // Going back to tab 0 must show the same WebView that was created at launch, because each
        // tab's view is made once and kept in appViews.
        press(0)
        assertSame(home, shown())
    }
}
