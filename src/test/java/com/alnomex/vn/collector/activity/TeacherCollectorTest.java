/*
 * Robolectric tests of the teacher's collector training list, CareerTrainProcessingActivity, run
 * against the stub server. Each test first logs a teacher in through the OTP API and writes the
 * session into preferences. It then either opens the list straight from an intent that carries a
 * People and a SchoolClass, or reaches it by clicking from MainScanActivity through
 * SplashActivity, OptionalActivity and SelectClassActivity, building each screen from the intent
 * the previous one started. The tests cover search, the status filter saved under CURRENT_FILTER,
 * pull to refresh, the details dialog, the round trip through CollectorDataActivity's result, and
 * the paths for an unknown teacher and a refused token.
 */
package com.alnomex.vn.collector.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import androidx.recyclerview.widget.RecyclerView;

import app.data.model.SchoolClass;
import app.data.model.User;
import app.data.model.request.OtpRequest;
import app.net.ApiClientFactory;
import app.prefs.Prefs;
import app.select.student.LoginHolder;

import com.alnomex.vn.all.activity.LoginActivity;
import com.alnomex.vn.collector.entities.People;
import com.alnomex.vn.parent.data.model.mergeapi.LoginResponse;
import com.alnomex.vn.scan.activity.MainScanActivity;

import java.util.ArrayList;

import nhg.loyaltycard.ParentTestBase;
import nhg.loyaltycard.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Job 38: a teacher picks a person type and a class, then works the training list. */
public class TeacherCollectorTest extends ParentTestBase {
    /**
     * Prefs.prefsFuture, the LoginHolder instance and TeacherInfo.instance are static, so a login
     * saved by one test would still be visible to the next one unless all three are cleared here.
     */
    @org.junit.After
    public void forgetSession() {
        Prefs.prefsFuture = null;
        LoginHolder.Companion.setInstance(null);
        app.model.TeacherInfo.instance = null;
    }

    /** The teacher's login, saved as the OTP login saves it. */
    private void teacherLogin(String phone) {
        // requestOtp must run first so that the stub server holds an OTP for this phone;
        // server.lastOtp reads that code back for verifyOtp, whose data is the list of logins for
        // the phone.
        ApiClientFactory.INSTANCE.getApiService().requestOtp(new OtpRequest("nhg.loyaltycard", phone)).blockingFirst();
        ArrayList<LoginResponse> logins = ApiClientFactory.INSTANCE.getApiService()
                .verifyOtp(new OtpRequest(phone, "nhg.loyaltycard", server.lastOtp(phone))).blockingFirst().data;
        // Every returned login is kept in the base class's all field and saved, so later steps can
        // rewrite the tokens and save them again.
        all = logins;
        saveAll();
        // The last login in the list is the one treated as the teacher. Its appkey and teacher
        // profile id go into KEY_APP_KEY and TEACHER_ID, and USER_TYPE is set to 2; the error test
        // shows that an unknown TEACHER_ID stops the list.
        LoginResponse t = logins.get(logins.size() - 1);
        Prefs.putPref(context, "KEY_APP_KEY", t.appkey);
        Prefs.putPref(context, "TEACHER_ID", t.getUser().getTeacherProfile().getId());
        Prefs.putPref(context, "USER_TYPE", 2);
    }

