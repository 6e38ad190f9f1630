/*
 * Builds the home screen, which shows the next test name and the selected transceiver, and sends
 * button taps either to other pages of the hosting GmdssHomeActivity or to separate activities.
 * The selected transceiver id is read from default shared preferences and feeds two LiveData
 * queries. One returns existing test names; their highest numeric suffix plus one becomes
 * testNumber. The other returns the transceiver and keeps mTransceiver current. updatePreferences
 * joins the stored base name and testNumber into the displayed name, and the add-test button
 * passes that text with the transceiver's id and type to GmdssTestActivity.
 */
package com.brarovia.Gmdss;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.brarovia.Gmdss.Database.TestViewModel;
import com.brarovia.Gmdss.Database.Transceiver;
import com.brarovia.Gmdss.Database.TransceiverViewModel;
import com.brarovia.beacontest.CommonSettingsActivity;
import com.brarovia.beacontest.GmdssSettingsActivity;
import com.brarovia.beacontest.R;
import com.brarovia.beacontest.databinding.FragmentGmdssHomeBinding;

import java.util.List;

public class GmdssHomeFragment extends Fragment implements EditPreferenceCallback {

    private static final String TAG = "GmdssHomeFragment";

    private FragmentGmdssHomeBinding binding;

    TextView mTestNameTextView;
    /**
     * Next suffix to show. It is set only by the name query observers and stays 0 until one of
     * them delivers.
     */
    int testNumber;
    /**
     * Kept as a field so UpdateTestNamePreference can detach its observer before it swaps in a
     * query for a new base name.
     */
    private LiveData<List<String>> nextTestNames;

    String prefTransceiverId;

    /**
     * Null until the transceiver observer delivers a match. The add-test button checks it before
     * starting a test.
     */
    Transceiver mTransceiver;

