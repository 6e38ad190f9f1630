/*
 * A questionnaire of nine installation questions for one test. Questions 5 and 6 are text fields
 * and the rest are spinners. A BiMap links each layout view id to its question id, with the
 * forward direction used for saving and the inverse for loading. Saved answers are applied to the
 * views once, from the first non-empty emission of TestQuestionViewModel, and each view keeps its
 * loaded TestQuestion as its tag. Later spinner selections and text-field focus changes update
 * that question on a shared background executor. Saves happen only after onViewCreated sets
 * viewLoaded. New questions take mTestDetailsId, which an observer on TestDetailsViewModel fills
 * in.
 */
package com.brarovia.Gmdss.ReportFragments;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.google.common.collect.BiMap;
import com.google.common.collect.HashBiMap;
import com.brarovia.Gmdss.Database.TestDetailsViewModel;
import com.brarovia.Gmdss.Database.TestQuestion;
import com.brarovia.Gmdss.Database.TestQuestionViewModel;
import com.brarovia.Gmdss.GmdssTestActivity;
import com.brarovia.beacontest.R;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class GmdssInstallationDetailsFragment extends Fragment {

    /**
     * False throughout onCreateView and set true in onViewCreated. Both listeners skip saving
     * while it is false.
     */
    boolean viewLoaded;
    List<String> transceiverOptions;
    List<String> yesNoOptions;
    /**
     * Stays false while emissions carry no questions, because it is set only inside the loop over
     * them.
     */
    boolean initialized;
    /**
     * Maps layout view id to question id. The loop that sets up the views and the switch that
     * restores them both rely on these nine pairs.
     */
    BiMap<Integer, Integer> viewIdToQuestionId = HashBiMap.create();
    TestQuestionViewModel testQuestionViewModel;
    String mDetailsid;
    String mTestDetailsId;
    String mTestId;
    /**
     * Static, so one thread is shared by every instance of this fragment. Because it is
     * single-threaded, saves run in the order they were submitted.
     */
    private static final ExecutorService SAVE_EXECUTOR = Executors.newSingleThreadExecutor();

    public GmdssInstallationDetailsFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_gmdss_installation_details, container, false);
        Button backToTestButton = root.findViewById(R.id.back_to_summay_screen);
        backToTestButton.setOnClickListener(v -> {
            ((GmdssTestActivity) requireActivity()).goToTestSummaryPage();
        });

        // Ids 5 and 6 are EditTexts, and all other ids are Spinners. The setup loop and the
        // restore switch both assume this split.
        viewIdToQuestionId.put(R.id.gmdss_question_transceiver_type, 1);
        viewIdToQuestionId.put(R.id.gmdss_question_type_approval_certificate, 2);
        viewIdToQuestionId.put(R.id.gmdss_question_initial_installation_configuration, 3);
        viewIdToQuestionId.put(R.id.gmdss_question_drawing_provided, 4);
        viewIdToQuestionId.put(R.id.gmdss_question_main_source_of_electric_power, 5);
        viewIdToQuestionId.put(R.id.gmdss_question_emergency_source_of_electric_power, 6);
        viewIdToQuestionId.put(R.id.gmdss_question_capacity_to_be_verified, 7);
        viewIdToQuestionId.put(R.id.gmdss_question_pilot_plug_near_operating_position, 8);
        viewIdToQuestionId.put(R.id.gmdss_question_120_ac_provided, 9);

        // getArguments is dereferenced without a check here, so this fragment needs arguments to
        // be set.
        mTestId = getArguments().getString(GmdssTestActivity.EXTRA_TEST_ID);
        mDetailsid = getArguments().getString(GmdssTestActivity.EXTRA_TEST_DETAILS_ID);

        viewLoaded = false;

        AdapterView.OnItemSelectedListener spinnerListener = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (viewLoaded) {
                    TestQuestion testQuestion = new TestQuestion();
                    // The question id comes from the id of the spinner that fired, through the
                    // forward map.
                    testQuestion.setQuestionId(viewIdToQuestionId.get(parent.getId()));
                    testQuestion.setTestDetailsId(mTestDetailsId);
                    // A tag set during restore replaces the new object, so the save updates the
                    // stored question instead of one built from ids alone.
                    if (parent.getTag() != null) {
                        testQuestion = (TestQuestion)parent.getTag();
                    }
                    // An empty selection is stored as null. Every save runs on a shared single-thread
                    // executor, off the main thread.
                    testQuestion.setValue(parent.getSelectedItem().toString().toLowerCase().equals("") ? null : parent.getSelectedItem().toString());
                    // The lambda needs an effectively final reference, and testQuestion may have
                    // been reassigned above.
                    TestQuestion finalTestQuestion = testQuestion;
                    SAVE_EXECUTOR.execute(() -> testQuestionViewModel.updateTestQuestion(finalTestQuestion));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        };

        // Fires on both gaining and losing focus, so the text is saved in each case.
        View.OnFocusChangeListener focusChangeListener = (focusedView, hasFocus) -> {
            if (viewLoaded) {
                TestQuestion testQuestion = new TestQuestion();
                testQuestion.setQuestionId(viewIdToQuestionId.get(focusedView.getId()));
                testQuestion.setTestDetailsId(mTestDetailsId);
                if (focusedView.getTag() != null) {
                    testQuestion = (TestQuestion)focusedView.getTag();
                }
                EditText editText = (EditText) focusedView;
                testQuestion.setValue(editText.getText().toString().toLowerCase().equals("") ? null : editText.getText().toString());
                TestQuestion finalTestQuestion = testQuestion;
                SAVE_EXECUTOR.execute(() -> testQuestionViewModel.updateTestQuestion(finalTestQuestion));
                // The keyboard is hidden only when focus leaves the emergency power field.
                if (!hasFocus && focusedView.getId() == R.id.gmdss_question_emergency_source_of_electric_power) {
                    hideKeyboardFrom(getContext(), root);
                }
            }
        };

        for (Map.Entry<Integer, Integer> idMap : viewIdToQuestionId.entrySet()) {
            if (idMap.getValue() != 5 && idMap.getValue() != 6) {
                ArrayAdapter<CharSequence> adapter;
                // Question 1 takes its options from the transceiver-type array. Every other
                // spinner, for questions 2–4 and 7–9, uses the yes/no array.
                if (idMap.getValue() == 1) {
                    adapter = ArrayAdapter.createFromResource(requireContext(),
                            R.array.ais_transceiver_type_options, android.R.layout.simple_spinner_item);
                }
                else {
                    adapter = ArrayAdapter.createFromResource(requireContext(),
                            R.array.yes_or_no, android.R.layout.simple_spinner_item);
                }
                adapter.setDropDownViewResource(R.layout.dark_text_spinner_item);
                ((Spinner) root.findViewById(idMap.getKey())).setAdapter(adapter);
                ((Spinner) root.findViewById(idMap.getKey())).setOnItemSelectedListener(spinnerListener);
            } else {
                ((EditText) root.findViewById(idMap.getKey())).setOnFocusChangeListener(focusChangeListener);
            }

        }

        TestDetailsViewModel testDetailsViewModel = new ViewModelProvider(requireActivity()).get(TestDetailsViewModel.class);
        // The lambda parameter shadows the field, so this. is needed to store the observed id.
        testDetailsViewModel.getTestDetailsId(mTestId).observe(getViewLifecycleOwner(), mTestDetailsId -> {
            this.mTestDetailsId = mTestDetailsId;
        });

        // Kept as lists so that restoring can map a stored answer to its spinner position with
        // indexOf.
        transceiverOptions = Arrays.asList(getResources().getStringArray(R.array.ais_transceiver_type_options));
        yesNoOptions = Arrays.asList(getResources().getStringArray(R.array.yes_or_no));

        initialized = false;
        testQuestionViewModel = new ViewModelProvider(requireActivity()).get(TestQuestionViewModel.class);
        testQuestionViewModel.getTestQuestions(mTestId).observe(getViewLifecycleOwner(), testQuestions -> {
            if (!initialized) {
                for (TestQuestion testQuestion: testQuestions) {
                    int questionId = testQuestion.getQuestionId();
                    Integer viewId = viewIdToQuestionId.inverse().get(questionId);
                    if (viewId != null) {
                        switch(questionId) {
                            case 1:
                                Spinner typeSpinner = root.findViewById(viewId);
                                // indexOf returns -1 when the stored value is not one of the
                                // options, for example when it is null.
                                typeSpinner.setSelection(transceiverOptions.indexOf(testQuestion.getValue()));
                                // The tag lets later selections on this view update this same
                                // loaded question.
                                typeSpinner.setTag(testQuestion);
                                break;
                            case 2:
                            case 3:
                            case 4:
                                Spinner yesNoSpinner = root.findViewById(viewId);
                                yesNoSpinner.setSelection(yesNoOptions.indexOf(testQuestion.getValue()));
                                yesNoSpinner.setTag(testQuestion);
                                break;
                            case 5:
                            case 6:
                                EditText editText = root.findViewById(viewId);
                                editText.setText(testQuestion.getValue());
                                editText.setTag(testQuestion);
                                break;
                            case 7:
                            case 8:
                            case 9:
                                // Questions 7–9 are restored the same way as 2–4, against the
                                // yes/no list.
                                Spinner yesNoNaSpinner = root.findViewById(viewId);
                                yesNoNaSpinner.setSelection(yesNoOptions.indexOf(testQuestion.getValue()));
                                yesNoNaSpinner.setTag(testQuestion);
                                break;
                        }
                    }
                    // Set after the first question is handled, so every later emission is ignored
                    // once any question has been applied.
                    initialized = true;
                }
            }
        });

        EditText editTextView = root.findViewById(R.id.gmdss_question_emergency_source_of_electric_power);
        editTextView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // Clearing focus makes the focus listener run, so the text is saved and,
                    // because this is the emergency power field, the keyboard is hidden there as
                    // well.
                    v.clearFocus();
                    GmdssInstallationDetailsFragment.hideKeyboardFrom(getContext(), root);
                }
                // Returning false leaves the action unconsumed, so the default editor handling
                // still runs.
                return false;
            }
        });

        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // From this point, selection and focus events are written to storage.
        viewLoaded = true;
    }

    /**
     * Hides the soft keyboard for the window that holds the given view. It is static and takes the
     * context as a parameter, so the editor-action listener can call it through the class name.
     */
    public static void hideKeyboardFrom(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
