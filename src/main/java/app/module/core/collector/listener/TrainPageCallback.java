package app.module.core.collector.listener;

import app.data.model.UserPage;
import app.data.model.response.ApiResponse;
import app.prefs.Prefs;

import com.alnomex.vn.collector.activity.CareerTrainProcessingActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One page of reloadAllPages: its users are collected in loadedItems. The last page (page ==
 * total) stops the refresh spinner and, when it came back, puts the collected users in place of
 * the list and shows them through the saved filter.
 */
public class TrainPageCallback implements Callback<ApiResponse<UserPage>> {
    public final CareerTrainProcessingActivity activity;
    public final int page;
    public final int total;

    public TrainPageCallback(CareerTrainProcessingActivity activity, int page, int total) {
        this.activity = activity;
        this.page = page;
        this.total = total;
    }

    @Override
    public void onResponse(Call<ApiResponse<UserPage>> call, Response<ApiResponse<UserPage>> result) {
        ApiResponse<UserPage> response = result.body();
        boolean hasContent = response != null && response.data != null && response.data.content != null;
        if (hasContent) {
            activity.loadedItems.addAll(response.data.content);
        }
        if (page == total) {
            activity.swipeRefreshLayout.setRefreshing(false);
            if (hasContent) {
                activity.allTrainees.clear();
                activity.allTrainees.addAll(activity.loadedItems);
                String savedFilterName = (String) Prefs.getPref(activity, "CURRENT_FILTER", CareerTrainProcessingActivity.TrainStatusFilter.ALL.name());
                activity.applyFilter(CareerTrainProcessingActivity.TrainStatusFilter.valueOf(savedFilterName));
            }
        }
    }

    @Override
    public void onFailure(Call<ApiResponse<UserPage>> call, Throwable t) {
        if (page == total) {
            activity.swipeRefreshLayout.setRefreshing(false);
        }
    }
}
