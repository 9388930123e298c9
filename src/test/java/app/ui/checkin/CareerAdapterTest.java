/*
 * Checks that CareerAdapter drops a repeat of the same person id inside the KEY_TIME_DISPLAY
 * window, and keeps every entry when that window is zero. Each test clears the cached prefs,
 * writes the window, builds a fresh adapter and feeds it one-item lists; addNewCareers returns
 * true when the item was dropped as a repeat.
 */
package app.ui.checkin;

import static org.junit.Assert.*;

import android.content.Context;

import app.prefs.Prefs;

import com.alnomex.vn.rtspserversdk.entities.CareerInfo;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 27: the scan station's result list shows a person once within the display time. */
@RunWith(RobolectricTestRunner.class)
public class CareerAdapterTest {
    /**
     * Builds a one-item list from JSON in which only the id and time vary; the date and status are
     * fixed.
     */
    private static ArrayList<CareerInfo> person(String id, String time) {
        ArrayList<CareerInfo> list = new ArrayList<>();
        list.add(new Gson().fromJson("{\"id\":\"" + id + "\",\"name\":\"A\",\"date\":\"2026-12-16\",\"time\":\"" + time + "\",\"status\":\"VALID\"}", CareerInfo.class));
        return list;
    }

    @Test
    public void duplicatesWithinDisplayTimeAreSkipped() {
        Context context = RuntimeEnvironment.getApplication();
        // Clearing the cached preferences makes putPref and the adapter use the value written
        // here, not one left over from another test.
        app.prefs.Prefs.prefsFuture = null;
        Prefs.putPref(context, "KEY_TIME_DISPLAY", 60);
        CareerAdapter adapter = new CareerAdapter(context);
        assertFalse(adapter.addNewCareers(person("7", "10:00:00")));
        assertTrue(adapter.addNewCareers(person("7", "10:00:30")));   // same person within 60 s
        assertFalse(adapter.addNewCareers(person("8", "10:00:30")));  // another person
        assertFalse(adapter.addNewCareers(person("7", "10:01:30")));  // 90 s later
        // Three entries are kept: the first 7, the 8, and the 7 at 10:01:30; only the 7 at
        // 10:00:30, 30 s after the first, is dropped.
        assertEquals(3, adapter.getItemCount());
    }

    @Test
    public void zeroDisplayTimeKeepsEveryEntry() {
        Context context = RuntimeEnvironment.getApplication();
        app.prefs.Prefs.prefsFuture = null;
        Prefs.putPref(context, "KEY_TIME_DISPLAY", 0);
        CareerAdapter adapter = new CareerAdapter(context);
        adapter.addNewCareers(person("7", "10:00:00"));
        // With a zero window the identical second entry is added as well, giving a count of 2.
        adapter.addNewCareers(person("7", "10:00:00"));
        assertEquals(2, adapter.getItemCount());
    }
}
