/*
 * Covers the limit file round trip and each kind of limit's check. The file tests save a
 * LimitCollection with saveToFile, read or edit its semicolon-separated rows as text, and load
 * them into a fresh collection with loadFromFile. Load errors appear as a Toast, read back through
 * ShadowToast. The other tests build LimitRange, LimitMax, LimitMask and LimitExact directly and
 * call their Test methods and setters, which refuse bad values with ValidationException messages.
 * savedRows and write move rows between a collection and files in the TemporaryFolder, which is
 * emptied after each test.
 */
package com.brarovia.limit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.brarovia.validation.ValidationException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The limit rules that limit files and pass/fail rest on: the file format and each kind of check. */
@RunWith(RobolectricTestRunner.class)
public class LimitRulesTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void savesEveryKindOfLimitAndLoadsItBack() throws Exception {
        LimitCollection saved = new LimitCollection(context);
        // setMinValue and setMaxValue each take the lower and upper limit together.
        saved.getLimit406().FrequencyIntRef.setMinValue(406.01, 406.07);
        saved.getLimit406().FrequencyIntRef.setMaxValue(406.01, 406.07);
        saved.getLimit406().PowerDirect.setEnabled(false);
        saved.getLimit406().PreBurst.setMaxValue(-12.5f);
        saved.getLimit406().SpectrumMask.setCorner4(-31.0f);
        saved.getLimit406().Protocol.setSelectedProtocol(new LimitProtocol.Protocol(11, "Test User"));
        saved.getLimit121().SweepDirection.setValue("Downwards");
        File file = folder.newFile("bench.txt");
        assertTrue(saved.saveToFile(file.getPath()));

