/*
 * List adapter for the peraturan entries held by the User singleton; count, item and rows all read
 * User.instance().getPeraturans() rather than the ArrayAdapter's own list. Each row shows the name
 * as title, the about text as description, and a round icon with the upper-cased first letter of
 * the name.
 */
package com.tordevo.mettingapps.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.tordevo.mettingapps.R;
import com.tordevo.mettingapps.model.Peraturan;
import com.tordevo.mettingapps.model.User;

import java.util.Random;

public class PeraturanAdapter extends ArrayAdapter {
    /**
     * Eight opaque ARGB colours, the same set the other list adapters use.
     */
    private final int[] ColorBg= {0xFFF16364,0xFFF58559,0xFFF9A43E,0xFFE4C62E,0xFF67BF74,0xFF59A2BE,0xFF2093CD,0xFFAD62A7};

    public PeraturanAdapter(@NonNull Context context, int resource) {
        super(context, resource);
    }

    @Override
    public int getCount() {
        return User.instance().getPeraturans().size();
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = View.inflate(getContext(), R.layout.item_peraturan_view, null);
        // Skips binding when the list is empty; position must lie within getCount.
        if(getCount()>0){
            Peraturan p = User.instance().getPeraturans().get(position);
            if(p!=null){

                Random rnd = new Random();
                // Picked again on every bind, so a row's colour is not stable across scrolls.
                int color = rnd.nextInt(ColorBg.length);

                ((TextView)convertView.findViewById(R.id.title)).setText(p.getName());
                ((TextView)convertView.findViewById(R.id.desc)).setText(p.getAbout());


                ImageView icon = (ImageView)convertView.findViewById(R.id.imageIcon);
                // An empty name makes substring(0,1) throw.
                TextDrawable drawable = TextDrawable.builder()
                        .buildRound(p.getName().substring(0,1).toUpperCase(), ColorBg[color]);
                icon.setImageDrawable(drawable);



            }
        }
        return convertView;
    }

    @Nullable
    @Override
    public Object getItem(int position) {
        return User.instance().getPeraturans().get(position);
    }
}
