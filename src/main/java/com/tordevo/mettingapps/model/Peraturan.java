/*
 * A rule document: name, description, remote file URL and the path of a downloaded copy, read from
 * and written to JSON under the same keys. localfile is the only field with a setter, and hasFile
 * checks it against the file system rather than trusting the stored path.
 */
package com.tordevo.mettingapps.model;

import android.text.TextUtils;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class Peraturan {
    String name, about, file;
    String localfile;

    public Peraturan(JSONObject json){
        parse(json);
    }

    public void parse(JSONObject json){
        this.name = json.optString("name");
        this.about = json.optString("about");
        this.file = json.optString("file");
        // JSON without localfile gives an empty path, which hasFile treats as not downloaded.
        localfile = json.optString("localfile");
    }

    public JSONObject toJSONObject() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("name", name);
        json.put("about", about);
        json.put("file", file);
        json.put("localfile", localfile);

        return json;
    }

    public String getName() {
        return name;
    }

    public String getAbout() {
        return about;
    }

    public String getFile() {
        return file;
    }

    public String getLocalfile() {
        return localfile;
    }

    public void setLocalfile(String localfile) {
        this.localfile = localfile;
    }

    public boolean hasFile(){
        // An empty path is rejected first; a recorded path whose file was later deleted also gives
        // false.
        return !TextUtils.isEmpty(localfile) && new File(localfile).exists();
    }
}
