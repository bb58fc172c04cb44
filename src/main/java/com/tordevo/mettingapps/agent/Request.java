/*
 * Holds the server endpoint URLs and starts each API call. connect shows an optional progress
 * dialog and runs an Agent for the request on a new thread, so the caller returns at once.
 */
package com.tordevo.mettingapps.agent;

import android.app.Dialog;

import com.tordevo.mettingapps.agent.parser.Parser;

public class Request {

    public static final String ALLOWED_URI_CHARS = "@#&=*+-_.,:!?()/~'%";
    /**
     * The base address comes from the meeting.host system property, with the built-in default used
     * when the property is unset. Every endpoint below is built from it when the class loads, so
     * the property must be set before then.
     */
    public static final String HOST = System.getProperty("meeting.host", "http://203.0.113.10:18181/mobile/meeting/api/v1");
    public static final String URI_LOGIN = HOST.concat("/ApiLogin/doLogin?");
    public static final String URI_LOGOUT = HOST.concat("/ApiLogout/doLogout?");
    // event
    public static final String URI_GETEVENT = HOST.concat("/ApiEvent/getEvents?");
    public static final String URI_GETEVENT_BYID = HOST.concat("/ApiEvent/getEventById?");
    // absent
    public static final String URI_DOABSENT = HOST.concat("/ApiAbsent/doAbsent?");
    // material
    public static final String URI_MATERIAL_BYEVENTID = HOST.concat("/ApiMaterial/getMaterialByEventId?");
    // rundown
    public static final String URI_RUNDOWN_BYEVENTID = HOST.concat("/ApiRundown/getRundownByEventId?");
    // legislation
    public static final String URI_LEGISLATION = HOST.concat("/ApiLegislation/getLegislations?");
    private static Request instance = new Request();

    public static Request instance() {
        return instance;
    }

    /**
     * Shows the dialog only if it is not already visible; nothing here dismisses it. The
     * synchronized lock covers only the show and the thread start, not the request itself.
     */
    public synchronized void connect(Dialog progress, final String url, Object object, Parser parser, AgentListener listen) {
        if ((progress != null) && (!progress.isShowing())) {
            progress.show();
        }
        Agent agent = new Agent(url, object, parser, listen);
        new Thread(agent).start();
    }
}
