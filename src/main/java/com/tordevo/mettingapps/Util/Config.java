/*
 * Persists login fields and cached list text in private SharedPreferences files: the u and p
 * values with the remember flag, the peraturans text, the events text, and materi text kept per
 * event. Each save writes synchronously with commit, and each getter reads back the same file and
 * key, returning a default when nothing was saved.
 */
package com.tordevo.mettingapps.Util;

import android.content.Context;
import android.content.SharedPreferences;

public class Config {

    /**
     * Writes all three values in one commit, overwriting what was saved before; mode 0 is
     * MODE_PRIVATE.
     */
    public static void setRemember(Context context, String u, String p, boolean remember) {
        SharedPreferences share = context.getSharedPreferences("REMEMBER", 0);
        SharedPreferences.Editor edit = share.edit();

        edit.putString("u", u);
        edit.putString("p", p);
        edit.putBoolean("r", remember);
        edit.commit();
    }

    /**
     * Defaults to false before setRemember has run; getName and getPass default to an empty
     * string.
     */
    public static boolean getRemember(Context context) {
        SharedPreferences share = context.getSharedPreferences("REMEMBER", 0);
        return share.getBoolean("r", false);
    }

    public static String getName(Context context) {
        SharedPreferences share = context.getSharedPreferences("REMEMBER", 0);
        return share.getString("u", "");
    }

    public static String getPass(Context contexts) {
        SharedPreferences share = contexts.getSharedPreferences("REMEMBER", 0);
        return share.getString("p", "");
    }

    public static void savePeraturan(Context context, String data){
        SharedPreferences share = context.getSharedPreferences("PERATURANS", 0);
        SharedPreferences.Editor edit = share.edit();
        edit.putString("peraturans", data);
        edit.commit();
    }
    /**
     * Returns [] when nothing has been saved, the text of an empty list; getEvents and
     * getMateriByEvent do the same.
     */
    public static String getPeraturan(Context context){
        SharedPreferences share = context.getSharedPreferences("PERATURANS", 0);
        return share.getString("peraturans", "[]");
    }

    public static void saveEvents(Context context, String data){
        SharedPreferences share = context.getSharedPreferences("EVENTS", 0);
        SharedPreferences.Editor edit = share.edit();
        edit.putString("events", data);
        edit.commit();
    }

    public static String getEvents(Context context){
        SharedPreferences share = context.getSharedPreferences("EVENTS", 0);
        return share.getString("events", "[]");
    }

    /**
     * The event value is part of both the file name and the key, so each event's data is kept
     * apart: event 7 goes to file MATERI_7 under key materi7.
     */
    public static void saveMateriByEvent(Context context, String data, String event){
        SharedPreferences share = context.getSharedPreferences("MATERI_"+event, 0);
        SharedPreferences.Editor edit = share.edit();
        edit.putString("materi"+event, data);
        edit.commit();
    }

    public static String getMateriByEvent(Context context, String event){
        SharedPreferences share = context.getSharedPreferences("MATERI_"+event, 0);
        return share.getString("materi"+event, "[]");
    }
}
