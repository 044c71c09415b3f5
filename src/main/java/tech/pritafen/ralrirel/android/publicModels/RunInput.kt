package tech.pritafen.ralrirel.android.publicModels

import android.content.Context
import org.json.JSONObject

/**
 * What the machine needs to run one app: the context its view lives in, the app's slug and the
 * params it starts with, or null for none.
 */
data class RunInput(
    val context: Context,
    val slug: String,
    val initializationParams: JSONObject?
)
