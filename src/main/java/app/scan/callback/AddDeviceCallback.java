package app.scan.callback;

import android.util.Log;

import com.alnomex.vn.rtspserversdk.entities.AddDevice;
import com.alnomex.vn.rtspserversdk.entities.BaseResponse;
import com.alnomex.vn.scan.activity.MainScanActivity;

import o.d;
import o.d0;
import o.f_2;

/** Logs the result of the add-device request (no state). */
public class AddDeviceCallback implements f_2<BaseResponse<AddDevice>> {

    /**
     * The activity argument is ignored and nothing is stored.
     */
    public AddDeviceCallback(MainScanActivity activity) {
    }

    @Override
    public void a(d<BaseResponse<AddDevice>> call, d0<BaseResponse<AddDevice>> response) {
        // Logs only when a() holds and the body is non-null. Any code other than 200 is logged
        // under the 400 label.
        if (response.a() && response.b != null) {
            if (response.b.getCode() == 200) {
                Log.d("MAINSCAN", response.b.getMessage() + "200-onResponse: ");
            } else {
                Log.d("MAINSCAN", response.b.getMessage() + "400onResponse: ");
            }
        }
    }

    @Override
    public void b(d<BaseResponse<AddDevice>> call, Throwable t) {
        // Failures are only logged and not retried.
        Log.d("MAINSCAN", t + "onFailure");
    }
}
