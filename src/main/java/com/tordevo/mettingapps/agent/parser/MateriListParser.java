/*
 * Builds a list of Materi objects from a JSON array response, stores it on the shared User
 * singleton, and saves it locally under the name of the Event given at construction.
 */
package com.tordevo.mettingapps.agent.parser;

import android.content.Context;

import com.tordevo.mettingapps.model.Event;
import com.tordevo.mettingapps.model.Materi;
import com.tordevo.mettingapps.model.User;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MateriListParser extends Parser{
    Context context;
    Event event;
    /**
     * parse needs both arguments: the context for saving and the event for its name, so a null
     * event throws once an array response arrives.
     */
    public MateriListParser(Context context, Event event){
        this.context = context;
        this.event = event;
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
            ArrayList<Materi> data = new ArrayList<Materi>();
            for(int i=0; i < size; i++) {
                JSONObject json = arr.optJSONObject(i);
                // Entries that are not objects are skipped.
                if(json!=null) {
                    Materi materi = new Materi(json);
                    data.add( materi );
                }
            }
            User.instance().setMateris(data) ;
            User.instance().saveLocalMateris(context, event.getName());
        }
    }
}
