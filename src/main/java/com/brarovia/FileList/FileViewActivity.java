/*
 * Pages through the recorded test files, snapping to one file at a time, where each page holds its
 * own list of bursts. The activity attaches comments, photos, movies and audio clips to the file
 * being shown and writes PDF reports for its current burst. onCreate loads and orders the TestData
 * list and hands that same list to FileViewRecyclerAdapterParent. Whenever a menu action or
 * capture result needs the shown file and burst, they are read back from the outer and inner
 * layout managers' last visible positions. Captures start from the permission result and end in
 * onActivityResult, which stores the media under the file's folder and refreshes the adapter.
 * Reports go through saveReport, an optional pass/fail dialog, generateReport and the SavePDF
 * task.
 */
package com.brarovia.FileList;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.brarovia.beacontest.AudioClip;
import com.brarovia.beacontest.AudioRecorderActivity;
import com.brarovia.beacontest.Comment;
import com.brarovia.beacontest.EditTextDialog;
import com.brarovia.beacontest.EpirbFileAdapter;
import com.brarovia.beacontest.FileActivity;
import com.brarovia.beacontest.FileAdapter;
import com.brarovia.beacontest.FileData;
import com.brarovia.beacontest.LimitData;
import com.brarovia.beacontest.LimitResultFragment;
import com.brarovia.beacontest.Movie;
import com.brarovia.beacontest.Photo;
import com.brarovia.beacontest.R;
import com.brarovia.beacontest.Report;
import com.brarovia.beacontest.SoundService;
import com.brarovia.beacontest.TestData;
import com.brarovia.radiointerface.RadioService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

public class FileViewActivity extends FragmentActivity implements EditTextDialog.EditTextDialogListener, ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupClickListener{

    /**
     * Request codes for the capture activities. onActivityResult also handles the *_EDIT values as
     * request codes, and for those it only refreshes the adapter.
     */
    public static final int REQUEST_IMAGE_CAPTURE = 1;
    public static final int RESULT_IMAGE_EDIT = 2;
    public static final int REQUEST_MOVIE_CAPTURE = 3;
    public static final int RESULT_MOVIE_EDIT = 4;
    public static final int REQUEST_AUDIOCLIP_CAPTURE = 5;
    public static final int RESULT_AUDIOCLIP_EDIT = 6;

    /**
     * Permission request codes; onRequestPermissionsResult maps each one to the capture activity
     * it starts.
     */
    public static final int REQUEST_ID_CAMERA = 13;
    public static final int REQUEST_ID_MOVIE = 14;
    public static final int REQUEST_ID_RECORD_AUDIO = 15;

    private static final String TAG = "FileViewActivity";
    public static final String EXTRA_FILE_NAME = "com.brarovia.beacontest.file_name";

    /**
     * Static and shared, and reset to false on every onCreate.
     */
    public static boolean hasSeekBar = false;

    public String mInitialFileName;
    /**
     * Static flag set to true by every comment edit and every media result handled here; nothing
     * in this class sets it back to false.
     */
    public static boolean isAddingEditing;
    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager layoutManager;
    /**
     * Always a FileViewRecyclerAdapterParent, which onKeyDown relies on when it casts it.
     */
    private RecyclerView.Adapter mAdapter;
    private FragmentStateAdapter fragmentStateAdapter;
    /**
     * The adapter is given this same list object, so layout positions index straight into it.
     */
    private  ArrayList<TestData> mTestDataList;

    /**
     * Set once the fallback recorder is started, so that onActivityResult reads a file path extra
     * instead of a content Uri.
     */
    private boolean usingOwnAudioActivity = false;

