/*
 * Copies the app_id, username, fullname and jabatan_name fields of a JSON object login response
 * into the shared User singleton.
 */
package com.tordevo.mettingapps.agent.parser;

import com.tordevo.mettingapps.model.User;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginParser extends Parser {

    @Override
    public void parse(Object data) throws JSONException {
        super.parse(data);

        if(getData()!=null && (getData() instanceof JSONObject)) {
            JSONObject json = (JSONObject) getData();

            // optString does not throw on missing keys, so a partial response still calls every
            // setter.
            User.instance().setAppid(json.optString("app_id"));
            User.instance().setUserName(json.optString("username"));
            User.instance().setFullname(json.optString("fullname"));
            User.instance().setJabatan(json.optString("jabatan_name"));
        }
    }

}
