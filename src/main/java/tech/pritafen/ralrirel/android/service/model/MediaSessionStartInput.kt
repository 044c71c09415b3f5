package tech.pritafen.ralrirel.android.service.model

/**
 * Track and artist that a START command gives the media session and its notification.
 */
data class MediaSessionStartInput(
    val track: String,
    val artist: String
)
