/*
 * One agenda row, a time and a name, read once from JSON; missing keys become empty strings.
 */
package com.tordevo.mettingapps.model;

import org.json.JSONObject;

public class Rundown {
    String time, name;

    public Rundown(JSONObject json){
        this.time = json.optString("time");
        this.name = json.optString("name");
    }

    public String getTime() {
        return time;
    }

    public String getName() {
        return name;
    }
}
