package com.tordevo.mettingapps.agent.parser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of every parser: reads the answer envelope {"status", "msg", "data"}; a bare JSON array
 * is taken as the data of a successful answer. Subclasses read getData() after super.parse.
 */
public abstract class Parser {
    public static final int STATUS_OK = 200;

    private int status;
    private String msg;
    private Object data;

    /**
     * A missing status reads as 0, and so as not OK. A missing msg reads as "". Anything other
     * than an object or array leaves earlier values as they were.
     */
    public void parse(Object object) throws JSONException {
        if (object instanceof JSONObject) {
            JSONObject json = (JSONObject) object;
            status = json.optInt("status");
            msg = json.optString("msg");
            data = json.opt("data");
        } else if (object instanceof JSONArray) {
            // A bare array has no status field, so it is taken as success.
            status = STATUS_OK;
            data = object;
        }
    }

    public Object getData() {
        return data;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public boolean itsOK() {
        return status == STATUS_OK;
    }
}
