/*
 * Renders a two-page PDF report from two layouts and writes it to a caller's stream. Field text is
 * collected beforehand through addFilledField and setTesterInfo, so those calls must come before
 * createPDF. fillForm applies the same id-to-text map to both pages. The logo comes from a
 * preference-chosen file path or, when that file is missing, a bundled asset; it is left out when
 * the display preference is off or no bitmap can be produced.
 */
package com.brarovia.Gmdss;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.pdf.PdfDocument;
import android.preference.PreferenceManager;
import android.print.pdf.PrintedPdfDocument;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarovia.beacontest.PDFReport;
import com.brarovia.beacontest.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

/**
 * Handles creating a custom PDF report
 */
public class GmdssReport extends PDFReport {
    // Holds ids for text views and the String that should be placed there
    private Map<Integer, String> formEntries;

    String defaultBeaconLogo = "beacon_report_image.PNG";
    String defaultAisLogo = "ais_report_image.PNG";

    public GmdssReport() {
        formEntries = new HashMap<>();
    }

    public void createPDF(Context context, OutputStream outputStream) throws IOException {
        final PrintedPdfDocument pdfDocument = new PrintedPdfDocument(context, getPDFPrintAttrs());

        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        boolean defaultState = true;
        boolean defaultToBeacon = false;

        // This flag picks both the preference key that supplies the logo path and the asset used
        // as a fallback.
        boolean defaultToBeaconImage = sharedPref.getBoolean(context.getResources().
                        getString(R.string.pref_gmdss_report_image_path_use_beacon_image),
                defaultToBeacon);
        String filename;
        if (defaultToBeaconImage) {
            filename = sharedPref.getString(context.getResources().getString(R.string.pref_report_image_path), "");
        }
        else {
            filename = sharedPref.getString(context.getResources().getString(R.string.pref_gmdss_report_image_path), "");
        }

        boolean showImage  = sharedPref.getBoolean(context.getResources().
                        getString(R.string.pref_gmdss_report_image_path_display),
                defaultState);

        Bitmap sumImage;
        File logo = new File(filename);
        if (showImage) {
            // An unset path gives an empty filename, which does not exist as a file, so the
            // bundled asset is used instead.
            if (logo.exists()) {
                // Use whatever the user has set..
                sumImage = BitmapFactory.decodeFile(filename);
            } else {

                // getBitmapFromAsset returns null when the asset cannot be opened, and both pages
                // then hide the logo view.
                sumImage = getBitmapFromAsset(context, defaultToBeaconImage ? defaultBeaconLogo : defaultAisLogo);
            }
        }
        else {
            sumImage = null;
        }

        /* Page 1*/
        // Start a page
        PdfDocument.Page page = pdfDocument.startPage(1);

        // Crop the page to a content rect it breaks the page up into the content area and the
        // margin area, so we want to get the content area as the drawable area
        setPDFContentRect(page.getInfo().getContentRect());

        // Inflate our view from our layout file
        View content = inflatePDFView(context, R.layout.gmdss_ais_report_page_1);
        // Put our content on the inflated view
        ImageView iv = (ImageView) content.findViewById(R.id.print_summary_logo);

        if (sumImage != null) {
            iv.setImageBitmap(sumImage);
            iv.requestLayout();
        }
        else {
            iv.setVisibility(View.GONE);
        }

        // Fills this page's text views from formEntries. Entries whose ids are not on this layout
        // are skipped.
        fillForm(content);

        drawPDFView(content, page);

        pdfDocument.finishPage(page);

        /* Page 2 */
        page = pdfDocument.startPage(2);

        setPDFContentRect(page.getInfo().getContentRect());

        content = inflatePDFView(context, R.layout.gmdss_ais_report_page_2);

        iv = (ImageView) content.findViewById(R.id.print_summary_logo);
        if (sumImage != null) {
            iv.setImageBitmap(sumImage);
            iv.requestLayout();
        }
        else {
            iv.setVisibility(View.GONE);
        }

        fillForm(content);

        drawPDFView(content, page);

        // Close the page
        pdfDocument.finishPage(page);

        pdfDocument.writeTo(outputStream);
        pdfDocument.close();
        // The caller's stream is closed here, so it can't be written to after createPDF returns.
        outputStream.close();
    }

    public void addFilledField(int id, String data) {
        // Keyed by view id, so setting the same id again replaces the earlier text.
        formEntries.put(id, data);
    }

    public void setTesterInfo(String technician, String place, String company) {
        // The blank lines in each label leave space between the caption and the value in the
        // printed box.
        String inspectorName = "Name of Radio Inspector\n\n\n\n" + technician;
        addFilledField(R.id.gmdss_report_radio_inspector, inspectorName);
        String companyName = "Name of Radio Inspector Company\n\n\n\n" + company;
        addFilledField(R.id.gmdss_report_company, companyName);
        // The pattern uses hh with the a marker, which gives a 12-hour clock with AM/PM. Locale.US
        // keeps the marker text the same on every device.
        String dateAndPlace = "Date and place\n\n\n" + new SimpleDateFormat("yyyy-MM-dd hh:mm a", Locale.US).format(new Date()) +
                "\n" + place;
        addFilledField(R.id.gmdss_report_date_and_place, dateAndPlace);
    }

    public void fillForm(View content) {
        Iterator<Map.Entry<Integer, String>> iterator = formEntries.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, String> entry = iterator.next();
            TextView textView = content.findViewById(entry.getKey());
            // findViewById returns null for ids not on this layout, which lets one map serve both
            // pages.
            if (textView != null) {
                textView.setText(entry.getValue());
            }
        }
    }

    private Bitmap getBitmapFromAsset(Context context, String filePath) {
        AssetManager assetManager = context.getAssets();

        InputStream istr;
        Bitmap bitmap = null;
        try {
            istr = assetManager.open(filePath);
            try {
                // decodeStream returns null for data it cannot decode. The finally block closes
                // the stream in both cases.
                bitmap = BitmapFactory.decodeStream(istr);
            } finally {
                istr.close();
            }
        } catch (IOException e) {
            return null;
        }

        return bitmap;
    }
}
