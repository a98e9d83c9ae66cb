/*
 * Converts AssRequest objects to and from JSON objects with Moshi. Reading walks the object once,
 * matches each key against a fixed list of names and fills local variables through per-type
 * delegate adapters. It then builds the result through a reflective constructor that also takes a
 * bitmask saying which parameters fall back to their defaults. Writing emits all ten properties in
 * a fixed order. The reflected constructor is looked up on the first read and cached in a volatile
 * field that later calls share.
 */
package cz.alrenex.ass.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class AssRequestJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AssRequest>() {

    /**
     * The position of each name here is the index selectName returns, so this order must match the
     * branch numbers in fromJson; reordering it would send values to the wrong properties.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("deviceModel", "appVersion",
        "deviceMake", "appName", "osVersion", "platform", "buildNumber", "bundleId", "note",
        "customData")

    /**
     * Each delegate is fetched once per adapter instance; the trailing string is the property name
     * Moshi uses in its error messages.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "deviceModel")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
        "buildNumber")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "note")

    private val nullableMapOfStringAnyAdapter: JsonAdapter<Map<String, Any>?> =
        moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java,
        Any::class.java), emptySet(), "customData")

    /**
     * Volatile so a constructor cached by one thread is visible to the others; two threads racing
     * on first use may each look it up, which only repeats the same reflection.
     */
    @Volatile
    private var constructorRef: Constructor<AssRequest>? = null

    override fun toString(): String = buildString(32) {
        append("GeneratedJsonAdapter(").append("AssRequest").append(')')
    }

    override fun fromJson(reader: JsonReader): AssRequest {
        var deviceModel: String? = null
        var appVersion: String? = null
        var deviceMake: String? = null
        var appName: String? = null
        var osVersion: String? = null
        var platform: String? = null
        var buildNumber: Int? = null
        var bundleId: String? = null
        var note: String? = null
        var customData: Map<String, Any>? = null
        // A set bit i means constructor parameter i takes its default value. All 32 bits start
        // set, and only bits 8 (note) and 9 (customData) are ever cleared. Example: if only note
        // appears, -1 and 0xfffffeff leaves bit 9 set, so customData gets its default while note
        // keeps the value read, even a JSON null.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A JSON null for a required property fails here at once with unexpectedNull
                    // instead of being caught later as missing.
                    deviceModel = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "deviceModel", "deviceModel", reader)
                }
                1 -> {
                    appVersion = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "appVersion", "appVersion", reader)
                }
                2 -> {
                    deviceMake = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "deviceMake", "deviceMake", reader)
                }
                3 -> {
                    appName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("appName",
                        "appName", reader)
                }
                4 -> {
                    osVersion = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "osVersion", "osVersion", reader)
                }
                5 -> {
                    platform = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "platform", "platform", reader)
                }
                6 -> {
                    buildNumber = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "buildNumber", "buildNumber", reader)
                }
                7 -> {
                    bundleId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "bundleId", "bundleId", reader)
                }
                8 -> {
                    // The nullable delegate accepts an explicit null, and clearing bit 8 makes
                    // that null override any default.
                    note = nullableStringAdapter.fromJson(reader)
                    // Clear the default-value bit so the constructor uses the read value
                    mask0 = mask0 and 0xfffffeff.toInt()
                }
                9 -> {
                    customData = nullableMapOfStringAnyAdapter.fromJson(reader)
                    // Clear the default-value bit so the constructor uses the read value
                    mask0 = mask0 and 0xfffffdff.toInt()
                }
            }
        }
        reader.endObject()
        // The parameter list is the ten properties, then the int mask, then the
        // default-constructor marker type; if AssRequest has no such constructor,
        // getDeclaredConstructor throws NoSuchMethodException.
        val localConstructor: Constructor<AssRequest> = this.constructorRef ?:
                AssRequest::class.java.getDeclaredConstructor(String::class.java, String::class.java,
                String::class.java, String::class.java, String::class.java, String::class.java,
                Int::class.javaPrimitiveType, String::class.java, String::class.java, Map::class.java,
                Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                    this.constructorRef = it }
        // Any required property still null here never appeared in the input, so missingProperty is
        // thrown. note and customData pass through unchecked, because the mask decides whether
        // their defaults apply, and the final null fills the marker slot.
        return localConstructor.newInstance(
            deviceModel ?: throw Util.missingProperty("deviceModel", "deviceModel", reader),
            appVersion ?: throw Util.missingProperty("appVersion", "appVersion", reader),
            deviceMake ?: throw Util.missingProperty("deviceMake", "deviceMake", reader),
            appName ?: throw Util.missingProperty("appName", "appName", reader),
            osVersion ?: throw Util.missingProperty("osVersion", "osVersion", reader),
            platform ?: throw Util.missingProperty("platform", "platform", reader),
            buildNumber ?: throw Util.missingProperty("buildNumber", "buildNumber", reader),
            bundleId ?: throw Util.missingProperty("bundleId", "bundleId", reader),
            note,
            customData,
            mask0,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value: AssRequest?) {
        // Null values are rejected; wrapping with nullSafe handles null before this method is
        // reached.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("deviceModel")
        stringAdapter.toJson(writer, value.deviceModel)
        writer.name("appVersion")
        stringAdapter.toJson(writer, value.appVersion)
        writer.name("deviceMake")
        stringAdapter.toJson(writer, value.deviceMake)
        writer.name("appName")
        stringAdapter.toJson(writer, value.appName)
        writer.name("osVersion")
        stringAdapter.toJson(writer, value.osVersion)
        writer.name("platform")
        stringAdapter.toJson(writer, value.platform)
        writer.name("buildNumber")
        intAdapter.toJson(writer, value.buildNumber)
        writer.name("bundleId")
        stringAdapter.toJson(writer, value.bundleId)
        writer.name("note")
        // A null note or customData goes through the nullable delegates; whether that writes a
        // JSON null or drops the pair depends on the writer's serializeNulls setting.
        nullableStringAdapter.toJson(writer, value.note)
        writer.name("customData")
        nullableMapOfStringAnyAdapter.toJson(writer, value.customData)
        writer.endObject()
    }
}
