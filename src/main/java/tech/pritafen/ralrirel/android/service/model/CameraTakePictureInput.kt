/*
 * Holds camera capture options; each field is nullable and may be unset.
 */
package tech.pritafen.ralrirel.android.service.model

data class CameraTakePictureInput(
    val quality: Float?,
    val width: Double?,
    val height: Double?,
    val keepAspectRatio: Boolean?
)
