package com.brarovia.beacontest;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.brarovia.beacontest.databinding.FragmentLimitRootBinding;

/**
 * First page of LimitConfigActivity: the list of limit types. Picking one opens its page.
 */
public class LimitRootFragment extends Fragment implements LimitsListAdapter.Callback {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FragmentLimitRootBinding binding = FragmentLimitRootBinding.inflate(inflater, container, false);
        LimitsListAdapter adapter = new LimitsListAdapter(requireContext());
        // Set before the list builds its rows, which copy the callback.
        adapter.setOnClickCallback(this);
        binding.limitsListRecyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        binding.limitsListRecyclerView.setAdapter(adapter);
        return binding.getRoot();
    }

    @Override
    public void changeLimitFragment(String limitSection) {
        // switchTo compares page keys by reference; the interned label is the SWITCH_LIMIT_*
        // constant of the same text.
        ((LimitConfigActivity) requireActivity()).switchTo(limitSection.intern());
    }
}
