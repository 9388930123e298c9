/*
 * A notification settings screen whose only behaviour is its back button: bindViews registers the
 * fragment as that button's click listener, and onClick hands a click with the
 * btnBackSettingNotify id to the activity's back handling, closing the screen.
 */
package app.checkin.studentlist

import android.view.View
import android.widget.ImageView
import app.databinding.ViewIds
import app.ui.base.BaseFragment
import nhg.loyaltycard.R

class SettingNotificationFragment : BaseFragment(), View.OnClickListener {
    override fun getLayoutId(): Int {
        return R.layout.fragment_setting_notification
    }

    override fun initViews() {

    }

    override fun initData() {
    }

    override fun bindViews(view: View) {
        requireView().findViewById<ImageView>(ViewIds.btnBackSettingNotify).setOnClickListener(this)
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.btnBackSettingNotify -> activity?.onBackPressed()
        }
    }

    override fun onDestroyHook() {

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


}
