/*
 * Shows four notification switches, three for single kinds of notice plus an "all" switch, and
 * keeps them in step with integer preferences. Each single kind stores its own on or off code, and
 * "all" stores 1 or 0. bindViews first sets the switches from the stored values and only then
 * attaches one NoticeSwitchListener per switch, so none of the initial setChecked calls reach a
 * listener. Each listener writes its switch's code and keeps "all" consistent with the three
 * single switches. Views are found through a per-fragment cache that is emptied when the view is
 * destroyed.
 */
package app.notification.parent

import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import app.databinding.ViewIds
import app.ui.base.BaseFragment
import app.prefs.Prefs
import com.alnomex.vn.parent.MyApplication
import com.suke.widget.SwitchButton
import nhg.loyaltycard.R

/**
 * Both the back button click and the hardware Back key close the fragment through removeSelf.
 */
class NotificationSettingsFragment : BaseFragment(), android.view.View.OnClickListener, View.OnKeyListener {
    override fun getLayoutId(): Int = R.layout.fragment_setting_notification

    override fun initViews() {}

    override fun initData() {}

    override fun bindViews(view: View) {
        val app = MyApplication.instance
        var allOn = false
        // A missing ALL_NOTICE reads as -1, so only a stored 1 takes the all-on path; a stored 0
        // or nothing at all falls through to the per-kind branch.
        if (app?.appComponent?.getPref("ALL_NOTICE", -1) == 1) {
            allOn = true
            val sb = findCachedView(ViewIds.sbAll) as SwitchButton
            sb.setChecked(true)
        }
        if (allOn) {
            val schoolSwitch = findCachedView(ViewIds.sbSchoolNotice) as SwitchButton
            schoolSwitch.setChecked(true)
            // With "all" on, each single kind is forced on and its on-code is written again,
            // whatever had been stored for it before.
            Prefs.putPref(context, "FROMSCHOOL", 21)

            val pickupSwitch = findCachedView(ViewIds.sbPickUpDropOffStatus) as SwitchButton
            pickupSwitch.setChecked(true)
            Prefs.putPref(context, "PICKUPDROPOFF", 11)

            val cameSwitch = findCachedView(ViewIds.sbCameToSchool) as? SwitchButton
            cameSwitch?.setChecked(true)
            Prefs.putPref(context, "CAMETOSCHOOL", 31)
        } else {
            val schoolSwitch = findCachedView(ViewIds.sbSchoolNotice) as SwitchButton
            // Here the default is the on-code, so a kind that was never stored shows as on. On a
            // fresh install FROMSCHOOL reads 21 and this switch is checked, while "all" stays off.
            val fsPref = app?.appComponent?.getPref("FROMSCHOOL", 21)
            schoolSwitch.setChecked(fsPref == 21)

            val pickupSwitch = findCachedView(ViewIds.sbPickUpDropOffStatus) as SwitchButton
            val pdoPref = app?.appComponent?.getPref("PICKUPDROPOFF", 11)
            pickupSwitch.setChecked(pdoPref == 11)

            val cameSwitch = findCachedView(ViewIds.sbCameToSchool) as SwitchButton
            val csPref = app?.appComponent?.getPref("CAMETOSCHOOL", 31)
            cameSwitch.setChecked(csPref == 31)
        }

        (findCachedView(ViewIds.sbSchoolNotice) as SwitchButton).setOnCheckedChangeListener(NoticeSwitchListener(0, this))
        (findCachedView(ViewIds.sbPickUpDropOffStatus) as SwitchButton).setOnCheckedChangeListener(NoticeSwitchListener(1, this))
        (findCachedView(ViewIds.sbCameToSchool) as SwitchButton).setOnCheckedChangeListener(NoticeSwitchListener(2, this))
        (findCachedView(ViewIds.sbAll) as SwitchButton).setOnCheckedChangeListener(NoticeSwitchListener(3, this))

        // The root must hold focus for the key listener set below to receive the hardware Back
        // key.
        rootView?.requestFocus()
        rootView?.setOnKeyListener(this)
        (findCachedView(ViewIds.btnBackSettingNotify) as ImageView).setOnClickListener(this)
    }