    /**
     * layOut runs first because findViewHolderForAdapterPosition returns null for a position
     * without a bound holder. So i must be a row that is on screen after layout; any other row
     * makes the itemView read throw NullPointerException.
     */
    private static View row(RecyclerView list, int i) {
        layOut(list);
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    /**
     * The extras "people" and "class" are what the class picker would send. setup() takes the
     * activity through create, start and resume, so its first page load starts before this method
     * returns.
     */
    private CareerTrainProcessingActivity openList(int personId, int classId) {
        People people = new People(personId, "Cán bộ");
        SchoolClass klass = new SchoolClass();
        klass.id = classId;
        Intent i = new Intent().putExtra("people", people).putExtra("class", klass);
        return Robolectric.buildActivity(CareerTrainProcessingActivity.class, i).setup().get();
    }

    @Test
    public void job38SearchFilterRefreshAndDetails() {
        teacherLogin("0912000301");
        CareerTrainProcessingActivity list = openList(2, 0);
        // Waits for the first page to arrive.
        assertTrue(await(() -> list.adapter.getItemCount() > 0));
        // The looper clock is advanced twice by 600 ms, so work the list posted with a delay runs
        // before everyone is taken as the unfiltered count.
        ShadowLooper.idleMainLooper(600, java.util.concurrent.TimeUnit.MILLISECONDS);
        ShadowLooper.idleMainLooper(600, java.util.concurrent.TimeUnit.MILLISECONDS);
        // everyone is the unfiltered row count. Closing the search and choosing All must both
        // bring the list back to this number.
        int everyone = list.adapter.getItemCount();
        // search by name or id
        ParentCollectorTest.tap(list.findViewById(R.id.imageview_search));
        // The key is set and then IME_ACTION_SEARCH is sent, as the keyboard's search key would do
        // it; the search must leave exactly one row, GV301.
        list.editTextSearch.setText("GV301");
        list.editTextSearch.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(await(() -> list.adapter.getItemCount() == 1));
        ShadowLooper.idleMainLooper(600, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals("GV301", list.adapter.items.get(0).uid);
        // the back arrow closes the search and loads the pages again without the key
        ParentCollectorTest.tap(list.findViewById(R.id.imageview_filter));
        assertEquals(View.GONE, list.editTextSearch.getVisibility());
        assertTrue(await(() -> list.adapter.getItemCount() == everyone));
        // the filter keeps only its status, is saved, and survives a pull to refresh
        ParentCollectorTest.tap(list.findViewById(R.id.imageview_filter));
        ParentCollectorTest.tap(list.menuTrained);
        assertEquals("TRAINED", Prefs.getPref(list, "CURRENT_FILTER", ""));
        assertTrue(list.menuTrained.isSelected());
        assertTrue(list.adapter.items.stream().allMatch(u -> u.trainStatus.equals("TRAINED")));
        // The strict less-than shows that the seed also holds rows with other statuses, so the
        // filter really removed some rows.
        assertTrue(list.adapter.getItemCount() < everyone);
        // reloadAllPages is called directly, as the pull listener would call it. When refreshing
        // ends, the reload has finished, and the TRAINED check shows the saved filter was applied
        // again to the reloaded pages.
        list.swipeRefreshLayout.setRefreshing(true);
        list.reloadAllPages();
        assertTrue(await(() -> !list.swipeRefreshLayout.isRefreshing()));
        assertTrue(list.adapter.items.stream().allMatch(u -> u.trainStatus.equals("TRAINED")));
        // a status with nobody shows the empty text
        ParentCollectorTest.tap(list.findViewById(R.id.imageview_filter));
        // No row has the fail-upload status, so the list is empty and textViewNoData must show.
        ParentCollectorTest.tap(list.menuFailUpload);
        assertEquals(View.VISIBLE, list.textViewNoData.getVisibility());
        ParentCollectorTest.tap(list.findViewById(R.id.imageview_filter));
        ParentCollectorTest.tap(list.menuAll);
        assertEquals(everyone, list.adapter.getItemCount());
        // a row's status opens its details
        User first = list.adapter.items.get(0);
        ParentCollectorTest.tap(row(list.recyclerViewListTrain, 0).findViewById(R.id.layout_status));
        app.dialog.InformationDialog d = (app.dialog.InformationDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals(first.firstName + " " + first.lastName, d.txtNameEmployee.getText().toString());
        assertEquals(first.trainStatus, d.txtStatus.getText().toString());
    }

    /**
     * Scans the adapter's items from index 0 until the uid matches. The uid must be present; if it
     * is not, get throws IndexOutOfBoundsException and the test fails.
     */
    private static int rowOf(CareerTrainProcessingActivity list, String uid) {
        int n = 0;
        while (!list.adapter.items.get(n).uid.equals(uid)) n++;
        return n;
    }

    @Test
    public void job38FromTheAccountTabToUploadAndTheListReloads() {
        teacherLogin("0912000301");
        // Storage and camera are granted for the whole application before the chain of screens
        // starts.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        MainScanActivity home = Robolectric.buildActivity(MainScanActivity.class).setup().get();
        home.lnlUser.performClick();
        assertTrue(await(() -> home.findViewById(R.id.btnCollectorTeacher) != null));
        home.findViewById(R.id.btnCollectorTeacher).performClick();
        // Robolectric does not launch the activities the app starts by itself. So each hop builds
        // the next screen from the intent that the previous screen recorded as started.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // Idling two seconds lets the splash screen's delayed start of the next screen run before
        // that intent is read.
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        // person types: parents, then class 1A
        OptionalActivity types = Robolectric.buildActivity(OptionalActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        assertTrue(await(() -> types.adapter != null));
        // Finds the index of the person type with personId 3. There is no bound on the loop, so
        // the seed must contain that type.
        int parents = 0;
        while (types.people.get(parents).personId != 3) parents++;
        row(types.rcvOptional, parents).performClick();
        SelectClassActivity classes = Robolectric.buildActivity(SelectClassActivity.class, shadowOf(types).getNextStartedActivity()).setup().get();
        assertTrue(await(() -> classes.adapter != null));
        // Each row of rcvSelectClass holds its own RecyclerView, rcvClass. The test clicks the
        // first class of the first group.
        row(row(classes.rcvSelectClass, 0).findViewById(R.id.rcvClass), 0).performClick();
        CareerTrainProcessingActivity list = Robolectric.buildActivity(CareerTrainProcessingActivity.class, shadowOf(classes).getNextStartedActivity()).setup().get();
        // This class has exactly two rows, and the test checks that PH202 is still NOTTRAIN before
        // it taps that row.
        assertTrue(await(() -> list.adapter.getItemCount() == 2));
        ShadowLooper.idleMainLooper(600, java.util.concurrent.TimeUnit.MILLISECONDS);
        // a NOTTRAIN row opens the collector at once; its upload sends the list back to reload
        assertEquals("NOTTRAIN", list.adapter.items.get(rowOf(list, "PH202")).trainStatus);
        ParentCollectorTest.tap(row(list.recyclerViewListTrain, rowOf(list, "PH202")));
        // 2.5 seconds of looper time let the tap's delayed start of the collector run. open is
        // kept because its intent must be handed back to the list later.
        ShadowLooper.idleMainLooper(2500, java.util.concurrent.TimeUnit.MILLISECONDS);
        ShadowActivity.IntentForResult open = shadowOf(list).getNextStartedActivityForResult();
        CollectorDataActivity c = Robolectric.buildActivity(CollectorDataActivity.class, open.intent).setup().get();
        // recordClip records a clip on the first step, and Continue moves on. Tapping
        // textViewListCareer on step 3 ends the collector with RESULT_OK.
        ParentCollectorTest.recordClip(c);
        ParentCollectorTest.tap(c.findViewById(R.id.textview_continue));
        assertTrue(await(() -> c.step3Fragment.textViewListCareer.isShown()));
        ParentCollectorTest.tap(c.step3Fragment.textViewListCareer);
        assertEquals(Activity.RESULT_OK, shadowOf(c).getResultCode());
        // The collector's result is not delivered automatically. receiveResult hands RESULT_OK to
        // the list, and the list must reload to show PH202 as UPLOADED with still two rows.
        shadowOf(list).receiveResult(open.intent, Activity.RESULT_OK, null);
        assertTrue(await(() -> list.adapter.getItemCount() == 2 && list.adapter.items.get(rowOf(list, "PH202")).trainStatus.equals("UPLOADED")));
        ShadowLooper.idleMainLooper(600, java.util.concurrent.TimeUnit.MILLISECONDS);
        // any other status asks first; OK opens the collector
        ParentCollectorTest.tap(row(list.recyclerViewListTrain, rowOf(list, "PH202")));
        ShadowLooper.idleMainLooper(2500, java.util.concurrent.TimeUnit.MILLISECONDS);
        android.app.AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(list.getString(R.string.text_in_data_again), shadowOf(ask).getMessage().toString());
        ask.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("PH202", shadowOf(list).getNextStartedActivityForResult().intent.getStringExtra("CAREER_ID"));
    }

    @Test
    public void job38ErrorPaths() {
        // no teacher login
        Prefs.putPref(context, "TEACHER_ID", 999);
        CareerTrainProcessingActivity none = openList(2, 0);
        assertEquals("Không tìm thấy giáo viên", ShadowToast.getTextOfLatestToast());
        // a pull to refresh and the search's back arrow say so too
        none.reloadAllPages();
        ParentCollectorTest.tap(none.findViewById(R.id.imageview_search));
        ParentCollectorTest.tap(none.findViewById(R.id.imageview_filter));
        assertEquals(3, ShadowToast.shownToastCount());
        assertFalse(none.swipeRefreshLayout.isRefreshing());
        // a refused token goes back to login
        teacherLogin("0912000301");
        // Every saved login gets a token that the stub server refuses. Opening the list must then
        // finish it and start LoginActivity.
        for (LoginResponse r : all) r.token = "expired";
        saveAll();
        CareerTrainProcessingActivity refused = openList(2, 0);
        assertTrue(await(() -> refused.isFinishing()));
        assertEquals(LoginActivity.class.getName(), shadowOf(refused).getNextStartedActivity().getComponent().getClassName());
        // a token refused when the search's back arrow reloads the pages goes back to login too
        teacherLogin("0912000301");
        CareerTrainProcessingActivity kept = openList(2, 0);
        assertTrue(await(() -> kept.adapter.getItemCount() > 0));
        // The token is changed only after the first page has loaded, so the only request that
        // meets the refused token is the reload started by closing the search.
        kept.loginResponse.token = "expired";
        ParentCollectorTest.tap(kept.findViewById(R.id.imageview_search));
        ParentCollectorTest.tap(kept.findViewById(R.id.imageview_filter));
        assertTrue(await(() -> kept.isFinishing()));
        assertEquals(LoginActivity.class.getName(), shadowOf(kept).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void job38EmptyResultShowsNoData() {
        teacherLogin("0912000301");
        // With person type 1 and this class id the server returns no rows, so textViewNoData must
        // become visible.
        CareerTrainProcessingActivity list = openList(1, 987654);
        assertTrue(await(() -> list.textViewNoData.getVisibility() == View.VISIBLE));
    }
}
