/*
 * Checks how User merges a fetched list with the one it already holds. Each setter is called
 * twice, and an entry in the second list that matches an earlier one by key is replaced by the
 * earlier object. Events match by id and materials by name, both ignoring case; rules match by
 * file URL. New entries with no match are kept as given.
 */
package com.tordevo.mettingapps;

import static org.junit.Assert.assertEquals;

import com.tordevo.mettingapps.model.Event;
import com.tordevo.mettingapps.model.Materi;
import com.tordevo.mettingapps.model.Peraturan;
import com.tordevo.mettingapps.model.User;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

/** A fetched list keeps the entry it already held for the same id, name or file, local file and all. */
@RunWith(RobolectricTestRunner.class)
public class ListsTest {

    @Before
    public void setUp() throws Exception {
        Phone.start();
    }

    /**
     * Copied into a new ArrayList so the setters receive a list that can be changed.
     */
    @SafeVarargs
    private static <T> ArrayList<T> list(T... items) {
        return new ArrayList<>(Arrays.asList(items));
    }

    @Test
    public void fetchedListsKeepTheEarlierEntry() throws Exception {
        User user = User.instance();
        user.setEvents(list(new Event(new JSONObject("{event_id: 'EV01', name: 'Lama'}"))));
        // ev01 matches EV01 despite the case, so the old "Lama" entry is kept. The size is that of
        // the new list, 2.
        user.setEvents(list(new Event(new JSONObject("{event_id: 'ev01', name: 'Baru'}")), new Event(new JSONObject("{event_id: 'EV02'}"))));
        assertEquals(2, user.getEvents().size());
        assertEquals("Lama", user.getEvents().get(0).getName());

        user.setMateris(list(new Materi(new JSONObject("{name: 'Paparan', localfile: '/files/paparan.txt'}"))));
        // PAPARAN matches Paparan ignoring case, so the earlier entry and its local path survive.
        user.setMateris(list(new Materi(new JSONObject("{name: 'PAPARAN'}"))));
        assertEquals("/files/paparan.txt", user.getMateris().get(0).getLocalfile());

        user.setPeraturans(list(new Peraturan(new JSONObject("{file: 'http://h/a.txt', localfile: '/files/a.txt'}"))));
        user.setPeraturans(list(new Peraturan(new JSONObject("{file: 'http://h/b.txt'}")),
                new Peraturan(new JSONObject("{file: 'http://h/a.txt'}"))));
        // b.txt has no earlier match and keeps an empty path; a.txt is matched by URL even though
        // it moved to index 1.
        assertEquals("", user.getPeraturans().get(0).getLocalfile());
        assertEquals("/files/a.txt", user.getPeraturans().get(1).getLocalfile());
    }
}
