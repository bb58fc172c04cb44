/*
 * Describes one meeting material: its event id, name, speaker, remote file path and local file
 * path. parse and toJSONObject use the same five keys, so an object written with toJSONObject can
 * be read back with the constructor. hasFile checks for a downloaded copy, and filename derives a
 * short name from the remote path.
 */
package com.tordevo.mettingapps.model;

import android.text.TextUtils;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class Materi {
    String event_id;
    String name, speaker, file;
    String localfile;
    public Materi(JSONObject json){

        parse(json);
    }

    /**
     * Keys that are missing from the object become "" rather than null.
     */
    public void parse(JSONObject json){
        this.event_id = json.optString("event_id");
        this.name = json.optString("name");
        this.speaker = json.optString("speaker");
        this.file = json.optString("file");
        localfile = json.optString("localfile");
    }

    public JSONObject toJSONObject() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("event_id",event_id);
        json.put("name", name);
        json.put("file", file);
        json.put("speaker", speaker);
        json.put("localfile", localfile);

        return json;
    }

    public String getEvent_id() {
        return event_id;
    }

    public void setEvent_id(String event_id) {
        this.event_id = event_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSpeaker() {
        return speaker;
    }

    public void setSpeaker(String speaker) {
        this.speaker = speaker;
    }

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public String getLocalfile() {
        return localfile;
    }

    public void setLocalfile(String localfile) {
        this.localfile = localfile;
    }

    /**
     * Returns true only when a local path is set and a file exists at it. An empty path
     * short-circuits before a File is built.
     */
    public boolean hasFile(){
        return !TextUtils.isEmpty(localfile) && new File(localfile).exists();
    }

    public String filename(){

        // Keeps the text after the last "/": "docs/a.pdf" gives "a.pdf", a path with no slash
        // gives "file", and a trailing slash gives "".
        int index = file.lastIndexOf("/");
        String filename = "file";

        if(index > -1) {
            filename = file.substring(index+1, file.length());
        }

        return filename;
    }

}
