/*
 * Copies a JSONObject into a YMApiModel's public fields through reflection, matching field names
 * to keys. Each value that is present goes through convert, which coerces it to the field's type,
 * parses nested models recursively and hands arrays to YMJsonHelper.toArray. Reflection failures
 * come back as a JSONException.
 */
package de.telvador.data.net.sdk.api.model;

import de.telvador.data.net.sdk.util.YMJsonHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParseUtils {

    /**
     * Fills each public field of the model whose name is a key of jo: strings, numbers, booleans,
     * JSON values, nested models and arrays of models. Fields without a key, and primitive fields
     * whose value is null, keep their value.
     */
    public static <T extends YMApiModel> T parseViaReflection(T model, JSONObject jo) throws JSONException {
        // The whole object stays on the model, including keys that no field matches.
        model.fields = jo;
        for (Field field : model.getClass().getFields()) {
            int modifiers = field.getModifiers();
            if (Modifier.isStatic(modifiers) || Modifier.isFinal(modifiers)
                    || field.getName().equals("fields") || !jo.has(field.getName())) {
                continue;
            }
            Object value = jo.get(field.getName());
            try {
                if (value != JSONObject.NULL) {
                    field.set(model, convert(value, field.getType()));
                } else if (!field.getType().isPrimitive()) {
                    field.set(model, null);
                }
            } catch (IllegalAccessException | IllegalArgumentException | InstantiationException e) {
                throw new JSONException("Can't set " + field.getName() + ": " + e.getMessage());
            }
        }
        return model;
    }

    private static Object convert(Object value, Class<?> type) throws JSONException,
            IllegalAccessException, InstantiationException {
        if (type == String.class) return String.valueOf(value);
        // Numbers pass through toNumber, so 3.9 for an int field becomes 3 by truncation.
        if (type == int.class || type == Integer.class) return toNumber(value).intValue();
        if (type == long.class || type == Long.class) return toNumber(value).longValue();
        if (type == double.class || type == Double.class) return toNumber(value).doubleValue();
        if (type == float.class || type == Float.class) return toNumber(value).floatValue();
        if (type == boolean.class || type == Boolean.class) {
            // Other values are read from their text, so "TRUE" gives true while 1 gives false.
            return value instanceof Boolean ? value : Boolean.parseBoolean(String.valueOf(value));
        }
        if (YMApiModel.class.isAssignableFrom(type) && value instanceof JSONObject) {
            // Nested models are made with newInstance, so their class needs an accessible
            // no-argument constructor.
            return ((YMApiModel) type.newInstance()).parse((JSONObject) value);
        }
        if (type.isArray() && value instanceof JSONArray) {
            return YMJsonHelper.toArray((JSONArray) value, type);
        }
        // Other types get the raw JSON value. A mismatch makes field.set throw, and that is
        // reported as a JSONException.
        return value;
    }

    private static Number toNumber(Object value) throws JSONException {
        if (value instanceof Number) {
            return (Number) value;
        }
        try {
            // Text is read as a Double, so "9007199254740993" reaches a long field as
            // 9007199254740992.
            return Double.valueOf(String.valueOf(value));
        } catch (NumberFormatException e) {
            throw new JSONException("Not a number: " + value);
        }
    }
}
