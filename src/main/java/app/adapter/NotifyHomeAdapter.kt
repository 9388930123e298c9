/*
 * Fills home-screen notification rows with a time, message, address and image, and passes row taps
 * to the caller's OnItemClickListener. The click listener is set before the item is read. It
 * reaches itemClickListener through the holder's adapter property, using the position given to
 * that bind.
 */
package app.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.data.model.response.NotificationDetail
import app.databinding.ViewIds
import com.bumptech.glide.Glide
import com.alnomex.vn.parent.customview.CustomTextViewFonts
import com.makeramen.roundedimageview.RoundedImageView
import app.util.AppUtils
import nhg.loyaltycard.R
import java.util.ArrayList

class NotifyHomeAdapter(
    val context: Context,
    val notifications: ArrayList<NotificationDetail>,
    val itemClickListener: OnItemClickListener
) : RecyclerView.Adapter<NotifyHomeAdapter.NotifyViewHolder>() {


    override fun getItemCount(): Int {
        return notifications.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NotifyHomeAdapter.NotifyViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_notify_home, parent, false)
        return NotifyViewHolder(view)
    }

    override fun onBindViewHolder(holder: NotifyHomeAdapter.NotifyViewHolder, position: Int) {
        // This is set on each bind, so a recycled view always reports the position it was last
        // bound to.
        holder.itemView.setOnClickListener(NotifyItemClickListener(holder, position))
        val item = notifications[position]

        val tvTimeType1 = holder.itemView.findViewById<CustomTextViewFonts>(ViewIds.tvTimeType1)
        tvTimeType1.text = item.time

        val tvPlaceType1 = holder.itemView.findViewById<CustomTextViewFonts>(ViewIds.tvPlaceType1)
        tvPlaceType1.text = item.message

        val addressType1 = holder.itemView.findViewById<CustomTextViewFonts>(ViewIds.tvAddressType1)
        val address = item.locationGps?.address
        // Only a null address is blanked here; an empty string is shown as it is, which also reads
        // as empty.
        if (address == null) {
            addressType1.text = ""
        } else {
            addressType1.text = address
        }

        val imgNotice2 = holder.itemView.findViewById<RoundedImageView>(ViewIds.imgNotice2)
        var imgSource = item.image
        // A null image path skips AppUtils.buildImageUrl and is handed to Glide as null.
        if (imgSource != null) {
            imgSource = AppUtils.buildImageUrl(imgSource)
        }
        // If the load fails, the no_user drawable is shown in its place.
        Glide.with(context)
            .load(imgSource)
            .error(R.drawable.no_user)
            .into(imgNotice2)

    }

    inner class NotifyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        // Outer adapter, used by the click listener
        val adapter: NotifyHomeAdapter
            get() = this@NotifyHomeAdapter
    }
}
