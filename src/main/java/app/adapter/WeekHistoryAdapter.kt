/*
 * Lists schedule items as day rows with start and end addresses and times, and reports row taps to
 * the caller's OnItemClickListener. Each bind formats the item's date with its weekday through
 * AppUtils, fills both locations, then attaches a HistoryItemClickListener. That listener reaches
 * itemClickListener through the holder's adapter property.
 */
package app.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.data.model.response.ScheduleItem
import app.databinding.ViewIds
import app.util.AppUtils
import com.alnomex.vn.parent.customview.CustomTextViewFonts
import nhg.loyaltycard.R
import java.util.ArrayList

class WeekHistoryAdapter(
    val context: Context,
    val historyArr: ArrayList<ScheduleItem>,
    val itemClickListener: OnItemClickListener
) : RecyclerView.Adapter<WeekHistoryAdapter.WeekHistoryViewHolder>() {

    override fun getItemCount(): Int {
        return historyArr.size
    }

    override fun onBindViewHolder(holder: WeekHistoryAdapter.WeekHistoryViewHolder, position: Int) {
        val item = historyArr[position]
        // The date goes to AppUtils.formatDateWithWeekday as its string form, so that helper
        // decides what text reaches the day label.
        val formattedDate = AppUtils.formatDateWithWeekday(item.date.toString())
        val tvDay = holder.itemView.findViewById<CustomTextViewFonts>(ViewIds.tvDay)
        tvDay.text = formattedDate

        val locationEnd = item.locationEnd
        // A missing end location, GPS entry or address each falls back to an empty label through
        // the safe-call chain.
        val locationEndText = locationEnd?.locationGps?.address ?: ""
        val endTime = locationEnd?.time ?: ""
        val tvLocationSecond = holder.itemView.findViewById<CustomTextViewFonts>(ViewIds.tvLocationSecond)
        tvLocationSecond.text = locationEndText
        val tvEndTime = holder.itemView.findViewById<CustomTextViewFonts>(ViewIds.tvEndTime)
        tvEndTime.text = endTime


        val locationStart = item.locationStart
        // The start location uses the same empty-string fallbacks as the end location above.
        val locationStartText = locationStart?.locationGps?.address ?: ""
        val startTime = locationStart?.time ?: ""
        val tvLocationFirst = holder.itemView.findViewById<CustomTextViewFonts>(ViewIds.tvLocationFirst)
        tvLocationFirst.text = locationStartText
        val tvStartTime = holder.itemView.findViewById<CustomTextViewFonts>(ViewIds.tvStartTime)
        tvStartTime.text = startTime

        // The position is captured here at bind time and passed on unchanged when the row is
        // tapped.
        holder.itemView.setOnClickListener(
            HistoryItemClickListener(
                holder, position
            )
        )
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WeekHistoryAdapter.WeekHistoryViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_week_history, parent, false)
        return WeekHistoryViewHolder(view)
    }

    inner class WeekHistoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        // Outer adapter, used by the click listener
        val adapter: WeekHistoryAdapter
            get() = this@WeekHistoryAdapter
    }
}
