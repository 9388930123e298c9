/*
 * Screen that loads the policy page from the configured host into a WebView, with JavaScript off
 * and text scaled down. Its back button hands control to the activity's back handling.
 */
package app.login

import android.view.View
import android.webkit.WebView
import android.widget.RelativeLayout
import app.databinding.ViewIds
import app.prefs.ServerConfig
import app.ui.base.BaseFragment
import nhg.loyaltycard.R
import java.util.Date

class FaqFragment : BaseFragment() {
    override fun getLayoutId(): Int {
        return R.layout.fragment_faq
    }

    override fun bindViews(view: View) {
        val settings = view.findViewById<WebView>(ViewIds.wvFAQ)!!.settings
        settings.loadsImagesAutomatically = true
        settings.javaScriptEnabled = false
        // textZoom is a percentage, so 65 draws text at 65% of normal size.
        settings.textZoom = 65
        // The current millisecond timestamp in the t query value gives each load a distinct URL,
        // so a cached copy is not reused.
        view.findViewById<WebView>(ViewIds.wvFAQ)!!.loadUrl(
            StringBuilder(ServerConfig.policyHost + "/Policy.html?t=")
                .append(Date().time)
                .toString()
        )
        view.findViewById<RelativeLayout>(ViewIds.btnBack).setOnClickListener {
            activity?.onBackPressed()
        }
    }

    override fun onDestroyHook() {
    }

    override fun initViews() {
    }

    override fun initData() {
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
