/*
 * Shows the user's events in a list. It takes them from the shared User cache or, when that is
 * empty, fetches them through EventListParser while a progress dialog is shown. Tapping a row
 * opens a popup that starts the rundown or materi detail screen for that event. A scan icon starts
 * a barcode scan when online, and the result goes to the host MenuActivity. As AgentListener, this
 * fragment handles an AbsentParser reply by putting the returned event at the top of the list and
 * offering to open its rundown.
 */
package com.tordevo.mettingapps.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.zxing.integration.android.IntentIntegrator;
import com.tordevo.mettingapps.CustomScannerActivity;
import com.tordevo.mettingapps.DetailMateriActivity;
import com.tordevo.mettingapps.DetailRundownActivity;
import com.tordevo.mettingapps.MenuActivity;
import com.tordevo.mettingapps.R;
import com.tordevo.mettingapps.Util.Common;
import com.tordevo.mettingapps.Util.ConnectivityChangeReceiver;
import com.tordevo.mettingapps.adapter.EventAdapter;
import com.tordevo.mettingapps.agent.AgentListener;
import com.tordevo.mettingapps.agent.parser.AbsentParser;
import com.tordevo.mettingapps.agent.parser.EventListParser;
import com.tordevo.mettingapps.agent.parser.Parser;
import com.tordevo.mettingapps.model.Event;
import com.tordevo.mettingapps.model.User;
import com.tordevo.mettingapps.view.IconizedMenu;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link FragmentAbsensi.OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link FragmentAbsensi#newInstance} factory method to
 * create an instance of this fragment.
 */
public class FragmentAbsensi extends Fragment implements AgentListener{
    // TODO: Rename parameter arguments, choose names that match
    // the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    // TODO: Rename and change types of parameters
    private String mParam1;
    private String mParam2;
    /**
     * Host activity callback, set in onAttach and cleared in onDetach.
     */
    private OnFragmentInteractionListener mListener;
    private ImageView scan;
    private ListView listview;
    /**
     * Refreshed through renderView after the cached events change.
     */
    private EventAdapter adapter;
    /**
     * Loading dialog shown by reqData; renderView dismisses it and sets it to null so a second
     * render does not dismiss it again.
     */
    private Dialog dialog;
    public FragmentAbsensi() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment FragmentAbsensi.
     */
    // TODO: Rename and change types and number of parameters
    public static FragmentAbsensi newInstance(String param1, String param2) {
        FragmentAbsensi fragment = new FragmentAbsensi();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_absensi, container, false);
        scan = (ImageView) view.findViewById(R.id.scan);
        scan.setOnClickListener( new View.OnClickListener(){
            @Override
            public void onClick(View view) {

                // The host is cast to MenuActivity, so any other host fails here. An offline tap
                // only reports the not-connected status.
                if(((MenuActivity)getActivity()).isConnected()) {

                    // The integrator is built on the activity, so the scan result arrives in the
                    // activity's onActivityResult rather than in this fragment.
                    IntentIntegrator integrator = new IntentIntegrator(getActivity());
                    integrator.setOrientationLocked(false);
                    integrator.setCaptureActivity(CustomScannerActivity.class);
                    integrator.initiateScan();
                }else{
                    ((MenuActivity)getActivity()).connectivityStatus(ConnectivityChangeReceiver.NETWORK_STATUS_NOT_CONNECTED);
                }
            }
        });

