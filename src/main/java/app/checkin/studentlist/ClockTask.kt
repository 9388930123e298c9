/*
 * Each tick runs on the Timer's thread, builds the time and date strings there, then posts only
 * the view updates to the fragment's handler.
 */
package app.checkin.studentlist

import app.databinding.ViewIds
import app.prefs.Prefs
import com.alnomex.vn.aicheckin.customview.CustomTextView
import com.alnomex.vn.parent.customview.CustomTextViewFonts
import java.util.Date
import java.util.TimerTask

class ClockTask(private val fragment: HomeScanFragment) : TimerTask() {
    override fun run() {
        // One Date feeds both strings, so time and date always come from the same instant.
        val now = Date()
        val time = Prefs.formatTime12(now)
        val date = Prefs.formatDate(now)
        fragment.handler.post {
            // The view may already be gone when the tick arrives
            fragment.view?.findViewById<CustomTextViewFonts>(ViewIds.txtTime)?.text = time
            fragment.view?.findViewById<CustomTextView>(ViewIds.txtDate)?.text = date
        }
    }
}
