/*
 * Event record read from and written to JSON under the same four keys, so toJSONObject output can
 * be passed back to the constructor to rebuild the same values.
 */
package com.tordevo.mettingapps.model;

import org.json.JSONException;
import org.json.JSONObject;

public class Event {
    String event_id;
    String name, date, place;

    public Event(JSONObject json){
        parse(json);
    }

    public void parse(JSONObject json){
        // optString gives an empty string for a missing key, so no field is null after parsing.
        this.event_id = json.optString("event_id");
        this.name = json.optString("name");
        this.date = json.optString("date");
        this.place = json.optString("place");
    }

    public JSONObject toJSONObject() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("event_id", event_id);
        json.put("name", name);
        json.put("date", date);
        json.put("place", place);

        return json;
    }

    public String getEvent_id() {
        return event_id;
    }

    public String getName() {
        return name;
    }

    public String getDate() {
        return date;
    }

    public String getPlace() {
        return place;
    }
}