    Button addNewTestButton;


    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {

        binding = FragmentGmdssHomeBinding.inflate(inflater, container, false);
        final View root = binding.getRoot();
        mTestNameTextView = binding.gmdssActivityHomeDefaultTestNameSettingsValue;

        // Captured here because inside the anonymous listener below, this would refer to the
        // listener and not to the fragment.
        EditPreferenceCallback callback = this;
        LinearLayout defaultTestNameSettingsButton = root.findViewById(R.id.gmdss_activity_home_default_test_name_settings_button);
        defaultTestNameSettingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EditTestNameDialogFragment dialog = new EditTestNameDialogFragment();
                dialog.show(requireActivity().getSupportFragmentManager(), TAG);
                // The dialog reports a saved name through onUpdatedPreference, which re-runs the
                // name query.
                dialog.registerCallback(callback);
            }
        });

        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(requireContext());

        // Read only here. Both queries, and the re-query in UpdateTestNamePreference, use the id
        // as it was when the view was created; an empty string stands for no selection.
        prefTransceiverId = sharedPref.getString(getString(R.string.pref_key_selected_transceiver_id), "");
        LinearLayout transceiverSettingsButton = root.findViewById(R.id.gmdss_activity_home_transceiver_settings_button);
        transceiverSettingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Get the activity view pager and set the item to the transceiver settings page
                GmdssHomeActivity activity = (GmdssHomeActivity) requireActivity();
                activity.switchTo(2);
            }
        });

        binding.homeToolsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Get the activity view pager and set the item to the tools page
                GmdssHomeActivity activity = (GmdssHomeActivity) requireActivity();
                activity.switchTo(4);
            }
        });

        /*
         * Test button
         */
        addNewTestButton = root.findViewById(R.id.gmdss_add_new_test_button);
        addNewTestButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a transceiver there is no id or type to pass, so a toast is shown and no
                // test is started.
                if (mTransceiver != null) {
                    Intent intent = new Intent(requireActivity(), GmdssTestActivity.class);
                    // Passes the displayed text, so the test gets the suffixed name, for example
                    // "Test-3".
                    intent.putExtra(GmdssTestActivity.EXTRA_TEST_NAME, mTestNameTextView.getText().toString());
                    intent.putExtra(GmdssTestActivity.EXTRA_TRANSCEIVER_ID, mTransceiver.getTransceiverId());
                    intent.putExtra(GmdssTestActivity.EXTRA_TRANSCEIVER_TYPE, mTransceiver.getType());
                    requireActivity().startActivity(intent);
                }
                else {
                    Toast.makeText(requireActivity(), "Please select a transceiver", Toast.LENGTH_SHORT).show();
                }
            }
        });

        binding.homeSettingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(requireActivity(), GmdssSettingsActivity.class);
                startActivity(intent);
            }
        });


        // This default differs from the one updatePreferences uses for the same key, so the name
        // queried and the name displayed can differ when the key is unset.
        String defaultTestName = sharedPref.getString(getString(R.string.pref_gmdss_test_name_key),
                getString(R.string.pref_test_name_default));
        TestViewModel testViewModel = new ViewModelProvider(requireActivity()).get(TestViewModel.class);
        nextTestNames = testViewModel.getNextTestName(prefTransceiverId, defaultTestName);
        nextTestNames.observe(getViewLifecycleOwner(),
                nameValues -> {
                    // For stored names "Test-1" and "Test-4", parseTestNumber returns 4, so the
                    // screen shows "Test-5". An empty list gives 0 and so shows "Test-1".
                    testNumber = parseTestNumber(nameValues) + 1;
                    updatePreferences();
                });

        TransceiverViewModel transceiverViewModel = new ViewModelProvider(requireActivity()).get(TransceiverViewModel.class);

        transceiverViewModel.getTransceiver(prefTransceiverId).observe(getViewLifecycleOwner(), new Observer<Transceiver>() {
            @Override
            public void onChanged(Transceiver transceiver) {
                TextView transceiverTextView = root.findViewById(R.id.gmdss_activity_home_transceiver_settings_value);
                // A null result, such as when no stored transceiver matches the id, clears
                // mTransceiver so stale data can't be used for a new test.
                if (transceiver != null) {
                    mTransceiver = transceiver;
                    transceiverTextView.setText((transceiver.getMmsi() + " - " + transceiver.getShipName()));
                }
                else {
                    mTransceiver = null;
                    transceiverTextView.setText(R.string.choose_a_transceiver);
                }
            }
        });

        /*
         * Buttons
         */
        ImageButton TestListButton;
        TestListButton = root.findViewById(R.id.TestListButton);
        TestListButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Get the activity view pager and set the item to the test list page
                GmdssHomeActivity activity = (GmdssHomeActivity) requireActivity();
                activity.switchTo(3);
            }
        });

        ImageButton settingsButton;
        settingsButton = root.findViewById(R.id.home_settings_button);
        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), GmdssSettingsActivity.class);
                startActivity(intent);
            }
        });

        return root;
    }

    /**
     * Parses a list of names to determine the highest number used as a suffix after a '-'
     * @param nameValues The list of names to check in the database
     * @return The highest number found, or 0 if none is found
     */
    private int parseTestNumber(List<String> nameValues) {
        int number = 0;
        for (String nameValue : nameValues) {
            // Uses the last hyphen, so "A-B-12" yields "12". Null entries and names without a
            // hyphen are skipped.
            int index = nameValue == null ? -1 : nameValue.lastIndexOf('-');
            if (index != -1) {
                // A suffix that is not a number, such as "Test-x" or a trailing hyphen, makes
                // Integer.parseInt throw NumberFormatException, which is not caught here.
                int nameNumber = Integer.parseInt(nameValue.substring(index + 1, nameValue.length()));
                if (nameNumber > number) {
                    number = nameNumber;
                }
            }
        }
        return number;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the base name on each resume, so a name changed while the fragment was in the
        // background shows with the current testNumber.
        this.updatePreferences();
    }
    public void updatePreferences() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(requireContext());
        String testName = prefs.getString(getString(R.string.pref_gmdss_test_name_key),
                getString(R.string.pref_gmdss_test_name_default));
        prefs.getString(getString(R.string.pref_gmdss_tester_mmsi_key),
                getString(R.string.pref_tester_mmsi_default));
        // The displayed name is the base name, a hyphen and the number, which is the same shape
        // parseTestNumber reads back.
        mTestNameTextView.setText(testName + "-" + testNumber);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * The onUpdatedPreference method will be called when the user updates the test name
     * from the dialog, and calls a private update method to make the changes there since the
     * activity has the correct context
     */
    @Override
    public void onUpdatedPreference() {
        this.UpdateTestNamePreference();
    }

    /**
     * UpdateTestNamePreference looks up the next test number for the stored test name
     * and refreshes the displayed test name
     */
    private void UpdateTestNamePreference() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(requireContext());
        String defaultTestName = prefs.getString(getString(R.string.pref_gmdss_test_name_key),
                getString(R.string.pref_test_name_default));

        TestViewModel testViewModel = new ViewModelProvider(requireActivity()).get(TestViewModel.class);

        // Detaches the old query first. Otherwise results for the previous base name could keep
        // overwriting testNumber after the switch.
        nextTestNames.removeObservers(getViewLifecycleOwner());
        nextTestNames = testViewModel.getNextTestName(prefTransceiverId, defaultTestName);
        nextTestNames.observe(getViewLifecycleOwner(),
                nameValues -> {
                    testNumber = parseTestNumber(nameValues) + 1;
                    updatePreferences();
                });
    }
}
