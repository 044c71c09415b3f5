package adapters

import com.google.gson.JsonParser
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

/**
 * Reads any JSON value into a String: strings, numbers and booleans as their text, objects and
 * arrays as their JSON text, null as null.
 */
class StringTypeAdapter : TypeAdapter<String>() {
    /**
     * Numbers come back through nextString as their text, so a JSON slug of 42 reads as "42".
     */
    override fun read(reader: JsonReader): String? {
        return when (reader.peek()) {
            JsonToken.NULL -> {
                reader.nextNull()
                null
            }
            JsonToken.BOOLEAN -> reader.nextBoolean().toString()
            // parseReader consumes the whole object or array and toString gives compact JSON, e.g.
            // {"a":[1,"b"]}.
            JsonToken.BEGIN_OBJECT, JsonToken.BEGIN_ARRAY -> JsonParser.parseReader(reader).toString()
            else -> reader.nextString()
        }
    }

    override fun write(writer: JsonWriter, value: String?) {
        writer.value(value)
    }
}
