/*
 * Binds notification details into list rows showing the message, address, time, image and an
 * unread marker, and reports taps to the caller's OnItemClickListener. Each bind attaches a
 * NotificationClickListener that holds the holder and the bound position. That listener reaches
 * itemClickListener through the holder's adapter property, which returns the enclosing adapter
 * instance.
 */
package app.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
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
    val context: Context,
    val itemNotifiArr: ArrayList<NotificationDetail>,
    val itemClickListener: OnItemClickListener
) : RecyclerView.Adapter<NotificationAdapter.NotificationViewHolder>() {

    override fun getItemCount(): Int {
        return itemNotifiArr.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NotificationViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_notification, parent, false)
        return NotificationViewHolder(view)
    }

    override fun onBindViewHolder(holder: NotificationViewHolder, position: Int) {
        val item = itemNotifiArr[position]

        val tvItemStatus = holder.itemView.findViewById<CustomTextViewFonts>(ViewIds.tvItemStatus)
        tvItemStatus.text = item.message

        val location = item.locationGps?.address
        val tvItemAddress = holder.itemView.findViewById<CustomTextViewFonts>(ViewIds.tvItemAddress)
        // A missing address and an empty one both end up as an empty label.
        if (location == null || location == "") {
            tvItemAddress.text = ""
        } else {
            tvItemAddress.text = location
        }

        // Comparing with true treats a null flag as unread, so the unseen marker is shown for it.
        val markAsRead = item.markAsRead == true
        val viewCheckseen = holder.itemView.findViewById<View>(ViewIds.view_checkseen)
        if (markAsRead) {
            viewCheckseen.visibility = View.INVISIBLE
        } else {
            viewCheckseen.visibility = View.VISIBLE
        }

        val tvItemTime = holder.itemView.findViewById<CustomTextViewFonts>(ViewIds.tvItemTime)
        tvItemTime.text = item.time

        val imgItemImage = holder.itemView.findViewById<RoundedImageView>(ViewIds.imgItemImage)
        var imgSource = item.image
        // Only a non-null image path goes through AppUtils.buildImageUrl; a null one reaches Glide
        // unchanged.
        if (imgSource != null ){
            imgSource = AppUtils.buildImageUrl(imgSource)
        }
        Glide.with(context)
            .load(imgSource)
            .into(imgItemImage)

        // The listener is replaced on every bind, so a recycled view reports the position of the
        // item it was last bound to.
        holder.itemView.setOnClickListener(NotificationClickListener(holder, position))
    }

    inner class NotificationViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        // Outer adapter, used by the click listener
        val adapter: NotificationAdapter
            get() = this@NotificationAdapter
    }

}
