/*
 * Reads and writes untyped JSON values for Gson, recursing into arrays and objects so nested
 * values follow the same rules at every depth. Numbers keep their exact value on the way in. Dates
 * leave as yyyy-MM-dd HH:mm:ss text on the way out.
 */
package cn.garravan.valririo.sync.query;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Gson adapter for untyped parameter and row values. Whole numbers are read as Long and other
 * numbers as BigDecimal, so 19-digit uids keep every digit (Gson's default would give a Double).
 * Arrays become lists and objects become maps.
 */
public class ParameterValueAdapter extends TypeAdapter<Object> {

    @Override
    public void write(JsonWriter out, Object value) throws IOException {
        if (value == null) {
            out.nullValue();
        } else if (value instanceof Boolean) {
            out.value((Boolean) value);
        } else if (value instanceof BigDecimal) {
            // The value is rebuilt from its plain text so that a negative scale is written without
            // an exponent: 1E+3 goes out as 1000.
            out.value(new BigDecimal(((BigDecimal) value).toPlainString()));
        } else if (value instanceof Number) {
            out.value((Number) value);
        } else if (value instanceof Date) {
            // Dates leave as text, so reading them back gives a String, not a Date.
            out.value(ParameterValues.formatDateTime((Date) value));
        } else if (value instanceof Collection) {
            out.beginArray();
            for (Object item : (Collection<?>) value) {
                write(out, item);
            }
            out.endArray();
        } else if (value instanceof Map) {
            out.beginObject();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                // Keys are written through String.valueOf, so a null key becomes the name null.
                out.name(String.valueOf(entry.getKey()));
                write(out, entry.getValue());
            }
            out.endObject();
        } else {
            // Any other type falls back to its toString text.
            out.value(value.toString());
        }
    }

    @Override
    public Object read(JsonReader in) throws IOException {
        JsonToken token = in.peek();
        switch (token) {
            case NULL:
                in.nextNull();
                return null;
            case BOOLEAN:
                return in.nextBoolean();
            case NUMBER:
                // nextString on a number token gives its literal text, so no digits pass through a
                // double before readNumber sees them.
                return readNumber(in.nextString());
            case BEGIN_ARRAY: {
                List<Object> list = new ArrayList<>();
                in.beginArray();
                while (in.hasNext()) {
                    list.add(read(in));
                }
                in.endArray();
                return list;
            }
            case BEGIN_OBJECT: {
                Map<String, Object> map = new LinkedHashMap<>();
                in.beginObject();
                while (in.hasNext()) {
                    map.put(in.nextName(), read(in));
                }
                in.endObject();
                return map;
            }
            default:
                return in.nextString();
        }
    }

    private static Object readNumber(String text) {
        BigDecimal decimal = new BigDecimal(text);
        // Only text without a point or an exponent can become a Long. 42 gives Long 42, while 42.0
        // and 4e1 stay BigDecimal. 12345678901234567890 is above Long.MAX_VALUE, so longValueExact
        // throws and it stays BigDecimal too.
        if (text.indexOf('.') < 0 && text.indexOf('e') < 0 && text.indexOf('E') < 0) {
            try {
                return decimal.longValueExact();
            } catch (ArithmeticException ignored) {
                // Too big for a long: kept as BigDecimal.
            }
        }
        return decimal;
    }
}
