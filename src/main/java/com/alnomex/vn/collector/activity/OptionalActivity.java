/*
 * Lists people for the current teacher and routes a chosen person to the next screen. onCreate
 * binds views, reads the teacher id saved in preferences and finds the stored login for that id.
 * It then shows the spinner and requests the people list asynchronously, handing the response to
 * an OptionalSubscriber built with this activity. openNextScreen is the exit point: it forwards
 * the chosen People in the intent to one of two screens.
 */
package com.alnomex.vn.collector.activity;

import app.util.AppUtils;
import app.common.core.main.callback.OptionalSubscriber;
import app.data.model.SchoolClass;
import app.net2.ApiClient;
import app.prefs.Prefs;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alnomex.vn.collector.adapters.OptionalAdapter;
import com.alnomex.vn.collector.entities.People;
import com.alnomex.vn.parent.data.model.mergeapi.LoginResponse;

import java.util.ArrayList;

import nhg.loyaltycard.R;

public class OptionalActivity extends AppCompatActivity {

    @BindView(R.id.rcvOptional)
    public RecyclerView rcvOptional;

    @BindView(R.id.progress_loading)
    public ProgressBar progressLoading;

    public OptionalAdapter adapter;
    public LoginResponse loginResponse;
    public ArrayList<People> people;

    public int teacherId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_optional);
        ButterKnife.bind(this);
        // The preference defaults to -1 when no teacher id was saved, and that value is still used
        // for the login lookup.
        teacherId = (int) Prefs.getPref(this, "TEACHER_ID", -1);
        loginResponse = AppUtils.INSTANCE.findTeacherResponse(this, teacherId);

        // Loading
        progressLoading.setVisibility(View.VISIBLE);
        // get danh sach
        if (loginResponse != null) {
            // Reached only with a stored login; otherwise no request is made and the spinner shown
            // above stays visible.
            String appkey = loginResponse.appkey;
            ApiClient.createAuthService().getPeople(loginResponse.token, String.valueOf(teacherId), appkey)
                    .enqueue(new OptionalSubscriber(this));
        }
    }

    /**
     * personId 2 skips class selection and goes straight to career processing with a freshly
     * created SchoolClass. Every other id goes to class selection carrying only the person, with a
     * different exit animation.
     */
    public void openNextScreen(People itemPeople) {
        if (itemPeople.personId == 2) {
            SchoolClass schoolClass = new SchoolClass();
            Intent intent = new Intent(OptionalActivity.this, CareerTrainProcessingActivity.class);
            intent.putExtra("people", itemPeople);
            intent.putExtra("class", schoolClass);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_right, R.anim.fade_out);
        } else {
            Intent intent = new Intent(OptionalActivity.this, SelectClassActivity.class);
            intent.putExtra("people", itemPeople);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }
}
