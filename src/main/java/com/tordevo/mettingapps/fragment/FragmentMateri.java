/*
 * Event list whose taps open DetailMateriActivity; listing and fetching come from
 * EventListFragment.
 */
package com.tordevo.mettingapps.fragment;

import android.net.Uri;

import com.tordevo.mettingapps.DetailMateriActivity;

/**
 * The user's events; a tap opens the event's materials.
 */
public class FragmentMateri extends EventListFragment {

    /**
     * Both parameters are ignored; each call returns a fresh fragment with no arguments.
     */
    public static FragmentMateri newInstance(String param1, String param2) {
        return new FragmentMateri();
    }

    @Override
    protected Class<?> detailActivity() {
        return DetailMateriActivity.class;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
