/*
 * List adapter for the events held by the User singleton. getCount, getItem and getView all read
 * User.instance().getEvents() rather than the ArrayAdapter's own list, which stays empty. Each row
 * shows a round letter icon, the event name, date and place.
 */
package com.tordevo.mettingapps.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.tordevo.mettingapps.R;
import com.tordevo.mettingapps.model.Event;
import com.tordevo.mettingapps.model.User;

import java.util.Random;

public class EventAdapter extends ArrayAdapter {
    /**
     * Eight opaque ARGB colours; one is picked at random for each row's icon.
     */
    private final int[] ColorBg= {0xFFF16364,0xFFF58559,0xFFF9A43E,0xFFE4C62E,0xFF67BF74,0xFF59A2BE,0xFF2093CD,0xFFAD62A7};

    public EventAdapter(Context context, int resource) {
        super(context, resource);
    }

    @Override
    public int getCount() {
        return User.instance().getEvents().size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when one is given, else inflates a new one.
        if (convertView == null)
            convertView = View.inflate(getContext(), R.layout.item_acara_view, null);
        if(!User.instance().getEvents().isEmpty()){

            Event event = User.instance().getEvents().get(position);
            if(event!=null){
                // A new random index is drawn every time a row is bound, so an event's icon colour
                // can change when it scrolls back into view.
                Random rnd = new Random();
                int color = rnd.nextInt(ColorBg.length);
                ImageView icon = (ImageView)convertView.findViewById(R.id.imageIcon);
                // The icon letter is the name's first character, upper-cased; an empty name makes
                // substring throw.
                TextDrawable drawable = TextDrawable.builder()
                        .buildRound(event.getName().substring(0,1).toUpperCase(), ColorBg[color]);
                icon.setImageDrawable(drawable);


                // Stores the event id on the row view so it can be read back from the view.
                convertView.setTag(event.getEvent_id());
                ((TextView)convertView.findViewById(R.id.title)).setText(event.getName());
                ((TextView)convertView.findViewById(R.id.date)).setText(event.getDate());
                ((TextView)convertView.findViewById(R.id.lokasi)).setText(event.getPlace());
            }
        }

        return convertView;
    }

    @Nullable
    @Override
    public Object getItem(int position) {
        return User.instance().getEvents().get(position);
    }

}
