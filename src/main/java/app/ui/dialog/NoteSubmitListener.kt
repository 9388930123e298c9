/*
 * Sends a teacher's confirmation of a notification once the note dialog returns its text, and
 * starts a photo capture when the dialog asks for one. The captured file, ids, token and view
 * model all come from the NotificationDetailDialog presenter. With a photo, the request goes out
 * as multipart with an image part and LoadingErrorObserver watches it. Without a photo, the plain
 * request goes out and LoadingObserver watches it. In both cases the view model's loading flag is
 * raised first, and the subscription is kept in its disposables.
 */
package app.ui.dialog

import app.model.IdNamePair
import app.net.ApiClientFactory
import app.teacher.viewmodel.LoadingErrorObserver
import app.teacher.viewmodel.LoadingObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody

class NoteSubmitListener(private val presenter: NotificationDetailDialog,
                                      private val menuItem: IdNamePair?) :
        NoteDialog.NoteListener {

    override fun onNoteEntered(contentNote: String) {
        // Without a menu item or item id, nothing is sent.
        val contentId = menuItem?.itemId?.toInt() ?: return
        if (presenter.photoFile != null) {
            val confirmationImage = presenter.photoFile!!.asRequestBody("image/*".toMediaTypeOrNull())
            // The whole file becomes the part body, and the part's file name is the file's own
            // name.
            val imageFile = MultipartBody.Part.createFormData(
                    "image_confirmed",
                    presenter.photoFile?.name,
                    confirmationImage
            )
            // With no view model, nothing is sent and nothing is shown.
            presenter.viewModel?.let { vm ->
                val teacherId = presenter.teacherId.toInt()
                val typeContentId =
                    contentId.toString().toRequestBody("content_confirmed".toMediaTypeOrNull())
                val teacherIdBody = teacherId.toString().toRequestBody("teacher_id".toMediaTypeOrNull())
                val note = contentNote.toRequestBody("note".toMediaTypeOrNull())
                vm.loadingData?.value = true
                // Work runs on the io scheduler and results arrive on the main thread; the !!
                // throws if the service or the chain yields null.
                vm.disposables?.add(
                        ApiClientFactory.getApiService()?.let {
                            it.confirmTeacherNotificationWithAttachment(
                                    presenter.token, presenter.notificationId, typeContentId,
                                    teacherIdBody, note, presenter.appKey, imageFile
                            )?.subscribeOn(Schedulers.io())
                                    ?.observeOn(AndroidSchedulers.mainThread())
                                    ?.subscribeWith(LoadingErrorObserver(vm))
                        }!!
                )
            }
        } else {
            presenter.viewModel?.let { vm ->
                val teacherId = presenter.teacherId.toInt()
                val typeContentId =
                    contentId.toString().toRequestBody("content_confirmed".toMediaTypeOrNull())
                val teacherIdBody = teacherId.toString().toRequestBody("teacher_id".toMediaTypeOrNull())
                val note = contentNote.toRequestBody("note".toMediaTypeOrNull())
                vm.loadingData?.value = true
                vm.disposables?.add(
                        ApiClientFactory.getApiService()?.let {
                            it.confirmTeacherNotification(
                                    presenter.token, presenter.notificationId, typeContentId,
                                    teacherIdBody, note, presenter.appKey
                            )?.subscribeOn(Schedulers.io())
                                    ?.observeOn(AndroidSchedulers.mainThread())
                                    ?.subscribeWith(LoadingObserver(vm))
                        }!!
                )
            }
        }
    }

    /**
     * With a host activity, the camera permission is checked before capture; without one, the
     * camera is opened directly.
     */
    override fun onPictureRequested() {
        if (presenter.activity != null) {
            presenter.checkCameraPermissionAndCapture()
        } else {
            presenter.openCamera()
        }
    }
}
