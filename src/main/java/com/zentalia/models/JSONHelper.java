/*
 * Creates the given class through its no-argument constructor and copies every key of a JSON
 * object into the declared field of that name, private ones included.
 */
package com.zentalia.models;

import java.lang.reflect.Field;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * Builds objects from JSON objects: each key fills the member of the same name.
 */
public class JSONHelper {
	public static <T> T parseObject(String json, Class<T> clazz) throws Exception {
		JSONObject jsonObject = new JSONObject(json);
		T object = clazz.newInstance();
		Iterator<String> keys = jsonObject.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			// A key with no field of that name throws, ending the parse.
			Field field = clazz.getDeclaredField(key);
			field.setAccessible(true);
			field.set(object, jsonObject.get(key));
		}
		return object;
	}
}
