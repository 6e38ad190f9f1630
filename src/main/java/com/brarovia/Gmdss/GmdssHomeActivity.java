/*
 * Hosts the GMDSS screens in one container and swaps them through switchTo, which takes one of the
 * SWITCH_ constants. Start-up sets the layout, a task description on Android P and later, and
 * opens the home screen. Each switch replaces the container's fragment; every destination except
 * home and unknown values is pushed on the back stack so Back returns to the previous screen,
 * while home uses the closing transition. The action bar title is hidden on start-up, on every
 * switch and on Back.
 */
package com.brarovia.Gmdss;

import android.app.ActivityManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.brarovia.Gmdss.Tests.ToolPilotPlugFragment;
import com.brarovia.Gmdss.Tests.ToolRequestMessagesFragment;
import com.brarovia.Gmdss.Tests.ToolSendMessageFragment;
import com.brarovia.beacontest.R;

public class GmdssHomeActivity extends FragmentActivity {

    /**
     * Destinations for switchTo; any other value shows an empty Fragment.
     */
    public static final int
            SWITCH_HOME = 1,
            SWITCH_TRANSCEIVER = 2,
            SWITCH_TEST_LIST = 3,
            SWITCH_TOOLS = 4,
            SWITCH_TOOL_REQUEST_MESSAGES = 5,
            SWITCH_TOOL_PILOT_PLUG = 6,
            SWITCH_TOOL_SEND_MESSAGE = 7;
    private static final String TAG = "GmdssSetupActivity";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gmdss_setup);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Empty label with the launcher icon and white color; this constructor taking a
            // drawable resource id exists only from API 28, hence the version check.
            ActivityManager.TaskDescription td = new ActivityManager.TaskDescription("",
                            R.drawable.ic_launcher,
                            Color.WHITE);
            setTaskDescription(td);
        }

        getActionBar().setDisplayShowTitleEnabled(false);
        switchTo(SWITCH_HOME);
    }

    @Override
    public void onBackPressed() {
        getActionBar().setDisplayShowTitleEnabled(false);
        super.onBackPressed();
    }

    public void switchTo(int destination) {
        Fragment newFragment;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        getActionBar().setDisplayShowTitleEnabled(false);
        switch (destination) {
            case SWITCH_HOME:
                // Overrides the open transition set above; home gets no back-stack entry.
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
                newFragment = new GmdssHomeFragment();
                break;
            case SWITCH_TRANSCEIVER:
                newFragment = new GmdssChooseTransceiverFragment();
                // Same name for every entry; Back pops one transaction at a time, restoring the
                // fragment it replaced.
                transaction.addToBackStack(TAG);
                break;
            case SWITCH_TEST_LIST:
                newFragment = new GmdssTestListFragment();
                transaction.addToBackStack(TAG);
                break;
            case SWITCH_TOOLS:
                newFragment = new GmdssToolFragment();
                transaction.addToBackStack(TAG);
                break;
            case SWITCH_TOOL_REQUEST_MESSAGES:
                newFragment = new ToolRequestMessagesFragment();
                transaction.addToBackStack(TAG);
                break;
            case SWITCH_TOOL_PILOT_PLUG:
                newFragment = new ToolPilotPlugFragment();
                transaction.addToBackStack(TAG);
                break;
            case SWITCH_TOOL_SEND_MESSAGE:
                newFragment = new ToolSendMessageFragment();
                transaction.addToBackStack(TAG);
                break;
            default:
                // Unknown destination: an empty fragment with no back-stack entry.
                newFragment = new Fragment();
        }
        transaction.replace(R.id.gmdss_setup_frame_layout, newFragment);
        // commit() runs the transaction later on the main thread and throws if called after the
        // activity has saved its state.
        transaction.commit();
    }
}
