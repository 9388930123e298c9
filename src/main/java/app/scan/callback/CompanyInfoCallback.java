/*
 * Handles the reply to the company info request made by MainScanActivity, writing results straight
 * into that activity's public fields and views. On a usable reply it shows or hides the news
 * pager, hands the news list to the pager adapter and loads the company logo. When the room info
 * carries a websocket URL, it stores that URL and the room name in preferences, starts the socket
 * service and may post the current location on EventBus. It returns quietly only when the room
 * info carries a non-empty RTC id. Every other reply, and any network failure, ends in a warning
 * dialog whose listener calls MainScanActivity.refreshState.
 */
package app.scan.callback;

import com.bumptech.glide.Glide;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import app.dialog.WarningDialog;
import app.prefs.Prefs;
import app.ui.toast.FancyToast;

import com.alnomex.vn.rtspserversdk.entities.BaseResponse;
import com.alnomex.vn.rtspserversdk.entities.CompanyInfo;
import com.alnomex.vn.rtspserversdk.entities.CompanyResponse;
import com.alnomex.vn.rtspserversdk.entities.RoomInfoInternal;
import com.alnomex.vn.rtspserversdk.service.RequestAPI;
import com.alnomex.vn.scan.activity.MainScanActivity;
import com.alnomex.vn.socketio.LocationModel;
import com.alnomex.vn.socketio.SocketIOManager;

import nhg.loyaltycard.R;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** Handles the company info response. */
public class CompanyInfoCallback implements Callback<BaseResponse<CompanyResponse>> {

    public final MainScanActivity activity;

    public CompanyInfoCallback(MainScanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<BaseResponse<CompanyResponse>> call, Response<BaseResponse<CompanyResponse>> response) {
        // The flag is cleared before anything else, so it is reset on every response, including
        // those that end in the warning.
        activity.isCompanyInfoRequested = false;
        MainScanActivity.dismissProgress(activity);
        // A reply counts as usable only with a 2xx status, a body and non-null data; otherwise
        // control drops straight to the warning at the end.
        if (response.isSuccessful() && response.body() != null && response.body().getData() != null) {
            activity.companyNewsList = response.body().getData().getCompanyNews();
            // The pager and the no-news text are always in opposite states, so an empty list shows
            // only the text. The adapter gets this same list instance and is then told to redraw.
            activity.viewPagerNews.setVisibility(activity.companyNewsList.isEmpty() ? View.GONE : View.VISIBLE);
            activity.textViewNoNews.setVisibility(activity.companyNewsList.isEmpty() ? View.VISIBLE : View.GONE);
            activity.newsPagerAdapter.newsList = activity.companyNewsList;
            activity.newsPagerAdapter.notifyDataSetChanged();
            CompanyInfo companyInfo = response.body().getData().getCompanyInfo();
            if (companyInfo != null) {
                // The logo path from the server is joined to the API base URL with a slash, so
                // "logo/a.png" becomes the base URL followed by "/logo/a.png".
                String logoUrl = RequestAPI.getBaseURL() + "/" + companyInfo.getCompanyLogo();
                Glide.with(activity.imgSecondLogo).load(logoUrl).centerInside().into(activity.imgSecondLogo);
                activity.imgSecondLogo.setVisibility(View.VISIBLE);
            }
            RoomInfoInternal roomInfoInternal = response.body().getData().getRoomInfoInternal();
            if (roomInfoInternal != null) {
                // rtcId is taken even when the websocket URL is empty, and it alone decides below
                // whether the reply ends quietly.
                activity.rtcId = roomInfoInternal.getRtcUrl();
                String url = roomInfoInternal.getWebsocketUrl();
                if (!TextUtils.isEmpty(url)) {
                    activity.streamName = roomInfoInternal.getRoomName();
                    // The URL and room name are stored under these keys before the socket service
                    // is started.
                    Prefs.putPref(activity, "URL_SOCKET", url);
                    Prefs.putPref(activity, "ROOM_ID", activity.streamName);
                    activity.startService(SocketIOManager.createIntent(activity));
                    FancyToast.makeFancyToast(activity, activity.getString(R.string.str_socket_connecting), Toast.LENGTH_SHORT, FancyToast.TYPE_WARNING, false);
                    activity.isLocationSharing = true;
                    // Location is posted only if the activity already has a fix. The event carries
                    // the room name, an address looked up from the coordinates, and the
                    // coordinates themselves.
                    if (activity.hasLocation) {
                        EventBus.getDefault().post(new LocationModel(activity.streamName,
                                activity.getAddress(activity.latitude, activity.longitude),
                                activity.latitude, activity.longitude));
                    }
                }
                // A non-empty rtcId is the only quiet exit. Without it the reply falls through to
                // the server-error warning, even when the socket service was started above.
                if (!TextUtils.isEmpty(activity.rtcId)) {
                    Prefs.getAndroidId(activity);
                    MainScanActivity.dismissProgress(activity);
                    return;
                }
            }
        }
        MainScanActivity.dismissProgress(activity);
        WarningDialog.showWarning(activity, "Error", activity.getString(R.string.error_connect_server),
                activity.getString(R.string.text_retry), activity.getString(R.string.text_exit),
                di -> MainScanActivity.refreshState(activity),
                SilentCancelListener.INSTANCE);
    }

    @Override
    public void onFailure(Call<BaseResponse<CompanyResponse>> call, Throwable throwable) {
        activity.isCompanyInfoRequested = false;
        // The failure path keeps whatever news list the activity already holds and only refreshes
        // the pager and no-news visibility from it.
        activity.viewPagerNews.setVisibility(activity.companyNewsList.isEmpty() ? View.GONE : View.VISIBLE);
        activity.textViewNoNews.setVisibility(activity.companyNewsList.isEmpty() ? View.VISIBLE : View.GONE);
        MainScanActivity.dismissProgress(activity);
        // Uses the no-internet message rather than the server-error message that onResponse shows.
        WarningDialog.showWarning(activity, "Error", activity.getString(R.string.error_connect_internet),
                activity.getString(R.string.text_retry), activity.getString(R.string.text_exit),
                di -> MainScanActivity.refreshState(activity),
                NoopCancelListener.INSTANCE);
    }
}
