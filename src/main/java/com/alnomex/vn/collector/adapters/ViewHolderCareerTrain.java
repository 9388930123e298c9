/*
 * Holds the views of one career-training row and offers a helper that blocks input with a wait
 * dialog before handing a user to the processing activity. The constructor binds the annotated
 * fields through ButterKnife against the row view. showProgressThenRun needs the listener to be a
 * CareerTrainProcessingActivity.TrainItemHandler, whose activity owns the dialog. Its delayed call
 * passes that dialog on to processItem.
 */
package com.alnomex.vn.collector.adapters;

import app.module.core.collector.adapter.TrainListAdapter;
import app.data.model.User;

import android.app.ProgressDialog;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alnomex.vn.collector.activity.CareerTrainProcessingActivity;

import nhg.loyaltycard.R;

public class ViewHolderCareerTrain extends RecyclerView.ViewHolder {
    @BindView(R.id.imageview_avatar) public ImageView imageViewAvatar;
    @BindView(R.id.textview_careername) public TextView textViewCareerName;
    @BindView(R.id.textview_careerid) public TextView textViewCareerId;
    @BindView(R.id.progress_state) public ProgressBar progressState;
    @BindView(R.id.textview_percentage) public TextView textViewPercentage;
    @BindView(R.id.imageview_done_tick) public ImageView imageViewDone;
    @BindView(R.id.layout_status) public RelativeLayout layoutStatus;

    public ViewHolderCareerTrain(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    // Shows a non-cancelable progress dialog, then hands the item to the activity after a short delay.
    public static void showProgressThenRun(TrainListAdapter.TrainItemListener trainItemListener, User user, View item) {
        // Any other listener type throws ClassCastException here, before the dialog is built.
        CareerTrainProcessingActivity.TrainItemHandler handler = (CareerTrainProcessingActivity.TrainItemHandler) trainItemListener;
        ProgressDialog dialog = new ProgressDialog(handler.activity);
        dialog.setCancelable(false);
        dialog.setMessage(handler.activity.getString(R.string.please_wait));
        dialog.show();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // Handler() attaches to the calling thread's Looper, so this must run on a thread that has
        // one, normally the main thread; processItem runs there 2500 ms later.
        new Handler().postDelayed(() -> handler.processItem(dialog, user), 2500L);
    }
}
