package app.module.core.collector.listener;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alnomex.vn.collector.activity.CareerTrainProcessingActivity;

/**
 * Loads the next page of the training list when a downward scroll shows its last row, while no
 * load is running and the last page has not been reached.
 */
public class TrainScrollListener extends RecyclerView.OnScrollListener {
    public final CareerTrainProcessingActivity activity;
    public final LinearLayoutManager layoutManager;

    public TrainScrollListener(CareerTrainProcessingActivity activity, LinearLayoutManager layoutManager) {
        this.activity = activity;
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (dy <= 0 || activity.isLoading || activity.loadNextPage || !activity.hasMorePages) {
            return;
        }
        if (layoutManager.findLastVisibleItemPosition() >= layoutManager.getItemCount() - 1) {
            activity.loadingMore = true;
            activity.currentPage++;
            activity.loadTrainees(activity.currentPeople.personId, activity.currentClass.id, activity.currentPage);
        }
    }
}
