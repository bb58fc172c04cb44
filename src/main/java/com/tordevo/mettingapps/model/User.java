/*
 * Keeps one shared record of the signed-in user: credentials, app id, and cached lists of events,
 * materials, rundowns and regulation entries (Peraturan). Each list is saved to and loaded from a
 * JSON array string through Config. The setters for events, materials and regulations merge the
 * incoming list with the current one instead of replacing it outright. The server calls build a
 * query string from URL-encoded values, append it to a Request URI constant, and pass it to
 * Request.instance().connect with the caller's parser and listener. Calls that send stored
 * credentials or the app id need those fields set first.
 */
package com.tordevo.mettingapps.model;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;

import com.tordevo.mettingapps.Util.Config;
import com.tordevo.mettingapps.agent.AgentListener;
import com.tordevo.mettingapps.agent.Request;
import com.tordevo.mettingapps.agent.parser.Parser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class User {
    /**
     * Created eagerly, so every caller of instance() shares this object and its lists.
     */
    static User user = new User();

    public static User instance() {
        return user;
    }

    /**
     * Regulations load before events; if that step throws, the exception is only printed and
     * events are not loaded.
     */
    public void init(Context context){
        try {
            loadLocalPeraturan(context);
            loadLocalEvents(context);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    boolean isDemo = true;

    private String username = "", password = "", fullname = "", jabatan = "";
    private ArrayList<Event> events = new ArrayList<>();
    private ArrayList<Materi> materis = new ArrayList<>();
    private ArrayList<DetailRundown> rundowns = new ArrayList<>();
    private ArrayList<Peraturan> peraturans = new ArrayList<>();
    private String appid;

    public String getJabatan() {
        return jabatan;
    }

    public void setJabatan(String jabatan) {
        this.jabatan = jabatan;
    }

    public ArrayList<DetailRundown> getRundowns() {
        return rundowns;
    }

    public void setRundowns(ArrayList<DetailRundown> rundowns) {
        this.rundowns = rundowns;
    }

    public ArrayList<Materi> getMateris() {
        return materis;
    }

    /**
     * Scans the list in order and returns the first material whose name matches ignoring case, or
     * null.
     */
    public Materi getMateriByName(String name){
        for (Materi materi: materis
             ) {
            if(materi.getName().equalsIgnoreCase(name)){
                return materi;
            }
        }
        return null;
    }

    /**
     * The result follows the order of data, but where a current entry has the same name ignoring
     * case, that current object is kept instead. For example, current [A with localfile set] and
     * incoming [a, B] give [A, B], so A keeps its local path. Current entries that are not in data
     * are dropped.
     */
    public void setMateris(ArrayList<Materi> data) {
        if(materis==null){
            materis = new ArrayList<>();
        }
        ArrayList<Materi> temp = new ArrayList<>();
        for (Materi tmp:data
             ) {
            boolean add=true;
            for (Materi m: materis
                 ) {
                if(m.getName().equalsIgnoreCase(tmp.getName())){
                    temp.add(m);
                    add=false;
                    break;
                }
            }
            if(add){
                temp.add(tmp);
            }
        }
        this.materis = temp;
    }

    /**
     * Writes the whole current list under the given name; a JSON error is printed and nothing is
     * saved.
     */
    public void saveLocalMateris(Context context, String name){
        try {
            JSONArray arr = new JSONArray();
            for (Materi m: materis
                 ) {
                arr.put(m.toJSONObject());
            }

            Config.saveMateriByEvent(context, arr.toString(), name);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the other loaders, this one replaces the contents with no merge. It clears the same
     * list object, so references from getMateris see the change. Because the clear runs before
     * parsing, a stored string that is not a JSON array leaves the list empty and throws.
     */
    public void loadLocalMateris(Context context, String name) throws JSONException {
        if(materis==null){
            materis = new ArrayList<>();
        }
        materis.clear();
        JSONArray arr = new JSONArray(Config.getMateriByEvent(context,name));
        int size = arr.length();
        for (int i = 0; i < size ; i++) {
            Materi m = new Materi(arr.getJSONObject(i));
            materis.add(m);
        }
    }

    public ArrayList<Event> getEvents() {
        return events;
    }

    /**
     * Returns the first event whose id matches ignoring case, or null.
     */
    public Event getEventsById(String event_id) {
        for (Event e: events
             ) {
            if(e.getEvent_id().equalsIgnoreCase(event_id)){
                return e;
            }
        }
        return null;
    }

    /**
     * Same merge as setMateris, keyed on event id: the order comes from data, and an existing
     * Event with a matching id replaces the incoming one.
     */
    public void setEvents(ArrayList<Event> data) {
        if(events==null){
            events = new ArrayList<>();
        }

        ArrayList<Event> temp = new ArrayList<>();
        for (Event tmp:data
                ) {
            boolean add=true;
            for (Event e: events
                    ) {
                if(e.getEvent_id().equalsIgnoreCase(tmp.getEvent_id())){
                    temp.add(e);
                    add=false;
                    break;
                }
            }
            if(add){
                temp.add(tmp);
            }
        }
        this.events = temp;
    }


    /**
     * A JSON error is printed and nothing is saved.
     */
    public void saveLocalEvents(Context context){
        try {
            JSONArray arr = new JSONArray();
            for (Event e: events
                    ) {
                arr.put(e.toJSONObject());
            }

            Config.saveEvents(context, arr.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Skips stored elements that are not objects, then merges through setEvents, so Event objects
     * already held with the same id are kept.
     */
    public void loadLocalEvents(Context context) throws JSONException {
        if(events==null){
            events = new ArrayList<>();
        }
        JSONArray arr = new JSONArray(Config.getEvents(context));
        int size = arr.length();
        ArrayList<Event> data = new ArrayList<>();
        for (int i = 0; i < size ; i++) {
            JSONObject json = arr.optJSONObject(i);
            if(json!=null){
                Event e = new Event(json);
                data.add(e);
            }
        }


        User.instance().setEvents(data);
    }

    public ArrayList<Peraturan> getPeraturans() {
        return peraturans;
    }

    /**
     * Returns the first entry whose file matches ignoring case, or null.
     */
    public Peraturan getPeraturanByFileName(String file) {
        Peraturan peraturan = null;
        int size = peraturans.size();
        for (int i = 0; i < size; i++) {
            if(peraturans.get(i).getFile().equalsIgnoreCase(file)){
                peraturan = peraturans.get(i);
                break;
            }
        }
        return peraturan;
    }



    /**
     * Same merge as setMateris, keyed on the file value compared ignoring case.
     */
    public void setPeraturans(ArrayList<Peraturan> data) {


        if(peraturans==null){
            peraturans = new ArrayList<>();
        }

        ArrayList<Peraturan> temp = new ArrayList<>();
        for (Peraturan tmp: data
             ) {
            boolean add=true;
            for (Peraturan p: peraturans
                 ) {
                if(p.getFile().equalsIgnoreCase(tmp.getFile())){
                    temp.add(p);
                    add=false;
                    break;
                }
            }
            if(add){
                temp.add(tmp);
            }
        }
        this.peraturans = temp;
    }

    /**
     * A JSON error is printed and nothing is saved.
     */
    public void saveLocalPeraturans(Context context){
        try {
            JSONArray arr = new JSONArray();
            for (Peraturan p: peraturans
                 ) {
                arr.put(p.toJSONObject());
            }

            Config.savePeraturan(context, arr.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds entries from stored JSON, skipping elements that are not objects, and merges them
     * through setPeraturans.
     */
    public void loadLocalPeraturan(Context context) throws JSONException {
        if(peraturans==null){
            peraturans = new ArrayList<>();
        }
        JSONArray arr = new JSONArray(Config.getPeraturan(context));
        int size = arr.length();
        ArrayList<Peraturan> data = new ArrayList<>();
        for (int i = 0; i < size ; i++) {
            JSONObject json = arr.optJSONObject(i);
            if(json!=null){
                Peraturan peraturan = new Peraturan(json);
                data.add(peraturan);
            }
        }
        User.instance().setPeraturans(data);
    }

    public String getUserName() {
        return username;
    }

    public void setUserName(String user) {
        this.username = user;
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getFullname() {
        return fullname;
    }

    public void setFullname(String fullname) {
        this.fullname = fullname;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * Uri.encode escapes reserved characters, so a name such as "a&b" becomes "a%26b" and cannot
     * split the query; a space becomes "%20".
     */
    public void login(Dialog dialog, String userName, String password, Parser parser, AgentListener listener){
        String params = "name=".concat(Uri.encode(userName)).concat("&password=").concat(Uri.encode(password));
        // The parameters are appended straight onto the constant, and no separator is added here.
        String URI = Request.URI_LOGIN + params;
        Request.instance().connect(dialog, URI, null, parser, listener);
    }

    /**
     * appid starts as null; Uri.encode(null) returns null, which makes concat throw, so setAppid
     * must be called before this.
     */
    public void logout(Dialog dialog, Parser parser, AgentListener listener){
        String params = "app_id=".concat(Uri.encode(appid));
        String URI = Request.URI_LOGOUT + params;
        Request.instance().connect(dialog, URI, null, parser, listener);
    }

    /**
     * Uses the stored username, password and appid, so these must be set before the call.
     */
    public void getEvent(Dialog dialog, Parser parser, AgentListener listener){
        String params = "name=".concat(Uri.encode(username)).concat("&password=").concat(Uri.encode(password)).concat("&app_id=").concat(Uri.encode(appid));
        String URI = Request.URI_GETEVENT + params;
        Request.instance().connect(dialog, URI, null, parser, listener);
    }

    /**
     * Sends the stored credentials with the event id, but not the app id.
     */
    public void getEventById(Dialog dialog, String event_id, Parser parser, AgentListener listener){
        String params = "name=".concat(Uri.encode(username)).concat("&password=").concat(Uri.encode(password)).concat("&event_id=").concat(Uri.encode(event_id));
        String URI = Request.URI_GETEVENT_BYID + params;
        Request.instance().connect(dialog, URI, null, parser, listener);
    }

    /**
     * The only call that sends the app id, the credentials, the event id and the section together.
     */
    public void absent(Dialog dialog, String event_id, String section, Parser parser, AgentListener listener){
        String params = "app_id=".concat(Uri.encode(appid)).concat("&name=").concat(Uri.encode(username)).concat("&password=").concat(Uri.encode(password))
                .concat("&event_id=").concat(Uri.encode(event_id)).concat("&section=").concat(Uri.encode(section));
        String URI = Request.URI_DOABSENT + params;
        Request.instance().connect(dialog, URI, null, parser, listener);
    }

    /**
     * Same parameters as getEventById, sent to the materials endpoint.
     */
    public void getMaterialByEventId(Dialog dialog, String event_id, Parser parser, AgentListener listener){
        String params = "name=".concat(Uri.encode(username)).concat("&password=").concat(Uri.encode(password)).concat("&event_id=").concat(Uri.encode(event_id));
        String URI = Request.URI_MATERIAL_BYEVENTID + params;
        Request.instance().connect(dialog, URI, null, parser, listener);
    }

    /**
     * Same parameters as getEventById, sent to the rundown endpoint.
     */
    public void getRundownById(Dialog dialog, String event_id, Parser parser, AgentListener listener){
        String params = "name=".concat(Uri.encode(username)).concat("&password=").concat(Uri.encode(password)).concat("&event_id=").concat(Uri.encode(event_id));
        String URI = Request.URI_RUNDOWN_BYEVENTID + params;
        Request.instance().connect(dialog, URI, null, parser, listener);
    }

    /**
     * Sends only the stored name and password.
     */
    public void legislation(Dialog dialog, Parser parser, AgentListener listener){
        String params = "name=".concat(Uri.encode(username)).concat("&password=").concat(Uri.encode(password));
        String URI = Request.URI_LEGISLATION + params;
        Request.instance().connect(dialog, URI, null, parser, listener);
    }

}
