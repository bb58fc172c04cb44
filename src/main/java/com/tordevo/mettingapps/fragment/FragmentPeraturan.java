/*
 * Lists peraturan records from the shared User singleton and fetches a fresh list through
 * PeraturanListParser on every start and on pull to refresh. While loading, it switches between a
 * progress view, a no-data view and the list. Tapping a row remembers its position and file
 * address, then shows a read menu or a download menu depending on the record's hasFile. Downloads
 * go through the system DownloadManager into the app's external files folder, with progress shown
 * in the tapped row, and the local path is written back to the record. The list, with these paths,
 * is saved when the fragment detaches.
 */
package com.tordevo.mettingapps.fragment;

import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.tordevo.mettingapps.MenuActivity;
import com.tordevo.mettingapps.R;
import com.tordevo.mettingapps.Util.Common;
import com.tordevo.mettingapps.Util.ConnectivityChangeReceiver;
import com.tordevo.mettingapps.adapter.PeraturanAdapter;
import com.tordevo.mettingapps.agent.AgentListener;
import com.tordevo.mettingapps.agent.parser.Parser;
import com.tordevo.mettingapps.agent.parser.PeraturanListParser;
import com.tordevo.mettingapps.model.Peraturan;
import com.tordevo.mettingapps.model.User;
import com.tordevo.mettingapps.view.DownloadProgressView;
import com.tordevo.mettingapps.view.IconizedMenu;

import java.io.File;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link FragmentPeraturan.OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link FragmentPeraturan#newInstance} factory method to
 * create an instance of this fragment.
 */
public class FragmentPeraturan extends Fragment implements AgentListener{
    // TODO: Rename parameter arguments, choose names that match
    // the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    // TODO: Rename and change types of parameters
    private String mParam1;
    private String mParam2;

    private ListView listview;
    private PeraturanAdapter adapter;
    private SwipeRefreshLayout swipe;
    private OnFragmentInteractionListener mListener;
    /**
     * Index of the row last tapped, used by the download action to find that row's view; reset to
     * -1 after each menu click.
     */
    private int selectedPos;
    /**
     * These views replace the list while loading or when there are no records.
     */
    private View nodataview, progressview;
    /**
     * Remote file address of the record last tapped; menu actions use it to look that record up
     * again in User.
     */
    private String fileuri;
    
