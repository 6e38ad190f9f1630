/*
 * RecyclerView adapter that lists saved transceivers with their ship details, filled through
 * setTransceivers. Tapping a row writes its id to the default shared preferences as the selected
 * transceiver and pops the host activity's back stack. A long press opens an action mode that
 * either shows EditTransceiverDialog for that id or asks for confirmation and then deletes the
 * transceiver through TransceiverViewModel. The context passed in is cast to GmdssHomeActivity and
 * to ViewModelStoreOwner, so it has to be that activity.
 */
package com.brarovia.Gmdss;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.brarovia.Gmdss.Database.Transceiver;
import com.brarovia.Gmdss.Database.TransceiverViewModel;
import com.brarovia.Gmdss.Ships.EditTransceiverDialog;
import com.brarovia.beacontest.R;

import java.text.SimpleDateFormat;
import java.util.List;

public class TransceiverListAdapter extends RecyclerView.Adapter<TransceiverListAdapter.TransceiverPageViewHolder> {
    private static final String TAG = "TransceiverListAdapter";

    class TransceiverPageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener{
        private final TextView shipNameTextView;
        private final TextView mmsiTextView;
        private final TextView imoTextView;
        private final TextView portOfRegistryTextView;
        private final TextView grossTonnageTextView;
        private final TextView dateKeelLaidTextView;
        private final TextView typeTextView;
        /**
         * Set in onBindViewHolder on every rebind, so a tap acts on the row currently shown by
         * this recycled holder. A long press keeps the id it saw for its action bar.
         */
        private String transceiverId;

        /**
         * The listeners are set on the whole row view, so a touch anywhere in the row selects it
         * or opens the menu.
         */
        TransceiverPageViewHolder(View v) {
            super(v);
            shipNameTextView = v.findViewById(R.id.gmdss_transceiver_summary_ship_name);
            mmsiTextView = v.findViewById(R.id.gmdss_transceiver_page_mmsi4);
            imoTextView = v.findViewById(R.id.gmdss_transceiver_page_imo4);
            portOfRegistryTextView = v.findViewById(R.id.gmdss_ship_edit_port_of_registry);
            grossTonnageTextView = v.findViewById(R.id.gmdss_ship_edit_gross_tonnage);
            dateKeelLaidTextView = v.findViewById(R.id.gmdss_ship_edit_keel_date);
            typeTextView = v.findViewById(R.id.gmdss_ship_edit_type);

            v.setOnClickListener(this);
            v.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Remember the selected transceiver and return to the previous screen
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
            // apply() writes asynchronously, so the preference may not be on disk yet when the
            // previous screen resumes.
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(mContext.getString(R.string.pref_key_selected_transceiver_id), transceiverId);
            editor.apply();

            ((GmdssHomeActivity) mContext).getSupportFragmentManager().popBackStack();
        }

        @Override
        public boolean onLongClick(View view) {
            // Copied now so edit and delete act on the row that was pressed, even if the holder is
            // rebound to another row while the action mode is open.
            final String selectedTransceiverId = transceiverId;
            view.startActionMode(new ActionMode.Callback() {
                @Override
                public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
                    actionMode.getMenuInflater().inflate(R.menu.context_fileview, menu);
                    return true;
                }

                @Override
                public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
                    // Returning false means the menu is not changed after it is created.
                    return false;
                }

                @Override
                public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
                    // The action mode closes right after the dialog is shown; the dialog gets the
                    // id through its arguments bundle.
                    if (menuItem.getItemId() == R.id.context_fileview_edit) {
                        EditTransceiverDialog editTransceiverDialog = new EditTransceiverDialog();
                        Bundle bundle = new Bundle();
                        bundle.putString(EditTransceiverDialog.EXTRA_TRANSCEIVER_ID, selectedTransceiverId);
                        editTransceiverDialog.setArguments(bundle);
                        editTransceiverDialog.show(mFragmentManager, TAG);
                        actionMode.finish();
                    } else if (menuItem.getItemId() == R.id.context_fileview_delete) {
                        AlertDialog.Builder deleteConfirmationBuilder = new AlertDialog.Builder(mContext);
                        deleteConfirmationBuilder.setTitle(mContext.getResources().getString(R.string.gmdss_delete_ship_confirmation_dialog));
                        deleteConfirmationBuilder.setNegativeButton(R.string.no, null);
                        deleteConfirmationBuilder.setPositiveButton(R.string.yes, (dialog, which) -> {
                            // The view model is scoped to the activity, so this is the instance
                            // that other screens of the same activity get.
                            TransceiverViewModel viewModel = new ViewModelProvider((ViewModelStoreOwner) mContext).get(TransceiverViewModel.class);
                            if (which == AlertDialog.BUTTON_POSITIVE) {
                                // Builds a Transceiver from just the saved id and passes it to the
                                // view model to delete.
                                viewModel.delete(new Transceiver(selectedTransceiverId));
                                actionMode.finish();
                            }
                        });
                        AlertDialog deleteConfirmationDialog = deleteConfirmationBuilder.create();
                        deleteConfirmationDialog.show();
                    }
                    // Returns false for every item, including the two that were handled above.
                    return false;
                }

                @Override
                public void onDestroyActionMode(ActionMode actionMode) {

                }
            });

            return true;
        }
    }

    private RecyclerView mRecyclerView;
    private final Context mContext;
    private final FragmentManager mFragmentManager;
    private final LayoutInflater mInflater;
    private List<Transceiver> mTransceivers;

    TransceiverListAdapter(Context context, Fragment fragment) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        // The parent fragment manager is the one that shows the edit dialog.
        mFragmentManager = fragment.getParentFragmentManager();
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mRecyclerView = recyclerView;
    }

    @Override
    public TransceiverPageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = mInflater.inflate(R.layout.gmdss_transceiver_summary, parent, false);
        return new TransceiverPageViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(TransceiverPageViewHolder holder, int position) {
        // While no list has been set, getItemCount returns 0, so this branch is skipped only if a
        // bind happens anyway.
        if (mTransceivers != null) {
            Transceiver transceiver = mTransceivers.get(position);
            holder.transceiverId = transceiver.getTransceiverId();
            holder.shipNameTextView.setText(transceiver.getShipName());
            // String.valueOf turns the MMSI into text before it is shown.
            holder.mmsiTextView.setText(String.valueOf(transceiver.getMmsi()));
            holder.imoTextView.setText(transceiver.getImoNumber());
            holder.portOfRegistryTextView.setText(transceiver.getPortOfRegistry());
            holder.grossTonnageTextView.setText(transceiver.getGrossTonnage());
            // The date is shown as day-month-year with a short month name, in the default locale.
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy");
            holder.dateKeelLaidTextView.setText(sdf.format(transceiver.getDateKeelLaid()));
            holder.typeTextView.setText(transceiver.getType());
        }
    }

    @Override
    public int getItemCount() {
        if (mTransceivers != null) {
            return mTransceivers.size();
        } else {
            return 0;
        }
    }

    /**
     * Replaces the list reference and redraws every row, with no per-item change tracking.
     */
    void setTransceivers(List<Transceiver> transceivers) {
        mTransceivers = transceivers;
        notifyDataSetChanged();
    }
}
