/*
 * Binds the rundowns held by the User singleton to a RecyclerView. Each card shows one date, and
 * beneath it one inflated row per rundown entry with its time and name. The count and each item
 * are read straight from User.instance(), so that list must not change without the adapter being
 * notified.
 */
package com.tordevo.mettingapps.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordevo.mettingapps.R;
import com.tordevo.mettingapps.model.DetailRundown;
import com.tordevo.mettingapps.model.Rundown;
import com.tordevo.mettingapps.model.User;

public class DetailRundownAdapter extends RecyclerView.Adapter<DetailRundownAdapter.ViewHolder> {
    /**
     * Used to inflate the inner rows in onBindViewHolder.
     */
    Context context;
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from (parent.getContext ()).inflate (R.layout.item_detail_rundown_view, parent, false);
        ViewHolder vh = new ViewHolder (v, viewType);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        DetailRundown data = User.instance().getRundowns().get(position);
        if(data!=null){
            holder.date.setText(data.getDate());
            // Holders are reused, so rows from the previous binding are removed before new ones
            // are added; without this they would pile up.
            holder.rundownView.removeAllViews();
            View convertView = null;
            // Null entries are skipped, so a card can show fewer rows than this size.
            int size = data.getData().size();
            for(int i=0;i<size;i++){
                Rundown rundown = data.getData().get(i);
                if(rundown!=null){
                    // Inflated with the container as parent but not attached, so its layout params
                    // suit a LinearLayout and addView attaches it exactly once.
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_rundown_view, holder.rundownView, false);
                    TextView time = ((TextView)convertView.findViewById(R.id.time));
                    time.setText(rundown.getTime());

                    TextView text = (TextView) convertView.findViewById(R.id.name);
                    text.setText(rundown.getName());
                    holder.rundownView.addView(convertView);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return User.instance().getRundowns().size();
    }

    public DetailRundownAdapter(Context context) {
        this.context = context;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView date;
        public LinearLayout rundownView;
        public ViewHolder(View view,int viewType) {
            super(view);
            date = (TextView)view.findViewById(R.id.date);
            rundownView = (LinearLayout) view.findViewById(R.id.rundown_view);
        }
    }


}
