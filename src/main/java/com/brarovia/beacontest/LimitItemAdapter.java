/*
 * Fills a list with one row per LimitItem, showing the parameter name, the value and its limits,
 * plus a MarkerBar that places the value inside its range. Rows are recycled through a ViewHolder
 * kept in the view tag. Each of the three item kinds sets its own labels and visibility, so a
 * reused row never keeps another kind's state. Rows are disabled, so the list is for display only.
 */
package com.brarovia.beacontest;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class LimitItemAdapter extends ArrayAdapter<LimitItem>
{

    Context mContext;

    public LimitItemAdapter(Context context, ArrayList<LimitItem> data)
    {
        // This layout id only serves as ArrayAdapter's default; getView inflates limit_list_item
        // itself.
        super(context, R.layout.calibration_step_item, data);
        mContext = context;
    }

    private class ViewHolder
    {
        TextView parameter;
        TextView value;
        TextView minValue;
        TextView maxValue;
        MarkerBar marker;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        double newMax, newMin;
        LimitItem item = getItem(position);
        View rowView;
        double percent;
        LimitItemAdapter.ViewHolder viewHolder;


        if (convertView==null)
        {
            // inflate the layout
            viewHolder = new LimitItemAdapter.ViewHolder();
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.limit_list_item, parent, false);
            viewHolder.parameter = rowView.findViewById(R.id.limit_list_parameter);
            viewHolder.value = rowView.findViewById(R.id.limit_list_value);
            viewHolder.minValue = rowView.findViewById(R.id.limit_list_marker_bar_min);
            viewHolder.maxValue = rowView.findViewById(R.id.limit_list_marker_bar_max);
            viewHolder.marker = rowView.findViewById(R.id.limit_list_marker_bar);

            // The holder saves repeated findViewById calls when the row is reused.
            rowView.setTag(viewHolder);
        }
        else
        {
            rowView = convertView;
            viewHolder = (ViewHolder) rowView.getTag();
        }

        // The id is used as a string resource, so the row shows that string's text.
        viewHolder.parameter.setText(item.getParameterId());

        if (item.isExact())
        {
            String str = item.getStringValue();

            // A missing reading is shown as "NULL" instead of an empty label.
            if (str==null)
                str = "NULL";
            viewHolder.value.setText(str);
            // For exact items, the min label carries the expected text and the max label and bar
            // are hidden.
            viewHolder.minValue.setText(item.getExactValue());
            viewHolder.maxValue.setVisibility(View.INVISIBLE);
            viewHolder.marker.setVisibility(View.INVISIBLE);
        }
        else
        {
            if (item.isModIndex())
            {
                viewHolder.value.setText(item.getNumberValueString());
                viewHolder.maxValue.setText(item.getMaxValueString());
                viewHolder.minValue.setText(item.getMinValueString());

                // A recycled bar may still show an earlier marker, so it is cleared first; an
                // "N/A" value then leaves the bar empty.
                viewHolder.marker.clearMarkers();
                if (!item.getStringValue().equals("N/A"))
                {
                    newMax = Float.parseFloat(item.getStringValue());
                    newMin = item.getMinValue().doubleValue();
                    // Gives the parsed value's position as a percent of the range: 15 with limits
                    // 10 and 20 gives 50.
                    percent = ((newMax - newMin)
                        / (item.getMaxValue().doubleValue() - item.getMinValue().doubleValue())) * 100;

                    // Values outside the limits get no marker, and the cast truncates, so 57.9
                    // draws at 57.
                    if ((percent >= 0) && (percent <= 100))
                        viewHolder.marker.addMarker((int) percent);
                }

                // Made visible again here because an exact row may have hidden these views before
                // this row was reused.
                viewHolder.maxValue.setVisibility(View.VISIBLE);
                viewHolder.marker.setVisibility(View.VISIBLE);
            }
            else
            {
                viewHolder.value.setText(item.getNumberValueString());
                viewHolder.maxValue.setText(item.getMaxValueString());
                viewHolder.minValue.setText(item.getMinValueString());
                percent = ((item.getNumberValue().doubleValue() - item.getMinValue().doubleValue())
                    / (item.getMaxValue().doubleValue() - item.getMinValue().doubleValue())) * 100;
                // Set marker to nominal value.

                viewHolder.marker.clearMarkers();
                if ((percent >= 0) && (percent <= 100))
                    viewHolder.marker.addMarker((int) percent);

                viewHolder.maxValue.setVisibility(View.VISIBLE);
                viewHolder.marker.setVisibility(View.VISIBLE);
            }
        }

        return rowView;
    }

    @Override
    public boolean isEnabled(int position)
    {
        // Rows cannot be clicked or selected.
        return false;
    }
}
