/*
 * Static JSON conversion through one shared Jackson ObjectMapper, which writes any object to a
 * string and reads a string or stream into a given class.
 */
package com.garlalin.util;

import java.io.IOException;
import java.io.InputStream;

import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * JSON工具，交给Jackson处理；不是JSON的内容抛出IOException
 */
public class Jsons {
	/**
	 * A configured ObjectMapper is thread-safe, so one instance serves all callers.
	 */
	private static final ObjectMapper MAPPER = new ObjectMapper();

	public static String toJson(Object obj) throws IOException {
		return MAPPER.writeValueAsString(obj);
	}

	public static <T> T toBean(String json, Class<T> clazz) throws IOException {
		return MAPPER.readValue(json, clazz);
	}

	public static <T> T toBean(InputStream in, Class<T> clazz) throws IOException {
		return MAPPER.readValue(in, clazz);
	}
}
