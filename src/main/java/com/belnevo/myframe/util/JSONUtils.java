/*
 * Maps a JSON string onto a new instance of the given class using a fresh Gson.
 */
package com.belnevo.myframe.util;

import com.google.gson.Gson;

public class JSONUtils {

	public static <T> T parseObject(String json, Class<T> clazz) {
		return new Gson().fromJson(json, clazz);
	}
}
