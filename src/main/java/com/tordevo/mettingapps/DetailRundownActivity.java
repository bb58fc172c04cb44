/*
 * Shows the rundown (schedule) of one event. The event ID and title come from the intent extras,
 * or from the saved state after recreation. reqData asks the User singleton for the rundown with a
 * RundownListParser, and the answer comes back to onHttpResponse or onError. Both call renderView,
 * which shows either the list or the no-data view. Only a successful response also fills the
 * location text from the parser.
 */
package com.tordevo.mettingapps;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.tordevo.mettingapps.adapter.DetailRundownAdapter;
import com.tordevo.mettingapps.agent.AgentListener;
import com.tordevo.mettingapps.agent.parser.Parser;
import com.tordevo.mettingapps.agent.parser.RundownListParser;
import com.tordevo.mettingapps.model.User;

public class DetailRundownActivity extends AppCompatActivity implements AgentListener{
    private TextView title;
    private TextView lokasi;
    private RecyclerView recyle;
    private DetailRundownAdapter adapter;
    /**
     * Stays null when the intent has no extras; reqData still sends it because there is no check.
     */
    private String event_id;
    private View progressview;
    private View mainview;
    private View nodataview;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_rundown);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        String title = "";
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            if(extras != null) {
                event_id= extras.getString(MenuActivity.EXTRA_EVENT_ID);
                title= extras.getString("TITLE");
            }
        } else {
            event_id= (String) savedInstanceState.getSerializable(MenuActivity.EXTRA_EVENT_ID);
            title= (String) savedInstanceState.getSerializable("TITLE");
        }
        this.setTitle("Rundown Acara");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        recyle = (RecyclerView)findViewById(R.id.recycle);
        // renderView checks User.instance().getRundowns() and then notifies this adapter.
        adapter = new DetailRundownAdapter(this);
        // Tells the RecyclerView that adapter changes do not alter its own size, so it can skip
        // re-measuring itself.
        recyle.setHasFixedSize(true);
        recyle.setAdapter(adapter);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyle.setLayoutManager(mLayoutManager);

        mainview = findViewById(R.id.main_view);
        nodataview = findViewById(R.id.nodata_view);
        progressview = findViewById(R.id.load_view);

        this.title = (TextView)findViewById(R.id.title);
        // The local String named title hides the field, hence this.title.
        this.title.setText("Rundown "+title);

        lokasi = (TextView)findViewById(R.id.location);

        reqData();
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // A recreated screen reads its event back from here in onCreate.
        outState.putSerializable(MenuActivity.EXTRA_EVENT_ID, getIntent().getStringExtra(MenuActivity.EXTRA_EVENT_ID));
        outState.putSerializable("TITLE", getIntent().getStringExtra("TITLE"));
    }
    private void reqData(){
        // The loading view stays visible until one of the listener callbacks calls renderView.
        showProgress(false);
        User.instance().getRundownById(null,event_id,new RundownListParser(),this);
    }
    /**
     * showProgress(true) shows the list first, then an empty rundown list swaps in the no-data
     * view instead.
     */
    private void renderView(){
        showProgress(true);
        if (User.instance().getRundowns().isEmpty()){
            nodataview.setVisibility(View.VISIBLE);
            mainview.setVisibility(View.GONE);
        }else{
            nodataview.setVisibility(View.GONE);
            mainview.setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();
        }
    }
    /**
     * stop true means loading is over and the list is shown; false shows only the loading view.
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

    @Override
    public int onHttpResponse(Parser parser) {
        renderView();
        // The cast holds because reqData is the only request this screen makes, and it always
        // passes a RundownListParser.
        lokasi = (TextView)findViewById(R.id.location);
        lokasi.setText(((RundownListParser)parser).getLokasi());
        return 0;
    }

    @Override
    public void onHttpImage(Bitmap response, Object object) {

    }

    @Override
    public void onError(Parser parser) {
        // On failure the lists are still redrawn, but the location text keeps whatever it had.
        renderView();
    }
}
