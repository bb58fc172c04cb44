package com.tordevo.mettingapps;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.tordevo.mettingapps.model.User;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import stub.MeetingApi;

/** What the tests share: the stand-in API, a fresh app, waiting for answers, the network, popups. */
final class Phone {
    /**
     * This is static because MeetingApi.start() gives the same server for the whole JVM, so every
     * test shares one.
     */
    static MeetingApi api;

    private Phone() {
    }

    /** Starts the stand-in API and gives the test the User of a freshly started app. */
    static void start() throws Exception {
        api = MeetingApi.start();
        // User keeps its one instance in the static field "user". Class.newInstance does not
        // bypass access checks, so User needs an accessible no-argument constructor.
        Field user = User.class.getDeclaredField("user");
        user.setAccessible(true);
        user.set(null, User.class.newInstance());
    }

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper, where answers come back from request threads, until value is there. */
    static <T> T await(Callable<T> value) throws Exception {
        // There are 500 tries with a 20 ms sleep between them: 500 × 20 ms = 10 s, as the error
        // says. Time spent idling the looper is extra.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T result = value.call();
            // A Boolean false counts the same as null. One helper then serves both conditions and
            // lookups.
            if (result != null && !Boolean.FALSE.equals(result)) return result;
            Thread.sleep(20);
        }
        throw new AssertionError("nothing came back in 10 s");
    }

    /** The message of the dialog that comes up next, a progress dialog aside. */
    static String message() throws Exception {
        // ProgressDialog is an AlertDialog too. Without this check, the loading dialog would be
        // read as the answer.
        AlertDialog dialog = await(() -> ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog ? null
                : ShadowAlertDialog.getLatestAlertDialog());
        return shadowOf(dialog).getMessage().toString();
    }

    /** Signs in on the sign-in screen and opens the screen it starts. */
    static MenuActivity signIn(String name, String password) throws Exception {
        final LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) login.findViewById(R.id.name)).setText(name);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.login).performClick();
        // The answer comes on a request thread. Sign-in counts as done only once the next
        // activity's intent shows up, and the menu is built from that intent so its extras arrive.
        Intent menu = await(() -> shadowOf(login).getNextStartedActivity());
        return Robolectric.buildActivity(MenuActivity.class, menu).setup().get();
    }

    /** Sets the network and sends the broadcast a phone sends when it changes. */
    static void setOnline(boolean online) {
        ConnectivityManager manager = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Having no active network at all is how offline is shown.
        shadowOf(manager).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Idling lets receivers handle the broadcast before this returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens a drawer item's screen and waits for its list to show rows. */
    static ListView open(MenuActivity menu, int item) throws Exception {
        ((NavigationView) menu.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        return await(() -> {
            ListView list = (ListView) menu.findViewById(R.id.listView);
            // The list can exist before its adapter has rows, so we wait for rows. A screen that
            // shows no rows ends in the 10 s timeout.
            return list != null && list.getChildCount() > 0 ? list : null;
        });
    }

    /** Taps a list's row. */
    static void tap(ListView list, int row) {
        // The row index is passed as both the position and the id.
        list.performItemClick(list.getChildAt(row), row, row);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Does the download manager's part for the one download queued (Robolectric's fetches
     * nothing): fetches it to its destination, marks it done, and lets the row's view see that.
     */
    static File finishDownload() throws Exception {
        DownloadManager manager = (DownloadManager) app().getSystemService(Context.DOWNLOAD_SERVICE);
        Cursor queued = manager.query(new DownloadManager.Query());
        // Only the first queued download is finished. Any others stay pending.
        assertTrue("no download queued", queued.moveToFirst());
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(manager).getRequest(
                queued.getLong(queued.getColumnIndex(DownloadManager.COLUMN_ID))));
        File file = new File(request.getDestination().getPath());
        // Files.copy is called without REPLACE_EXISTING, so it fails if the destination file
        // already exists.
        file.getParentFile().mkdirs();
        try (InputStream in = new URL(request.getUri().toString()).openStream()) {
            Files.copy(in, file.toPath());
        }
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // Moving the clock one second forward runs tasks posted with a delay of up to one second,
        // such as a status check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return file;
    }

    /** The titles of the popup menu on screen, or taps the one titled so when a title is given. */
    static String popup(String tap) {
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        // The window added last is taken to be the popup.
        ListView list = find(windows.get(windows.size() - 1), ListView.class);
        assertNotNull("no popup menu on screen", list);
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            String title = list.getAdapter().getItem(i).toString();
            titles.append(i == 0 ? "" : ",").append(title);
            // Every title is still collected after a tap. A null tap taps nothing, and if titles
            // repeat, each match is tapped.
            if (title.equals(tap)) list.performItemClick(null, i, i);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return titles.toString();
    }

    /** The first view of that class in the tree, the root included. */
    static <T extends View> T find(View root, Class<T> type) {
        // This is a depth-first search. The root is checked before its children, and the first
        // match wins.
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Whether a TextView with exactly this text is in the tree. */
    static boolean shows(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return true;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (shows(((ViewGroup) root).getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
