/*
 * A RecyclerView adapter that lists saved tests, showing each test's name and creation date.
 * setTests replaces the whole list and redraws it. Tapping a row opens GmdssTestActivity with that
 * test's id, name and transceiver id. A long press starts an action mode with a delete item; after
 * a yes/no dialog, deletion goes through the activity's TestViewModel. The context is used both to
 * start activities and, cast to ViewModelStoreOwner, to reach that view model, so it must be an
 * activity that provides both.
 */
package com.brarovia.Gmdss;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.brarovia.Gmdss.Database.Test;
import com.brarovia.Gmdss.Database.TestViewModel;
import com.brarovia.beacontest.R;

import java.util.Date;
import java.util.List;

public class TestListAdapter extends RecyclerView.Adapter<TestListAdapter.TestListViewHolder> {

    private final LayoutInflater mInflater;
    /**
     * Null until setTests is first called; getItemCount reports 0 until then.
     */
    private List<Test> mTests; // Cached copy of tests
    private final Context mContext;

    TestListAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
        mContext = context;
    }

    @Override
    public TestListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView =mInflater.inflate(R.layout.gmdss_list_item, parent, false);
        return new TestListViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(TestListViewHolder holder, int position) {
        // The ids and name are copied into the holder on each bind, so a recycled row's click
        // handlers act on the test it currently shows.
        Test current = mTests.get(position);
        holder.testId = current.getTestId();
        holder.transceiverId = current.getTransceiverId();
        holder.testName = current.getName();

        Date creationTime = current.getDateTime();
        String title = current.getName();

        // Date.toString gives the platform default format in the default time zone.
        holder.testDate.setText(creationTime.toString());
        holder.testNameTextView.setText(title);
    }

    /**
     * getItemCount() is called many times, and when it is first called,
     * mTests has not been updated (means initially, it's null, and we can't return null).
     */
    @Override
    public int getItemCount() {
        if (mTests != null)
            return mTests.size();
        else return 0;
    }

    /**
     * The list reference is kept as given, and every row is redrawn.
     */
    void setTests(List<Test> tests){
        mTests = tests;
        notifyDataSetChanged();
    }

    class TestListViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener, View.OnLongClickListener {
        final TextView testNameTextView;
        final TextView testDate;
        String testId;
        String transceiverId;
        String testName;

        TestListViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
            // Allow RecyclerView to use item's onClick.
            ViewParent viewParent = itemView.getParent();
            // The call is guarded because a freshly inflated item may not have a parent yet.
            if (viewParent != null) {viewParent.requestDisallowInterceptTouchEvent(true);}
            testNameTextView = (TextView) itemView.findViewById(R.id.gmdss_list_item_title);
            testDate = (TextView) itemView.findViewById(R.id.gmdss_list_item_description);
        }

        //hanldle onClick event
        @Override
        public void onClick(View view) {
            // The test id, name and transceiver id are passed under the activity's own extra keys.
            final Intent intent = new Intent(mContext, GmdssTestActivity.class);
            intent.putExtra(GmdssTestActivity.EXTRA_TEST_ID, this.testId);
            intent.putExtra(GmdssTestActivity.EXTRA_TEST_NAME, this.testName);
            intent.putExtra(GmdssTestActivity.EXTRA_TRANSCEIVER_ID, this.transceiverId);
            mContext.startActivity(intent);
        }

        @Override
        public boolean onLongClick(View view) {
            // Captured at the long press, so rebinding the holder while the dialog is open does
            // not change which test is deleted or named.
            final String selectedTestId = testId;
            final String selectedTestName = testNameTextView.getText().toString();
            view.startActionMode(new ActionMode.Callback() {
                @Override
                public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
                    MenuInflater menuInflater = actionMode.getMenuInflater();
                    menuInflater.inflate(R.menu.context_menu_delete, menu);
                    return true;
                }

                @Override
                public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
                    // Returning false tells the framework the menu was left unchanged.
                    return false;
                }

                @Override
                public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
                    if (menuItem.getItemId() == R.id.context_fileview_delete) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                        // The title is built from this row's displayed name at the moment of the
                        // long press.
                        builder.setTitle(String.format(mContext.getResources().getString(R.string.delete_confirmation), selectedTestName));
                        builder.setNegativeButton(R.string.no, null);
                        DialogInterface.OnClickListener dialogClickListener = (dialogInterface, whichButton) -> {
                            // The cast throws ClassCastException if the adapter was built with a
                            // context that is not a ViewModelStoreOwner.
                            TestViewModel testViewModel = new ViewModelProvider((ViewModelStoreOwner) mContext).get(TestViewModel.class);
                            // Only the positive button deletes; the negative button has no
                            // listener and simply closes the dialog.
                            if (whichButton == DialogInterface.BUTTON_POSITIVE) {
                                testViewModel.delete(selectedTestId);
                                // Redraws from the cached mTests; the list itself changes only
                                // when setTests is called again.
                                notifyDataSetChanged();
                                actionMode.finish();
                            }
                        };
                        builder.setPositiveButton(R.string.yes, dialogClickListener);
                        AlertDialog alertDialog = builder.create();
                        alertDialog.show();
                    }
                    return false;
                }

                @Override
                public void onDestroyActionMode(ActionMode actionMode) {

                }
            });
            // Returning true consumes the long press, so the row's click handler does not also
            // fire.
            return true;
        }
    }
}
