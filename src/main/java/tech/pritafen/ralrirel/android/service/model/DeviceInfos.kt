/*
 * Groups platform, OS version, model and brand strings with nested AndroidInfos.
 */
package tech.pritafen.ralrirel.android.service.model

data class DeviceInfos(
    val platform: String,
    val osVersion: String,
    val model: String,
    val brand: String,
    val android: AndroidInfos
)
