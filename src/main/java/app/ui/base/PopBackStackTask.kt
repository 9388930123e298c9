/*
 * Runnable that pops the BaseActivity's fragment back stack when run.
 */
package app.ui.base

import com.alnomex.vn.all.base.BaseActivity
import androidx.fragment.app.FragmentManager

class PopBackStackTask(val activity: BaseActivity) : Runnable {
    override fun run() {
        val manager: FragmentManager = activity.supportFragmentManager
        // popBackStack only enqueues the pop, so the stack changes after run returns.
        manager.popBackStack()
    }
}
