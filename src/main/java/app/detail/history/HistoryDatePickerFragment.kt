/*
 * Shows a date-range calendar as a fragment and hands a chosen range back through the
 * DateRangeListener given to the constructor. bindViews clears the calendar's selection, attaches
 * DateRangeCallback with this fragment, and routes the done, cancel, back and month buttons to
 * onClick. Done reports startDate and endDate to the listener and pops the back stack only when
 * both are set; back and cancel pop without reporting. A per-id view cache backs findCachedView
 * and is emptied in onDestroyView.
 */
package app.detail.history

import app.ui.base.BaseFragment
import android.view.View
import android.widget.ImageView
import com.archit.calendardaterangepicker.customviews.DateRangeCalendarView
import com.alnomex.vn.parent.customview.CustomTextViewFonts
import nhg.loyaltycard.R
import java.util.Calendar
import java.util.Date

class HistoryDatePickerFragment(private val listener: DateRangeListener) : BaseFragment(), View.OnClickListener {

    /**
     * Range passed to the listener on Done; both this and endDate must be non-null for Done to do
     * anything.
     */
    var startDate: Date? = null
    var endDate: Date? = null

    private var viewCache: HashMap<Int, View>? = null

    override fun getLayoutId() = R.layout.fragment_history_datepicker
    override fun initViews() {
    }

    override fun initData() {
    }

    override fun bindViews(view: View) {
        // Clears any selection left on the calendar before the range callback is attached.
        requireView().findViewById<DateRangeCalendarView>(R.id.calendarView).resetAllSelectedViews()
        requireView().findViewById<DateRangeCalendarView>(R.id.calendarView).setCalendarListener(DateRangeCallback(this))

        requireView().findViewById<CustomTextViewFonts>(R.id.btnDoneDatePicker).setOnClickListener(this)
        requireView().findViewById<CustomTextViewFonts>(R.id.btnCancelDatePicker).setOnClickListener(this)

        requireView().findViewById<CustomTextViewFonts>(R.id.previousMonth).setOnClickListener(this)
        requireView().findViewById<CustomTextViewFonts>(R.id.currentMonth).setOnClickListener(this)

        requireView().findViewById<ImageView>(R.id.btnBack).setOnClickListener(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops views of the destroyed hierarchy so findCachedView looks them up again in the next
        // view.
        viewCache?.clear()
    }

    /**
     * Looks a view up once under the fragment's view and caches it by id until the view is
     * destroyed. Null before the view exists or for an id it does not hold.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T : View> findCachedView(id: Int): T? {
        val cache = viewCache ?: HashMap<Int, View>().also { viewCache = it }
        cache[id]?.let { return it as T }
        // A missing id is not cached, so a later call looks again.
        val found = view?.findViewById<View>(id) ?: return null
        cache[id] = found
        return found as T
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btnDoneDatePicker -> {
                // With either date missing, Done does nothing and the picker stays open.
                if (startDate != null && endDate != null) {
                    listener.onRangeSelected(startDate!!, endDate!!)
                    popBackStack()
                }
            }

            R.id.currentMonth -> {
                requireView().findViewById<DateRangeCalendarView>(R.id.calendarView).setCurrentMonth(
                    Calendar.getInstance()
                )
            }

            R.id.previousMonth -> {
                // Passes today, which setPreviousMonth clones and moves back one month, so in
                // January the calendar shows December of the previous year.
                requireView().findViewById<DateRangeCalendarView>(R.id.calendarView).setPreviousMonth(
                    Calendar.getInstance()
                )
            }
            R.id.btnBack -> {
                popBackStack()
            }
            R.id.btnCancelDatePicker -> {
                popBackStack()
            }
        }
    }

    /**
     * Implemented by the caller to receive the chosen range before the picker pops itself.
     */
    interface DateRangeListener {
        fun onRangeSelected(startDate: Date, endDate: Date)
    }
}

/**
 * Shows the month before the given one.
 */
private fun DateRangeCalendarView.setPreviousMonth(month: Calendar) =
    setCurrentMonth((month.clone() as Calendar).apply { add(Calendar.MONTH, -1) })
