/*
 * Drives MediaPlaybackService through START, a media session play, a PLAY command that turns on
 * event skipping, and STOP. Along the way it checks the notification, the session state and the
 * JavaScript events that reach the machine's WebViews. A second test checks that a START without
 * an artist is ignored.
 */
package tech.pritafen.ralrirel.android.service

import android.app.Activity
import android.app.Notification
import android.content.Intent
import android.support.v4.media.session.PlaybackStateCompat
import android.webkit.WebView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import session.MediaSessionCallback
import tech.pritafen.ralrirel.android.RalrirelMachine
import tech.pritafen.ralrirel.android.publicModels.RunInput

@RunWith(RobolectricTestRunner::class)
class MediaPlaybackServiceTest {
    private fun command(name: String) = Intent("tech.pritafen.ralrirel.android.action.$name")

    @Test
    fun startPlayAndStop() {
        val machine = RalrirelMachine("http://localhost:8080/apps")
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The app view is made before the service starts, so it is one of the views that sendEvent
        // reaches once the callback finds the machine by its instanceId.
        val app = machine.run(RunInput(activity, "player", null)) as WebView
        val start = command("START").putExtra("extra_track", "Song").putExtra("extra_artist", "Band")
            .putExtra("extra_machine_instance_id", machine.instanceId)
        val controller = Robolectric.buildService(MediaPlaybackService::class.java, start).create().startCommand(0, 1)
        val service = controller.get()
        val session = service.mediaSession!!

        val paused = shadowOf(service).lastForegroundNotification
        assertEquals("Song", paused.extras.getCharSequence(Notification.EXTRA_TITLE).toString())
        assertEquals("Band", paused.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        assertEquals("Play/Pause", paused.actions[0].title)
        assertNotNull(paused.actions[0].actionIntent)
        assertEquals(android.R.drawable.ic_media_pause, paused.smallIcon.resId)

        // With skipEvent still false, onPlay sets STATE_PLAYING, posts the notification again, and
        // dispatches mediaSessionPlay to every app view of the machine.
        MediaSessionCallback(service).onPlay()
        assertEquals(PlaybackStateCompat.STATE_PLAYING, session.controller.playbackState.state)
        assertEquals(android.R.drawable.ic_media_play, shadowOf(service).lastForegroundNotification.smallIcon.resId)
        assertTrue(shadowOf(app).lastEvaluatedJavascript.contains("mediaSessionPlay"))

        // This view is made only after the first onPlay, so any JavaScript it ran could only come
        // from the second onPlay; a null result shows the skip flag stopped that dispatch.
        val later = machine.run(RunInput(activity, "player", null)) as WebView
        controller.withIntent(command("PLAY").putExtra("extra_skip_event_for_ralrirel_apps", true)).startCommand(0, 2)
        MediaSessionCallback(service).onPlay()
        assertNull(shadowOf(later).lastEvaluatedJavascript)

        // STOP must deactivate the session, clear the service's reference to it and stop the
        // service itself.
        controller.withIntent(command("STOP")).startCommand(0, 3)
        assertFalse(session.isActive)
        assertNull(service.mediaSession)
        assertTrue(shadowOf(service).isStoppedBySelf)
    }

    @Test
    fun startWithoutArtistIsDropped() {
        // Only the artist extra is left out here, so the null session and the missing notification
        // follow from that alone.
        val start = command("START").putExtra("extra_track", "Song").putExtra("extra_machine_instance_id", "machine")
        val service = Robolectric.buildService(MediaPlaybackService::class.java, start).create().startCommand(0, 1).get()

        assertNull(service.mediaSession)
        assertNull(shadowOf(service).lastForegroundNotification)
    }
}
