/*
 * Carries the Android API level nested inside DeviceInfos.
 */
package tech.pritafen.ralrirel.android.service.model

data class AndroidInfos(
    val apiLevel: Int
)
