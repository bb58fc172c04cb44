/*
 * Shows the study materials of one event as a list and lets the user download, open or delete each
 * material's file. onCreate finds the event through the User singleton and loads the materials
 * saved on the device under the event's name. It then calls reqData, and the server answer comes
 * back to onHttpResponse or onError, which both call renderView. Tapping a row stores the row and
 * its Materi and shows a popup, and popclick acts on that stored pair. A connectivity receiver,
 * registered from onStart to onStop, keeps connectionStatus current for the download action.
 * onDestroy saves the materials under the same event name.
 */
package com.tordevo.mettingapps;

import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.tordevo.mettingapps.Util.Common;
import com.tordevo.mettingapps.Util.ConnectivityChangeListener;
import com.tordevo.mettingapps.Util.ConnectivityChangeReceiver;
import com.tordevo.mettingapps.adapter.MateriAdapter;
import com.tordevo.mettingapps.agent.AgentListener;
import com.tordevo.mettingapps.agent.parser.MateriListParser;
import com.tordevo.mettingapps.agent.parser.Parser;
import com.tordevo.mettingapps.model.Event;
import com.tordevo.mettingapps.model.Materi;
import com.tordevo.mettingapps.model.User;
import com.tordevo.mettingapps.view.DownloadProgressView;
import com.tordevo.mettingapps.view.IconizedMenu;

import java.io.File;

import org.json.JSONException;

public class DetailMateriActivity extends AppCompatActivity implements AgentListener,ConnectivityChangeListener {
    private TextView title;
    private ListView listview;
    private MateriAdapter adapter;
    private Event event;
    private View mainview;

    private View progressview;
    private View nodataview;

