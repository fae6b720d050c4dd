/*
 * Turns response text into model objects: fromJson binds the whole text, while the field methods
 * first pull one top-level member out through field and then bind only that element. All failures
 * are logged through AppLog and turned into null, so callers only test for null.
 */
package cn.valririo.www.util.json;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import cn.valririo.www.log.AppLog;
import cn.valririo.www.util.GsonUtil;

/**
 * Reads objects out of raw response text with the shared Gson. Each method returns null when the
 * text is empty or not valid JSON of the expected shape.
 */
public class JsonParser {
    public static <T> T fromJson(String json, Class<T> type) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            return GsonUtil.getGson().fromJson(json, type);
        } catch (JsonParseException | IllegalStateException e) {
            AppLog.printException(e);
            return null;
        }
    }

    public static <T> T parseObject(String json, Class<T> type) {
        return fromJson(json, type);
    }

    /** The member field of the top-level object, as an object of the type. */
    public static <T> T parseObjectField(String json, String field, Class<T> type) {
        // Null here covers empty text, a root that is not an object, a missing member and a JSON
        // null member.
        JsonElement element = field(json, field);
        if (element == null) {
            return null;
        }
        try {
            return GsonUtil.getGson().fromJson(element, type);
        } catch (JsonParseException | IllegalStateException e) {
            AppLog.printException(e);
            return null;
        }
    }

    /** The member field of the top-level object, as a list of the item type. */
    public static <T> List<T> parseListField(String json, String field, Class<T> itemType) {
        JsonElement element = field(json, field);
        if (element == null) {
            return null;
        }
        try {
            // The parameterised type makes Gson build each item as itemType; with a raw List it
            // would produce its own map objects instead.
            return GsonUtil.getGson().fromJson(element, TypeToken.getParameterized(List.class, itemType).getType());
        } catch (JsonParseException | IllegalStateException e) {
            AppLog.printException(e);
            return null;
        }
    }

    public static <T> List<T> parseList(String json, String field, Class<T> itemType) {
        return parseListField(json, field, itemType);
    }

    private static JsonElement field(String json, String field) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            JsonElement root = com.google.gson.JsonParser.parseString(json);
            if (!root.isJsonObject()) {
                return null;
            }
            JsonObject object = root.getAsJsonObject();
            // Looks up the member at the top level only and by exact name; "data.list" is read as
            // one member name, not a path.
            JsonElement element = object.get(field);
            return element == null || element.isJsonNull() ? null : element;
        } catch (JsonParseException e) {
            AppLog.printException(e);
            return null;
        }
    }
}
