/*
 * Wraps org.json lookups so that a missing key, a value of the wrong type or text that fails to
 * parse gives a fallback instead of an exception. The fallback is null for arrays, objects and
 * plain values, and an empty string for getString.
 */
package com.alnomex.vn.socketio;

import org.json.JSONArray;
import org.json.JSONObject;

public class JSONUtilParser {

    public JSONUtilParser() {
    }

    public JSONArray getJSONArray(String key, JSONObject object) {
        try {
            return object.getJSONArray(key);
        } catch (Exception ex) {
            return null;
        }
    }
    public JSONObject getJSONObject(String key , JSONObject object){
        try {
            return object.getJSONObject(key);
        } catch (Exception ex) {
            return null;
        }
    }
    public Object getObject(String key , JSONObject object){
        try {
            return object.get(key);
        } catch (Exception ex) {
            return null;
        }
    }
    /**
     * Calls toString on whatever value is stored, so numbers and booleans come back as text; a
     * failed lookup or a null object gives "".
     */
    public String getString(String key ,JSONObject object ){
        try {
            return object.get( key).toString();
        } catch (Exception ex) {
            return "";
        }
    }

    /**
     * Parses JSON text into an object; any input that fails to parse gives null.
     */
    public JSONObject getJSONObject (String object) {
        try {
            return new JSONObject(object);
        } catch (Exception ex) {
            return null;
        }

    }
}
