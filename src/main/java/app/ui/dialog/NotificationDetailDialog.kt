/*
 * Shows the detail of a teacher notification as a full-height bottom sheet whose views are driven
 * by LiveData from TeacherNotificationViewModel, fed by fetches started in onViewCreated. The
 * constructor packs the type and item into the arguments Bundle, and onViewCreated reads them
 * back, so the same path works after the framework re-creates the fragment. Type 0 fetches by the
 * item's id, type 1 by ids kept in Prefs, which onDismiss clears. The horizontal menu sends item 3
 * to a parent-contacts request and the other items to a NoteDialog. A photo for that note goes
 * through storage and then camera permission checks, openCamera and onActivityResult, which loads
 * the saved file into the note dialog.
 */
package app.ui.dialog

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.ContentValues
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Matrix
import android.media.ExifInterface
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.text.Html
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.adapter.ImagePagerAdapter
import app.data.model.response.NotificationDetail
import app.model.IdNamePair
import app.net.ApiClientFactory
import app.prefs.Prefs
import app.teacher.viewmodel.StudentParentsObserver
import app.teacher.viewmodel.TeacherNotificationViewModel
import app.ui.adapter.MenuAdapter
import app.ui.helper.CancelClickListener
import app.ui.helper.OpenAppSettingsListener
import app.ui.helper.getFilePath
import app.util.AppUtils
import com.alnomex.vn.parent.data.model.mergeapi.LoginResponse
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.bumptech.glide.Glide
import com.google.gson.Gson
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.dialog_detail_notification.*
import nhg.loyaltycard.R
import java.io.File
import java.util.ArrayList

/**
 * Implements MenuAdapter.MenuClickListener so the menu adapter built in onViewCreated calls
 * onMenuSelected with the tapped pair.
 */
