/*
 * Reads a JSON object response that holds a place name and a details array. It refills the shared
 * User rundown list with one DetailRundown per object in that array and keeps the place for
 * getLokasi.
 */
package com.tordevo.mettingapps.agent.parser;

import com.tordevo.mettingapps.model.DetailRundown;
import com.tordevo.mettingapps.model.User;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RundownListParser extends Parser {

    String lokasi;
    @Override
    public void parse(Object data) throws JSONException {
        super.parse(data);

        if(getData()!=null && (getData() instanceof JSONObject)) {

            JSONObject json = (JSONObject) getData();
            // The place is read before the list is rebuilt; optString does not throw when the key
            // is missing.
            lokasi = json.optString("place");

            // optJSONArray returns null when "details" is missing; that answer has no days.
            JSONArray arr = json.optJSONArray("details");

            // The list is cleared before adding so an earlier response's days do not remain; a
            // payload that is not an object skips this and leaves the old list.
            User.instance().getRundowns().clear();

            int size = arr == null ? 0 : arr.length();
            for(int i=0; i < size; i++){
                JSONObject son = arr.optJSONObject(i);
                if(son!=null) {
                    DetailRundown detail = new DetailRundown(son);
                    User.instance().getRundowns().add(detail);
                }
            }
        }

    }


    public String getLokasi(){
        return lokasi;
    }

    public void setLokasi(String lokasi){
        this.lokasi = lokasi;
    }
}
