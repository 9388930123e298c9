/*
 * Drives the parent Notification tab and its settings screen in MainParentActivity.
 * notifications() opens the tab and waits for rows. unread() counts only laid-out child rows whose
 * unread marker is visible, so tests call layOut before counting. The tests cover marking all
 * read, opening one or two unread notices, reopening the tab, and paging after a pause and resume
 * against a server restarted with extra seeded notices. They also flip the settings switches and
 * read the values they store in Prefs.
 */
package app.notification.parent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alnomex.vn.parent.activity.MainParentActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import nhg.loyaltycard.ParentTestBase;
import nhg.loyaltycard.R;

import org.junit.Test;

/** Jobs 16 and 17: the Notification tab and its settings. */
public class NotificationFragmentTest extends ParentTestBase {

    private MainParentActivity notifications() {
        MainParentActivity activity = startParent("0901000201");
        ((BottomNavigationView) activity.findViewById(R.id.bottomnavigation)).setSelectedItemId(R.id.bottom_navigation_notification);
        assertTrue(await(() -> activity.findViewById(R.id.recycleListNotification) != null
                && ((RecyclerView) activity.findViewById(R.id.recycleListNotification)).getAdapter() != null
                && ((RecyclerView) activity.findViewById(R.id.recycleListNotification)).getAdapter().getItemCount() > 0));
        return activity;
    }

    @Test
    public void seenAllMarksEveryRowRead() {
        MainParentActivity activity = notifications();
        // Matches a count with no leading zero, such as "5 thông báo ", and not "0 thông báo ".
        assertTrue(((TextView) activity.findViewById(R.id.tvCountNotify)).getText().toString().matches("[1-9]\\d* thông báo "));
        RecyclerView list = activity.findViewById(R.id.recycleListNotification);
        layOut(list);
        assertTrue(unread(list) > 0);
        activity.findViewById(R.id.btnSeenAll).performClick();
        // Lays out again on each poll, because the rows are rebound after the change and unread()
        // reads only attached children.
        assertTrue(await(() -> { layOut(list); return unread(list) == 0; }));
    }

    @Test
    public void openingAnUnreadNoticeShowsItAndMarksItRead() {
        MainParentActivity activity = notifications();
        RecyclerView list = activity.findViewById(R.id.recycleListNotification);
        layOut(list);
        int row = -1;
        // Counting down leaves row at the lowest-index child that is still unread.
        for (int i = list.getChildCount() - 1; i >= 0; i--)
            if (list.getChildAt(i).findViewById(R.id.view_checkseen).getVisibility() == android.view.View.VISIBLE) row = i;
        android.view.View item = list.getChildAt(row);
        int before = unread(list);
        item.performClick();
        assertTrue(await(() -> activity.getSupportFragmentManager().findFragmentByTag("bottomSheet") instanceof app.confirmation.ui.HomeBottomDialog));
        // Exactly one fewer unread row than before the click.
        assertTrue(await(() -> { layOut(list); return unread(list) == before - 1; }));
    }

    /** A second unread notice turns read on its own answer, not on the first one's answer still held. */
    @Test
    public void aSecondUnreadNoticeTurnsReadOnItsOwnAnswer() {
        MainParentActivity activity = notifications();
        NotificationFragment f = (NotificationFragment) activity.getSupportFragmentManager().findFragmentByTag("Notification");
        RecyclerView list = activity.findViewById(R.id.recycleListNotification);
        int[] rows = new int[2];
        for (int k = 0; k < 2; k++) {
            layOut(list);
            int row = 0;
            while (f.getNotifications().get(row).getMarkAsRead() || row == rows[0] && k == 1) row++;
            rows[k] = row;
            list.findViewHolderForAdapterPosition(row).itemView.performClick();
            assertEquals(Boolean.FALSE, f.getNotifications().get(row).getMarkAsRead()); // not before the server answers
            // Effectively final copy of row for the lambda.
            int r = row;
            assertTrue(await(() -> f.getNotifications().get(r).getMarkAsRead()));
        }
    }

    /** Opening the tab again lists each notice once: no earlier page is replayed into the new list. */
    @Test
    public void openingTheTabAgainListsEachNoticeOnce() {
        MainParentActivity activity = notifications();
        BottomNavigationView nav = activity.findViewById(R.id.bottomnavigation);
        NotificationFragment first = (NotificationFragment) activity.getSupportFragmentManager().findFragmentByTag("Notification");
        int rows = first.getNotifications().size();
        // The first fragment's profile value; the new fragment must load a different object before
        // its rows are counted.
        Object before = first.getViewModel().getStudentProfile().getValue();
        nav.setSelectedItemId(R.id.bottom_navigation_home);
        nav.setSelectedItemId(R.id.bottom_navigation_notification);
        assertTrue(await(() -> activity.getSupportFragmentManager().findFragmentByTag("Notification") != first));
        NotificationFragment again = (NotificationFragment) activity.getSupportFragmentManager().findFragmentByTag("Notification");
        assertTrue(await(() -> again.getViewModel() != null && again.getViewModel().getStudentProfile().getValue() != null
                && again.getViewModel().getStudentProfile().getValue() != before));
        // The same size shows that no page from the earlier list was appended again.
        assertEquals(rows, again.getNotifications().size());
    }

