/*
 * Hosts the file list fragment and its sort menu. Each sort item calls the matching sort on the
 * fragment and records a code in the static sortSelection: 0 for A to Z, 1 for Z to A, 2 for
 * latest date, 3 for oldest date. The activity hands itself to RadioService in both onCreate and
 * onResume.
 */
package com.brarovia.beacontest;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Fragment;
import android.app.FragmentManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.brarovia.FileList.FileListFragment;
import com.brarovia.radiointerface.RadioService;

public class FileActivity extends Activity {
	
	private Fragment fragment;
	
	/**
	 * Static, so the last sort choice outlives this activity instance; the default of 2 means
	 * latest date.
	 */
	public static int sortSelection = 2;
		
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		RadioService.provideMainActivity(this);
		setContentView(R.layout.activity_file);
	    // On API 28 and above, the recents entry gets an empty label, the launcher icon and a
	    // white color.
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
	    	ActivityManager.TaskDescription td = new android.app.ActivityManager.TaskDescription(
	    			"", R.drawable.ic_launcher, Color.WHITE);
	    	setTaskDescription(td );
	    }
	    getActionBar().setDisplayShowTitleEnabled(false);
		FragmentManager fm = getFragmentManager();
		fragment = fm.findFragmentById(R.id.file_list_container);
		// After recreation the framework restores the fragment in its container, so a new one is
		// added only when none is found, which avoids a second copy.
		if (fragment == null) {
			fragment =  new FileListFragment();
			fm.beginTransaction().add(R.id.file_list_container, fragment).commit();
		}		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		RadioService.provideMainActivity(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_file, menu);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if(fragment != null && fragment instanceof FileListFragment) {
			int id = item.getItemId();
			if (id == R.id.file_menu_sort_a_z) {
				((FileListFragment)fragment).sortAZ(true);
				sortSelection = 0;
			} else if (id == R.id.file_menu_sort_z_a) {
				((FileListFragment)fragment).sortZA(true);
				sortSelection = 1;
			} else if (id == R.id.file_menu_sort_latest_date) {
				((FileListFragment)fragment).sortLatestDate(true);
				sortSelection = 2;
			} else if (id == R.id.file_menu_sort_oldest_date) {
				((FileListFragment)fragment).sortOldestDate(true);
				sortSelection = 3;
			}
		}
		// Returns false for every item, including sort items after they have been handled.
		return false;
	}

}
