package com.selletix.jxtcloud.utils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * JSON 转 Map：对象转 HashMap，数组转 ArrayList，数字、布尔和字符串都转成 String（数字保留原文，
 * 如 1 得到 "1"），null 为 null。结果都可序列化，能存进 Session。
 */
public class JsonFactory {

    /**
     * @param json 以对象开头的 JSON 文本，不是 JSON 对象时抛出异常
     */
    public static Map<String, Object> getMap(String json) {
        return toMap(JsonParser.parseString(json).getAsJsonObject());
    }

    private static Map<String, Object> toMap(JsonObject object) {
        Map<String, Object> map = new HashMap<String, Object>();
        for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
            map.put(entry.getKey(), toValue(entry.getValue()));
        }
        return map;
    }

    private static List<Object> toList(JsonArray array) {
        List<Object> list = new ArrayList<Object>();
        for (JsonElement element : array) {
            list.add(toValue(element));
        }
        return list;
    }

    private static Object toValue(JsonElement element) {
        if (element.isJsonObject()) {
            return toMap(element.getAsJsonObject());
        }
        if (element.isJsonArray()) {
            return toList(element.getAsJsonArray());
        }
        if (element.isJsonNull()) {
            return null;
        }
        return element.getAsString();
    }
}
