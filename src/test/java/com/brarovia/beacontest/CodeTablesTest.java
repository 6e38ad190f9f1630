/*
 * Loads the country-code and TAC tables from the assets through CountryCodes and TacCodes, as
 * start-up does, checking each stream's version and a few lookups. Both classes keep their loaded
 * table in a static field, so the test clears those fields by reflection first, making get read
 * the assets rather than reuse a table left by an earlier test.
 */
package com.brarovia.beacontest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.res.AssetManager;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The country-code and TAC tables shipped in the assets, read as the start-up reads them. */
@RunWith(RobolectricTestRunner.class)
public class CodeTablesTest {

    @Test
    public void theShippedTablesLoadWithTheirVersions() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AssetManager assets = context.getAssets();
        String countries = context.getString(R.string.beacon_settings_countrycodes);
        String tacs = context.getString(R.string.beacon_settings_taccodes);
        // Both tables are kept once per process: start from an unloaded one
        for (Class<?> c : new Class<?>[] {CountryCodes.class, TacCodes.class}) {
            // Each class keeps its table in its own field, set to null here because the field is
            // static.
            Field f = c.getDeclaredField(c == CountryCodes.class ? "sCountryCodes" : "sTacCodes");
            f.setAccessible(true);
            f.set(null, null);
        }

        // The version is read from its own stream, so the table is read again from a newly opened
        // one.
        assertEquals(1.0f, CountryCodes.getStreamVersion(assets.open(countries)), 0f);
        CountryCodes codes = CountryCodes.get(assets.open(countries));
        assertEquals("Norway", codes.getCountry(257));
        assertEquals("Venezuela", codes.getCountry(775));
        // A code with no entry in the table gives null.
        assertNull(codes.getCountry(200));

        assertEquals(1.0f, TacCodes.getStreamVersion(assets.open(tacs)), 0f);
        // TAC 101 is expected with one manufacturer and two models, in order.
        TacData tac = TacCodes.get(assets.open(tacs)).getTacData(101);
        assertEquals("Sample Beacon Manufacturer", tac.getManufacturer());
        assertEquals(Arrays.asList("EPIRB Model A", "EPIRB Model B"), tac.getModels());
    }
}
