/*
 * Hosts the login screen: it supplies the layout and ignores notification taps. During view setup
 * it stops the socket service if it is running, then places a LoginFragment into the frLogin
 * container.
 */
package com.alnomex.vn.all.activity

import app.login.LoginFragment
import com.alnomex.vn.all.base.BaseActivity
import com.alnomex.vn.socketio.SocketIOManager
import nhg.loyaltycard.R

class LoginActivity : BaseActivity() {
    override fun getLayoutResId(): Int {
        return R.layout.activity_login
    }

    override fun onNotificationTapped() {
        //no op
    }

    override fun initViews() {
        if (SocketIOManager.isRunning()) {
            stopService(SocketIOManager.createIntent(this))
        }
        val selectFragment = LoginFragment()
        // replace removes any fragment already in frLogin and tags the new one "LoginFragment".
        supportFragmentManager.beginTransaction()
            .replace(R.id.frLogin, selectFragment, "LoginFragment")
            .commit()
    }
}
