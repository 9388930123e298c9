/*
 * Receives date picks from the calendar range picker and copies a completed range into the owning
 * fragment. Both dates are shown as day/month/year text and stored on the fragment as Date values.
 * A first single-date tap is ignored.
 */
package app.detail.history

import android.widget.TextView
import com.archit.calendardaterangepicker.customviews.CalendarListener
import app.databinding.ViewIds
import app.util.AppUtils
import java.util.Calendar

class DateRangeCallback(val fragment:HistoryDatePickerFragment) : CalendarListener {

    override fun onFirstDateSelected(startDate: Calendar) {
    }

    override fun onDateRangeSelected(startDate: Calendar, endDate: Calendar) {
        val startFormatted = AppUtils.formatTimestamp(startDate.time.time, "dd/MM/yyyy")
        val endFormatted = AppUtils.formatTimestamp(endDate.time.time, "dd/MM/yyyy")

        // Gán text lên TextView
        fragment.findCachedView<TextView>(ViewIds.tvStartDate)?.text = startFormatted
        fragment.findCachedView<TextView>(ViewIds.tvEndDate)?.text = endFormatted

        // Lưu lại Date vào biến instance
        fragment.startDate = startDate.time
        fragment.endDate = endDate.time
    }
}
