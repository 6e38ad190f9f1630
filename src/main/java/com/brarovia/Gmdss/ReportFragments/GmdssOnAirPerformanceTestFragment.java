/*
 * Shows three on-air performance check questions (ids 11, 12 and 13) as spinners that offer the
 * same option list, loading saved answers from the database and saving each change the user makes.
 * The BiMap links each spinner's view id to its question id, so it is read forward when saving and
 * inverted when restoring. Saved answers are restored by selecting the matching option and storing
 * the TestQuestion row in the spinner's tag, which the selection listener then reuses when it
 * saves. The viewLoaded flag is false from onCreateView until onViewCreated, and the listener
 * saves nothing while it is false. Each resume shows the spinners and a VTS warning dialog whose
 * cancel button returns to the summary page.
 */
package com.brarovia.Gmdss.ReportFragments;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.google.common.collect.BiMap;
import com.google.common.collect.HashBiMap;
import com.brarovia.Gmdss.Database.TestDetailsViewModel;
import com.brarovia.Gmdss.Database.TestQuestion;
import com.brarovia.Gmdss.Database.TestQuestionViewModel;
import com.brarovia.Gmdss.GmdssBaseTestFragment;
import com.brarovia.Gmdss.GmdssTestActivity;
import com.brarovia.Gmdss.Tests.TestManager;
import com.brarovia.beacontest.R;
import com.brarovia.beacontest.databinding.FragmentGmdssOnAirPerformanceTestBinding;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class GmdssOnAirPerformanceTestFragment extends GmdssBaseTestFragment  {
    private FragmentGmdssOnAirPerformanceTestBinding binding;
    private String TAG = "GmdssOnAirPerformanceTestFragment";
    /**
     * One-to-one map, so the inverse lookup during restore is unambiguous; Guava's HashBiMap
     * rejects putting a second key with an existing value.
     */
    BiMap<Integer, Integer> viewIdToQuestionId = HashBiMap.create();
    String mTestId;
    List<String>okNaOptions;
    String mTestDetailsId;
    TestQuestionViewModel testQuestionViewModel;
    boolean viewLoaded;
    /**
     * Static and single-threaded, so saves from every instance run off the main thread, one at a
     * time, in the order they were submitted.
     */
    private static final ExecutorService SAVE_EXECUTOR = Executors.newSingleThreadExecutor();


    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        binding = FragmentGmdssOnAirPerformanceTestBinding.inflate(inflater, container, false);
        mTestId = getArguments().getString(GmdssTestActivity.EXTRA_TEST_ID);
        viewIdToQuestionId.put(binding.gmdssOnAirPerformanceCheckReceptionPerformanceSpinner.getId(), 11);
        viewIdToQuestionId.put(binding.gmdssOnAirPerformanceConfirmReceptionOfOwnSignalFromOtherShipSpinner.getId(), 12);
        viewIdToQuestionId.put(binding.gmdssOnAirPerformancePollingVtsSpinner.getId(), 13);
        viewLoaded = false;

        // The details id comes from an activity-scoped view model and is null until the first
        // emission, so a question built before then carries a null details id.
        new ViewModelProvider(requireActivity()).get(TestDetailsViewModel.class).getTestDetailsId(mTestId)
                .observe(getViewLifecycleOwner(), testDetailsId -> {
                    mTestDetailsId = testDetailsId;

                });
        AdapterView.OnItemSelectedListener onItemSelectedListener = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {
                // Skips selection events that arrive before onViewCreated sets the flag, so they
                // are not written back to the database.
                if(!viewLoaded){
                    return;
                }
                TestQuestion testQuestion = new TestQuestion();
                testQuestion.setQuestionId(viewIdToQuestionId.get(adapterView.getId()));
                testQuestion.setTestDetailsId(mTestDetailsId);
                // A tag set by the database observer wins over the fresh object built above, so
                // the stored row is updated and the question id and details id set just before are
                // discarded.
                if(adapterView.getTag() != null){
                    testQuestion = (TestQuestion) adapterView.getTag();
                }
                // An empty option is stored as null; any other option is stored as its displayed
                // text, not the lower-cased copy used in the test.
                testQuestion.setValue(adapterView.getSelectedItem().toString().toLowerCase().equals("") ? null : adapterView.getSelectedItem().toString());
                updateTestQuestion(testQuestion);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        };

        // Every spinner gets its own adapter built from the same option array and shares the one
        // listener, which tells spinners apart by view id.
        for(Map.Entry<Integer,Integer> entry : viewIdToQuestionId.entrySet()){
            // Apply the adapter to the spinner
            ArrayAdapter<CharSequence> adapter;
            adapter = ArrayAdapter.createFromResource(requireContext(),
                    R.array.ok_or_na_on_air, android.R.layout.simple_spinner_item);
            adapter.setDropDownViewResource(R.layout.dark_text_spinner_item);
            ((Spinner)binding.getRoot().findViewById(entry.getKey())).setAdapter(adapter);
            ((Spinner)binding.getRoot().findViewById(entry.getKey())).setOnItemSelectedListener(onItemSelectedListener);
        }

        binding.backToSummayScreen.setOnClickListener(view -> {
            // Posts status 1 to the shared TestManager before navigating back to the summary page.
            TestManager.getInstance().getTestStatus().postValue(1);
            ( (GmdssTestActivity)  requireActivity() ).goToTestSummaryPage();
        });

        // Kept as a list so the restore code can map a stored value to a spinner position with
        // indexOf.
        okNaOptions = Arrays.asList(getResources().getStringArray(R.array.ok_or_na_on_air));

        // Scoped to this fragment, unlike the activity-scoped details view model above.
        testQuestionViewModel = new ViewModelProvider(this)
                .get(TestQuestionViewModel.class);
        testQuestionViewModel.getTestQuestions(mTestId)
                .observe(getViewLifecycleOwner(), testQuestions -> {
                    for(TestQuestion testQuestion : testQuestions){
                        int questionId = testQuestion.getQuestionId();
                        Integer viewId = viewIdToQuestionId.inverse().get(questionId);
                        // A stored value missing from the option list, including a null value,
                        // falls back to position 0; for example, a value of "X" that is not in the
                        // array selects the first option.
                        Integer listItemIndex = okNaOptions.indexOf(testQuestion.getValue());
                        if(listItemIndex == -1){
                            listItemIndex = 0;
                        }
                        // Questions with no mapped spinner are skipped, so only ids 11, 12 and 13
                        // reach the switch.
                        if(viewId != null){
                            switch (questionId){
                                case 11:
                                    binding.gmdssOnAirPerformanceCheckReceptionPerformanceSpinner.setSelection(listItemIndex);
                                    // The tag holds the database row so the next user selection
                                    // updates that row instead of building a new one.
                                    binding.gmdssOnAirPerformanceCheckReceptionPerformanceSpinner.setTag(testQuestion);
                                    break;
                                case 12:
                                    binding.gmdssOnAirPerformanceConfirmReceptionOfOwnSignalFromOtherShipSpinner.setSelection(listItemIndex);
                                    binding.gmdssOnAirPerformanceConfirmReceptionOfOwnSignalFromOtherShipSpinner.setTag(testQuestion);
                                    break;
                                case 13:
                                    binding.gmdssOnAirPerformancePollingVtsSpinner.setSelection(listItemIndex);
                                    binding.gmdssOnAirPerformancePollingVtsSpinner.setTag(testQuestion);
                                    break;
                            }
                        }

                    }
                });
        return binding.getRoot();
    }

    private void updateTestQuestion(TestQuestion testQuestion){
        SAVE_EXECUTOR.execute(() -> testQuestionViewModel.updateTestQuestion(testQuestion));
    }

    @Override
    public void onResume(){
        super.onResume();
        // Runs on every resume, so the warning dialog appears again each time the fragment comes
        // back to the foreground.
        showSpinnerOptions();
    }

    @Override
    public void onPause(){
        super.onPause();
    }

    private void showSpinnerOptions(){
        // Hides the text rows and support layout and shows only the spinners as the input method.
        binding.supportLayout.setVisibility(View.GONE);
        binding.gmdssOnAirPerformanceConfirmReceptionOfOwnSignalFromOtherShipvts.setVisibility(View.GONE);
        binding.gmdssOnAirPerformanceCheckReceptionPerformance.setVisibility(View.GONE);
        binding.gmdssOnAirPerformancePollingByVtsshoreInstallation.setVisibility(View.GONE);
        binding.gmdssOnAirPerformanceCheckReceptionPerformanceSpinner.setVisibility(View.VISIBLE);
        binding.gmdssOnAirPerformanceConfirmReceptionOfOwnSignalFromOtherShipSpinner.setVisibility(View.VISIBLE);
        binding.gmdssOnAirPerformancePollingVtsSpinner.setVisibility(View.VISIBLE);
        showVtsWarningDialog();
    }

    private void showVtsWarningDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(R.string.on_air_test_vts_dialog_title);
        TextView dialogText = new TextView(getContext());
        dialogText.setText(R.string.on_air_test_vts_dialog_summary);
        dialogText.setPadding(10, 10, 0, 10);
        dialogText.setTextSize(20);
        builder.setView(dialogText);

        // A null listener makes the positive button only dismiss the dialog, leaving the user on
        // this page.
        builder.setPositiveButton(R.string.on_air_test_vts_dialog_positive_button, null);
        // Cancelling returns to the summary page and posts status 1, the same outcome as the back
        // button.
        builder.setNegativeButton(R.string.progress_cancel_button_text, (dialogInterface, i) -> {
            ((GmdssTestActivity)requireActivity()).goToTestSummaryPage();
            TestManager.getInstance().getTestStatus().postValue(1);
        });
        AlertDialog dialog = builder.create();
        // Display the alert dialog on interface
        dialog.show();
    }

    /**
     * Writes the value to the text view and saves it under question id 12 through the shared save
     * executor.
     */
    private void setCheckReceptionPerformaceValue(String val){
        binding.gmdssOnAirPerformanceCheckReceptionPerformance.setText(val);
        TestQuestion testQuestion = new TestQuestion();
        testQuestion.setQuestionId(12);
        testQuestion.setTestDetailsId(mTestDetailsId);
        testQuestion.setValue(val);
        updateTestQuestion(testQuestion);
    }


    /**
     * Writes the value to the text view and saves it under question id 13.
     */
    private void setConfirmReceptionValue(String val){
        binding.gmdssOnAirPerformanceConfirmReceptionOfOwnSignalFromOtherShipvts.setText(val);
        TestQuestion testQuestion = new TestQuestion();
        testQuestion.setQuestionId(13);
        testQuestion.setTestDetailsId(mTestDetailsId);
        testQuestion.setValue(val);
        updateTestQuestion(testQuestion);
    }


    /**
     * Always displays "N/A", whatever the value, while saving the passed value under question id
     * 14.
     */
    private void setPollingValue(String val){
        binding.gmdssOnAirPerformancePollingByVtsshoreInstallation.setText("N/A");
        TestQuestion testQuestion = new TestQuestion();
        testQuestion.setQuestionId(14);
        testQuestion.setTestDetailsId(mTestDetailsId);
        testQuestion.setValue(val);
        updateTestQuestion(testQuestion);
    }

    @Override
    public String getTestLabel() {
        return "Check On Air Performance";
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Selection events are handled only from this point on.
        viewLoaded = true;
    }

    @Override
    public Integer getSpinnerEntries() {
        // Returns null, so this page offers no spinner entries to the base class.
        return null;
    }

    @Override
    public void onGoPressed(String _spinner_selected) {

    }

}
