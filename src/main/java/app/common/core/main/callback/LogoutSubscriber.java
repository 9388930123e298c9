package app.common.core.main.callback;

import app.data.model.response.ApiResponse;
import app.ui.helper.ImageUtilsKtKt;

import android.content.Intent;
import android.widget.Toast;

import com.alnomex.vn.all.activity.LoginActivity;
import com.alnomex.vn.collector.activity.HomeActivity;

import nhg.loyaltycard.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Answer of the collector's logout: once the server has answered, the session is cleared and the
 * login screen replaces the collector. Without an answer nothing changes but a toast.
 */
public class LogoutSubscriber implements Callback<ApiResponse<Object>> {
    public final HomeActivity activity;

    public LogoutSubscriber(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<ApiResponse<Object>> call, Response<ApiResponse<Object>> response) {
        ImageUtilsKtKt.clearSession(activity);
        activity.startActivity(new Intent(activity, LoginActivity.class));
        activity.finish();
    }

    @Override
    public void onFailure(Call<ApiResponse<Object>> call, Throwable t) {
        Toast.makeText(activity, R.string.error_connect_server, Toast.LENGTH_SHORT).show();
    }
}
