/*
 * Base for response beans: parses a JSON string, reading a required integer "result" and an
 * optional "message" into public fields that subclasses inherit.
 */
package com.bigkoo.pickerview.bean;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseBean implements Serializable {
    public JSONObject json1;
    /**
     * -100 remains until a parse reads a result or setResult is called.
     */
    public int result = -100;
    public String message = "";

    /**
     * Returns the parsed object, or null for null, empty or malformed input or a missing "result"
     * key; a missing message yields optString's empty string.
     */
    public JSONObject parseBaseFromJson(String data) {
        JSONObject json = null;
        if (data != null && !data.equals("")) {
            try {
                json = new JSONObject(data);
                result = json.getInt("result");
                message = json.optString("message");

            } catch (JSONException e) {
                e.printStackTrace();
                json = null;
            }
        }
        return json;
    }

    public void parseFromJson(String data) {
        if (data != null && !data.equals("")) {
            try {
                // json1 is assigned before "result" is read, so it keeps the parsed object even
                // when that key is missing and the exception is swallowed.
                json1 = new JSONObject(data);
                result = json1.getInt("result");
                message = json1.optString("message");
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
