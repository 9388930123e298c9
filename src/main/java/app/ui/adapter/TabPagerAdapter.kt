/*
 * Supplies the fragments for a tabbed pager with five tabs when withHome is true and four when it
 * is false. getTabs fixes the tab order and count. getItem maps a position to a Tab and returns
 * one fragment cached per tab in the nullable fields, creating it on first request. Because
 * getItemPosition returns POSITION_NONE, the pager treats every page as changed on
 * notifyDataSetChanged and asks for the pages again.
 */
package app.ui.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import app.checkin.studentlist.HomeFragment
import app.checkin.studentlist.HomeScanFragment
import app.checkin.studentlist.NotificationScanFragment
import app.checkin.studentlist.TeacherFragment
import app.checkin.studentlist.UserScanFragment

/**
 * withHome decides whether HOME takes position 0. Without it every tab shifts down by one, so
 * position 0 is TEACHER and position 2 is NOTIFY.
 */
class TabPagerAdapter(
    fm: FragmentManager,
    val withHome: Boolean
) :
    FragmentStatePagerAdapter(fm) {

    override fun getCount(): Int {
        return getTabs().size
    }

    override fun getItem(position: Int): Fragment {
        // getTabs builds a new array on each call, and a position outside its size throws.
        val tab = getTabs()[position]
        when (tab) {
            Tab.HOME -> {
                if (null == homeFragment) {
                    homeFragment = HomeScanFragment()
                }

                return homeFragment!!
            }

            Tab.TEACHER -> {
                if (null == teacherFragment) {
                    teacherFragment = TeacherFragment()
                }

                return teacherFragment!!
            }

            Tab.SCHEDULE -> {
                if (null == scheduleFragment) {
                    scheduleFragment = HomeFragment()
                }

                return scheduleFragment!!
            }

            Tab.NOTIFY -> {
                if (null == notifyFragment) {
                    notifyFragment = NotificationScanFragment()
                }

                return notifyFragment!!
            }

            Tab.ACCOUNT -> {
                if (accountFragment == null) {
                    accountFragment = UserScanFragment()
                }

                return accountFragment!!
            }

            else -> return HomeScanFragment()
        }
    }

    /**
     * These fields keep one instance per tab for the adapter's lifetime, so repeated requests for
     * the same tab return the same fragment object.
     */
    var homeFragment: HomeScanFragment? = null
    var teacherFragment: TeacherFragment? = null
    var scheduleFragment: HomeFragment? = null
    var notifyFragment: NotificationScanFragment? = null
    var accountFragment: UserScanFragment? = null

    fun getTabs(): Array<Tab> = if (withHome) {
        arrayOf(Tab.HOME, Tab.TEACHER, Tab.SCHEDULE, Tab.NOTIFY, Tab.ACCOUNT)
    } else {
        arrayOf(Tab.TEACHER, Tab.SCHEDULE, Tab.NOTIFY, Tab.ACCOUNT)
    }

    override fun getItemPosition(obj: Any): Int {
        return POSITION_NONE
    }

    /**
     * The order declared here does not set the tab order; getTabs does.
     */
    enum class Tab {
        HOME, TEACHER, SCHEDULE, NOTIFY, ACCOUNT
    }
}
