/*
 * Runs a foreground service that owns one media session and its playback notification, driven only
 * by intent actions sent to onStartCommand. START reads the track, artist and machine instance id
 * extras, replaces any existing session with a fresh paused one carrying that metadata, and posts
 * the notification. STOP releases the session and ends the service. PLAY and PAUSE store the skip
 * extra in skipEvent and forward to the session's transport controls, whose callback receives this
 * service. buildNotification reads the session state each time it runs, so the notification only
 * changes when it is built again.
 */
package tech.pritafen.ralrirel.android.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.ComponentName
import android.content.Intent
import android.os.Build
import android.os.IBinder
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.media.app.NotificationCompat.MediaStyle
import androidx.media.session.MediaButtonReceiver
import session.MediaSessionCallback
import tech.pritafen.ralrirel.android.service.model.MediaSessionStartInput

class MediaPlaybackService : Service() {
    companion object {
        /**
         * Both startForeground calls use this id, so a later post replaces the earlier
         * notification instead of adding a second one.
         */
        private const val NOTIFICATION_ID = 998262223

        /**
         * Static so Java can read it; set true at the end of onStartCommand and cleared by START's
         * teardown, STOP and onDestroy.
         */
        @JvmField
        var serviceRunning = false

        /**
         * Re-posts the foreground notification from the service's current session state under the
         * shared id.
         */
        @JvmStatic
        fun startForegroundNotification(service: MediaPlaybackService) {
            service.startForeground(NOTIFICATION_ID, service.buildNotification())
        }
    }

    /**
     * Null until a START intent builds the session; every reader uses safe calls, so PLAY, PAUSE
     * or a notification before START act on nothing.
     */
    var mediaSession: MediaSessionCompat? = null
    /**
     * Holds the skip extra of the most recent PLAY or PAUSE intent, set just before the transport
     * control is invoked.
     */
    var skipEvent: Boolean = false
    /**
     * Track and artist from the last valid START; read by the session metadata and the
     * notification title and text.
     */
    var startInput: MediaSessionStartInput? = null
    /**
     * Empty until a START supplies the extra.
     */
    var machineInstanceId: String = ""

    override fun onCreate() {
        super.onCreate()

        Log.d("RalrirelMediaSession", "MediaPlaybackService.onCreate")

        val api = Build.VERSION.SDK_INT

        // Canal de notificação
        if (api >= Build.VERSION_CODES.O) {
            // This channel id must match the one given to NotificationCompat.Builder in
            // buildNotification, or the notification has no channel on API 26 and above.
            val channel =
                NotificationChannel(
                    "INTERNAL_MEDIA_CHANNEL",
                    "Media Playback",
                    NotificationManager.IMPORTANCE_DEFAULT,
                )
            channel.description = "Media playback controls"

            val manager = getSystemService(NotificationManager::class.java)
            // getSystemService can return null, hence the safe call.
            manager?.createNotificationChannel(channel)
        }

        // Fallback para Android < 13 (botões de mídia)
        if (api < Build.VERSION_CODES.TIRAMISU) {
            val mediaButtonReceiver =
                ComponentName(this, MediaButtonReceiver::class.java)

            // mediaSession is always null in onCreate, so this registration never runs here; the
            // session that START builds registers the manifest's MediaButtonReceiver itself.
            mediaSession?.let {
                it.setMediaButtonReceiver(
                    PendingIntent.getBroadcast(
                        this,
                        0,
                        Intent(Intent.ACTION_MEDIA_BUTTON).setComponent(mediaButtonReceiver),
                        if (api >= Build.VERSION_CODES.M) {
                            // FLAG_IMMUTABLE only exists from API 23, so older versions pass
                            // FLAG_UPDATE_CURRENT alone.
                            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                        } else {
                            PendingIntent.FLAG_UPDATE_CURRENT
                        },
                    ),
                )
            }
        }
    }

