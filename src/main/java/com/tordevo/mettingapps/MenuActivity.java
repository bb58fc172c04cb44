/*
 * Main screen after login: a navigation drawer swaps fragments into contentPanel and sets the
 * toolbar title. onCreate builds the drawer, writes the user's name into the header, calls
 * User.init and then showHome. All drawer choices go through onNavigationItemSelected, and the
 * back key opens the logout confirmation once the drawer is closed. A connectivity receiver,
 * registered from onStart to onStop, renames the logout item to "Offline" and back, which decides
 * whether logging out calls the server. Scanner results in onActivityResult become attendance
 * requests whose answer goes to the attendance fragment.
 */
package com.tordevo.mettingapps;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.tordevo.mettingapps.Util.Common;
import com.tordevo.mettingapps.Util.ConnectivityChangeListener;
import com.tordevo.mettingapps.Util.ConnectivityChangeReceiver;
import com.tordevo.mettingapps.agent.AgentListener;
import com.tordevo.mettingapps.agent.parser.AbsentParser;
import com.tordevo.mettingapps.agent.parser.LogoutParser;
import com.tordevo.mettingapps.agent.parser.Parser;
import com.tordevo.mettingapps.fragment.FragmentAbsensi;
import com.tordevo.mettingapps.fragment.FragmentMateri;
import com.tordevo.mettingapps.fragment.FragmentPeraturan;
import com.tordevo.mettingapps.fragment.FragmentRundown;
import com.tordevo.mettingapps.fragment.FragmentTentang;
import com.tordevo.mettingapps.model.User;

import java.util.Arrays;
import java.util.List;

