package com.daldavel.module;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class C2SModuleArgument extends HashMap<String, Object> {
    public C2SModuleArgument() {
        super();
    }

    public C2SModuleArgument(C2SModuleArgument other) {
        super(other);
    }

    public C2SModuleArgument(JSONObject json) throws JSONException {
        super();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            put(key, fromJSON(json.get(key)));
        }
    }

    private static Object fromJSON(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            return new C2SModuleArgument((JSONObject) value);
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            Object[] list = new Object[array.length()];
            for (int i = 0; i < list.length; i++) {
                list[i] = fromJSON(array.get(i));
            }
            return list;
        }
        return value == JSONObject.NULL ? null : value;
    }

    private static Object toJSON(Object value) throws JSONException {
        if (value instanceof Map) {
            JSONObject json = new JSONObject();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                json.put(String.valueOf(e.getKey()), toJSON(e.getValue()));
            }
            return json;
        }
        if (value instanceof Object[]) {
            JSONArray array = new JSONArray();
            for (Object o : (Object[]) value) {
                array.put(toJSON(o));
            }
            return array;
        }
        return value == null ? JSONObject.NULL : value;
    }

    public void putData(String key, Object value) {
        put(key, value);
    }

    public JSONObject toJSONObject() {
        try {
            return (JSONObject) toJSON(this);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    public String getString(String key) {
        Object value = get(key);
        return value == null ? null : value.toString();
    }

    public boolean getBoolean(String key) {
        Object value = get(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        return value != null && Boolean.parseBoolean(value.toString());
    }

    /* 0 when the key is absent or its value is no number. */
    public int getInteger(String key) {
        return (int) getLong(key);
    }

    public long getLong(String key) {
        Object value = get(key);
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        try {
            return value == null ? 0 : (long) Double.parseDouble(value.toString());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public Object getObject(String key) {
        return get(key);
    }
}
