/*
 * Turns a JSON object into a nested HashMap. Child objects become PMaps, arrays become Lists whose
 * object elements are converted the same way, and other values are kept as org.json returns them.
 * The source JSON text is kept so that toString gives it back. The typed getters cast a stored
 * value, and they log and return null when the cast fails.
 */
package com.telvotia.fippedclassroom.api;

import com.telvotia.fippedclassroom.utils.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PMap extends HashMap<String, Object> {

	private static final long serialVersionUID = -4246413725790784944L;

	private static final String TAG = PMap.class.getSimpleName();

	/**
	 * Serialized JSON of the object this map was built from; it stays null for an empty object,
	 * since it is set only inside the key loop.
	 */
	private String value;

	public static PMap parseJsonToPMap(String json) throws JSONException {
		JSONObject jo = new JSONObject(json);
		return parseJsonToPMap(jo);
	}

	public static PMap parseJsonToPMap(JSONObject json) throws JSONException {
		PMap result = new PMap();
		Iterator<String> it = json.keys();
		while (it.hasNext()) {
			String key = it.next();
			// Each value is first read as text so its shape can be tested; for example
			// {"a":[{"b":1},2]} gives a mapped to a List of [PMap{b=1}, 2].
			String str_json = json.getString(key);
			if (isJSONArray(str_json)) {
				final JSONArray childJsar = json.getJSONArray(key);
				List<Object> mapList = new ArrayList<Object>();
				int size = childJsar.length();
				for (int i = 0; i < size; i++) {
					Object o = childJsar.get(i);
					// Nested arrays inside an array are not converted and stay JSONArray objects.
					mapList.add(o instanceof JSONObject ? parseJsonToPMap((JSONObject) o) : o);
				}
				result.put(key, mapList);
			} else if (isJSONObject(str_json)) {
				JSONObject childJson = json.getJSONObject(key);
				PMap childMap = parseJsonToPMap(childJson);
				result.put(key, childMap);
			} else {
				// Scalars are stored unchanged, and a JSON null is stored as JSONObject.NULL.
				result.put(key, json.get(key));
			}
			result.value = json.toString();
		}
		return result;
	}

	@Override
	public String toString() {
		return value;
	}

	/**
	 * Each typed getter casts without converting. A missing key gives null, and a value of another
	 * type, such as a Double where an Integer is asked for, is logged and also gives null.
	 */
	public Boolean getBoolean(String key) {
		Boolean result = null;
		try {
			result = (Boolean) this.get(key);
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}
		return result;
	}

	public Byte getByte(String key) {
		Byte result = null;
		try {
			result = (Byte) this.get(key);
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}
		return result;
	}

	public Integer getInteger(String key) {
		Integer result = null;
		try {
			result = (Integer) this.get(key);
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}
		return result;
	}

	public Long getLong(String key) {
		Long result = null;
		try {
			result = (Long) this.get(key);
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}
		return result;
	}

	public Short getShort(String key) {
		Short result = null;
		try {
			result = (Short) this.get(key);
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}
		return result;
	}

	public Float getFloat(String key) {
		Float result = null;
		try {
			result = (Float) this.get(key);
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}
		return result;
	}

	public Double getDouble(String key) {
		Double result = null;
		try {
			result = (Double) this.get(key);
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}
		return result;
	}

	public Character getChar(String key) {
		Character result = null;
		try {
			result = (Character) this.get(key);
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}
		return result;
	}

	public String getString(String key) {
		String result = null;
		try {
			result = (String) this.get(key);
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}
		return result;
	}

	public PMap getPMap(String key) {
		PMap result = null;
		try {
			result = (PMap) this.get(key);
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}
		return result;
	}

	public List<PMap> getPMapList(String key) {
		// The cast checks only that the value is a List, not its elements, so a list of non-object
		// items fails only when an element is used as a PMap.
		List<PMap> result = null;
		try {
			@SuppressWarnings("unchecked")
			List<PMap> temp = (List<PMap>) this.get(key);
			result = temp;
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}
		return result;
	}

	/**
	 * True only for text that starts with {, ends with } and parses as a whole object; the length
	 * check admits {} and keeps charAt in range for empty input.
	 */
	private static boolean isJSONObject(String json) {
		boolean result = false;
		if (json != null)
			if (json.length() > 1 && json.charAt(0) == '{'
					&& json.charAt(json.length() - 1) == '}') {
				try {
					new JSONObject(json);
					result = true;
				} catch (JSONException e) {
					result = false;
				}
			}
		return result;
	}

	/**
	 * Same test for arrays, which must be bracketed by [ and ] and parse fully.
	 */
	private static boolean isJSONArray(String json) {
		boolean result = false;
		if (json != null)
			if (json.length() > 1 && json.charAt(0) == '['
					&& json.charAt(json.length() - 1) == ']') {
				try {
					new JSONArray(json);
					result = true;
				} catch (JSONException e) {
					result = false;
				}
			}
		return result;
	}

}
