/*
 * Callbacks through which HTTP replies, downloaded images and failures reach the caller.
 */
package com.tordevo.mettingapps.agent;

import android.graphics.Bitmap;

import com.tordevo.mettingapps.agent.parser.Parser;

public interface AgentListener {
    int onHttpResponse(Parser parser);

    void onHttpImage(Bitmap image, Object object);

    void onError(Parser parser);
}