    public FragmentPeraturan() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment FragmentPeraturan.
     */
    // TODO: Rename and change types and number of parameters
    public static FragmentPeraturan newInstance(String param1, String param2) {
        FragmentPeraturan fragment = new FragmentPeraturan();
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
        View view = inflater.inflate(R.layout.fragment_peraturan, container, false);

        nodataview = view.findViewById(R.id.nodata_view);
        progressview = view.findViewById(R.id.load_view);

        listview = (ListView) view.findViewById(R.id.listView);
        swipe = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        swipe.setColorSchemeColors( getResources().getColor(R.color.colorPrimaryDark),
                getResources().getColor(R.color.colorPrimary),
                getResources().getColor(R.color.colorBlueSoft));

        // Pull to refresh always sends a new request.
        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reqData();
            }
        });
        //
        // setup adapter
        //
        adapter = new PeraturanAdapter(getContext(), R.layout.item_peraturan_view);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                Peraturan data = (Peraturan) adapter.getItem(i);
                if(data!=null){
                    selectedPos = i;
                    showPopMenu(view, data);
                }
            }
        });

        //
        // refresh control
        //
        listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {

                // Swipe refresh is enabled only when the list sits at its very top. For example,
                // first item 0 with a top of 0 enables it, while a top of -20 (first row partly
                // scrolled out) disables it, so pulling down scrolls the list instead.
                int topRowVerticalPosition =
                        (listview == null || listview.getChildCount() == 0) ?
                                0 : listview.getChildAt(0).getTop();
                swipe.setEnabled(firstVisibleItem == 0 && topRowVerticalPosition >= 0);
            }
        });

        // Renders the cached list at once; the request made in onStart updates it later.
        renderView();

        return view;
    }

    @Override public void onStart(){
        super.onStart();
        // Unlike a cache check, this requests the list on every start.
        reqData();
    }



    private void  reqData(){
        // false means start: the progress view shows and the list hides until renderView runs.
        showProgress(false);
        // No dialog is passed, because progress is shown through progressview. The reply comes to
        // onHttpResponse or onError.
        User.instance().legislation(null, new PeraturanListParser(getContext()), this);
    }


    public void renderView(){
        // Hides the progress view first; the branch below then shows either the no-data view or
        // the list.
        showProgress(true);
        swipe.setRefreshing(false);
        if(User.instance().getPeraturans().isEmpty()){
            nodataview.setVisibility(View.VISIBLE);
            listview.setVisibility(View.GONE);
        }else{
            nodataview.setVisibility(View.GONE);
            listview.setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * With stop true, the progress view is hidden and the list shown. With stop false, progress is
     * shown and both the list and the no-data view are hidden.
     */
    private void showProgress(boolean stop){

        if(stop){
            progressview.setVisibility(View.GONE);
            nodataview.setVisibility(View.GONE);
            listview.setVisibility(View.VISIBLE);
        }else{
            progressview.setVisibility(View.VISIBLE);
            nodataview.setVisibility(View.GONE);
            listview.setVisibility(View.GONE);
        }
    }

     //Popup menu bottom view
    private  void showPopMenu(View v, Peraturan data){
        // Kept in a field because the shared popclick listener has no access to this call's data.
        fileuri = data.getFile();
        final IconizedMenu popup = new IconizedMenu(getContext(), v);
        MenuInflater inflater = popup.getMenuInflater();
        if(data.hasFile()) {
            inflater.inflate(R.menu.menu_action_read, popup.getMenu());
        }else {
            inflater.inflate(R.menu.menu_action_download, popup.getMenu());
        }
        popup.setOnMenuItemClickListener(popclick);
        popup.show();
    }


    private IconizedMenu.OnMenuItemClickListener popclick = new IconizedMenu.OnMenuItemClickListener() {

        @Override
        public boolean onMenuItemClick(MenuItem item) {

            int id = item.getItemId();

            // A download needs a connection; offline, the host only reports the not-connected
            // status.
            if (id == R.id.ac_download) {

                if (((MenuActivity) getActivity()).isConnected()){
                    acttionDownload();
                }else {
                    ((MenuActivity) getActivity()).connectivityStatus(ConnectivityChangeReceiver.NETWORK_STATUS_NOT_CONNECTED);
                }

            } else if (id == R.id.ac_open) {
                // The record is looked up again by its remote file address, and if none matches,
                // nothing opens.
                Peraturan selectedData = User.instance().getPeraturanByFileName(fileuri);
                if(selectedData!=null) {
                    openFile(selectedData);
                }

            } else if (id == R.id.ac_delete) {
                Peraturan selectedData = User.instance().getPeraturanByFileName(fileuri);
                if(selectedData!=null){
                    File file = new File(selectedData.getLocalfile());
                    // The local path is cleared only when the delete succeeds, so after a failed
                    // delete it still points at the file. The change reaches disk in onDetach.
                    if(file.delete()){
                        selectedData.setLocalfile("");
                        Toast.makeText(getContext(), selectedData.getName()+" Berhasil di delete", Toast.LENGTH_LONG).show();
                    }
                }
            }
            // Reset after the action, which is safe because acttionDownload reads selectedPos
            // synchronously before this line.
            selectedPos = -1;
            return false;
        }
    };


    private void openFile(Peraturan data){

        try {
            File file = new File(data.getLocalfile());
            // The mime type comes from the local file name, so the viewer chosen matches the
            // format.
            String mimeType = Common.getMimeType(data.getLocalfile());
            Intent intent = new Intent();
            intent.setAction(android.content.Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(file), mimeType);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            // When no app can view the file, the user is sent to a store or web page for a viewer
            // app.
            Common.openMarketOrWEB(getContext(), "cn.wps.moffice_eng");
        }
    }

    //Action method for download peraturan
    private void acttionDownload(){

        // The row view is needed for its DownloadProgressView, and the record supplies the remote
        // address.
        View view = Common.getViewByPosition(selectedPos, listview);
        Peraturan selectedData = User.instance().getPeraturanByFileName(fileuri);

        // Nothing happens when either one is missing or the record has no remote file.
        if(view!=null && selectedData!=null && !TextUtils.isEmpty(selectedData.getFile())) {

            //set file name
            int index = selectedData.getFile().lastIndexOf("/");
            String filename = "file";
            if (index > -1) {
                filename = selectedData.getFile().substring(index + 1, selectedData.getFile().length());
            }


            DownloadManager downloadManager = (DownloadManager) getContext().getSystemService(Context.DOWNLOAD_SERVICE);
            DownloadManager.Request request = new DownloadManager.Request(
                    Uri.parse(selectedData.getFile()));
            request.setTitle(selectedData.getName());
            request.setDescription(selectedData.getAbout());
            // A notification shows on completion, and the file goes into the app's external files
            // folder under that name.
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            request.setDestinationInExternalFilesDir(getContext(), null, filename);
            request.allowScanningByMediaScanner();
            // The id from enqueue lets the row's progress view follow this download.
            long downloadID = downloadManager.enqueue(request);
            DownloadProgressView downloadProgressView = (DownloadProgressView) view.findViewById(R.id.downloadProgressView);
            downloadProgressView.show(downloadID, new DownloadProgressView.DownloadStatusListener() {
                @Override
                public void downloadFailed(int reason) {
                    Toast.makeText(getContext(), "Download Failed", Toast.LENGTH_LONG).show();
                }

                @Override
                public void downloadSuccessful(String uriLocal) {
                    Toast.makeText(getContext(), "Download Successful", Toast.LENGTH_LONG).show();
                    // The path is kept only in memory until onDetach saves the list.
                    selectedData.setLocalfile(uriLocal);
                }

                @Override
                public void downloadCancelled() {
                    Toast.makeText(getContext(), "Download Cancelled", Toast.LENGTH_LONG).show();
                }
            });
        }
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
        // Saves the list so local paths set by downloads or deletes are kept.
        User.instance().saveLocalPeraturans(getContext());
        mListener = null;
    }

    @Override
    public int onHttpResponse(Parser parser) {

        // The reply and the error callbacks both end in renderView, so the progress view goes away
        // and either the cached data or the no-data view appears.
        renderView();

        return 0;
    }

    @Override public void onHttpImage(Bitmap bitmap, Object bitmapObj){

    }

    @Override
    public void onError(Parser parser) {

        renderView();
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
