package app.util

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.ConnectivityManager
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ProgressBar
import app.data.model.response.NameLogo
import app.json.JsonHelper
import app.prefs.Prefs
import app.select.student.LoginHolder
import app.select.student.StudentLoginCache
import com.alnomex.vn.parent.data.model.mergeapi.LoginResponse
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date

object AppUtils {
    /**
     * Extras of the push notification that opened the app for a parent (user_type "1"). The
     * teacher's counterpart is Prefs.teacherLastBundle.
     */
    var lastBundle: Bundle? = null

    /**
     * Data of a received parent notification; read by its "notification_id". The teacher's
     * counterpart is Prefs.teacherNotificationData.
     */
    var notificationData: JSONObject? = null

    /** The "message" extra of the opening notification. */
    var pushMessage: String? = null

    /** The "notification_id" extra of the opening notification. */
    var pushNotificationId: String? = null

    /** The image URLs of the "url" extra of the opening notification. */
    var pushImageUrls: ArrayList<String>? = null

    /**
     * Server paths are appended to ApiConfig.baseUrl. A value that is already a URL (a cached
     * APP_LOGO, or a path the caller prefixed itself) is returned as it is.
     */
    fun buildImageUrl(path: String?): String {
        if (path != null && path.startsWith("http")) return path
        return ApiConfig.baseUrl + path
    }

    /** The device id sent to the server: the Android ID. */
    fun getDeviceId(context: Context): String {
        return Prefs.getAndroidId(context)
    }

    /**
     * The parent login of the given student: from the logins cached at login under LIST_STUDENT
     * (or the loaded StudentLoginCache). Null when none matches.
     */
    @JvmStatic
    fun findStudentResponse(context: Context?, studentId: Int): LoginResponse? {
        val cache = StudentLoginCache.instance ?: run {
            val json = Prefs.getPref(context, "LIST_STUDENT", "") as String?
            if (json.isNullOrEmpty()) null else JsonHelper.fromJson(json, StudentLoginCache::class.java)
        }
        return cache?.logins?.firstOrNull { it.user?.studentProfile?.id == studentId }
    }

    /**
     * The teacher login with the given teacher profile id: from all logins cached at login under
     * RESPONSE (or the loaded LoginHolder). Null when none matches.
     */
    @JvmStatic
    fun findTeacherResponse(context: Context?, teacherId: Int): LoginResponse? {
        val holder = LoginHolder.instance ?: run {
            val json = Prefs.getPref(context, "RESPONSE", "") as String?
            if (json.isNullOrEmpty()) null else JsonHelper.fromJson(json, LoginHolder::class.java)
        }
        return holder?.logins?.firstOrNull { it.user?.teacherProfile?.id == teacherId }
    }

    @SuppressLint("SimpleDateFormat")
    fun formatTimestamp(millis: Long, pattern: String): String {
        return SimpleDateFormat(pattern).format(Date(millis))
    }

    @SuppressLint("SimpleDateFormat")
    fun formatDate(date: Date, pattern: String): String {
        return SimpleDateFormat(pattern).format(date)
    }

    /**
     * "yyyy-MM-dd" to the weekday and the date in the default (Vietnamese) locale, e.g.
     * "Thứ Hai, 04/03/2024". Empty text when the input does not parse.
     */
    @SuppressLint("SimpleDateFormat")
    fun formatDateWithWeekday(inputDate: String): String {
        return try {
            SimpleDateFormat("EEEE, dd/MM/yyyy").format(SimpleDateFormat("yyyy-MM-dd").parse(inputDate)!!)
        } catch (e: Exception) {
            ""
        }
    }

    /**
     * "yyyy-MM-dd" (anything after the date, such as an ISO time, is ignored) to "dd/MM/yyyy".
     * Empty text when the input does not parse.
     */
    @SuppressLint("SimpleDateFormat")
    fun convertIsoToDisplayDate(isoDate: String): String {
        return try {
            SimpleDateFormat("dd/MM/yyyy").format(SimpleDateFormat("yyyy-MM-dd").parse(isoDate)!!)
        } catch (e: Exception) {
            ""
        }
    }

    /**
     * A notification time "HH:mm:ss" to "HH:mm". Empty text when the input does not parse.
     */
    @SuppressLint("SimpleDateFormat")
    fun formatTime(time: String): String {
        return try {
            SimpleDateFormat("HH:mm").format(SimpleDateFormat("HH:mm:ss").parse(time)!!)
        } catch (e: Exception) {
            ""
        }
    }

    /**
     * A borderless spinner that the back key cannot cancel. The caller shows and dismisses it.
     */
    fun createLoadingDialog(activity: Activity): Dialog {
        val dialog = Dialog(activity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(ProgressBar(activity))
        dialog.setCancelable(false)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return dialog
    }

    /** True while the soft keyboard is taking input. */
    fun isKeyboardAccepting(context: Context): Boolean {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        return imm.isAcceptingText
    }

    /** Hides the soft keyboard from the focused view, or from the window when none has focus. */
    fun hideKeyboard(activity: Activity) {
        val view = activity.currentFocus ?: View(activity)
        hideKeyboardFromView(activity, view)
    }

    fun hideKeyboardFromView(activity: Activity, view: View?) {
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view?.windowToken, 0)
    }

    /** Focuses the view and opens the soft keyboard for it. */
    fun showKeyboard(activity: Activity, view: View?) {
        view?.requestFocus()
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }

    /** True when the field holds nothing but blanks. */
    fun isEditTextBlank(editText: EditText): Boolean {
        return editText.text.toString().trim().isEmpty()
    }

    /**
     * Stores the school logo's URL under APP_LOGO, where the screens read it back. A null or
     * empty logo keeps the stored one.
     */
    fun saveAppLogo(context: Context, logo: NameLogo?) {
        val path = logo?.logo
        if (!path.isNullOrEmpty()) {
            Prefs.putPref(context, "APP_LOGO", buildImageUrl(path))
        }
    }

    fun isNetworkAvailable(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return manager.activeNetworkInfo?.isConnected == true
    }
}