public class MenuActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener, FragmentTentang.OnFragmentInteractionListener, FragmentRundown.OnFragmentInteractionListener, FragmentMateri.OnFragmentInteractionListener, FragmentPeraturan.OnFragmentInteractionListener, FragmentAbsensi.OnFragmentInteractionListener,AgentListener, ConnectivityChangeListener {
    private NavigationView navigationView = null;
    private ConnectivityChangeReceiver connectionReceiver;
    /**
     * Last status from the receiver; isConnected compares it with NETWORK_STATUS_NOT_CONNECTED.
     */
    private int connectionStatus;
    /**
     * Progress dialog of the current logout or attendance request, which getDialog exposes;
     * onHttpResponse dismisses it only after a logout.
     */
    private Dialog dialog;
    /**
     * Intent extra key for the event ID, also read by the detail activities.
     */
    public static final String EXTRA_EVENT_ID = "EX_EVENT_ID";
    /**
     * Set only by showViewAbsensi and passed in onActivityResult as the listener for the
     * attendance request.
     */
    FragmentAbsensi fragmentabsensi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        navigationView.setItemBackground(null);
        navigationView.setItemTextColor(getResources().getColorStateList(R.color.coloritemnav));
        TextView name = (TextView)navigationView.getHeaderView(0).findViewById(R.id.textView);
        // The header shows the full name and the jabatan on two lines.
        name.setText(User.instance().getFullname()+"\n"+User.instance().getJabatan());
        User.instance().init(this);
        showHome();
    }
    @Override
    protected void onStart() {
        super.onStart();
        if (connectionReceiver == null)connectionReceiver = new ConnectivityChangeReceiver(this);
        registerReceiver(connectionReceiver,new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }
    @Override
    protected void onStop() {
        unregisterReceiver(connectionReceiver);
        super.onStop();
    }
    public void showHome(){
        // Normally it sends the first drawer item through onNavigationItemSelected, which also
        // sets the title and closes the drawer. Without such an item, it does the same steps
        // directly with the about fragment.
        if (navigationView != null){
            MenuItem item = navigationView.getMenu().getItem(0);
            if (item != null) {
                this.onNavigationItemSelected(item);
                navigationView.setCheckedItem(R.id.nav_tentang);
            }else{
                navigationView.setCheckedItem(R.id.nav_tentang);
                showViewTentang();
                setTitle("Tentang Acme");
                DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
                if (drawer != null) {
                    drawer.closeDrawer(GravityCompat.START);
                }
            }
        }
    }
    /**
     * Each showView method replaces contentPanel with a new fragment instance, so the previous
     * fragment's state is not kept.
     */
    public void showViewTentang(){
        FragmentTentang fragment =  FragmentTentang.newInstance(null,null);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.contentPanel, fragment);
        fragmentTransaction.commit();
    }
    public void showViewRundown(){
        FragmentRundown fragment = FragmentRundown.newInstance(null,null);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.contentPanel, fragment);
        fragmentTransaction.commit();
    }
    public void showViewMateri(){
        FragmentMateri fragment = FragmentMateri.newInstance(null,null);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.contentPanel, fragment);
        fragmentTransaction.commit();
    }
    public void showViewPeraturan(){
        FragmentPeraturan fragment = FragmentPeraturan.newInstance(null,null);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.contentPanel, fragment);
        fragmentTransaction.commit();
    }
    public void showViewAbsensi(){
        fragmentabsensi = FragmentAbsensi.newInstance(null,null);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.contentPanel, fragmentabsensi);
        fragmentTransaction.commit();
    }
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // An open drawer is closed first; otherwise back never just leaves the screen but goes
        // through logout with "logout", which asks for confirmation.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            logout("logout");
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_home, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.home_menu){
           showHome();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * The title is compared without case, so "Logout" leads to the confirmation dialog and then
     * the server logout. Any other title, such as "Offline", goes straight to the login screen
     * with no server call.
     */
    private void logout(String title){
        if (title.equalsIgnoreCase("logout")) {
            Common.showDialogYesNo(MenuActivity.this, "Anda yakin akan keluar ?", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    switch (i) {
                        // Only the positive button starts the logout; every button dismisses the
                        // question dialog.
                        case DialogInterface.BUTTON_POSITIVE:
                            dialog = Common.showProgress(MenuActivity.this, "Logout...");
                            User.instance().logout(dialog, new LogoutParser(), MenuActivity.this);
                            break;
                    }
                    dialogInterface.dismiss();

                }
            });
        }else{
            offlineClick.onClick(null);
        }

    }
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The version item does nothing: no fragment, no title and the drawer stays open.
        if (id != R.id.nav_version) {
            if (id == R.id.nav_tentang) {
                showViewTentang();
            } else if (id == R.id.nav_rundown) {
                showViewRundown();
            } else if (id == R.id.nav_materi) {
                showViewMateri();
            } else if (id == R.id.nav_peraturan) {
                showViewPeraturan();
            } else if (id == R.id.nav_absensi) {
                showViewAbsensi();
            } else if (id == R.id.nav_logout) {
                // Passes the item's current title, which connectivityStatus switches between
                // "Logout" and "Offline".
                logout(item.getTitle().toString());
            }

            // Runs for the logout item too, so the title changes even if the user then cancels.
            setTitle(item.getTitle());
            DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
            drawer.closeDrawer(GravityCompat.START);
        }
        return true;
    }

    @Override
    public void onFragmentInteraction(Uri uri) {

    }
    /**
     * True for any status other than NETWORK_STATUS_NOT_CONNECTED.
     */
    public boolean isConnected(){
        return connectionStatus != ConnectivityChangeReceiver.NETWORK_STATUS_NOT_CONNECTED;
    }
    /**
     * Goes to the login screen and finishes this activity without telling the server; it is used
     * by the offline path and the snackbar's Login action.
     */
    View.OnClickListener offlineClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(MenuActivity.this, LoginActivity.class);
            startActivity(intent);
            finish();
        }
    };
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Returns null for results that did not come from the scanner, and those are passed to
        // super.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        if (result != null) {
            if( result.getContents() == null) {
                Toast.makeText(MenuActivity.this, "Cancelled", Toast.LENGTH_LONG).show();
            } else {
                // scanned content is "event_id,section"
                List<String> ids = Arrays.asList(result.getContents().split(","));
                // Text with fewer than two fields is ignored, and fields after the second are
                // dropped: "E1,S2,x" gives event "E1" and section "S2".
                if (ids.size() > 1){
                    String event_id = ids.get(0);
                    String section = ids.get(1);
                    dialog = Common.showProgress(MenuActivity.this, "Loading...");
                    // The answer goes to fragmentabsensi rather than to this activity, so this
                    // activity's onHttpResponse does not see it.
                    User.instance().absent(dialog,event_id,section,new AbsentParser(),fragmentabsensi);
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    public void connectivityStatus(int status) {
        this.connectionStatus = status;
        // When offline, a snackbar offers the Login action, and the logout item is renamed
        // "Offline" so that choosing it skips the server. Any other status restores "Logout".
        if (status == ConnectivityChangeReceiver.NETWORK_STATUS_NOT_CONNECTED) {
            Snackbar.make(findViewById(R.id.contentPanel), "There is no internet connection", Snackbar.LENGTH_LONG)
                    .setAction("Login",offlineClick)
                    .setActionTextColor(Color.RED)
                    .show();
            MenuItem logout = navigationView.getMenu().findItem(R.id.nav_logout);
            if (logout != null)logout.setTitle("Offline");
        }else{
            MenuItem logout = navigationView.getMenu().findItem(R.id.nav_logout);
            if (logout != null)logout.setTitle("Logout");
        }
    }

    public Dialog getDialog() {
        return dialog;
    }

    @Override
    public int onHttpResponse(Parser parser) {
        // Only logout answers are handled here; the login screen is started, and then the dialog
        // is cleared before finishing.
        if (parser instanceof LogoutParser){
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            if (dialog != null) {
                dialog.dismiss();
                dialog = null;
            }
            // Finishing runs onStop, which unregisters the receiver.
            finish();
        }
        return 0;
    }

    @Override
    public void onHttpImage(Bitmap response, Object object) {

    }

    @Override
    public void onError(Parser parser) {
        // Any failed request made with this activity as listener shows the parser's message in a
        // dialog.
        Common.showDialog(this,parser.getMsg());
    }
}
