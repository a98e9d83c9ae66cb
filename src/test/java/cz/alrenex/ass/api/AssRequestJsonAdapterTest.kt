/*
 * Checks that Moshi picks the generated AssRequest adapter, that it round-trips, skips unknown
 * names and keeps defaults for absent optional fields, and that it rejects missing or null
 * required fields.
 */
package cz.alrenex.ass.api

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test

class AssRequestJsonAdapterTest {

    private val adapter = Moshi.Builder().build().adapter(AssRequest::class.java)

    /**
     * The eight required fields, without braces, so tests can splice in extras or strip a field
     * before wrapping them.
     */
    private val required = """"deviceModel":"Pixel","appVersion":"1.2","deviceMake":"Google",
        "appName":"Ass","osVersion":"15","platform":"android","buildNumber":12,"bundleId":"cz.a""""

    @Test
    fun writesAndReadsBack() {
        val request = AssRequest("Pixel", "1.2", "Google", "Ass", "15", "android", 12, "cz.a",
            "It crashed", mapOf("screen" to "feedback"))
        // The toString prefix tells the generated adapter apart from any other.
        assertTrue(adapter.toString().startsWith("GeneratedJsonAdapter(AssRequest)"))
        assertEquals(request, adapter.fromJson(adapter.toJson(request)))
    }

    @Test
    fun skipsUnknownNamesAndKeepsDefaults() {
        // The nested array and object under "extra" must be skipped whole, not just the name.
        val request = adapter.fromJson("""{"extra":[1,{"a":2}],$required}""")!!
        assertEquals(12, request.buildNumber)
        assertNull(request.note)
    }

    @Test
    fun missingOrNullRequiredFieldFails() {
        val missing = assertThrows(JsonDataException::class.java) {
            adapter.fromJson("{${required.replace("\"buildNumber\":12,", "")}}")
        }
        assertTrue(missing.message!!.contains("buildNumber"))
        val nulled = assertThrows(JsonDataException::class.java) {
            // Replacing "Pixel" nulls only deviceModel, the one field with that value.
            adapter.fromJson("{${required.replace("\"Pixel\"", "null")}}")
        }
        assertTrue(nulled.message!!.contains("deviceModel"))
    }
}
