/*
 * Downloads one image in the background with AsyncTask and delivers it to an AgentListener on the
 * UI thread. doInBackground takes the first URL, fetches its bytes through downloadImage, and
 * decodes them into the bitmap field. onPostExecute then passes that field, together with the
 * object field, to onHttpImage. A bitmap given to the constructor stays in place when no bytes are
 * downloaded.
 */
package com.tordevo.mettingapps.agent;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.net.URLDecoder;

import javax.net.ssl.HttpsURLConnection;

public class DownloadImageTask extends AsyncTask<String, String, String> {

    public static final int THUMB = 0;
    public static final int FEAD = 1;
    public int req = -1;
    /**
     * Result image. It is preset by the three-argument constructor and replaced whenever
     * downloaded bytes are decoded.
     */
    private Bitmap bitmap;
    private AgentListener listen;
    private Object object;
    private Context context;

    public DownloadImageTask(Context context, AgentListener listen) {
        this.listen = listen;
        this.context = context;
    }

    public DownloadImageTask(Context context, AgentListener listen, Bitmap bitmap) {
        this(context, listen);
        this.bitmap = bitmap;
    }

    protected String doInBackground(String... urls) {
        // Only the first argument is used; any further URLs passed to execute are ignored.
        String URI = urls[0];
        String result = "NOK";
        if (TextUtils.isEmpty(URI)) {
            result = "NOK";
            return result;
        } else {
            // The "http" prefix also matches "https", so any web URL goes to downloadImage. Other
            // schemes leave the bitmap unchanged.
            if (URI.startsWith("http") || URI.startsWith("https")) {
                byte[] img = downloadImage(URI);
                if (img != null && img.length > 0) {
                    // decodeByteArray returns null for bytes it cannot decode, and that null
                    // replaces any preset bitmap.
                    bitmap = BitmapFactory.decodeByteArray(img, 0, img.length);
                }
            }
            result = (bitmap != null) ? "OK" : "NOK";
            return result;
        }
    }

    /**
     * Runs whatever the result string says, so the listener receives null when no image was
     * obtained.
     */
    protected void onPostExecute(String result) {
        listen.onHttpImage(bitmap, object);
    }

    /**
     * Returns the body bytes only when the server's content type contains "image/", and null
     * otherwise or on any exception.
     */
    private byte[] downloadImage(String URI) {
        byte[] bm = null;
        InputStream is = null;
        BufferedInputStream bis = null;

        try {
            // Percent-escapes are decoded before the URL is built; for example, "a%20b.png"
            // becomes "a b.png". The scheme test below still uses the undecoded string.
            String decoded = URLDecoder.decode(URI, "utf-8");
            URL aURL = new URL(decoded);
            if (URI.startsWith("https")) {
                HttpsURLConnection conn = (HttpsURLConnection) aURL.openConnection(Proxy.NO_PROXY);
                conn.setUseCaches(false);
                // Connect timeout of 5000 ms (5 s).
                conn.setConnectTimeout(5000);
                conn.setAllowUserInteraction(true);
                conn.setDoInput(true);
                conn.setRequestMethod("GET");

                is = conn.getInputStream();
                bis = new BufferedInputStream(is, 1024);
                String contype = conn.getContentType();
                if (contype != null) {
                    if (contype.indexOf("image/") > -1) {
                        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                        // Copies the body into an in-memory buffer up to 50 bytes per read; for
                        // example, a 120-byte image can take reads of 50, 50 and 20.
                        byte[] data = new byte[50];
                        int current = 0;
                        while ((current = bis.read(data, 0, data.length)) != -1) {
                            buffer.write(data, 0, current);
                        }
                        bm = buffer.toByteArray();
                        buffer.close();
                    }
                }
                bis.close();
                is.close();
            } else if (URI.startsWith("http")) {
                // Plain HTTP opens with the default proxy selection, while the HTTPS branch forces
                // Proxy.NO_PROXY.
                HttpURLConnection conn = (HttpURLConnection) aURL.openConnection();
                conn.setUseCaches(false);
                conn.setConnectTimeout(5000);
                conn.setDoInput(true);
                conn.setRequestMethod("GET");
                conn.connect();

                is = conn.getInputStream();
                bis = new BufferedInputStream(is, 1024);
                String contype = conn.getContentType();
                if (contype != null) {
                    if (contype.indexOf("image/") > -1) {
                        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                        byte[] data = new byte[50];
                        int current = 0;
                        while ((current = bis.read(data, 0, data.length)) != -1) {
                            buffer.write(data, 0, current);
                        }
                        bm = buffer.toByteArray();
                        buffer.close();
                    }
                }
                bis.close();
                is.close();
            }
        } catch (FileNotFoundException fe) {
        } catch (Exception e) {
            // Other exceptions are only printed. A FileNotFoundException, which HttpURLConnection
            // throws from getInputStream for statuses such as 404, is dropped silently. Either way
            // bm stays null.
            e.printStackTrace();
        }
        return bm;
    }

}
