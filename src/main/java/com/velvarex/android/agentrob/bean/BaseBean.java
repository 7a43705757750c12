/*
 * Holds the result code and message that server responses share, parsed from a JSON string. The
 * two parse methods differ in what they keep: one returns the parsed object, the other stores it
 * in json1. Until a parse succeeds, result and message keep the defaults set in the constructor.
 */
package com.velvarex.android.agentrob.bean;

import com.velvarex.lib.utils.StringUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseBean implements Serializable {
	public int result;
    public String message;
    public BaseBean() {
        super();
        // -100 stays when the response is void or its "result" cannot be read, because each parse
        // method assigns result only after a successful getInt.
        result = -100;
        message = "";
    }

    /**
     * Returns the parsed object, or null when the input is void or parsing fails, so callers can
     * read their own extra keys from it.
     */
    public JSONObject parseBaseFromJson(String response) {
        JSONObject ret = null;
        if (StringUtils.isVoid(response)) {
        } else {
            try {
                ret = new JSONObject(response);
                // getInt throws when "result" is missing or not numeric, so the catch returns null
                // and message keeps its previous value.
                result = ret.getInt("result");
                message = ret.optString("message");
            } catch (JSONException e) {
                e.printStackTrace();
                ret = null;
            }
        }
        return ret;
    }

    /**
     * Filled by parseFromJson before result is read, so it keeps the parsed object even when
     * getInt then fails.
     */
    public JSONObject json1;

    public void parseFromJson(String response) {
        if (StringUtils.isVoid(response)) {
        } else {
            try {
                json1 = new JSONObject(response);
                result = json1.getInt("result");
                message = json1.optString("message");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    // getter setter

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
