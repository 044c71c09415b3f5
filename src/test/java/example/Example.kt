/*
 * Runs the host flow end to end under Robolectric and prints what it sees: a two-tab view built
 * from a JSON simulation, then the media playback service driven by START and STOP intents. Both
 * parts share one RalrirelMachine. The START intent carries that machine's instanceId, which is
 * the key MediaSessionCallback uses to find the machine in RalrirelMachine.instances. Nothing is
 * asserted; the output is only for reading.
 */
package example

import android.app.Activity
import android.app.Notification
import android.content.Intent
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.LinearLayout
import app.ralrirel.bridge.BottomTabLauncher
import kotlinx.coroutines.runBlocking
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import tech.pritafen.ralrirel.android.RalrirelMachine
import tech.pritafen.ralrirel.android.service.MediaPlaybackService
import tech.pritafen.ralrirel.android.service.model.RalrirelBottomTabViewSimulation
import tech.pritafen.ralrirel.android.utils.JsonUtils

/**
 * The host's part, run by `mvn -q test -Dtest=Example`: a bottom tab view of two simulated apps,
 * then the media playback service started and stopped as Android would.
 */
@RunWith(RobolectricTestRunner::class)
class Example {
    @Test
    fun run() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val machine = RalrirelMachine("http://localhost:8080/apps")
        val simulation = JsonUtils.baseGson.fromJson(
            """{"ralrirelApps":[
                {"slug":"wallet","title":"Wallet","initParams":{"theme":"dark","user":42}},
                {"slug":"shop","title":"Shop","initializationParams":"category=books&page=2"}]}""",
            RalrirelBottomTabViewSimulation::class.java
        )
        runBlocking { BottomTabLauncher(machine, simulation, activity).run() }

        val content = activity.findViewById<FrameLayout>(65536)!!
        val bar = (content.parent as LinearLayout).getChildAt(1) as LinearLayout
        println("tabs: " + simulation.ralrirelApps.joinToString { it.title })
        // Clicking each button in turn makes that tab's app and loads it, so each printed line
        // shows the query built from that tab's params.
        for (tab in 0 until bar.childCount) {
            bar.getChildAt(tab).performClick()
            println("tab $tab loaded " + shadowOf(content.getChildAt(0) as WebView).lastLoadedUrl)
        }

        val start = Intent("tech.pritafen.ralrirel.android.action.START")
            .putExtra("extra_track", "Blue Train")
            .putExtra("extra_artist", "John Coltrane")
            .putExtra("extra_machine_instance_id", machine.instanceId)
        // startCommand(0, 1) passes flags 0 and start id 1; the STOP command later uses start id
        // 2.
        val controller = Robolectric.buildService(MediaPlaybackService::class.java, start).create().startCommand(0, 1)
        val notification = shadowOf(controller.get()).lastForegroundNotification
        println("notification: " + notification.extras.getCharSequence(Notification.EXTRA_TITLE) +
            " / " + notification.extras.getCharSequence(Notification.EXTRA_TEXT) + " [" + notification.actions[0].title + "]")

        // withIntent swaps the intent on the same controller, so STOP reaches the same service
        // instance that START set up.
        controller.withIntent(Intent("tech.pritafen.ralrirel.android.action.STOP")).startCommand(0, 2)
        println("service stopped: " + shadowOf(controller.get()).isStoppedBySelf)
    }
}
