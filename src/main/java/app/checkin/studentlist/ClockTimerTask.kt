/*
 * Formats the current time and date on the timer thread, then posts them through the fragment's
 * handler so the text views change on its thread; with no fragment view, nothing is set.
 */
package app.checkin.studentlist

import app.databinding.ViewIds
import app.prefs.Prefs
import com.alnomex.vn.aicheckin.customview.CustomTextView
import com.alnomex.vn.parent.customview.CustomTextViewFonts
import java.util.Date
import java.util.TimerTask

class ClockTimerTask(private val fragment: TeacherFragment) : TimerTask() {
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
