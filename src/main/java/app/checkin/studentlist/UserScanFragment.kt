package app.checkin.studentlist

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.model.TeacherInfo
import app.prefs.Prefs
import app.text.TextHelper
import app.ui.base.BaseFragment
import app.util.AppUtils
import com.alnomex.vn.collector.activity.SplashActivity
import com.bumptech.glide.Glide
import nhg.loyaltycard.R

/**
 * The teacher's ACCOUNT tab: the header the other tabs show (school logo, name, avatar), the way to
 * the profile screen (EditProfileFragment: profile, avatar, logout) and, for a login with the
 * collector permission, the way into the collector flow. The collector's SplashActivity is started
 * without TYPE_COLLECTOR, which is its teacher path: OptionalActivity, then the class and the
 * training list.
 */
class UserScanFragment : BaseFragment(), View.OnClickListener {

    override fun getLayoutId(): Int = R.layout.fragment_user_scan

    override fun initViews() {
    }

    override fun bindViews(view: View) {
        val teacherId = Prefs.getPref(context, "TEACHER_ID", -1) as Int
        val loginResponse = AppUtils.findTeacherResponse(activity, teacherId)
        view.findViewById<View>(R.id.btnCollectorTeacher).visibility =
            if (loginResponse?.permissionCollector == true) View.VISIBLE else View.GONE
        view.findViewById<View>(R.id.btnEditProfile).setOnClickListener(this)
        view.findViewById<View>(R.id.btnCollectorTeacher).setOnClickListener(this)
        // The profile screen tells, through the activity's fragment manager, when it has loaded
        // the profile (again, after a new avatar); the header is redrawn from the cache then.
        requireActivity().supportFragmentManager
            .setFragmentResultListener(EditProfileFragment.PROFILE_CHANGED, viewLifecycleOwner) { _, _ ->
                showHeader()
            }
        showHeader()
    }

    override fun initData() {
    }

    override fun onResume() {
        super.onResume()
        // The other tabs load and cache the profile; this one shows what they cached.
        if (view != null) showHeader()
    }

    /**
     * The profile comes from the in-memory instance, else from the JSON cached under
     * TEACHER_RESPONSE, as on the other tabs.
     */
    private fun showHeader() {
        val root = view ?: return
        var teacher = TeacherInfo.instance
        if (teacher == null) {
            val json = Prefs.getPref(activity, "TEACHER_RESPONSE", "") as String
            if (!TextUtils.isEmpty(json)) {
                teacher = TextHelper.parseAs(json, TeacherInfo::class.java)
                TeacherInfo.instance = teacher
            }
        }
        root.findViewById<TextView>(R.id.txtNameUser).text =
            listOfNotNull(teacher?.firstName, teacher?.lastName).joinToString(" ")
        Glide.with(this)
            .load(teacher?.avatar?.let { AppUtils.buildImageUrl(it) })
            .error(R.drawable.no_user)
            .into(root.findViewById<ImageView>(R.id.ivAvatarHomePage))
        val logo = Prefs.getPref(activity, "APP_LOGO", "") as String
        if (logo != "") {
            Glide.with(this).load(AppUtils.buildImageUrl(logo))
                .into(root.findViewById<ImageView>(R.id.ivSchoolLogo))
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btnEditProfile -> addFragment(EditProfileFragment(), true)
            R.id.btnCollectorTeacher -> startActivity(Intent(context, SplashActivity::class.java))
        }
    }
}
