/*
 * Converts the Date of a sync item to and from JSON through Gson. write always emits the local
 * table's date-time text. read tries each accepted form in turn and returns the first that parses.
 */
package cn.garravan.valririo.sync.query;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Gson adapter for the time stamp of a sync item. Writes "yyyy-MM-dd HH:mm:ss" whatever the
 * device locale. Reads that form, milliseconds since the epoch, or Gson's default US form; text
 * in any other form gives null instead of failing the whole definition.
 */
public class DateTimeAdapter extends TypeAdapter<Date> {

    @Override
    public void write(JsonWriter out, Date value) throws IOException {
        if (value == null) {
            out.nullValue();
        } else {
            out.value(ParameterValues.formatDateTime(value));
        }
    }

    @Override
    public Date read(JsonReader in) throws IOException {
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return null;
        }
        // A JSON number is taken as milliseconds since the epoch, so 1000 reads as one second
        // after it.
        if (in.peek() == JsonToken.NUMBER) {
            return new Date(in.nextLong());
        }
        String text = in.nextString();
        try {
            // Each parse gets a new SimpleDateFormat, since the class is not thread-safe;
            // Locale.US fixes the month names and AM/PM markers.
            return new SimpleDateFormat(ParameterValues.DATE_TIME_PATTERN, Locale.US).parse(text);
        } catch (ParseException e) {
            // Not the date-time form; the other forms follow.
        }
        try {
            return new Date(Long.parseLong(text.trim()));
        } catch (NumberFormatException e) {
            // Not a number either.
        }
        // This is the last form tried; only when it also fails does the value become null.
        try {
            return new SimpleDateFormat("MMM d, yyyy h:mm:ss a", Locale.US).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }
}