        listview = (ListView) view.findViewById(R.id.listView);
        adapter = new EventAdapter(getContext(), R.layout.item_acara_view);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // The row position maps straight to the adapter item, which is cast to Event.
                Event data = (Event) adapter.getItem(i);
                if(data!=null){
                    showPopMenu(data, view);
                }
            }
        });

        return view;
    }

    @Override public void onStart(){
        super.onStart();
        // Each start reuses cached events when there are any, so returning to this screen sends no
        // request unless the cache is empty.
        reqData(false);
    }

    /**
     * With forceupdate true the list is always fetched. With false it is fetched only when User
     * has no events, so a cache of three events just re-renders.
     */
    private void reqData(boolean forceupdate){

        if(!forceupdate && !User.instance().getEvents().isEmpty()){
            renderView();
        }else {
            dialog = Common.showProgress(getContext(), "Loading...");
            // The dialog is passed along with the parser, and the reply comes back to
            // onHttpResponse or onError carrying this EventListParser.
            User.instance().getEvent(dialog, new EventListParser(getContext()), this);
        }
    }

    /**
     * Called after both success and failure of the list load, so the list is shown and the loading
     * dialog closed either way.
     */
    public void renderView(){
        listview.setVisibility(View.VISIBLE);
        adapter.notifyDataSetChanged();

        if(dialog!=null) {
            dialog.dismiss();
            dialog = null;
        }
    }

     //Popup menu bottom view
    private  void showPopMenu(final Event data, View v){
        // The final data is captured by the listener, so each popup acts on the event of the row
        // that was tapped.
        final IconizedMenu popup = new IconizedMenu(getContext(), v);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.menu_action_absent, popup.getMenu());
        popup.setOnMenuItemClickListener(new IconizedMenu.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem item) {
                boolean res = true;
                int id = item.getItemId();

                if (id == R.id.nav_rundown_detail) {
                    Intent intent = new Intent(getActivity(), DetailRundownActivity.class);
                    intent.putExtra("TITLE", data.getName());
                    // Both menu items pass the event name as title and its id, so the detail
                    // screens know which event to load.
                    intent.putExtra(MenuActivity.EXTRA_EVENT_ID, data.getEvent_id());
                    getActivity().startActivity(intent);
                }else if (id == R.id.nav_materi_detail) {
                    Intent intent = new Intent(getActivity(), DetailMateriActivity.class);
                    intent.putExtra("TITLE", data.getName());
                    intent.putExtra(MenuActivity.EXTRA_EVENT_ID, data.getEvent_id());
                    getActivity().startActivity(intent);
                } else {
                    // Returning false marks any other menu id as not handled.
                    res = false;
                }

                return res;
            }
        });

        popup.show();
    }


    // TODO: Rename method, update argument and hook method into UI event
    public void onButtonPressed(Uri uri) {
        // Forwards to the host only while attached.
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            // Attaching to a host that lacks OnFragmentInteractionListener fails at once.
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public int onHttpResponse(Parser parser) {

        // Branches on parser type because the same listener serves both the event list request and
        // the absence request.
        if (parser instanceof EventListParser) {
            renderView();
        }else if (parser instanceof AbsentParser){
            ((MenuActivity)getActivity()).getDialog().dismiss();
            final Event event = ((AbsentParser) parser).getEvent();
            if(event!=null) {
                // The new event goes to index 0, so it appears first after renderView.
                User.instance().getEvents().add(0, event);
                renderView();
                // Confirming opens the rundown for that event with the same extras the popup menu
                // uses.
                Common.showDialogWithLabel(getContext(), parser.getMsg(), "Rundown Event", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();

                        Intent intent = new Intent(getActivity(), DetailRundownActivity.class);
                        intent.putExtra("TITLE", event.getName());
                        intent.putExtra(MenuActivity.EXTRA_EVENT_ID, event.getEvent_id());
                        getActivity().startActivity(intent);
                    }
                });
            }
        }

        return 0;
    }

    @Override public void onHttpImage(Bitmap bitmap, Object bitmapObj){

    }

    @Override
    public void onError(Parser parser) {

        // A failed list load still renders the cached state and closes the loading dialog.
        if (parser instanceof EventListParser) {
            renderView();
        }else if (parser instanceof AbsentParser){

            // The host dialog is dismissed only when it exists, and then the server's message is
            // shown.
            Dialog dialog = ((MenuActivity)getActivity()).getDialog();
            if(dialog!=null){
                dialog.dismiss();
            }

            Common.showDialog(getContext(), parser.getMsg());
        }
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        // TODO: Update argument type and name
        void onFragmentInteraction(Uri uri);
    }
}
