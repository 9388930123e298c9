package app.module.core.collector.listener;

import com.alnomex.vn.collector.activity.CareerTrainProcessingActivity;

/**
 * Pull to refresh of the training list: reloads every page loaded so far (TrainPageCallback stops
 * the spinner).
 */
public class RefreshRunnable implements Runnable {
    public final CareerTrainProcessingActivity activity;

    public RefreshRunnable(CareerTrainProcessingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.reloadAllPages();
    }
}
