/*
 * Builds one Event from a JSON object response once the base Parser has processed it, and hands it
 * out through getEvent.
 */
package com.tordevo.mettingapps.agent.parser;

import com.tordevo.mettingapps.model.Event;

import org.json.JSONException;
import org.json.JSONObject;

public class AbsentParser extends Parser {

    private Event event;

    @Override
    public void parse(Object data) throws JSONException {
        super.parse(data);

        // Other payloads leave any earlier event in place.
        if(getData()!=null && (getData() instanceof JSONObject)) {
            JSONObject json = (JSONObject) getData();
            this.event = new Event(json);
        }
    }

    public Event getEvent() {
        return this.event;
    }
}
