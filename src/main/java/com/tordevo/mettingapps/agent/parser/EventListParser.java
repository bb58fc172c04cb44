/*
 * Converts a JSON array response into a list of Event objects and replaces the shared User event
 * list with it. It then saves that list locally, which is why a Context is needed at construction.
 */
package com.tordevo.mettingapps.agent.parser;

import android.content.Context;

import com.tordevo.mettingapps.model.Event;
import com.tordevo.mettingapps.model.User;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventListParser extends Parser {
    Context context;
    public EventListParser(Context context){
        this.context = context;
    }

    @Override
    public void parse(Object object) throws JSONException {
        super.parse(object);

        //
        //------- Handle jsonarray responses....
        //
        if(getData()!=null && (getData() instanceof JSONArray)) {

            JSONArray arr = (JSONArray) getData();
            int size = arr.length();
            ArrayList<Event> data = new ArrayList<Event>();
            for(int i=0; i < size; i++) {
                JSONObject json = arr.optJSONObject(i);
                // optJSONObject yields null for entries that are not objects, and those entries
                // are skipped, so an array of object, number, object gives two events.
                if(json!=null) {
                    Event event = new Event(json);
                    data.add( event );
                }
            }

            // The new list is set before saving so the saved copy matches it.
            User.instance().setEvents(data) ;
            User.instance().saveLocalEvents(context);
        }
    }

}
