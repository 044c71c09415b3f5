/*
 * Enumerates the three camera permission states a response can carry.
 */
package tech.pritafen.ralrirel.android.service.model

enum class CameraPermissionStatus {
    GRANTED,
    DENIED,
    BLOCKED
}