    private ConnectivityChangeReceiver connectionReceiver;
    /**
     * Last status reported by the connectivity receiver; popclick refuses to download while it
     * equals NETWORK_STATUS_NOT_CONNECTED.
     */
    private int connectionStatus;
    /**
     * Row position of the tapped item, which acttionDownload uses to find the row's view; set in
     * the item click handler and reset to -1 after every popup choice.
     */
    private int selectedPos;
    /**
     * Handles the popup built in showPopMenu, which sets selectedMateri before the popup is shown,
     * so every branch here acts on the tapped item.
     */
    private IconizedMenu.OnMenuItemClickListener popclick = new IconizedMenu.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            int id = item.getItemId();
            if (id == R.id.ac_download){
                // When the last status was "not connected", no download is started and the offline
                // snackbar is shown again instead.
                if (connectionStatus != ConnectivityChangeReceiver.NETWORK_STATUS_NOT_CONNECTED){
                    acttionDownload();
                }else{
                    connectivityStatus(ConnectivityChangeReceiver.NETWORK_STATUS_NOT_CONNECTED);
                }
            }else if (id == R.id.ac_open){
                if (selectedMateri != null){
                    openFile(selectedMateri);
                }
            }else if (id == R.id.ac_delete){
                if (selectedMateri != null){
                    // If the delete succeeds, the local path is emptied so the item no longer
                    // points at the removed file; if it fails, nothing changes and no message is
                    // shown.
                    File file = new File(selectedMateri.getLocalfile());
                    if (file.delete()){
                        selectedMateri.setLocalfile("");
                        Toast.makeText(DetailMateriActivity.this,selectedMateri.getName() + " Berhasil di delete",Toast.LENGTH_LONG).show();
                    }
                }
            }
            // This runs after the chosen action has finished, because acttionDownload still needs
            // the position.
            selectedPos = -1;
            return false;
        }
    };
    /**
     * Item the popup acts on; it stays set after the popup closes until another row is tapped.
     */
    private Materi selectedMateri;

    @Override
    protected void onStart() {
        super.onStart();
        // The receiver is made once and kept; it is registered from onStart to onStop.
        if (connectionReceiver == null)connectionReceiver = new ConnectivityChangeReceiver(this);
        registerReceiver(connectionReceiver,new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }
    @Override
    protected void onStop() {
        unregisterReceiver(connectionReceiver);
        super.onStop();
    }
    @Override
    protected void onDestroy() {
        // Saves the materials under the event name, the same key that loadLocalMateris reads in
        // onCreate, so local file paths survive a restart of this screen.
        if (event != null) {
            User.instance().saveLocalMateris(DetailMateriActivity.this,event.getName());
        }
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_materi);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Both values start empty, so missing extras leave event null, and then nothing is loaded
        // or requested.
        String event_id = "";
        String title = "";
        // On a fresh start the values come from the intent; on recreation they come from
        // onSaveInstanceState.
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            if(extras != null) {
                event_id= extras.getString(MenuActivity.EXTRA_EVENT_ID);
                title = extras.getString("TITLE");
            }
        } else {
            event_id= (String) savedInstanceState.getSerializable(MenuActivity.EXTRA_EVENT_ID);
            title = (String) savedInstanceState.getSerializable("TITLE");
        }
        if (!TextUtils.isEmpty(event_id)) {
            event = User.instance().getEventsById(event_id);
            if (event != null) {
                try {
                    // Local data is loaded before reqData runs. A JSON error is only printed, and
                    // the screen carries on with the server request.
                    User.instance().loadLocalMateris(this,event.getName());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        this.setTitle("Materi Acara");

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        listview = (ListView)findViewById(R.id.listView);
        // The adapter gets no list here; renderView checks User.instance().getMateris() and then
        // notifies this adapter.
        adapter = new MateriAdapter(this,R.layout.item_materi_view);
        listview.setAdapter(adapter);

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                Materi data =  (Materi) adapter.getItem(position);
                if (data != null) {
                    // The position is kept for the download step, which needs the row's own view
                    // for its progress indicator.
                    selectedPos = position;
                    showPopMenu(view,data);
                }
            }
        });

        mainview = findViewById(R.id.main_view);
        nodataview = findViewById(R.id.nodata_view);
        progressview = findViewById(R.id.load_view);

        // The local String named title hides this field, hence this.title.
        this.title = (TextView)findViewById(R.id.title);
        this.title.setText("List Materi Acara "+title);

        reqData();
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // A recreated screen reads its event back from here in onCreate.
        outState.putSerializable(MenuActivity.EXTRA_EVENT_ID, getIntent().getStringExtra(MenuActivity.EXTRA_EVENT_ID));
        outState.putSerializable("TITLE", getIntent().getStringExtra("TITLE"));
    }
    /**
     * Does nothing when the event was not found. Otherwise it shows the loading view, and the
     * answer arrives through this activity as the AgentListener.
     */
    private void reqData(){
        if (event != null) {
            showProgress(false);
            User.instance().getMaterialByEventId(null, event.getEvent_id(), new MateriListParser(this, event), this);
        }
    }
    /**
     * showProgress(true) first hides the loading view and shows the list. The empty check may then
     * swap in the no-data view: with zero materials, nodataview is visible and mainview is gone.
     */
    private void renderView(){
        showProgress(true);
        if (User.instance().getMateris().isEmpty()){
            nodataview.setVisibility(View.VISIBLE);
            mainview.setVisibility(View.GONE);
        }else{
            nodataview.setVisibility(View.GONE);
            mainview.setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();
        }
    }
    /**
     * stop is true when loading is over, which shows the list, and false while waiting, which
     * shows only the loading view; the no-data view is hidden in both cases.
     */
    private void showProgress(boolean stop){
        if (stop){
            progressview.setVisibility(View.GONE);
            nodataview.setVisibility(View.GONE);
            mainview.setVisibility(View.VISIBLE);

        }else{
            progressview.setVisibility(View.VISIBLE);
            nodataview.setVisibility(View.GONE);
            mainview.setVisibility(View.GONE);
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Stores the item for popclick. The read menu is used when data.hasFile() is true, and the
     * download menu is used otherwise.
     */
    private void showPopMenu(View anchor,Materi data) {
        selectedMateri = data;
        IconizedMenu popup = new IconizedMenu(this, anchor);
        MenuInflater inflater = popup.getMenuInflater();
        if (data.hasFile()) {
            inflater.inflate(R.menu.menu_action_read, popup.getMenu());
        }else{
            inflater.inflate(R.menu.menu_action_download, popup.getMenu());
        }
        popup.setOnMenuItemClickListener(popclick);
        popup.show();
    }
    /**
     * Builds a VIEW intent with a file URI and the MIME type derived from the stored path. If no
     * installed app can handle it, Common.openMarketOrWEB is called with a fixed package name.
     */
    private void openFile(Materi data) {
        try {
            File file = new File(data.getLocalfile());
            String mimeType = Common.getMimeType(data.getLocalfile());
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(file), mimeType);
            intent.addFlags(
                    Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            Common.openMarketOrWEB(this,"cn.wps.moffice_eng");
        }
    }
    /**
     * Starts nothing when Common.getViewByPosition gives no view for selectedPos or the item has
     * no remote file.
     */
    private void acttionDownload(){
        View view = Common.getViewByPosition(selectedPos,listview);
        if (view != null) {
            if (selectedMateri != null && !TextUtils.isEmpty(selectedMateri.getFile())) {
                // The file name is the text after the last slash, for example "docs/a.pdf" gives
                // "a.pdf". With no slash at all, the name stays "file".
                int start = selectedMateri.getFile().lastIndexOf("/");
                String filename = "file";
                if (start > -1){
                    filename = selectedMateri.getFile().substring(start+1,selectedMateri.getFile().length());

                }
                DownloadManager downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);

                // get download service and enqueue file
                DownloadManager.Request request = new DownloadManager.Request(
                        Uri.parse(selectedMateri.getFile()));
                request.setTitle(selectedMateri.getName());
                request.setDescription(selectedMateri.getSpeaker());
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                // The file is saved under that name in this app's external files directory, and
                // the system shows a notification when the download completes.
                request.setDestinationInExternalFilesDir(this,null,filename);
                request.allowScanningByMediaScanner();
                // The returned ID lets the row's DownloadProgressView follow this particular
                // download.
                long downloadID = downloadManager.enqueue(request);

                DownloadProgressView downloadProgressView = (DownloadProgressView) view.findViewById(R.id.downloadProgressView);
                // Captured in a final local so the callback updates the item it started with, even
                // if selectedMateri changes before the download ends.
                final Materi downloaded = selectedMateri;

                /** attach the ID returned when the download has queued */
                downloadProgressView.show(downloadID, new DownloadProgressView.DownloadStatusListener() {
                    @Override
                    public void downloadFailed(int reason) {
                        Toast.makeText(DetailMateriActivity.this,"Download Failed",Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void downloadSuccessful(String uri_local) {
                        Toast.makeText(DetailMateriActivity.this,"Download Successful",Toast.LENGTH_LONG).show();
                        // Storing the local URI makes the item refer to the downloaded copy, which
                        // openFile and the delete action later use.
                        downloaded.setLocalfile(uri_local);
                    }

                    @Override
                    public void downloadCancelled() {
                        Toast.makeText(DetailMateriActivity.this,"Download Cancelled",Toast.LENGTH_LONG).show();
                    }
                });

            }
        }
    }


    @Override
    public int onHttpResponse(Parser parser) {
        // Success and error both redraw from whatever materials User holds; the parser is not read
        // here.
        renderView();
        return 0;
    }

    @Override
    public void onHttpImage(Bitmap response, Object object) {

    }

    @Override
    public void onError(Parser parser) {
        renderView();
    }

    @Override
    public void connectivityStatus(int status) {
        // The status is stored for popclick, and only the disconnected state shows a snackbar.
        this.connectionStatus = status;
        if (status == ConnectivityChangeReceiver.NETWORK_STATUS_NOT_CONNECTED){
            Snackbar.make(findViewById(R.id.content_detail_rundown), "There is no internet connection", Snackbar.LENGTH_LONG)
                    .setActionTextColor(Color.RED)
                    .show();
        }
    }
}
