package app.checkin.studentlist

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.webkit.MimeTypeMap
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.model.TeacherInfo
import app.prefs.Prefs
import app.teacher.viewmodel.LoginViewModel
import app.ui.base.BaseFragment
import app.util.AppUtils
import app.ui.helper.copyToCache
import com.bumptech.glide.Glide
import com.google.gson.Gson
import nhg.loyaltycard.R
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import java.io.File

/**
 * The teacher's profile screen, opened from the ACCOUNT tab (UserScanFragment): the profile as the
 * server has it, a new avatar, and logout. The avatar goes up through LoginViewModel.uploadAvatar
 * with the loaded profile as the JSON data part, so the profile itself stays as it is. Logout, and
 * a 401/403 on any request, end in deviceInfo, which LogoutObserver turns into the login screen.
 */
class EditProfileFragment : BaseFragment(), View.OnClickListener {
    private var viewModel: LoginViewModel? = null
    private var profile: TeacherInfo? = null
    private var avatarFile: File? = null
    private var token = ""
    private var appKey = ""
    private var teacherId = -1

    override fun getLayoutId(): Int = R.layout.fragment_profile_teacher

    override fun initViews() {
    }

    override fun bindViews(view: View) {
        teacherId = Prefs.getPref(context, "TEACHER_ID", -1) as Int
        val loginResponse = AppUtils.findTeacherResponse(activity, teacherId)
        token = loginResponse?.token ?: ""
        appKey = loginResponse?.appkey ?: ""
        viewModel = ViewModelProvider(this).get(LoginViewModel::class.java)

        view.findViewById<View>(R.id.btnBack).setOnClickListener(this)
        view.findViewById<View>(R.id.ivAvaProfile).setOnClickListener(this)
        view.findViewById<View>(R.id.btnLogout).setOnClickListener(this)

        viewModel?.loadTeacherProfile(token, appKey, teacherId.toString())
    }

    override fun initData() {
        viewModel?.infoData?.observe(this, Observer<TeacherInfo?> { teacher ->
            val loaded = teacher ?: return@Observer
            profile = loaded
            // Cached as the other tabs cache it, so their headers and the ACCOUNT tab show it too.
            loaded.saveToCache(activity)
            showProfile(loaded)
            requireActivity().supportFragmentManager.setFragmentResult(PROFILE_CHANGED, Bundle())
        })
        viewModel?.resultData?.observe(this, Observer {
            Toast.makeText(context, "Cập nhật ảnh đại diện thành công", Toast.LENGTH_SHORT).show()
            avatarFile?.delete()
            avatarFile = null
            viewModel?.loadTeacherProfile(token, appKey, teacherId.toString())
        })
        viewModel?.errorMessage?.observe(this, Observer { message ->
            Toast.makeText(context, "" + message, Toast.LENGTH_SHORT).show()
            // A refused avatar gives way to the one the server has.
            avatarFile?.delete()
            avatarFile = null
            profile?.let { showProfile(it) }
        })
        viewModel?.authErrorCode?.observe(this, Observer {
            viewModel?.registerDevice(token, AppUtils.getDeviceId(requireContext()), appKey)
        })
        viewModel?.deviceInfo?.observe(this, LogoutObserver(this))
    }

    private fun showProfile(teacher: TeacherInfo) {
        val root = view ?: return
        root.findViewById<TextView>(R.id.tvNameProfile).text =
            listOfNotNull(teacher.firstName, teacher.lastName).joinToString(" ")
        // 1 is male and 0 female; anything else, or nothing, is other.
        root.findViewById<TextView>(R.id.tvGender).text = getString(
            when (teacher.gender) {
                1 -> R.string.male
                0 -> R.string.female
                else -> R.string.other
            }
        )
        root.findViewById<TextView>(R.id.tvDatOfBirth).text =
            teacher.birthday?.let { AppUtils.convertIsoToDisplayDate(it) } ?: ""
        root.findViewById<TextView>(R.id.tvPhoneNumber).text = teacher.phoneNumber ?: ""
        root.findViewById<TextView>(R.id.tvEmailProfile).text = teacher.email ?: ""
        root.findViewById<TextView>(R.id.tvAddress).text = teacher.address ?: ""
        // A picked avatar stays on screen while it is on its way up.
        if (avatarFile == null) {
            Glide.with(this)
                .load(teacher.avatar?.let { AppUtils.buildImageUrl(it) })
                .error(R.drawable.no_user)
                .into(root.findViewById<ImageView>(R.id.ivAvaProfile))
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btnBack -> popBackStack()
            R.id.ivAvaProfile -> {
                val intent = Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
                startActivityForResult(Intent.createChooser(intent, null), PICK_AVATAR)
            }
            R.id.btnLogout -> {
                if (!AppUtils.isNetworkAvailable(requireContext())) {
                    Toast.makeText(context, "Kiểm tra lại kết nối", Toast.LENGTH_SHORT).show()
                    return
                }
                // Any reply to the logout call, an error included, clears the session.
                v.isEnabled = false
                viewModel?.registerDevice(token, AppUtils.getDeviceId(requireContext()), appKey)
            }
        }
    }

    /**
     * The picked image is copied into the cache folder, since the upload sends a file, and sent
     * with the profile as loaded. Nothing is sent before the profile has loaded.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode != PICK_AVATAR || resultCode != Activity.RESULT_OK) return
        val uri = data?.data ?: return
        val context = context ?: return
        val current = profile ?: return
        if (!AppUtils.isNetworkAvailable(context)) {
            Toast.makeText(context, "Kiểm tra lại kết nối", Toast.LENGTH_SHORT).show()
            return
        }
        val file = copyToCache(context, uri) ?: return
        avatarFile?.delete()
        avatarFile = file
        view?.let { Glide.with(this).load(file).into(it.findViewById<ImageView>(R.id.ivAvaProfile)) }

        val type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(file.extension) ?: "image/*"
        val image = MultipartBody.Part.createFormData("image", file.name, file.asRequestBody(type.toMediaTypeOrNull()))
        val user = Gson().toJson(current).toRequestBody("application/json".toMediaTypeOrNull())
        viewModel?.uploadAvatar(token, appKey, image, user, teacherId)
    }

    override fun onDestroy() {
        super.onDestroy()
        avatarFile?.delete()
    }

    companion object {
        private const val PICK_AVATAR = 0x32

        /**
         * Fragment result key, set on the activity's fragment manager each time the profile loads.
         */
        const val PROFILE_CHANGED = "TEACHER_PROFILE_CHANGED"
    }
}
