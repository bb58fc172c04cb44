/*
 * Robolectric tests of LoginActivity against the MeetingApi test server. The manifest resolves
 * LoginActivity as the launcher activity, and it fills name and password from Config when
 * remembering was saved. A correct sign-in opens MenuActivity with the full name and position, and
 * stores the password and name. A wrong password shows the server's message and stays on the
 * screen, and unticking remember leaves the fields empty on the next start.
 */
package com.tordevo.mettingapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.tordevo.mettingapps.Util.Config;
import com.tordevo.mettingapps.model.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The start on the sign-in screen, and signing in. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @Before
    public void setUp() throws Exception {
        Phone.start();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void launcherOpensSignInFilledWhenRemembered() throws Exception {
        // Saved before the activity is set up, because the fields are expected to be filled while
        // it starts.
        Config.setRemember(Phone.app(), "budi", "rahasia123", true);
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(Phone.app().getPackageName());
        // Takes the first activity answering MAIN/LAUNCHER for this package, as a launcher would.
        ResolveInfo launcher = Phone.app().getPackageManager().queryIntentActivities(main, 0).get(0);
        assertEquals(LoginActivity.class.getName(), launcher.activityInfo.name);

        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        assertEquals("budi", text(login, R.id.name));
        assertEquals("rahasia123", text(login, R.id.password));
        assertTrue(((CheckBox) login.findViewById(R.id.remember)).isChecked());
    }

    @Test
    public void signInOpensMenuWithNameAndPosition() throws Exception {
        MenuActivity menu = Phone.signIn("budi", "rahasia123");

        // Full name and position share one TextView, joined by a newline.
        assertEquals("Budi Santoso\nKepala Bagian Umum", text(menu, R.id.textView));
        assertEquals("rahasia123", User.instance().getPassword());
        assertEquals("budi", Config.getName(Phone.app()));
    }

    @Test
    public void wrongPasswordShowsServerMessageAndStays() throws Exception {
        final LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) login.findViewById(R.id.name)).setText("budi");
        ((EditText) login.findViewById(R.id.password)).setText("salah");
        login.findViewById(R.id.login).performClick();

        // The text is the msg of the server's 401 answer; message() skips a progress dialog that
        // is still showing.
        assertEquals("Nama atau password salah", Phone.message());
        // Null means no next activity was started.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
    }

    @Test
    public void rememberUntickedLeavesFieldsEmptyNextTime() throws Exception {
        Config.setRemember(Phone.app(), "budi", "rahasia123", true);
        final LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        ((CheckBox) login.findViewById(R.id.remember)).setChecked(false);
        // The fields still hold the remembered name and password, so this sign-in succeeds.
        login.findViewById(R.id.login).performClick();
        // Waiting for MenuActivity to be started ensures the remember choice was handled before
        // the next screen reads it.
        Phone.await(() -> shadowOf(login).getNextStartedActivity());

        LoginActivity next = Robolectric.setupActivity(LoginActivity.class);
        // Empty fields show that signing in with remember unticked dropped the saved name and
        // password.
        assertEquals("", text(next, R.id.name));
        assertEquals("", text(next, R.id.password));
    }
}