        List<String> rows = Files.readAllLines(file.toPath());
        assertEquals("INCL;PARAMETER;UNITS;LOWER LIMIT;UPPER LIMIT", rows.get(0));
        // One header row, plus one row per limit in getLimitList.
        assertEquals(saved.getLimitList().size() + 1, rows.size());
        // Doubles are written with six decimals, 406.01 as 406.010000, after the include flag,
        // description and units.
        assertEquals("True;406 Frequency;MHz;406.010000;406.070000", rows.get(1));
        LimitCollection loaded = new LimitCollection(context);
        loaded.loadFromFile(file.getPath(), context);
        assertEquals(406.07, loaded.getLimit406().FrequencyIntRef.getMaxValue(), 0);
        assertFalse(loaded.getLimit406().PowerDirect.getEnabled());
        assertEquals(-12.5f, loaded.getLimit406().PreBurst.getMaxValue(), 0);
        assertEquals(-31.0f, loaded.getLimit406().SpectrumMask.getCorner4(), 0);
        // The protocol saved as Protocol(11, "Test User") reads back by its name.
        assertEquals("Test User", loaded.getLimit406().Protocol.getSelectedProtocol());
        assertEquals("Downwards", loaded.getLimit121().SweepDirection.getValue());
        // No rotating field was chosen, so the new collection's default must come back unchanged.
        assertEquals(saved.getLimit406Sgb().RotatingField.getSelectedRotatingField(),
                loaded.getLimit406Sgb().RotatingField.getSelectedRotatingField());
    }

    @Test
    public void readsOlderFilesWithoutTheProtocolAndRotatingFieldRows() throws Exception {
        List<String> rows = savedRows(new LimitCollection(context));
        // Dropping the last row and the 406 Protocol row makes the file an older one that lacks
        // both.
        rows.remove(rows.size() - 1);
        rows.removeIf(row -> row.contains(";406 Protocol;"));
        // Turning off one include flag shows that the rows still present are read.
        rows.replaceAll(row -> row.replace("True;121.5 Frequency;", "False;121.5 Frequency;"));
        LimitCollection loaded = new LimitCollection(context);
        loaded.loadFromFile(write(rows).getPath(), context);

        assertFalse(loaded.getLimit121().FrequencyIntRef.getEnabled());
        // No toast means the load raised no error about the missing rows.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aBadRowStopsTheLoadWithItsMessageWhileAValueOutOfRangeIsOnlySkipped() throws Exception {
        List<String> rows = savedRows(new LimitCollection(context));
        rows.set(1, "True;406 Frequency;MHz;406.5;406.6");         // outside 406.0 to 406.1
        // Row 2 holds 406 Power (Direct), as the message below names it; its lower limit 34.50
        // becomes non-numeric.
        rows.set(2, rows.get(2).replace("34.50", "low"));
        LimitCollection loaded = new LimitCollection(context);
        loaded.loadFromFile(write(rows).getPath(), context);
        // The out-of-range row is skipped, leaving a new collection's default maximum of
        // 406.081425, and loading goes on to row 2.
        assertEquals(406.081425, loaded.getLimit406().FrequencyIntRef.getMaxValue(), 0);
        // The non-numeric value stops the load, and its error is shown as a toast.
        assertEquals("Limit '406 Power (Direct)' requires a numeric value", ShadowToast.getTextOfLatestToast());

        // Row 2 is repaired to 30, row 4 gets an unknown description and row 5's include flag is
        // turned on. The load applies row 2, stops at row 4 and never reaches row 5, so RiseTime
        // stays off.
        rows.set(2, rows.get(2).replace("low", "30"));
        rows.set(4, "False;Something else;dB;1;2");
        rows.set(5, rows.get(5).replace("False;", "True;"));
        loaded.loadFromFile(write(rows).getPath(), context);
        assertEquals(30f, loaded.getLimit406().PowerDirect.getMinValue(), 0);
        assertEquals("Unexpected limit description 'Something else'", ShadowToast.getTextOfLatestToast());
        assertFalse(loaded.getLimit406().RiseTime.getEnabled());
    }

    @Test
    public void rangeAndMaxChecksAreInclusiveAndTheirSettersKeepTheAllowedBounds() {
        // Arguments: name, units, enabled, lower and upper limit, format, then the allowed bounds
        // 20 and 40, which the setters enforce and print with the format.
        LimitRange<Float> range = new LimitRange<>("Power", "dBm", true, 34.5f, 39.5f, "%.2f", 20f, 40f, Limit.LimitType.m406);
        // Float, Double and numeric String values all pass, and both limits are inclusive.
        assertTrue(range.Test(34.5f) && range.Test(39.5) && range.Test("37"));
        // Non-numeric text and null fail instead of throwing.
        assertFalse(range.Test(39.51f) || range.Test("N/A") || range.Test(null));
        assertEquals("Lower limit must be less than or equal to the upper limit",
                assertThrows(ValidationException.class, () -> range.setMinValue(39f, 35f)).getMessage());
        assertEquals("Upper limit must be between 20.00 and 40.00",
                assertThrows(ValidationException.class, () -> range.setMaxValue(35f, 41f)).getMessage());
        assertEquals(39.5f, range.getMaxValue(), 0);

        // One maximum, -11, and one allowed bound, 10, which refuses setMaxValue(10.5f).
        LimitMax<Float> max = new LimitMax<>("Pre-burst", "dB", true, -11f, "%.1f", 10f, Limit.LimitType.m406);
        assertTrue(max.Test(-11f) && max.Test("-20"));
        assertFalse(max.Test(-10.9) || max.Test("N/A"));
        assertThrows(ValidationException.class, () -> max.setMaxValue(10.5f));
    }

    @Test
    public void maskChecksEachBlockAgainstItsCornerAndExactChecksEquality() {
        LimitMask<Float> mask = new LimitMask<>("Spectrum", "dB", true, -20f, -30f, -35f, -40f, "%.1f",
                -30f, -10f, -40f, -20f, -45f, -25f, -50f, -30f, new String[4], Limit.LimitType.m406);
        Integer[] trace = new Integer[200];
        Arrays.fill(trace, 50);                                      // -40 dB: under every corner
        trace[100] = 255;                                            // the carrier, not checked
        assertTrue(mask.TestArray(trace));
        // Sample 60, 40 away from the carrier at 100, is checked against corner 2, and 76 is one
        // above the 75 that corner allows.
        trace[60] = 76;                                              // corner 2 (-30 dB) is 75
        assertFalse(mask.TestArray(trace));
        // A trace of 199 null samples fails rather than throwing.
        assertFalse(mask.TestArray(new Integer[199]));
        // The single-value Test of a mask fails even for a sample under every corner; masks pass
        // through TestArray.
        assertFalse(mask.Test(50));

        LimitExact<String> direction = new LimitExact<>("Sweep", "", true, "Upwards", Limit.LimitType.m121);
        assertTrue(direction.Test("Upwards"));
        assertFalse(direction.Test("Downwards") || direction.Test(null));
    }

    private List<String> savedRows(LimitCollection collection) throws Exception {
        File file = folder.newFile();
        collection.saveToFile(file.getPath());
        // Copied into an ArrayList because the tests edit the rows with set, remove, removeIf and
        // replaceAll.
        return new ArrayList<>(Files.readAllLines(file.toPath()));
    }

    private File write(List<String> rows) throws Exception {
        File file = folder.newFile();
        Files.write(file.toPath(), rows);
        return file;
    }
}
