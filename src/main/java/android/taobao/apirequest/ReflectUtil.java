/*
 * Turns request objects into parameter sets by walking their declared fields, and reads single
 * values out of response objects or maps by name. Every field read goes through read, which forces
 * access to non-public fields and wraps an access failure in a RuntimeException.
 */
package android.taobao.apirequest;

import android.taobao.apirequest.top.TopApiRequest;
import android.taobao.tutil.MTaoApiRequest;

import com.alibaba.fastjson.JSON;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Map;

/**
 * Reads request and response objects by field name.
 */
public class ReflectUtil {

	/**
	 * Each non-static field of inputObj with a value becomes a data parameter: strings, numbers and
	 * booleans as text, other values as JSON. The static constants (API_NAME, version, NEED_ECODE)
	 * are left out. A null inputObj gives an empty request.
	 */
	public static MTaoApiRequest convert(Object inputObj) {
		MTaoApiRequest request = new MTaoApiRequest();
		if (inputObj == null) {
			return request;
		}
		// Walks from the object's own class up to, but not including, Object, so inherited fields
		// are sent too, subclass fields first.
		for (Class<?> c = inputObj.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				// Synthetic fields, such as an inner class's reference to its outer instance, are
				// skipped.
				if (Modifier.isStatic(f.getModifiers()) || f.isSynthetic()) {
					continue;
				}
				Object v = read(f, inputObj);
				if (v != null) {
					// Example: an int field count of 3 becomes count=3, a List field becomes its
					// JSON array text; null fields are not sent.
					boolean plain = v instanceof String || v instanceof Number || v instanceof Boolean;
					request.addDataParam(f.getName(), plain ? v.toString() : JSON.toJSONString(v));
				}
			}
		}
		return request;
	}

	/**
	 * Each non-static field of inputObj with a value becomes a query parameter, as text; a null
	 * inputObj gives an empty request.
	 */
	public static TopApiRequest convertToApiRequest(Object inputObj) {
		TopApiRequest request = new TopApiRequest();
		// Same walk as convert, but every non-null value goes through toString, with no JSON for
		// nested objects.
		for (Class<?> c = inputObj == null ? null : inputObj.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				Object v = Modifier.isStatic(f.getModifiers()) || f.isSynthetic() ? null : read(f, inputObj);
				if (v != null) {
					request.addParams(f.getName(), v.toString());
				}
			}
		}
		return request;
	}

	/**
	 * Value of the public field (static or not) of that exact name, or null when obj is null or has
	 * no such field.
	 */
	public static Object getPublicFieldValueByName(String name, Object obj) {
		if (obj == null) {
			return null;
		}
		try {
			// getField finds public fields of the class and its supertypes; any lookup or access
			// failure gives null.
			return obj.getClass().getField(name).get(obj);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Value of a field of any access, or the entry of that name when obj is a map (a parsed JSON
	 * object); null when there is none.
	 */
	public static Object getFieldValueByName(String name, Object obj) {
		if (obj instanceof Map) {
			return ((Map<?, ?>) obj).get(name);
		}
		// The first class up the chain that declares the name wins, so a subclass field hides a
		// superclass field of the same name; unlike convert, this walk includes Object.
		for (Class<?> c = obj == null ? null : obj.getClass(); c != null; c = c.getSuperclass()) {
			try {
				return read(c.getDeclaredField(name), obj);
			} catch (NoSuchFieldException e) {
				// look in the superclass
			}
		}
		return null;
	}

	private static Object read(Field f, Object obj) {
		try {
			// setAccessible lets private and protected fields be read.
			f.setAccessible(true);
			return f.get(obj);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}
}
