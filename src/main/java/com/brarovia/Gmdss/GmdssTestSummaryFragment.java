/*
 * Lists the steps of one test run as tappable rows, followed by a comments row, and runs or
 * cancels an automated sequence of tests. Three LiveData sources are observed with the view's
 * lifecycle: the TestManager status (button, progress bar and report button), the step list (rows
 * and the report-button animation) and the AIS measurement count (read by setupAutoTest). The
 * auto-test path goes from the button to setupAutoTest, then through the optional
 * delete-confirmation dialog (onPositiveClick) to the setup dialog, and finally to
 * onSetupConfirmationClick, which queues the tests. The shared fromAutoTest flag decides whether
 * that confirmation queues tests or opens installation details.
 */
package com.brarovia.Gmdss;

import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.brarovia.Gmdss.Database.MeasurementViewModel;
import com.brarovia.Gmdss.Database.TestStep;
import com.brarovia.Gmdss.Database.TestStepAndStep;
import com.brarovia.Gmdss.Database.TestStepViewModel;
import com.brarovia.Gmdss.Tests.DeleteImoMeasurementDialog;
import com.brarovia.Gmdss.Tests.SetupTestAlertDialog;
import com.brarovia.Gmdss.Tests.TestManager;
import com.brarovia.beacontest.R;
import com.brarovia.beacontest.databinding.FragmentGmdssTestSummaryBinding;
import com.brarovia.beacontest.databinding.GmdssTestSummaryItemBinding;

import java.text.SimpleDateFormat;
import java.util.LinkedList;
import java.util.Locale;

public class GmdssTestSummaryFragment extends Fragment implements DeleteImoMeasurementDialog.Callback, SetupTestAlertDialog.Callback{


    /**
     * Assigned on each onCreateView and read by every observer and by setButtonLayoutWidth, so
     * none of them may run before the view is created.
     */
    private FragmentGmdssTestSummaryBinding binding;
    private MeasurementViewModel measurementViewModel;
    /**
     * Obtained from the activity-scoped provider, so the fragment shares the same instance with
     * its activity.
     */
    TestStepViewModel testStepViewModel;
    /**
     * The report button's background; the step observer plays it forward or in reverse only when
     * the overall completion state flips.
     */
    TransitionDrawable transition;
    /**
     * The step with id 1, captured from the step list; while it is still null, a finished auto
     * test shows no incomplete notice.
     */
    private TestStep mInstallationDetailsStep;

    TestManager testManager;
    /**
     * Mirrors the AIS measurement count for mTestId; it stays 0 until the first value arrives, and
     * in that case setupAutoTest skips the delete prompt.
     */
    private int mMeasurementCount = 0;
    /**
     * Read from the fragment arguments; each stays null when no arguments were supplied.
     */
    String mTestId, mTransceiverId, testDetailsID;
    private String TAG = "GmdssTestSummaryFragment";
    /**
     * True from the moment an auto test is confirmed until it is cancelled, noticed as finished,
     * or the status leaves 1 and 2; onSetupConfirmationClick branches on it.
     */
    private boolean fromAutoTest = false;

    /**
     * The last completion state seen, so the report-button transition and toast fire only on a
     * change, not on every list delivery.
     */
    private boolean isComplete = false;
    /**
     * Reset for each new view so the comments row is added at most once per view.
     */
    private boolean addCommentsFragment;


