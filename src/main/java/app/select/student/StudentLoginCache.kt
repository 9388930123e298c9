/*
 * Saves itself as Gson JSON, with the list nested under a logins field, to the preferences key
 * LIST_STUDENT, then clears the companion instance slot.
 */
package app.select.student

import android.content.Context
import app.prefs.Prefs
import com.alnomex.vn.parent.data.model.mergeapi.LoginResponse
import com.google.gson.Gson

class StudentLoginCache(flag: Int, login: ArrayList<LoginResponse>) {

    var logins: ArrayList<LoginResponse> = login
    companion object {
        var instance : StudentLoginCache? = null
    }

     fun saveLogins(context: Context?) {
        val value = Gson().toJson(this)
        Prefs.putPref(context, "LIST_STUDENT", value)
        instance = null
    }
}
