/*
 * Drives the request layer under Robolectric. Each test prepares the environment with Phone.start,
 * fires one request with the shared listener, and then waits through Phone.await for the field
 * that callback fills. The listener only records what it receives, so each test can assert which
 * callback an answer reached and that the other stayed null.
 */
package com.tordevo.mettingapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;

import com.tordevo.mettingapps.agent.AgentListener;
import com.tordevo.mettingapps.agent.DownloadImageTask;
import com.tordevo.mettingapps.agent.Request;
import com.tordevo.mettingapps.agent.parser.EventByIdParser;
import com.tordevo.mettingapps.agent.parser.LogoutParser;
import com.tordevo.mettingapps.agent.parser.Parser;
import com.tordevo.mettingapps.model.Event;
import com.tordevo.mettingapps.model.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.net.ServerSocket;

/**
 * An event by id, an image download, and how answers reach a listener: success, error envelope,
 * not JSON, no server.
 */
@RunWith(RobolectricTestRunner.class)
public class AnswersTest {
    /**
     * Each field is written by one callback; all start null in each test because JUnit creates a
     * new instance for every test method.
     */
    private Parser response;
    private Parser error;
    private Bitmap image;
    private final AgentListener listener = new AgentListener() {
        @Override
        public int onHttpResponse(Parser parser) {
            response = parser;
            return 0;
        }

        @Override
        public void onHttpImage(Bitmap bitmap, Object object) {
            image = bitmap;
        }

        @Override
        public void onError(Parser parser) {
            error = parser;
        }
    };

    @Before
    public void setUp() throws Exception {
        Phone.start();
    }

    @Test
    public void eventByIdGivesTheServersEvent() throws Exception {
        // A sign-in comes first so the request carries a session. The dialog argument is null
        // because no screen is involved.
        Phone.signIn("budi", "rahasia123");
        User.instance().getEventById(null, "EV02", new EventByIdParser(), listener);

        // The cast runs only after await has returned a response.
        Event event = ((EventByIdParser) Phone.await(() -> response)).getEvent();
        assertEquals("EV02", event.getEvent_id());
        assertEquals("Sosialisasi Peraturan Daerah", event.getName());
        assertEquals("2026-12-20", event.getDate());
        assertEquals("Aula Kantor Bupati", event.getPlace());
    }

    @Test
    public void imageDownloadHandsTheBitmapToTheListener() throws Exception {
        // Images skip the JSON parsers: the decoded bitmap goes to onHttpImage.
        new DownloadImageTask(Phone.app(), listener).execute(Phone.api.fileUrl("logo.png"));

        Bitmap bitmap = Phone.await(() -> image);
        // 64 by 32 are the dimensions of the logo.png the test server serves.
        assertEquals(64, bitmap.getWidth());
        assertEquals(32, bitmap.getHeight());
    }

    @Test
    public void errorEnvelopeReachesOnErrorWithItsMessage() throws Exception {
        Phone.signIn("budi", "rahasia123");
        // EV99 is an id the server does not know, so its answer is an error envelope whose msg
        // reaches onError.
        User.instance().getEventById(null, "EV99", new EventByIdParser(), listener);

        assertEquals("Event tidak ditemukan", Phone.await(() -> error).getMsg());
        assertNull(response);
    }

    @Test
    public void bodyThatIsNotJsonReachesOnError() throws Exception {
        // A plain text file is fetched where JSON is expected; the parse failure must reach
        // onError.
        Request.instance().connect(null, Phone.api.fileUrl("tata-tertib-rapat.txt"), null, new LogoutParser(), listener);

        Phone.await(() -> error);
        assertNull(response);
    }

    @Test
    public void closedPortGivesConnectionFailed() throws Exception {
        // Binding to port 0 and closing at once yields a local port with nothing listening, so the
        // connection is refused.
        ServerSocket socket = new ServerSocket(0, 0, InetAddress.getLoopbackAddress());
        socket.close();
        Request.instance().connect(null, "http://127.0.0.1:" + socket.getLocalPort() + "/ApiLogin/doLogin?", null,
                new LogoutParser(), listener);

        assertEquals("Connection to server failed, please check your internet connection and try again",
                Phone.await(() -> error).getMsg());
    }
}
