/*
 * Converts between a JSON object and a flat string map for the Unity bridge.
 */
package com.gallevo.immortalislandt.utils;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class SDKUtil {
	
	/**
	 * Any parse failure prints the input and stack trace and returns an empty map, so to callers
	 * an error looks like an empty object.
	 */
	public static HashMap<String, String> getMap(String jsonStr) {
		try {
			JSONObject jObject = new JSONObject(jsonStr);
	        HashMap<String, String> map = new HashMap<String, String>();
	        Iterator<String> iterator = jObject.keys();
	        while(iterator.hasNext()){
	            String key = iterator.next();
	            map.put(key, jObject.getString(key));
	        }
	        return map;
		} catch(Exception e) {
			System.err.println(jsonStr);
			e.printStackTrace();
			return new HashMap<String, String>();
		}
	}
	
	public static String mapToJson(HashMap<String, String> map) {
		return new JSONObject(map).toString();
	}
}
