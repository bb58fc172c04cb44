/*
 * Robolectric tests of an event's rundown. open taps a row of the drawer's rundown list, builds
 * DetailRundownActivity from the intent the menu recorded, and waits until its loading view is
 * gone. The screen tests check the header, the days in a RecyclerView with their items in start
 * order, the no-data view for an event without a rundown, and that recreation keeps the event. Two
 * tests call DetailRundown and RundownListParser directly with hand-written JSON to pin the
 * sorting and the handling of empty answers.
 */
package com.tordevo.mettingapps;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tordevo.mettingapps.agent.parser.RundownListParser;
import com.tordevo.mettingapps.model.DetailRundown;
import com.tordevo.mettingapps.model.Rundown;
import com.tordevo.mettingapps.model.User;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** An event's rundown, from the drawer's event list. */
@RunWith(RobolectricTestRunner.class)
public class RundownTest {
    private MenuActivity menu;
    /**
     * Kept so that recreatedScreenKeepsItsEvent can recreate the same activity that open built.
     */
    private ActivityController<DetailRundownActivity> screen;

    @Before
    public void setUp() throws Exception {
        Phone.start();
        menu = Phone.signIn("budi", "rahasia123");
    }

    private DetailRundownActivity open(int row) throws Exception {
        Phone.tap(Phone.open(menu, R.id.nav_rundown), row);
        // Robolectric only records the intent the tap starts, so the detail activity is built from
        // it by hand below.
        Intent intent = shadowOf(menu).getNextStartedActivity();
        screen = Robolectric.buildActivity(DetailRundownActivity.class, intent).setup();
        final DetailRundownActivity rundown = screen.get();
        // The loading view turning GONE marks that the rundown answer has come back and been
        // applied.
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
        // The first event has two days; the RecyclerView lays them out on the main looper, so the
        // count is awaited rather than read once.
        Phone.await(() -> days.getChildCount() == 2);
        assertEquals("Senin, 14 Desember 2026", text(days.getChildAt(0), R.id.date));
        ViewGroup items = (ViewGroup) days.getChildAt(0).findViewById(R.id.rundown_view);
        // Expected in start order: 08.00, then 08.30, then 10.15.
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

    @Test
    public void recreatedScreenKeepsItsEvent() throws Exception {
        open(0);
        // recreate destroys and rebuilds the activity; the header must come back without the
        // drawer tap being repeated.
        final DetailRundownActivity rundown = screen.recreate().get();
        Phone.await(() -> rundown.findViewById(R.id.load_view).getVisibility() == View.GONE);
        assertEquals("Rundown Rapat Kerja Tahunan", text(rundown.getWindow().getDecorView(), R.id.title));
        assertEquals("Ruang Rapat Utama, Gedung A", text(rundown.getWindow().getDecorView(), R.id.location));
    }

    @Test
    public void itemsSortByTheirOwnStartTimeAndUnreadableTimesLast() throws Exception {
        // Mixes start-only times, ranges, one-digit and zero-padded hours, and a word with no
        // time.
        DetailRundown day = new DetailRundown(new JSONObject("{date: 'Senin', rundown: [{time: '13.00'}, {time: 'Selesai'},"
                + " {time: '10.15-12.00'}, {time: '9.05-9.30'}, {time: '9.00'}, {time: '09.30-10.00'}]}"));
        StringBuilder times = new StringBuilder();
        for (Rundown item : day.getData()) {
            times.append(item.getTime()).append(' ');
        }
        // Only the start time is compared, so 9.00 and 9.05 come before 09.30, where the leading
        // zero changes nothing. 10.15 and 13.00 follow, and Selesai, which has no readable time,
        // sorts last.
        assertEquals("9.00 9.05-9.30 09.30-10.00 10.15-12.00 13.00 Selesai ", times.toString());
    }

    @Test
    public void answerWithoutListsGivesNoItems() throws Exception {
        // An old day is put into the shared list first, to show that parsing replaces the list
        // rather than appending to it.
        User.instance().getRundowns().add(new DetailRundown(new JSONObject("{date: 'Lama', rundown: []}")));
        RundownListParser parser = new RundownListParser();
        // The data has a place but no details array.
        parser.parse(new JSONObject("{status: 200, data: {place: 'Aula'}}"));
        assertEquals("Aula", parser.getLokasi());
        // Zero means the old entry was cleared even though the answer carried no days.
        assertEquals(0, User.instance().getRundowns().size());
        // A day without a rundown key gives an empty list, not an exception.
        assertEquals(0, new DetailRundown(new JSONObject("{date: 'Senin'}")).getData().size());
    }
}
