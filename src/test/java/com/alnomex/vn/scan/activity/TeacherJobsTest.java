/*
 * Robolectric tests of the teacher's screens in MainScanActivity, run against the stub server.
 * open() saves a teacher session, grants location, turns GPS on and feeds a fix, then builds the
 * activity and keeps its controller so tests can pause, recreate or destroy it. Helpers wait for a
 * fragment of a given type that has a view, read text views, lay lists out at 1080 by 1920 so rows
 * exist to click, answer permission requests and supply a JPEG through PhotoStore. Many tests also
 * check the server's own state with direct ApiService calls after acting on the screen.
 */
package com.alnomex.vn.scan.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.checkin.studentlist.*;
import app.dialog.WarningDialog;

import nhg.loyaltycard.R;
import nhg.loyaltycard.ServerTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The teacher's jobs from MainScanActivity, reached with a saved session, against the stub server. */
public class TeacherJobsTest extends ServerTestBase {

    /** The session lives in statics (the cached preferences, the profile) that outlive a test. */
    @org.junit.After
    public void forgetSession() {
        app.prefs.Prefs.prefsFuture = null;
        app.model.TeacherInfo.instance = null;
        app.select.student.LoginHolder.Companion.setInstance(null);
    }

    /**
     * Set by open() and used later to pause, resume, recreate or destroy the same activity.
     */
    private org.robolectric.android.controller.ActivityController<MainScanActivity> controller;

