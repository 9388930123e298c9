/*
 * Shows notifications about students as rows: the time, GPS address, student name, class name,
 * message text, an image loaded with Glide and an unread marker. The context, list and selection
 * listener are given to the constructor. onBindViewHolder looks up each view by id and fills it
 * from the NotificationDetail at that position. It also sets the row's click listener, which
 * reports the position and item to NotificationSelectListener. The holder keeps no view
 * references, so every bind repeats the findViewById lookups.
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
import app.text.TextHelper
import app.ui.adapter.NotificationAdapter.NotificationSelectListener
import app.util.AppUtils
import com.bumptech.glide.Glide
import com.alnomex.vn.parent.customview.CustomTextViewFonts
import com.makeramen.roundedimageview.RoundedImageView
import nhg.loyaltycard.R

class ClassNotificationAdapter : RecyclerView.Adapter<ClassNotificationAdapter.NotificationViewHolder> {
    var context: Context
    var notifications: ArrayList<NotificationDetail>
    var listener: NotificationSelectListener? = null

    constructor(
        context: Context,
        notifications: ArrayList<NotificationDetail>,
        selectListener: NotificationSelectListener?
    ) {
        this.context = context
        this.notifications = notifications
        this.listener = selectListener
    }

    override fun getItemCount(): Int {
        return notifications.size
    }

    override fun onBindViewHolder(holder: NotificationViewHolder, position: Int) {
        val item = notifications[position]
        val tvTime = holder.itemView.findViewById<TextView>(ViewIds.tvTime)
        val time = item.time
        // A null time clears the text so a recycled row does not keep the previous entry's time.
        if (time != null) {
            tvTime.setText(AppUtils.formatTime(time))
        } else {
            tvTime.text = ""
        }

        val address = item.locationGps?.address
        // A null location, null address and empty address all end as empty text, which clears the
        // value left from a recycled row.
        holder.itemView.findViewById<TextView>(ViewIds.tvAddress).text =
            if (address != null && address != "") address.toString() else ""

        val tvName = holder.itemView.findViewById<CustomTextViewFonts>(ViewIds.tvName)
        // The first name and a space form the prefix, and the last name is passed to
        // TextHelper.setFontText separately.
        TextHelper.setFontText(
            StringBuilder().append(item.student?.firstName).append(" "),
            item.student?.lastName,
            tvName
        )

        holder.itemView.findViewById<TextView>(ViewIds.tvClassName).text =
            item.student?.schoolClassName

        holder.itemView.findViewById<TextView>(ViewIds.tvTitleConfirm).text =
            item.message.toString()

        var imgUrl = item.image

        // Only a non-empty image value is expanded into a full URL through AppUtils.buildImageUrl.
        // A null or empty value is passed to Glide unchanged.
        if (imgUrl != null && imgUrl != "") {
            imgUrl = AppUtils.buildImageUrl(imgUrl)
        }

        // Glide is tied to the context given to the constructor, not to the row's own view
        // context.
        Glide.with(context).load(imgUrl)
            .into(holder.itemView.findViewById<RoundedImageView>(ViewIds.imgImage))

        val viewCheckView = holder.itemView.findViewById<TextView>(ViewIds.viewCheckview)

        // The marker shows only when markAsRead is explicitly false, so null and true both hide
        // it. INVISIBLE keeps the marker's space, so the row layout does not shift between read
        // and unread items.
        if (item.markAsRead == false) {
            viewCheckView.visibility = View.VISIBLE
        } else {
            viewCheckView.visibility = View.INVISIBLE
        }

        // The lambda captures the position and item from this bind and is replaced on each bind.
        // It therefore matches the data only until the list changes without a rebind.
        holder.itemView.setOnClickListener {
            listener?.onNotificationSelected(position, item)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NotificationViewHolder {
        val view: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_teacher_manager_detail, parent, false)
        return NotificationViewHolder(view)
    }

    inner class NotificationViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