    public View onCreateView (LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {

        binding = FragmentGmdssTestSummaryBinding.inflate(inflater, viewGroup, false);
        View root = binding.getRoot();

        testManager = TestManager.getInstance();

        addCommentsFragment = false;

        if (getArguments() != null){
            mTestId = getArguments().getString(GmdssTestActivity.EXTRA_TEST_ID);
            mTransceiverId = getArguments().getString(GmdssTestActivity.EXTRA_TRANSCEIVER_ID);
            testDetailsID = getArguments().getString(GmdssTestActivity.EXTRA_TEST_DETAILS_ID);
        }

        // Observed with the view's lifecycle owner. The status value drives the button text and
        // width, the progress bar and the report button.
        testManager.getTestStatus().observe(getViewLifecycleOwner(), status-> {
            // Status 2: tests running, status 1: tests complete
            if (status==2){
                binding.autoTestButton.setText(R.string.progress_cancel_button_text);
                binding.autoTestButton.setGravity(Gravity.START);
                // The wider width fits the cancel label; 123 dp restores the normal label's width.
                setButtonLayoutWidth(135);
                binding.progressBar.setVisibility(View.VISIBLE);
                binding.generateImoReportButton.setVisibility(View.GONE);
            }else{
                binding.autoTestButton.setText(R.string.gmdss_auto_test_button);
                binding.autoTestButton.setGravity(Gravity.CENTER_HORIZONTAL);
                setButtonLayoutWidth(123);
                binding.progressBar.setVisibility(View.GONE);
                binding.generateImoReportButton.setVisibility(View.VISIBLE);
                if (status == 1){
                    // The notice is shown only when this run was started through the auto-test
                    // flow and step 1 is known and not completed.
                    if (fromAutoTest && (mInstallationDetailsStep != null && !mInstallationDetailsStep.getCompleted())){
                        // We finished the auto test but installation details is not finished - notify the user
                        notifyUserInstallationDetailsIncomplete();
                    }
                }else{
                    // Any other test status - reset fromAutoTest flag just in case.
                    fromAutoTest = false;
                }
            }
        });

        // Set click handlers for the buttons
        binding.autoTestButton.setOnClickListener(view->{
            // While tests are running (status 2), the same button cancels them instead of starting
            // a new setup.
            if (testManager.getTestStatus().getValue()==2) { testManager.cancelAllTests(); }
            else { setupAutoTest(); }
            }
        );

        binding.generateImoReportButton.setOnClickListener(view -> ((GmdssTestActivity) requireActivity()).saveImoReportPdf());
        // The cast requires the button's background to be a TransitionDrawable; any other drawable
        // throws ClassCastException here.
        transition = (TransitionDrawable) binding.generateImoReportButton.getBackground();

        testStepViewModel = new ViewModelProvider(requireActivity()).get(TestStepViewModel.class);
        testStepViewModel.getTestSteps(mTestId)
                .observe(getViewLifecycleOwner(), steps -> {
                    // Each delivery walks the whole list, updating rows that already exist and
                    // inflating rows that are missing.
                    for (TestStepAndStep step : steps) {
                        // The observer is tied to the view, so it stops with it; it stops
                        // before touching getActivity or resources all the same.
                        if (!isAdded())
                            return;
                        if (step.step.getStepId() == 1) {
                            mInstallationDetailsStep = step.testStep;
                        }
                        View stepView;
                        GmdssTestSummaryItemBinding stepViewBinding;
                        GmdssTestActivity gmdssTestActivity = (GmdssTestActivity) getActivity();
                        // Each row's view id is its step id, so a later delivery finds and rebinds
                        // that row instead of adding a duplicate.
                        stepView = binding.gmdssTestStepsContainer.findViewById(step.step.getStepId());
                        if (stepView == null) {
                            // Inflated with the container's layout params but not attached;
                            // addView below attaches it.
                            stepViewBinding = GmdssTestSummaryItemBinding.inflate(inflater, viewGroup, false);
                            stepView = stepViewBinding.getRoot();
                            stepView.setOnClickListener(v -> {
                                // Tapping a row asks the activity to show that step's page in its
                                // pager.
                                gmdssTestActivity.setPagerFragment(step.step.getStepId());
                            });
                            stepView.setId(step.step.getStepId());

                            binding.gmdssTestStepsContainer.addView(stepView);
                        } else {
                            stepViewBinding = GmdssTestSummaryItemBinding.bind(stepView);
                        }
                        // The date pattern comes from a string resource and is formatted with a
                        // Canadian locale.
                        SimpleDateFormat sdf = new SimpleDateFormat(gmdssTestActivity.mContext
                                .getResources().getString(R.string.date_format), Locale.CANADA);
                        String testSummaryStatusText;
                        if (step.testStep.getCompleted()) {
                            testSummaryStatusText = "Completed " + sdf.format(step.testStep.getDateTime());
                            stepViewBinding.gmdssTestCompletedCheckmark.setVisibility(View.VISIBLE);
                        } else {
                            stepViewBinding.gmdssTestCompletedCheckmark.setVisibility(View.GONE);
                            testSummaryStatusText = "Incomplete";
                        }
                        stepViewBinding.testSummaryTitle.setText(step.step.getStepName());
                        stepViewBinding.testSummaryStatus.setText(testSummaryStatusText);
                    }
                    // Attach the comments fragment to the view if the layout is there and the
                    // comments fragment has not been put in yet
                    if(!addCommentsFragment && binding.gmdssTestStepsContainer.getChildCount() == 6) {
                        GmdssTestSummaryItemBinding commentFragmentBinding;
                        GmdssTestActivity gmdssTestActivity = (GmdssTestActivity) getActivity();
                        // Id 7 keeps the comments row apart from the step rows, and the same id is
                        // passed to the pager on click.
                        View commentFragment = binding.gmdssTestStepsContainer.findViewById(7);
                        if (commentFragment == null){
                            commentFragmentBinding = GmdssTestSummaryItemBinding.inflate(inflater, viewGroup, false);
                            commentFragment = commentFragmentBinding.getRoot();
                            commentFragment.setOnClickListener(v -> {
                                gmdssTestActivity.setPagerFragment(7); // this is the comment section id
                            });
                            commentFragment.setId(7);

                            binding.gmdssTestStepsContainer.addView(commentFragment);
                        }else{
                            commentFragmentBinding = GmdssTestSummaryItemBinding.bind(commentFragment);
                        }
                            commentFragmentBinding.testSummaryTitle.setText(getString(R.string.gmdss_comment_title));
                            commentFragmentBinding.testSummaryStatus.setText(getString(R.string.gmdss_comment_summary_text));
                        addCommentsFragment = true;
                    }


                    // Animate the report button when the completion state changes
                    boolean nowComplete = (((GmdssTestActivity)requireActivity()).allTestStepsCompleted());
                    // A change from false to true plays the 250 ms transition forward and shows a
                    // toast; true to false reverses it; an unchanged state does nothing.
                    if (!isComplete && nowComplete){
                        transition.startTransition(250);
                        isComplete = true;
                        Toast.makeText(requireContext(), "IMO Test Complete",Toast.LENGTH_SHORT).show();
                    }else if (isComplete && !nowComplete){
                        transition.reverseTransition(250);
                        isComplete = false;
                    }
                });

        // Keep track of the number of AIS measurements associated with the current test run.
        measurementViewModel = new ViewModelProvider(requireActivity()).get(MeasurementViewModel.class);
        // The stored count decides in setupAutoTest whether old measurements must be deleted
        // first.
        measurementViewModel.getAisMeasurementCount(mTestId)
                .observe(getViewLifecycleOwner(), count-> mMeasurementCount = count);

    return root;
    }

    /**
     * Converts dp to pixels with rounding. For example, 135 dp at density 1.5 gives 202.5, which
     * plus 0.5 truncates to 203 px; at density 2.0 it gives 270 px.
     */
    private void setButtonLayoutWidth(int dp){
        float px = dp * requireContext().getResources().getDisplayMetrics().density;
        int finalPx = (int)(px + 0.5f);
        View button = binding.autoTestButton;
        // Obtain the layout params object from the chosen view
        ViewGroup.LayoutParams params = button.getLayoutParams();
        // Modify the width parameter
        params.width = finalPx;
        // Reapply the changed layout parameters
        button.setLayoutParams(params);

    }

    /**
     * fromAutoTest is cleared before the dialog opens, so its positive button reaches
     * onSetupConfirmationClick with the flag false and goes to installation details instead of
     * queuing the tests again.
     */
    private void notifyUserInstallationDetailsIncomplete(){
        // Clean up, remove the installation details flag
        fromAutoTest = false;

        // Arm a dialog which tells the user to finish completing step 1. Button press switches to that page.
        SetupTestAlertDialog setupTestAlertDialog = new SetupTestAlertDialog(this);
        setupTestAlertDialog.setBody(R.string.step_1_incomplete_body);
        setupTestAlertDialog.setTitle(R.string.pref_about_warning);
        setupTestAlertDialog.setPositiveButtonTextId(R.string.step_1_incomplete_pos);
        setupTestAlertDialog.setNegativeButtonTextId(R.string.step_1_incomplete_neg);
        setupTestAlertDialog.show(getParentFragmentManager(), TAG);
    }

    /**
     * With existing measurements the flag is not set here; onPositiveClick sets it only after the
     * user agrees to delete them.
     */
    private void setupAutoTest(){
        if (mMeasurementCount > 0){
            confirmUserDeleteMeasurement();
        }else{
            fromAutoTest=true;
            startMainAutoTest();
        }
    }

    /**
     * Shows the start dialog; its confirm button arrives at onSetupConfirmationClick, where
     * fromAutoTest is already true.
     */
    private void startMainAutoTest(){
        SetupTestAlertDialog setupTestAlertDialog = new SetupTestAlertDialog(this);
        setupTestAlertDialog.setBody(R.string.individual_test_direct_body);
        setupTestAlertDialog.setTitle(R.string.individual_test_title);
        setupTestAlertDialog.setPositiveButtonTextId(R.string.start_test_dialog_button);
        setupTestAlertDialog.show(getParentFragmentManager(), TAG);

    }

    @Override
    public void onSetupConfirmationClick() {
        // Both SetupTestAlertDialog uses (start test and step 1 incomplete) share this callback,
        // and fromAutoTest tells them apart.
        if (fromAutoTest) {
            LinkedList<TestManager.Test> tests = new LinkedList<>();
            // Only the first two queued tests depend on the transceiver type string; the last
            // three are the same for both branches.
            if (((GmdssTestActivity)requireActivity()).getTransceiverType().equals("AIS Class A")) {
                tests.add(new TestManager.Test(3, "Requesting Position Report", true));
                tests.add(new TestManager.Test(5, "Requesting Static Report", true));
            } else {
                tests.add(new TestManager.Test(18, "Requesting Position Report", true));
                tests.add(new TestManager.Test(24, "Requesting Static Report", true));
            }
            tests.add(new TestManager.Test(14, "Waiting for Safety Message", true));
            tests.add(new TestManager.Test(1, "Creating Virtual Vessel", true));
            tests.add(new TestManager.Test(99, "On Air Test", false));
            // The whole list is queued before nextTest, so the manager begins with the first
            // entry.
            testManager.addTests(tests);
            testManager.nextTest();
        } else {
            ((GmdssTestActivity)requireActivity()).goToInstallationDetails();
        }
    }

    @Override
    public void onSetupCancelClick() {
        // No auto test was started, so clear the flag.
        fromAutoTest = false;
    }

    /**
     * The result returns through onPositiveClick.
     */
    private void confirmUserDeleteMeasurement(){
        DeleteImoMeasurementDialog imoMeasurementDeleteAlertDialog = new DeleteImoMeasurementDialog(this);
        imoMeasurementDeleteAlertDialog.setBody(R.string.remove_associated_confirmation);
        imoMeasurementDeleteAlertDialog.setTitle(R.string.remove_associated_confirmation_title);
        imoMeasurementDeleteAlertDialog.show(getParentFragmentManager(),TAG);
    }

    /**
     * Deletes the run's measurements and marks the virtual vessel step incomplete, then continues
     * as setupAutoTest does when no measurements exist.
     */
    @Override
    public void onPositiveClick() {
        measurementViewModel.delete(mTestId);
        ((GmdssTestActivity) requireActivity()).setVirtualVesselTestIncomplete();
        fromAutoTest = true;
        startMainAutoTest();
    }
}
