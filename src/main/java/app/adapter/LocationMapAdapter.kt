/*
 * Shows a list of location items as rows with a name, a formatted time, a fixed kitchen icon and
 * an in/out status style. onBindViewHolder reads the item at each position from locationArr, which
 * the adapter reads but never changes. getItemCount reports the full size, hidden rows included.
 * The status picks the row's styling: 1 gives blue text with an up arrow, 2 gives the
 * floating_button colour with a down arrow, and -1 collapses the row.
 */
package app.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.trip.model.LocationItem
import app.databinding.ViewIds
import com.bumptech.glide.Glide
import com.alnomex.vn.parent.customview.CustomTextViewFonts
import de.hdodenhof.circleimageview.CircleImageView
import nhg.loyaltycard.R
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Locale

class LocationMapAdapter(
    val context: Context,
    val locationArr: ArrayList<LocationItem>
) : RecyclerView.Adapter<LocationMapAdapter.LocationMapViewHolder>() {

    override fun getItemCount(): Int {
        return locationArr.size
    }

    override fun onBindViewHolder(holder: LocationMapViewHolder, position: Int) {
        val item = locationArr[position]
        // A row with status -1 stays in locationArr but is collapsed to zero height in the else
        // branch, so positions still match the list. A visible row gets its height back, since
        // its view may be one that was collapsed.
        if (item.status != -1) {
            holder.itemView.layoutParams = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT)
            // Bind data to views
            holder.itemView.findViewById<CustomTextViewFonts>(ViewIds.tvNameLocation).text = item.name

            //Convert time
            val time = item.time
            // The label is null when the item has no time and empty when parsing fails, so in both
            // cases the time view is blank rather than the bind throwing.
            val outputTime: String? = if (time != null) {
                try {
                    // X reads the trailing Z as UTC, and the hour is shown in the device's zone.
                    // In UTC, a time of 14:30:00.000Z comes out as 02:30 PM.
                    val date = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSX").parse(time)
                    // Locale.US keeps the AM/PM marker in English whatever the device language is.
                    val outputFormat = SimpleDateFormat("hh:mm a", Locale.US)
                    outputFormat.format(date)
                } catch (e: Exception) {
                    e.printStackTrace()
                    ""
                }
            } else {
                null
            }

            holder.itemView.findViewById<CustomTextViewFonts>(ViewIds.tvTimeLocation).text = outputTime
            // The same drawable is both the image and the error fallback, so every visible row
            // shows the kitchen icon.
            Glide.with(context).asDrawable().load(R.drawable.ic_location_kitchen_blue)
                .error(R.drawable.ic_location_kitchen_blue)
                .into(holder.itemView.findViewById<CircleImageView>(ViewIds.icLocationMap))

            // Only statuses 1 and 2 set the status view's colour and arrow; any other visible
            // status leaves them as the layout or an earlier bind of this view left them.
            if (item.status == 1) {
                holder.itemView.findViewById<CustomTextViewFonts>(ViewIds.tvStatusLocation)
                    .setTextColor(context.getColor(R.color.blue))
                val drawableIn = context.getDrawable(R.drawable.ic_arrow_up)
                holder.itemView.findViewById<CustomTextViewFonts>(ViewIds.tvStatusLocation)
                    .setCompoundDrawablesWithIntrinsicBounds(drawableIn, null, null, null)

            } else if (item.status == 2) {
                holder.itemView.findViewById<CustomTextViewFonts>(ViewIds.tvStatusLocation)
                    .setTextColor(context.getColor(R.color.floating_button))
                val drawableOut = context.getDrawable(R.drawable.ic_arrow_down)
                holder.itemView.findViewById<CustomTextViewFonts>(ViewIds.tvStatusLocation)
                    .setCompoundDrawablesWithIntrinsicBounds(drawableOut, null, null, null)
            }
        } else {
            holder.itemView.layoutParams =
                ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, 0)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LocationMapViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself, while passing parent
        // still lets the row's own layout params resolve against it.
        val view = LayoutInflater.from(context).inflate(R.layout.item_location_map, parent, false)
        return LocationMapViewHolder(view)
    }

    inner class LocationMapViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
