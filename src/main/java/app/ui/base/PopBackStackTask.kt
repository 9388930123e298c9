package app.ui.base

import com.alnomex.vn.all.base.BaseActivity
import f.m.d.o_2

/**
 * Posted by BaseFragment.popBackStack, and runs on the activity passed in.
 */
class PopBackStackTask(val activity: BaseActivity) : Runnable {
    override fun run() {
        val manager: o_2 = activity.r()
        manager.z(manager.f_2(null, -1, 0), false)
    }
}
