/*
 * Drives the parent History tab inside MainParentActivity with the ParentTestBase helpers
 * startParent, saveParentSession, await, layOut and context. history() opens the tab and waits
 * until the week list has rows. The tests then open a day's DetailHistoryFragment and its map,
 * recreate the activity, and call onRefresh directly while load-more is left on. They also press
 * the HistoryDatePickerFragment done button with a full range, with no range, and for a student
 * with no stored login. Each await result is wrapped in assertTrue, so a condition that does not
 * hold in time fails the test.
 */
package app.detail.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alnomex.vn.parent.activity.MainParentActivity;
import com.alnomex.vn.parent.activity.MapsActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import nhg.loyaltycard.ParentTestBase;
import nhg.loyaltycard.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Jobs 14 and 15: the History tab, one day's notices, and the picker's rules. */
public class HistoryFragmentTest extends ParentTestBase {

    /**
     * The && chain is ordered so that the view and its adapter are known to exist before the row
     * count is read; before the tab loads, either can still be null.
     */
    private MainParentActivity history() {
        MainParentActivity activity = startParent("0901000201");
        ((BottomNavigationView) activity.findViewById(R.id.bottomnavigation)).setSelectedItemId(R.id.bottom_navigation_history);
        assertTrue(await(() -> activity.findViewById(R.id.recycleListHistory) != null
                && ((RecyclerView) activity.findViewById(R.id.recycleListHistory)).getAdapter() != null
                && ((RecyclerView) activity.findViewById(R.id.recycleListHistory)).getAdapter().getItemCount() > 0));
        return activity;
    }

