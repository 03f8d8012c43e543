/*
 * Inflates every layout file in the app's layout folder under AppTheme, collecting each failure so
 * a single run reports all of them, and checks that every file in the folder was tried.
 */
package de.telvador.jobs;

import static org.junit.Assert.assertEquals;

import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import de.telvador.R;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Every layout of the app (src/main/res/layout) inflates under AppTheme, in a parent so that a
 * merge root has one.
 */
@RunWith(RobolectricTestRunner.class)
public class LayoutsInflateTest {

    @Test
    public void everyLayoutInflatesUnderTheAppTheme() throws Exception {
        ContextThemeWrapper themed = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        LayoutInflater inflater = LayoutInflater.from(themed);
        List<String> failed = new ArrayList<>();
        int count = 0;
        for (Field field : R.layout.class.getFields()) {
            // R.layout may also hold library layouts; only names with a file in this folder are
            // tried, and the relative path assumes the module directory is the working directory.
            if (!new File("src/main/res/layout/" + field.getName() + ".xml").isFile()) {
                continue;
            }
            count++;
            try {
                // Attaching to a new FrameLayout gives a merge root the parent it needs.
                inflater.inflate(field.getInt(null), new FrameLayout(themed), true);
            } catch (RuntimeException e) {
                failed.add(field.getName() + ": " + e + (e.getCause() != null ? " / " + e.getCause() : ""));
            }
        }
        // Fails if any file in the folder has no matching R.layout field.
        assertEquals(new File("src/main/res/layout").list().length, count);
        assertEquals(new ArrayList<String>(), failed);
    }
}
