/*
 * Lists the stored transceivers and lets the user add one. The view step builds a vertical list
 * backed by TransceiverListAdapter and an add button that opens EditTransceiverDialog through the
 * parent fragment manager. Once the activity is created, the fragment takes the
 * TransceiverViewModel scoped to the activity and observes its transceiver list, handing each new
 * list to the adapter for the life of the view.
 */
package com.brarovia.Gmdss;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brarovia.Gmdss.Database.TransceiverViewModel;
import com.brarovia.Gmdss.Ships.EditTransceiverDialog;
import com.brarovia.beacontest.R;

public class GmdssChooseTransceiverFragment extends Fragment {

    /**
     * Also the tag under which the add dialog is shown.
     */
    private static final String TAG = "GmdssSetupRecyclerViewFragment";
    private TransceiverViewModel mTransceiverViewModel;
    private RecyclerView mRecyclerView;
    private TransceiverListAdapter mAdapter;
    private Button addTransceiverButton;
    private LinearLayoutManager mLayoutManager;

    public static GmdssChooseTransceiverFragment newInstance() {
        return new GmdssChooseTransceiverFragment();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(
                R.layout.fragment_gmdss_choose_transciever, container, false);

        addTransceiverButton = (Button) rootView.findViewById(R.id.gmdss_add_transceiver_button);
        addTransceiverButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //open the dialog to add a transceiver
                DialogFragment setRegionFragment = new EditTransceiverDialog();
                setRegionFragment.show(getParentFragmentManager(), TAG);
            }
        });

        mRecyclerView = rootView.findViewById(R.id.gmdss_setup_activity_recycler_view);
        // Fixed size lets the list skip re-measuring itself when the adapter contents change.
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);

        // Created here, before onActivityCreated attaches the observer that feeds it.
        mAdapter = new TransceiverListAdapter(getActivity(), this);
        mRecyclerView.setAdapter(mAdapter);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.setHasOptionsMenu(true);

        // Scoped to the activity, so other fragments of the same activity get the same instance
        // and data.
        mTransceiverViewModel = new ViewModelProvider(requireActivity()).get(TransceiverViewModel.class);
        // Bound to the view lifecycle, so the observer is dropped when the view is destroyed and a
        // recreated view gets a fresh one instead of two feeding one adapter.
        mTransceiverViewModel.getAllTransceivers().observe(getViewLifecycleOwner(),
                newTranscievers -> {
                    mAdapter.setTransceivers(newTranscievers);
                }
        );
    }
}