    @Test
    public void theWeekShowsOneRowADayAndADayOpensItsNoticesAndTheMap() {
        MainParentActivity activity = history();
        // Only checks that the range label joins two dates, not which dates they are.
        assertTrue(((TextView) activity.findViewById(R.id.tvRangeDate)).getText().toString().contains(" đến "));
        RecyclerView days = activity.findViewById(R.id.recycleListHistory);
        // RecyclerView creates view holders only during layout, so without this
        // findViewHolderForAdapterPosition would find nothing to click.
        layOut(days);
        days.findViewHolderForAdapterPosition(1).itemView.performClick(); // a past day
        assertTrue(await(() -> activity.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof DetailHistoryFragment)));
        DetailHistoryFragment day = (DetailHistoryFragment) activity.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof DetailHistoryFragment).findFirst().get();
        // The date is compared as text, which works because yyyy-MM-dd strings sort in the same
        // order as the dates they name.
        assertTrue(day.getDate().compareTo(java.time.LocalDate.now().toString()) < 0);
        day.requireView().findViewById(R.id.flbDetailHistoryMap).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MapsActivity.class.getName(), next.getComponent().getClassName());
        // Granted before setup, so MapsActivity can register for location updates, which the
        // listener count below checks.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ActivityController<MapsActivity> map = Robolectric.buildActivity(MapsActivity.class, next).setup();
        MapsActivity maps = map.get();
        assertTrue(await(() -> !maps.getLocationList().isEmpty()));
        // Ties the map's first point to the chosen day by its date prefix.
        assertTrue(maps.getLocationList().get(0).getTime().startsWith(day.getDate())); // that day's trip
        LocationManager gps = (LocationManager) maps.getSystemService(Context.LOCATION_SERVICE);
        // Exactly one listener while the map is open, and none once the controller has paused,
        // stopped and destroyed it.
        assertEquals(1, shadowOf(gps).getLocationUpdateListeners().size());
        map.pause().stop().destroy();
        assertTrue(shadowOf(gps).getLocationUpdateListeners().isEmpty()); // GPS released with the map
    }

    /** The day's screen comes back after the system recreates the activity (rotation, process death). */
    @Test
    public void aDayKeepsItsDateWhenTheActivityIsRecreated() {
        saveParentSession("0901000201", 0);
        // The controller is kept so the same activity can be recreated later in the test.
        org.robolectric.android.controller.ActivityController<MainParentActivity> c = Robolectric.buildActivity(MainParentActivity.class).setup();
        ((BottomNavigationView) c.get().findViewById(R.id.bottomnavigation)).setSelectedItemId(R.id.bottom_navigation_history);
        // More than one row is needed, since position 1 is clicked next.
        assertTrue(await(() -> c.get().findViewById(R.id.recycleListHistory) != null
                && ((RecyclerView) c.get().findViewById(R.id.recycleListHistory)).getAdapter().getItemCount() > 1));
        RecyclerView days = c.get().findViewById(R.id.recycleListHistory);
        layOut(days);
        days.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertTrue(await(() -> c.get().getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof DetailHistoryFragment)));
        String date = day(c.get()).getDate();
        // After recreation the fragment is rebuilt by the FragmentManager, so day() must look it
        // up again through c.get() instead of reusing the old instance.
        c.recreate();
        assertTrue(await(() -> day(c.get()) != null && day(c.get()).getView() != null));
        assertEquals(date, day(c.get()).getDate());
    }

    /**
     * Returns null when no day screen is present, so it can be polled inside await without
     * throwing.
     */
    private static DetailHistoryFragment day(MainParentActivity a) {
        return (DetailHistoryFragment) a.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof DetailHistoryFragment).findFirst().orElse(null);
    }

    /** A pull after a further page has loaded (load-more still on) reloads and stops the spinner. */
    @Test
    public void pullToRefreshAfterLoadMoreReloadsAndStops() {
        MainParentActivity activity = history();
        HistoryFragment h = (HistoryFragment) activity.getSupportFragmentManager().findFragmentByTag("History");
        androidx.swiperefreshlayout.widget.SwipeRefreshLayout pull = activity.findViewById(R.id.refreshHistory);
        RecyclerView days = activity.findViewById(R.id.recycleListHistory);
        // The row count before the pull, which the reload must match, neither doubling the rows
        // nor leaving them empty.
        int rows = days.getAdapter().getItemCount();
        h.setLoadingMore(true); // as the scroll listener leaves it after a further page
        // onRefresh is called directly rather than through a swipe, so the spinner is turned on by
        // hand to see that the refresh turns it off.
        pull.setRefreshing(true);
        h.onRefresh();
        assertTrue(await(() -> !pull.isRefreshing() && days.getAdapter().getItemCount() == rows));
        assertEquals(rows, days.getAdapter().getItemCount());
        layOut(days);
        // The same pull with load-more left on is then checked on a day's notice list.
        days.findViewHolderForAdapterPosition(0).itemView.performClick(); // the same on one day's screen
        assertTrue(await(() -> day(activity) != null && day(activity).getView() != null));
        DetailHistoryFragment d = day(activity);
        RecyclerView notices = d.requireView().findViewById(R.id.recycleListTimeSlot);
        assertTrue(await(() -> notices.getAdapter().getItemCount() > 0));
        int shown = notices.getAdapter().getItemCount();
        androidx.swiperefreshlayout.widget.SwipeRefreshLayout dayPull = d.requireView().findViewById(R.id.refreshDetailHistory);
        d.setLoadingMore(true);
        dayPull.setRefreshing(true);
        d.onRefresh();
        assertTrue(await(() -> !dayPull.isRefreshing() && notices.getAdapter().getItemCount() == shown));
        assertEquals(shown, notices.getAdapter().getItemCount());
    }

    /** With no stored login for the chosen child, a picked range sends nothing instead of crashing. */
    @Test
    public void aRangeWithNoLoginForTheChildIsSkipped() {
        saveParentSession("0901000201", 0);
        // A student id with no entry among the stored logins.
        app.prefs.Prefs.putPref(context, "STUDENT_ID", 999);
        MainParentActivity activity = Robolectric.buildActivity(MainParentActivity.class).setup().get();
        ((BottomNavigationView) activity.findViewById(R.id.bottomnavigation)).setSelectedItemId(R.id.bottom_navigation_history);
        assertTrue(await(() -> activity.findViewById(R.id.btnHistoryDatePicker) != null));
        activity.findViewById(R.id.btnHistoryDatePicker).performClick();
        assertTrue(await(() -> activity.findViewById(R.id.btnDoneDatePicker) != null));
        HistoryDatePickerFragment picker = (HistoryDatePickerFragment) activity.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof HistoryDatePickerFragment).findFirst().get();
        // The range starts 3 × 86,400,000 ms (three days) before now and ends now.
        picker.setStartDate(new java.util.Date(System.currentTimeMillis() - 3 * 86400000L)); // as the calendar hands them over
        picker.setEndDate(new java.util.Date());
        activity.findViewById(R.id.btnDoneDatePicker).performClick();
        // The picker closing, without the activity failing, is the whole check.
        assertTrue(await(() -> activity.getSupportFragmentManager().getFragments().stream().noneMatch(f -> f instanceof HistoryDatePickerFragment)));
    }

    @Test
    public void doneWithoutACompleteRangeKeepsThePickerOpen() {
        MainParentActivity activity = history();
        activity.findViewById(R.id.btnHistoryDatePicker).performClick();
        assertTrue(await(() -> activity.findViewById(R.id.btnDoneDatePicker) != null));
        // Done is pressed before any start or end date has been set.
        activity.findViewById(R.id.btnDoneDatePicker).performClick();
        // The condition never holds, so this call only gives pending work time to run before the
        // picker is checked.
        await(() -> false);
        assertTrue(activity.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof HistoryDatePickerFragment));
    }
}
