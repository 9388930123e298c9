/*
 * RecyclerView adapter over a caller-owned list of User rows for the training list.
 * onBindViewHolder fills a ViewHolderCareerTrain from one User and maps its train_status, through
 * statusIcon, to the progress bar, percentage text and icon. Both click handlers forward to the
 * listener, so the listener must be set before a row is tapped. The list is kept by reference, so
 * its owner changes items directly and then calls the notify methods.
 */
package app.module.core.collector.adapter;

import app.data.model.User;
import app.prefs.ServerConfig;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.alnomex.vn.collector.adapters.ViewHolderCareerTrain;

import java.util.List;

import nhg.loyaltycard.R;

/**
 * Rows of the training list: avatar, name, uid and the training state (an icon per status, the
 * progress while uploading or training). A tap on a row goes to the listener after the wait
 * dialog; a tap on the state asks for the details. Ids are the users' ids.
 */
public class TrainListAdapter extends RecyclerView.Adapter<ViewHolderCareerTrain> {
    public Context context;
    public List<User> items;
    /**
     * The click lambdas read this field when the tap happens, not at bind time, so a listener set
     * after binding still takes effect.
     */
    public TrainItemListener listener;

    public TrainListAdapter(Context context, List<User> items) {
        this.context = context;
        // The caller's list is stored, not copied, so later changes to it show here after a notify
        // call.
        this.items = items;
    }

    public interface TrainItemListener {
        void onCollectorClick(ProgressDialog loadingDialog, User user);

        void onCollectorDialogClick(User user);
    }

    @Override
    public ViewHolderCareerTrain onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_list_train, parent, false);
        return new ViewHolderCareerTrain(view);
    }

    @Override
    public void onBindViewHolder(ViewHolderCareerTrain holder, int position) {
        User user = items.get(position);
        Glide.with(context).load(ServerConfig.serverUrl + user.avatar).into(holder.imageViewAvatar);
        holder.textViewCareerName.setText(user.firstName + " " + user.lastName);
        holder.textViewCareerId.setText(user.uid);

        // Switching on a null String throws, so a missing status becomes "" and falls to the
        // default: no icon, no bar and no percentage.
        String status = user.trainStatus == null ? "" : user.trainStatus;
        boolean uploading = status.equals("UPLOADING");
        holder.progressState.setVisibility(uploading ? View.VISIBLE : View.GONE);
        holder.progressState.setProgress(user.progress);
        // For example, TRAINING at 40 shows "40%" and the training icon but no bar, while
        // UPLOADING at 40 shows the bar and "40%" with no icon.
        holder.textViewPercentage.setVisibility(uploading || status.equals("TRAINING") ? View.VISIBLE : View.GONE);
        holder.textViewPercentage.setText(user.progress + "%");
        int icon = statusIcon(status);
        // Views are recycled, so visibility is set both ways on every bind; otherwise a row could
        // keep the icon of the user it showed before.
        holder.imageViewDone.setVisibility(icon != 0 ? View.VISIBLE : View.GONE);
        if (icon != 0) {
            holder.imageViewDone.setImageResource(icon);
        }

        holder.itemView.setOnClickListener(v -> ViewHolderCareerTrain.showProgressThenRun(listener, user, v));
        holder.layoutStatus.setOnClickListener(v -> listener.onCollectorDialogClick(user));
    }

    /**
     * The status icon, as on the parent's profile; 0 for UPLOADING (shown by its progress) and
     * unknown states.
     */
    public static int statusIcon(String status) {
        switch (status) {
            case "UPLOADED":
                return R.drawable.ic_uploaded;
            case "WAITUPLOAD":
                return R.drawable.ic_wait_upload;
            case "FAILUPLOAD":
                return R.drawable.ic_upload_failed;
            case "NOTTRAIN":
                return R.drawable.ic_not_train;
            case "TRAINING":
                return R.drawable.ic_training;
            case "RETRAIN":
                return R.drawable.ic_retrain;
            case "TRAINED":
                return R.drawable.ic_trained;
            case "FAILTRAINING":
                return R.drawable.ic_train_failed;
            default:
                return 0;
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be built before any page has loaded.
        return items == null ? 0 : items.size();
    }

    @Override
    public long getItemId(int position) {
        return items.get(position).id;
    }
}