class NotificationDetailDialog(notificationType: Int, notificationItem: NotificationDetail?) : BottomSheetDialogFragment(),
    MenuAdapter.MenuClickListener {
    /**
     * Set in onAttach only when the host context is an Activity and cleared in onDetach; the
     * permission and note-dialog code dereferences it with !!, so those paths expect the fragment
     * to be attached.
     */
    private var activity: Activity? = null
    var viewModel: TeacherNotificationViewModel? = null
    /**
     * token and appKey are filled from the stored LoginResponse in onViewCreated; because toString
     * is called on a nullable value, a missing response or property yields the text "null" rather
     * than an empty string.
     */
    var token = ""
    var studentId = ""
    var appKey = ""
    var menuItems: ArrayList<IdNamePair>? = null
    var menuAdapter: MenuAdapter? = null
    /**
     * MediaStore row created by openCamera; the camera app writes the picture there and
     * onActivityResult decodes it from the same URI.
     */
    var photoUri: Uri? = null
    /**
     * Latest NoteDialog opened from the menu; onActivityResult loads the captured photo into its
     * btnPicture view, and if this is null there the !! throws inside that method's try block.
     */
    var confirmDialog: NoteDialog? = null
    /**
     * Kept as a string; set from the item's id for type 0 or from a Prefs bundle for type 1, and
     * compared before a NoteDialog is opened.
     */
    var notificationId = ""
    var notificationItem: NotificationDetail? = null
    var notificationImageUrl = ""
    var studentName = ""
    var notificationMessage: String? = ""
    var imageUrls: ArrayList<String>? = null
    var pagerAdapter: ImagePagerAdapter? = null
    /**
     * Receives this fragment and is registered on the image pager in onViewCreated.
     */
    val pageChangeListener: PageChangeListener = PageChangeListener(this)
    /**
     * One TextView per image URL, rebuilt on every call to updateImageIndicators.
     */
    var indicatorViews: ArrayList<TextView>? = null
    var notificationType: Int? = null
    /**
     * dismissDialogIfShowing checks and dismisses whatever this field holds; onStart reads the
     * fragment's own dialog through super.getDialog() instead.
     */
    @JvmField var dialog: Dialog? = null
    var teacherId: String = ""

    var loginResponse: LoginResponse? = null
    /**
     * Set in onActivityResult to the file resolved from photoUri once the capture has been
     * decoded.
     */
    var photoFile: File? = null

    /**
     * Runs for both constructors. The fields set here do not survive re-creation, but the
     * arguments do; with the no-argument constructor the null item is written as the JSON text
     * null, which Gson reads back as a null item.
     */
    init {
        this.notificationItem = notificationItem
        this.notificationType = notificationType
        arguments = Bundle().apply {
            putInt("notificationType", notificationType)
            putString("notificationItem", Gson().toJson(notificationItem))
        }
    }

    /**
     * The framework re-creates the dialog through this constructor and hands back the arguments
     * saved in init, from which onViewCreated takes the type and the item.
     */
    constructor() : this(0, null)

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is Activity) {
            activity = context
        }
    }

    override fun onDetach() {
        activity = null
        super.onDetach()
    }

    override fun onMenuSelected(menuItem: IdNamePair) {
        // Item 3 is the parent-contact entry. Its result reaches the observers through
        // `StudentParentsObserver`. Adding it to `compositeDisposable` lets the view model dispose the
        // request.
        if (menuItem.itemId == 3) {
            // Load the student's parent contacts
            viewModel?.let { model ->
                model.compositeDisposable?.add(
                    ApiClientFactory.getApiService()?.getStudentParents(token, studentId, appKey)
                        ?.subscribeOn(Schedulers.io())
                        ?.observeOn(AndroidSchedulers.mainThread())
                        ?.subscribeWith(StudentParentsObserver(model))!!
                )
            }
        } else {
            if (notificationId != "" || notificationId.toLowerCase() == "null") {
                // The NoteDialog is built with the selected item's id, and NoteSubmitListener
                // receives both this fragment and that item.
                confirmDialog = NoteDialog(menuItem.itemId, activity!!)
                confirmDialog!!.onAttachedToWindow()
                confirmDialog?.listener = NoteSubmitListener(this, menuItem)
                confirmDialog?.show()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?)
    : View? {
        return inflater.inflate(R.layout.dialog_detail_notification, container, false)
    }

    /**
     * Stretches the framework's bottom-sheet container to full height, then defers setting the
     * peek height to a layout listener, because root_detail has no measured height until layout
     * has run.
     */
    override fun onStart() {
        super.onStart()
        val dialog = super.getDialog()
        if (dialog != null) {
            val bottomSheet = dialog.findViewById<View>(R.id.design_bottom_sheet)
            bottomSheet?.layoutParams?.height = ViewGroup.LayoutParams.MATCH_PARENT

            val behavior: BottomSheetBehavior<*> = BottomSheetBehavior.from<View>(bottomSheet!!)
            val layout = view?.findViewById<View>(R.id.root_detail) as RelativeLayout
            val vto: ViewTreeObserver? = layout.viewTreeObserver
            vto?.addOnGlobalLayoutListener(BottomSheetHeightListener(layout, behavior, this))
        }
    }

    /**
     * One-shot layout listener: it unregisters itself first so the peek-height change and the
     * requestLayout it triggers do not call it again.
     */
    class BottomSheetHeightListener internal constructor(
        private val layout: RelativeLayout,
        private val behavior: BottomSheetBehavior<*>,
        private val fragment: NotificationDetailDialog
    ) : ViewTreeObserver.OnGlobalLayoutListener {

        override fun onGlobalLayout() {
            try {
                layout.viewTreeObserver.removeGlobalOnLayoutListener(this)
                // set Peek Height as Height of RelativeLayout
                behavior.peekHeight = layout.height
                val fragmentView = fragment.view
                // Lays the fragment view out again so the new peek height is applied.
                fragmentView?.requestLayout()
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Reads type and item from the arguments rather than from the constructor fields. For example,
     * type 0 with an item whose id is 42 sets notificationId to "42" and fetches it for the
     * teacher id read from Prefs.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        notificationType = requireArguments().getInt("notificationType")
        notificationItem = Gson().fromJson(requireArguments().getString("notificationItem"), NotificationDetail::class.java)
        // The cast assumes Prefs returns the stored teacher id as an Int.
        val teacherIdValue = Prefs.getPref(context, "TEACHER_ID", 0) as Int
        teacherId = teacherIdValue.toString()
        val teacherResponse = AppUtils.findTeacherResponse(getActivity()!!, teacherIdValue)
        loginResponse = teacherResponse
        appKey = loginResponse?.appkey.toString()
        token = loginResponse?.token.toString()

        // Scoped to this fragment, so the view model and its compositeDisposable live only as long
        // as the dialog.
        viewModel = ViewModelProvider(this).get(TeacherNotificationViewModel::class.java)
        imageUrls = ArrayList()
        indicatorViews = ArrayList<TextView>()
        pagerAdapter = ImagePagerAdapter(context!!, imageUrls!!)

        val viewPager = viewpagerImageDialog
        viewPager.adapter = pagerAdapter
        // Called with 0 while imageUrls is still empty, which hides the indicator row.
        updateImageIndicators(0)
        viewpagerImageDialog.addOnPageChangeListener(pageChangeListener)

        // Ids 1 to 3 are what onMenuSelected branches on: 3 requests parent contacts, 1 and 2 open
        // a NoteDialog with that id.
        menuItems = ArrayList<IdNamePair>()
        menuItems!!.add(IdNamePair(1, "Xác nhận đến lớp"))
        menuItems?.add(IdNamePair(2, "Xác nhận trả"))
        menuItems?.add(IdNamePair(3, "Liên hệ phụ huynh"))
        menuAdapter = MenuAdapter(getActivity()!!, menuItems as ArrayList<IdNamePair>, this)

        val manager = LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false)
        val rvMenu = rcMenu
        rvMenu.adapter = menuAdapter
        rvMenu.layoutManager = manager

        // Each LiveData is observed with the fragment as lifecycle owner, through an observer
        // class that is handed this fragment.
        viewModel?.notificationDetail?.observe(this, StudentInfoObserver(this))
        viewModel?.noticeData?.observe(this, ConfirmDialogObserver(this))
        viewModel?.studentData?.observe(this, ContactDialogObserver(this))
        viewModel?.loadingData?.observe(this, LoadingObserver(this))
        viewModel?.errorMessage?.observe(this, ToastObserver(this))
        viewModel?.authErrorCode?.observe(this, DeviceInfoObserver(this))
        viewModel?.deviceInfo?.observe(this, LogoutObserver(this))

        Log.d("TAG_bug", "onViewCreated: hello bug")


        // Type 0 takes the id from the item it was given; type 1 takes teacher and notification
        // ids from the bundles kept in Prefs.
        if(notificationType == 0){
            if(notificationItem != null){
                var alertID = notificationItem!!.id
                notificationId = alertID.toString()
                viewModel?.fetchNotificationDetail(token, appKey, notificationId, teacherId)
            }

        } else if(notificationType == 1){
            try{
                if(Prefs.teacherNotificationData != null){
                    // This local `teacherId` shadows the field, so on this path the fetch uses the
                    // id stored in `Prefs.teacherNotificationData`, not the one read from prefs above.
                    val teacherId = Prefs.teacherNotificationData!!.getString("teacher_id").toString()
                    var noticeID = Prefs.teacherNotificationData!!.getString("notification_id")
                    notificationId = noticeID.toString()
                    viewModel?.fetchNotificationDetail(token, appKey, notificationId, teacherId.toString())
                } else {
                    // Used only when `Prefs.teacherNotificationData` is null. `onDismiss` clears both sources.
                    if (Prefs.teacherLastBundle != null) {
                        val teacherId = Prefs.teacherLastBundle!!.getString("teacher_id")
                        val noticeID = Prefs.teacherLastBundle!!.getString("notification_id")
                        // A missing notification_id makes the !! throw, which the catch below
                        // prints and logs.
                        notificationId = noticeID!!
                        if (teacherId != null && notificationId != "" ){
                            viewModel?.fetchNotificationDetail(token, appKey, notificationId, teacherId)
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                Log.d("DETAIL_NOTICE", "notifyFromReceive: ")
            }
        }
    }

    /**
     * Rebuilds the indicators from scratch on each call: one TextView per URL, all in
     * textColorNomal, then the one at position in blue. For example, three URLs and position 1
     * give three indicators with the middle one highlighted. When the list is non-empty, position
     * must be a valid index into it; an empty list hides the container.
     */
    fun updateImageIndicators(position: Int) {
        indicatorViews?.clear()
        val indicatorContainer = linearCountImageDialog
        indicatorContainer.removeAllViews()

        if(imageUrls != null && imageUrls!!.size == 0){
            linearCountImageDialog.visibility = View.GONE
        } else {
            linearCountImageDialog.visibility = View.VISIBLE
            for (i in 0 until imageUrls!!.size) {
                val indicatorView = TextView(getActivity() as AppCompatActivity)
                indicatorView.text = Html.fromHtml("&#8226;")
                indicatorView.textSize = 21f
                indicatorView.setTextColor((getActivity() as AppCompatActivity).resources.getColor(R.color.textColorNomal))
                indicatorViews?.add(indicatorView)
                indicatorContainer.addView(indicatorView)
            }

            if (indicatorViews!!.size > 0) indicatorViews!![position].setTextColor((getActivity() as AppCompatActivity).resources.getColor(R.color.blue))
        }
    }

    /**
     * Chains the two permissions: a granted storage request re-enters
     * checkCameraPermissionAndCapture, and a granted camera request opens the camera once storage
     * is also held. On denial, when the system will not show a rationale, it offers a dialog whose
     * Yes button runs OpenAppSettingsListener.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String?>, grantResults: IntArray ) {
        if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (requestCode == MY_PERMISSIONS_REQUEST_CAMERA) {
                if(checkStoragePermission()) {
                    openCamera()
                }
            }
            if (requestCode == REQUEST_PERMISSIONS_STORAGE) {
                checkCameraPermissionAndCapture()
            }
        } else {
            if (requestCode == REQUEST_PERMISSIONS_STORAGE){
                Log.d("DETAIL_NOTIFICATION", "onRequestPermissionsResult: ${getActivity()}")
                val showStorageRationale = ActivityCompat
                    .shouldShowRequestPermissionRationale(
                        activity!!,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    )
                if(!showStorageRationale){
                    val message = activity?.getString(R.string.message_permission_storage).toString()
                    val actv = activity!!
                    AlertDialog.Builder(actv)
                        .setMessage(message)
                        .setPositiveButton("Yes", OpenAppSettingsListener(actv))
                        .setNegativeButton("No", CancelClickListener).create().show()
                }
            }
            if (requestCode == MY_PERMISSIONS_REQUEST_CAMERA){
                val showCameraRationale = ActivityCompat
                    .shouldShowRequestPermissionRationale(
                        activity!!,
                        Manifest.permission.CAMERA
                    )
                if(!showCameraRationale) {
                    val cameraMessage = getString(R.string.message_permission_camera)
                    val actv = activity!!
                    AlertDialog.Builder(actv)
                        .setMessage(cameraMessage)
                        .setPositiveButton("Yes", OpenAppSettingsListener(actv))
                        .setNegativeButton("No", CancelClickListener).create().show()
                }
            }
        }
    }

    /**
     * Handles the capture started by openCamera: decodes the image at photoUri, reads the file's
     * EXIF orientation and builds a rotated copy, so ORIENTATION_ROTATE_90 gives a 90 degree
     * postRotate and any value outside the three rotations gives 0. It then records the file and
     * has Glide load it into the note dialog's picture view; any exception is printed and
     * otherwise ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == PERMISSION_CODE_CAMERA) {
            try {
                val originalBitmap =
                    MediaStore.Images.Media.getBitmap(getActivity()?.contentResolver, photoUri)

                val file = File(getFilePath(context!!, photoUri!!))

                val exif = ExifInterface(file.path)
                // A missing orientation tag falls back to ORIENTATION_NORMAL, which the when below
                // maps to 0 degrees.
                val orientation = exif.getAttribute(ExifInterface.TAG_ORIENTATION)?.toInt() ?: ExifInterface.ORIENTATION_NORMAL

                val angle = when (orientation) {
                    ExifInterface.ORIENTATION_ROTATE_90 -> 90f
                    ExifInterface.ORIENTATION_ROTATE_180 -> 180f
                    ExifInterface.ORIENTATION_ROTATE_270 -> 270f
                    else -> 0f
                }

                val matrix = Matrix()
                matrix.postRotate(angle)
                val rotatedBitmap = Bitmap.createBitmap(originalBitmap, 0, 0, originalBitmap.width, originalBitmap.height, matrix, true)
                originalBitmap.recycle()

                photoFile = file

                Glide.with(context!!)
                    .asBitmap()
                    .load(file)
                    .into(confirmDialog?.findViewById<ImageView>(R.id.btnPicture)!!)

            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Inserts an empty MediaStore image row first so the camera app has a URI to write to through
     * EXTRA_OUTPUT; the request is started on the host activity with PERMISSION_CODE_CAMERA.
     */
    fun openCamera() {
        val values = ContentValues()
        values.put(MediaStore.Images.Media.TITLE, "New Picture")
        values.put(MediaStore.Images.Media.DESCRIPTION, "From your Camera")
        photoUri = getActivity()?.contentResolver?.insert( MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values )
        // Camera intent
        val cameraIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri)
        activity?.startActivityForResult(cameraIntent, PERMISSION_CODE_CAMERA)
        Log.d("DETAIL", "onActivityResult: $confirmDialog" )
    }

    /**
     * Storage is checked before camera. If storage is missing, checkStoragePermission starts that
     * request and this returns, and a storage grant in onRequestPermissionsResult calls back here.
     */
    fun checkCameraPermissionAndCapture() {
        if(checkStoragePermission()){
            val allow = ContextCompat.checkSelfPermission(activity!!, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
            if(!allow){
                ActivityCompat.requestPermissions(
                    activity!!,
                    arrayOf(Manifest.permission.CAMERA),
                    MY_PERMISSIONS_REQUEST_CAMERA
                )
            } else {
                openCamera()
            }
        }
    }

    /**
     * Returns true only when WRITE_EXTERNAL_STORAGE is already granted; otherwise it launches the
     * request as a side effect and returns false, so callers stop and wait for
     * onRequestPermissionsResult.
     */
    fun checkStoragePermission(): Boolean {
        if(ContextCompat.checkSelfPermission(activity!!,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED){
            return true
        } else {
            ActivityCompat.requestPermissions(
                activity!!,
                arrayOf(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ),
                REQUEST_PERMISSIONS_STORAGE
            )
            return false
        }
    }

    fun dismissDialogIfShowing() {
        if (dialog != null) {
            if (dialog!!.isShowing) {
                dialog!!.dismiss()
            }
        }
    }

    /**
     * Clears both Prefs notification sources, so a later type 1 dialog has no stale ids to fetch
     * from.
     */
    override fun onDismiss(dialog: DialogInterface) {
        if(Prefs.teacherLastBundle != null){
            Prefs.teacherLastBundle = null
        }
        if(Prefs.teacherNotificationData != null){
            Prefs.teacherNotificationData = null
        }

        super.onDismiss(dialog)
    }

    /**
     * 111 tags the camera intent's result in onActivityResult; 112 and 113 tag the camera and
     * storage permission requests.
     */
    companion object {
        private const val PERMISSION_CODE_CAMERA = 111
        private const val MY_PERMISSIONS_REQUEST_CAMERA = 112
        private const val REQUEST_PERMISSIONS_STORAGE = 113
    }

}
