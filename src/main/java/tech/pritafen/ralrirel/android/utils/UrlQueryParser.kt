package tech.pritafen.ralrirel.android.utils

import com.google.gson.JsonObject

object UrlQueryParser {
    /**
     * Converts any params String into a JsonObject
     * @param params String like: gold=bar&silver=metal&foo=foo
     * @return JsonObject like: {"gold":"bar","silver":"metal","foo":"foo"}
     */
    fun parseQueryToJson(params: String?): JsonObject? {
        // Null and empty input both give null rather than an empty object.
        if (params.isNullOrEmpty()) return null
        // "a=1&b" gives {"a":"1","b":"b"}, since a pair without "=" uses the key as value; later
        // duplicate keys win.
        return params
            .split("&")
            .map { it.split("=", limit = 2) }
            .map { it.first() to it.last() }
            .toMap()
            .let { JsonUtils.convertMapToJsonObject(it) }
    }
}
