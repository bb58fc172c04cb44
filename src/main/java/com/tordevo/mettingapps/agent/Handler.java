/*
 * Moves parsing and listener callbacks onto the Android main thread. One shared instance owns an
 * android.os.Handler bound to the main looper. process posts a task that parses the reply text as
 * a JSON object, or failing that as a JSON array. The task then calls onHttpResponse or onError
 * depending on the parser's itsOK result.
 */
package com.tordevo.mettingapps.agent;

import android.os.Looper;

import com.tordevo.mettingapps.agent.parser.Parser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Handler {
    private static Handler instance;
    android.os.Handler handlerOs = null;

    /**
     * Creates the shared instance on first call and returns the same one afterwards.
     */
    public static Handler instance() {
        if (instance == null) {
            instance = new Handler();
        }
        return instance;
    }

    public Handler() {
        handlerOs = new android.os.Handler(Looper.getMainLooper());
    }

    public void process(final String value, final AgentListener listen, final Parser parser) {
        if (parser != null) {
            handlerOs.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject json = new JSONObject(value);
                        if (json != null) {
                            parser.parse(json);
                        }
                    } catch (JSONException jsonEx) {
                        // The text is tried as an array only when it is not a JSON object. If both
                        // attempts fail, parse is never called, but the listener is still
                        // notified.
                        try {
                            JSONArray jarr = new JSONArray(value);
                            if (jarr != null) {
                                parser.parse(jarr);
                            }
                        } catch (JSONException ex) {
                        }
                    }

                    if (listen != null) {
                        if (parser.itsOK()) {
                            listen.onHttpResponse(parser);
                        } else {
                            listen.onError(parser);
                        }
                    }
                }
            });
        }
    }
}