    private void displayFiles(String theFile)
    {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs only with a Rev5 module. Each time the activity returns to the front, such as after
        // the camera closes, it tidies the photo names in the selected file's folder.
        if(RadioService.isRev5Module) {
            try {
                String root = Environment.getExternalStorageDirectory().getPath();

                File mediaStorageDir = new File(root, this.getString(R.string.beacon_measurements_root) + "/" +getSelectedTestData().getName());
                File[] files = mediaStorageDir.listFiles();
                // Every photo of the selected file starts with this prefix; onActivityResult names
                // new photos with it plus a counter.
                String fileName = mediaStorageDir.getPath() + "/" + getSelectedTestData().getName() + "_photo";

                // Photos whose suffix is not a plain number get everything from '~' on dropped from their name
                for (File file : files) {
                    if (!file.getPath().startsWith(fileName)) {
                        continue;
                    }
                    if (!file.getName().endsWith(".jpg")) {
                        continue;
                    }

                    Photo p = new Photo();
                    p.setFile(file);

                    // Takes the text between the prefix and the four-character ".jpg" ending. For
                    // example, Test_photo12.jpg gives 12, which parses and is left alone, while
                    // Test_photo12~2.jpg gives 12~2.
                    String suffix = file.getPath().substring(fileName.length(), file.getPath().length() - 4);
                    try {
                        Integer.parseInt(suffix);
                    } catch (NumberFormatException e) {
                        // The tilde is looked up in the bare name, so Test_photo12~2.jpg becomes
                        // Test_photo12.jpg. A non-numeric suffix without a tilde keeps its name.
                        int tilde = file.getName().indexOf("~");
                        if (tilde >= 0) {
                            file.renameTo(new File(mediaStorageDir, file.getName().substring(0, tilde) + ".jpg"));
                        }
                    }
                }
            } catch (Exception e) {
                // Any exception in the scan, including one from a folder that cannot be listed, is
                // only logged, and the rest of the folder is skipped.
                Log.d("BLETest","Error: onResume() FileViewActivity");
            }

        }
    }

