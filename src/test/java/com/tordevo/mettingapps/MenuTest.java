/*
 * Tests MenuActivity after sign-in: the first about screen, drawer navigation, both ways of asking
 * to leave, offline logout and the connection indicator. The helpers read the drawer's Menu and
 * the fragment in contentPanel. tap() runs a drawer action and then waits until no fragment
 * transaction is pending. Phone.api records logouts on the server, which shows whether a logout
 * request was really sent.
 */
package com.tordevo.mettingapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.view.Menu;

import com.tordevo.mettingapps.fragment.FragmentAbsensi;
import com.tordevo.mettingapps.fragment.FragmentMateri;
import com.tordevo.mettingapps.fragment.FragmentPeraturan;
import com.tordevo.mettingapps.fragment.FragmentRundown;
import com.tordevo.mettingapps.fragment.FragmentTentang;
import com.tordevo.mettingapps.model.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The drawer, the about text, signing out and the connection. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {
    private MenuActivity menu;

    @Before
    public void setUp() throws Exception {
        Phone.start();
        menu = Phone.signIn("budi", "rahasia123");
    }

    private Menu drawer() {
        return ((NavigationView) menu.findViewById(R.id.nav_view)).getMenu();
    }

    private Fragment shown() {
        return menu.getSupportFragmentManager().findFragmentById(R.id.contentPanel);
    }

    private void tap(int item) throws Exception {
        drawer().performIdentifierAction(item, 0);
        // executePendingTransactions returns true while it still ran something, so the wait ends
        // when a call finds nothing left to do.
        Phone.await(() -> !menu.getSupportFragmentManager().executePendingTransactions());
    }

    @Test
    public void startsOnAboutText() {
        assertTrue(shown() instanceof FragmentTentang);
        assertEquals("Tentang", menu.getTitle().toString());
        // The about string resource must appear in the fragment's view tree.
        assertTrue(Phone.shows(shown().getView(), menu.getString(R.string.about)));
    }

    @Test
    public void drawerItemsSwapFragmentsAndTitles() throws Exception {
        int[] items = {R.id.nav_rundown, R.id.nav_materi, R.id.nav_peraturan, R.id.nav_absensi};
        Class<?>[] fragments = {FragmentRundown.class, FragmentMateri.class, FragmentPeraturan.class, FragmentAbsensi.class};
        String[] titles = {"Rundown", "Materi", "Peraturan", "Absensi"};
        // Each item must change both the fragment and the activity title.
        for (int i = 0; i < items.length; i++) {
            tap(items[i]);
            assertEquals(fragments[i], shown().getClass());
            assertEquals(titles[i], menu.getTitle().toString());
        }
        // The version item changes neither, so the absensi fragment and its title remain.
        tap(R.id.nav_version);
        assertEquals(FragmentAbsensi.class, shown().getClass());
        assertEquals("Absensi", menu.getTitle().toString());

        // home_menu is an options menu item, not a drawer item, and returns to the about fragment.
        shadowOf(menu).clickMenuItem(R.id.home_menu);
        menu.getSupportFragmentManager().executePendingTransactions();
        assertTrue(shown() instanceof FragmentTentang);
        assertEquals("Tentang", menu.getTitle().toString());
    }

    @Test
    public void logoutAsksThenEndsTheSessionAndSignsIn() throws Exception {
        // Read before logout so the server check below uses the id of the session being ended.
        final String appId = User.instance().getAppid();
        tap(R.id.nav_logout);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Anda yakin akan keluar ?", shadowOf(ask).getMessage().toString());
        // The positive button sends the logout; await covers the asynchronous answer before the
        // login screen is started.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        assertEquals(LoginActivity.class.getName(),
                Phone.await(() -> shadowOf(menu).getNextStartedActivity()).getComponent().getClassName());
        // The menu finishes, so back cannot return to it.
        assertTrue(menu.isFinishing());
        assertTrue(Phone.api.loggedOut(appId));
    }

    @Test
    public void backWithDrawerClosedAsksAndTidakStays() throws Exception {
        menu.onBackPressed();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Anda yakin akan keluar ?", shadowOf(ask).getMessage().toString());
        // The negative button dismisses the question; idling the looper lets any posted work run
        // before the checks.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(ask.isShowing());
        assertNull(shadowOf(menu).getNextStartedActivity());
        assertFalse(menu.isFinishing());
        // No logout reached the server.
        assertFalse(Phone.api.loggedOut(User.instance().getAppid()));
    }

    @Test
    public void offlineLogoutGoesStraightToSignIn() throws Exception {
        Phone.setOnline(false);
        // While offline, the logout item is retitled, and tapping it shows no question and calls
        // no server.
        assertEquals("Offline", drawer().findItem(R.id.nav_logout).getTitle().toString());
        // Cleared so that an earlier dialog cannot affect the null check below.
        ShadowDialog.reset();
        tap(R.id.nav_logout);

        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(LoginActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        assertFalse(Phone.api.loggedOut(User.instance().getAppid()));
    }

    @Test
    public void connectionLossShowsSnackbarAndReturnTitlesLogout() {
        Phone.setOnline(false);
        // Losing the connection shows the offline message in the window.
        assertTrue(Phone.shows(menu.getWindow().getDecorView(), "There is no internet connection"));
        assertEquals("Offline", drawer().findItem(R.id.nav_logout).getTitle().toString());

        Phone.setOnline(true);
        // Reconnecting restores the item's title.
        assertEquals("Logout", drawer().findItem(R.id.nav_logout).getTitle().toString());
    }
}
