/*
 * Performs one HTTP or HTTPS request on whichever thread runs it and reports the outcome to an
 * AgentListener. The constructor fixes the URL, optional body, optional multipart boundary, parser
 * and listener. run() turns the body into bytes, picks POST or GET from its size, sends it, and
 * reads the reply text from the normal or the error stream. That text goes to
 * Handler.instance().process, which parses it and calls the listener on the main thread. Timeouts
 * and I/O failures reach the listener through responseError instead, which also posts to the main
 * thread, with a status of -1000.
 */
package com.tordevo.mettingapps.agent;

import android.os.Looper;

import com.tordevo.mettingapps.agent.parser.Parser;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.SocketTimeoutException;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class Agent implements Runnable {
    AgentListener listener;
    String url;
    /**
     * Request body. Only a String or a byte[] is sent; an object of any other type is treated as
     * no body.
     */
    Object object = null;
    /**
     * When non-null, a POST is labelled multipart/form-data with this boundary instead of JSON.
     * The body bytes are sent as given, so they must already be encoded with this boundary.
     */
    String boundary = null;
    Parser parser;

    public Agent(String url, Object object, Parser parser, AgentListener listener) {
        this.listener = listener;
        this.url = url;
        this.object = object;
        this.parser = parser;
    }

    public Agent(String url, Object object, String boundary, Parser parser, AgentListener listener) {
        this(url, object, parser, listener);
        this.boundary = boundary;
    }

    @Override
    public void run() {
        // An empty URL makes run() return without any request or callback.
        if (!url.isEmpty()) {

            HttpsURLConnection https = null;
            HttpURLConnection http = null;
            InputStream inputstream = null;
            DataOutputStream outputstream = null;
            int res = 0;
            int len = 0;
            byte[] data = null;

            try {

                if (object != null) {
                    if (object instanceof String) {
                        String str = (String) object;
                        // String bodies are encoded with the platform default charset.
                        data = str.getBytes();
                    } else if (object instanceof byte[]) {
                        data = (byte[]) object;
                    }
                }
                // len stays 0 when there is no usable body. That selects GET below and skips
                // writing the body.
                if (data != null) {
                    len = data.length;
                }

                URL myURL = new URL(url);
                if (url.startsWith("http://")) {
                    http = (HttpURLConnection) myURL.openConnection(Proxy.NO_PROXY);
                    http.setUseCaches(false);
                    // The connect timeout is 150000 ms (150 s). The read timeout of 600000 ms is
                    // the ten minutes noted beside it.
                    http.setConnectTimeout(150000);
                    http.setReadTimeout(600000); // 10 menit
                    http.setAllowUserInteraction(true);
                    http.setDoInput(true);

                    // A body longer than one byte makes this a POST. For example, a 20-byte JSON
                    // string with no boundary gives Content-Length 20 and application/json.
                    if (len > 1) {
                        http.setDoOutput(true);
                        http.setRequestMethod("POST");
                        if (boundary != null) {
                            http.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
                        } else {
                            http.setRequestProperty("Content-Type", "application/json");
                        }
                        http.setRequestProperty("Content-Length", String.valueOf(len));
                    } else {
                        http.setRequestMethod("GET");
                        http.setRequestProperty("Content-Type", "text/plain");
                        http.setRequestProperty("Content-Length", String.valueOf(len));
                    }
                } else {
                    https = (HttpsURLConnection) myURL.openConnection(Proxy.NO_PROXY);
                    https.setUseCaches(false);
                    https.setConnectTimeout(150000);
                    https.setReadTimeout(600000); // 10 menit
                    https.setAllowUserInteraction(true);
                    https.setDoInput(true);

                    if (len > 1) {
                        https.setDoOutput(true);
                        https.setRequestMethod("POST");
                        if (boundary != null) {
                            https.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
                        } else {
                            https.setRequestProperty("Content-Type", "application/json");
                        }
                        https.setRequestProperty("Content-Length", String.valueOf(len));
                    } else {
                        https.setRequestMethod("GET");
                        https.setRequestProperty("Content-Type", "text/plain");
                    }
                }

                // The body must be written before getResponseCode, which sends the request and
                // reads the status. After that point the output stream can no longer be used.
                if (len > 0) {
                    if (url.startsWith("http://")) {
                        outputstream = new DataOutputStream(http.getOutputStream());
                        outputstream.write(data);
                        outputstream.flush();
                        outputstream.close();
                        // Nulling the stream keeps the finally block from closing it a second
                        // time.
                        outputstream = null;
                    } else {
                        outputstream = new DataOutputStream(https.getOutputStream());
                        outputstream.write(data);
                        outputstream.flush();
                        outputstream.close();
                        outputstream = null;
                    }
                }

                if (http != null) {
                    res = http.getResponseCode();
                } else if (https != null) {
                    res = https.getResponseCode();
                }
                // Only status 200 counts as success here; 201 or 404, for example, takes the error
                // branch.
                if (res == HttpsURLConnection.HTTP_OK) {
                    if (http != null) {
                        inputstream = http.getInputStream();
                    } else if (https != null) {
                        inputstream = https.getInputStream();
                    }
                    responseOK(inputstream);
                } else {
                    // Non-200 replies still go through responseOK, so the server's error body is
                    // parsed and the parser's itsOK decides between onHttpResponse and onError.
                    if (url.startsWith("http://")) {
                        inputstream = http.getErrorStream();
                    } else {
                        inputstream = https.getErrorStream();
                    }
                    responseOK(inputstream);
                }
                if (inputstream != null) {
                    inputstream.close();
                    inputstream = null;
                }

                if (https != null) {
                    https.disconnect();
                }

                if (http != null) {
                    http.disconnect();
                }

            } catch (SocketTimeoutException e) {
                // SocketTimeoutException is an IOException subclass caught first, so a timeout
                // gets its own message and skips the generic handler.
                e.printStackTrace();
                if (listener != null) {
                    responseError("Connection to server timeout, try again");
                }

            } catch (IOException e) {
                e.printStackTrace();

                // No message is sent when res is -1, the value getResponseCode returns for a reply
                // that is not valid HTTP. res is still 0 if the failure happened before any status
                // was read.
                if (listener != null && res != -1) {
                    responseError("Connection to server failed, please check your internet connection and try again");
                }

            } finally {
                // On the normal path the streams were already closed and set to null, so only what
                // an exception left open is closed here before disconnecting.
                try {
                    if (inputstream != null) {
                        inputstream.close();
                    }
                    if (outputstream != null) {
                        outputstream.close();
                    }
                    if (https != null) {
                        https.disconnect();
                    }

                    if (http != null) {
                        http.disconnect();
                    }
                } catch (IOException ex) {
                    if (https != null) {
                        https.disconnect();
                    }

                    if (http != null) {
                        http.disconnect();
                    }
                }
            }
        }
    }

    /**
     * Reads the whole stream as text and hands it to Handler, which parses it and notifies on the
     * main thread. Nothing happens if the stream, listener or parser is null.
     */
    private void responseOK(InputStream inputstream) throws IOException {
        if (inputstream != null) {
            if (listener != null && parser != null) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputstream));
                StringBuilder result = new StringBuilder();
                String line = null;
                // readLine strips line breaks, so a multi-line body is joined into one string; for
                // example, the three lines "{", "\"a\":1" and "}" become "{\"a\":1}".
                while ((line = reader.readLine()) != null) {
                    result.append(line);
                }
                Handler.instance().process(result.toString(), listener, parser);
            }
        }
    }

    /**
     * Builds a throwaway parser carrying status -1000 and the message, and delivers it to onError
     * on the main thread.
     */
    private void responseError(final String message) {
        if (message != null) {
            // Messages of two characters or fewer are dropped without any callback.
            if (message.length() > 2) {
                android.os.Handler handlerOs = new android.os.Handler(Looper.getMainLooper());
                handlerOs.post(new Runnable() {
                    public void run() {
                        Parser parser = new Parser() {
                            @Override
                            public void parse(Object r) {
                            }
                        };
                        parser.setStatus(-1000);
                        parser.setMsg(message);
                        if (listener != null) {
                            listener.onError(parser);
                        }
                    }
                });
            }
        }
    }
}