    /**
     * Null results count as granted, while empty results from an interrupted request count as
     * denied. A single denied entry is enough to report a denial.
     */
    public static boolean isPermissionDenied(int[] grantResults) {
        if (grantResults == null) {
            return false;
        }
        if (grantResults.length == 0) {
            return true;
        }
        for (int result : grantResults) {
            if (result == PackageManager.PERMISSION_DENIED) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // the permission request has been completed, so let us do our work now.

        if (requestCode == REQUEST_ID_CAMERA) {
            // Each request code has its own test, so only the matching capture starts, and only
            // when isPermissionDenied finds no denial.
            if (!isPermissionDenied(grantResults)) {
                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The test file's name travels along as a "filename" extra. The result comes back
                // to onActivityResult under REQUEST_IMAGE_CAPTURE.
                takePictureIntent.putExtra("filename", getSelectedTestData().getName());
                startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);
            }
        }
        if (requestCode == REQUEST_ID_MOVIE) {
            if (!isPermissionDenied(grantResults)) {
                Intent takeVideoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                startActivityForResult(takeVideoIntent, REQUEST_MOVIE_CAPTURE);
            }
        }
        if (requestCode == REQUEST_ID_RECORD_AUDIO) {
            if (!isPermissionDenied(grantResults)) {
                Intent recordAudioIntent = new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION);
                // resolveActivity returns null when no installed app handles the record-sound
                // action. In that case the app's own AudioRecorderActivity is started under the
                // same request code.
                if (recordAudioIntent.resolveActivity(getPackageManager()) != null) {
                    startActivityForResult(recordAudioIntent, REQUEST_AUDIOCLIP_CAPTURE);
                } else {
                    usingOwnAudioActivity = true;
                    Intent intent = new Intent(FileViewActivity.this, AudioRecorderActivity.class);
                    intent.putExtra("com.brarovia.beaconTest.MESSAGE", getSelectedTestData().getName());
                    startActivityForResult(intent, REQUEST_AUDIOCLIP_CAPTURE);
                }
            }
        }
    }

    @Override
    public void onEditTextDialogPositiveClick(DialogFragment dialog, String comment, long commentId, String filename) {
        Log.d("FileViewActivity", "EditTextDialog: "+ comment);
        isAddingEditing = true;
        // The file is looked up by name, so the dialog must pass a name that is in mTestDataList.
        TestData testData = mTestDataList.get(getTestDataIndexFromFilename(filename));

        // A commentId of -1 asks for a new comment, and empty text then adds nothing. Any other id
        // is the index of an existing comment, whose text and date are replaced.
        if (commentId == -1) {

            if (!comment.equals("")) {
                testData.addComment(new Comment(comment));
            }
        } else {
            Comment existingComment = testData.getComment((int) commentId);
            existingComment.setText(comment);
            existingComment.setDate(new Date());
        }

        // Comments are written out in both cases, even when nothing was added, before the pages
        // are redrawn.
        saveComments(testData);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // Returning false leaves the click unconsumed, so the list's default handling still runs.
        return false;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // Returning false lets the list expand or collapse the group as usual.
        return false;
    }


    @Override
    public void onEditTextDialogNegativeClick(DialogFragment dialog, long commentId) {

    }

    public void saveComments(TestData testData) {
        try {
            // A failed write is only logged; the comment change stays in memory and on screen.
            testData.saveComments();
        } catch (IOException ioe) {
            Log.e(TAG, "onEditTextDialogPositiveClick: ", ioe);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fileview);
        // Sets the recents entry to an empty label with the launcher icon on white. The
        // constructor that takes a drawable resource id exists only from Android P.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
            FileViewActivity.this.setTaskDescription(new ActivityManager.TaskDescription("", R.drawable.ic_launcher, Color.WHITE));
        RadioService.provideMainActivity(this);
        getActionBar().setDisplayShowTitleEnabled(false);
        mTestDataList = FileData.get(this).getTestData();

        /* SORT BASED ON STORED DATA */
        switch (FileActivity.sortSelection) {
            case 0:
                Collections.sort(mTestDataList, new FileListFragment.TestDataAlphabeticalZAComparator());
                break;
            case 1:
                Collections.sort(mTestDataList, new FileListFragment.TestDataAlphabeticalAZComparator());
                break;
            case 3:
                Collections.sort(mTestDataList, new FileListFragment.TestDataLatestDateComparator());
                break;
            default:
                Collections.sort(mTestDataList, new FileListFragment.TestDataOldestDateComparator());

        }
        // The list is reversed after sorting, so each selection takes the opposite comparator and
        // the files page in the file list's order. Selection 2 falls to the oldest-date one.
        Collections.reverse(mTestDataList);

        // The extra names the file to open; without it, the first file of the sorted and reversed
        // list is shown.
        mInitialFileName = (String) getIntent().getSerializableExtra(EXTRA_FILE_NAME);
        if (mInitialFileName == null) {
            mInitialFileName = mTestDataList.get(0).getName();
        }
        // The name is set as the result right away, so the caller gets it back when this activity
        // finishes.
        setFilenameResult(mInitialFileName);

        // Resets the shared static each time the viewer opens.
        hasSeekBar = false;

        mRecyclerView = findViewById(R.id.pager_recycler_view);
        // Any fling listener is cleared first, because a SnapHelper refuses to attach to a
        // RecyclerView that already has one. The PagerSnapHelper then settles each swipe on a
        // single file.
        mRecyclerView.setOnFlingListener(null);
        new PagerSnapHelper().attachToRecyclerView(mRecyclerView);
        mRecyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        // Adapter positions match mTestDataList positions, which getSelectedTestData depends on.
        mAdapter = new FileViewRecyclerAdapterParent(this, mTestDataList);
        mRecyclerView.setAdapter(mAdapter);


        /* Load the first bursts of the initially shown file if fewer than five are present */
        int selectedFilePosition = getTestDataIndexFromFilename(mInitialFileName);
        final TestData lastTestData = mTestDataList.get(selectedFilePosition);
        // Only a file with a burst count under five is loaded here, with the range 0 to 5. Load
        // errors are printed and the page is shown anyway.
        if (lastTestData.getTotalBursts() < 5) {
            try {
                lastTestData.load(0, 5);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (FileAdapter.FileParseException fpe) {
                fpe.printStackTrace();
            }
        }
        // The scroll comes after the adapter is set, so the initial file is the page shown and the
        // page getSelectedFileIndex later reports.
        mRecyclerView.scrollToPosition(selectedFilePosition);

    }


    /**
     * Linear search by exact name. The first match wins, and -1 is returned when no file has the
     * name.
     */
    private int getTestDataIndexFromFilename(String initialFileName) {
        for (int i = 0; i < mTestDataList.size(); i++) {
            if (initialFileName.equals(mTestDataList.get(i).getName())) {
                return i;
            }
        }
        return -1;

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_fileview, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Saving writes the report and stays on this screen.
        if (item.getItemId() == R.id.fileview_menu_save_report) {
            saveReport(false);
            return true;
        }
        if (item.getItemId() == R.id.fileview_menu_open_report) {
            // Open looks for the PDF of the shown burst first. Only if it is not on disk yet is it
            // generated, and SavePDF then opens it. Either way this branch falls through to return
            // false.
            if (!getFile().exists()) {
                saveReport(true);
            } else {
                openReport(getFile());
            }
        }
        return false;

    }

    public void openReport(File f) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setDataAndType(FileProvider.getUriForFile(this, "com.brarovia.beacontest.provider", f), "application/pdf");
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            intent.setDataAndType(Uri.fromFile(f), "application/pdf");
            // Older versions pass the plain file Uri; NO_HISTORY keeps the viewer out of the back
            // stack.
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        }
        startActivity(intent);
    }



    private File getFile() {
        TestData testData = getSelectedTestData();
        FileAdapter fileAdapter = testData.getFileAdapter();
        int burstNumber = getSelectedBurstNumber();
        int total;
        int type = 1;
        // AIS-only files page their bursts in groups of 20, so the total is the group count: 45
        // bursts give ceil(45 / 20) = 3. Other files count single bursts.
        if (testData.isOnlyAisBursts()) {
            total = (int) Math.ceil((double) testData.getTotalBursts() / 20);
        } else {
            total = testData.getTotalBursts();
        }
        return fileAdapter.getFileType(type, burstNumber, total);
    }

    /**
     * Carries the selection, the reloaded data and the dialog's choices from the UI thread into
     * SavePDF.
     */
    private class ReportParameters {
        int burstNumber;
        TestData testData;
        boolean limitPassed;
        boolean limitFailed;
        boolean openAfterSave;
    }

    /**
     * Writes the PDF report off the UI thread and reports the outcome with a toast. reportName
     * stays null on failure, and onPostExecute turns that into the error message.
     */
    private class SavePDF extends AsyncTask<ReportParameters, Void, Void> {
        String reportName;
        Context context;
        boolean openAfterSave;
        File reportFile;

        @Override
        protected void onPreExecute() {
            // The application context is taken here on the UI thread and used for the toast.
            context = getApplicationContext();
        }

        @SuppressLint("WrongThread")
        @Override
        protected Void doInBackground(final ReportParameters... reportParametersArray) {
            final Report report = new Report();
            // Only the first parameter set is read; generateReport passes exactly one.
            final ReportParameters reportParameters = reportParametersArray[0];
            openAfterSave = reportParameters.openAfterSave;
            // The total passed here has to match the one in getFile, which onOptionsItemSelected
            // uses to find this same file again.
            final File outfile = reportParameters.testData.getFileAdapter().getFileType(FileAdapter.FILE_TYPE_PDF, reportParameters.burstNumber, FileViewActivity.this.getSelectedTestData().isOnlyAisBursts() ? FileViewActivity.this.getSelectedTestData().getNumBurstGroups() : FileViewActivity.this.getSelectedTestData().getTotalBursts());
            reportFile = outfile;
            report.setLimitCheckBoxes(reportParameters.limitPassed, reportParameters.limitFailed);

            // From Android O the PDF is drawn inside a Runnable posted to the UI thread, which the
            // WrongThread suppression goes with. Older versions draw it here on the worker thread.
            // Both branches open the output stream on the same target file.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            report.createPDF(context, reportParameters.testData, 0, new FileOutputStream(outfile));
                            reportName = outfile.getName();
                        } catch (IOException e) {
                            Log.e(TAG, "savePDF.doInBackground() " + e);
                            reportName = null;
                        }
                    }
                });
            } else {
                try {
                    report.createPDF(context, reportParameters.testData, 0, new FileOutputStream(outfile));
                    reportName = outfile.getName();
                } catch (IOException e) {
                    Log.e(TAG, "savePDF.doInBackground() " + e);
                    reportName = null;
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void ignored) {
            String message;
            if (reportName == null) {
                message = getString(R.string.file_report_error);
            } else {
                // Only the bare file name is formatted into the saved message.
                message = String.format(getString(R.string.file_report_saved), reportName);
            }
            final Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
            toast.show();
            if (openAfterSave) {
                // Opens the same file the report was written to.
                openReport(reportFile);
            }
        }
    }

    private void saveReport(final boolean openAfterSave) {

        // When the limit collection is enabled, the report goes out with both limit boxes
        // unchecked. Otherwise LimitResultFragment asks whether the test passed or failed, and
        // cancelling it produces no report.
        boolean limitAvailable = LimitData.get(this).getLimitCollection().getEnabled();
        if (limitAvailable) {
            generateReport(false, false, openAfterSave);
        } else {
            LimitResultFragment limitResultFragment = new LimitResultFragment();
            limitResultFragment.setPositiveClickListener(new LimitResultFragment.LimitResultListener() {
                @Override
                public void onPositiveClick(boolean passed, boolean failed) {
                    generateReport(passed, failed, openAfterSave);
                }

                @Override
                public void onNegativeClick() {

                }
            });
            limitResultFragment.show(this.getFragmentManager(), "LimitResultFragment");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        String path;

        // The selected file is read once up front, so each result is attached to the file showing
        // when the result arrives.
        TestData testData = getSelectedTestData();

        switch (requestCode) {
            case REQUEST_AUDIOCLIP_CAPTURE:
                isAddingEditing = true;
                Uri audioUri;

                if (resultCode == RESULT_OK) {

                    // The app's own recorder hands back a finished file path in the "result"
                    // extra, which is wrapped in a new clip. A null path adds nothing.
                    if(usingOwnAudioActivity) {
                        mAdapter.notifyDataSetChanged();
                        String resultPath = data.getExtras().getString("result");
                        if(resultPath != null) {
                            AudioClip audioClip = testData.newAudioClip();
                            audioClip.setFile(new File(resultPath));
                            testData.addAudioClip(audioClip);
                            mAdapter.notifyDataSetChanged();
                        }

                    } else {
                        // A system recorder returns a content Uri. getPath turns it into a file
                        // path, and the recording is moved to the path the new clip already
                        // carries. If no path is found, no clip is added.
                        audioUri = data.getData();
                        path = getPath(audioUri);
                        if(path != null) {
                            AudioClip audioClip = testData.newAudioClip();
                            (new File(path)).renameTo(audioClip.getFile());
                            testData.addAudioClip(audioClip);
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    // A cancelled or failed recording drops the clip that getNextAudioClip
                    // returns.
                    testData.removeAudioClip(testData.getNextAudioClip());
                }
                break;

           case REQUEST_IMAGE_CAPTURE:
                if (resultCode == RESULT_OK) {
                    isAddingEditing = true;
                    // From Android M, the Bitmap in the result's "data" extra is saved as a JPEG
                    // at quality 100 under the file's folder. Before M, the TestData adds its next
                    // photo itself.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                        try {
                            File fileNew;
                            final String root = Environment.getExternalStorageDirectory().getPath();

                            File storage = new File(root, this.getString(R.string.beacon_measurements_root) + "/" + getSelectedTestData().getName());
                            if (!storage.exists()) {
                                storage.mkdirs();
                            }

                            String fileName;
                            // Picks the first unused counter. With _photo1.jpg and _photo2.jpg
                            // present, the loop tries 1, 2 and 3 and writes _photo3.jpg, a numeric
                            // suffix that onResume leaves alone.
                            int i = 1;
                            do {
                                fileName = getSelectedTestData().getName() + "_" + ("photo") + i + ".jpg";
                                fileNew = new File(storage, fileName);
                                i++;
                            } while (fileNew.exists());
                            storage.mkdirs();

                            FileOutputStream stream = new FileOutputStream(fileNew);
                            try {
                                Bundle extras = data.getExtras();
                                Bitmap imageBitmap = (Bitmap) extras.get("data");
                                imageBitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                                stream.flush();
                            } finally {
                                // Closing in finally releases the file even when compressing
                                // fails.
                                stream.close();
                            }

                            Photo photo = testData.newPhoto();
                            photo.setFile(fileNew);
                            testData.addPhoto(photo);

                        } catch (Exception e) {
                            // Any failure is only printed. No photo is added, but the adapter is
                            // still refreshed.
                            e.printStackTrace();
                        }


                    } else {
                        testData.addNextPhoto();
                    }
                    mAdapter.notifyDataSetChanged();

                    // This break keeps a successful capture away from the removal below, which
                    // runs only when the result is not RESULT_OK.
                    break;

                }
                testData.removePhoto(testData.getNextPhoto());
                break;

            case RESULT_IMAGE_EDIT:
                // Edit returns only set the flag and redraw; nothing is read from the result.
                isAddingEditing = true;

                mAdapter.notifyDataSetChanged();
                break;

            case REQUEST_MOVIE_CAPTURE:
                if (resultCode == RESULT_OK) {
                    isAddingEditing = true;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        try {
                            Uri videoUri = data.getData();
                            // The video is copied from its content Uri, not moved, into the first
                            // free _movieN.mp4 name, found the same way as for photos.
                            FileInputStream inputStream = getContentResolver().openAssetFileDescriptor(videoUri, "r").createInputStream();
                            try {

                                File fileNew;
                                final String root = Environment.getExternalStorageDirectory().getPath();

                                File storage = new File(root, this.getString(R.string.beacon_measurements_root) + "/" + getSelectedTestData().getName());
                                if (!storage.exists()) {
                                    storage.mkdirs();
                                }

                                int i = 1;
                                do {
                                    fileNew = new File(storage, getSelectedTestData().getName() + "_" + ("movie") + i + ".mp4");
                                    i++;
                                } while (fileNew.exists());
                                storage.mkdirs();


                                FileOutputStream outputStream = new FileOutputStream(fileNew);
                                try {
                                    byte[] buf = new byte[1024];
                                    int len;
                                    // Copies 1 KB at a time until read returns -1 at the end of
                                    // the stream.
                                    while ((len = inputStream.read(buf)) > 0) {
                                        outputStream.write(buf, 0, len);
                                    }
                                    outputStream.flush();
                                } finally {
                                    outputStream.close();
                                }

                                Movie movie = testData.newMovie();
                                movie.setFile(fileNew);
                                testData.addMovie(movie);
                            } finally {
                                // The input stream is closed in finally, whether the copy
                                // succeeded or not.
                                inputStream.close();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        testData.addNextMovie();
                    }
                    mAdapter.notifyDataSetChanged();
                } else {
                    // A cancelled or failed recording drops the movie that getNextMovie returns.
                    testData.removeMovie(testData.getNextMovie());
                }
                break;


            case RESULT_MOVIE_EDIT:
                isAddingEditing = true;
                mAdapter.notifyDataSetChanged();
                break;

        }

    }

    private int getSelectedBurstNumber() {
        // The shown file's page must be laid out, since findViewHolderForLayoutPosition returns
        // null for a position without a view. The burst is the last visible item of that page's
        // child list, so for AIS-only files it is a group index.
        FileViewRecyclerAdapterParent.MyViewHolder viewHolder = (FileViewRecyclerAdapterParent.MyViewHolder) mRecyclerView.findViewHolderForLayoutPosition(getSelectedFileIndex());
        RecyclerView childRecyclerView = viewHolder.parentView.findViewById(R.id.child_recycler_view);
        return ((LinearLayoutManager) childRecyclerView.getLayoutManager()).findLastVisibleItemPosition();
    }


    private TestData getSelectedTestData() {
        return mTestDataList.get(getSelectedFileIndex());
    }

    private int getSelectedFileIndex() {
        // The last visible position is taken as the shown file; while two pages are partly
        // visible, the later one counts.
        return ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
    }

    private void generateReport(boolean passed, boolean failed, boolean openAfterSave) {
        ReportParameters reportParameters = new ReportParameters();
        // Both selections come from the current layout, so they are read first, on the UI thread.
        reportParameters.burstNumber = getSelectedBurstNumber();
        reportParameters.testData = getSelectedTestData();

        try {
            // Builds a separate TestData that reads the same folder through an EpirbFileAdapter
            // with the shown file's configuration. The report then holds only the selected burst
            // or group, and the displayed data is left as loaded.
            TestData testData = new TestData(reportParameters.testData.getName());

            final String root = Environment.getExternalStorageDirectory().getPath();

            File mediaStorageDir = new File(root, this.getBaseContext().getString(R.string.beacon_measurements_root) + "/" + reportParameters.testData.getName());
            testData.setFileAdapter(new EpirbFileAdapter(getBaseContext(), mediaStorageDir));
            testData.setConfiguration(reportParameters.testData.getConfiguration());
            if (reportParameters.testData.isOnlyAisBursts()) {
                // For AIS-only files the burst number is a group of 20: it loads group*20 to
                // group*20+19, or up to the last burst when fewer than 20 remain. With 45 bursts,
                // group 1 loads 20 to 39, and group 2 has 45 - 40 = 5 left and loads 40 to 44.
                if (reportParameters.testData.getTotalBursts() - (reportParameters.burstNumber * 20) >= 20) {
                    testData.load(reportParameters.burstNumber * 20, reportParameters.burstNumber * 20 + 19);
                } else {
                    testData.load(reportParameters.burstNumber * 20, reportParameters.burstNumber * 20 + (reportParameters.testData.getTotalBursts() - (reportParameters.burstNumber * 20) - 1));
                }
            } else {
                // Other files load just the one burst.
                testData.load(reportParameters.burstNumber, reportParameters.burstNumber);
            }
            reportParameters.testData = testData;

        } catch (IOException ioe) {
            // If loading throws, the assignment above is skipped and the report is made from the
            // displayed TestData instead.
            ioe.printStackTrace();
        } catch (FileAdapter.FileParseException f) {
            f.printStackTrace();
        }

        reportParameters.openAfterSave = openAfterSave;
        reportParameters.limitPassed = passed;
        reportParameters.limitFailed = failed;
        new SavePDF().execute(reportParameters);
    }

    private void setFilenameResult(String fileName) {
        Intent data = new Intent();
        // Uses the same EXTRA_FILE_NAME key that the incoming Intent is read with.
        data.putExtra(FileViewActivity.EXTRA_FILE_NAME, fileName);
        setResult(RESULT_OK, data);
    }

    public String getPath(Uri uri) {

        // Resolves a content Uri to a file path through the MediaStore DATA column of the first
        // row. Returns null when the query gives no cursor, no row or no DATA column.
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = this.getApplicationContext().getContentResolver().query(uri, projection, null, null, null);
        if (cursor == null) {
            return null;
        }
        int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
        String s = (cursor.moveToFirst() && column_index >= 0) ? cursor.getString(column_index) : null;
        cursor.close();
        return s;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Intent intent;
        // Sends the stop action to SoundService so that any sound it is playing is told to stop
        // when the activity goes away.
        intent = new Intent(this, SoundService.class);
        intent.setAction(SoundService.ACTION_STOP_SOUND);
        startService(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (RadioService.isRev5Module) {
            // The two keys are consumed even if the adapter call throws. Every other key, and
            // every key without a Rev5 module, goes to the default handling.
            if ((keyCode == 131) || (keyCode == 132)) {
                try { /* Left Button = 131, Right Button = 132 */
                    if (keyCode == 131) {
                        ((FileViewRecyclerAdapterParent) mAdapter).onLeftButtonClick();

                    } else if (keyCode == 132) {
                        ((FileViewRecyclerAdapterParent) mAdapter).onRightButtonClick();
                    }
                } catch (Exception e) {
                }
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

}
