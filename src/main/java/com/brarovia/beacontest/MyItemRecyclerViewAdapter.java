/*
 * Adapter that shows each HexDumpData as a description/value row inflated through
 * FragmentFwmmDumpBinding. It keeps the list passed to the constructor rather than a copy, and
 * reads it by position on each bind. Power intercept rows are colored by their value; all other
 * rows get default colors.
 */
package com.brarovia.beacontest;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brarovia.beacontest.databinding.FragmentFwmmDumpBinding;
import com.brarovia.radiointerface.HexDumpData;

import java.util.ArrayList;

/**
 * {@link RecyclerView.Adapter} that displays a list of {@link HexDumpData}.
 */
public class MyItemRecyclerViewAdapter
    extends RecyclerView.Adapter<MyItemRecyclerViewAdapter.ViewHolder>
{

    /**
     * The same list object the caller passed in; its size drives getItemCount.
     */
    private final ArrayList<HexDumpData> mValues;

    public MyItemRecyclerViewAdapter (ArrayList<HexDumpData> items)
    {
        mValues = items;
    }

    @Override
    public ViewHolder onCreateViewHolder (ViewGroup parent, int viewType)
    {

        return new ViewHolder (FragmentFwmmDumpBinding.inflate (
            LayoutInflater.from (parent.getContext()), parent, false));
    }

    @Override
    public void onBindViewHolder
        (final ViewHolder holder, int position)
    {
        // Kept on the holder so the color checks below use this row's item.
        holder.mItem = mValues.get (position);
        holder.mDescription.setText (mValues.get (position).desc);
        holder.mValue.setText (mValues.get (position).value.toString());

        // power intercept values of 30 or 15 are shown in red, any other
        //  power intercept value in green
        if (holder.mItem.desc.equals ("406 Power Intercept")
            || holder.mItem.desc.equals ("121 Power Intercept")
            || holder.mItem.desc.equals ("243 Power Intercept")
            || holder.mItem.desc.equals ("AIS Power Intercept")
            || holder.mItem.desc.equals ("Detector Power Intercept"))
        {
            // These five descriptions need a Float value, or the cast fails.
            float value = (Float)holder.mItem.value;
            // Exact float equality, so 30.0 turns red while 29.9 turns green.
            if ((value == 30.0f) || (value == 15.0f))
            {
                // 0xB3 in the default value color gives white at about 70% opacity.
                holder.mValue.setTextColor (Color.RED);
                holder.mDescription.setTextColor (Color.RED);
            }
            else
            {
                holder.mValue.setTextColor (Color.GREEN);
                holder.mDescription.setTextColor (Color.GREEN);
            }
        }
        // all other values use the default white text colors
        else
        {
            // Every branch sets both colors because holders are reused, and a row would otherwise
            // keep a previous row's color.
            holder.mValue.setTextColor (0xB3FFFFFF);
            holder.mDescription.setTextColor (Color.WHITE);
        }
    }

    @Override
    public int getItemCount()
    {
        return mValues.size();
    }

    public static class ViewHolder
        extends RecyclerView.ViewHolder
    {
        public final TextView mDescription;
        public final TextView mValue;
        /**
         * Replaced on every bind; null until the first bind.
         */
        public HexDumpData mItem;

        public ViewHolder (FragmentFwmmDumpBinding binding)
        {
            super (binding.getRoot());
            mDescription = binding.description;
            mValue = binding.value;
        }
    }
}
