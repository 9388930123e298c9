package app.scan.callback;

import android.util.Log;

import com.alnomex.vn.rtspserversdk.entities.AddDevice;
import com.alnomex.vn.rtspserversdk.entities.BaseResponse;
import com.alnomex.vn.scan.activity.MainScanActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** Logs the result of the add-device request (no state). */
public class AddDeviceCallback implements Callback<BaseResponse<AddDevice>> {

    /**
     * The activity argument is ignored and nothing is stored.
     */
    public AddDeviceCallback(MainScanActivity activity) {
    }

    @Override
    public void onResponse(Call<BaseResponse<AddDevice>> call, Response<BaseResponse<AddDevice>> response) {
        // Logs only a successful response with a body. Any code other than 200 is logged
        // under the 400 label.
        if (response.isSuccessful() && response.body() != null) {
            if (response.body().getCode() == 200) {
                Log.d("MAINSCAN", response.body().getMessage() + "200-onResponse: ");
            } else {
                Log.d("MAINSCAN", response.body().getMessage() + "400onResponse: ");
            }
        }
    }

    @Override
    public void onFailure(Call<BaseResponse<AddDevice>> call, Throwable t) {
        // Failures are only logged and not retried.
        Log.d("MAINSCAN", t + "onFailure");
    }
}
