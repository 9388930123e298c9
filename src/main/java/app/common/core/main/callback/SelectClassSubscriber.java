/*
 * Retrofit callback for SelectClassActivity's class request, shaped like the person-type callback.
 * It hides progressLoading, then either toasts an error or stores the grouped classes in
 * activity.classes. On success it shows them through a new GradeAdapter on rcvSelectClass, and a
 * tap on a class reaches activity.openCareerProcessing. Each successful reply builds a fresh
 * adapter that replaces any earlier one.
 */
package app.common.core.main.callback;

import app.data.model.School;
import app.data.model.response.ApiResponse;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.alnomex.vn.collector.activity.SelectClassActivity;
import com.alnomex.vn.collector.adapters.GradeAdapter;

import java.util.List;

import nhg.loyaltycard.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Answer of getClasses: lists the teacher's classes by grade on SelectClassActivity; a tap on a
 * class opens its training list. Otherwise the server message, or a generic error, is toasted.
 */
public class SelectClassSubscriber implements Callback<ApiResponse<List<School>>> {
    public final SelectClassActivity activity;

    public SelectClassSubscriber(SelectClassActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<ApiResponse<List<School>>> call, Response<ApiResponse<List<School>>> response) {
        activity.progressLoading.setVisibility(View.GONE);
        ApiResponse<List<School>> body = response.body();
        // Only the list itself is tested, so an empty list passes and gives an empty grade list
        // rather than an error toast.
        if (body == null || body.code != 200 || body.data == null) {
            String message = body != null && !TextUtils.isEmpty(body.message) ? body.message : activity.getString(R.string.text_have_error);
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
            return;
        }
        activity.classes = body.data;
        activity.adapter = new GradeAdapter(activity);
        activity.adapter.listener = activity::openCareerProcessing;
        activity.adapter.setItems(activity.classes);
        activity.rcvSelectClass.setAdapter(activity.adapter);
    }

    @Override
    public void onFailure(Call<ApiResponse<List<School>>> call, Throwable t) {
        activity.progressLoading.setVisibility(View.GONE);
        // Reached when no HTTP reply arrives, so there is no server message to show and the fixed
        // connection error is used.
        Toast.makeText(activity, R.string.error_connect_server, Toast.LENGTH_SHORT).show();
    }
}
