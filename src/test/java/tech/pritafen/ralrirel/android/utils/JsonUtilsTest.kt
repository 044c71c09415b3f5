/*
 * Checks the query-to-JSON parser, the JSONObject-to-Bundle conversion, and the Gson instance that
 * reads any JSON value into a String.
 */
package tech.pritafen.ralrirel.android.utils

import android.os.Bundle
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import tech.pritafen.ralrirel.android.service.model.RalrirelAppOnBottomSimulation

@RunWith(RobolectricTestRunner::class)
class JsonUtilsTest {
    @Test
    fun parseQueryToJson() {
        assertEquals("""{"gold":"bar","silver":"metal"}""", UrlQueryParser.parseQueryToJson("gold=bar&silver=metal").toString())
        // A key without '=' takes its own name as its value. Duplicate keys keep the last value.
        // Only the first '=' splits a pair, so trailing '=' characters stay in the value.
        assertEquals("""{"a":"1","b":"b"}""", UrlQueryParser.parseQueryToJson("a=1&b").toString())
        assertEquals("""{"a":"2"}""", UrlQueryParser.parseQueryToJson("a=1&a=2").toString())
        assertEquals("""{"token":"YWJj=="}""", UrlQueryParser.parseQueryToJson("token=YWJj==").toString())
        assertNull(UrlQueryParser.parseQueryToJson(""))
        assertNull(UrlQueryParser.parseQueryToJson(null))
    }

    @Test
    fun convertJSONObjectToBundle() {
        // Nested objects become nested Bundles and arrays of objects become lists of Bundles,
        // while the empty array and the JSON null leave no key at all.
        val bundle = JsonUtils.convertJSONObjectToBundle(
            JSONObject("""{"user":{"address":{"city":"Rio"}},"items":[{"id":7}],"empty":[],"gone":null}""")
        )

        assertEquals("Rio", bundle.getBundle("user")!!.getBundle("address")!!.getString("city"))
        assertEquals(7, bundle.getParcelableArrayList<Bundle>("items")!![0].getInt("id"))
        assertFalse(bundle.containsKey("empty"))
        assertFalse(bundle.containsKey("gone"))
    }

    @Test
    fun baseGsonReadsNumbersAndObjectsIntoStrings() {
        // The slug arrives as a number and initializationParams as an object; StringTypeAdapter
        // turns both into strings, the object as its JSON text.
        val app = JsonUtils.baseGson.fromJson(
            """{"slug":42,"title":"Home","initializationParams":{"a":[1,"b"]}}""",
            RalrirelAppOnBottomSimulation::class.java
        )

        assertEquals("42", app.slug)
        assertEquals("""{"a":[1,"b"]}""", app.initializationParams)
    }
}
