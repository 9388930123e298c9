package app.parent.profile

import android.app.Activity
import android.content.Intent
import android.view.View
import android.webkit.MimeTypeMap
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.auth.callback.ParentUpdateObserver
import app.auth.callback.ParentUpdateViewModel
import app.net.ApiClientFactory
import app.prefs.Prefs
import app.ui.base.BaseFragment
import app.ui.helper.clearSession
import app.util.AppUtils
import app.ui.helper.copyToCache
import com.alnomex.vn.all.activity.LoginActivity
import com.alnomex.vn.parent.data.model.mergeapi.ParentResponse
import com.bumptech.glide.Glide
import com.google.gson.Gson
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import nhg.loyaltycard.R
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import java.io.File

/**
 * The parent edits the own profile: names, gender, phone, email, address and the avatar. The profile
 * is read again from the server on open, and saved through ParentUpdateViewModel as one multipart
 * update (the picked avatar, if any, plus the profile as JSON). After a successful save the
 * profileUpdateListener set by the caller is told, and the screen closes.
 */
class EditProfileFragment : BaseFragment(), View.OnClickListener {
    private var viewModel: ParentUpdateViewModel? = null
    private var profile: ParentResponse? = null
    private var avatarFile: File? = null
    private var header = ""
    private var appKey = ""
    private var parentId = ""

    override fun getLayoutId(): Int = R.layout.fragment_edit_profile_parent

    override fun initViews() {
    }

    override fun bindViews(view: View) {
        // The same login as the profile screen: the one saved for the current STUDENT_ID.
        val studentId = Prefs.getPref(activity, "STUDENT_ID", -1) as Int
        val loginResponse = AppUtils.findStudentResponse(activity, studentId)
        header = loginResponse?.token ?: ""
        appKey = loginResponse?.appkey ?: ""
        parentId = loginResponse?.user?.parentProfile?.id?.toString() ?: ""
        viewModel = ViewModelProvider(this).get(ParentUpdateViewModel::class.java)

        view.findViewById<View>(R.id.btnBackEditProfile).setOnClickListener(this)
        view.findViewById<View>(R.id.ivAvaEditProfile).setOnClickListener(this)
        view.findViewById<View>(R.id.btnSaveProfile).setOnClickListener(this)

        // The form is filled from the current profile, so fields the screen does not show (the
        // birthday) go back unchanged.
        val model = viewModel
        if (model != null && header != "" && appKey != "" && parentId != "") {
            ApiClientFactory.getApiService()?.getParentProfile(header, parentId, appKey)
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribeWith(ParentUpdateObserver(model))
                ?.let { model.disposables?.add(it) }
        }
    }

    override fun initData() {
        viewModel?.parentResponse?.observe(this, Observer { showProfile(it) })
        viewModel?.updateResult?.observe(this, Observer {
            setSaving(false)
            Toast.makeText(activity, "Cập nhật thông tin thành công", Toast.LENGTH_SHORT).show()
            profile?.let { profileUpdateListener?.onProfileUpdated(it) }
            popBackStack()
        })
        viewModel?.errorMessage?.observe(this, Observer {
            setSaving(false)
            Toast.makeText(activity, "" + it, Toast.LENGTH_SHORT).show()
        })
        // An expired session ends here, as on the other parent screens.
        viewModel?.authErrorCode?.observe(this, Observer {
            val current = activity ?: return@Observer
            clearSession(current)
            startActivity(Intent(current, LoginActivity::class.java))
            current.finish()
        })
    }

