/*
 * Inflates every generated view binding of this package, and the calibration certificate layout,
 * through one themed inflater, so a layout whose views no longer fit its binding or the report's
 * casts fails here. The first test finds the binding classes by listing the compiled classes
 * folder, calls each class's static inflate(LayoutInflater) by reflection and gathers all failures
 * for one comparison. The second walks the R.id fields prefixed calibration_report_ and checks
 * each view's class by a suffix rule.
 */
package com.brarovia.beacontest.databinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewbinding.ViewBinding;

import com.brarovia.beacontest.R;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;

/** The layouts hold the views, ids and classes that their bindings and the code's casts expect. */
@RunWith(RobolectricTestRunner.class)
public class LayoutInflationTest {

    // A FragmentActivity's inflater, as FragmentContainerView is made only through its factory
    private final LayoutInflater inflater = LayoutInflater.from(new ContextThemeWrapper(
            Robolectric.buildActivity(FragmentActivity.class).create().get(), R.style.AppTheme));

    @Test
    public void everyBindingInflatesItsLayout() throws Exception {
        // This class's own folder under test-classes, turned into the matching folder under
        // classes, where the app's bindings of the same package are compiled.
        File dir = new File(getClass().getResource("LayoutInflationTest.class").toURI())
                .getParentFile();
        File main = new File(dir.getPath().replace("test-classes", "classes"));
        List<String> failures = new ArrayList<>();
        int bindings = 0;
        for (String name : main.list()) {
            if (!name.endsWith("Binding.class")) continue;
            bindings++;
            Class<?> cls = Class.forName(getClass().getPackage().getName() + "."
                    + name.substring(0, name.length() - 6));
            try {
                ViewBinding binding = (ViewBinding) cls.getMethod("inflate", LayoutInflater.class)
                        .invoke(null, inflater);
                assertTrue(cls.getSimpleName(), binding.getRoot() != null);
            } catch (Exception e) {
                // invoke wraps whatever inflate throws in an InvocationTargetException, so the
                // cause is recorded; any other exception is recorded as it is.
                Throwable cause = e.getCause() != null ? e.getCause() : e;
                failures.add(cls.getSimpleName() + ": " + cause);
            }
        }
        // Without this, an empty listing would pass the empty-failures check below.
        assertTrue("no binding classes found", bindings > 0);
        // Comparing with an empty list reports every failing binding in one message, instead of
        // only the first.
        assertEquals(new ArrayList<String>(), failures);
    }

    /** CalibrationReport fills rows by cell index and sets margins through TableRow params. */
    @Test
    public void calibrationCertificateHasTheViewsTheReportCasts() throws Exception {
        View certificate = inflater.inflate(R.layout.calibration_certificate, null);
        for (Field field : R.id.class.getFields()) {
            if (!field.getName().startsWith("calibration_report_")) continue;
            View view = certificate.findViewById(field.getInt(null));
            String name = field.getName();
            if (name.endsWith("_row")) {
                TableRow row = (TableRow) view;
                // The report fills cells by index, so the first six virtual children of every row
                // must be TextViews.
                for (int i = 0; i < 6; i++) assertTrue(name, row.getVirtualChildAt(i) instanceof TextView);
            } else if (name.endsWith("standards_table")) {
                assertTrue(name, view instanceof TableLayout);
            } else {
                assertTrue(name, view instanceof TextView);
                // Only these views need TableRow params, as the report sets their margins through
                // them.
                if (name.contains("as_left") || name.endsWith("as_found_condition"))
                    assertTrue(name, view.getLayoutParams() instanceof TableRow.LayoutParams);
            }
        }
    }
}
