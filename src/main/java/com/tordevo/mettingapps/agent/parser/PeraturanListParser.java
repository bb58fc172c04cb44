/*
 * Reads a JSON array response into Peraturan objects, puts the resulting list on the shared User
 * singleton, and saves it locally with the Context passed in; payloads that are not arrays change
 * nothing.
 */
package com.tordevo.mettingapps.agent.parser;

import android.content.Context;

import com.tordevo.mettingapps.model.Peraturan;
import com.tordevo.mettingapps.model.User;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PeraturanListParser extends Parser {

    Context context;
    public PeraturanListParser(Context context){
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
            ArrayList<Peraturan> data = new ArrayList<Peraturan>();
            for(int i=0; i < size; i++) {
                JSONObject json = arr.optJSONObject(i);
                // optJSONObject returns null for entries that are not objects, and those are
                // dropped, so a three-item array with one string yields two records.
                if(json!=null) {
                    Peraturan peraturan = new Peraturan(json);
                    data.add( peraturan );
                }
            }

            User.instance().setPeraturans(data) ;
            User.instance().saveLocalPeraturans(context);
        }
    }

}
