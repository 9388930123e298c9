/*
 * Binds NotificationDetail records to item_teacher_manager_detail rows that show the time,
 * address, student name and class, message, an image loaded with Glide and an unread marker.
 * Missing fields fall back to empty text, so a recycled row never keeps stale values. A row tap
 * goes to NotificationItemClickListener, which reports the position and record to the optional
 * listener.
 */
package app.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.data.model.response.NotificationDetail
import app.databinding.ViewIds
import app.util.AppUtils
import com.bumptech.glide.Glide
import com.alnomex.vn.parent.customview.CustomTextViewFonts
import com.makeramen.roundedimageview.RoundedImageView
import nhg.loyaltycard.R
import java.util.ArrayList

class NotificationAdapter(
    private val context: Context,
    val notifications: ArrayList<NotificationDetail>,
    val listener: NotificationSelectListener?
) :
    RecyclerView.Adapter<NotificationAdapter.NotificationViewHolder>() {

    interface NotificationSelectListener {
        fun onNotificationSelected(position: Int, notification: NotificationDetail);
    }

    override fun getItemCount(): Int {
        return notifications.size
    }

    override fun onBindViewHolder(holder: NotificationViewHolder, position: Int) {
        val notification = notifications[position]
        // A null date shows an empty time instead of calling AppUtils.formatTime.
        val date = notification.date
        (holder.itemView.findViewById(ViewIds.tvTime) as CustomTextViewFonts).text = if(date != null) {
            AppUtils.formatTime(date)
        } else {
            ""
        }
        val locationGps = notification.locationGps
        // A null address and an empty address both give an empty label.
        if (locationGps?.address != null && locationGps.address != "") {
            (holder.itemView.findViewById(ViewIds.tvAddress) as CustomTextViewFonts).text= locationGps.address.toString()
        } else {
            (holder.itemView.findViewById(ViewIds.tvAddress) as CustomTextViewFonts).text=""
        }
        val student = notification.student;
        val firstName = student?.firstName ?: "";
        // With no student both name parts default to empty, so the name label holds a single
        // space.
        val lastName = student?.lastName ?: ""
        (holder.itemView.findViewById(ViewIds.tvName) as CustomTextViewFonts).text = firstName + " " + lastName;
        val className = student?.schoolClassName ?: ""
        (holder.itemView.findViewById(ViewIds.tvClassName) as CustomTextViewFonts).text = className;
        (holder.itemView.findViewById(ViewIds.tvTitleConfirm) as CustomTextViewFonts).text = notification.message.toString()

        val image = notification.image;

        var imageUrl:String? = image;
        // Only a non-empty path goes through AppUtils.buildImageUrl; a null or empty value is
        // passed to Glide unchanged.
        if(image != null && image != "") {
            imageUrl = AppUtils.buildImageUrl(image)
        }

        // Loading into the row's image view replaces any request a recycled holder still had on
        // it. Only markAsRead == true hides the unread marker, and INVISIBLE keeps its space in
        // the layout.
        Glide.with(context)
            .load(imageUrl)
            .into((holder.itemView.findViewById(ViewIds.imgImage) as RoundedImageView))
        ( holder.itemView.findViewById(ViewIds.viewCheckview) as TextView).visibility = if(notification.markAsRead == true) View.INVISIBLE else View.VISIBLE

        holder.itemView.setOnClickListener(NotificationItemClickListener(holder, position, notification));
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NotificationViewHolder {
        val itemView =
            LayoutInflater.from(context).inflate(R.layout.item_teacher_manager_detail, parent, false)
        return NotificationViewHolder(itemView)
    }

    inner class NotificationViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val adapter: NotificationAdapter
            get() = this@NotificationAdapter
    }

    /**
     * Returning the position makes every row its own view type, so RecyclerView reuses a holder
     * only for the same position. onCreateViewHolder ignores the type and inflates the same layout
     * every time.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }
}
