/*
 * Binds the views of the training-progress list screen to CareerTrainProcessingActivity's fields
 * and wires three click handlers using ButterKnife's lookup helpers. The filter icon has two
 * roles, chosen by whether the search field is visible. It either toggles a status-filter popup
 * that is built on first use, or closes search and reloads the list from page 1. The search icon
 * shows or hides the search field and swaps the filter icon between its filter and back-arrow
 * images, which is what decides the filter icon's role. The home button uses the activity's back
 * handling, and unbind clears every bound field and listener.
 */
package com.alnomex.vn.collector.activity;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;

import com.alnomex.vn.collector.customview.MovableFloatingActionButton;

import app.prefs.Prefs;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import nhg.loyaltycard.R;

public class CareerTrainProcessingActivity_ViewBinding implements Unbinder {
    private CareerTrainProcessingActivity target;

    /**
     * The clickable root views are kept so unbind can detach their click listeners; each is set in
     * the constructor.
     */
    private View filterView;

    private View homeView;

    private View searchView;

    public CareerTrainProcessingActivity_ViewBinding(CareerTrainProcessingActivity careerTrainProcessingActivity, View view) {
        this.target = careerTrainProcessingActivity;
        // findRequiredView throws an IllegalStateException quoting this description when the
        // layout lacks the id, so a layout change fails here at bind time rather than as a later
        // null.
        View filterView = Utils.findRequiredView(view, R.id.imageview_filter, "field 'imageViewFilter', method 'clickFilterButton', and method 'clickFilter'");
        this.filterView = filterView;
        careerTrainProcessingActivity.imageViewFilter = Utils.castView(filterView, R.id.imageview_filter, "field 'imageViewFilter'", ImageView.class);
        // DebouncingOnClickListener drops a repeated tap that arrives before the first one has
        // been handled.
        filterView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                CareerTrainProcessingActivity activity = careerTrainProcessingActivity;
                // The keyboard is hidden first in both roles, so a tap while typing in search does
                // not leave the soft keyboard over the popup or the reloaded list.
                activity.hideKeyboard();
                // While search is hidden, this icon opens or closes the status
                // filter popup. While search is shown, it carries the back arrow and closes search
                // instead.
                if (activity.editTextSearch.getVisibility() == View.GONE) {
                    PopupWindow popupWindow = activity.filterPopup;
                    if (popupWindow == null || !popupWindow.isShowing()) {
                        // The saved filter name is read each time the popup opens and passed to
                        // TrainStatusFilter.valueOf, which throws IllegalArgumentException if the
                        // stored string is not a constant name; with nothing saved, ALL is used.
                        String savedFilter = (String) Prefs.getPref(activity, "CURRENT_FILTER", "ALL");
                        // The popup and its menu rows are built only on the first opening and
                        // reused afterwards; each row sends its clicks to the activity itself,
                        // which therefore has to be a View.OnClickListener.
                        if (activity.filterPopup == null) {
                            activity.filterPopup = new PopupWindow(activity);
                            View menuView = View.inflate(activity, R.layout.menu_status, null);
                            activity.filterPopup.setContentView(menuView);
                            activity.filterPopup.setBackgroundDrawable(new BitmapDrawable());
                            activity.menuAll = menuView.findViewById(R.id.menu_item_all);
                            activity.menuNotTrain = menuView.findViewById(R.id.menu_item_notrain);
                            activity.menuWaitUpload = menuView.findViewById(R.id.menu_item_waitupload);
                            activity.menuUploading = menuView.findViewById(R.id.menu_item_uploading);
                            activity.menuUploaded = menuView.findViewById(R.id.menu_item_uploaded);
                            activity.menuFailUpload = menuView.findViewById(R.id.menu_item_fail_upload);
                            activity.menuTraining = menuView.findViewById(R.id.menu_item_training);
                            activity.menuFailTraining = menuView.findViewById(R.id.menu_item_fail_train);
                            activity.menuRetrain = menuView.findViewById(R.id.menu_item_retrain);
                            activity.menuTrained = menuView.findViewById(R.id.menu_item_trained);
                            activity.menuAll.setOnClickListener(activity);
                            activity.menuNotTrain.setOnClickListener(activity);
                            activity.menuWaitUpload.setOnClickListener(activity);
                            activity.menuUploading.setOnClickListener(activity);
                            activity.menuUploaded.setOnClickListener(activity);
                            activity.menuFailUpload.setOnClickListener(activity);
                            activity.menuTraining.setOnClickListener(activity);
                            activity.menuFailTraining.setOnClickListener(activity);
                            activity.menuRetrain.setOnClickListener(activity);
                            activity.menuTrained.setOnClickListener(activity);
                        }
                        // updateFilterMenu runs on every opening, not only the first, so the rows
                        // reflect the saved filter even if it changed while the popup was closed.
                        activity.updateFilterMenu(CareerTrainProcessingActivity.TrainStatusFilter.valueOf(savedFilter));
                        activity.filterPopup.showAsDropDown(activity.imageViewFilter);
                    } else if (activity.filterPopup != null && activity.filterPopup.isShowing()) {
                        activity.filterPopup.dismiss();
                    }
                } else {
                    // Leaving search clears the query, restores the filter icon, unlocks
                    // filtering, re-enables paging and empties the list before refetching, so
                    // search results do not mix with the reloaded pages.
                    activity.editTextSearch.setText("");
                    activity.editTextSearch.setVisibility(View.GONE);
                    activity.imageViewFilter.setImageResource(R.drawable.ic_filter);
                    activity.filterLocked = false;
                    activity.loadNextPage = true;
                    activity.allTrainees.clear();
                    // Reload every page loaded so far
                    int page = 1;
                    while (true) {
                        // currentPage is read again on every pass, so the bound follows any change
                        // fetchPage makes to it; with currentPage 3 and no change, fetchPage is
                        // called for pages 1, 2 and 3, each with lastPage 3, and then the handler
                        // returns.
                        int lastPage = activity.currentPage;
                        if (page <= lastPage) {
                            activity.fetchPage(activity.currentPeople.personId, activity.currentClass.id, lastPage, page);
                            page++;
                        } else {
                            return;
                        }
                    }
                }
            }
        });
        careerTrainProcessingActivity.editTextSearch = Utils.findRequiredViewAsType(view, R.id.edditext_search, "field 'editTextSearch'", EditText.class);
        careerTrainProcessingActivity.recyclerViewListTrain = Utils.findRequiredViewAsType(view, R.id.recyclerview_list_train, "field 'recyclerViewListTrain'", RecyclerView.class);
        careerTrainProcessingActivity.textViewNoData = Utils.findRequiredViewAsType(view, R.id.textview_no_data, "field 'textViewNoData'", TextView.class);
        careerTrainProcessingActivity.txtNameClass = Utils.findRequiredViewAsType(view, R.id.txtNameClass, "field 'txtNameClass'", TextView.class);
        careerTrainProcessingActivity.progressBarLoading = Utils.findRequiredViewAsType(view, R.id.progress_loading, "field 'progressBarLoading'", ProgressBar.class);
        careerTrainProcessingActivity.swipeRefreshLayout = Utils.findRequiredViewAsType(view, R.id.swipe_refreshlayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
        View homeView = Utils.findRequiredView(view, R.id.imageview_home, "field 'imageview_home' and method 'clickHome'");
        this.homeView = homeView;
        MovableFloatingActionButton homeButton = Utils.castView(homeView, R.id.imageview_home, "field 'imageview_home'", MovableFloatingActionButton.class);
        homeView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                // The home button reuses the activity's back behaviour instead of navigating on
                // its own.
                careerTrainProcessingActivity.onBackPressed();
            }
        });
        View searchView = Utils.findRequiredView(view, R.id.imageview_search, "method 'clickSearchButton' and method 'clickSearch'");
        this.searchView = searchView;
        searchView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                CareerTrainProcessingActivity activity = careerTrainProcessingActivity;
                // Opening search focuses the field and forces the soft keyboard up, then shows the
                // field and puts the back arrow on the filter icon; focus is requested again once
                // the field is visible, and the cursor moves to the start.
                if (activity.editTextSearch.getVisibility() == View.GONE) {
                    activity.editTextSearch.requestFocus();
                    ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
                    activity.editTextSearch.setVisibility(View.VISIBLE);
                    activity.imageViewFilter.setImageResource(R.drawable.ic_back);
                    activity.editTextSearch.requestFocus();
                    activity.editTextSearch.setSelection(0);
                    return;
                }
                // Closing search from this icon only hides the field and restores the filter
                // image; unlike the filter icon's back path, it keeps the typed text and does not
                // reload the list.
                activity.imageViewFilter.setImageResource(R.drawable.ic_filter);
                activity.editTextSearch.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void unbind() {
        CareerTrainProcessingActivity target = this.target;
        // A second call to unbind throws, because the target is cleared before the fields are
        // nulled.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imageViewFilter = null;
        target.editTextSearch = null;
        target.recyclerViewListTrain = null;
        target.textViewNoData = null;
        target.txtNameClass = null;
        target.progressBarLoading = null;
        target.swipeRefreshLayout = null;

        // Removing the listeners detaches the anonymous handlers, which refer to the activity,
        // from the views.
        filterView.setOnClickListener(null);
        filterView = null;
        homeView.setOnClickListener(null);
        homeView = null;
        searchView.setOnClickListener(null);
        searchView = null;
    }
}
