/*
 * Adds nothing to the base Parser handling of logout responses.
 */
package com.tordevo.mettingapps.agent.parser;

import org.json.JSONException;

public class LogoutParser extends Parser {

    @Override
    public void parse(Object data) throws JSONException {
        super.parse(data);
    }
}
