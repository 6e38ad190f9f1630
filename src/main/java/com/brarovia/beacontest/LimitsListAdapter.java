/*
 * Supplies a RecyclerView with five fixed limit section names and passes the text of a tapped row
 * to a Callback. The constructor fills the list through setLimitSections, and onBindViewHolder
 * writes each name into its holder. Each holder keeps the callback that was set when the holder
 * was created, so setOnClickCallback must be called before the holders are created for taps to
 * reach it.
 */
package com.brarovia.beacontest;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class LimitsListAdapter extends RecyclerView.Adapter<LimitsListAdapter.LimitViewHolder> {

    /**
     * Handed to each view holder when onCreateViewHolder creates it; setting a new callback later
     * does not update holders that already exist.
     */
    Callback mCallback;
    public void setOnClickCallback(Callback callback) {
        mCallback = callback;
    }

    /**
     * Receives the section name exactly as it is shown, for example "121.5MHz" or "406MHz - Second
     * Gen".
     */
    public interface Callback {
        public void changeLimitFragment(String limitSection);
    }

    private final LayoutInflater mInflater;
    private final List<String> mLimitSections;
    private final Context mContext;

    LimitsListAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
        mContext = context;
        mLimitSections = new ArrayList<>();
        setLimitSections();
    }

    /**
     * Clears the list first, so repeated calls keep exactly five entries, then notifies the
     * RecyclerView so it redraws them.
     */
    void setLimitSections() {
        mLimitSections.clear();
        mLimitSections.add("406MHz");
        mLimitSections.add("406MHz - Second Gen");
        mLimitSections.add("121.5MHz");
        mLimitSections.add("243MHz");
        mLimitSections.add("AIS");
        notifyDataSetChanged();
    }


    @Override
    public LimitViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With the parent given, the layout parameters of the item's root element are applied when it
        // is inflated.
        View itemView = mInflater.inflate(R.layout.limit_type_item, parent,false);
        return new LimitViewHolder(itemView, mCallback);
    }

    @Override
    public void onBindViewHolder(LimitViewHolder holder, int position) {
        String limitSection = mLimitSections.get(position);

        holder.LimitNameTextView.setText(limitSection);
    }



    @Override
    public int getItemCount() {
        if (mLimitSections != null)
            return mLimitSections.size();
        else return 0;
    }

    /**
     * Listens for clicks on the whole item view, not just on its title text.
     */
    static class LimitViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        final TextView LimitNameTextView;
        Callback mCallback;

        public LimitViewHolder(View v, Callback cb) {
            super(v);
            mCallback = cb;

            v.setOnClickListener(this);

            ViewParent p = v.getParent();
            if (p != null)
                p.requestDisallowInterceptTouchEvent(true);

            LimitNameTextView = v.findViewById(R.id.limit_type_item_title);
        }

        /**
         * Sends the row's displayed text rather than its position, so the receiver must match the
         * strings set in setLimitSections.
         */
        @Override
        public void onClick(View v) {
             // Pass the selection to our local dispatcher
            mCallback.changeLimitFragment(LimitNameTextView.getText().toString());
        }
    }
}
