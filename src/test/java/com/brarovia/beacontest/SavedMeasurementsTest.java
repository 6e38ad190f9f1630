/*
 * Robolectric tests of saved measurements. Each test saves folders through save, which runs
 * Measured bursts through a TestData backed by an EpirbFileAdapter and registers it with FileData.
 * Most tests then open the home screen, the file list and the file viewer as a user would; two
 * work on TestData and Report directly. Helpers reach into the views the app builds: page finds
 * the viewer's ExpandableListView inside nested RecyclerViews, names reads the list's filenames,
 * and texts flattens a view tree into lines. Dialogs, permission prompts and activity results are
 * answered by hand through shadows. idle pumps the main looper while letting background threads
 * finish.
 */
package com.brarovia.beacontest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.ActionMode;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brarovia.FileList.FileViewActivity;
import com.brarovia.Gmdss.Encoder.AisEncoder;
import com.brarovia.beacon.AisBeacon;
import com.brarovia.beacon.AisErrorBeacon;
import com.brarovia.beacon.AisPositionReport;
import com.brarovia.limit.LimitCollection;
import com.brarovia.stubs.StartApp;
import com.brarovia.stubs.Tester;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.EnumSet;
import java.util.List;

/** Saved measurements browsed, viewed, annotated and reported. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {com.brarovia.stubs.TesterGatt.class, com.brarovia.stubs.PhonePdf.class})
public class SavedMeasurementsTest {
    // One hour in milliseconds; saves are dated whole hours before now, so the date sorts have a
    // fixed order.
    private static final long HOUR = 3600_000L;
    private final Application app = RuntimeEnvironment.getApplication();
    // This is read once per instance, so every save and the calibration date count from the same
    // moment.
    private final long now = System.currentTimeMillis();

    @Before
    public void freshProcess() {
        // sortSelection is static and survives across tests in one JVM, so it is reset here. The
        // value 2 gives the order the first assertion expects: newest first, with Bravo, one hour
        // old, at the top.
        FileActivity.sortSelection = 2;
        // Limits left by an earlier test are cleared, so only the ones a test enables take effect.
        LimitData.get(app).clearLimitData();
    }

    @Test
    public void fileListSortsFromItsMenuAndDeletesTheCheckedMeasurements() throws Exception {
        HomeActivity home = home();
        save("Bravo", new Tester(), now - HOUR);
        save("Alpha", new Tester(), now - 2 * HOUR);
        save("Charlie", new Tester(), now - 3 * HOUR);
        Activity files = files(home);
        ListView list = files.findViewById(android.R.id.list);
        // The default order is newest first: Bravo is 1 h old, Alpha 2 h and Charlie 3 h.
        assertEquals(Arrays.asList("Bravo", "Alpha", "Charlie"), names(list));

        shadowOf(files).clickMenuItem(R.id.file_menu_sort_a_z);
        assertEquals(Arrays.asList("Alpha", "Bravo", "Charlie"), names(list));
        shadowOf(files).clickMenuItem(R.id.file_menu_sort_z_a);
        assertEquals(Arrays.asList("Charlie", "Bravo", "Alpha"), names(list));
        shadowOf(files).clickMenuItem(R.id.file_menu_sort_oldest_date);
        assertEquals(Arrays.asList("Charlie", "Alpha", "Bravo"), names(list));
        // Going back to newest first puts Bravo at position 0 and Charlie at position 2 for the
        // checks below.
        shadowOf(files).clickMenuItem(R.id.file_menu_sort_latest_date);

        list.setItemChecked(0, true);                  // long press: the action mode starts
        list.setItemChecked(2, true);
        // The list keeps its action mode in a private field; reflection reaches it so the delete
        // item can be invoked.
        ActionMode mode = ReflectionHelpers.getField(list, "mChoiceActionMode");
        mode.getMenu().performIdentifierAction(R.id.context_file_delete, 0);
        // Delete asks for confirmation first, and the positive button gives it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();

        // Only the unchecked file is left, and both checked folders are removed from storage, not
        // just from the list.
        assertEquals(Arrays.asList("Alpha"), names(list));
        assertFalse(folder("Bravo").exists());
        assertFalse(folder("Charlie").exists());
        assertTrue(folder("Alpha").exists());
    }

    @Test
    public void fileViewPagesInTheOrderOfTheSortedList() throws Exception {
        HomeActivity home = home();
        save("Bravo", new Tester(), now - HOUR);
        save("Alpha", new Tester(), now - 2 * HOUR);
        save("Charlie", new Tester(), now - 3 * HOUR);
        Activity files = files(home);
        ListView list = files.findViewById(android.R.id.list);
        // For every sort order, the viewer opened on the first listed file pages right to the
        // second listed one. This shows the viewer follows the list's current order, not the order
        // of saving.
        for (int sort : new int[]{R.id.file_menu_sort_a_z, R.id.file_menu_sort_z_a, R.id.file_menu_sort_oldest_date, R.id.file_menu_sort_latest_date}) {
            shadowOf(files).clickMenuItem(sort);
            List<String> listed = names(list);
            FileViewActivity view = fileView(files, listed.get(0));
            view.findViewById(R.id.imageViewRight).performClick();
            // Scrolling is animated, so frames must pass before the new filename is read.
            scroll();
            assertEquals(listed.get(1), ((TextView) view.findViewById(R.id.filename_textview)).getText().toString());
        }
    }

    @Test
    public void fileViewShowsTheBurstsPagesGraphsAndLimitResultsThenPagesToTheNextFile() throws Exception {
        // commit writes synchronously, so the home screen created next already sees the setting.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean(app.getString(R.string.pref_key_limits_enabled), true).commit();   // the home screen's Limit Test
        HomeActivity home = home();
        LimitCollection limits = LimitData.get(app).getLimitCollection();             // as set in the limit editor
        limits.getLimit406().PowerDirect.setEnabled(true);
        limits.getLimit406().SpectrumMask.setEnabled(true);
        Tester beacon = new Tester();
        beacon.power = 41.0f;                                                         // above the 39.5 dBm limit
        save("Alpha", beacon, now - HOUR);
        // A second, older file, so that paging right from Alpha in newest-first order reaches
        // Ship.
        save("Ship", ship(), now - 2 * HOUR);
        FileViewActivity view = fileView(files(home), "Alpha");

        ExpandableListView page = page(view);
        // A 406 file shows these eight groups in this order; the indices below (1 decode, 2
        // measurements, 3 graphs) rely on it.
        assertEquals(Arrays.asList("Summary", "406 Message Decode", "Measurements", "Graphs", "Comments", "Photos", "Movies", "Audio"), groups(page));
        String summary = texts(page.getExpandableListAdapter().getGroupView(0, false, null, page));
        assertTrue(summary.contains("1C1A132002BFDFF"));    // the 15 hex id: the location bits at their defaults
        // The singular header: of the two enabled limits, the power limit fails and the spectrum
        // limit passes, as checked further down.
        assertTrue(summary.contains(app.getString(R.string.beacon_limit_header_text_singular)));
        assertTrue(texts(child(page, 1, 0)).contains("Galileo"));                     // its RLS provider
        assertTrue(texts(child(page, 2, 0)).contains("406.0400 MHz"));
        TextView measurements = page.getExpandableListAdapter().getGroupView(2, false, null, page).findViewById(R.id.fileview_list_header);
        // The header is built by the adapter and its text colour read: 0xffff0000 is opaque red.
        assertEquals(0xffff0000, measurements.getCurrentTextColor());                  // red: a limit failed there
        // The three graph children match the power, spectrum and phase data that Measured sets,
        // and each must have a drawable.
        for (int c = 0; c < 3; c++) {
            assertNotNull(((ImageView) child(page, 3, c).findViewById(R.id.file_view_graph_image)).getDrawable());
        }
        assertEquals(app.getString(R.string.limit_406_spectrum_passed),
                ((TextView) child(page, 3, 1).findViewById(R.id.file_view_limit_text)).getText().toString());

        view.findViewById(R.id.imageViewRight).performClick();
        scroll();
        // Paging replaces the page on screen, so the ExpandableListView is looked up again after
        // scrolling.
        page = page(view);
        assertEquals("Ship", ((TextView) view.findViewById(R.id.filename_textview)).getText().toString());
        // An AIS file's second group is its AIS decode instead of the 406 one.
        assertEquals("AIS Message Decode", groups(page).get(1));
        assertTrue(texts(child(page, 1, 0)).contains("235012345"));                  // its MMSI
    }

    @Test
    public void notesAreAddedThroughTheHostsCameraAndTheAppsRecorderThenEditedAndDeleted() throws Exception {
        HomeActivity home = home();
        save("Alpha", new Tester(), now - HOUR);
        FileViewActivity view = fileView(files(home), "Alpha");
        ExpandableListView page = page(view);
        // Group names are read once; indexOf keeps the test working if the groups move.
        List<String> groups = groups(page);

        add(page, groups.indexOf("Comments"));
        type("Antenna cable, checked");
        File comments = new File(folder("Alpha"), "Alpha_comments.csv");
        // The comment is written to a CSV, and its comma forces it into quotes.
        assertTrue(read(comments).contains("\"Antenna cable, checked\""));

        add(page, groups.indexOf("Photos"));
        // The app asks for a permission before starting the camera, and only after allow grants it
        // does the capture intent appear.
        allow(view);
        Intent camera = shadowOf(view).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The bitmap comes back in the "data" extra, as a capture without an output URI returns
        // it; the app writes it as the first numbered jpg in the folder.
        shadowOf(view).receiveResult(camera, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888)));
        File photo = new File(folder("Alpha"), "Alpha_photo1.jpg");
        assertTrue(photo.length() > 0);

        add(page, groups.indexOf("Movies"));
        allow(view);
        Intent recorder = shadowOf(view).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, recorder.getAction());
        File video = new File(app.getCacheDir(), "VID_1.mp4");                        // what the camera recorded
        Files.write(video.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        // The result's URI points at the eight bytes just written; a saved movie of length 8 shows
        // the app copied the content byte for byte.
        shadowOf(view).receiveResult(recorder, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));
        assertEquals(8, new File(folder("Alpha"), "Alpha_movie1.mp4").length());

        add(page, groups.indexOf("Audio"));
        allow(view);
        Intent own = shadowOf(view).getNextStartedActivityForResult().intent;        // no recorder app answers
        // Robolectric does not launch started activities, so the recorder is built directly from
        // the intent the viewer started.
        AudioRecorderActivity audio = Robolectric.buildActivity(AudioRecorderActivity.class, own).setup().get();
        audio.findViewById(R.id.recordButton).performClick();
        audio.findViewById(R.id.stopButton).performClick();
        idle();
        // After a stop, the playback button must end above the save and discard row, not overlap
        // it.
        assertTrue(audio.findViewById(R.id.playbackButton).getBottom() <= audio.findViewById(R.id.saveDiscardLayout).getTop());
        audio.findViewById(R.id.keepButton).performClick();
        // The recorder's result code and intent are handed back to the viewer as if the recorder
        // had finished.
        shadowOf(view).receiveResult(own, shadowOf(audio).getResultCode(), shadowOf(audio).getResultIntent());
        idle();
        page = page(view);
        assertEquals("Alpha_audioclip1.3gpp", texts(child(page, groups.indexOf("Audio"), 0)).trim());
        // Group headers carry the number of items in brackets, so each add is seen from the
        // viewer's side too.
        assertEquals("Photos (1)", texts(page.getExpandableListAdapter().getGroupView(groups.indexOf("Photos"), false, null, page)).trim());
        assertEquals("Movies (1)", texts(page.getExpandableListAdapter().getGroupView(groups.indexOf("Movies"), false, null, page)).trim());

        contextMenu(view, groups.indexOf("Comments"), R.id.context_fileview_edit);
        type("Antenna cable replaced");
        // Editing rewrites the CSV with the new text in place of the old.
        assertTrue(read(comments).contains("\"Antenna cable replaced\""));
        assertFalse(read(comments).contains("checked"));
        contextMenu(view, groups.indexOf("Photos"), R.id.context_fileview_delete);
        // Deleting a photo note removes its file, not just the list entry.
        assertFalse(photo.exists());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void openReportSavesThePdfFirstAndOpensItThroughTheFileProvider() throws Exception {
        HomeActivity home = home();
        save("Alpha", new Tester(), now - HOUR);
        FileViewActivity view = fileView(files(home), "Alpha");

        // The report is opened from the viewer's menu; with limits off, a verdict dialog comes
        // first.
        shadowOf(view).clickMenuItem(R.id.fileview_menu_open_report);
        idle();
        AlertDialog verdict = ShadowAlertDialog.getLatestAlertDialog();                 // limits off: the user gives it
        // The pass box is ticked before OK, so the report carries a given verdict.
        verdict.findViewById(R.id.limit_result_dialog_pass_checkbox).performClick();
        verdict.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();

        File report = new File(folder("Alpha"), "Alpha.pdf");
        // The PDF is written into the measurement folder before anything opens it.
        assertTrue(read(report).startsWith("%PDF"));
        Intent open = shadowOf(view).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("application/pdf", open.getType());
        assertTrue((open.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The view intent grants read access to a content URI whose file size equals the saved
        // PDF's, so the URI serves that file.
        assertEquals(report.length(), app.getContentResolver().openFileDescriptor(open.getData(), "r").getStatSize());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aLongAisFileIsReportedTwentyMessagesAFile() throws Exception {
        HomeActivity home = home();
        // 45 bursts are saved in continuous mode.
        save("Ship", ship(), now - HOUR, 45);
        FileViewActivity view = fileView(files(home), "Ship");
        RecyclerView groups = view.findViewById(R.id.child_recycler_view);
        // 45 messages are split into three groups of up to twenty: 1 to 20, 21 to 40 and 41 to 45.
        assertEquals(3, groups.getAdapter().getItemCount());

        // Each save reports the group on screen: first group 1, then, after scrolling to position
        // 2, group 3.
        saveReport(view);
        groups.scrollToPosition(2);                                                      // as its seek bar does
        scroll();
        saveReport(view);

        // 20 messages at 4 a page take 5 pages; the last file's 5 messages take 2.
        assertEquals(5, pages(new File(folder("Ship"), "Ship (1 of 3).pdf")));        // 20 messages, 4 a page
        assertEquals(2, pages(new File(folder("Ship"), "Ship (3 of 3).pdf")));        // messages 41 to 45
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void reportFootersCountThePagesPrintedWithAndWithoutLimits() throws Exception {
        // Five messages are loaded and reported directly, with no activities involved.
        save("Ship", ship(), now - HOUR, 5);
        TestData ship = new TestData("Ship");
        ship.setFileAdapter(new EpirbFileAdapter(app, folder("Ship")));
        ship.load(0, 4);
        for (boolean limits : new boolean[]{false, true}) {
            PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(app.getString(R.string.pref_key_limit_test_option_enabled), limits)
                    .putBoolean(app.getString(R.string.pref_key_limits_enabled), limits).commit();
            // The limit collection rereads the preferences just written, so each pass reports with
            // or without limits.
            LimitData.get(app).setLimitCollectionPreferences(app);
            Report report = new Report();
            File pdf = new File(folder("Ship"), "report.pdf");
            report.createPDF(app, ship, 0, new FileOutputStream(pdf));
            // Five messages at 4 a page take 2 pages; at 2 a page with limits they take 3.
            assertEquals(limits ? 3 : 2, pages(pdf));                                    // 2 tables a page with limits, else 4
            // The private page total, read by reflection, must match the real page count so the
            // footers are right.
            assertEquals(pages(pdf), (int) ReflectionHelpers.getField(report, "number_of_pages"));   // "Page x of <this>"
        }
    }

    @Test
    public void savedCommentsAndAisMessagesReadBackAsTheyWere() throws Exception {
        Tester noise = ship();
        char[] garbled = noise.ship.toCharArray();
        garbled[30] = garbled[30] == 'A' ? 'B' : 'A';                                  // a bit error: its CRC fails
        noise.ship = new String(garbled);
        // Both testers save to the same Ship folder, and each is read back through a fresh
        // TestData and adapter.
        for (Tester ship : new Tester[]{ship(), noise}) {
            save("Ship", ship, now - HOUR);
            TestData saved = new TestData("Ship");
            saved.setFileAdapter(new EpirbFileAdapter(app, folder("Ship")));
            saved.load(0, 99);
            EpirbBurst burst = (EpirbBurst) saved.getBurst(0);
            // The tester's 161975000 Hz reads back as 161.975 MHz.
            assertEquals(161.975, burst.getAisFrequency(), 1e-9);
            if (ship == noise) {
                assertTrue(burst.getBeacon() instanceof AisErrorBeacon);                   // its Message ID field, 99
            } else {
                assertTrue(burst.getBeacon() instanceof AisPositionReport);
                assertEquals(235012345L, ((AisBeacon) burst.getBeacon()).decodeMmsi().getLong());
            }
        }
        EpirbFileAdapter files = new EpirbFileAdapter(app, folder("Ship"));
        // These comments hold a comma, quotes and a newline, the cases CSV quoting must carry
        // through a save and read.
        files.saveComments(new ArrayList<>(Arrays.asList(new Comment("Mast, 2 m up"), new Comment("Said \"fine\""),
                new Comment("Cable replaced.\nSeal, gland checked"))));
        ArrayList<Comment> comments = files.readComments();
        assertEquals("Mast, 2 m up", comments.get(0).getText());
        assertEquals("Said \"fine\"", comments.get(1).getText());
        assertEquals("Cable replaced.\nSeal, gland checked", comments.get(2).getText());
        // The count checks that the embedded newline did not split a comment into extra records.
        assertEquals(3, comments.size());
    }

    private static int pages(File pdf) throws IOException {
        // try-with-resources closes the loaded document once its pages are counted.
        try (PDDocument document = Loader.loadPDF(pdf)) {
            return document.getNumberOfPages();
        }
    }

    private static void saveReport(FileViewActivity view) {
        shadowOf(view).clickMenuItem(R.id.fileview_menu_save_report);
        idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();   // no verdict given
        idle();
    }

    /** The add button on a group's header. */
    private static void add(ExpandableListView page, int group) {
        // The header is built fresh by the adapter rather than found on screen, and its add button
        // is clicked.
        page.getExpandableListAdapter().getGroupView(group, false, null, page).findViewById(R.id.fileview_new_media).performClick();
        idle();
    }

    /** Types into the comment dialog and presses its positive button. */
    private static void type(String text) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog's EditText is found by walking its window's view tree.
        editText(dialog.getWindow().getDecorView()).setText(text);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static EditText editText(View view) {
        // The search is depth-first and returns the first EditText found, or null if the tree has
        // none.
        if (view instanceof EditText) return (EditText) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = editText(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /** The user allows what the app asked for. */
    private static void allow(Activity activity) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // A result delivered under the request-permissions key reaches the activity's permission
        // callback. The zero-filled int array marks every requested permission as
        // PERMISSION_GRANTED, which is 0.
        shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:", request.requestCode, Activity.RESULT_OK,
                new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, request.requestedPermissions)
                        .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[request.requestedPermissions.length]));
        idle();
    }

    /** Long-presses the group's first child and picks the item from the action mode's menu. */
    private static void contextMenu(FileViewActivity view, int group, int item) {
        ExpandableListView page = page(view);
        // The group is expanded so that its first child has a flat list position.
        page.expandGroup(group);
        int position = page.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, 0));
        // The long-click listener is called directly, skipping touch handling, and the flat
        // position is passed as the id too.
        page.getOnItemLongClickListener().onItemLongClick(page, null, position, position);
        // The action mode is kept in a private field of the list, reached here by reflection.
        ActionMode mode = ReflectionHelpers.getField(page, "mActionMode");
        mode.getMenu().performIdentifierAction(item, 0);
        idle();
    }

    private static String read(File file) throws IOException {
        // Decoded with the platform's default charset, which is enough for the ASCII checks made
        // on it.
        return new String(Files.readAllBytes(file.toPath()));
    }

    private static ExpandableListView page(FileViewActivity view) {
        RecyclerView files = view.findViewById(R.id.pager_recycler_view);
        // The pager's first laid-out child holds a file page, and the first child of that page's
        // inner RecyclerView is its ExpandableListView.
        return (ExpandableListView) ((RecyclerView) files.getChildAt(0).findViewById(R.id.child_recycler_view)).getChildAt(0);
    }

    private static List<String> groups(ExpandableListView page) {
        List<String> groups = new ArrayList<>();
        // The adapter's group objects are the group titles as Strings.
        for (int g = 0; g < page.getExpandableListAdapter().getGroupCount(); g++) groups.add((String) page.getExpandableListAdapter().getGroup(g));
        return groups;
    }

    private static View child(ExpandableListView page, int group, int child) {
        return page.getExpandableListAdapter().getChildView(group, child, false, null, page);
    }

    private static String texts(View view) {
        // Every TextView's text ends with a newline, so contains and trim work over a whole tree.
        if (view instanceof TextView) return ((TextView) view).getText() + "\n";
        StringBuilder texts = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts.toString();
    }

    private static Tester ship() {
        Tester ship = new Tester();
        ship.frequency = 161975000;
        // The frequency is in hertz. A non-null ship message makes Measured report AIS and makes
        // save pick the AIS channel.
        ship.ship = new AisEncoder().GeneratePositionReportMessage(1, 235012345, 0, 0, 120, 900, -1.5, 50.25, 90);
        return ship;
    }

    private FileViewActivity fileView(Activity files, String name) {
        ListView list = files.findViewById(android.R.id.list);
        int position = 0;
        while (!names(list).get(position).replaceFirst(" \\(\\d+\\)$", "").equals(name)) position++;   // "Ship (45)": its bursts
        // The row is built fresh for the click; the viewer it starts is then built by hand from
        // the captured intent.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
        Intent next = shadowOf(files).getNextStartedActivity();
        FileViewActivity view = Robolectric.buildActivity(FileViewActivity.class, next).setup().get();
        idle();
        return view;
    }

    private static HomeActivity home() {
        // launch runs the splash screen against the tester, and startedIntent is the intent it
        // would start next.
        Intent home = StartApp.startedIntent(StartApp.launch(new Tester()));
        HomeActivity homeActivity = Robolectric.buildActivity(HomeActivity.class, home).setup().get();
        idle();
        return homeActivity;
    }

    private static Activity files(HomeActivity home) {
        ((ViewGroup) home.findViewById(R.id.home_new_test_button_layout)).getChildAt(0).performClick();   // its file button
        // The file button only starts an intent; the test builds FileActivity from it itself.
        Intent next = shadowOf(home).getNextStartedActivity();
        Activity files = Robolectric.buildActivity(FileActivity.class, next).setup().get();
        idle();
        return files;
    }

    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Rows are built from the adapter, so every item is read, not only the ones laid out
            // on screen.
            TextView name = list.getAdapter().getView(i, null, list).findViewById(R.id.file_list_item_filename);
            names.add(name.getText().toString());
        }
        return names;
    }

    private File folder(String name) {
        // Each measurement has its own folder, named after it, under the app's root on external
        // storage.
        return new File(Environment.getExternalStorageDirectory(), app.getString(R.string.beacon_measurements_root) + "/" + name);
    }

    private void save(String name, Tester tester, long time) throws Exception {
        // A single burst, which save records in single receive mode.
        save(name, tester, time, 1);
    }

    /** Bursts heard by the tester, saved and listed as ProgressActivity's SaveTask does (continuous for several). */
    private void save(String name, Tester tester, long time, int bursts) throws Exception {
        TestConfiguration config = new TestConfiguration();
        config.setSoftwareRevision(CommonSettingsFragment.getVersionName(app));
        config.setInputMode(TestConfiguration.InputMode.DIRECT_CONNECTION);
        // The channel follows what the tester hears: 406 unless it carries a ship message.
        config.setRxChannels(EnumSet.of(tester.ship == null ? TestConfiguration.RxChannel.RX_406 : TestConfiguration.RxChannel.RX_AIS));
        config.setReceiveMode(bursts > 1 ? TestConfiguration.ReceiveMode.CONTINUOUS : TestConfiguration.ReceiveMode.SINGLE);
        config.setOrganization("Harbour Radio Ltd");
        config.setUser("J. Smith");
        config.setModelNumber("BT200-1301Y");
        config.setSerialNumber(tester.serial);
        // The calibration falls due 100 days after now.
        config.setCalibrationDueDate(new Date(now + 100 * 24 * HOUR));
        config.setMeasurementDateTime(new Date(time));
        TestData testData = new TestData(name);
        testData.setFileAdapter(new EpirbFileAdapter(app, folder(name)));
        for (int i = 0; i < bursts; i++) {
            // Bursts are loaded and saved one at a time; only the first is marked as the first
            // burst for the adapter.
            testData.load(Measured.burst(app, tester, i == 0), TestData.Load.Overwrite, i, i + 99, config);
            testData.save();
        }
        // Registering the data with FileData is what makes the file list show it.
        FileData.get(app).addTestData(testData);
        testData.setTotalBursts(bursts);                   // as ProgressActivity's result shows it
    }

    /** Frames pass while a list scrolls. */
    private static void scroll() {
        // Five frames of 100 ms each, half a second in total, let a scroll animation run.
        for (int i = 0; i < 5; i++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static void idle() {
        // Fifty rounds, each draining the main looper and then sleeping 2 ms (about 100 ms in
        // all), so results posted back from other threads get run.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(2);                   // the app's background work
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
