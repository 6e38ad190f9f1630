/*
 * Shows a two-column table of frequency and power readings, one row per band, with out-of-limit
 * values drawn in red. populateFrequencyPowerTableLayout walks the bursts and refills a long-lived
 * row for each band through addRow. UpdateRowPositions then rebuilds the child list in a fixed
 * band order. Each row's current view ID is kept in a field, and that is how the reordering
 * recognises the row. markToClear sets a flag that the next populate call uses to empty the band
 * rows before refilling them.
 */
package com.brarovia.beacontest;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.brarovia.limit.LimitCollection;

public class FrequencyPowerTable extends TableLayout {

    /**
     * One row object per band, created once and reused on every refresh, so each band takes a
     * single line however many bursts are shown.
     */
    TableRow row406;
    TableRow row121;
    TableRow row243;
    TableRow rowAis1;
    TableRow rowAis2;

    boolean mustClear;

    /**
     * AIS readings below this value go to rowAis1 and the rest to rowAis2; for example 161.975
     * lands in rowAis1, and 162.0 itself lands in rowAis2.
     */
    public static final double AIS_CHANNEL_FREQUENCY_CUTOFF = 162.0d;

    Context mContext;

    /**
     * Each field holds the ID last set on its row; UpdateRowPositions compares child IDs against
     * these, so a field and its row's ID must always be updated together.
     */
    int idHeader;
    int id406;
    int id121;
    int id243;
    int idAIS1;
    int idAIS2;

    public FrequencyPowerTable(Context context, AttributeSet attrs) {
        super(context, attrs);

        row406 = new TableRow(context);
        row121 = new TableRow(context);
        row243 = new TableRow(context);
        rowAis1 = new TableRow(context);
        rowAis2 = new TableRow(context);


        mContext = context;

        idHeader = View.generateViewId();
    }

    public void addRow(String frequency, String power, boolean bold, TableRow row, boolean freqwithinlimits, boolean pwrwithinlimits, int id) {

        // Drops the old cells so a reused band row ends up with exactly two cells holding the new
        // values.
        row.removeAllViews();

        row.setLayoutParams(new TableRow.LayoutParams( TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));

        TextView tFrequency = createColumn(frequency, bold, freqwithinlimits);
        TextView tPower = createColumn(power, bold, pwrwithinlimits);

        tFrequency.setPadding(0,0,20,0);
        tFrequency.setId(View.generateViewId());

        row.setId(id);

        row.addView(tFrequency);
        row.addView(tPower);

        // A row added on an earlier refresh already has this table as its parent, and adding it
        // again would throw, so only a first-time row is attached.
        if (row.getParent() == null)
        {
            addView(row);
        }
    }

    public void markToClear()
    {
        mustClear = true;
    }

    public void clear()
    {
        // The rows stay attached to the table and only their cells are removed, so each row
        // reappears once a burst refills it.
        row406.removeAllViews();
        row121.removeAllViews();
        row243.removeAllViews();
        rowAis1.removeAllViews();
        rowAis2.removeAllViews();
    }

