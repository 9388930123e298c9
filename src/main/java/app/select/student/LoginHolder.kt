/*
 * Wraps a mutable list of login responses, with a nullable shared instance slot.
 */
package app.select.student

import com.alnomex.vn.parent.data.model.mergeapi.LoginResponse

class LoginHolder(flag: Int, login: ArrayList<LoginResponse>) {

    var logins: ArrayList<LoginResponse> = login
    companion object {
        var instance : LoginHolder? = null
    }
}
