/*
 * Renders a beacon test report into a PDF written to a stream: a summary page for one main burst,
 * then pages that each hold several per-burst AIS measurement tables. createPDF chooses the main
 * burst and the AIS list and asks getNumberOfPages for the total page count before anything is
 * drawn. generateSummary then draws page one, and createPDF packs the remaining AIS tables into
 * fixed row budgets per page. generateTestText raises headerSizeReduction, which callers read
 * right after to size the header text. fillMeasurementsTable returns the row count that drives
 * pagination, and results forced through setLimitCheckBoxes replace the verdict computed from the
 * limits.
 */
package com.brarovia.beacontest;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.pdf.PdfDocument;
import android.preference.PreferenceManager;
import android.print.pdf.PrintedPdfDocument;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.brarovia.beacon.AisBeacon;
import com.brarovia.beacon.AisErrorBeacon;
import com.brarovia.beacon.Beacon;
import com.brarovia.beacon.ErrorBeacon;
import com.brarovia.beacon.SecondGenBeacon;
import com.brarovia.limit.Limit;
import com.brarovia.limit.LimitCollection;
import com.brarovia.limit.LimitExact;
import com.brarovia.limit.LimitMask;
import com.brarovia.limit.LimitMaskSgb;
import com.brarovia.limit.LimitMax;
import com.brarovia.limit.LimitPass;
import com.brarovia.limit.LimitProtocol;
import com.brarovia.limit.LimitRange;
import com.brarovia.limit.LimitRotatingFieldSgb;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class Report extends PDFReport {
    /**
     * Asset name of the logo drawn when logos are enabled but no file exists at the image path
     * stored in preferences.
     */
    String defaultBeaconLogo = "beacon_report_image.PNG";

    /**
     * Verdicts forced by setLimitCheckBoxes; when both are false, fillLimitCheckboxes works out
     * the verdict from the limit collection instead.
     */
    private boolean limitPassed, limitFailed;

    /**
     * Text size in density-independent units given to every table cell this class builds,
     * overriding the default set in newTextView.
     */
    private int textSize = 16;
    /**
     * Total page count printed in every footer; createPDF sets it through getNumberOfPages before
     * the first page is drawn.
     */
    private int number_of_pages = 0;
    /**
     * Number of units the 20-unit header text is shrunk so the tester summary line fits.
     * generateTestText raises it, up to 8, and the header views read it right after that call.
     * Being an instance field, it keeps its value for later reports made with the same object.
     */
    private int headerSizeReduction = 0;

    /**
     * Fixes the checkbox results for later reports; passing true for either value skips the limit
     * evaluation in fillLimitCheckboxes and ticks the boxes exactly as given.
     */
    public void setLimitCheckBoxes(boolean passed, boolean failed) {
        limitPassed = passed;
        limitFailed = failed;
    }

    /**
     * Reports burst 0 as the main burst when the test holds only AIS bursts or none at all; in a
     * mixed test the last burst is used whatever number is passed.
     */
    public void createPDF(Context context, TestData test, OutputStream out) throws IOException {
        createPDF(context, test, 0, out);
    }

    /**
     * Predicts the page count by replaying createPDF's placement rules without drawing, so the
     * first page can already print 'Page 1 of N'. With at most one AIS burst it returns 1, because
     * that burst appears on page one. Counting starts at page 1, plus one more page when a summary
     * page comes before the AIS pages.
     */
    private int getNumberOfPages(Context context, ArrayList<Burst> ais_bursts, boolean only_ais) {
        LimitCollection limits = LimitData.get(context).getLimitCollection();
        if (ais_bursts.size() > 1) {
            int page = 1, row = 0;
            // The summary occupies page one, so the first AIS page is page two.
            if (!only_ais) page++;
            // Index 0 is printed in the summary, unless the report holds only AIS bursts.
            for (int i = only_ais ? 0 : 1; i < ais_bursts.size(); i++) {
                Burst ais_burst = ais_bursts.get(i);
                // The measurement list is assembled the same way fillMeasurementsTable assembles
                // it, so the rows counted here are the rows it will draw.
                ArrayList<MeasurementField> measurements = new ArrayList<>();
                if (ais_burst.getBeacon() instanceof AisBeacon) {
                    measurements.add(new MeasurementField(new String[]{"AIS Received Data " + ais_burst.getBurstNumber() + ", Message " + ((AisBeacon) ais_burst.getBeacon()).getAisMessageType()}, null, null));
                }
                measurements.addAll(ais_burst.getMeasurementsList(limits));

                if (ais_burst.getBeacon() instanceof AisBeacon) {
                    measurements.addAll(ais_burst.getDecodedDetailsList(limits));
                } else {
                    // The delta distance decoded field is moved into the measurement list, right
                    // after the 406 phase symmetry row, or after the peak-to-peak amplitude row
                    // for bursts with hasSGB406.
                    MeasurementField delta = getDeltaDistance(context, ais_burst.getDecodedDetailsList(limits));
                    if (delta != null) {
                        if (!((EpirbBurst) ais_burst).hasSGB406()) {
                            measurements.add(getMeasurementIndex(measurements, context.getString(R.string.beacon_measurement_406phase_symmetry_label)) + 1, delta);
                        } else {
                            measurements.add(getMeasurementIndex(measurements, context.getString(R.string.beacon_measurement_406peak_to_peak_amplitude_label)) + 1, delta);
                        }
                    }
                }

                // Row count: one for the data title, one per field, and one more for each field
                // with at most one entry, which is drawn as a title row plus a column header row.
                // Example: an AIS title and 12 two-entry fields give 1 + 2 + 12 = 15 rows.
                int num_measure = 1;
                for (MeasurementField mf : measurements) {
                    if (mf.getFields().length <= 1) num_measure++;
                    num_measure++;
                }

                // These are the same budgets and steps createPDF uses: 52 rows per page with limits
                // on, 103 across two columns without, where a table that would straddle the
                // columns starts column two at 51, and one row between tables. Reaching the budget
                // opens a new page that starts with this burst.
                if (limits.getEnabled()) {
                    row += num_measure;
                    // Example with limits on and 20-row tables: row goes 20, then 21 after the
                    // gap, then 41 and 42, then 62 reaches 52, so a new page is counted holding
                    // this table and row restarts at 20.
                    if (row >= 52) {
                        page++;
                        row = num_measure;
                    }
                } else {
                    // Example without limits: from row 45 a 10-row table would reach 55, so it is
                    // moved whole into column two and ends at 61; from row 60 it simply ends at
                    // 70.
                    row = (row < 52 && row + num_measure >= 52) ? num_measure + 51 : row + num_measure;
                    if (row >= 103) {
                        page++;
                        row = num_measure;
                    }
                }
                // One blank row separates consecutive tables, matching the row++ after each placed
                // table in createPDF.
                row++;
            }
            return page;
        }
        return 1;
    }

    /**
     * Writes the full report for the given burst to out, then closes both the document and the
     * stream, so callers must not use out afterwards. Page one is started before the summary so
     * generateSummary can draw on it. Every later page is started only after the previous one was
     * finished.
     */
    public void createPDF(Context context, TestData test, int burst_number, OutputStream out) throws IOException {
        PdfDocument.Page page;
        PrintedPdfDocument document = new PrintedPdfDocument(context, getWidePDFPrintAttrs());
        int page_number = 1;
        page = document.startPage(page_number);
        setPDFContentRect(page.getInfo().getContentRect());
        Burst burst, ais;
        // With only AIS bursts, or none, the requested burst is the main burst and the AIS list
        // starts from it; in a mixed test the last burst is the main one and the list starts at
        // getNumOfStartingAisBurstsMinusOne.
        if (test.isOnlyAisBursts() || test.getNumAisBursts() == 0) {
            burst = test.getBurst(burst_number);
        } else {
            burst = test.getBurst(test.getBurstsSize() - 1);
        }
        // put ais burst data in here
        ArrayList<Burst> ais_bursts = test.getAisBurstList((test.isOnlyAisBursts() || test.getNumAisBursts() == 0) ? burst_number : test.getNumOfStartingAisBurstsMinusOne(), burst_number);
        // The first AIS burst is shown beside the main burst in the summary measurement table.
        if (ais_bursts.size() > 0) ais = ais_bursts.get(0);
        else ais = null;
        // The count must exist before the summary draws its footer, so it is computed ahead of any
        // drawing.
        number_of_pages = getNumberOfPages(context, ais_bursts, test.isOnlyAisBursts());
        boolean burst_printed = false;
        // Draw the initial page summary
        generateSummary(context, page, test, burst, ais);

        // For a non-AIS main burst the summary fills page one by itself, so that page is finished
        // here and the first AIS burst, already printed in the summary, is dropped from the list.
        // When the main burst is an AIS burst, page one stays open and the first pass of the loop
        // draws the AIS layout onto that same page.
        if (!burst.isAISBurst()) {
            burst_printed = true;
            document.finishPage(page);
            if (ais_bursts.size() > 0)
                ais_bursts.remove(0);
        }
        // Draw the Measurement data
        int num_ais_bursts = ais_bursts.size();
        LinearLayout column_one, column_two;

        int ais_burst_number = 0;
        // Each pass lays out and finishes one page, adding tables until the row budget for that
        // page is used up.
        while (num_ais_bursts > 0) {
            // the previous page has been finished, so start a new one
            if (burst_printed) {
                page = document.startPage(++page_number);
                setPDFContentRect(page.getInfo().getContentRect());
            }

            // Every AIS page repeats the report header built from the main burst, not from the AIS
            // bursts on the page.
            RelativeLayout contentRelativeLayout = (RelativeLayout) inflatePDFView(context, R.layout.ais_print_layout);
            // The main burst is cast to EpirbBurst so hasSGB406 can choose between getHex23String
            // and getHex15String for the identifier.
            EpirbBurst epirb_burst = (EpirbBurst) burst;
            // Print the report
            Beacon beacon = burst.getBeacon();
            // Logo, report title, and/or title.
            Bitmap logo = getLogoBitmap(context);
            ImageView logo_view = (ImageView) contentRelativeLayout.findViewById(R.id.ais_report_logo);
            if (logo != null) {
                logo_view.setImageBitmap(logo);
            } else {
                logo_view.setVisibility(View.GONE);
            }
            TextView code_view = (TextView) contentRelativeLayout.findViewById(R.id.ais_report_title_id);
            if (!epirb_burst.hasSGB406()) {
                code_view.setText(beacon.getHex15String());
            } else {
                code_view.setText(beacon.getHex23String());
            }
            TextView report_title_view = (TextView) contentRelativeLayout.findViewById(R.id.ais_report_report_title);
            // If the beacon is none of ELT, EPIRB or PLB, the title keeps whatever text the layout
            // supplies.
            if (beacon.isELT()) {
                report_title_view.setText(R.string.report_title_ELT);
            } else if (beacon.isEPIRB()) {
                report_title_view.setText(R.string.report_title_EPIRB);
            } else if (beacon.isPLB()) {
                report_title_view.setText(R.string.report_title_PLB);
            }

            // Test details summary
            TextView test_view = (TextView) contentRelativeLayout.findViewById(R.id.ais_report_test_details);
            // generateTestText may raise headerSizeReduction, so the text size on the next line
            // must be set after this call.
            test_view.setText(Html.fromHtml(generateTestText(context, test, burst)));
            test_view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20 - headerSizeReduction);

            // On these pages the checkbox verdict is computed from the main burst alone, with no
            // AIS list.
            fillLimitCheckboxes(context, contentRelativeLayout, burst, null);

            column_one = (LinearLayout) contentRelativeLayout.findViewById(R.id.ais_report_linear_layout);
            column_two = (LinearLayout) contentRelativeLayout.findViewById(R.id.ais_report_linear_layout_2);

            // Rows used on this page, counted in the units returned by fillMeasurementsTable.
            int row = 0;
            // With limits enabled each table row is 310 wide instead of 182, and only column one
            // is used, with a budget of 52 rows.
            if (LimitData.get(context).getLimitCollection().getEnabled()) {
                column_two.setVisibility(View.GONE);
                while (num_ais_bursts > 0 && row < 52) {
                    TableLayout tableLayout = (TableLayout) inflateTableLayoutView(context, R.layout.ais_table);
                    ArrayList<Burst> bursts_to_print = new ArrayList<>();
                    bursts_to_print.add(ais_bursts.get(ais_burst_number));
                    // The table is filled before it is known to fit. If it pushes row to 52 or
                    // beyond it is discarded, the loop ends, and the same burst opens the next
                    // page.
                    row += fillMeasurementsTable(context, tableLayout.getContext(), tableLayout, bursts_to_print);
                    if (row < 52) {
                        burst_printed = true;
                        LinearLayout ll = new LinearLayout(context);
                        LinearLayout.LayoutParams ll_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
                        ll_lp.setMargins(0, 8, 0, 0);
                        ll.setLayoutParams(ll_lp);
                        ll.addView(tableLayout);
                        column_one.addView(ll);
                        ais_burst_number++;
                        num_ais_bursts--;
                        row++;
                    }
                }
            } else {
                // Without limits two columns are used: tables ending below row 52 go to column
                // one, those ending from 52 to 102 go to column two.
                while (num_ais_bursts > 0 && row < 103) {
                    TableLayout tableLayout = (TableLayout) inflateTableLayoutView(context, R.layout.ais_table);
                    ArrayList<Burst> bursts_to_print = new ArrayList<>();
                    bursts_to_print.add(ais_bursts.get(ais_burst_number));
                    int temp_row = fillMeasurementsTable(context, tableLayout.getContext(), tableLayout, bursts_to_print);
                    // A table that would cross from column one into column two is moved whole into
                    // column two, counted from 51 instead of from the current row.
                    if (row < 52 && row + temp_row >= 52) {
                        temp_row += 51;
                    } else {
                        temp_row += row;
                    }
                    row = temp_row;
                    // A table reaching 103 is dropped and rebuilt on the next page, as in the
                    // branch above.
                    if (row < 103) {
                        burst_printed = true;
                        LinearLayout ll = new LinearLayout(context);
                        LinearLayout.LayoutParams ll_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
                        ll_lp.setMargins(0, 8, 0, 0);
                        ll.setLayoutParams(ll_lp);
                        ll.addView(tableLayout);
                        // The column follows the table's end row: a table ending at 48 stays in
                        // column one, one ending at 61 goes to column two.
                        if (row < 52) column_one.addView(ll);
                        else column_two.addView(ll);
                        ais_burst_number++;
                        num_ais_bursts--;
                        row++;
                    }
                }
            }

            // Revison and Page
            TextView revision_view = (TextView) contentRelativeLayout.findViewById(R.id.softwareRevision);
            revision_view.setText(test.getConfiguration().getSoftwareRevision());
            TextView page_view = (TextView) contentRelativeLayout.findViewById(R.id.pageNumber);
            // Uses the total from getNumberOfPages, so both methods must follow the same placement
            // rules or the footer total will be off.
            page_view.setText("Page " + page_number + " of " + number_of_pages);

            drawPDFView(contentRelativeLayout, page);
            document.finishPage(page);

        }

        // The document is written out only after its last page is finished.
        document.writeTo(out);
        document.close();
        out.close();
    }

    /**
     * Draws page one onto the given page without finishing it; createPDF decides when to close it.
     * Watermark, logo, identifier, title, test text and checkboxes are always filled in. The
     * decode and measurement tables appear only for a non-AIS main burst, and each plot only when
     * the burst holds data for it.
     */
    private void generateSummary(Context context, PdfDocument.Page page, TestData test, Burst burst, Burst ais) {
        PdfDocument.Page summaryPage = page;
        View contentRelativeLayout = inflatePDFView(context, R.layout.print_summary);
        EpirbBurst epirb_burst = (EpirbBurst) burst;

        // Print the report
        Beacon beacon = burst.getBeacon();

        // Logo, report title, and/or title.
        Bitmap logo = getLogoBitmap(context);

        PackageManager manager = context.getPackageManager();
        PackageInfo info = null;
        try {
            // The app's own version name decides the watermark: a name containing 'beta' in any
            // letter case keeps it visible.
            info = manager.getPackageInfo(
                    context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        boolean betaVersion = false;
        if(info.versionName.toLowerCase(Locale.ROOT).contains("beta"))
            betaVersion = true;

        // INVISIBLE rather than GONE keeps the watermark's space in the layout, so the rest of the
        // page does not move.
        LinearLayout watermark = (LinearLayout)contentRelativeLayout.findViewById(R.id.print_watermark_layout);
        if(!betaVersion)
            watermark.setVisibility(View.INVISIBLE);

        ImageView logo_view = (ImageView) contentRelativeLayout.findViewById(R.id.print_summary_logo);
        if (logo != null) {
            logo_view.setImageBitmap(logo);
        } else {
            logo_view.setVisibility(View.GONE);
        }
        TextView code_view = (TextView) contentRelativeLayout.findViewById(R.id.print_summary_title_id);
        if (!epirb_burst.hasSGB406()) {
            code_view.setText(beacon.getHex15String());
        } else {
            code_view.setText(beacon.getHex23String());
        }
        TextView report_title_view = (TextView) contentRelativeLayout.findViewById(R.id.print_summary_report_title);
        if (beacon.isELT()) {
            report_title_view.setText(R.string.report_title_ELT);
        } else if (beacon.isEPIRB()) {
            report_title_view.setText(R.string.report_title_EPIRB);
        } else if (beacon.isPLB()) {
            report_title_view.setText(R.string.report_title_PLB);
        }

        // Test details summary
        TextView test_view = (TextView) contentRelativeLayout.findViewById(R.id.print_summary_test_details);
        test_view.setText(Html.fromHtml(generateTestText(context, test, burst)));
        test_view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20 - headerSizeReduction);


        // The AIS bursts passed here let any AIS error burst fail the report; with no AIS burst
        // the verdict rests on the main burst alone.
        ArrayList<Burst> aisBursts = null;
        if(ais != null)
            aisBursts = test.getAisBurstList(burst.getBurstNumber() - 1, ais.getBurstNumber());
        fillLimitCheckboxes(context, contentRelativeLayout, burst, aisBursts);

        if (!burst.isAISBurst()) {
            // Measurement Table
            TableLayout tableLayout = (TableLayout) contentRelativeLayout.findViewById(R.id.print_summary_details_table);
            fillDetailsTable(context, contentRelativeLayout.getContext(), tableLayout, burst);

            TableLayout measurementLayout = (TableLayout) contentRelativeLayout.findViewById(R.id.print_summary_measurement_table);
            measurementLayout.setVisibility(View.VISIBLE);
            // The main burst and the first AIS burst share one table. fillMeasurementsTable prints
            // the data title before the first burst and again only after an AIS burst, so here it
            // appears once.
            ArrayList<Burst> bursts_to_print = new ArrayList<>();
            bursts_to_print.add(burst);
            if(ais != null) bursts_to_print.add(ais);
            fillMeasurementsTable(context, contentRelativeLayout.getContext(), measurementLayout, bursts_to_print);
        }

        ImageView power_graph = (ImageView) contentRelativeLayout.findViewById(R.id.print_summary_power_graph);
        // A plot view without data is set to GONE and takes no space on the page.
        if (epirb_burst.hasPowerPlotData()) {
            power_graph.setImageBitmap(epirb_burst.getPowerPrintPlot().getBitmap(false));
        } else {
            power_graph.setVisibility(View.GONE);
        }
        ImageView phase_graph = (ImageView) contentRelativeLayout.findViewById(R.id.print_summary_phase_graph);
        if (epirb_burst.hasPhasePlotData()) {
            phase_graph.setImageBitmap(epirb_burst.getPhasePrintPlot().getBitmap(false));
        } else {
            phase_graph.setVisibility(View.GONE);
        }
        LinearLayout spectrumLayout = (LinearLayout) contentRelativeLayout.findViewById(R.id.print_summary_spectrum_layout);
        if (epirb_burst.hasSpectrumPlotData()) {
            ImageView spectrum_graph = (ImageView) contentRelativeLayout.findViewById(R.id.print_summary_spectrum_graph);
            LimitCollection limits = LimitData.get(context).getLimitCollection();
            if (!epirb_burst.hasSGB406()) {
                // The spectrum is drawn against the mask from the limit collection only when
                // limits and that mask are enabled; otherwise the default mask for the burst type
                // is drawn.
                spectrum_graph.setImageBitmap(epirb_burst.getSpectrumPrintPlot(limits.getEnabled() && limits.getLimit406().SpectrumMask.getEnabled() ? (LimitMask) limits.get406SpectrumMask() : limits.getLimit406().getDefaultSpectrumMask(context)).getBitmap(false));
            } else {
                spectrum_graph.setImageBitmap(epirb_burst.getSpectrumPrintPlotSgb(limits.getEnabled() && limits.getLimit406Sgb().SpectrumMask.getEnabled() ? (LimitMaskSgb) limits.get406SgbSpectrumMask() : limits.getLimit406Sgb().getDefaultSpectrumMask(context)).getBitmap(false));
            }
            // test spectrum
            if (limits.getEnabled() && (!epirb_burst.hasSGB406() && limits.getLimit406().SpectrumMask.getEnabled() || epirb_burst.hasSGB406() && limits.getLimit406Sgb().SpectrumMask.getEnabled())) {
                if (epirb_burst.testPlot(1, limits)) {
                    spectrumLayout.setBackgroundColor(Color.RED);
                    TextView testResultView = (TextView) contentRelativeLayout.findViewById(R.id.print_summary_spectrum_result);
                    testResultView.setText(R.string.limit_406_spectrum_failed);
                    testResultView.setVisibility(View.VISIBLE);
                } else {
                    spectrumLayout.setBackgroundColor(Color.GREEN);
                    TextView testResultView = (TextView) contentRelativeLayout.findViewById(R.id.print_summary_spectrum_result);
                    testResultView.setText(R.string.limit_406_spectrum_passed);
                    testResultView.setVisibility(View.VISIBLE);
                }
            }
        } else {
            spectrumLayout.setVisibility(View.GONE);
        }
        // The graph table is made visible only when at least one of the three plots is present.
        if (epirb_burst.hasPowerPlotData() || epirb_burst.hasPhasePlotData() || epirb_burst.hasSpectrumPlotData()) {
            TableLayout graphTable = (TableLayout) contentRelativeLayout.findViewById(R.id.print_summary_graph_table);
            graphTable.setVisibility(View.VISIBLE);
        }

        // Revison and Page
        TextView revision_view = (TextView) contentRelativeLayout.findViewById(R.id.softwareRevision);
        revision_view.setText(test.getConfiguration().getSoftwareRevision());

        TextView page_view = (TextView) contentRelativeLayout.findViewById(R.id.pageNumber);
        // Page one of the total worked out in createPDF.
        page_view.setText("Page " + 1 + " of " + number_of_pages);

        drawPDFView(contentRelativeLayout, summaryPage);
    }

    /**
     * Returns null when the logo preference is off, and callers then hide the logo view. When it
     * is on, the file at the stored path is decoded if it exists; otherwise the bundled default
     * asset is used.
     */
    private Bitmap getLogoBitmap(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String image_path = prefs.getString(context.getResources().getString(R.string.pref_report_image_path), "");
        // The display flag defaults to true, so a logo is shown even when the preference was never
        // set.
        boolean display_image = prefs.getBoolean(context.getResources().getString(R.string.pref_report_image_path_display), true);
        File imgFile = new File(image_path);
        if (display_image) {
            if (imgFile.exists()) {
                return BitmapFactory.decodeFile(imgFile.getPath());
            } else {
                return getBitmapFromAsset(context, defaultBeaconLogo);
            }
        }

        return null;
    }

    /**
     * Decodes a bundled asset and returns null when it cannot be opened; the stream is closed in
     * finally on both the success and the failure path.
     */
    private Bitmap getBitmapFromAsset(Context context, String strName) {
        AssetManager assetManager = context.getAssets();
        InputStream istr = null;

        try {
            istr = assetManager.open(strName);
            Bitmap bitmap = BitmapFactory.decodeStream(istr);

            return bitmap;
        } catch (IOException e) {
            return null;
        } finally {
            if (istr != null) {
                try {
                    istr.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Ticks the pass or fail checkbox in view v. Results forced through setLimitCheckBoxes win.
     * Otherwise, with limits enabled, checks run in a fixed order, each only while nothing has
     * failed: error beacon, any AIS error beacon, the plot test, the protocol, the rotating field,
     * the decoded details, then the measurements. With limits disabled and nothing forced, both
     * boxes stay unchecked.
     */
    private void fillLimitCheckboxes(Context context, View v, Burst burst, ArrayList<Burst> aisBursts) {
        boolean pass = limitPassed;
        boolean fail = limitFailed;


        if (!pass && !fail) {
            LimitCollection limits = LimitData.get(context).getLimitCollection();
            Resources resources = context.getResources();

            if (limits.getEnabled()) {
                boolean failure = false;
                if (burst.getBeacon() instanceof ErrorBeacon) {
                    failure = true;
                }
                if (aisBursts != null && aisBursts.size() > 0) {
                    for (Burst b : aisBursts) {
                        if (b.getBeacon() instanceof AisErrorBeacon) {
                            failure = true;
                        }
                    }
                }
                if (!failure) {
                    failure = burst.testPlot(1, limits);
                }
                if (!failure && ((EpirbBurst) burst).has406()) {
                    // A field with no entries carries the beacon's protocol text against the
                    // protocol limit, so its limitFailed decides this check.
                    MeasurementField mField = new MeasurementField(new String[]{},
                            resources.getString(burst.getBeacon().getProtocolDescriptionId()),
                            limits.get406Protocol());
                    if (mField.limitFailed()) {
                        failure = true;
                    }
                }
                // Checked only for bursts with hasSGB406, whose beacon is cast to SecondGenBeacon
                // to read its rotating field.
                if (!failure && ((EpirbBurst) burst).hasSGB406()) {
                    MeasurementField mField = new MeasurementField(new String[]{},
                            ((SecondGenBeacon) burst.getBeacon()).getRotatingFieldIdentifier().getValueString(context),
                            limits.get406SgbRotatingField());
                    if (mField.limitFailed()) {
                        failure = true;
                    }
                }
                if (!failure) {
                    // Each scan stops at the first field whose limit failed.
                    for (MeasurementField mField : burst.getDecodedDetailsList(limits)) {
                        if (mField.limitFailed()) {
                            failure = true;
                            break;
                        }
                    }
                }
                if (!failure) {
                    for (MeasurementField mField : burst.getMeasurementsList(limits)) {
                        if (mField.limitFailed()) {
                            failure = true;
                            break;
                        }
                    }
                }
                // When the verdict is computed here, exactly one of the two boxes ends up ticked.
                fail = failure;
                pass = !failure;
            }
        }

        // Both checkboxes get one of these two drawables as background;
        // jumpDrawablesToCurrentState ends any state transition at once, so the drawn page shows
        // the final image.
        Drawable checked = context.getResources().getDrawable(R.drawable.checkbox_on);
        Drawable unchecked = context.getResources().getDrawable(R.drawable.checkbox_off);

        ImageView limit_checkbox = (ImageView) v.findViewById(R.id.report_pass_imageview);
        if (pass) {
            limit_checkbox.setBackground(checked);
        } else {
            limit_checkbox.setBackground(unchecked);
        }
        limit_checkbox.jumpDrawablesToCurrentState();
        limit_checkbox = (ImageView) v.findViewById(R.id.report_fail_imageview);
        if (fail) {
            limit_checkbox.setBackground(checked);
        } else {
            limit_checkbox.setBackground(unchecked);
        }
        limit_checkbox.jumpDrawablesToCurrentState();
    }

    /**
     * Builds the HTML header block: organisation, tester, date, tester summary, calibration due
     * date, temperature, the limits file when limits are on, and training frequencies when set.
     * Beforehand it shrinks the header text until the tester summary line (label, model, serial
     * and test name) fits, then truncates long values with an ellipsis.
     */
    private String generateTestText(Context context, TestData test, Burst burst) {
        StringBuilder sb = new StringBuilder();

        TestConfiguration config = test.getConfiguration();

        Paint paint = new Paint();
        float textWidth1 = paint.measureText(context.getString(R.string.report_tester_summary_label) + " "
                + config.getModelNumber() + "/" + config.getSerialNumber() + "/" +
                test.getName());

        // The allowed width grows as the text shrinks: 420 at reduction 0, 20/16 × 420 = 525 at
        // reduction 4, and 700 at the cap of 8. Each step sets the Paint to the new size and
        // measures again.
        while (textWidth1 > ((20.0 / (20 - headerSizeReduction)) * 420) && headerSizeReduction < 8) {
            headerSizeReduction += 1;
            paint.setTextSize(20-headerSizeReduction);
            textWidth1 = paint.measureText(context.getString(R.string.report_tester_summary_label) + " "
                    + config.getModelNumber() + "/" + config.getSerialNumber() + "/" +
                    test.getName());
        }

        sb.append("<b>" + context.getString(R.string.report_organization_label) + "</b>");
        sb.append(" ");
        sb.append(config.getOrganization());
        sb.append("<br>");
        sb.append("<b>" + context.getString(R.string.report_tested_by_label) + "</b>");
        sb.append(" ");
        sb.append(config.getUser());
        sb.append("<br>");
        sb.append("<b>" + context.getString(R.string.report_date_label) + "</b>");
        SimpleDateFormat sdf = new SimpleDateFormat(context.getString(R.string.date_format));
        sb.append(" ");
        sb.append(sdf.format(burst.getDate()));


        // Measured again at the final Paint size. If the line still does not fit, the header loses
        // five characters per step until it does, and an ellipsis is appended below. Example: a
        // 40-character header cut twice keeps 30 characters plus '...'.
        String header = config.getModelNumber() + "/" + config.getSerialNumber() + "/" +
                test.getName();
        String testerLabel = context.getString(R.string.report_tester_summary_label) + " ";

        float textWidth = (paint.measureText(testerLabel) + paint.measureText(header));

        int fieldReduce = 0;
        while (textWidth > ((20.0 / (20 - headerSizeReduction)) * 420)) {
            fieldReduce += 5;
            String reduceHeader = header.substring(0, header.length() - fieldReduce);
            textWidth = (paint.measureText(testerLabel) + paint.measureText(reduceHeader));
        }

        sb.append("<br>");
        sb.append("<b>" + context.getString(R.string.report_tester_summary_label) + "</b>");
        sb.append(" ");
        if (fieldReduce > 0) {
            header = header.substring(0, header.length() - fieldReduce);
            sb.append(header + "...");
        } else {
            sb.append(header);
        }
        sb.append("<br>");
        sb.append("<b>" + context.getString(R.string.report_tester_caldate_label) + "</b>");
        sdf = new SimpleDateFormat(context.getString(R.string.caldate_format));
        sb.append(" ");
        sb.append(sdf.format(config.getCalibrationDueDate()));
        sb.append("<br>");
        sb.append("<b>" + context.getString(R.string.report_tester_temperature_label) + "</b>");
        sb.append(" ");
        sb.append(config.getTemperature());
        sb.append("°C");
        // The limits file name gets the same five-character truncation against the same width
        // limit.
        LimitCollection test_limit = LimitData.get(context).getLimitCollection();
        if (test_limit.getEnabled()) {
            String lim_file = LimitData.get(context).getLimitsFileName();
            String lim_file_label = context.getString(R.string.report_tester_limits_file_label) + " ";
            float lim_text_width = (paint.measureText(lim_file_label) + paint.measureText(lim_file));
            int lim_field_reduce = 0;
            while (lim_text_width > ((20.0 / (20 - headerSizeReduction)) * 420)) {
                lim_field_reduce += 5;
                String lim_reduce_header = lim_file.substring(0, lim_file.length() - lim_field_reduce);
                lim_text_width = (paint.measureText(lim_file_label) + paint.measureText(lim_reduce_header));
            }
            sb.append("<br>");
            sb.append("<b>" + context.getString(R.string.report_tester_limits_file_label) + "</b>");
            sb.append(" ");
            if (lim_field_reduce > 0) {
                sb.append(lim_file.substring(0, lim_file.length() - lim_field_reduce) + "...");
            } else {
                sb.append(lim_file);
            }

        }

        // Chooses one label for the training line: the 121 label, the 243 label, or the combined
        // label when both channels are in getRxChannels with training other than TRAINING_NONE; in
        // that case the two formatted frequencies are joined by '/'.
        boolean txt_121_243 = false;
        int label_id = 0;
        // Training Frequencies
        if (config.getRxChannels().contains(TestConfiguration.RxChannel.RX_121) &&
                config.getTraining121() != TestConfiguration.Training121.TRAINING_NONE) {
            txt_121_243 = true;
            label_id = R.string.report_training_121_label;
        }
        if (config.getRxChannels().contains(TestConfiguration.RxChannel.RX_243) &&
                config.getTraining243() != TestConfiguration.Training243.TRAINING_NONE) {
            txt_121_243 = true;
            // label_id is non-zero here only if the 121 condition already held, which is how the
            // both-channels case is detected.
            if (label_id != 0) label_id = R.string.report_training_121_243_label;
            else label_id = R.string.report_training_243_label;
        }
        if (txt_121_243) {
            sb.append("<br>");
            sb.append("<b>" + context.getString(label_id) + "</b>");
            sb.append(" ");
            String doubleString = context.getString(R.string.report_training_frequency_format);

            if (config.getRxChannels().contains(TestConfiguration.RxChannel.RX_121) &&
                    config.getTraining121() != TestConfiguration.Training121.TRAINING_NONE) {
                sb.append(String.format(doubleString, config.getTraining121Float()));
            }
            if (label_id == R.string.report_training_121_243_label) {
                sb.append("/");
            }
            if (config.getRxChannels().contains(TestConfiguration.RxChannel.RX_243) &&
                    config.getTraining243() != TestConfiguration.Training243.TRAINING_NONE) {
                sb.append(String.format(doubleString, config.getTraining243Float()));
            }
        }
        return sb.toString();
    }

    /**
     * Builds a plain-text decode block of label and value lines. Full hex strings are split across
     * indented lines. A value that would push its line past 50 characters is wrapped, and the
     * delta distance field is left out.
     */
    private String generateDetailsText(Context context, Burst burst) {
        StringBuilder sb = new StringBuilder();

        Resources resources = context.getResources();
        Beacon beacon = burst.getBeacon();
        String hex_15 = null;
        if (!((EpirbBurst) burst).hasSGB406()) {
            hex_15 = beacon.getHex15String();
            if (hex_15 != null) {
                sb.append(resources.getString(R.string.beacon_data_hex15_label));
                sb.append(" ");
                sb.append(hex_15);
                sb.append("\n");
            }
            sb.append(resources.getString(beacon.getProtocolDescriptionId()));
        } else {
            String hex_23 = beacon.getHex23String();
            if (hex_23 != null) {
                sb.append(resources.getString(R.string.beacon_data_hex23_label));
                sb.append(" ");
                sb.append(hex_23);
            }
            // With hasSGB406, the full hex string is printed in thirds, each third on its own
            // indented line.
            String hex_63 = beacon.getFullHexString();
            if (hex_23 != null) {
                sb.append("\n");
                sb.append(resources.getString(R.string.beacon_data_full_hex_label));
                sb.append(" ");
                sb.append(hex_63.substring(0, hex_63.length() / 3));
                sb.append("\n\t     ");
                sb.append(hex_63.substring(hex_63.length() / 3, (hex_63.length() / 3) * 2));
                sb.append("\n\t     ");
                sb.append(hex_63.substring((hex_63.length() / 3) * 2, hex_63.length() - 1));
            }
        }
        String delta_dist = resources.getString(R.string.beacon_data_delta_distance_label);
        for (MeasurementField mField : burst.getDecodedDetailsList(LimitData.get(context)
                .getLimitCollection())) {
            // Each field's first entry is its label and the second its value.
            String label = mField.getFields()[0];
            if (label.equals(resources.getString(R.string.beacon_data_full_hex_label))) {
                String hex_63 = mField.getFields()[1];
                sb.append("\n");
                sb.append(label);
                sb.append(" ");
                sb.append(hex_63.substring(0, hex_63.length() / 2));
                sb.append("\n\t     ");
                sb.append(hex_63.substring(hex_63.length() / 2, hex_63.length() - 1));
            } else {
                if (!label.equals(delta_dist)) {
                    // Example: a 20-character label leaves 30 characters, so the value breaks at
                    // its last space within those 30, or at exactly 30 if there is none. Values
                    // already holding a newline are printed unwrapped.
                    if (label.length() + mField.getFields()[1].length() > 50 && !mField.getFields()[1].contains("\n")) {
                        int begin_field = 50 - label.length();
                        int field_end = mField.getFields()[1].substring(0, begin_field).lastIndexOf(" ");
                        if (field_end == -1) field_end = begin_field;
                        sb.append("\n");
                        sb.append(label);
                        sb.append(" ");
                        sb.append(mField.getFields()[1].substring(0, field_end));
                        sb.append("\n\t     ");
                        sb.append(mField.getFields()[1].substring(field_end));
                    } else {
                        sb.append("\n");
                        sb.append(label);
                        sb.append(" ");
                        sb.append(mField.getFields()[1]);
                    }
                }
            }
        }
        return sb.toString();
    }

    /**
     * Returns the burst's measurement text, or an empty string when there is no burst at that
     * number.
     */
    private String generateMeasurementText(TestData test, int burst_number) {
        Burst burst = test.getBurst(burst_number);

        if (burst == null) return "";

        return burst.getMeasurementsString();

    }

    /**
     * Fills the decode table: a title row, a column header row, the identifier rows, then one row
     * per decoded detail except delta distance. The table is shown only when there is something to
     * list. When a protocol or rotating field limit is active, that row gets a ✓ or X cell and the
     * other data cells span two columns so they line up.
     */
    private void fillDetailsTable(Context context, Context v, TableLayout tableLayout, Burst burst) {
        Resources resources = context.getResources();
        Beacon beacon = burst.getBeacon();
        EpirbBurst epirbBurst = (EpirbBurst)burst;
        LimitCollection limits = LimitData.get(context).getLimitCollection();


        // row_width is the span of the data cell: 2 when a check cell follows the protocol or
        // rotating field value, else 1.
        int row_width = 2;

        if(!((EpirbBurst)burst).hasSGB406()){
            if(limits.getEnabled()){
                if(limits.getLimit406().Protocol.getEnabled()){
                    row_width = 2;
                }else{
                    row_width = 1;
                }
            }else{
                row_width = 1;
            }
        }else{
            row_width = 1;
            // For bursts with hasSGB406 the span depends on whether a decoded detail labelled
            // 'Rotating Field:' exists and its limit is enabled.
            for (MeasurementField mField : burst.getDecodedDetailsList(LimitData.get(context)
                    .getLimitCollection())) {
                if (mField.getFields()[0].equals("Rotating Field:")) {
                    if(limits.getEnabled()){
                        if(limits.getLimit406Sgb().RotatingField.getEnabled()){
                            row_width = 2;
                        }else{
                            row_width = 1;
                        }
                    }else{
                        row_width = 1;
                    }
                }
            }
        }

        TableLayout.LayoutParams trParams = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
        trParams.setMargins(1, 0, 0, 1);
        // Widths line up: label 94 plus data 117 gives the header's 211, and a checked row splits
        // the 117 into 105 for the value and 12 for the mark.
        trParams.width = 213;

        TableRow.LayoutParams labelParam = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT);
        labelParam.setMargins(0, 0, 0, 0);
        labelParam.width = 94;
        TableRow.LayoutParams dataParam = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT);
        dataParam.setMargins(1, 0, 0, 0);
        dataParam.width = 117;
        dataParam.span = row_width;
        TableRow.LayoutParams limitProtocolLabelParam = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT);
        limitProtocolLabelParam.setMargins(1, 0, 0, 0);
        limitProtocolLabelParam.width = 105;
        TableRow.LayoutParams xOrCheckParam = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT);
        xOrCheckParam.setMargins(0, 0, 0, 0);
        xOrCheckParam.width = 12;
        TableRow.LayoutParams headerParam = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT);
        headerParam.setMargins(0, 0, 0, 0);
        headerParam.width = 211;
        // The header spans the label column plus every data column: 2 columns without a check
        // cell, 3 with one.
        headerParam.span = row_width + 1;

        // The table stays hidden unless there is a decoded detail or an identifier of the kind
        // that matches the burst type.
        if (burst.getDecodedDetailsList(LimitData.get(context).getLimitCollection()).size() > 0 || (!epirbBurst.hasSGB406() && beacon.getHex15String() != null) || (epirbBurst.hasSGB406() && beacon.getHex23String() != null)) {
            tableLayout.setVisibility(View.VISIBLE);
            TableRow trHeader = new TableRow(context);
            trHeader.setLayoutParams(trParams);
            TextView tvHeader = newTextView(v);
            tvHeader.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
            tvHeader.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            tvHeader.setLayoutParams(headerParam);
            tvHeader.setTypeface(null, Typeface.BOLD);
            tvHeader.setText(context.getString(R.string.report_measurement_decode_title));
            trHeader.addView(tvHeader);
            tableLayout.addView(trHeader);

            TableRow tr = new TableRow(context);
            tr.setLayoutParams(trParams);

            TextView labelText = newTextView(v);
            labelText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
            labelText.setText(R.string.report_measurement_parameter_label);
            labelText.setLayoutParams(labelParam);
            labelText.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            labelText.setTypeface(null, Typeface.BOLD);
            tr.addView(labelText);
            TextView dataText = newTextView(v);
            dataText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
            dataText.setLayoutParams(dataParam);
            dataText.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            dataText.setTypeface(null, Typeface.BOLD);
            dataText.setText(R.string.report_measurement_data_label);

            tr.addView(dataText);
            tableLayout.addView(tr);
            if(!epirbBurst.hasSGB406()) {

                tr = new TableRow(context);
                tr.setLayoutParams(trParams);
                labelText = newTextView(v);
                labelText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
                labelText.setLayoutParams(labelParam);
                labelText.setGravity(Gravity.RIGHT);
                labelText.setTypeface(null, Typeface.BOLD);
                dataText = newTextView(v);
                dataText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
                dataText.setLayoutParams(dataParam);
                String hex_15 = beacon.getHex15String();
                if (hex_15 != null) {
                    labelText.setText(resources.getString(R.string.beacon_data_hex15_label));
                    dataText.setText(hex_15);
                    tr.addView(labelText);
                    tr.addView(dataText);
                    tableLayout.addView(tr);
                }

                tr = new TableRow(context);
                tr.setLayoutParams(trParams);
                labelText = newTextView(v);
                labelText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
                labelText.setGravity(Gravity.RIGHT);
                labelText.setTypeface(null, Typeface.BOLD);
                labelText.setLayoutParams(labelParam);
                labelText.setText(resources.getString(R.string.beacon_data_protocol_label));
                tr.addView(labelText);

                dataText = newTextView(v);
                dataText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);

                if(limits.getEnabled()){
                    if(limits.getLimit406().Protocol.getEnabled()){
                        dataText.setLayoutParams(limitProtocolLabelParam);
                    }else{
                        dataText.setLayoutParams(dataParam);
                    }
                }else{
                    dataText.setLayoutParams(dataParam);
                }

                dataText.setText(resources.getString(beacon.getProtocolDescriptionId()));
                tr.addView(dataText);

                if(limits.getEnabled()) {
                    if (limits.getLimit406().Protocol.getEnabled()) {
                        TextView xOrCheck = newTextView(v);
                        xOrCheck.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
                        xOrCheck.setTypeface(null, Typeface.BOLD);
                        xOrCheck.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                        xOrCheck.setLayoutParams(xOrCheckParam);

                        // The mark compares the protocol selected in the limit with the beacon's
                        // protocol text.
                        boolean prot_correct = ((LimitProtocol) limits.get406Protocol()).getSelectedProtocol().equals(resources.getString(beacon.getProtocolDescriptionId()));

                        if (prot_correct) {//correct
                            xOrCheck.setText("✓");
                        } else {
                            xOrCheck.setText("X");
                        }
                        tr.addView(xOrCheck);
                    }
                }

                tableLayout.addView(tr);
            }else{
                String hex_23 = beacon.getHex23String();
                if (hex_23 != null) {
                    tr = new TableRow(context);
                    tr.setLayoutParams(trParams);
                    labelText = newTextView(v);
                    labelText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
                    labelText.setLayoutParams(labelParam);
                    labelText.setGravity(Gravity.RIGHT);
                    labelText.setTypeface(null, Typeface.BOLD);
                    dataText = newTextView(v);
                    dataText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);

                    dataText.setLayoutParams(dataParam);
                    labelText.setText(resources.getString(R.string.beacon_data_hex23_label));
                    dataText.setText(hex_23);
                    tr.addView(labelText);
                    tr.addView(dataText);
                    tableLayout.addView(tr);
                }
                String hex_63 = beacon.getFullHexString();
                // A full hex string of 75 digits is turned into the 63-digit form: 75 hex digits
                // give 300 bits, of which binaryToHex63 keeps the last 250.
                if(hex_63.length() == 75){
                    hex_63 = binaryToHex63(getBinaryMeasurement(hex_63), epirbBurst.getSGB406IqPnSequence());
                }

                if (hex_63 != null) {
                    tr = new TableRow(context);
                    tr.setLayoutParams(trParams);
                    labelText = newTextView(v);
                    labelText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
                    labelText.setLayoutParams(labelParam);
                    labelText.setGravity(Gravity.RIGHT);
                    labelText.setTypeface(null, Typeface.BOLD);
                    dataText = newTextView(v);
                    dataText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);

                    dataText.setLayoutParams(dataParam);
                    labelText.setText(resources.getString(R.string.beacon_data_full_hex_63_label));
                    dataText.setText(hex_63);
                    tr.addView(labelText);
                    tr.addView(dataText);
                    tableLayout.addView(tr);
                }
            }
            String delta_dist = resources.getString(R.string.beacon_data_delta_distance_label);
            for (MeasurementField mField : burst.getDecodedDetailsList(LimitData
                    .get(context).getLimitCollection())) {

                tr = new TableRow(context);
                tr.setLayoutParams(trParams);
                labelText = newTextView(v);
                labelText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
                labelText.setLayoutParams(labelParam);
                labelText.setGravity(Gravity.RIGHT);
                labelText.setTypeface(null, Typeface.BOLD);
                dataText = newTextView(v);
                dataText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);

                String field = mField.getFields()[0];
                // The rotating field row gets the same narrower value cell and check mark as the
                // protocol row.
                if (field.equals("Rotating Field:")) {

                    if(limits.getEnabled()) {
                        if (limits.getLimit406Sgb().RotatingField.getEnabled()) {
                            dataText.setLayoutParams(limitProtocolLabelParam);
                        }else{
                            dataText.setLayoutParams(dataParam);
                        }
                    }else{
                        dataText.setLayoutParams(dataParam);
                    }

                    labelText.setText(field);
                    dataText.setText(mField.getFields()[1]);

                    tr.addView(labelText);
                    tr.addView(dataText);

                    if(limits.getEnabled()) {
                        if (limits.getLimit406Sgb().RotatingField.getEnabled()) {
                            TextView xOrCheck = newTextView(v);
                            xOrCheck.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
                            xOrCheck.setTypeface(null, Typeface.BOLD);
                            xOrCheck.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                            xOrCheck.setLayoutParams(xOrCheckParam);

                            boolean prot_correct = ((LimitRotatingFieldSgb) limits.get406SgbRotatingField()).
                                    getSelectedRotatingField().
                                    equals(((SecondGenBeacon) beacon).getRotatingFieldIdentifier().getString());

                            if (prot_correct) {//correct
                                xOrCheck.setText("✓");
                            } else {
                                xOrCheck.setText("X");
                            }
                            tr.addView(xOrCheck);
                        }
                    }

                    tableLayout.addView(tr);

                } else if (field.equals("24bit Address:")) {
                    // The address is read as hex and its octal form appended: '1A' becomes '1A
                    // (Hex) 32 (Octal)'. Text already ending in '(Octal)' is left unchanged.
                    String address = mField.getFields()[1];
                    if (!address.endsWith("(Octal)")) {
                        address += " (Hex) " + Long.toOctalString(Long.parseLong(address, 16)) + " (Octal)";
                    }
                    dataText.setLayoutParams(dataParam);
                    labelText.setText(field);
                    dataText.setText(address);
                    tr.addView(labelText);
                    tr.addView(dataText);
                    tableLayout.addView(tr);
                } else {
                    // Delta distance is not listed here because it is shown in the measurement
                    // table.
                    if (!field.equals(delta_dist)) {
                        dataText.setLayoutParams(dataParam);
                        labelText.setText(field);
                        dataText.setText(mField.getFields()[1]);
                        tr.addView(labelText);
                        tr.addView(dataText);
                        tableLayout.addView(tr);
                    }
                }
            }
        }
    }

    /**
     * Builds a 63-digit hex string from the last 250 bits of binMsg, prefixed with a bit that is 1
     * when iqPnSeqMode contains 'Self-Test' and a 0 bit. 2 + 250 = 252 bits, read four at a time,
     * give 63 digits. binMsg must hold at least 250 bits.
     */
    public String binaryToHex63(String binMsg, String iqPnSeqMode) {
        boolean isSelfTest = iqPnSeqMode.contains("Self-Test");
        String binTranslator = isSelfTest ? "1" : "0";
        binTranslator += "0" + binMsg.substring(binMsg.length()-250);
        StringBuilder hex_63 = new StringBuilder(63);
        int index = 0;
        while(index < binTranslator.length()){
            // index advances by 4 inside the substring call, so each step takes one nibble;
            // BigInteger drops leading zeros, but a single nibble still yields exactly one digit
            // ('0000' gives '0').
            String section = binTranslator.substring(index, index += 4);
            BigInteger bi = new BigInteger(section, 2);
            hex_63.append(bi.toString(16).toUpperCase()); // 1 hex_63 char from every 4 binary digits
        }

        return hex_63.toString();
    }

    /**
     * Turns each hex digit into four binary digits. The digit's binary text is read back as a
     * decimal int and zero-padded: '3' gives '11', read as 11 and padded to '0011'; 'A' gives
     * '1010'. Returns an empty string for null.
     */
    private String getBinaryMeasurement(String hexString) {
        StringBuilder binaryString = new StringBuilder();
        if (hexString == null) {
            return "";
        }
        for (int i = 0; i < hexString.length(); i++) {
            int temp = Integer.parseInt(new BigInteger("" + hexString.charAt(i), 16).toString(2));
            binaryString.append(String.format("%04d", temp));
        }
        return binaryString.toString();
    }

    /**
     * Adds measurement rows for each burst to tableLayout and returns how many rows it added;
     * createPDF uses that count for pagination. Two-entry fields get a label and a value, plus
     * limit cells and a ✓ or X when limits and that field's limit are on. Single-entry fields
     * become a full-width title row followed by a column header row.
     */
    private int fillMeasurementsTable(Context context, Context v, TableLayout tableLayout, ArrayList<Burst> bursts) {
        LimitCollection limits = LimitData.get(context).getLimitCollection();

        TableLayout.LayoutParams trParams = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
        trParams.setMargins(1, 0, 0, 1);
        // Row width follows the columns shown: label 85 plus data 95 without limits, and with
        // limits also lower 50, upper 50 and pass 25, which is 305 in cells before margins.
        if (limits.getEnabled()) {
            trParams.width = 310;
        } else {
            trParams.width = 182;
        }
        TableRow.LayoutParams labelParam = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT,
                TableRow.LayoutParams.MATCH_PARENT);
        labelParam.setMargins(0, 0, 1, 0);
        labelParam.width = 85;

        TableRow.LayoutParams dataParam = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT,
                TableRow.LayoutParams.MATCH_PARENT);
        dataParam.setMargins(0, 0, 1, 0);
        dataParam.width = 95;

        TableRow.LayoutParams limitParam = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT,
                TableRow.LayoutParams.MATCH_PARENT);
        limitParam.setMargins(0, 0, 1, 0);
        limitParam.width = 50;

        TableRow.LayoutParams passParam = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT,
                TableRow.LayoutParams.MATCH_PARENT);
        passParam.setMargins(0, 0, 1, 0);
        passParam.width = 25;

        TableRow.LayoutParams lineParam = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT,
                TableRow.LayoutParams.MATCH_PARENT);
        lineParam.setMargins(0, 0, 0, 0);
        lineParam.width = 51;

        TableRow.LayoutParams fillParam = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT,
                TableRow.LayoutParams.MATCH_PARENT);

        TableRow.LayoutParams spanParam = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT,
                TableRow.LayoutParams.MATCH_PARENT);
        spanParam.width = 25;
        spanParam.span = 2;
        spanParam.setMargins(0, 0, 1, 0);

        // count includes the data title and the extra column header row after each title, which is
        // what getNumberOfPages counts for fields with at least one entry.
        int count = 0;
        // True when a data title row must come before the next burst: at the start, and again
        // after any AIS burst.
        boolean ais_field = true;
        for (Burst burst : bursts) {
            ArrayList<MeasurementField> measurements = new ArrayList<>();
            if (burst.getBeacon() instanceof AisBeacon) {
                measurements.add(new MeasurementField(new String[]{"AIS Received Data " + burst.getBurstNumber() + ", Message " + ((AisBeacon) burst.getBeacon()).getAisMessageType()}, null, null));
            }
            measurements.addAll(burst.getMeasurementsList(limits));

            if (burst.getBeacon() instanceof AisBeacon) {
                measurements.addAll(burst.getDecodedDetailsList(limits));
            } else {
                MeasurementField delta = getDeltaDistance(context, burst.getDecodedDetailsList(limits));
                if (delta != null) {

                    if (!((EpirbBurst) burst).hasSGB406()) {
                        measurements.add(getMeasurementIndex(measurements, context.getString(R.string.beacon_measurement_406phase_symmetry_label)) + 1, delta);
                    } else {
                        measurements.add(getMeasurementIndex(measurements, context.getString(R.string.beacon_measurement_406peak_to_peak_amplitude_label)) + 1, delta);
                    }
                }
            }
            // A row is created for every burst, but it is added only when a title is due.
            TableRow trHeader = new TableRow(context);
            if (ais_field) {
                TextView tvHeader = newTextView(v);
                tvHeader.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
                tvHeader.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                TableRow.LayoutParams header_fill_param = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT,
                        TableRow.LayoutParams.MATCH_PARENT);
                header_fill_param.setMargins(1, 0, 0, 1);

                // The title spans every column: 5 with limits, 2 without.
                if (limits.getEnabled()) {
                    header_fill_param.span = 5;
                } else {
                    header_fill_param.span = 2;
                }
                tvHeader.setLayoutParams(header_fill_param);
                tvHeader.setTypeface(null, Typeface.BOLD);
                tvHeader.setText(context.getString(R.string.report_measurement_data_title));
                trHeader.addView(tvHeader);
                tableLayout.addView(trHeader);
                count++;
                ais_field = false;
            }
            // After an AIS burst, the next burst in the list gets its own title row.
            if (burst.getBeacon() instanceof AisBeacon) {
                ais_field = true;
            }

            for (MeasurementField measurement : measurements) {

                TableRow tr = new TableRow(context);

                // Fields with no entries add no row and do not raise count.
                if (measurement.getFields().length > 0) {
                    tr.setLayoutParams(trParams);
                    TextView labelText = newTextView(v);
                    labelText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);

                    // Title labels span the whole row and are centred; ordinary labels use the
                    // 85-wide column and are right-aligned.
                    if (measurement.getFields().length < 2) {
                        TableRow.LayoutParams measurement_fill_param = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT,
                                TableRow.LayoutParams.MATCH_PARENT);
                        measurement_fill_param.width = 95;
                        measurement_fill_param.setMargins(0, 0, 1, 0);
                        if (limits.getEnabled()) {
                            measurement_fill_param.span = 5;
                        } else {
                            measurement_fill_param.span = 2;
                        }
                        labelText.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                        labelText.setLayoutParams(measurement_fill_param);
                    } else {
                        labelText.setLayoutParams(labelParam);
                        labelText.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                    }
                    labelText.setTypeface(null, Typeface.BOLD);
                    // Band labels gain a space after the digits, so '406MHz' becomes '406 MHz'.
                    if (measurement.getFields()[0].equals("406MHz") || measurement.getFields()[0].equals("121MHz") || measurement.getFields()[0].equals("243MHz")) {
                        labelText.setText(measurement.getFields()[0].substring(0, 3) + " " + measurement.getFields()[0].substring(3));
                    } else {
                        labelText.setText(measurement.getFields()[0] + " ");
                    }
                    tr.addView(labelText);

                    TextView dataText = newTextView(v);
                    dataText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
                    dataText.setLayoutParams(dataParam);
                    dataText.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                    if (measurement.getFields().length > 1) {
                        dataText.setText(measurement.getFields()[1]);
                        tr.addView(dataText);
                    } else {
                        TableRow.LayoutParams empty_data_param = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT,
                                TableRow.LayoutParams.MATCH_PARENT);
                        empty_data_param.width = 95;
                        empty_data_param.span = 0;
                        dataText.setLayoutParams(empty_data_param);
                        dataText.setText("");
                        tr.addView(dataText);
                        tableLayout.addView(tr);
                        count++;
                        tr = new TableRow(context);
                        tr.setLayoutParams(trParams);
                        labelText = newTextView(v);
                        labelText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
                        labelText.setText(R.string.report_measurement_parameter_label);
                        labelText.setLayoutParams(labelParam);
                        labelText.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                        labelText.setTypeface(null, Typeface.BOLD);
                        tr.addView(labelText);
                        dataText = newTextView(v);
                        dataText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
                        dataText.setLayoutParams(dataParam);
                        dataText.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                        dataText.setTypeface(null, Typeface.BOLD);
                        dataText.setText(R.string.report_measurement_data_label);
                        tr.addView(dataText);

                        if (limits.getEnabled()) {
                            fillParam.span = 4;
                            labelText = newTextView(v);
                            labelText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
                            labelText.setLayoutParams(limitParam);
                            labelText.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                            labelText.setTypeface(null, Typeface.BOLD);
                            labelText.setText(R.string.report_measurement_lower_limit_label);
                            tr.addView(labelText);
                            dataText = newTextView(v);
                            dataText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
                            dataText.setLayoutParams(limitParam);
                            dataText.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                            dataText.setTypeface(null, Typeface.BOLD);
                            dataText.setText(R.string.report_measurement_upper_limit_label);
                            tr.addView(dataText);
                            dataText = newTextView(v);
                            dataText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
                            dataText.setLayoutParams(passParam);
                            dataText.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                            dataText.setTypeface(null, Typeface.BOLD);
                            dataText.setText(R.string.report_measurement_pass_label);
                            tr.addView(dataText);
                        } else {
                            fillParam.span = 1;
                        }
                    }
                    Limit limit = measurement.getLimit();
                    Resources resources = context.getResources();
                    String[] fields = measurement.getFields();
                    // Limit cells are drawn only when the limit set, this field's limit and its
                    // option are all enabled. A max limit leaves the lower cell blank, a range
                    // limit shows both bounds, and exact or pass limits use one cell spanning both
                    // columns.
                    if (limits.getEnabled() && limit != null && limit.getEnabled()
                            && limit.getOptionEnabled()) {

                        if (limit instanceof LimitMax) {
                            LimitMax limitMax = (LimitMax) limit;

                            TextView nullText = newTextView(v);
                            nullText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
                            nullText.setLayoutParams(limitParam);
                            nullText.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                            nullText.setText("");
                            tr.addView(nullText);

                            dataText = newTextView(v);
                            dataText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
                            dataText.setLayoutParams(limitParam);
                            dataText.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                            dataText.setText(limitMax.getMaxValueString());
                            tr.addView(dataText);
                        } else if (limit instanceof LimitRange) {
                            LimitRange limitRange = (LimitRange) limit;

                            dataText = newTextView(v);
                            dataText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
                            dataText.setLayoutParams(limitParam);
                            dataText.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                            dataText.setText(limitRange.getMinValueString());
                            tr.addView(dataText);
                            dataText = newTextView(v);
                            dataText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
                            dataText.setLayoutParams(limitParam);
                            dataText.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                            dataText.setText(limitRange.getMaxValueString());
                            tr.addView(dataText);
                        } else if (limit instanceof LimitExact) {
                            LimitExact limitExact = (LimitExact) limit;
                            TextView expected = newTextView(v);
                            expected.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
                            // spanParam is one object shared by every exact or pass cell made in
                            // this call.
                            spanParam.span = 2;
                            expected.setLayoutParams(spanParam);
                            expected.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                            expected.setText(String.format(context.getString(R.string.report_measurement_exact_limit_label), limitExact.getValueString()));
                            tr.addView(expected);
                        } else if (limit instanceof LimitPass) {
                            LimitPass limitPass = (LimitPass) limit;
                            TextView expected = newTextView(v);
                            expected.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
                            spanParam.span = 2;
                            expected.setLayoutParams(spanParam);
                            expected.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                            expected.setText(String.format(context.getString(R.string.report_measurement_pass_limit_label), limitPass.getValueString()));
                            tr.addView(expected);
                        }
                        TextView xOrCheck;
                        xOrCheck = newTextView(v);
                        xOrCheck.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
                        xOrCheck.setTypeface(null, Typeface.BOLD);
                        xOrCheck.setLayoutParams(passParam);
                        xOrCheck.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                        // limitFailed decides the mark: X when the field failed, ✓ otherwise.
                        if (measurement.limitFailed()) {
                            xOrCheck.setText("X");
                        } else {
                            xOrCheck.setText("✓");
                        }
                        tr.addView(xOrCheck);
                    } else if (limits.getEnabled() && tr.getChildCount() == 2) {
                        TextView nullText = newTextView(v);
                        nullText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
                        TableRow.LayoutParams null_measurement_fill_params = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT,
                                TableRow.LayoutParams.MATCH_PARENT);
                        null_measurement_fill_params.width = 105;
                        null_measurement_fill_params.span = 3;
                        null_measurement_fill_params.setMargins(0, 0, 1, 0);
                        nullText.setLayoutParams(null_measurement_fill_params);
                        nullText.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                        nullText.setText("");
                        tr.addView(nullText);
                    }
                    tableLayout.addView(tr);
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Creates a table cell with black text on white and small side padding; callers then set the
     * size to textSize in DIP units.
     */
    private TextView newTextView(Context v) {
        TextView textView = new TextView(v);
        textView.setTextSize(16);
        textView.setTextColor(Color.BLACK);
        textView.setBackgroundColor(Color.WHITE);
        textView.setPadding(2, 0, 2, 0);
        return textView;
    }

    /**
     * Returns the decoded field whose label is the delta distance label, or null when there is
     * none.
     */
    private MeasurementField getDeltaDistance(Context context, ArrayList<MeasurementField> decodedDetails) {
        String delta_dist = context.getString(R.string.beacon_data_delta_distance_label);
        for (MeasurementField mField : decodedDetails) {
            if (mField.getFields()[0].equals(delta_dist)) {
                return mField;
            }
        }
        return null;
    }

    /**
     * Returns the index of the first field whose first entry equals the label, or the list size
     * when none matches; callers insert the delta distance right after that index.
     */
    private int getMeasurementIndex(ArrayList<MeasurementField> measurements, String phase_symmetry) {
        int i = 0;
        for(MeasurementField mField : measurements){
            String[] fields = mField.getFields();
            if(fields.length > 0) {
                if (fields[0].equals(phase_symmetry))
                    break;
            }
            i++;
        }

        return i;
    }
}
