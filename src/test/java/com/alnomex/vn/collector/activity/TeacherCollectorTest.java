package com.alnomex.vn.collector.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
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

import java.util.ArrayList;

import nhg.loyaltycard.ParentTestBase;
import nhg.loyaltycard.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Job 38: a teacher picks a person type and a class, then works the training list. */
public class TeacherCollectorTest extends ParentTestBase {

    @org.junit.After
    public void forgetSession() {
        Prefs.prefsFuture = null;
        LoginHolder.Companion.setInstance(null);
    }

    /** The teacher's login, saved as the OTP login saves it. */
    private void teacherLogin(String phone) {
        ApiClientFactory.INSTANCE.getApiService().requestOtp(new OtpRequest("nhg.loyaltycard", phone)).blockingFirst();
        ArrayList<LoginResponse> logins = ApiClientFactory.INSTANCE.getApiService()
                .verifyOtp(new OtpRequest(phone, "nhg.loyaltycard", server.lastOtp(phone))).blockingFirst().data;
        all = logins;
        saveAll();
        LoginResponse t = logins.get(logins.size() - 1);
        Prefs.putPref(context, "KEY_APP_KEY", t.appkey);
        Prefs.putPref(context, "TEACHER_ID", t.getUser().getTeacherProfile().getId());
        Prefs.putPref(context, "USER_TYPE", 2);
    }

    private static View row(RecyclerView list, int i) {
        layOut(list);
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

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
        assertTrue(await(() -> list.adapter.getItemCount() > 0));
        ShadowLooper.idleMainLooper(600, java.util.concurrent.TimeUnit.MILLISECONDS);
        ShadowLooper.idleMainLooper(600, java.util.concurrent.TimeUnit.MILLISECONDS);
        int everyone = list.adapter.getItemCount();
        // search by name or id
        ParentCollectorTest.tap(list.findViewById(R.id.imageview_search));
        list.editTextSearch.setText("GV301");
        list.editTextSearch.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(await(() -> list.adapter.getItemCount() == 1));
        ShadowLooper.idleMainLooper(600, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals("GV301", list.adapter.items.get(0).uid);
        list.editTextSearch.setText("");
        list.editTextSearch.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(await(() -> list.adapter.getItemCount() == everyone));
        ShadowLooper.idleMainLooper(600, java.util.concurrent.TimeUnit.MILLISECONDS);
        ParentCollectorTest.tap(list.findViewById(R.id.imageview_search));
        // the filter keeps only its status, is saved, and survives a pull to refresh
        ParentCollectorTest.tap(list.findViewById(R.id.imageview_filter));
        ParentCollectorTest.tap(list.menuTrained);
        assertEquals("TRAINED", Prefs.getPref(list, "CURRENT_FILTER", ""));
        assertTrue(list.menuTrained.isSelected());
        assertTrue(list.adapter.items.stream().allMatch(u -> u.trainStatus.equals("TRAINED")));
        assertTrue(list.adapter.getItemCount() < everyone);
        list.swipeRefreshLayout.setRefreshing(true);
        list.reloadAllPages();
        assertTrue(await(() -> !list.swipeRefreshLayout.isRefreshing()));
        assertTrue(list.adapter.items.stream().allMatch(u -> u.trainStatus.equals("TRAINED")));
        // a status with nobody shows the empty text
        ParentCollectorTest.tap(list.findViewById(R.id.imageview_filter));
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

    @Test
    public void job38NotTrainedRowOpensTheCollectorDirectly() {
        teacherLogin("0912000301");
        CareerTrainProcessingActivity list = openList(2, 0);
        assertTrue(await(() -> list.adapter.getItemCount() > 0));
        ShadowLooper.idleMainLooper(600, java.util.concurrent.TimeUnit.MILLISECONDS);
        int n = 0;
        while (!list.adapter.items.get(n).trainStatus.equals("NOTTRAIN")) n++;
        ParentCollectorTest.tap(row(list.recyclerViewListTrain, n));
        ShadowLooper.idleMainLooper(2500, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(list.adapter.items.get(n).uid, shadowOf(list).getNextStartedActivityForResult().intent.getStringExtra("CAREER_ID"));
    }

    @Test
    public void job38ErrorPaths() {
        // no teacher login
        Prefs.putPref(context, "TEACHER_ID", 999);
        openList(2, 0);
        assertEquals("Không tìm thấy giáo viên", ShadowToast.getTextOfLatestToast());
        // a refused token goes back to login
        teacherLogin("0912000301");
        for (LoginResponse r : all) r.token = "expired";
        saveAll();
        CareerTrainProcessingActivity refused = openList(2, 0);
        assertTrue(await(() -> refused.isFinishing()));
        assertEquals(LoginActivity.class.getName(), shadowOf(refused).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void job38EmptyResultShowsNoData() {
        teacherLogin("0912000301");
        CareerTrainProcessingActivity list = openList(1, 987654);
        assertTrue(await(() -> list.textViewNoData.getVisibility() == View.VISIBLE));
    }
}