    /** After a pause and resume, scrolling to the end of a fully loaded list fetches no page again. */
    @Test
    public void pagesAreNotRepeatedAfterAPause() throws Exception {
        com.google.gson.JsonObject seed = seed();
        com.google.gson.JsonArray notes = seed.getAsJsonArray("notifications");
        // Each copy of the first notice gets its own id, from 5000 to 5019.
        for (int i = 0; i < 20; i++) { // 32 notices of the child: two pages
            com.google.gson.JsonObject n = notes.get(0).getAsJsonObject().deepCopy();
            n.addProperty("id", 5000 + i);
            notes.add(n);
        }
        // The server is restarted with the enlarged seed before the session is saved and the
        // activity is built.
        restartWith(seed);
        saveParentSession("0901000201", 0);
        org.robolectric.android.controller.ActivityController<MainParentActivity> c = org.robolectric.Robolectric.buildActivity(MainParentActivity.class).setup();
        ((BottomNavigationView) c.get().findViewById(R.id.bottomnavigation)).setSelectedItemId(R.id.bottom_navigation_notification);
        assertTrue(await(() -> c.get().findViewById(R.id.recycleListNotification) != null
                && ((RecyclerView) c.get().findViewById(R.id.recycleListNotification)).getAdapter().getItemCount() > 0));
        RecyclerView list = c.get().findViewById(R.id.recycleListNotification);
        int first = list.getAdapter().getItemCount();
        scrollToEnd(list);
        // Reaching the end loads the second page.
        assertTrue(await(() -> list.getAdapter().getItemCount() > first));
        int all = list.getAdapter().getItemCount();
        c.pause().resume();
        // Scrolls up first, so the following scroll reaches the bottom again and the list has a
        // new chance to ask for a page.
        list.scrollBy(0, -500);
        scrollToEnd(list);
        // About 1.5 seconds of sleeps and idles gives any extra request time to arrive before the
        // count is checked.
        for (int i = 0; i < 30; i++) { Thread.sleep(50); org.robolectric.shadows.ShadowLooper.idleMainLooper(); }
        assertEquals(all, list.getAdapter().getItemCount());
    }

    private static void scrollToEnd(RecyclerView list) {
        layOut(list);
        // 100,000 px is far past any list end; the five-second idle lets the smooth scroll finish.
        list.smoothScrollBy(0, 100000);
        org.robolectric.shadows.ShadowLooper.idleMainLooper(5, java.util.concurrent.TimeUnit.SECONDS);
    }

    /** Turning one kind off while "all" is on turns "all" off and leaves the other two kinds on. */
    @Test
    public void turningOneKindOffKeepsTheOthers() {
        MainParentActivity activity = notifications();
        activity.findViewById(R.id.btnSettingNotice).performClick();
        assertTrue(await(() -> activity.findViewById(R.id.sbAll) != null));
        // The three arrays are parallel by index: switch, pref key, and the value the key holds
        // when on.
        int[] ids = {R.id.sbSchoolNotice, R.id.sbPickUpDropOffStatus, R.id.sbCameToSchool};
        String[] keys = {"FROMSCHOOL", "PICKUPDROPOFF", "CAMETOSCHOOL"};
        int[] on = {21, 11, 31};
        com.suke.widget.SwitchButton all = activity.findViewById(R.id.sbAll);
        for (int i = 0; i < 3; i++) {
            // Reset on each round, because the previous round left "all" off.
            all.setChecked(true);
            assertTrue(await(() -> app.prefs.Prefs.getPref(context, "ALL_NOTICE", -1).equals(1)
                    && app.prefs.Prefs.getPref(context, "FROMSCHOOL", -1).equals(21) && app.prefs.Prefs.getPref(context, "PICKUPDROPOFF", -1).equals(11)
                    && app.prefs.Prefs.getPref(context, "CAMETOSCHOOL", -1).equals(31)));
            ((com.suke.widget.SwitchButton) activity.findViewById(ids[i])).setChecked(false);
            int k = i;
            // Turning a kind off stores one less than its on value, for example 21 becomes 20.
            assertTrue(await(() -> app.prefs.Prefs.getPref(context, keys[k], -1).equals(on[k] - 1)));
            org.robolectric.shadows.ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS); // the "all" switch's turn
            // The "all" pref now holds 0 while the two other kinds keep their on values.
            assertEquals(0, app.prefs.Prefs.getPref(context, "ALL_NOTICE", -1));
            for (int j = 0; j < 3; j++)
                if (j != i) assertEquals(keys[j], on[j], app.prefs.Prefs.getPref(context, keys[j], -1));
            ((com.suke.widget.SwitchButton) activity.findViewById(ids[i])).setChecked(true);
            assertTrue(await(() -> app.prefs.Prefs.getPref(context, keys[k], -1).equals(on[k])));
        }
    }

    private static int unread(RecyclerView list) {
        int n = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            // Rows without the marker view are skipped rather than counted.
            android.view.View mark = list.getChildAt(i).findViewById(R.id.view_checkseen);
            if (mark != null && mark.getVisibility() == android.view.View.VISIBLE) n++;
        }
        return n;
    }

    @Test
    public void theSettingsSwitchesAreKeptInPrefs() {
        MainParentActivity activity = notifications();
        activity.findViewById(R.id.btnSettingNotice).performClick();
        assertTrue(await(() -> activity.findViewById(R.id.sbAll) != null));
        com.suke.widget.SwitchButton school = activity.findViewById(R.id.sbSchoolNotice);
        boolean was = school.isChecked();
        school.setChecked(!was);
        // Expects 20 when the switch was on and is now off, and 21 when it is now on.
        assertTrue(await(() -> app.prefs.Prefs.getPref(context, "FROMSCHOOL", -1).equals(was ? 20 : 21)));
    }
}
