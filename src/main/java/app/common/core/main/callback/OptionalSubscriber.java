/*
 * Retrofit callback for OptionalActivity's person-type request, writing straight into the
 * activity's public fields. On a usable reply it stores the type list in activity.people, builds a
 * new OptionalAdapter wired to openNextScreen and attaches it to rcvOptional. On a rejected reply
 * or a failed call it hides the spinner and shows a toast. The activity's progressLoading and
 * rcvOptional must exist before the call returns.
 */
package app.common.core.main.callback;

import app.data.model.response.ApiResponse;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.alnomex.vn.collector.activity.OptionalActivity;
import com.alnomex.vn.collector.adapters.OptionalAdapter;
import com.alnomex.vn.rtspserversdk.entities.DataLogin;

import nhg.loyaltycard.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Answer of getPeople: lists the person types (data.user_type) on OptionalActivity; a tap on one
 * opens the next screen. Otherwise the server message, or a generic error, is toasted.
 */
public class OptionalSubscriber implements Callback<ApiResponse<DataLogin>> {
    public final OptionalActivity activity;

    public OptionalSubscriber(OptionalActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<ApiResponse<DataLogin>> call, Response<ApiResponse<DataLogin>> response) {
        // Hidden before the checks, so the spinner goes away on the error path as well as on
        // success.
        activity.progressLoading.setVisibility(View.GONE);
        ApiResponse<DataLogin> body = response.body();
        if (body == null || body.code != 200 || body.data == null || body.data.user_type == null) {
            // A body with code 500 and message "Expired" toasts "Expired"; a null body or an empty
            // message falls back to text_have_error.
            String message = body != null && !TextUtils.isEmpty(body.message) ? body.message : activity.getString(R.string.text_have_error);
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
            return;
        }
        activity.people = body.data.user_type;
        activity.adapter = new OptionalAdapter(activity);
        activity.adapter.listener = activity::openNextScreen;
        activity.adapter.setItems(activity.people);
        activity.rcvOptional.setAdapter(activity.adapter);
    }

    @Override
    public void onFailure(Call<ApiResponse<DataLogin>> call, Throwable t) {
        activity.progressLoading.setVisibility(View.GONE);
        Toast.makeText(activity, R.string.error_connect_server, Toast.LENGTH_SHORT).show();
    }
}
