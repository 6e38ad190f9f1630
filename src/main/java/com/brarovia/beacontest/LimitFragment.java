/*
 * Shows a list of limits by attaching a LimitConfigAdapter to the limit_list view, once in
 * onViewCreated and again each time updateLimitAdapter swaps the adapter.
 */
package com.brarovia.beacontest;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.brarovia.limit.Limit;

public class LimitFragment extends Fragment
{
    LimitConfigAdapter limitAdapter;
    Limit.LimitType limitType;

    /**
     * Used when the framework recreates the fragment; the adapter then stays null until
     * updateLimitAdapter is called.
     */
    public LimitFragment ()
    {
    }

    public LimitFragment (LimitConfigAdapter adapter, Limit.LimitType limitType )
    {
        limitAdapter = adapter;
        this.limitType = limitType;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup containter, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_limit_406, containter, false);
    }

    public void updateLimitAdapter (LimitConfigAdapter adapter)
    {
        limitAdapter = adapter;

        // getView returns null before onCreateView has returned, so call this only once the view
        // exists.
        ListView listView = getView().findViewById(R.id.limit_list);
        listView.setAdapter(limitAdapter);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        ListView listView = getView().findViewById(R.id.limit_list);
        listView.setAdapter(limitAdapter);
    }
}
