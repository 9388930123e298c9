/*
 * Shows the classes available to the current teacher for a person picked on the previous screen,
 * then opens career processing for the chosen class. onCreate binds views, reads the teacher id
 * from preferences, looks up the stored login and takes the People parcel from the launching
 * intent. It then requests the class list asynchronously, handing the response to a
 * SelectClassSubscriber. openCareerProcessing passes that same person on together with the chosen
 * class.
 */
package com.alnomex.vn.collector.activity;

import app.util.AppUtils;
import app.common.core.main.callback.SelectClassSubscriber;
import app.data.model.School;
import app.data.model.SchoolClass;
import app.net2.ApiClient;
import app.prefs.Prefs;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alnomex.vn.collector.adapters.GradeAdapter;
import com.alnomex.vn.collector.entities.People;
import com.alnomex.vn.parent.data.model.mergeapi.LoginResponse;

import java.util.List;

import nhg.loyaltycard.R;

public class SelectClassActivity extends AppCompatActivity {

    @BindView(R.id.imgBack)
    public ImageView imgBack;

    @BindView(R.id.rcvSelectClass)
    public RecyclerView rcvSelectClass;

    @BindView(R.id.progress_loading)
    public ProgressBar progressLoading;

    public GradeAdapter adapter;
    public List<School> classes;
    public People people;
    public LoginResponse loginResponse;

    public int teacherId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_class);
        ButterKnife.bind(this);
        teacherId = (int) Prefs.getPref(this, "TEACHER_ID", -1);
        // A stored login for this teacher id is required: if the lookup returns null, reading
        // appkey below throws NullPointerException.
        loginResponse = AppUtils.INSTANCE.findTeacherResponse(this, teacherId);
        // This is null if the intent carried no "people" extra, and openCareerProcessing then
        // forwards it as null.
        people = getIntent().getParcelableExtra("people");
        progressLoading.setVisibility(View.VISIBLE);
        String appkey = loginResponse.appkey;
        ApiClient.createAuthService().getClasses(loginResponse.token, String.valueOf(teacherId), appkey, 999, 1)
                .enqueue(new SelectClassSubscriber(this));
    }

    public void openCareerProcessing(final SchoolClass item) {
        Intent intent = new Intent(SelectClassActivity.this, CareerTrainProcessingActivity.class);
        intent.putExtra("people", people);
        intent.putExtra("class", item);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.fade_out);
    }
}
