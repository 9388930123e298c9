/*
 * On every timer tick, formats the current time and date on the timer's thread, then posts them
 * through the fragment's handler, which sets both text views only while the fragment still has a
 * view.
 */
package app.checkin.studentlist

import app.databinding.ViewIds
import app.prefs.Prefs
import com.alnomex.vn.aicheckin.customview.CustomTextView
import com.alnomex.vn.parent.customview.CustomTextViewFonts
import java.util.Date
import java.util.TimerTask

class HomeClockTask(private val homeFragment: HomeFragment) : TimerTask() {
    override fun run() {
        val now = Date()
        val time = Prefs.formatTime12(now)
        val date = Prefs.formatDate(now)
        homeFragment.handler.post {
            homeFragment.view?.findViewById<CustomTextViewFonts>(ViewIds.txtTime)?.text = time
            homeFragment.view?.findViewById<CustomTextView>(ViewIds.txtDate)?.text = date
        }
    }
}
