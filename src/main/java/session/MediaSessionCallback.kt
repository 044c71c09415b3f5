package session

import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import tech.pritafen.ralrirel.android.RalrirelMachine
import tech.pritafen.ralrirel.android.service.MediaPlaybackService

/**
 * Session callback of MediaPlaybackService: play and pause set the session's state, post the
 * notification again so its icons follow it, then report the press to the machine that started
 * the session unless the service skips the event.
 */
class MediaSessionCallback(val service: MediaPlaybackService) : MediaSessionCompat.Callback() {
    override fun onPlay() {
        setState(PlaybackStateCompat.STATE_PLAYING, "mediaSessionPlay")
    }

    override fun onPause() {
        setState(PlaybackStateCompat.STATE_PAUSED, "mediaSessionPause")
    }

    private fun setState(state: Int, event: String) {
        // With no session, the state is left unset but the notification and the event still go
        // out.
        service.mediaSession?.setPlaybackState(
            PlaybackStateCompat.Builder()
                .setActions(
                    PlaybackStateCompat.ACTION_STOP or
                        PlaybackStateCompat.ACTION_PAUSE or
                        PlaybackStateCompat.ACTION_PLAY,
                )
                .setState(state, PlaybackStateCompat.PLAYBACK_POSITION_UNKNOWN, 1.0f)
                .build(),
        )
        // Posted after the new state is set; once playing, the small icon becomes ic_media_play.
        MediaPlaybackService.startForegroundNotification(service)

        if (!service.skipEvent) {
            // An id with no registered machine sends nothing, and neither does a press while
            // skipEvent is set.
            RalrirelMachine.instances[service.machineInstanceId]?.sendEvent(event)
        }
    }
}
