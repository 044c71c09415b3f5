/*
 * Converts JSON between representations for Android code. The Gson getter builds a Gson that
 * writes nulls, reads untyped numbers as Long or Double, and sends Strings through
 * StringTypeAdapter. convertMapToJsonObject uses it to turn a string map into a Gson JsonObject.
 * convertJSONObjectToBundle walks an org.json object and calls putAny, which stores each value by
 * its runtime type and drops values of any other type.
 */
package tech.pritafen.ralrirel.android.utils

import adapters.StringTypeAdapter
import android.os.Bundle
import android.os.Parcelable
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.ToNumberPolicy
import java.io.Serializable
import org.json.JSONArray
import org.json.JSONObject

class JsonUtils {
    companion object {
        /**
         * Each access builds a fresh Gson, so callers share no instance.
         */
        val baseGson: Gson
            get() {
                return GsonBuilder()
                    .serializeNulls()
                    .setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE)
                    .registerTypeAdapter(
                        String::class.java,
                        StringTypeAdapter()
                    )
                    .create()
            }

        fun convertMapToJsonObject(map: Map<String, String>): JsonObject {
            // Serializes the map to text, then parses it back, so a map of a to 1 becomes the
            // object {"a":"1"}.
            return JsonParser.parseString(baseGson.toJson(map)).asJsonObject
        }

        private fun Bundle.putAny(key: String, value: Any?) {
            if (value == null) return
            when (value) {
                is Int -> putInt(key, value)
                is Float -> putFloat(key, value)
                is Double -> putDouble(key, value)
                is String -> putString(key, value)
                is Boolean -> putBoolean(key, value)
                is Bundle -> putBundle(key, value)
                is Long -> putLong(key, value)
                is ArrayList<*> -> {
                    if (value.isEmpty()) return
                    // The list's branch is chosen from its first element alone; later elements are
                    // not checked.
                    when (value[0]) {
                        is Parcelable, is Serializable ->
                            putParcelableArrayList(key, value as? ArrayList<Parcelable>)
                        else -> { }
                    }
                }
            }
        }

        fun convertJSONObjectToBundle(from: JSONObject): Bundle {
            val bundle = Bundle()
            from.keys().forEach { key ->
                val value = from.get(key)
                when (value) {
                    is JSONArray -> {
                        val array = ArrayList<Any>()
                        for (i in 0 until value.length()) {
                            val el = value[i]
                            // Objects inside arrays become Bundles, so an array of objects yields
                            // a list whose first element is a Bundle.
                            when (el) {
                                is JSONObject -> array.add(convertJSONObjectToBundle(el))
                                else -> array.add(el)
                            }
                        }
                        // Empty arrays leave no key in the Bundle.
                        if (array.size > 0)
                            bundle.putAny(key, array)
                    }
                    is JSONObject -> bundle.putAny(key, convertJSONObjectToBundle(value))
                    else -> bundle.putAny(key, value)
                }
            }

            return bundle
        }
    }
}
