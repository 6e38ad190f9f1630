/*
 * Feeds a list view with one row per LimitFile, showing the file's name and its date prefixed with
 * "Modified".
 */
package com.brarovia.beacontest;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class LimitFileNameAdapter extends ArrayAdapter<LimitFile>
{
    private SimpleDateFormat dateFormat;

    public LimitFileNameAdapter (Context context, ArrayList<LimitFile> limitFiles)
    {
        // Resource id 0 is passed because getView inflates item_limit_file itself.
        super (context, 0, limitFiles);
        // The pattern comes from resources and is fixed to the US locale, so the date text does
        // not follow the device language.
        dateFormat = new SimpleDateFormat(context.getString(R.string.date_format), Locale.US);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        LimitFile limitfile = getItem(position);

        // Reuses a recycled row when one is given and inflates only for new rows.
        if (convertView == null)
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_limit_file, parent, false);

        TextView tvName = convertView.findViewById(R.id.tv_name);
        TextView tvDateCreated = convertView.findViewById(R.id.tv_date_created);

        tvName.setText(limitfile.name);
        tvDateCreated.setText("Modified " + dateFormat.format(limitfile.dateCreated));

        return convertView;
    }
}
