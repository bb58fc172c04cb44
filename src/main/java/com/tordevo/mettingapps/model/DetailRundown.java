/*
 * Holds one day's rundown: a date string and a list of Rundown entries built from the object's
 * "rundown" array. parse reads both keys, wraps each array element that is an object in a Rundown,
 * and hands the list to setData. setData sorts the list by start time and then stores it.
 */
package com.tordevo.mettingapps.model;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONObject;

public class DetailRundown {
    String date;
    ArrayList<Rundown> data = new ArrayList<>();
    public DetailRundown(JSONObject json){
        parse(json);
    }

    public void parse(JSONObject json){
        this.date = json.optString("date");
        JSONArray arr = json.optJSONArray("rundown");
        // A missing or non-array "rundown" value gives null here, which becomes an empty list
        // rather than an exception.
        int size = arr == null ? 0 : arr.length();
        ArrayList<Rundown> temp= new ArrayList<>();
        for (int i = 0; i < size; i++) {
            JSONObject son = arr.optJSONObject(i);
            if(son!=null){
                Rundown r = new Rundown(son);
                temp.add(r);
            }
        }
        setData(temp);
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public ArrayList<Rundown> getData() {
        return data;
    }

    /**
     * Sorts the list passed in, so the caller's own list is reordered, and then keeps that same
     * list rather than a copy.
     */
    public void setData(ArrayList<Rundown> data) {
        Collections.sort(data, new Comparator<Rundown>() {
            @Override
            public int compare(Rundown t1, Rundown t2) {
                int i = 0;
                try {
                    // Only the text before the first "-" is compared, so a range such as
                    // "08.30-10.00" sorts by "08.30".
                    int index = t1.getTime().indexOf("-");
                    int index2 = t2.getTime().indexOf("-");
                    String time1 = t1.getTime();
                    String time2 = t2.getTime();

                    if(index>-1){
                        time1 = t1.getTime().substring(0, index);
                    }
                    if(index2>-1){
                        time2 = t2.getTime().substring(0, index2);
                    }
                    // Dots become colons so that "08.30" matches the "HH:mm" pattern as "08:30".
                    time1 = time1.replace(".", ":");
                    time2 = time2.replace(".", ":");
                    i = new SimpleDateFormat("HH:mm").parse(time1).compareTo(new SimpleDateFormat("HH:mm").parse(time2));
                } catch (ParseException e) {
                    e.printStackTrace();
                    // A time that can't be read sorts after every time that can.
                    i = Boolean.compare(new SimpleDateFormat("HH:mm").parse(t1.getTime().replace(".", ":"), new ParsePosition(0)) == null,
                            new SimpleDateFormat("HH:mm").parse(t2.getTime().replace(".", ":"), new ParsePosition(0)) == null);
                }
                return i;
            }
        });

        this.data = data;
    }
}
