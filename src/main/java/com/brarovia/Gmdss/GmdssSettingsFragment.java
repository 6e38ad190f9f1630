package com.brarovia.Gmdss;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.provider.MediaStore;

import com.brarovia.beacontest.ImagePreference;
import com.brarovia.beacontest.R;

/**
 * GMDSS settings: tester MMSI, location, pilot plug, AIS report logo and the send-message
 * defaults. Like BeaconTesterSettingsFragment, it picks the report logo for its ImagePreference.
 */
public class GmdssSettingsFragment extends PreferenceFragment implements ImagePreference.Callback {

    private static final int CHOOSE_IMAGE_RESULT_CODE = 2;
    private ImagePreference imagePreference;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addPreferencesFromResource(R.xml.gmdss_preferences);

        imagePreference = (ImagePreference) findPreference(getString(R.string.pref_gmdss_report_image_path));
        imagePreference.registerCallback(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // data is null when the picker is cancelled.
        if (data != null && requestCode == CHOOSE_IMAGE_RESULT_CODE) {
            imagePreference.setPath(getRealPathFromURI(data.getData()));
        }
    }

    public void chooseFile() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(Intent.createChooser(intent, "Select report logo"), CHOOSE_IMAGE_RESULT_CODE);
    }

    /**
     * The MediaStore DATA column of the picked image, or the URI's own path when the resolver
     * gives no cursor, no such column or no row.
     */
    private String getRealPathFromURI(Uri contentURI) {
        Cursor cursor = getActivity().getContentResolver().query(contentURI, null, null, null, null);
        if (cursor == null) {
            return contentURI.getPath();
        }
        try {
            int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            if (index < 0 || !cursor.moveToFirst()) {
                return contentURI.getPath();
            }
            return cursor.getString(index);
        } finally {
            cursor.close();
        }
    }
}