    override fun onClick(v: android.view.View?) {
        when (v?.id) {
            R.id.btnBackSettingNotify -> {
                removeSelf()
            }
        }
    }

    override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
        // Only the key-down half of Back closes the fragment and is consumed; key-up and every
        // other key return false and go on to other handlers.
        if (keyCode == KeyEvent.KEYCODE_BACK && event?.action == KeyEvent.ACTION_DOWN) {
            removeSelf()
            return true
        }
        return false
    }

    // index: 0 school notice, 1 pick-up/drop-off status, 2 came to school, 3 all notices
    class NoticeSwitchListener(
        val index: Int,
        val fragment: NotificationSettingsFragment
    ) : SwitchButton.OnCheckedChangeListener {
        /**
         * index selects the branch. When a single kind is turned on, its branch turns "all" on
         * only if the other two kinds' stored codes are both on. When it is turned off, its branch
         * clears "all" without cascading to the other switches.
         */
        override fun onCheckedChanged(view: SwitchButton, isChecked: Boolean) {
            val context = fragment.context
            val app = MyApplication.instance
            if (index == 0) {
                if (isChecked) {
                    // A preference that was never written reads as -1 here and counts as off,
                    // unlike the on-code default that bindViews uses. Example: with PICKUPDROPOFF
                    // 11 and CAMETOSCHOOL 31 stored, turning school on checks "all", writes
                    // ALL_NOTICE 1 and then FROMSCHOOL 21.
                    val pdo = app?.appComponent?.getPref("PICKUPDROPOFF", -1)
                    if (pdo == 11) {
                        val cts = app?.appComponent?.getPref("CAMETOSCHOOL", -1)
                        if (cts == 31) {
                            val allSwitch = fragment.findCachedView(ViewIds.sbAll) as SwitchButton
                            allSwitch.setChecked(true)
                            Prefs.putPref(context, "ALL_NOTICE", 1)
                        }
                    }
                    Prefs.putPref(context, "FROMSCHOOL", 21)
                } else {
                    val allSwitch = fragment.findCachedView(ViewIds.sbAll) as SwitchButton
                    if (allSwitch.isChecked()) {
                        val allSw = fragment.findCachedView(ViewIds.sbAll) as SwitchButton
                        // Without the effect the switch turns off at once and tells no listener,
                        // so the "all" listener does not turn the other switches off too.
                        allSw.setEnableEffect(false)
                        allSw.setChecked(false)
                        allSw.setEnableEffect(true)
                        Prefs.putPref(context, "ALL_NOTICE", 0)
                    }
                    // The own off-code is written whether or not "all" had been on.
                    Prefs.putPref(context, "FROMSCHOOL", 20)
                }
            } else if (index == 1) {
                if (isChecked) {
                    // This is the same rule as index 0, but here the other two kinds are school
                    // notice and came to school.
                    val fs = app?.appComponent?.getPref("FROMSCHOOL", -1)
                    if (fs == 21) {
                        val cts = app?.appComponent?.getPref("CAMETOSCHOOL", -1)
                        if (cts == 31) {
                            val allSwitch = fragment.findCachedView(ViewIds.sbAll) as SwitchButton
                            allSwitch.setChecked(true)
                            Prefs.putPref(context, "ALL_NOTICE", 1)
                        }
                    }
                    Prefs.putPref(context, "PICKUPDROPOFF", 11)
                } else {
                    val allSwitch = fragment.findCachedView(ViewIds.sbAll) as SwitchButton
                    if (allSwitch.isChecked()) {
                        val allSw = fragment.findCachedView(ViewIds.sbAll) as SwitchButton
                        allSw.setEnableEffect(false)
                        allSw.setChecked(false)
                        allSw.setEnableEffect(true)
                        Prefs.putPref(context, "ALL_NOTICE", 0)
                    }
                    Prefs.putPref(context, "PICKUPDROPOFF", 10)
                }
            } else if (index == 2) {
                if (isChecked) {
                    // The other two kinds here are school notice and pick-up/drop-off; both must
                    // hold their on-codes before "all" is checked.
                    val fs = app?.appComponent?.getPref("FROMSCHOOL", -1)
                    if (fs == 21) {
                        val pdo = app?.appComponent?.getPref("PICKUPDROPOFF", -1)
                        if (pdo == 11) {
                            val allSwitch = fragment.findCachedView(ViewIds.sbAll) as SwitchButton
                            allSwitch.setChecked(true)
                            Prefs.putPref(context, "ALL_NOTICE", 1)
                        }
                    }
                    Prefs.putPref(context, "CAMETOSCHOOL", 31)
                } else {
                    val allSwitch = fragment.findCachedView(ViewIds.sbAll) as SwitchButton
                    if (allSwitch.isChecked()) {
                        val allSw = fragment.findCachedView(ViewIds.sbAll) as SwitchButton
                        allSw.setEnableEffect(false)
                        allSw.setChecked(false)
                        allSw.setEnableEffect(true)
                        Prefs.putPref(context, "ALL_NOTICE", 0)
                    }
                    Prefs.putPref(context, "CAMETOSCHOOL", 30)
                }
            } else if (index == 3) {
                // Turning "all" on or off sets each single switch to match and writes all four
                // codes. Any single-switch listener that these setChecked calls run ends up
                // writing codes that match the ones written here.
                if (isChecked) {
                    Prefs.putPref(context, "ALL_NOTICE", 1)
                    val sbSchool = fragment.findCachedView(ViewIds.sbSchoolNotice) as SwitchButton
                    sbSchool.setChecked(true)
                    Prefs.putPref(context, "FROMSCHOOL", 21)
                    val sbCameToSchool = fragment.findCachedView(ViewIds.sbCameToSchool) as SwitchButton
                    sbCameToSchool.setChecked(true)
                    Prefs.putPref(context, "CAMETOSCHOOL", 31)
                    val sbPickUp = fragment.findCachedView(ViewIds.sbPickUpDropOffStatus) as SwitchButton
                    sbPickUp.setChecked(true)
                    Prefs.putPref(context, "PICKUPDROPOFF", 11)
                } else {
                    Prefs.putPref(context, "ALL_NOTICE", 0)
                    val sbSchool = fragment.findCachedView(ViewIds.sbSchoolNotice) as SwitchButton
                    sbSchool.setChecked(false)
                    Prefs.putPref(context, "FROMSCHOOL", 20)
                    val sbCameToSchool = fragment.findCachedView(ViewIds.sbCameToSchool) as SwitchButton
                    sbCameToSchool.setChecked(false)
                    Prefs.putPref(context, "CAMETOSCHOOL", 30)
                    val sbPickUp = fragment.findCachedView(ViewIds.sbPickUpDropOffStatus) as SwitchButton
                    sbPickUp.setChecked(false)
                    Prefs.putPref(context, "PICKUPDROPOFF", 10)
                }
            }
        }
    }

    /**
     * Maps a view id to the view found for it. It is created on first use and emptied when the
     * view hierarchy goes away, so no view from an old layout is returned.
     */
    private var viewCache: HashMap<Int, View?>? = null

    /**
     * Returns null without caching when the fragment has no view yet. A null result from
     * findViewById is stored but still misses on the next call, so that lookup repeats.
     */
    fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![id]
        if (view == null) {
            val root = getView() ?: return null
            view = root.findViewById<View>(id)
            viewCache!![id] = view
        }
        return view
    }

    override fun onDestroyHook() {
        // The cache is cleared in both teardown hooks; on a null cache the safe call does nothing.
        viewCache?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewCache?.clear()
    }
}
