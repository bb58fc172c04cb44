/*
 * Robolectric tests of the legislation screen opened from the drawer. Its rows come from the
 * MeetingApi test server, and the same list is cached in preferences, where Config.getPeraturan
 * reads it. A pull-to-refresh shows the loading view and then the list again. After a download,
 * the row's file path is written into that cached list, so the row's popup then offers Buka and
 * Hapus.
 */
package com.tordevo.mettingapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.tordevo.mettingapps.Util.Config;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;

/** The legislation list, its pull-to-refresh and the files kept in preferences. */
@RunWith(RobolectricTestRunner.class)
public class PeraturanTest {
    private MenuActivity menu;

    @Before
    public void setUp() throws Exception {
        Phone.start();
        menu = Phone.signIn("budi", "rahasia123");
        // Set after sign-in; the looper is idled inside, so any receiver of the connectivity
        // broadcast has run before a test opens a screen.
        Phone.setOnline(true);
    }

    @Test
    public void listsLegislationAndPullToRefreshReloads() throws Exception {
        ListView list = Phone.open(menu, R.id.nav_peraturan);
        assertEquals("Peraturan Rapat Nomor 1 Tahun 2026", ((TextView) list.getChildAt(0).findViewById(R.id.title)).getText().toString());
        assertEquals("Tata tertib rapat", ((TextView) list.getChildAt(0).findViewById(R.id.desc)).getText().toString());
        assertEquals(2, new JSONArray(Config.getPeraturan(Phone.app())).length());

        // The refresh listener is read from SwipeRefreshLayout's private mListener field and
        // called directly, in place of a pull gesture.
        Field pull = SwipeRefreshLayout.class.getDeclaredField("mListener");
        pull.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) pull.get(menu.findViewById(R.id.swipe_refresh_layout))).onRefresh();
        final View loading = menu.findViewById(R.id.load_view);
        // Checked before the looper runs, so the loading view must be shown within onRefresh
        // itself.
        assertEquals(View.VISIBLE, loading.getVisibility());
        Phone.await(() -> loading.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, list.getVisibility());
    }

    @Test
    public void downloadedFileIsKeptInPreferences() throws Exception {
        ListView list = Phone.open(menu, R.id.nav_peraturan);
        Phone.tap(list, 0);
        Phone.popup("Download");
        File file = Phone.finishDownload();

        // Leaving for another screen and reopening shows that the second open reads the stored
        // localfile, not state kept in the first list.
        Phone.open(menu, R.id.nav_absensi);
        assertEquals(file.getPath(), new JSONArray(Config.getPeraturan(Phone.app())).getJSONObject(0).getString("localfile"));
        Phone.tap(Phone.open(menu, R.id.nav_peraturan), 0);
        assertEquals("Buka,Hapus", Phone.popup(null));
        assertTrue(file.exists());
    }
}
