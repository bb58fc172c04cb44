/*
 * Covers the materials screen for one event. open() goes from the menu to the materi tab, taps row
 * 0 and builds DetailMateriActivity from the intent the menu started. It then goes online and
 * waits until both materials are listed. download() picks Download in the popup and lets
 * Phone.finishDownload complete it. The tests check the stored local path, the view intent and
 * deletion. They also check that paths come back after the cache is emptied, that nothing is
 * queued offline, that each row keeps its own download and that loading happens once per event.
 */
package com.tordevo.mettingapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.tordevo.mettingapps.Util.Common;
import com.tordevo.mettingapps.model.Materi;
import com.tordevo.mettingapps.model.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

/** An event's materials, their download, open and delete, and the local files kept. */
@RunWith(RobolectricTestRunner.class)
public class MateriTest {
    private MenuActivity menu;
    /**
     * Kept so tests can pause, destroy or recreate the same screen.
     */
    private ActivityController<DetailMateriActivity> screen;

    @Before
    public void setUp() throws Exception {
        Phone.start();
        menu = Phone.signIn("budi", "rahasia123");
    }

    private ListView open() throws Exception {
        Phone.tap(Phone.open(menu, R.id.nav_materi), 0);
        Intent intent = shadowOf(menu).getNextStartedActivity();
        screen = Robolectric.buildActivity(DetailMateriActivity.class, intent).setup();
        // Set after setup; later taps rely on the device being online unless a test turns it off.
        Phone.setOnline(true);
        final ListView list = (ListView) screen.get().findViewById(R.id.listView);
        // Returns once the list has laid out exactly two rows, the materials of this event.
        return Phone.await(() -> list.getChildCount() == 2 ? list : null);
    }

    private static Materi paparan() {
        // Looked up by name each time, so assertions see the entry User holds at that moment.
        return User.instance().getMateriByName("Paparan Program Kerja");
    }

    private File download(ListView list) throws Exception {
        Phone.tap(list, 0);
        // A material without a local file offers only Download.
        assertEquals("Download", Phone.popup("Download"));
        File file = Phone.finishDownload();
        assertEquals("Download Successful", ShadowToast.getTextOfLatestToast());
        return file;
    }

    @Test
    public void listsMaterialsWithSpeakers() throws Exception {
        ListView list = open();
        assertEquals("Paparan Program Kerja", ((TextView) list.getChildAt(0).findViewById(R.id.title)).getText().toString());
        assertEquals("Budi Santoso", ((TextView) list.getChildAt(0).findViewById(R.id.desc)).getText().toString());
    }

    @Test
    public void downloadRecordsTheFileThenOffersOpenAndDelete() throws Exception {
        ListView list = open();
        File file = download(list);
        // The file lands in the app's external files directory, and its path is written to the
        // material.
        assertTrue(file.getPath().startsWith(Phone.app().getExternalFilesDir(null).getPath()));
        assertEquals(file.getPath(), paparan().getLocalfile());

        Phone.tap(list, 0);
        // With a local file present, the popup offers open and delete instead.
        assertEquals("Buka,Hapus", Phone.popup("Buka"));
        Intent view = shadowOf(screen.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("text/plain", view.getType());
        assertEquals(file.getPath(), view.getData().getPath());
        // The viewer needs the read grant to open a file that belongs to the app.
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        Phone.tap(list, 0);
        Phone.popup("Hapus");
        assertFalse(file.exists());
        // Deleting removes the file and resets the path to an empty string.
        assertEquals("", paparan().getLocalfile());
    }

    @Test
    public void localFilesComeBackWhenTheScreenOpensAgain() throws Exception {
        File file = download(open());
        screen.pause().stop().destroy();
        // Destroying the screen and emptying the cached list makes the next open rebuild the
        // materials from scratch.
        User.instance().setMateris(new ArrayList<Materi>());

        Phone.tap(open(), 0);
        // The stored path comes back, so local paths outlive the in-memory list.
        assertEquals(file.getPath(), paparan().getLocalfile());
        // The reloaded row again offers open and delete.
        assertEquals("Buka,Hapus", Phone.popup(null));
    }

    @Test
    public void offlineDownloadQueuesNothing() throws Exception {
        ListView list = open();
        Phone.setOnline(false);
        Phone.tap(list, 0);
        Phone.popup("Download");
        assertTrue(Phone.shows(screen.get().getWindow().getDecorView(), "There is no internet connection"));
        // DownloadManager received no request, so the offline check comes before anything is
        // queued.
        assertEquals(0, shadowOf((android.app.DownloadManager) Phone.app().getSystemService(android.content.Context.DOWNLOAD_SERVICE))
                .getRequestCount());
    }

    @Test
    public void downloadRecordsItsOwnRowWhenAnotherIsTappedMeanwhile() throws Exception {
        ListView list = open();
        Phone.tap(list, 0);
        Phone.popup("Download");
        // Tapping row 1 before the download finishes must not redirect the result: the path goes
        // to row 0's material, and row 1 keeps an empty one.
        Phone.tap(list, 1);
        File file = Phone.finishDownload();
        assertEquals(file.getPath(), paparan().getLocalfile());
        assertEquals("", User.instance().getMateriByName("Laporan Keuangan").getLocalfile());
    }

    @Test
    public void localMaterialsLoadOncePerEvent() throws Exception {
        open();
        screen.pause().stop().destroy();
        // Loading twice for the same event leaves two entries, not four; switching to an event
        // with no saved materials empties the list.
        User.instance().loadLocalMateris(Phone.app(), "Rapat Kerja Tahunan");
        User.instance().loadLocalMateris(Phone.app(), "Rapat Kerja Tahunan");
        assertEquals(2, User.instance().getMateris().size());
        User.instance().loadLocalMateris(Phone.app(), "Sosialisasi Peraturan Daerah");
        assertEquals(0, User.instance().getMateris().size());
    }

    @Test
    public void recreatedScreenKeepsItsEvent() throws Exception {
        open();
        // recreate rebuilds the activity, and the title and both rows must come back.
        final DetailMateriActivity materi = screen.recreate().get();
        assertEquals("List Materi Acara Rapat Kerja Tahunan", ((TextView) materi.findViewById(R.id.title)).getText().toString());
        Phone.await(() -> ((ListView) materi.findViewById(R.id.listView)).getChildCount() == 2);
    }

    @Test
    public void filesOpenWithTheirOwnType() {
        // Archives map by extension to their own MIME types.
        assertEquals("application/zip", Common.getMimeType("/files/bahan.zip"));
        assertEquals("application/vnd.rar", Common.getMimeType("/files/bahan.rar"));
    }
}
