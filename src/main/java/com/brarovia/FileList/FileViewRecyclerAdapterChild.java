/*
 * Shows each burst of a test as one page of a RecyclerView, where each page is an
 * ExpandableListView of data groups (or, when the test holds only AIS bursts, one page per 20
 * bursts). onBindViewHolder loads a window of bursts into TestData around the bound position. It
 * then builds a FileViewListAdapter through newFileListAdapter, wires the add-new and long-press
 * listeners, and restores the expanded groups and scroll offset kept in static fields. Those
 * static fields are shared by every instance and with FileViewActivity. Capturing a photo, movie
 * or audio clip first requests permissions on Android M and later; the capture results return to
 * FileViewActivity through startActivityForResult.
 */
package com.brarovia.FileList;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Media;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.brarovia.beacon.Beacon;
import com.brarovia.beacon.MeasurementBeacon;
import com.brarovia.beacon.UnmodulatedBeacon;
import com.brarovia.beacontest.AudioClip;
import com.brarovia.beacontest.Comment;
import com.brarovia.beacontest.EditTextDialog;
import com.brarovia.beacontest.EpirbBurst;
import com.brarovia.beacontest.FileAdapter;
import com.brarovia.beacontest.Movie;
import com.brarovia.beacontest.Photo;
import com.brarovia.beacontest.R;
import com.brarovia.beacontest.TestConfiguration;
import com.brarovia.beacontest.TestData;
import com.brarovia.radiointerface.RadioService;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FileViewRecyclerAdapterChild extends RecyclerView.Adapter<FileViewRecyclerAdapterChild.MyViewHolder> {

    private String TAG = "FileViewRecyclerAdapterChild";

    /**
     * Group titles are shown as group headers, and deleteCheckedItems and editCheckedItem also use
     * them to decide which kind of item a checked row holds, so renaming one changes both the
     * display and the matching.
     */
    public static final String LIST_GROUP_SUMMARY = "Summary";
    public static final String LIST_GROUP_MEASUREMENTS = "Measurements";
    public static final String LIST_GROUP_GRAPHS = "Graphs";
    public static final String LIST_GROUP_COMMENTS = "Comments";
    public static final String LIST_GROUP_PHOTOS = "Photos";
    public static final String LIST_GROUP_MOVIES = "Movies";
    public static final String LIST_GROUP_AUDIO = "Audio";
    public static final String LIST_GROUP_PROGRESS_SUMMARY = "Progress Summary";
    public static final String LIST_GROUP_DETAILS_406 = "406 Message Decode";
    public static final String LIST_GROUP_DETAILS_AIS = "AIS Message Decode";
    public static final String LIST_GROUP_AIS = "AIS Details";
    /**
     * Format for a per-message title, for example "Received Data 3, Message 5"; the regex below
     * matches strings built from this format.
     */
    public static final String LIST_GROUP_DETAILS_AIS_MESSAGE = "Received Data %d, Message %s";
    public static final String LIST_GROUP_DETAILS_AIS_MESSAGE_REGEX = "^Received Data \\d+, Message.+";

    /**
     * Request codes passed to requestPermissions, so the activity's permission callback can tell
     * which capture was asked for.
     */
    public static final int REQUEST_ID_CAMERA = 13;
    public static final int REQUEST_ID_MOVIE = 14;
    public static final int REQUEST_ID_RECORD_AUDIO = 15;

    /**
     * Scroll state saved when a list comes to rest and reapplied with setSelectionFromTop while
     * expanded groups are restored; being static, it is shared by all pages.
     */
    public static int topPosition;
    public static int firstVisiblePosition;
    /**
     * Set to the TestData name in the constructor and again on every bind.
     */
    public static String burstName = "";
    /**
     * Last bound page position, used to return to the same page when position 0 is rebound after
     * an add or edit.
     */
    private static int lastKnownPosition;
    private Context mContext;
    private TestData mTestData;
    private ActionMode mActionMode;
    private FileViewListAdapter mListAdapter;
    /**
     * Entries have the form "testName,groupKey" and are matched in onBindViewHolder; the list is
     * created once, in the first constructor call that finds it null.
     */
    public static List<String> burstGroupsExpanded;
    /**
     * When true, the next idle scroll event keeps the saved scroll state instead of overwriting
     * it, and resets this flag.
     */
    public static boolean changingBurst;

    /**
     * Creates the shared expanded-groups list only if no earlier instance made it, so entries
     * survive across adapters.
     */
    public FileViewRecyclerAdapterChild(Context context, TestData testdata, int numBursts){
        mTestData = testdata;
        mContext = context;
        burstName = testdata.getName();
        if (burstGroupsExpanded == null){
            burstGroupsExpanded = new ArrayList<>();
        }
    }

    /**
     * When set, newFileListAdapter returns only the Progress Summary group.
     */
    private boolean summaryOnly = false;

    /**
     * Returns this adapter so the call can be chained; it must run before pages are bound, since
     * the flag is read while building each page.
     */
    public FileViewRecyclerAdapterChild summaryOnly(){
        summaryOnly = true;
        return this;
    }

    /**
     * Holds the ExpandableListView that is the root view of one page.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        public ExpandableListView expandableListView;
        public MyViewHolder(ExpandableListView v) {
            super(v);
            expandableListView = v;
        }
    }

    /**
     * Inflates the expandable list used as a page of the pager.
     */
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        // The cast requires the root of pager_fileview to be an ExpandableListView; it is not
        // attached to the parent, as RecyclerView attaches it.
        ExpandableListView view = (ExpandableListView) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.pager_fileview, parent, false);
        MyViewHolder vh = new MyViewHolder(view);
        return vh;
    }

    /**
     * Loads the bursts around the given position if needed and fills the page's
     * expandable list, restoring groups that were expanded before.
     * @param holder
     * @param position
     */
    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // After an add or edit in FileViewActivity, a rebind at position 0 is redirected to the
        // last page shown, and the flag is cleared so this happens once.
        if (position == 0 && lastKnownPosition != 0 && FileViewActivity.isAddingEditing){
            position = lastKnownPosition;
            FileViewActivity.isAddingEditing = false;
        }
        lastKnownPosition = position;

        burstName = mTestData.getName();
        // With only AIS bursts, the page index becomes a burst index; page 3 maps to burst 60.
        if(mTestData.isOnlyAisBursts()) {
            position = position*20;
        }
        // Bursts are reloaded when the position lies outside the loaded window; in AIS-only mode
        // they are reloaded whenever the position is below the total burst count.
        if (position < mTestData.getStartBurst() || position > mTestData.getEndBurst()
                || (mTestData.isOnlyAisBursts() && position<mTestData.getTotalBursts())){
            // Loads up to 100 bursts on each side, clamped to the valid range; for position 250 of
            // 300 bursts this loads 150 to 299. AIS-only mode loads from 0 up to 2000 bursts past
            // the position. A load failure is rethrown unchecked, so the bind does not complete.
            int startingPosition = position - 100;
            if(startingPosition<0 || mTestData.isOnlyAisBursts()){
                startingPosition = 0;
            }
            int endPosition = position + 100;
            if(mTestData.isOnlyAisBursts()){
                endPosition = position + 100*20;
            }
            if (endPosition >= mTestData.getTotalBursts()){
                endPosition = mTestData.getTotalBursts()-1;
            }
            try {
                mTestData.load(startingPosition, endPosition);
            }catch (IOException | FileAdapter.FileParseException e){
                throw new RuntimeException(e);
            }
        }
        // Converts back to the page index, which newFileListAdapter expects in AIS-only mode.
        if(mTestData.isOnlyAisBursts()) {
            position = position/20;
        }
        // A new list adapter is built for every bind, and mListAdapter keeps only the most
        // recently bound page's adapter.
        mListAdapter = newFileListAdapter(position);
        mListAdapter.setNewCommentListener(new NewCommentListener());
        mListAdapter.setNewPhotoListener(new NewPhotoListener());
        mListAdapter.setNewMovieListener(new NewMovieListener());
        mListAdapter.setNewAudioClipListener(new NewAudioClickListener());
        holder.expandableListView.setAdapter(mListAdapter);
        // Multiple choice with a MultiChoiceModeListener makes a long press open the contextual
        // action bar for selecting rows.
        holder.expandableListView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
        holder.expandableListView.setGroupIndicator(null);
        holder.expandableListView.setMultiChoiceModeListener(new ActionModeListener(mContext, holder.expandableListView));
        holder.expandableListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    if (!changingBurst) {
                        firstVisiblePosition = view.getFirstVisiblePosition();
                        View firstView = view.getChildAt(0);
                        topPosition = firstView.getTop();
                    } else {
                        changingBurst = false;
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        // baselineCount is the row count with no group expanded by this loop; count is how many
        // rows the loop's expansions have added since then.
        int baselineCount = holder.expandableListView.getCount();
        int count = 0;
        String parentPositionString = mTestData.getName();
        //Expand the groups remembered for this burst; the group index is
        //corrected by the rows added through groups already expanded.
        for (int i = 0; i < holder.expandableListView.getCount(); i++) {
            String key = holder.expandableListView.getItemAtPosition(i).toString();
            if (burstGroupsExpanded.contains(parentPositionString+","+key)){
                holder.expandableListView.expandGroup(i-count, false);
                holder.expandableListView.setSelectionFromTop(firstVisiblePosition,topPosition);
                count = holder.expandableListView.getCount() - baselineCount;
                if (count == 0){
                    return;
                }
            }
        }
    }


    /**
     * Only on Android M and later; the context must be an Activity, and the answer arrives in that
     * activity's permission callback with REQUEST_ID_CAMERA. Below M nothing is requested here.
     */
    public void requestCameraPermissions(final Context context){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ActivityCompat.requestPermissions((Activity)context,new String[]{
                    Manifest.permission.CAMERA,Manifest.permission.CAMERA},REQUEST_ID_CAMERA);

            //onRequestPermissionResult receives result
        }
    }

    /**
     * The camera writes into the file of the next Photo from TestData through a file Uri in
     * EXTRA_OUTPUT. mContext must be a FileViewActivity, because the cast is unchecked.
     */
    public void createNewPhoto(){
        Photo photo = mTestData.getNextPhoto();
        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        camera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo.getFile()));
        camera.putExtra("filename",mTestData.getName());
        //Start the activity; when done, the result will be returned to the
        //onActivityResult method of FileViewActivity
        ((FileViewActivity) mContext).startActivityForResult(camera, FileViewActivity.REQUEST_IMAGE_CAPTURE);

    }
    /**
     * Requests the camera permission for movie capture; the answer is tagged REQUEST_ID_MOVIE so
     * it can be told apart from a photo request.
     */
    public void requestMoviePermissions(final Context context){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ActivityCompat.requestPermissions((Activity)context,new String[]{
                    Manifest.permission.CAMERA,Manifest.permission.CAMERA},REQUEST_ID_MOVIE);

            //onRequestPermissionResult receives result
        }
    }

    /**
     * Like createNewPhoto, but records video into the next Movie file from TestData.
     */
    public void createNewMovie(){
        Movie movie = mTestData.getNextMovie();
        Intent camera = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        camera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(movie.getFile()));
        //Start the activity; when done, the result will be returned to the
        //onActivityResult method of FileViewActivity
        ((FileViewActivity) mContext).startActivityForResult(camera, FileViewActivity.REQUEST_MOVIE_CAPTURE);
    }

    /**
     * Asks for microphone access, tagged REQUEST_ID_RECORD_AUDIO, only on Android M and later.
     */
    public void requestAudioPermissions(final Context context){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ActivityCompat.requestPermissions((Activity)context,new String[]{
                    Manifest.permission.RECORD_AUDIO,Manifest.permission.RECORD_AUDIO},REQUEST_ID_RECORD_AUDIO);

            //onRequestPermissionResult receives result
        }
    }

    /**
     * No output file is given, so the recorder app chooses where the clip is saved.
     */
    public void createNewAudioRecord(){
        Intent record = new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION);
        //Start the activity; when done, the result will be returned to the
        //onActivityResult method of FileViewActivity
        ((FileViewActivity) mContext).startActivityForResult(record, FileViewActivity.REQUEST_AUDIOCLIP_CAPTURE);
    }

    /**
     * Returns the number of pages; with only AIS bursts, 20 bursts share a page.
     * @return
     */
    @Override
    public int getItemCount() {
        // In AIS-only mode, 20 bursts share a page, rounded up, so 41 bursts give 3 pages;
        // otherwise there is one page per burst.
        if(mTestData.isOnlyAisBursts()){
            return (int) Math.ceil((double)mTestData.getTotalBursts() / 20);
        }else {
         return mTestData.getTotalBursts();
        }
    }

    /**
     * Creates the set of view groups for display for one burst, e.g. "Summary",
     * "Measurements", "Comments", each with its list of child layouts.
     * @param burstsListPosition
     * @return
     */
    private FileViewListAdapter newFileListAdapter(int burstsListPosition){
        //Create and populate a List of item groups.
        int burstPosition;
        // In AIS-only mode the page index is used directly; otherwise the list position is mapped
        // through getBurstPositions and offset by hastartingAisBursts.
        if (mTestData.isOnlyAisBursts()){
            burstPosition = burstsListPosition;
        }else {
            burstPosition = mTestData.getBurstPositions(burstsListPosition) + mTestData.hastartingAisBursts();
        }



        List<String> groupList = new ArrayList<>();
        HashMap<String,List<Integer>> itemList = new HashMap<>();
        List<Integer> childList;

        // The burst index is made relative to the start of the loaded window, then shifted by
        // getNumOfStartingAisBurstsMinusOne; the result is cast to EpirbBurst.
        EpirbBurst epirbBurst = (EpirbBurst) mTestData.getBurst(burstPosition-mTestData.getBurstPositions(mTestData.getStartBurst()) + mTestData.getNumOfStartingAisBurstsMinusOne());

        /**
         * Determine if we need to display various groups of data.
         */
        boolean hasAis = false;
        boolean hasGraphs = false;
        boolean hasDetails = false;
        Beacon beacon;

        // Decode details are shown for 406 or SGB406 bursts, and for AIS bursts unless the beacon
        // is a measurement or unmodulated beacon. Graphs are shown for 406, and for SGB406 unless
        // the beacon is a measurement beacon.
        if (epirbBurst != null) {
            beacon = epirbBurst.getBeacon();

            if (epirbBurst.has406() ||
                    epirbBurst.hasSGB406() ||
                    (epirbBurst.hasAis() && !(beacon instanceof MeasurementBeacon ) &&  !(beacon instanceof UnmodulatedBeacon))
            ) {
                hasDetails = true;
            }
            if (epirbBurst.has406()) {
                hasGraphs = true;
            }
            if (epirbBurst.hasSGB406() &&
                    !(beacon instanceof MeasurementBeacon)) {
                hasGraphs = true;
            }
        }

        // This path returns before the AIS checks and never dereferences epirbBurst.
        if (summaryOnly) {
            /**
             * Show only the Progress Summary information
             */
            groupList.add(LIST_GROUP_PROGRESS_SUMMARY);

            childList = new ArrayList<>();
            itemList.put(LIST_GROUP_PROGRESS_SUMMARY, childList);

            return new FileViewListAdapter(mContext, groupList, itemList, mTestData, burstPosition, burstsListPosition);
        }

        // AIS details are shown when the previous burst had AIS and not every burst is AIS, or
        // when there is more than one burst and all of them are AIS.
        if((mTestData.previousBurstHasAis(burstPosition) && (!mTestData.getBurstsSize().equals(mTestData.getNumAisBursts())))|| (mTestData.getBurstsSize() > 1 && mTestData.getBurstsSize().equals(mTestData.getNumAisBursts()))){
            hasAis = true;
        }
        // The last page falls back to hasMultipleAisEndBursts when the checks above did not set
        // hasAis.
        if(hasAis == false){
            if(burstsListPosition == (mTestData.getTotalBursts() - 1)){
                hasAis = mTestData.hasMultipleAisEndBursts();
            }
        }


        /**
         * View = Summary
         */
        groupList.add(LIST_GROUP_SUMMARY);

        childList = new ArrayList<>();
        itemList.put(LIST_GROUP_SUMMARY, childList);
        /**
         * View = AIS Message Decode or 406 Message Decode
         */
        if(hasDetails) {
            // An AIS burst gets the AIS decode group only in SINGLE receive mode; otherwise no
            // decode group is added. A burst without AIS gets the 406 decode group.
            if(epirbBurst.hasAis()){
                if(mTestData.getConfiguration().getReceiveMode().equals(TestConfiguration.ReceiveMode.SINGLE)) {
                    //THIS MUST COME BEFORE MEASUREMENTS
                    groupList.add(LIST_GROUP_DETAILS_AIS);

                    childList = new ArrayList<>();
                    childList.add(R.layout.listtable_fileview);
                    itemList.put(LIST_GROUP_DETAILS_AIS, childList);
                }
            }else {
                groupList.add(LIST_GROUP_DETAILS_406);

                childList = new ArrayList<>();
                childList.add(R.layout.listtable_fileview);
                itemList.put(LIST_GROUP_DETAILS_406, childList);
            }
        }
        /**
         * View = Measurements
         * If there are AIS messages present, only show the Measurements
         * in Single receive mode
         */
        if (!epirbBurst.hasAis() || (epirbBurst.hasAis() && (mTestData.getConfiguration().getReceiveMode().equals(TestConfiguration.ReceiveMode.SINGLE)))) {
            groupList.add(LIST_GROUP_MEASUREMENTS);

            childList = new ArrayList<>();
            childList.add(R.layout.listtable_fileview);
            itemList.put(LIST_GROUP_MEASUREMENTS, childList);
        }
        /**
         * View = AIS (if present)
         */
        if(hasAis) {
            groupList.add(LIST_GROUP_AIS);

            childList = new ArrayList<>();
            childList.add(R.layout.listtable_fileview);
            itemList.put(LIST_GROUP_AIS, childList);
        }
        /**
         * View = Graphs (depends on whether or not SGB406 was transmitted
         */
        if(hasGraphs) {
            groupList.add(LIST_GROUP_GRAPHS);

            childList = new ArrayList<>();
            childList.add(R.layout.listgraph_fileview);
            childList.add(R.layout.listgraph_fileview);

            if (!epirbBurst.hasSGB406()) {
                childList.add(R.layout.listgraph_fileview);
            }
            itemList.put(LIST_GROUP_GRAPHS, childList);
        }
        /**
         * View = Comments
         */
        groupList.add(LIST_GROUP_COMMENTS);

        childList = new ArrayList<>();
        childList.add(R.layout.listtext_fileview);
        itemList.put(LIST_GROUP_COMMENTS, childList);

        /**
         * View = Photos
         */
        groupList.add(LIST_GROUP_PHOTOS);

        childList = new ArrayList<>();
        childList.add(R.layout.listphoto_fileview);
        itemList.put(LIST_GROUP_PHOTOS, childList);

        /**
         * View = Movies
         */
        groupList.add(LIST_GROUP_MOVIES);

        childList = new ArrayList<>();
        childList.add(R.layout.listmovie_fileview);
        itemList.put(LIST_GROUP_MOVIES, childList);

        /**
         * View = Audio
         */
        groupList.add(LIST_GROUP_AUDIO);

        childList = new ArrayList<>();
        childList.add(R.layout.listtext_fileview);
        itemList.put(LIST_GROUP_AUDIO, childList);

        return new FileViewListAdapter(mContext, groupList, itemList, mTestData, burstPosition, burstsListPosition);
    }

    /**
     * Uses the external images collection by default.
     */
    private Uri getContentUri(File file){
        return getContentUri(file, Media.EXTERNAL_CONTENT_URI);
    }

    /**
     * Looks up the MediaStore row whose data column equals the file's absolute path and returns
     * its Uri with _ID appended, for example .../media/42. If no row matches, it inserts one
     * holding the path and returns the Uri from insert. The cursor is closed in both branches.
     */
    private Uri getContentUri(File file, Uri contentUri){
        Uri result = null;

        // Find the _ID of the media file
        String filePath = file.getAbsolutePath();
        Cursor c = mContext.getContentResolver().query(
                contentUri,
                new String[]{Media._ID},
                Media.DATA + "=?",
                new String[]{filePath},
                null);
        if ((c!=null) && c.moveToFirst()){
            int id = c.getInt(c.getColumnIndex(Media._ID));
            c.close();
            result = Uri.withAppendedPath(contentUri, "" + id);
        }else {
            if (c != null) {
                c.close();
            }
            Log.d(TAG,"Creating file content Uri for "+file.getName());
            ContentValues values = new ContentValues();
            values.put(Media.DATA,filePath);
            result = mContext.getContentResolver().insert(contentUri,values);
        }
        return result;
    }

    /**
     * Responds to 'Add New' Comment actions
     */
    private class NewCommentListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            EditTextDialog commentDialog = EditTextDialog.newInstance(
                    mContext.getString(R.string.comment_hint), "", -1L,mTestData.getName());
            //Show the Edit Comment dialog
            commentDialog.show(
                    ((FileViewActivity)mContext).getSupportFragmentManager(),
                    "NewCommentDialog");
        }
    }

    /**
     * Responds to 'Add New' Photo actions
     */
    private class NewPhotoListener implements View.OnClickListener {

        /**
         * On Android M and later this only requests permission, and no capture is started here; on
         * older versions the photo is captured directly.
         */
        @Override
        public void onClick(View v) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestCameraPermissions(v.getContext());
            } else {
                createNewPhoto();
            }
        }
    }

    /**
     * Same pattern as photos, using the movie permission request and movie capture.
     */
    private class NewMovieListener implements View.OnClickListener {


        @Override
        public void onClick(View v) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestMoviePermissions(v.getContext());
            } else {
                createNewMovie();
            }

        }
    }

    /**
     * Same pattern for audio, requesting microphone permission on Android M and later.
     */
    private class NewAudioClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestAudioPermissions(v.getContext());
            } else {
                createNewAudioRecord();
            }
        }
    }

    /**
     * Responds to actions performed on the contextual action bar and its
     * accompanying pop-up menu, which pops up in response to long-tap events.
     */
    private class ActionModeListener
            implements AbsListView.MultiChoiceModeListener
    {
        /**
         * The list this action mode works on; checked positions are flat positions in it.
         */
        ExpandableListView mmListView;
        Context mmContext;
        /**
         * Set in onCreateActionMode and shown only while exactly one row is checked.
         */
        private MenuItem mmEditMenuItem;

        //Constructor
        ActionModeListener(Context context, ExpandableListView listView){
            mmContext = context;
            mmListView = listView;
        }

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            //Inflate the menu for the CAB
            MenuInflater inflater = mode.getMenuInflater();
            inflater.inflate(R.menu.context_fileview, menu);

            //Get a reference to the Edit item; it is shown or hidden
            //depending on whether or not the user has selected only
            //one item to edit
            mmEditMenuItem = menu.findItem(R.id.context_fileview_edit);
            // Kept in the outer mActionMode field until onDestroyActionMode clears it.
            mActionMode = mode;

            return true;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            // Maps flat row positions to their checked state; a null array means there is nothing
            // to act on.
            SparseBooleanArray selected = mmListView.getCheckedItemPositions();
            if (selected == null) {
                return true;
            }

            switch (item.getItemId()){
                // Items are deleted while the checked positions still match the list, then the
                // checks are cleared, then the adapter is given the updated TestData so the rows
                // disappear.
                case R.id.context_fileview_delete:
                    deleteCheckedItems (selected);
                    clearCheckedItems (selected);
                    FileViewListAdapter mListAdapter = (FileViewListAdapter) mmListView.getExpandableListAdapter();
                    mListAdapter.updateTestData(mTestData);
                    break;
                // The Edit item is only visible with one checked row, but editCheckedItem handles
                // every checked entry.
                case R.id.context_fileview_edit:
                    editCheckedItem (selected);
                    break;
                default:
                    return false;
            }
            return true;
        }

        /**
         * Deletes one or more selected items
         * @param checkedItems
         */
        private void deleteCheckedItems (SparseBooleanArray checkedItems){
            List<Object> deleteList = new ArrayList<>();
            int groupPosition;
            int childPosition;
            String groupTitle;

            boolean shouldSaveComments = false;
            //First, find all the items to be deleted
            for (int i = 0; i < checkedItems.size(); i++) {
                if (checkedItems.valueAt(i)) {
                    // Converts the flat row to its group index, then reads the group's title to
                    // pick the collection.
                    groupPosition = getGroupPosition(checkedItems.keyAt(i));
                    groupTitle = (String) ((FileViewListAdapter)mmListView.getExpandableListAdapter()).getGroup(groupPosition);
                    //See if this group is a Comment group, which is editable
                    if (groupTitle.equals(LIST_GROUP_COMMENTS)) {
                        childPosition = getChildPosition(checkedItems.keyAt(i));
                        deleteList.add(mTestData.getComment(childPosition));
                        //See if this group is a Photos group
                    }else if (groupTitle.equals(LIST_GROUP_PHOTOS)){
                        childPosition = getChildPosition(checkedItems.keyAt(i));
                        deleteList.add(mTestData.getPhoto(childPosition));
                        //See if this group is a Movies group
                    }else if (groupTitle.equals(LIST_GROUP_MOVIES)){
                        childPosition = getChildPosition(checkedItems.keyAt(i));
                        deleteList.add(mTestData.getMovie(childPosition));
                        //See if this group is an Audio group
                    }else if (groupTitle.equals(LIST_GROUP_AUDIO)){
                        childPosition = getChildPosition(checkedItems.keyAt(i));
                        deleteList.add(mTestData.getAudioClip(childPosition));
                    }
                }
            }
            //Now, delete them
            for(Object item : deleteList){
                // Only comment deletions set shouldSaveComments, so the comment file is rewritten
                // through the activity only when a comment was removed.
                if(item instanceof Comment) {
                    Comment comment = (Comment) item;
                    Log.d(TAG, "Deleting comment " + comment.getText());
                    mTestData.removeComment(comment);
                    shouldSaveComments = true;
                }else if(item instanceof Photo) {
                    Photo photo = (Photo) item;
                    Log.d(TAG, "Deleting photo " + photo.getFile().getName());
                    mTestData.removePhoto(photo);
                }else if(item instanceof Movie){
                    Movie movie = (Movie) item;
                    Log.d(TAG, "Deleting movie " + movie.getFile().getName());
                    mTestData.removeMovie(movie);
                }else if(item instanceof AudioClip){
                    AudioClip audioClip = (AudioClip) item;
                    Log.d(TAG, "Deleting audio clip " + audioClip.getFile().getName());
                    mTestData.removeAudioClip(audioClip);
                }
            }

            //Finally, save temporary comments to a file
            if(shouldSaveComments) {
                ((FileViewActivity) mContext).saveComments(mTestData);
            }
        }

        /**
         * Edits a Comment, Photo, Movie or Audio clip.
         * @param checkedItems
         */
        private void editCheckedItem (SparseBooleanArray checkedItems){
            Comment comment;
            Photo photo;
            Movie movie;
            AudioClip audioClip;
            int childPosition;
            String groupTitle;
            int groupPosition;

            for (int i = 0; i < checkedItems.size(); i++) {
                if (checkedItems.valueAt(i)) {
                    groupPosition = getGroupPosition(checkedItems.keyAt(i));
                    groupTitle = (String) ((FileViewListAdapter) mmListView.getExpandableListAdapter()).getGroup(groupPosition);
                    //See if this group is a Comment group, which is editable
                    if (groupTitle.equals(LIST_GROUP_COMMENTS)) {
                        childPosition = getChildPosition(checkedItems.keyAt(i));
                        comment = mTestData.getComment(childPosition);
                        EditTextDialog commentDialog = EditTextDialog.newInstance(
                                mContext.getString(R.string.comment_hint),
                                comment.getText(), childPosition, mTestData.getName());
                        //Show the Edit Comment dialog
                        commentDialog.show(
                                ((FileViewActivity) mContext).getSupportFragmentManager(),
                                "EditCommentDialog");
                        //See if this group is a Photos group
                    } else if (groupTitle.equals(LIST_GROUP_PHOTOS)){
                        photo = mTestData.getPhoto(getChildPosition(checkedItems.keyAt(i)));
                        Log.d(TAG,"Starting edit intent for photo "+photo.getFile().getName());
                        Log.d(TAG,"Uri "+Uri.fromFile(photo.getFile()));
                        Intent editIntent = new Intent(Intent.ACTION_EDIT);
                        // ACTION_EDIT receives a MediaStore content Uri from getContentUri rather
                        // than the file Uri that is logged.
                        editIntent.setDataAndType(getContentUri(photo.getFile()), "image/*");
                        ((FileViewActivity) mContext).startActivityForResult(Intent.createChooser(editIntent, null), FileViewActivity.RESULT_IMAGE_EDIT);
                        //See if this group is a Movies group
                    } else if (groupTitle.equals(LIST_GROUP_MOVIES)){
                        movie = mTestData.getMovie(getChildPosition(checkedItems.keyAt(i)));
                        Log.d(TAG,"Starting edit intent for movie "+movie.getFile().getName());
                        Log.d(TAG,"Uri "+Uri.fromFile(movie.getFile()));
                        // The trim action gets a plain path Uri when RadioService.isRev5Module is
                        // set. Otherwise it gets a video content Uri, both as data and as the
                        // "media-item-path" extra.
                        Intent editIntent = new Intent("com.android.camera.action.TRIM");
                        if (RadioService.isRev5Module) {
                            editIntent.setDataAndType(Uri.parse(movie.getFile().getPath()), "video/*");
                        }else {
                            editIntent.putExtra("media-item-path", getContentUri(movie.getFile(), MediaStore.Video.Media.EXTERNAL_CONTENT_URI));
                            editIntent.setData(getContentUri(movie.getFile(), MediaStore.Video.Media.EXTERNAL_CONTENT_URI));
                        }
                        // If no activity can handle the intent, an alert with one dismiss button
                        // is shown instead of starting the chooser.
                        final PackageManager packageManager = mmContext.getPackageManager();
                        List<ResolveInfo> list = packageManager.queryIntentActivities(editIntent, 0);
                        if (list != null && list.size() > 0) {
                            ((FileViewActivity) mContext).startActivityForResult(Intent.createChooser(editIntent, null), FileViewActivity.RESULT_MOVIE_EDIT);
                        }else {
                            AlertDialog.Builder builder = new AlertDialog.Builder((FileViewActivity) mContext);
                            builder.setTitle(R.string.movie_title);
                            builder.setIcon(android.R.drawable.ic_dialog_alert);
                            builder.setMessage(R.string.movie_message);
                            builder.setPositiveButton(R.string.movie_positive, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            });
                            AlertDialog dialog = builder.create();
                            dialog.show();
                        }

                    }else if (groupTitle.equals(LIST_GROUP_AUDIO)){
                        audioClip = mTestData.getAudioClip(getChildPosition(checkedItems.keyAt(i)));
                        Log.d(TAG,"Starting edit intent for audio clip "+audioClip.getFile().getName());
                        Log.d(TAG,"Uri "+Uri.fromFile(audioClip.getFile()));
                        Intent editIntent = new Intent(Intent.ACTION_EDIT);
                        // From Android O, the audio clip is passed as a plain path Uri; earlier
                        // versions get an audio content Uri from MediaStore.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                            editIntent.setDataAndType(Uri.parse(audioClip.getFile().getPath()), "audio/*");
                        } else {
                            editIntent.setDataAndType(getContentUri(audioClip.getFile(), MediaStore.Audio.Media.EXTERNAL_CONTENT_URI), "audio/*");
                        }

                        // Same availability check as for movies, with the audio strings for the
                        // alert.
                        final PackageManager packageManager = mmContext.getPackageManager();
                        List<ResolveInfo> list = packageManager.queryIntentActivities(editIntent, 0);
                        if (list != null && list.size() > 0) {
                            ((FileViewActivity) mContext).startActivityForResult(Intent.createChooser(editIntent, null), FileViewActivity.RESULT_AUDIOCLIP_EDIT);
                        }else {
                            AlertDialog.Builder builder = new AlertDialog.Builder((FileViewActivity) mContext);
                            builder.setTitle(R.string.audio_title);
                            builder.setIcon(android.R.drawable.ic_dialog_alert);
                            builder.setMessage(R.string.audio_message);
                            builder.setPositiveButton(R.string.audio_positive, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            });
                            AlertDialog dialog = builder.create();
                            dialog.show();
                        }

                    }
                }
            }
        }

        /**
         * When a long-tap event occurs and the CAB is displayed, this method
         * is called as each item in the list is either checked or unchecked.
         * The Edit button is only shown if exactly one item is checked.
         * @param mode
         * @param position
         * @param id
         * @param checked
         */
        @Override
        public void onItemCheckedStateChanged(
                ActionMode mode, int position, long id, boolean checked) {

            // Runs on each check or uncheck, so the Edit item tracks whether exactly one row is
            // checked.
            mmEditMenuItem.setVisible(mmListView.getCheckedItemCount() == 1);
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returns false because the menu is not changed after creation.
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            mActionMode = null;
        }

        /**
         * Converts a flat list position to a packed position and extracts the child index; a group
         * header row yields -1.
         */
        private int getChildPosition(final int position) {
            return ExpandableListView.getPackedPositionChild(
                    mmListView.getExpandableListPosition(position));
        }

        /**
         * Same conversion as getChildPosition, but extracts the group index.
         */
        private int getGroupPosition(final int position) {
            return ExpandableListView.getPackedPositionGroup(
                    mmListView.getExpandableListPosition(position));
        }

        /**
         * Clears all items currently checked.
         * @param checkedItems
         */
        private void clearCheckedItems (SparseBooleanArray checkedItems) {
            for (int i = 0; i < checkedItems.size(); i++) {
                if (checkedItems.valueAt(i)) {
                    long packedPositionId = mmListView.getExpandableListPosition(checkedItems.keyAt(i));
                    int childPosition = ExpandableListView.getPackedPositionChild(packedPositionId);
                    int groupPosition = ExpandableListView.getPackedPositionGroup(packedPositionId);
                    // calling getFlatListPosition to get flat position of child.
                    long pos = ExpandableListView.getPackedPositionForChild(groupPosition,childPosition);
                    int flatPos = mmListView.getFlatListPosition(pos);
                    mmListView.setItemChecked(flatPos, false);
                }
            }
        }//private method
    }//ActionModeListener
}//FileViewRecyclerAdapterChild
