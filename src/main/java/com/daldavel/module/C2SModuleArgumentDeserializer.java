package com.daldavel.module;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;

import java.lang.reflect.Type;
import java.util.Map;

public class C2SModuleArgumentDeserializer implements JsonDeserializer<C2SModuleArgument> {
    @Override
    public C2SModuleArgument deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        if (!json.isJsonObject()) {
            throw new JsonParseException("not a json object: " + json);
        }
        return toArgument(json.getAsJsonObject());
    }

    private static C2SModuleArgument toArgument(JsonObject object) {
        C2SModuleArgument arg = new C2SModuleArgument();
        for (Map.Entry<String, JsonElement> e : object.entrySet()) {
            arg.put(e.getKey(), toValue(e.getValue()));
        }
        return arg;
    }

    private static Object toValue(JsonElement element) {
        if (element == null || element.isJsonNull()) {
            return null;
        }
        if (element.isJsonObject()) {
            return toArgument(element.getAsJsonObject());
        }
        if (element.isJsonArray()) {
            JsonArray array = element.getAsJsonArray();
            Object[] list = new Object[array.size()];
            for (int i = 0; i < list.length; i++) {
                list[i] = toValue(array.get(i));
            }
            return list;
        }
        JsonPrimitive p = element.getAsJsonPrimitive();
        if (p.isBoolean()) {
            return p.getAsBoolean();
        }
        if (p.isNumber()) {
            return p.getAsDouble();
        }
        return p.getAsString();
    }
}
