/*
 * Shows the dump bytes passed in the launching intent as a list, by setting up a custom action bar
 * and hosting an FwmmDumpFragment built from those bytes. The fragment is created only on a fresh
 * start; after recreation, the fragment manager restores it with its saved arguments.
 */
package com.brarovia.beacontest;

import android.app.ActivityManager;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

//=============================================================================
//                      ACTIVITY: FwmmDumpActivity
//-----------------------------------------------------------------------------
//
public class FwmmDumpActivity extends AppCompatActivity
{


    //-------------------------------------------------------------------------
    //                     Constants
    //-------------------------------------------------------------------------
    public static final String
            EXTRA_FWMM_DUMP_DATA
                    = "com.brarovia.beacontest.LimitViewActivity.EXTRA_FWMM_DUMP_DATA";


    //-------------------------------------------------------------------------
    //                     Life-Cycle
    //-------------------------------------------------------------------------
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_fwmm_dump);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
        {
            // On Android P and later, the recents entry gets an empty label, the launcher icon and
            // a white header colour.
            setTaskDescription(new ActivityManager.TaskDescription("",R.drawable.ic_launcher, Color.WHITE));
        }

        // Showing only the custom view replaces the default title layout with custom_action_bar,
        // whose own title text and checkmark are set below.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.custom_action_bar);
        getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.action_bar_background));
        getSupportActionBar().setDisplayShowTitleEnabled(true);

        View v = getSupportActionBar().getCustomView();

        TextView title = v.findViewById(R.id.action_bar_title);

        title.setText("FWMM Dump");

        ImageView imgCompleted = v.findViewById(R.id.action_bar_completed_checkmark);

        imgCompleted.setVisibility(View.GONE);

        Intent data = getIntent();

        // Read whether or not the activity is being recreated, but used only on a fresh start; a
        // missing extra gives null, which the fragment turns into an empty list.
        byte[] fwmm_dump_data = data.getByteArrayExtra(EXTRA_FWMM_DUMP_DATA);

        // A saved state means the fragment manager has already restored the fragment, so adding
        // another would put a second list in the container.
        if (savedInstanceState != null)
        {
            return;
        }

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        FwmmDumpFragment list = FwmmDumpFragment.newInstance(fwmm_dump_data);

        ft.add(R.id.fwmm_dump_fragment, list);
        ft.commit();
    }
}
