/*
 * Shows a splash screen for two seconds, then routes to one of two flows. onCreate locks portrait,
 * loads the layout, saves the server base URL for the API client and forces the Vietnamese locale
 * on the app resources. When the launching intent sets TYPE_COLLECTOR, the delayed task opens data
 * collection for the parent whose student id is stored in preferences. Otherwise it opens the
 * people list. In both flows the splash finishes itself after starting the next screen.
 */
package com.alnomex.vn.collector.activity;

import app.util.AppUtils;
import app.util2.Constants;
import app.net2.ApiClient;
import app.prefs.Prefs;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.SeekBar;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alnomex.vn.parent.data.model.mergeapi.LoginResponse;

import java.util.Locale;
import java.util.Objects;

import nhg.loyaltycard.R;

public class SplashActivity extends AppCompatActivity {

    @BindView(R.id.progress_loading)
    public SeekBar progressBar;

    @SuppressLint({"DefaultLocale", "SourceLockedOrientationActivity"})
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Portrait is requested before the layout is set, so the screen starts in that
        // orientation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_splash);
        ButterKnife.bind(this);

        ApiClient.saveBaseUrl(this, Constants.server);

        // Setting both the JVM default locale and the resources configuration makes formatting and
        // string lookups use Vietnamese.
        final Locale locale = new Locale("vi");
        Locale.setDefault(locale);
        Resources resources = getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        Configuration conf = resources.getConfiguration();
        conf.locale = locale;
        resources.updateConfiguration(conf, dm);

        boolean isSchoolCollector = getIntent().getBooleanExtra("TYPE_COLLECTOR", false);
        if (isSchoolCollector) {
            // The delay is posted through the progress bar, so the callback runs on the main
            // thread after 2000 ms.
            progressBar.postDelayed(() -> {
                try {
                    int studentId = (int) Prefs.getPref(SplashActivity.this, "STUDENT_ID", -1);
                    LoginResponse parentResponse = AppUtils.INSTANCE.findStudentResponse(SplashActivity.this, studentId);
                    // A missing login, user or profile throws instead of passing a null
                    // CAREER_ID, and the splash only finishes.
                    String careerId = Objects.requireNonNull(Objects.requireNonNull(parentResponse.getUser()).getParentProfile()).getUid();
                    Intent intent = new Intent(SplashActivity.this, CollectorDataActivity.class);
                    // The next screen gets a fixed CAREER_NAME of "PARENT", the collector flag and
                    // the looked-up career id as extras.
                    intent.putExtra("CAREER_NAME", "PARENT");
                    intent.putExtra("TYPE_COLLECTOR", true);
                    intent.putExtra("CAREER_ID", careerId);
                    startActivityForResult(intent, 100);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.fade_out);
                    finish();
                } catch (Exception ex) {
                    ex.printStackTrace();
                    finish();
                }
            }, 2000);
        } else {
            try {
                // This try covers only scheduling the callback; exceptions thrown later inside the
                // callback are not caught here.
                progressBar.postDelayed(() -> {
                    startActivity(new Intent(SplashActivity.this, OptionalActivity.class));
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    finish();
                }, 2000);
            } catch (Exception ex) {
                ex.printStackTrace();
                finish();
            }
        }
    }
}
