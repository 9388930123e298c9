/*
 * Shows check-in results in a RecyclerView, one row per entry of the public careers list by index,
 * each bound to name, id, time, a server image and a status-driven look. addNewCareers appends
 * results not already shown within a preference-set time window and reports whether nothing was
 * added; nothing here calls a notify method, so the caller must notify the view afterwards.
 */
package app.ui.checkin;

import app.prefs.Prefs;
import app.prefs.ServerConfig;
import app.ui.LayoutIds;

import com.bumptech.glide.Glide;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.alnomex.vn.rtspserversdk.adapters.ViewHolderResultCheckin;
import com.alnomex.vn.rtspserversdk.entities.CareerInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CareerAdapter extends RecyclerView.Adapter<ViewHolderResultCheckin> {
    public List<CareerInfo> careers = new ArrayList();
    public Context context;

    public CareerAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return careers.size();
    }

    @Override
    public void onBindViewHolder(ViewHolderResultCheckin holder, int position) {
        CareerInfo careerInfo = careers.get(position);
        // Rows are recycled, so the maybe label is reset to hidden and only status ordinal 2 shows
        // it again.
        if (holder.textViewMaybe != null) {
            holder.textViewMaybe.setVisibility(View.INVISIBLE);
        }
        // A name of unknown in any letter case shows fixed Vietnamese placeholder text and a blank
        // id.
        if (careerInfo.getName().toLowerCase().equals("unknown")) {
            holder.textViewName.setText("Không thể nhận diện");
            holder.textViewId.setText("");
        } else {
            holder.textViewName.setText(careerInfo.getName());
            holder.textViewId.setText(careerInfo.getId());
        }

        holder.textViewTime.setText(careerInfo.getTime());
        // serverUrl and the image path are joined with no separator, so one of them must carry the
        // slash.
        Glide.with(holder.itemView.getContext())
                .load(ServerConfig.serverUrl + careerInfo.getImagePath())
                .into(holder.imageViewAvatar);

        // Cases follow enum ordinal: 0 enabled, 1 disabled, 2 selected, disabled and labelled; any
        // other ordinal keeps the recycled row's previous state.
        switch (careerInfo.getStatus().ordinal()) {
            case 1:
                holder.layoutMainStatus.setSelected(false);
                holder.layoutMainStatus.setEnabled(false);
                holder.imageViewStatus.setSelected(false);
                holder.imageViewStatus.setEnabled(false);
                break;
            case 0:
                holder.layoutMainStatus.setSelected(false);
                holder.layoutMainStatus.setEnabled(true);
                holder.imageViewStatus.setSelected(false);
                holder.imageViewStatus.setEnabled(true);
                break;
            case 2:
                if (holder.textViewMaybe != null) {
                    holder.textViewMaybe.setVisibility(View.VISIBLE);
                }
                holder.layoutMainStatus.setSelected(true);
                holder.layoutMainStatus.setEnabled(false);
                holder.imageViewStatus.setSelected(true);
                holder.imageViewStatus.setEnabled(false);
                break;
        }
    }

    @Override
    public ViewHolderResultCheckin onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(LayoutIds.item_result_checkin, parent, false);
        return new ViewHolderResultCheckin(itemView);
    }

    public boolean addNewCareers(ArrayList<CareerInfo> careerInfos) {
        int sizeBegin = careers.size();
        // Window in seconds; the default 0 turns deduplication off, appending every entry.
        int delayTimeInfo = (int) Prefs.getPref(context, "KEY_TIME_DISPLAY", 0); // type: second
        for (CareerInfo careerInfo : careerInfos) {
            boolean isExisted = false;
            // an entry with the same id and status within the display interval counts as already shown
            for (int i = 0; i < careers.size(); i++) {
                CareerInfo info = careers.get(i);

                if (delayTimeInfo != 0 && careerInfo.getId().equals(info.getId()) && careerInfo.getStatus() == info.getStatus()) {
                    // oldTime is the incoming entry and newTime the stored one, so the difference
                    // is incoming minus stored: stored 10:00:00 and incoming 10:00:20 give 20, a
                    // duplicate under a 30-second window.
                    String oldTime = careerInfo.getDate() + careerInfo.getTime();
                    String newTime = info.getDate() + info.getTime();
                    long differenceTimeS = 0;

                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-ddHH:mm:ss");
                    try {
                        Date d1 = sdf.parse(newTime);
                        Date d2 = sdf.parse(oldTime);
                        long diff = d2.getTime() - d1.getTime();
                        differenceTimeS = diff / 1000;
                    } catch (ParseException e) {
                    }
                    // A parse failure leaves 0 and an older incoming entry gives a negative value,
                    // so both count as duplicates.
                    if (differenceTimeS <= delayTimeInfo) {
                        isExisted = true;
                        break;
                    }
                }

            }
            // Appended entries join careers at once, so later entries in this batch are checked
            // against them.
            if (!isExisted) {
                careers.add(careerInfo);
            }
        }
        // True means nothing was appended, as with an empty batch or one made only of duplicates.
        return sizeBegin == careers.size();
    }
}
