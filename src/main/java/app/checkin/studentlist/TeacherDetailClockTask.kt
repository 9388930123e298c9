/*
 * Each tick captures the current moment as a 12-hour time and a date, then posts both to
 * TeacherDetailFragment's handler, which writes them into the clock views if the fragment's view
 * still exists.
 */
package app.checkin.studentlist

import app.databinding.ViewIds
import com.alnomex.vn.aicheckin.customview.CustomTextView
import com.alnomex.vn.parent.customview.CustomTextViewFonts
import java.util.Date
import java.util.TimerTask
import app.prefs.Prefs

class TeacherDetailClockTask(private val fragment: TeacherDetailFragment) : TimerTask() {
    override fun run() {
        val now = Date()
        val time = Prefs.formatTime12(now)
        val date = Prefs.formatDate(now)
        fragment.handler.post {
            fragment.view?.findViewById<CustomTextViewFonts>(ViewIds.txtTime)?.text = time
            fragment.view?.findViewById<CustomTextView>(ViewIds.txtDate)?.text = date
        }
    }
}