    private MainScanActivity open(String phone) throws InterruptedException {
        TeacherSession.save(server, phone);
        Context context = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(10.7769);
        here.setLongitude(106.7009);
        // Location is turned on and a fix is delivered before the activity is built, so it finds
        // both when it starts.
        shadowOf(lm).setLocationEnabled(true);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).simulateLocation(here);
        controller = Robolectric.buildActivity(MainScanActivity.class).setup();
        return controller.get();
    }

    @Test
    public void job26EntryRegistersDeviceAndShowsNewsLogoWeatherAndDeviceId() throws Exception {
        MainScanActivity a = open("0912000301");
        // Waits until all three hold at the same time: the weather is visible, the news is loaded
        // and isCompanyInfoRequested is false.
        TeacherSession.await(() -> a.textViewMaxCelcius.getVisibility() == View.VISIBLE && !a.companyNewsList.isEmpty()
                && !a.isCompanyInfoRequested);
        assertEquals(View.VISIBLE, a.viewPagerNews.getVisibility());
        assertEquals(View.GONE, a.textViewNoNews.getVisibility());
        assertEquals(View.VISIBLE, a.imgSecondLogo.getVisibility());
        assertTrue(a.textViewMaxCelcius.getText().toString().endsWith("°C "));
        // The device id shown in edittextUrl must be the seeded one.
        assertEquals("a1b2c3d4e5f60718", a.edittextUrl.getText().toString());
        assertFalse(a.rtcId.isEmpty());
    }

    @Test
    public void job26CompanyInfoFailureShowsRetryExit() throws Exception {
        MainScanActivity a = open("0912000301");
        // The server is stopped before registerDevice runs again, so the company-info request
        // fails and the WarningDialog must appear.
        server.stop();
        a.isCompanyInfoRequested = false;
        a.registerDevice();
        TeacherSession.await(() -> ShadowDialog.getLatestDialog() instanceof WarningDialog);
        assertTrue(ShadowDialog.getLatestDialog() instanceof WarningDialog);
        // a server that stops answering is given up after TIMEOUT milliseconds
        assertEquals(com.alnomex.vn.rtspserversdk.service.RequestAPI.TIMEOUT,
                com.alnomex.vn.rtspserversdk.service.RequestAPI.getUnsafeOkHttpClient().readTimeoutMillis());
    }

    @Test
    public void job28TeacherClassesListAndPullToRefresh() throws Exception {
        MainScanActivity a = open("0912000301");
        // lnlTeacher switches the pager to page 1, the TeacherFragment. onRefresh is then called
        // directly, as a pull would call it, and the list must fill again.
        a.lnlTeacher.performClick();
        TeacherFragment f = (TeacherFragment) a.scanPagerAdapter.getItem(1);
        RecyclerView list = f.requireView().findViewById(R.id.rcv_teacher_manager);
        TeacherSession.await(() -> list.getAdapter().getItemCount() > 0);
        assertTrue(list.getAdapter().getItemCount() > 0);
        f.onRefresh();
        TeacherSession.await(() -> list.getAdapter().getItemCount() > 0);
        assertTrue(list.getAdapter().getItemCount() > 0);
    }

    private static <T> T find(MainScanActivity a, Class<T> type) throws InterruptedException {
        // A one-element array holds the match because the lambda cannot assign a local variable.
        // Each poll scans every fragment and keeps the last one of the type that has a view. If
        // the wait ends without a match, assertNotNull fails and names the type.
        Object[] found = new Object[1];
        TeacherSession.await(() -> {
            for (androidx.fragment.app.Fragment f : a.getSupportFragmentManager().getFragments())
                if (type.isInstance(f) && f.getView() != null) found[0] = f;
            return found[0] != null;
        });
        assertNotNull(type.getSimpleName() + " not shown", found[0]);
        return type.cast(found[0]);
    }

    private static String text(androidx.fragment.app.Fragment f, int id) {
        // The id must belong to a TextView; otherwise the cast throws ClassCastException.
        return ((android.widget.TextView) f.requireView().findViewById(id)).getText().toString();
    }

    private TeacherDetailFragment openClass(MainScanActivity a) throws InterruptedException {
        a.lnlTeacher.performClick();
        TeacherFragment f = (TeacherFragment) a.scanPagerAdapter.getItem(1);
        RecyclerView list = f.requireView().findViewById(R.id.rcv_teacher_manager);
        TeacherSession.await(() -> list.getAdapter().getItemCount() > 0);
        // Measuring with exact specs and then laying out makes the RecyclerView bind its rows, so
        // getChildAt(0), the first row, exists to be clicked.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.getChildAt(0).performClick();
        return find(a, TeacherDetailFragment.class);
    }

    @Test
    public void job29ClassCountersAndTodaysNotices() throws Exception {
        MainScanActivity a = open("0912000301");
        TeacherDetailFragment d = openClass(a);
        TeacherSession.await(() -> d.getTeacherDetail() != null);
        assertNotEquals("", text(d, R.id.tvTotal));
        // The total counter must hold a positive number, which also proves it is numeric.
        assertTrue(Integer.parseInt(text(d, R.id.tvTotal)) > 0);
    }

    /** Each status tab (checkType 0 all, 2 not checked, 1 checked, 3 picked) lists as many students as its counter. */
    @Test
    public void job30StatusTabsListAsManyStudentsAsTheirCounters() throws Exception {
        MainScanActivity a = open("0912000301");
        TeacherDetailFragment d = openClass(a);
        TeacherSession.await(() -> d.getTeacherDetail() != null);
        int[] expected = new int[4];
        // The counters are read once, before the list opens. Their order matches the tabs below:
        // total with All, permission with NotCheck, need-pick-up with Check, and picked-up with
        // Picked.
        int[] counters = {R.id.tvTotal, R.id.tvPermission, R.id.tvNeedPickUP, R.id.tvPickedUp};
        for (int i = 0; i < 4; i++) expected[i] = Integer.parseInt(text(d, counters[i]));
        d.requireView().findViewById(R.id.tvTotal).performClick();
        StudentListFragment s = find(a, StudentListFragment.class);
        RecyclerView list = s.requireView().findViewById(R.id.rcListOfStudents);
        int[] tabs = {R.id.lnlAll, R.id.lnlNotCheck, R.id.lnlCheck, R.id.lnlPicked};
        for (int i = 0; i < 4; i++) {
            s.requireView().findViewById(tabs[i]).performClick();
            ShadowLooper.idleMainLooper();
            int want = expected[i];
            // a tab's count is read once its answer is in, so an empty tab is not passed too early
            androidx.lifecycle.LiveData<Boolean> loading = new androidx.lifecycle.ViewModelProvider(s).get(app.teacher.viewmodel.StudentViewModel.class).getLoading();
            TeacherSession.await(() -> list.getAdapter().getItemCount() == want && Boolean.FALSE.equals(loading.getValue()));
            assertEquals("tab " + i, want, list.getAdapter().getItemCount());
        }
    }

    /** A full page (20) keeps load-more on; scrolling to the end fetches the next page until the counter is reached. */
    @Test
    public void job30LoadMorePagesThroughALargeClass() throws Exception {
        com.google.gson.JsonObject seed = seed();
        com.google.gson.JsonArray students = seed.getAsJsonArray("students");
        com.google.gson.JsonObject first = students.get(0).getAsJsonObject();
        // Fifty copies of the first student get ids 500 to 549, user ids 5500 to 5549 and sids
        // HS500 to HS549. Even i goes to class 11 and odd i to class 21, so each class gets 25.
        for (int i = 0; i < 50; i++) {
            com.google.gson.JsonObject s = first.deepCopy();
            s.addProperty("id", 500 + i);
            s.addProperty("user_id", 5500 + i);
            s.addProperty("sid", "HS" + (500 + i));
            s.addProperty("class", i % 2 == 0 ? 11 : 21);
            students.add(s);
        }
        // restartWith starts the stub server again with the enlarged seed before the session is
        // saved.
        restartWith(seed);
        MainScanActivity a = open("0912000301");
        TeacherDetailFragment d = openClass(a);
        TeacherSession.await(() -> d.getTeacherDetail() != null);
        int total = Integer.parseInt(text(d, R.id.tvTotal));
        assertTrue(total > 20);
        d.requireView().findViewById(R.id.tvTotal).performClick();
        RecyclerView list = find(a, StudentListFragment.class).requireView().findViewById(R.id.rcListOfStudents);
        TeacherSession.await(() -> list.getAdapter().getItemCount() > 0);
        // The first page holds 20 rows. For example, with 45 students the count goes from 20 to 40
        // and then to 45 after two scrolls.
        assertEquals(20, list.getAdapter().getItemCount());
        for (int i = 0; i < 5 && list.getAdapter().getItemCount() < total; i++) {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            // Scrolling 100000 px goes far past the last row, which reaches the end and asks for
            // the next page. The loop tries at most five pages.
            list.scrollBy(0, 100000);
            int before = list.getAdapter().getItemCount();
            TeacherSession.await(() -> list.getAdapter().getItemCount() > before);
        }
        assertEquals(total, list.getAdapter().getItemCount());
    }

    /** A tab empties the rows at once, so none is left to scroll into; a pull left within its second reloads nothing. */
    @Test
    public void job30TabEmptiesTheRowsAndAPullEndsWithTheScreen() throws Exception {
        MainScanActivity a = open("0912000301");
        RecyclerView list = studentRows(a);
        StudentListFragment s = find(a, StudentListFragment.class);
        // The list is only 100 px tall, so few rows are bound. With the server stopped, no answer
        // refills the list after the tab clears it.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 100);
        server.stop(); // no answer comes, so the rows are what the tab left
        s.requireView().findViewById(R.id.lnlNotCheck).performClick();
        list.scrollBy(0, 1000);
        assertEquals(0, list.getChildCount());
        androidx.swiperefreshlayout.widget.SwipeRefreshLayout pull = s.requireView().findViewById(R.id.swipe_refresh_layout);
        // setRefreshing does not call the refresh listener, so the private mListener is read by
        // reflection and called, just as a real pull would.
        java.lang.reflect.Field listener = androidx.swiperefreshlayout.widget.SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener) listener.get(pull)).onRefresh(); // the pull
        s.requireView().findViewById(R.id.btnBackStudentList).performClick();
        // Back removes the fragment. Then two seconds of looper time let any work the pull
        // scheduled run after its view is gone; the test passes if nothing throws.
        TeacherSession.await(() -> s.getView() == null);
        assertNull(s.getView());
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
    }

    /** Each screen's clock and the Home tab's camera recheck end when the screen's view goes. */
    @Test
    public void clocksAndTheCameraRecheckStopWithTheirScreens() throws Exception {
        MainScanActivity a = open("0912000301");
        TeacherDetailFragment d = openClass(a); // pages Home, Teacher and Schedule are up
        HomeScanFragment home = (HomeScanFragment) a.scanPagerAdapter.getItem(0);
        // The Home and Teacher pages store their clocks in timer and the Schedule page in
        // clockTimer. The class detail's clock is also read.
        java.util.Timer[] clocks = {clock(home, "timer"), clock(a.scanPagerAdapter.getItem(1), "timer"),
                clock(a.scanPagerAdapter.getItem(2), "clockTimer"), clock(d, "timer")};
        controller.pause().stop().destroy(); // the user leaves
        ShadowLooper.idleMainLooper();
        for (int i = 0; i < clocks.length; i++) {
            java.util.Timer c = clocks[i];
            // A cancelled java.util.Timer throws IllegalStateException from schedule, so each
            // throw proves that clock was cancelled.
            assertThrows("clock " + i, IllegalStateException.class, () -> c.schedule(new java.util.TimerTask() { public void run() {} }, 0));
        }
        // A camera recheck still pending would show as a message with what 0 on the Home
        // fragment's handler.
        assertFalse(home.getHandler().hasMessages(0));
    }

    private static java.util.Timer clock(Object f, String name) throws ReflectiveOperationException {
        // getDeclaredField searches only the runtime class itself, so a field declared in a
        // superclass gives NoSuchFieldException.
        java.lang.reflect.Field field = f.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return (java.util.Timer) field.get(f);
    }

    /** After a pause and resume, scrolling to the end of a fully loaded list fetches no page again. */
    @Test
    public void job34PagesAreNotRepeatedAfterAPause() throws Exception {
        MainScanActivity a = open("0912000301");
        RecyclerView list = notifyRows(a);
        int first = list.getAdapter().getItemCount();
        scrollToEnd(list);
        // Reaching the end of the first page must fetch at least one more page. all is then the
        // fully loaded count.
        TeacherSession.await(() -> list.getAdapter().getItemCount() > first);
        int all = list.getAdapter().getItemCount();
        assertTrue(all > first);
        controller.pause().resume();
        list.scrollBy(0, -500);
        scrollToEnd(list);
        // Thirty rounds of a 50 ms sleep and a looper idle give any repeated fetch time to arrive
        // before the count is checked again.
        for (int i = 0; i < 30; i++) { Thread.sleep(50); ShadowLooper.idleMainLooper(); }
        assertEquals(all, list.getAdapter().getItemCount());
    }

    private static void scrollToEnd(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // smoothScrollBy animates through the main looper. Five seconds of looper time let the
        // animation finish and let the end-of-list check fire.
        list.smoothScrollBy(0, 100000);
        ShadowLooper.idleMainLooper(5, java.util.concurrent.TimeUnit.SECONDS);
    }

    @Test
    public void job34AllNoticesShowCountAndSettingsPage() throws Exception {
        MainScanActivity a = open("0912000301");
        a.lnlNotify.performClick();
        NotificationScanFragment n = find(a, NotificationScanFragment.class);
        RecyclerView list = n.requireView().findViewById(R.id.rcNotifyScan);
        TeacherSession.await(() -> list.getAdapter().getItemCount() > 0);
        assertTrue(text(n, R.id.tvCountNotify).matches("\\d+ .*"));
        // The counter reads as a number, a space and then text; for example "3 …" gives unread 3.
        int rows = list.getAdapter().getItemCount(), unread = Integer.parseInt(text(n, R.id.tvCountNotify).split(" ")[0]);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.getChildAt(0).performClick(); // an unread notice: marked read, then the list reloads
        // Opening an unread notice must lower the counter by one and leave the row count
        // unchanged. Seen-all then takes the counter to 0.
        TeacherSession.await(() -> text(n, R.id.tvCountNotify).startsWith((unread - 1) + " "));
        assertEquals(rows, list.getAdapter().getItemCount());
        n.requireView().findViewById(R.id.btnSeenAll).performClick();
        TeacherSession.await(() -> text(n, R.id.tvCountNotify).startsWith("0 "));
        assertEquals(rows, list.getAdapter().getItemCount());
        n.requireView().findViewById(R.id.btnSettingNotice).performClick();
        find(a, SettingNotificationFragment.class);
    }

    @Test
    public void job36ScheduleTabShowsTeacherName() throws Exception {
        MainScanActivity a = open("0912000301");
        a.lnlSchedule.performClick();
        HomeFragment h = find(a, HomeFragment.class);
        // The name text must not contain "null", so every part of the teacher's name has arrived.
        TeacherSession.await(() -> !text(h, R.id.txtNameUser).contains("null"));
        assertFalse(text(h, R.id.txtNameUser).contains("null"));
        assertFalse(text(h, R.id.txtNameUser).trim().isEmpty());
    }

    /**
     * Opens the first class, then its total counter, and returns the class's student list once it
     * has rows, laid out so its rows can be clicked.
     */
    private RecyclerView studentRows(MainScanActivity a) throws InterruptedException {
        TeacherDetailFragment d = openClass(a);
        TeacherSession.await(() -> d.getTeacherDetail() != null);
        d.requireView().findViewById(R.id.tvTotal).performClick();
        RecyclerView list = find(a, StudentListFragment.class).requireView().findViewById(R.id.rcListOfStudents);
        TeacherSession.await(() -> list.getAdapter().getItemCount() > 0);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    /** The Notify tab's list once its first page is in, laid out at phone size. */
    private static RecyclerView notifyRows(MainScanActivity a) throws InterruptedException {
        a.lnlNotify.performClick();
        RecyclerView list = find(a, NotificationScanFragment.class).requireView().findViewById(R.id.rcNotifyScan);
        TeacherSession.await(() -> list.getAdapter().getItemCount() > 0);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    @Test
    public void job31CallParentsOpensDialer() throws Exception {
        MainScanActivity a = open("0912000301");
        // Tapping a student's row opens the contact dialog. Tapping its first parent must start
        // ACTION_DIAL with a number beginning 09.
        studentRows(a).getChildAt(0).findViewById(R.id.rlItemStudent).performClick();
        app.ui.dialog.ContactDialogFragment c = find(a, app.ui.dialog.ContactDialogFragment.class);
        RecyclerView parents = c.requireView().findViewById(R.id.rcParent);
        parents.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        parents.layout(0, 0, 1080, 1920);
        parents.getChildAt(0).performClick();
        android.content.Intent dial = shadowOf(a).getNextStartedActivity();
        assertEquals(android.content.Intent.ACTION_DIAL, dial.getAction());
        assertTrue(dial.getData().getSchemeSpecificPart().startsWith("09"));
    }

    /** A row re-used for a parent without a phone no longer dials the parent it showed before. */
    @Test
    public void job31AReusedRowWithoutAPhoneDialsNobody() {
        com.alnomex.vn.parent.data.model.mergeapi.ParentProfile withPhone = new com.alnomex.vn.parent.data.model.mergeapi.ParentProfile();
        withPhone.setPhoneNumber("0901000201");
        java.util.List<com.alnomex.vn.parent.data.model.mergeapi.ParentProfile> picked = new java.util.ArrayList<>();
        app.ui.adapter.ParentContactAdapter adapter = new app.ui.adapter.ParentContactAdapter(RuntimeEnvironment.getApplication(),
                new java.util.ArrayList<>(java.util.List.of(withPhone, new com.alnomex.vn.parent.data.model.mergeapi.ParentProfile())), picked::add);
        RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
        list.setLayoutManager(new androidx.recyclerview.widget.LinearLayoutManager(RuntimeEnvironment.getApplication()));
        // A single holder is bound first to the parent with a phone and then to the one without.
        // Clicking after the second bind must not reach the listener.
        app.ui.adapter.ParentContactAdapter.ParentViewHolder row = adapter.onCreateViewHolder(list, 0);
        adapter.onBindViewHolder(row, 0);
        adapter.onBindViewHolder(row, 1);
        row.itemView.performClick();
        assertTrue(picked.isEmpty());
    }

    /** Rotation re-creates the activity: the class's student list, the parents' dialog and the student's sheet come back. */
    @Test
    public void job31And32DialogsComeBackAfterRotation() throws Exception {
        MainScanActivity a = open("0912000301");
        RecyclerView rows = studentRows(a);
        // The parent count is read before rotation. Afterwards the contact dialog must be back
        // with the same number of rows and must exist only once.
        rows.getChildAt(0).findViewById(R.id.rlItemStudent).performClick();
        int parents = find(a, app.ui.dialog.ContactDialogFragment.class).getParentArr().size();
        rows.getChildAt(0).findViewById(R.id.tvContactParent).performClick();
        find(a, app.ui.dialog.StudentDetailFragment.class);
        MainScanActivity b = controller.recreate().get();
        find(b, StudentListFragment.class);
        RecyclerView again = find(b, app.ui.dialog.ContactDialogFragment.class).requireView().findViewById(R.id.rcParent);
        assertEquals(parents, again.getAdapter().getItemCount());
        // The student sheet must also be restored and show the seeded student's name.
        assertEquals("Nguyễn Minh Khôi", text(find(b, app.ui.dialog.StudentDetailFragment.class), R.id.tvNameDetailStdDialog));
        assertEquals(1, b.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof app.ui.dialog.ContactDialogFragment).count());
    }

    @Test
    public void job32StudentDetailsSheet() throws Exception {
        MainScanActivity a = open("0912000301");
        studentRows(a).getChildAt(0).findViewById(R.id.tvContactParent).performClick();
        app.ui.dialog.StudentDetailFragment sheet = find(a, app.ui.dialog.StudentDetailFragment.class);
        assertEquals("Nguyễn Minh Khôi", text(sheet, R.id.tvNameDetailStdDialog));
        // The sheet must show the seeded student's name and gender.
        assertEquals("Nam", text(sheet, R.id.tvContentGenderDialog));
    }

    private int notSeenOnServer(com.alnomex.vn.parent.data.model.mergeapi.LoginResponse t) {
        // Asks the server directly and returns its not-seen count, so the checks below read the
        // server's state rather than the screen.
        return app.net.ApiClientFactory.INSTANCE.getApiService().getTeacherNotificationList(t.token, t.appkey,
                String.valueOf(t.getUser().getTeacherProfile().getId()), 999, 1, null, null, null, null)
                .blockingFirst().data.getNotSeenRecords();
    }

    @Test
    public void job33ClassNoticesMarkOneThenAllAsRead() throws Exception {
        // The session is saved first, only to get the token t for the direct server calls; open
        // saves it again.
        com.alnomex.vn.parent.data.model.mergeapi.LoginResponse t = TeacherSession.save(server, "0912000301");
        assertTrue(notSeenOnServer(t) > 0);
        MainScanActivity a = open("0912000301");
        TeacherDetailFragment d = openClass(a);
        d.requireView().findViewById(R.id.icViewAllNotifi).performClick();
        ClassNotificationFragment c = find(a, ClassNotificationFragment.class);
        RecyclerView list = c.requireView().findViewById(R.id.rcvAllNotification);
        TeacherSession.await(() -> list.getAdapter().getItemCount() > 0);
        assertTrue(list.getAdapter().getItemCount() > 0);
        int before = notSeenOnServer(t);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // Opening the first notice must mark exactly one as seen on the server. Remove-all must
        // then take the count to 0.
        list.getChildAt(0).performClick();
        TeacherSession.await(() -> notSeenOnServer(t) < before);
        assertEquals(before - 1, notSeenOnServer(t));
        c.requireView().findViewById(R.id.tvRemoveAllNotifi).performClick();
        TeacherSession.await(() -> notSeenOnServer(t) < before - 1);
        assertEquals(0, notSeenOnServer(t));
        MainScanActivity b = controller.recreate().get(); // rotation: the class's notices come back
        RecyclerView again = find(b, ClassNotificationFragment.class).requireView().findViewById(R.id.rcvAllNotification);
        TeacherSession.await(() -> again.getAdapter().getItemCount() > 0);
        assertTrue(again.getAdapter().getItemCount() > 0);
    }

    @Test
    public void job35ConfirmArrivalWithEmptyNoteShowsConfirmDialog() throws Exception {
        MainScanActivity a = open("0912000301");
        RecyclerView list = notifyRows(a);
        list.getChildAt(0).performClick();
        app.ui.dialog.NotificationDetailDialog detail = find(a, app.ui.dialog.NotificationDetailDialog.class);
        TeacherSession.await(() -> !detail.getNotificationId().isEmpty() && !detail.getStudentId().isEmpty());
        // Menu item 0 opens the NoteDialog. Pressing OK with an empty note must lead to the dialog
        // that holds textConfirm.
        detail.onMenuSelected(detail.getMenuItems().get(0));
        android.app.Dialog note = ShadowDialog.getLatestDialog();
        assertTrue(note instanceof app.ui.dialog.NoteDialog);
        note.findViewById(R.id.btOk).performClick();
        TeacherSession.await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.textConfirm) != null);
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.textConfirm));
    }

    /** Rotation re-creates the activity: the notice's sheet and the parents' dialog opened from its menu come back. */
    @Test
    public void job35TheNoticeAndItsContactsComeBackAfterRotation() throws Exception {
        MainScanActivity a = open("0912000301");
        RecyclerView list = notifyRows(a);
        list.getChildAt(0).performClick();
        app.ui.dialog.NotificationDetailDialog detail = find(a, app.ui.dialog.NotificationDetailDialog.class);
        TeacherSession.await(() -> !detail.getNotificationId().isEmpty() && !detail.getStudentId().isEmpty());
        // Menu item 2 opens the parents' contact dialog. Its row count is read before rotation so
        // it can be compared afterwards.
        detail.onMenuSelected(detail.getMenuItems().get(2));
        int parents = find(a, app.ui.dialog.ContactDialogFragment.class).getParentArr().size();
        MainScanActivity b = controller.recreate().get();
        app.ui.dialog.NotificationDetailDialog again = find(b, app.ui.dialog.NotificationDetailDialog.class);
        TeacherSession.await(() -> !again.getStudentId().isEmpty());
        assertEquals(detail.getNotificationId(), again.getNotificationId());
        assertEquals(parents, ((RecyclerView) find(b, app.ui.dialog.ContactDialogFragment.class).requireView().findViewById(R.id.rcParent)).getAdapter().getItemCount());
        assertEquals(1, b.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof app.ui.dialog.ContactDialogFragment).count());
    }

    /** Stands in for MediaStore: every entry is the one photo the run supplies, as the camera or gallery app would. */
    public static class PhotoStore extends android.content.ContentProvider {
        static java.io.File photo;
        @Override public boolean onCreate() { return true; }
        @Override public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues v) { return android.net.Uri.withAppendedPath(uri, "1"); }
        @Override public android.database.Cursor query(android.net.Uri uri, String[] p, String s, String[] a, String o) {
            android.database.MatrixCursor c = new android.database.MatrixCursor(new String[]{"_data"});
            c.addRow(new Object[]{photo.getPath()});
            return c;
        }
        @Override public String getType(android.net.Uri uri) { return "image/jpeg"; }
        @Override public int delete(android.net.Uri uri, String s, String[] a) { return 0; }
        @Override public int update(android.net.Uri uri, android.content.ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void job35ConfirmWithCameraPhotoStoresAndShowsIt() throws Exception {
        // Registering under MediaStore.AUTHORITY sends the resolver's media calls to PhotoStore.
        Robolectric.setupContentProvider(PhotoStore.class, android.provider.MediaStore.AUTHORITY);
        MainScanActivity a = open("0912000301");
        a.lnlNotify.performClick();
        NotificationScanFragment n = find(a, NotificationScanFragment.class);
        RecyclerView list = n.requireView().findViewById(R.id.rcNotifyScan);
        TeacherSession.await(() -> list.getAdapter().getItemCount() > 0);
        // The private notifications field is read by reflection to find the first notice with
        // messageType 1. There is no bound on the loop, so the seed must contain such a notice.
        java.lang.reflect.Field shown = NotificationScanFragment.class.getDeclaredField("notifications");
        shown.setAccessible(true);
        java.util.List<app.data.model.response.NotificationDetail> items = (java.util.List<app.data.model.response.NotificationDetail>) shown.get(n);
        int row = 0;
        while (items.get(row).getMessageType() != 1) row++; // an arrival: notices of other types take no photo
        // Scrolling to the row before layout makes its holder bound, so
        // findViewHolderForAdapterPosition does not return null.
        list.scrollToPosition(row);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
        app.ui.dialog.NotificationDetailDialog detail = find(a, app.ui.dialog.NotificationDetailDialog.class);
        TeacherSession.await(() -> !detail.getNotificationId().isEmpty() && !detail.getStudentId().isEmpty());
        detail.onMenuSelected(detail.getMenuItems().get(0));
        android.app.Dialog note = ShadowDialog.getLatestDialog();
        // The first tap asks for storage and then for camera. Denying the camera shows the
        // message_permission_camera dialog. The second tap asks only for the camera, since storage
        // is already granted.
        note.findViewById(R.id.btnPicture).performClick();
        answerPermission(a, true); // storage
        answerPermission(a, false); // camera denied: the app settings are offered
        assertEquals(a.getString(R.string.message_permission_camera), shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        note.findViewById(R.id.btnPicture).performClick();
        answerPermission(a, true); // camera
        org.robolectric.shadows.ShadowActivity.IntentForResult camera = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The photo is written after the camera intent has started and before its result arrives.
        // The dialog then finds the file through PhotoStore's _data path.
        supplyPhoto();
        shadowOf(a).receiveResult(camera.intent, android.app.Activity.RESULT_OK, null);
        assertEquals(PhotoStore.photo, detail.getPhotoFile());
        note.findViewById(R.id.btOk).performClick();
        TeacherSession.await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.textConfirm) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.ivCloseDialog).performClick();
        View picture = detail.requireView().findViewById(R.id.imgPictureTeacher);
        // Each poll advances the looper by 100 ms until the confirmed picture is shown. The path
        // the server stored is then fetched and compared byte for byte.
        TeacherSession.await(() -> { ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS); return picture.getVisibility() == View.VISIBLE; });
        String stored = app.net.ApiClientFactory.INSTANCE.getApiService().getTeacherNotificationDetail(detail.getToken(), detail.getNotificationId(),
                detail.getAppKey(), detail.getTeacherId()).blockingFirst().data.getConfirmInfo().getImageConfirmed();
        assertEquals(View.VISIBLE, picture.getVisibility());
        assertServerHasPhoto(stored);
    }

    /** Answers the activity's last permission request as the system's dialog would. */
    private static void answerPermission(MainScanActivity a, boolean granted) {
        // When the request is granted, the permission is also granted in the shadow first, so
        // later permission checks agree. Only one result is sent, so this fits requests for a
        // single permission.
        org.robolectric.shadows.ShadowActivity.PermissionsRequest request = shadowOf(a).getLastRequestedPermission();
        if (granted) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        a.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{granted ? android.content.pm.PackageManager.PERMISSION_GRANTED : android.content.pm.PackageManager.PERMISSION_DENIED});
    }

    /** Writes the photo the camera or gallery app would hand back. */
    private static void supplyPhoto() throws java.io.IOException {
        // A 32 by 24 JPEG at quality 90 is written to a temp file that is removed when the JVM
        // exits.
        PhotoStore.photo = java.io.File.createTempFile("photo", ".jpg");
        PhotoStore.photo.deleteOnExit();
        android.graphics.Bitmap shot = android.graphics.Bitmap.createBitmap(32, 24, android.graphics.Bitmap.Config.ARGB_8888);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(PhotoStore.photo)) {
            shot.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The registered uri is the one PhotoStore's insert returns for the media base uri. Each
        // open returns a new stream, and a missing file is turned into IllegalStateException.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(android.net.Uri.parse("content://media/external/images/media/1"), () -> {
            try { return new java.io.FileInputStream(PhotoStore.photo); } catch (java.io.FileNotFoundException e) { throw new IllegalStateException(e); }
        });
    }

    private void assertServerHasPhoto(String path) throws java.io.IOException {
        // Downloads baseUrl plus path and requires exactly the same bytes as the supplied file.
        try (java.io.InputStream in = new java.net.URL(server.baseUrl() + path).openStream()) {
            assertArrayEquals(java.nio.file.Files.readAllBytes(PhotoStore.photo.toPath()), in.readAllBytes());
        }
    }

    @Test
    public void job37AvatarUploadReachesTheServer() throws Exception {
        Robolectric.setupContentProvider(PhotoStore.class, android.provider.MediaStore.AUTHORITY);
        com.alnomex.vn.parent.data.model.mergeapi.LoginResponse t = TeacherSession.save(server, "0912000301");
        MainScanActivity a = open("0912000301");
        a.lnlUser.performClick();
        find(a, UserScanFragment.class).requireView().findViewById(R.id.btnEditProfile).performClick();
        EditProfileFragment e = find(a, EditProfileFragment.class);
        TeacherSession.await(() -> !text(e, R.id.tvNameProfile).isEmpty());
        e.requireView().findViewById(R.id.ivAvaProfile).performClick();
        // Tapping the avatar starts a picker for a result. The result is delivered with the media
        // uri that supplyPhoto registered.
        org.robolectric.shadows.ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        supplyPhoto();
        shadowOf(a).receiveResult(pick.intent, android.app.Activity.RESULT_OK,
                new android.content.Intent().setData(android.net.Uri.parse("content://media/external/images/media/1")));
        // Reads the avatar path straight from the server's teacher profile. The test waits until
        // it differs from old and then checks the stored bytes.
        java.util.function.Supplier<String> avatar = () -> app.net.ApiClientFactory.INSTANCE.getApiService()
                .getTeacherProfile(t.token, String.valueOf(t.getUser().getTeacherProfile().getId()), t.appkey).blockingFirst().data.getAvatar();
        String old = avatar.get();
        TeacherSession.await(() -> !avatar.get().equals(old));
        assertServerHasPhoto(avatar.get());
    }

    @Test
    public void job37AccountTabProfileCollectorAndLogout() throws Exception {
        MainScanActivity a = open("0912000301");
        a.lnlUser.performClick();
        UserScanFragment u = find(a, UserScanFragment.class);
        View collector = u.requireView().findViewById(R.id.btnCollectorTeacher);
        // The Account tab shows the collector button, and tapping it starts the collector's
        // SplashActivity.
        assertEquals(View.VISIBLE, collector.getVisibility());
        collector.performClick();
        assertEquals(com.alnomex.vn.collector.activity.SplashActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        u.requireView().findViewById(R.id.btnEditProfile).performClick();
        EditProfileFragment e = find(a, EditProfileFragment.class);
        TeacherSession.await(() -> !text(e, R.id.tvNameProfile).isEmpty());
        assertFalse(text(e, R.id.tvNameProfile).isEmpty());
        e.requireView().findViewById(R.id.btnLogout).performClick();
        android.content.Intent[] next = new android.content.Intent[1];
        // The intent is assigned inside the lambda, so the wait ends on the first activity started
        // after logout, which must be LoginActivity.
        TeacherSession.await(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
        assertEquals(com.alnomex.vn.all.activity.LoginActivity.class.getName(), next[0].getComponent().getClassName());
    }
}
