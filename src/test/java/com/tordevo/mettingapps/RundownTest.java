package com.tordevo.mettingapps;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 5: an event's rundown, from the drawer's event list. */
@RunWith(RobolectricTestRunner.class)
public class RundownTest {
    private MenuActivity menu;

    @Before
    public void setUp() throws Exception {
        Phone.start();
        menu = Phone.signIn("budi", "rahasia123");
    }

    private DetailRundownActivity open(int row) throws Exception {
        Phone.tap(Phone.open(menu, R.id.nav_rundown), row);
        Intent intent = shadowOf(menu).getNextStartedActivity();
        final DetailRundownActivity rundown = Robolectric.buildActivity(DetailRundownActivity.class, intent).setup().get();
        Phone.await(() -> rundown.findViewById(R.id.load_view).getVisibility() == View.GONE);
        return rundown;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void showsPlaceAndEachDayWithItemsSortedByTime() throws Exception {
        DetailRundownActivity rundown = open(0);
        assertEquals("Rundown Rapat Kerja Tahunan", text(rundown.getWindow().getDecorView(), R.id.title));
        assertEquals("Ruang Rapat Utama, Gedung A", text(rundown.getWindow().getDecorView(), R.id.location));

        final RecyclerView days = (RecyclerView) rundown.findViewById(R.id.recycle);
        Phone.await(() -> days.getChildCount() == 2);
        assertEquals("Senin, 14 Desember 2026", text(days.getChildAt(0), R.id.date));
        ViewGroup items = (ViewGroup) days.getChildAt(0).findViewById(R.id.rundown_view);
        String[] times = {"08.00-08.30", "08.30-10.00", "10.15-12.00"};
        assertEquals(times.length, items.getChildCount());
        for (int i = 0; i < times.length; i++) {
            assertEquals(times[i], text(items.getChildAt(i), R.id.time));
        }
        assertEquals("Registrasi peserta", text(items.getChildAt(0), R.id.name));
    }

    @Test
    public void eventWithoutRundownShowsNoData() throws Exception {
        DetailRundownActivity rundown = open(1);
        assertEquals(View.VISIBLE, rundown.findViewById(R.id.nodata_view).getVisibility());
        assertEquals(View.GONE, rundown.findViewById(R.id.main_view).getVisibility());
    }
}
