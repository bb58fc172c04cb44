/*
 * Shared list screen for the event tabs. onCreateView builds a ListView backed by an EventAdapter.
 * onStart requests events only when User.instance() holds none, with this fragment as the
 * listener. Both callbacks end in renderView, which refreshes the adapter and closes the progress
 * dialog. Subclasses supply only the activity a tap opens; it receives the event's name under
 * "TITLE" and its id under MenuActivity.EXTRA_EVENT_ID.
 */
package com.tordevo.mettingapps.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.tordevo.mettingapps.MenuActivity;
import com.tordevo.mettingapps.R;
import com.tordevo.mettingapps.Util.Common;
import com.tordevo.mettingapps.adapter.EventAdapter;
import com.tordevo.mettingapps.agent.AgentListener;
import com.tordevo.mettingapps.agent.parser.EventListParser;
import com.tordevo.mettingapps.agent.parser.Parser;
import com.tordevo.mettingapps.model.Event;
import com.tordevo.mettingapps.model.User;

/**
 * Lists the user's events (the cached ones, else fetched); a tap opens the detail screen the
 * subclass names, with the event's id and name.
 */
public abstract class EventListFragment extends Fragment implements AgentListener {
    private EventAdapter adapter;
    /**
     * Created only when onStart starts a fetch; renderView dismisses it, so the callbacks assume
     * that fetch was made.
     */
    private Dialog dialog;

    protected abstract Class<?> detailActivity();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        ListView listview = (ListView) inflater.inflate(R.layout.fragment_event_list, container, false);
        adapter = new EventAdapter(getContext(), R.layout.item_acara_view);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i indexes the adapter directly, since no header rows are added to this
                // list.
                Event data = (Event) adapter.getItem(i);
                Intent intent = new Intent(getActivity(), detailActivity());
                intent.putExtra("TITLE", data.getName());
                intent.putExtra(MenuActivity.EXTRA_EVENT_ID, data.getEvent_id());
                startActivity(intent);
            }
        });
        return listview;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so returning to the tab once events are cached skips both the
        // request and the dialog; an empty result leaves the list empty and fetches again on the
        // next start.
        if (User.instance().getEvents().isEmpty()) {
            dialog = Common.showProgress(getContext(), "Loading...");
            User.instance().getEvent(dialog, new EventListParser(getContext()), this);
        }
    }

    /**
     * Also called on error, as in FragmentAbsensi: the list shows what User holds.
     */
    private void renderView() {
        // notifyDataSetChanged is the only refresh this fragment triggers, so new events appear
        // only through this call.
        adapter.notifyDataSetChanged();
        dialog.dismiss();
    }

    @Override
    public int onHttpResponse(Parser parser) {
        renderView();
        return 0;
    }

    @Override
    public void onHttpImage(Bitmap image, Object object) {

    }

    @Override
    public void onError(Parser parser) {
        renderView();
    }
}
