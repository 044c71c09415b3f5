/*
 * Wraps one CameraPermissionStatus value as a response object.
 */
package tech.pritafen.ralrirel.android.service.model

data class CameraPermissionResponse(
    val status: CameraPermissionStatus
)
