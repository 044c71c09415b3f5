package tech.pritafen.ralrirel.android.service.model

import com.google.gson.JsonObject

/** Dados para simulação de um app Ralrirel exibido na parte inferior */
data class RalrirelAppOnBottomSimulation(
    val slug: String,
    val title: String,
    val initParams: JsonObject?,
    val initializationParams: String?,
)
