/*
 * Turns a dump byte array into a list of HexDumpData items and shows them in a RecyclerView. The
 * bytes travel in the fragment's arguments bundle, set by newInstance, so they are available again
 * after the fragment is recreated. onCreate parses them and onCreateView hands the resulting list
 * to the adapter.
 */
package com.brarovia.beacontest;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brarovia.radiointerface.HexDumpData;

import java.util.ArrayList;

/**
 * A fragment representing a list of Items.
 */
public class FwmmDumpFragment extends Fragment {

    private static final String ARG_FWMM_DUMP_DATA = "fwmm-dump-items-data";
    private ArrayList<HexDumpData> items;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public FwmmDumpFragment() {
    }

    public static FwmmDumpFragment newInstance(byte[] fwmm_dump_data) {
        FwmmDumpFragment fragment = new FwmmDumpFragment();
        Bundle args = new Bundle();

        // Stored in the arguments rather than in a field, so the framework keeps them when it
        // rebuilds the fragment.
        args.putByteArray(ARG_FWMM_DUMP_DATA, fwmm_dump_data);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null)
        {
            byte[] fwmm_dump_data = getArguments().getByteArray(ARG_FWMM_DUMP_DATA);

            items = new ArrayList<HexDumpData>();

            // Null or zero-length data leaves the empty list in place, so the view shows no rows
            // instead of parsing nothing.
            if (fwmm_dump_data != null && fwmm_dump_data.length != 0)
            {
                items = HexDumpData.getDataMapping(fwmm_dump_data);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fwmm_dump_list, container, false);

        // Set the adapter
        if (view instanceof RecyclerView) {
            Context context = view.getContext();
            RecyclerView recyclerView = (RecyclerView) view;

            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            recyclerView.setAdapter(new MyItemRecyclerViewAdapter(items));
        }

        return view;
    }
}