    private fun showProfile(parent: ParentResponse?) {
        val root = view ?: return
        profile = parent ?: return
        root.findViewById<EditText>(R.id.edtFirstNameProfile).setText(parent.firstName ?: "")
        root.findViewById<EditText>(R.id.edtLastNameProfile).setText(parent.lastName ?: "")
        root.findViewById<EditText>(R.id.edtPhoneProfile).setText(parent.phoneNumber ?: "")
        root.findViewById<EditText>(R.id.edtEmailProfile).setText(parent.email ?: "")
        root.findViewById<EditText>(R.id.edtAddressProfile).setText(parent.address ?: "")
        // Gender as the profile screen reads it: 1 male, 0 female, anything else other.
        root.findViewById<RadioGroup>(R.id.rgGenderProfile).check(
            when (parent.gender) {
                1 -> R.id.rbMaleProfile
                0 -> R.id.rbFemaleProfile
                else -> R.id.rbOtherProfile
            }
        )
        // A newly picked avatar stays on screen until it is saved.
        if (avatarFile == null) {
            Glide.with(this)
                .load(AppUtils.buildImageUrl(parent.avatar))
                .error(R.drawable.no_user)
                .into(root.findViewById<ImageView>(R.id.ivAvaEditProfile))
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btnBackEditProfile -> popBackStack()
            R.id.ivAvaEditProfile -> {
                val intent = Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
                startActivityForResult(Intent.createChooser(intent, null), PICK_AVATAR)
            }
            R.id.btnSaveProfile -> save()
        }
    }

    private fun save() {
        val root = view ?: return
        // Nothing is sent until the profile has loaded, so the update never blanks the fields that
        // the form does not show.
        val edited = profile ?: return
        if (!AppUtils.isNetworkAvailable(requireContext())) {
            Toast.makeText(context, "Kiểm tra lại kết nối", Toast.LENGTH_SHORT).show()
            return
        }
        edited.firstName = root.findViewById<EditText>(R.id.edtFirstNameProfile).text.toString().trim()
        edited.lastName = root.findViewById<EditText>(R.id.edtLastNameProfile).text.toString().trim()
        edited.phoneNumber = root.findViewById<EditText>(R.id.edtPhoneProfile).text.toString().trim()
        edited.email = root.findViewById<EditText>(R.id.edtEmailProfile).text.toString().trim()
        edited.address = root.findViewById<EditText>(R.id.edtAddressProfile).text.toString().trim()
        edited.gender = when (root.findViewById<RadioGroup>(R.id.rgGenderProfile).checkedRadioButtonId) {
            R.id.rbMaleProfile -> 1
            R.id.rbFemaleProfile -> 0
            else -> 2
        }
        val data = Gson().toJson(edited).toRequestBody("application/json".toMediaTypeOrNull())
        val image = avatarFile?.let { file ->
            val type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(file.extension) ?: "image/*"
            MultipartBody.Part.createFormData("image", file.name, file.asRequestBody(type.toMediaTypeOrNull()))
        }
        setSaving(true)
        viewModel?.updateParentProfile(header, appKey, image, data, parentId)
    }

    /**
     * Save stays disabled while an update is on its way; the answer, or an error message, enables
     * it again.
     */
    private fun setSaving(saving: Boolean) {
        view?.findViewById<Button>(R.id.btnSaveProfile)?.isEnabled = !saving
    }

    /**
     * The picked image is copied into the cache folder, since the update sends a file.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode != PICK_AVATAR || resultCode != Activity.RESULT_OK) return
        val uri = data?.data ?: return
        val context = context ?: return
        val file = copyToCache(context, uri) ?: return
        avatarFile?.delete()
        avatarFile = file
        view?.let { Glide.with(this).load(file).into(it.findViewById<ImageView>(R.id.ivAvaEditProfile)) }
    }

    override fun onDestroy() {
        super.onDestroy()
        avatarFile?.delete()
        profileUpdateListener = null
    }

    /**
     * Told once the server has accepted the update, with the profile as sent.
     */
    interface ProfileUpdateListener {
        fun onProfileUpdated(user: ParentResponse)
    }

    companion object {
        private const val PICK_AVATAR = 0x31

        /**
         * Set by the profile screen before it opens this one.
         */
        var profileUpdateListener: ProfileUpdateListener? = null
    }
}
