/*
 * Turns a JSON object response, after the base Parser has handled it, into a single Event that is
 * read back through getEvent.
 */
package com.tordevo.mettingapps.agent.parser;

import com.tordevo.mettingapps.model.Event;

import org.json.JSONException;
import org.json.JSONObject;

public class EventByIdParser extends Parser {

    private Event event;

    @Override
    public void parse(Object data) throws JSONException {
        super.parse(data);

        // Payloads that are not objects keep the earlier event.
        if(getData()!=null && (getData() instanceof JSONObject)) {
            JSONObject json = (JSONObject) getData();
            event = new Event(json);
        }
    }

    public Event getEvent(){
        return this.event;
    }
}
