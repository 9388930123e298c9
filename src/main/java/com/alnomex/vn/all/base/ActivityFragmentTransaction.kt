/*
 * Wraps one fragment add or replace as a Runnable that a caller can post to the UI thread. run
 * starts a transaction on the given manager, may set animations and a back-stack entry, and then
 * commits.
 */
package com.alnomex.vn.all.base

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

class ActivityFragmentTransaction
    (
    private val manager: FragmentManager,
    private val enterAnim: Int,
    private val exitAnim: Int,
    private val popEnterAnim: Int,
    private val popExitAnim: Int,
    private val addToBackStack: Boolean,
    private val fragment: Fragment,
    private val isAdd: Boolean,
    private val containerId: Int
) : Runnable {

    override fun run() {
        try {
            val transaction = manager.beginTransaction()

            // Anim
            if (enterAnim != 0 && exitAnim != 0 && popEnterAnim != 0 && popExitAnim != 0) {
                transaction.setCustomAnimations(enterAnim, exitAnim, popEnterAnim, popExitAnim)
            }

            if (addToBackStack) {
                // The back-stack name and the tag both come from the simple class name, so two
                // instances of one fragment class share them.
                val name = fragment.javaClass.simpleName
                transaction.addToBackStack(name)
            }

            if (isAdd)
                transaction.add(containerId, fragment, fragment.javaClass.simpleName)
            else
                transaction.replace(containerId, fragment, fragment.javaClass.simpleName)

            transaction.commit()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

}
