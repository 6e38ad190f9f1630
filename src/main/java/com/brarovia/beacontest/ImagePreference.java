/*
 * Dialog preference for choosing the report logo image. An XML attribute, from_beacon, sets its
 * mode. In beacon mode only the beacon image path is edited and the "use beacon image" checkbox is
 * hidden. Otherwise the AIS path is edited, and the checkbox can switch to the beacon image
 * instead. Binding the dialog loads both paths from shared preferences into fields and shows the
 * image. The choose button delegates to the registered Callback, whose result arrives through
 * setPath. A positive close writes both paths and the flags back to storage, and getSummary shows
 * the file name of the path in effect.
 */
package com.brarovia.beacontest;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class ImagePreference extends DialogPreference {

    public interface Callback {
        void chooseFile();
    }

    /**
     * Assigned in onBindDialogView and getSummary; the save and path-reading helpers rely on one
     * of them having run.
     */
    SharedPreferences sharedPreferences;
    /**
     * Must be registered before the choose button is clicked, since the click handler calls it
     * directly.
     */
    Callback mCallback;
    Context mContext;
    Resources res;

    /**
     * Working copies edited by the dialog; they reach storage only in saveLogoPreferences.
     */
    String beaconImagePath;
    String aisImagePath;
    String preferenceKey;

    /**
     * Asset names that serve both as default stored paths and as the fallback image when a path
     * does not exist.
     */
    String defaultBeaconLogo = "beacon_report_image.PNG";
    String defaultAisLogo = "ais_report_image.PNG";

    ImageView imageView;
    TextView imagePathText;
    Button chooseImageBtn;
    Button defaultImageBtn;
    CheckBox displayImageCheckbox;
    CheckBox useBeaconImageCheckbox;
    /**
     * Read from the app-namespace attribute from_beacon, false when absent.
     */
    boolean fromBeaconSettings;

    public ImagePreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        setDialogLayoutResource(R.layout.preference_dialog_choose_image);

        mContext = context;
        res = context.getResources();

        fromBeaconSettings =
                attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res-auto",
                        "from_beacon", false);
    }

    public void registerCallback(Callback callback) {
        mCallback = callback;
    }

    /**
     * A null path is ignored. Views must already be bound, because the image is shown and the
     * checkbox is read. The path goes to the beacon field in beacon mode or when the checkbox is
     * checked, and otherwise to the AIS field.
     */
    public void setPath(String path) {
        if (path != null) {
            setImageAndPath(new File(path));
            if (fromBeaconSettings || useBeaconImageCheckbox.isChecked()) {
                beaconImagePath = path;
            } else {
                aisImagePath = path;
            }
        }
    }

    @Override
    protected void onBindDialogView(View view) {
        super.onBindDialogView(view);

        imageView = (ImageView) view.findViewById(R.id.report_image);
        imagePathText = (TextView) view.findViewById(R.id.report_image_path);
        chooseImageBtn = (Button) view.findViewById(R.id.choose_image_button);
        defaultImageBtn = (Button) view.findViewById(R.id.set_default_image_button);
        displayImageCheckbox = (CheckBox) view.findViewById(R.id.display_image_checkbox);
        useBeaconImageCheckbox = (CheckBox) view.findViewById(R.id.use_beacon_image_checkbox);

        chooseImageBtn.setOnClickListener((View.OnClickListener) v -> mCallback.chooseFile());

        useBeaconImageCheckbox.setOnClickListener((View.OnClickListener) v -> handleSetImageAndPath());
        defaultImageBtn.setOnClickListener((View.OnClickListener) v -> setDefaultReportImage());

        preferenceKey = getKey();
        sharedPreferences = getSharedPreferences();
        // The display flag is stored under the preference key plus "_display" and defaults to
        // true.
        boolean displayImage = sharedPreferences.getBoolean(preferenceKey + "_display", true);
        displayImageCheckbox.setChecked(displayImage);

        if (!fromBeaconSettings) {
            boolean useBeaconImage =
                    sharedPreferences.getBoolean(preferenceKey + "_use_beacon_image", false);
            useBeaconImageCheckbox.setChecked(useBeaconImage);
        } else {
            useBeaconImageCheckbox.setChecked(false);
            useBeaconImageCheckbox.setVisibility(View.GONE);
        }

        // With nothing stored, the asset names become the paths.
        aisImagePath = sharedPreferences.getString(res.getString(R.string.pref_gmdss_report_image_path), defaultAisLogo);
        beaconImagePath = sharedPreferences.getString(res.getString(R.string.pref_report_image_path), defaultBeaconLogo);
        handleSetImageAndPath();

    }

    /**
     * Resets only the path this mode edits; beacon mode restores the beacon default and AIS mode
     * restores the AIS default, keeping the other path.
     */
    private void setDefaultReportImage() {
        beaconImagePath = fromBeaconSettings ? defaultBeaconLogo : beaconImagePath;
        aisImagePath = fromBeaconSettings ? aisImagePath : defaultAisLogo;
        String path = fromBeaconSettings ? beaconImagePath : aisImagePath;
        handleSetImageAndPath();
    }

    /**
     * In AIS mode the checkbox chooses which path is shown; while it is checked the choose button
     * is disabled.
     */
    private void handleSetImageAndPath() {
        if (!fromBeaconSettings) {
            boolean useBeaconImage = useBeaconImageCheckbox.isChecked();
            String useImage = useBeaconImage ? beaconImagePath : aisImagePath;
            setImageAndPath(new File(useImage));
            chooseImageBtn.setEnabled(!useBeaconImage);
        } else {
            setImageAndPath(new File(beaconImagePath));
        }
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        // A negative close keeps storage unchanged; the fields are reloaded from storage at the
        // next bind.
        if (positiveResult) {

            saveLogoPreferences();
        }
    }

    private String getAisImagePath() {
        return sharedPreferences.getString(res.getString(R.string.pref_gmdss_report_image_path), defaultAisLogo);
    }

    private String getBeaconImagePath() {
        return sharedPreferences.getString(res.getString(R.string.pref_report_image_path), defaultBeaconLogo);
    }
    /**
     * Both paths are written whatever the mode, and the use-beacon flag only in AIS mode.
     * notifyChanged lets the list redraw the summary.
     */
    private void saveLogoPreferences() {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(res.getString(R.string.pref_gmdss_report_image_path), aisImagePath);
        editor.putString(res.getString(R.string.pref_report_image_path), beaconImagePath);
        editor.putBoolean(preferenceKey + "_display", displayImageCheckbox.isChecked());
        if (!fromBeaconSettings) {
            editor.putBoolean(res.getString(R.string.pref_gmdss_report_image_path_use_beacon_image),
                    useBeaconImageCheckbox.isChecked());
        }
        editor.apply();
        notifyChanged();
    }

    @Override
    public CharSequence getSummary() {
        // Key and preferences are fetched again because the summary can be requested before the
        // dialog is ever bound.
        preferenceKey = getKey();
        sharedPreferences = getSharedPreferences();

        boolean useBeaconImage = sharedPreferences.getBoolean(res.getString(R.string.pref_gmdss_report_image_path_use_beacon_image), false);
        String prefImagePath = fromBeaconSettings ? getBeaconImagePath() : useBeaconImage ? getBeaconImagePath() : getAisImagePath();
        // Keeps the text after the last slash: "/sdcard/logo.png" gives "logo.png", and a path
        // with no slash gives lastIndexOf -1, so the whole string is returned.
        return prefImagePath.substring(prefImagePath.lastIndexOf("/") + 1);

    }

    private void setImageAndPath(File file) {
        if (file.exists()) {
            String path = file.getPath();
            imageView.setImageBitmap(BitmapFactory.decodeFile(path));
            imagePathText.setText(path);
        } else {
            // For a missing file the AIS asset is used only in AIS mode with the checkbox
            // unchecked; otherwise the beacon asset is used.
            String defaultLogo = (!fromBeaconSettings && !useBeaconImageCheckbox.isChecked()) ? defaultAisLogo : defaultBeaconLogo;
            imageView.setImageBitmap(getBitmapFromAsset(defaultLogo));
            imagePathText.setText("Default");
        }
    }

    /**
     * Returns null if opening or reading the asset throws an IOException.
     */
    private Bitmap getBitmapFromAsset(String filePath) {
        InputStream istr;
        Bitmap bitmap = null;

        try {
            istr = getContext().getAssets().open(filePath);
            bitmap = BitmapFactory.decodeStream(istr);
            istr.close();
        } catch (IOException ignored) {
        }

        return bitmap;
    }
}
