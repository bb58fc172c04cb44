/*
 * Static fragment that only inflates fragment_tentang; it fetches nothing and holds no state.
 */
package com.tordevo.mettingapps.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tordevo.mettingapps.R;

/**
 * Shows the app's about text.
 */
public class FragmentTentang extends Fragment {

    /**
     * Both parameters are ignored and no arguments bundle is set.
     */
    public static FragmentTentang newInstance(String param1, String param2) {
        return new FragmentTentang();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_tentang, container, false);
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
