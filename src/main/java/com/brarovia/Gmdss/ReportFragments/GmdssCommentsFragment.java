/*
 * Shows and edits two free-text values, remarks and EMI, for the test whose id comes in the
 * fragment arguments. Both values load through LiveData observers on a TestViewModel scoped to the
 * activity. Both are written back when the fragment pauses and when onWindowFocusChanged reports a
 * loss of focus.
 */
package com.brarovia.Gmdss.ReportFragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.brarovia.Gmdss.Database.TestViewModel;
import com.brarovia.Gmdss.GmdssTestActivity;
import com.brarovia.beacontest.databinding.FragmentGmdssCommentsBinding;

public class GmdssCommentsFragment extends Fragment implements IOnFocusListenable {
    private String mTestId;
    private FragmentGmdssCommentsBinding binding;
    private TestViewModel mTestViewModel;

    public GmdssCommentsFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // mTestId stays null when the fragment is created without arguments, and it is passed
            // as is to every load and save below.
            mTestId = getArguments().getString(GmdssTestActivity.EXTRA_TEST_ID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        binding = FragmentGmdssCommentsBinding.inflate(inflater, container, false);
        View root = binding.getRoot();

        binding.backToSummaryScreen.setOnClickListener(v -> {
            ((GmdssTestActivity) requireActivity()).goToTestSummaryPage();
        });

        // The provider is scoped to the activity, so this fragment shares one TestViewModel
        // instance with anything else in the same activity that asks for it.
        mTestViewModel = new ViewModelProvider(requireActivity()).get(TestViewModel.class);
        // Each emission replaces whatever text the field holds at that moment, not only the first
        // one.
        mTestViewModel.getTestRemarks(mTestId).observe(getViewLifecycleOwner(), testRemark -> {
            binding.remarksEditText.setText(testRemark);
        });
        mTestViewModel.getTestEmi(mTestId).observe(getViewLifecycleOwner(), emi -> {
            binding.emiEditText.setText(emi);
        });
        return root;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing happens whenever the fragment leaves the foreground, for example on the
        // back-to-summary click, so edits are saved without an explicit save button.
        mTestViewModel.saveTestRemarks(mTestId, binding.remarksEditText.getText().toString());
        mTestViewModel.saveTestEmi(mTestId, binding.emiEditText.getText().toString());
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Only delegates to the default handling.
        return super.onContextItemSelected(item);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Saves the same two values as onPause when focus is lost, so both paths can write
        // identical text one after the other.
        if (!hasFocus)
        {
            mTestViewModel.saveTestRemarks(mTestId, binding.remarksEditText.getText().toString());
            mTestViewModel.saveTestEmi(mTestId, binding.emiEditText.getText().toString());
        }
    }
}
