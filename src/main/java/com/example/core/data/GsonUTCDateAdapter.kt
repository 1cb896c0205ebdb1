/*
 * Lets Gson read and write Date values as strings in the given pattern, always in UTC whatever the
 * device's time zone. Both directions share one SimpleDateFormat, and SimpleDateFormat is not
 * thread-safe, which is why both methods are synchronized.
 */
package com.example.core.data

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Writes and reads dates with pattern, in UTC.
 */
class GsonUTCDateAdapter(pattern: String) : JsonSerializer<Date>, JsonDeserializer<Date> {

    private val dateFormat = SimpleDateFormat(pattern, Locale.US).apply {
        timeZone = TimeZone.getTimeZone("UTC")
    }

    @Synchronized
    override fun serialize(src: Date, typeOfSrc: Type, context: JsonSerializationContext): JsonElement =
        JsonPrimitive(dateFormat.format(src))

    @Synchronized
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): Date =
        try {
            // A string that doesn't match the pattern ends as a JsonParseException, which Gson
            // reports as a parse failure.
            dateFormat.parse(json.asString)!!
        } catch (e: ParseException) {
            throw JsonParseException(e)
        }
}
