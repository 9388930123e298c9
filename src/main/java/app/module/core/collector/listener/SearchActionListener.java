package app.module.core.collector.listener;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.alnomex.vn.collector.activity.CareerTrainProcessingActivity;

/**
 * The search key of the training list's search box: loads the list again from page 1 with the
 * typed text as the key. Ignored while a load is running.
 */
public class SearchActionListener implements TextView.OnEditorActionListener {
    public final CareerTrainProcessingActivity activity;

    public SearchActionListener(CareerTrainProcessingActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        if (actionId != EditorInfo.IME_ACTION_SEARCH) {
            return false;
        }
        activity.hideKeyboard();
        if (!activity.isLoading) {
            activity.hasMorePages = true;
            activity.currentPage = 1;
            activity.allTrainees.clear();
            activity.adapter.notifyDataSetChanged();
            activity.loadTrainees(activity.currentPeople.personId, activity.currentClass.id, activity.currentPage);
        }
        return true;
    }
}