    /**
     * Returning null means clients cannot bind; the service is controlled only through started
     * intents.
     */
    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(
        intent: Intent?,
        flags: Int,
        startId: Int,
    ): Int {
        Log.d("RalrirelMediaSession", "onStartCommand action(${intent?.action})")

        // A missing intent or extra gives false, because null compared with true is false.
        val shouldSkip = intent?.getBooleanExtra("extra_skip_event_for_ralrirel_apps", false) == true

        when (intent?.action) {
            "tech.pritafen.ralrirel.android.action.START" -> {
                // All three extras are required. If any is missing, the method returns before
                // startInput changes, leaving the current session and serviceRunning as they were.
                val track = intent?.getStringExtra("extra_track") ?: return START_NOT_STICKY
                val artist = intent?.getStringExtra("extra_artist") ?: return START_NOT_STICKY
                machineInstanceId =
                    intent?.getStringExtra("extra_machine_instance_id")
                        ?: return START_NOT_STICKY
                // Assigned before the session is built because the metadata below and
                // buildNotification both read it.
                startInput = MediaSessionStartInput(track, artist)

                // A repeated START releases the previous session and leaves the foreground state
                // first, so only one session exists at a time.
                mediaSession?.let {
                    it.isActive = false
                    it.release()
                    mediaSession = null
                    serviceRunning = false
                    stopForeground(true)
                }

                mediaSession =
                    MediaSessionCompat(this, "InternalMediaSession").apply {
                        setCallback(MediaSessionCallback(this@MediaPlaybackService))
                        // Every new session starts paused at an unknown position, so the first
                        // notification offers play; only stop, pause and play are advertised.
                        setPlaybackState(
                            PlaybackStateCompat.Builder()
                                .setActions(
                                    PlaybackStateCompat.ACTION_STOP or
                                        PlaybackStateCompat.ACTION_PAUSE or
                                        PlaybackStateCompat.ACTION_PLAY,
                                )
                                .setState(
                                    PlaybackStateCompat.STATE_PAUSED,
                                    PlaybackStateCompat.PLAYBACK_POSITION_UNKNOWN,
                                    1.0f,
                                )
                                .build(),
                        )
                        setFlags(
                            MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS or
                                MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS,
                        )
                        isActive = true
                        setMetadata(
                            MediaMetadataCompat.Builder()
                                .putString(MediaMetadataCompat.METADATA_KEY_TITLE, startInput!!.track)
                                .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, startInput!!.artist)
                                .build(),
                        )
                    }
                // Runs after the session exists, so buildNotification sees its state and token.
                startForeground(NOTIFICATION_ID, buildNotification())
            }

            "tech.pritafen.ralrirel.android.action.STOP" -> {
                mediaSession?.let {
                    it.isActive = false
                    it.release()
                }
                // Cleared even when it was already null, so no released session stays referenced.
                mediaSession = null
                serviceRunning = false

                stopForeground(true)
                // Stopping the service leads to onDestroy, whose teardown then finds mediaSession
                // already null.
                stopSelf()
            }

            "tech.pritafen.ralrirel.android.action.PLAY" -> {
               skipEvent = shouldSkip
               // Does nothing if no START has built a session.
               mediaSession?.controller?.transportControls?.play()
            }

            "tech.pritafen.ralrirel.android.action.PAUSE" -> {
                skipEvent = shouldSkip
                mediaSession?.controller?.transportControls?.pause()
            }
        }

        // Runs after every action, including an unknown or missing one.
        serviceRunning = true
        // The system will not recreate the service after killing it; only a new START intent
        // rebuilds the session.
        return START_NOT_STICKY
    }

    /**
     * Repeats STOP's teardown for when the system or stopSelf destroys the service.
     */
    override fun onDestroy() {
        super.onDestroy()
        mediaSession?.let {
            it.isActive = false
            it.release()
        }
        mediaSession = null
        serviceRunning = false
        stopForeground(true)
    }

    fun buildNotification(): Notification {
        // Only STATE_PLAYING counts. No session, no state, paused or stopped all give false.
        val isPlaying =
            mediaSession?.controller?.playbackState?.state ==
                PlaybackStateCompat.STATE_PLAYING

        // The small icon mirrors the current state, while the action icon shows what a tap will
        // do. For example, when playing, the small icon is play and the button is pause.
        val smallIcon =
            if (isPlaying) {
                android.R.drawable.ic_media_play
            } else {
                android.R.drawable.ic_media_pause
            }

        val icon =
            if (isPlaying) {
                android.R.drawable.ic_media_pause
            } else {
                android.R.drawable.ic_media_play
            }

        val builder =
            NotificationCompat.Builder(this, "INTERNAL_MEDIA_CHANNEL")
                .setContentTitle(startInput?.track)
                .setContentText(startInput?.artist)
                .setSmallIcon(smallIcon)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)


        val api = Build.VERSION.SDK_INT

        // On API 33 and above, the button sends a media button event for ACTION_PAUSE or
        // ACTION_PLAY. Below that, it starts this service directly with the PAUSE or PLAY action
        // string.
        if (api >= Build.VERSION_CODES.TIRAMISU) {
            builder.addAction(
                NotificationCompat.Action(
                    icon,
                    "Play/Pause",
                    MediaButtonReceiver.buildMediaButtonPendingIntent(
                        this,
                        if (isPlaying) {
                            PlaybackStateCompat.ACTION_PAUSE
                        } else {
                            PlaybackStateCompat.ACTION_PLAY
                        },
                    ),
                ),
            )
        } else {
            // For example, while playing this is PAUSE, which maps to request code 101 below.
            val actionString =
                if (isPlaying) {
                "tech.pritafen.ralrirel.android.action.PAUSE"
            } else { "tech.pritafen.ralrirel.android.action.PLAY" }
            builder.addAction(
                NotificationCompat.Action(
                    icon,
                    "Play/Pause",
                    PendingIntent.getService(
                        this,
                        when (actionString) {
                            "tech.pritafen.ralrirel.android.action.PLAY" -> 100
                            "tech.pritafen.ralrirel.android.action.PAUSE" -> 101
                            else -> 0
                        },
                        Intent(this, MediaPlaybackService::class.java).apply { action = actionString },
                        if (api >= Build.VERSION_CODES.M) {
                            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                        } else {
                            PendingIntent.FLAG_UPDATE_CURRENT
                        },
                    ),
                ),
            )
        }

        // Compact view index 0 is the single Play/Pause action added above; the token is null when
        // there is no session.
        builder.setStyle(
            MediaStyle()
                .setMediaSession(mediaSession?.sessionToken)
                .setShowActionsInCompactView(0),
        )

        return builder.build()
    }
}
