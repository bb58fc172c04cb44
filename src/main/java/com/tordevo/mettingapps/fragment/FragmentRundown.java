/*
 * Event list whose taps open DetailRundownActivity; listing and fetching come from
 * EventListFragment.
 */
package com.tordevo.mettingapps.fragment;

import android.net.Uri;

import com.tordevo.mettingapps.DetailRundownActivity;

/**
 * The user's events; a tap opens the event's rundown.
 */
public class FragmentRundown extends EventListFragment {

    /**
     * Both parameters are ignored; each call returns a fresh fragment with no arguments.
     */
    public static FragmentRundown newInstance(String param1, String param2) {
        return new FragmentRundown();
    }

    @Override
    protected Class<?> detailActivity() {
        return DetailRundownActivity.class;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