    private TextView createColumn(String val, boolean bold, boolean freqwithinlimits) {
        TextView textView = new TextView(mContext);

        textView.setLayoutParams(new TableRow.LayoutParams( TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));

        // Bold text skips the limit check, so header cells are never red; plain text turns red
        // when the passed flag is false, and callers pass either the frequency or the power
        // verdict.
        if (bold) {
            FormattedSpannableStringBuilder builder = new FormattedSpannableStringBuilder();
            builder.append(val, new StyleSpan(Typeface.BOLD), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            textView.setText(builder);
        } else {
            textView.setText(val);

            if (!freqwithinlimits) {
                textView.setTextColor(Color.RED);
            }
        }

        return textView;
    }

    public void addHeaders() {
        Resources r = mContext.getResources();

        addRow(r.getString(R.string.file_view_frequency_summary_header), r.getString(R.string.file_view_power_summary_header), true, new TableRow(mContext), true, true, idHeader);
    }

    public void populateFrequencyPowerTableLayout(LimitCollection limits, EpirbBurst... bursts) {

        if (mustClear)
        {
            mustClear = false;
            clear();
        }

        Resources r = mContext.getResources();

        this.setStretchAllColumns(false);

        // An empty table gets the header first, which puts it at child index 0, where
        // UpdateRowPositions expects it.
        if (this.getChildCount() == 0) {
            this.addHeaders();
        }

        String dataInvalid = r.getString(R.string.beacon_data_invalid);

        String freqUnitString = " " + mContext.getResources().getString(R.string.beacon_measurement_MHz_label);

        // Bursts are applied in order and each band writes into the same row, so when several
        // bursts carry a band, the last one's values stay shown; null entries are skipped.
        for (EpirbBurst burst : bursts) {

            if (burst != null) {
                // Both branches fill row406, so a burst with an SGB reading shows the SGB values
                // there, and the plain 406 values appear only when SGB is absent.
                if (burst.has406() && !burst.hasSGB406()) {

                    id406 = View.generateViewId();

                    addRow(burst.get406FrequencyLocalizedString(dataInvalid) + freqUnitString, burst.get406PowerLocalizedString(dataInvalid) + burst.getPowerUnitsString(), false, row406,
                            burst.get406FrequencyLimitPassed(limits), burst.get406PowerLimitPassed(limits), id406);
                } else if (burst.hasSGB406()) {
                    id406 = View.generateViewId();

                    addRow(burst.getSGB406FrequencyLocalizedString(dataInvalid) + freqUnitString, burst.getSGB406PowerLocalizedString(dataInvalid) + burst.getPowerUnitsString(), false, row406,
                            burst.getSGB406FrequencyLimitPassed(limits), burst.getSGB406PowerLimitPassed(limits), id406);
                }


                if (burst.has121()) {
                    id121 = View.generateViewId();

                    addRow(burst.get121FrequencyLocalizedString(dataInvalid) + freqUnitString, burst.get121PowerLocalizedString(dataInvalid) + burst.getPowerUnitsString(), false, row121,
                            burst.get121FrequencyLimitPassed(limits), burst.get121PowerLimitPassed(limits), id121);
                }


                if (burst.has243()) {
                    id243 = View.generateViewId();

                    addRow(burst.get243FrequencyLocalizedString(dataInvalid) + freqUnitString, burst.get243PowerLocalizedString(dataInvalid) + burst.getPowerUnitsString(), false, row243,
                            burst.get243FrequencyLimitPassed(limits), burst.get243PowerLimitPassed(limits), id243);
                }

                if (burst.hasAis()) {
                    int aisRowIndex = burst.getAisFrequency() < AIS_CHANNEL_FREQUENCY_CUTOFF ? 1 : 2;

                    if (aisRowIndex == 1) {
                        idAIS1 = View.generateViewId();
                    } else {
                        idAIS2 = View.generateViewId();
                    }

                    addRow(burst.getAisFrequencyLocalizedString(dataInvalid) + freqUnitString, burst.getAisPowerLocalizedString(dataInvalid) + burst.getPowerUnitsString(), false, aisRowIndex == 1 ? rowAis1 : rowAis2,
                            burst.getAISFrequencyLimitPassed(limits), burst.getAISPowerLimitPassed(limits), aisRowIndex == 1 ? idAIS1 : idAIS2);
                }
            }
        }

        // Rows added in this call were appended after the existing ones, so the children are
        // re-sorted into band order.
        UpdateRowPositions();
    }

    /**
     * Re-add the rows in a fixed order: header, 406, 121, 243, AIS 1, AIS 2.
     */
    private void UpdateRowPositions()
    {
        // Slot 0 takes the header and slots 1 to 5 take the 406, 121, 243, AIS 1 and AIS 2 rows; a
        // child whose ID matches none of the fields is left out of the rebuilt table.
        TableRow[] rows = new TableRow[6];

        int count = this.getChildCount();
        for(int i=0;i<count;i++)
        {
            View v = this.getChildAt(i);

            if (v instanceof TableRow)
            {
                TableRow r = (TableRow)v;

                if (i == 0)
                {
                    rows[0] = r; // Header row
                }
                else if (id406 == r.getId())
                    rows[1] = r;
                else if (id121 == r.getId())
                    rows[2] = r;
                else if (id243 == r.getId())
                    rows[3] = r;
                else if (idAIS1 == r.getId())
                    rows[4] = r;
                else if (idAIS2 == r.getId())
                    rows[5] = r;
            }
        }

        // All children are detached before re-adding, since addView on a view that still has a
        // parent would throw.
        removeAllViews();

        for(TableRow r : rows)
        {
            if (r != null)
                addView(r);
        }
    }
}
