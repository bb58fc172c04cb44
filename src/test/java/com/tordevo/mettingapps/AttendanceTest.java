/*
 * Tests the attendance tab from a signed-in menu. setUp signs in, marks the device online and
 * opens the attendance drawer item, so every test starts on that list. scan() clicks the scan
 * button and returns the intent it started, or null. answer() sends a scanner result back and
 * returns the message shown. Scanned contents are an event id and a session separated by a comma.
 */
package com.tordevo.mettingapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.client.android.Intents;
import com.tordevo.mettingapps.model.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The attendance screen, its popup and the scan that records attendance. */
@RunWith(RobolectricTestRunner.class)
public class AttendanceTest {
    private MenuActivity menu;

    @Before
    public void setUp() throws Exception {
        Phone.start();
        menu = Phone.signIn("sari", "sari2026");
        // Online is set explicitly because scanning is refused while offline, as
        // offlineScanStartsNoScanner shows.
        Phone.setOnline(true);
        Phone.open(menu, R.id.nav_absensi);
    }

    private Intent scan() {
        menu.findViewById(R.id.scan).performClick();
        // Null when the click started no activity.
        return shadowOf(menu).getNextStartedActivity();
    }

    private String answer(String contents) throws Exception {
        // The result is sent back for the very intent scan() started, so the activity can match it
        // to its request.
        shadowOf(menu).receiveResult(scan(), Activity.RESULT_OK, new Intent().putExtra(Intents.Scan.RESULT, contents));
        return Phone.message();
    }

    @Test
    public void scanRecordsAttendanceAndOffersItsRundown() throws Exception {
        assertEquals(CustomScannerActivity.class.getName(), scan().getComponent().getClassName());

        // The confirmation names the event and the session. The next assertions check that the
        // attendance was recorded on the server, that the progress dialog closed and that the
        // cached events now lead with EV03.
        assertEquals("Terima kasih, kehadiran Anda di Evaluasi Program Semester II (pleno) sudah tercatat", answer("EV03,pleno"));
        assertTrue(Phone.api.attended("sari", "EV03", "pleno"));
        assertFalse(menu.getDialog().isShowing());
        assertEquals("EV03", User.instance().getEvents().get(0).getEvent_id());
        ListView list = (ListView) menu.findViewById(R.id.listView);
        // Row 0 shows EV03's name, so the visible list was refreshed and not only the cached
        // events.
        assertEquals("Evaluasi Program Semester II", ((TextView) list.getChildAt(0).findViewById(R.id.title)).getText().toString());

        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Rundown Event", done.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the button's click run before the started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent rundown = shadowOf(menu).getNextStartedActivity();
        assertEquals(DetailRundownActivity.class.getName(), rundown.getComponent().getClassName());
        assertEquals("EV03", rundown.getStringExtra(MenuActivity.EXTRA_EVENT_ID));
    }

    @Test
    public void unknownEventShowsServerMessage() throws Exception {
        // An unknown event id takes the error path: the server's message is shown and the dialog
        // is still closed.
        assertEquals("Event tidak ditemukan", answer("EV99,pleno"));
        assertFalse(menu.getDialog().isShowing());
    }

    @Test
    public void cancelledScanShowsCancelled() {
        // With RESULT_CANCELED and no data, only a toast is shown.
        shadowOf(menu).receiveResult(scan(), Activity.RESULT_CANCELED, null);
        assertEquals("Cancelled", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void offlineScanStartsNoScanner() {
        Phone.setOnline(false);
        // No scanner is started, and the offline message appears among the window's views.
        assertNull(scan());
        assertTrue(Phone.shows(menu.getWindow().getDecorView(), "There is no internet connection"));
    }

    @Test
    public void tapOnEventOffersRundownAndMaterials() {
        // Row 0 of this list is EV01, as the extra checked below confirms.
        Phone.tap((ListView) menu.findViewById(R.id.listView), 0);
        // The popup offers both titles in this order; "Materi" is the one chosen.
        assertEquals("Rundown,Materi", Phone.popup("Materi"));

        Intent materi = shadowOf(menu).getNextStartedActivity();
        assertEquals(DetailMateriActivity.class.getName(), materi.getComponent().getClassName());
        assertEquals("EV01", materi.getStringExtra(MenuActivity.EXTRA_EVENT_ID));
    }
}
