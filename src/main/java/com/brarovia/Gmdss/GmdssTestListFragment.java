/*
 * Lists the tests stored for the transceiver selected in shared preferences, in a vertical
 * RecyclerView. The test query replaces the adapter's data on each change and switches between the
 * list and a no-tests message when the list is empty. A second query on the same transceiver id
 * sets the action bar title to that transceiver's MMSI, or to a generic title when there is no
 * match. Both view models come from the activity, so this fragment shares their instances with the
 * other fragments that use it.
 */
package com.brarovia.Gmdss;

import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.brarovia.Gmdss.Database.TestViewModel;
import com.brarovia.Gmdss.Database.TransceiverViewModel;
import com.brarovia.beacontest.R;
import com.brarovia.beacontest.databinding.FragmentGmdssTestListBinding;

public class GmdssTestListFragment extends Fragment {
    private static final String TAG = "GmdssSetupRecyclerViewFragment";

    FragmentGmdssTestListBinding binding;

    private String mTransceiverId;

    /**
     * Inflates the view and shows the title in the action bar
     * @return the created view
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout based on the layout file
        binding = FragmentGmdssTestListBinding.inflate(inflater, container, false);
        final ConstraintLayout root = binding.getRoot();

        // Ensures that the title will persist
        requireActivity().getActionBar().setDisplayShowTitleEnabled(true);
        requireActivity().getActionBar().setDisplayShowCustomEnabled(true);
        Drawable d = getResources().getDrawable(R.drawable.action_bar_background);
        requireActivity().getActionBar().setBackgroundDrawable(d);


        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(requireContext());
        // An empty string, meaning no selection, is still passed to both queries, and the title
        // then falls back to "Tests".
        mTransceiverId = sharedPref.getString(getString(R.string.pref_key_selected_transceiver_id), "");

        TestListAdapter adapter = new TestListAdapter(requireActivity());

        // Must run after mTransceiverId is read, because the title query uses it.
        setTestTitle();

        binding.gmdssTestListRecyclerView.setAdapter(adapter);
        // Tells the RecyclerView that changes to its contents do not change its own size, so
        // adapter updates need not relayout the parent.
        binding.gmdssTestListRecyclerView.setHasFixedSize(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(),
                LinearLayoutManager.VERTICAL, false);
        binding.gmdssTestListRecyclerView.setLayoutManager(layoutManager);

        TestViewModel testViewModel = new ViewModelProvider(requireActivity()).get(TestViewModel.class);
        testViewModel.getTestsForTransceiver(mTransceiverId).observe(getViewLifecycleOwner(), testList -> {

            // Only one of the message and the list is visible at a time, so an empty result never
            // shows a blank list.
            if (testList.isEmpty()) {
                binding.noTestsFoundText.setVisibility(View.VISIBLE);
                binding.gmdssTestListRecyclerView.setVisibility(View.GONE);
            }
            else {
                binding.noTestsFoundText.setVisibility(View.GONE);
                binding.gmdssTestListRecyclerView.setVisibility(View.VISIBLE);
            }

            // Passed even when empty, so the adapter gets the current result on every change.
            adapter.setTests(testList);

        });

        return root;
    }

    /**
     * Sets the action bar title based on the selected transceiver
     */
    private void setTestTitle() {
        TransceiverViewModel transceiverViewModel = new ViewModelProvider(requireActivity()).get(TransceiverViewModel.class);
        // Observed for the view's lifetime, so the title follows later changes to the stored
        // transceiver.
        transceiverViewModel.getTransceiver(mTransceiverId).observe(getViewLifecycleOwner(), transceiver -> {
            if (null != transceiver) {
                requireActivity().getActionBar().setTitle(transceiver.getMmsi() + " - Tests");
            }
            else {
                requireActivity().getActionBar().setTitle("Tests");
            }
        });
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }
}
