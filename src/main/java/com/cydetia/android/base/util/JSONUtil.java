package com.cydetia.android.base.util;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.exception.ErrorCode;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.ToNumberPolicy;

import java.lang.reflect.Type;

/**
 * JSON on Gson. Numbers read into Object (maps, raw types) keep integers as Long, so a map read and
 * written again gives "1", not "1.0".
 */
public class JSONUtil {

    private static final Gson GSON = new GsonBuilder()
            .setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();

    public static String toJSON(Object object) {
        return GSON.toJson(object);
    }

    public static <T> T parseJSON(String json, Class<T> clazz) {
        return JSONUtil.<T>parseJSON(json, (Type) clazz);
    }

    /**
     * Null for a blank text; malformed JSON throws AppException 9002.
     */
    public static <T> T parseJSON(String json, Type type) {
        if (StringUtil.isBlank(json)) {
            return null;
        }
        try {
            return GSON.fromJson(json, type);
        } catch (JsonParseException e) {
            throw new AppException(ErrorCode.e9002, e);
        }
    }
}
