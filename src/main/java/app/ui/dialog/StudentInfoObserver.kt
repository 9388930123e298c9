/*
 * Fills the notification detail screen from one NotificationItem: student header, note, avatar,
 * confirmation state, content, time, address and image pager. It also writes state back into the
 * fragment (ids, avatar URL, name, message) that ConfirmDialogObserver and DialogDismissHandler
 * read later. Visibility is set block by block, and later blocks can override earlier ones, so
 * their order decides what shows. Views a branch does not touch keep whatever the layout or a
 * previous emission left them with.
 */
package app.ui.dialog

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import app.databinding.ViewIds
import app.model.NotificationItem
import app.util.AppUtils
import com.bumptech.glide.Glide
import com.alnomex.vn.aicheckin.customview.CustomTextView
import com.alnomex.vn.parent.customview.CustomTextViewFonts
import com.makeramen.roundedimageview.RoundedImageView
import de.hdodenhof.circleimageview.CircleImageView

class StudentInfoObserver(
    private val fragment: NotificationDetailDialog
) : Observer<NotificationItem> {

    /**
     * Runs on every emission and looks each view up again through requireView, which throws when
     * the fragment has no view, so it must only fire while the view exists.
     */
    override fun onChanged(item: NotificationItem) {
        // Nullable parts print as text: firstName "An" with no lastName gives "An null", and a
        // missing student gives "null null".
        val nameToShow =
            "${item.student?.firstName} ${item.student?.lastName}"
        fragment.requireView()
            .findViewById<CustomTextView>(ViewIds.tvStudentNameDetailDialog).text =
            nameToShow

        val tvCode = fragment.requireView()
            .findViewById<CustomTextView>(ViewIds.tvStudentCodeDetailDialog)
        // toString on a nullable value yields "null" instead of throwing, so a missing student or
        // sid shows the text "null"; the class line below behaves the same way.
        tvCode.text = item.student?.sid.toString()

        val tvClass = fragment.requireView()
            .findViewById<CustomTextView>(ViewIds.tvStudentClassDetailDialog)
        tvClass.text = item.student?.schoolClassName.toString()

        // The note label and the note text are shown together only for a non-null, non-empty note,
        // and otherwise both are hidden.
        if (item.note != null && item.note != "") {
            fragment.requireView()
                .findViewById<CustomTextViewFonts>(ViewIds.tvNoteConfirmation).visibility =
                View.VISIBLE
            fragment.requireView().findViewById<CustomTextViewFonts>(ViewIds.tvNote).visibility =
                View.VISIBLE
            fragment.requireView().findViewById<CustomTextViewFonts>(ViewIds.tvNote).text = item.note
        } else {
            fragment.requireView()
                .findViewById<CustomTextViewFonts>(ViewIds.tvNoteConfirmation).visibility =
                View.GONE
            fragment.requireView().findViewById<CustomTextViewFonts>(ViewIds.tvNote).visibility =
                View.GONE
        }

        // Stored as strings, so a null id becomes "null"; notificationId is the value
        // DialogDismissHandler sends when it reloads the detail.
        fragment.studentId = item.student?.id.toString()
        fragment.notificationId = item.messageId.toString()
        val imageView = fragment.requireView().findViewById<CircleImageView>(ViewIds.civAvaNotify)
        // A missing avatar becomes an empty path before the URL is built, so buildImageUrl is
        // never handed null here.
        val avatarPath = item.student?.avatar.orEmpty()
        val url = AppUtils.buildImageUrl(avatarPath)
        Glide.with(fragment).load(url).into(imageView)
        // Cache for confirm dialog
        fragment.notificationImageUrl = url
        fragment.studentName = nameToShow
        // Without confirmation info, the final else branch resets to the plain layout: menu shown,
        // confirm blocks and confirmation picture hidden.
        if (item.confirmInfo != null) {
            // The confirmation picture and its label appear only when a confirmation image exists;
            // otherwise both are hidden together.
            if (item.confirmInfo!!.imageConfirmed != null) {
                fragment.requireView().findViewById<ImageView>(ViewIds.imgPictureTeacher)
                    .visibility = View.VISIBLE
                fragment.requireView()
                    .findViewById<CustomTextViewFonts>(ViewIds.tvImageConfirmation).visibility =
                    View.VISIBLE
                val confirm = item.confirmInfo!!.imageConfirmed
                val confirmUrl = AppUtils.buildImageUrl(confirm)
                Glide.with(fragment)
                    .load(confirmUrl)
                    .into(fragment.requireView().findViewById<ImageView>(ViewIds.imgPictureTeacher))
            } else {
                fragment.requireView().findViewById<ImageView>(ViewIds.imgPictureTeacher)
                    .visibility = View.GONE
                fragment.requireView()
                    .findViewById<CustomTextViewFonts>(ViewIds.tvImageConfirmation).visibility =
                    View.GONE
            }
            // This test holds for both false and null, but only false changes visibility; with
            // null, llConfirm and rcMenu keep their earlier state until the contentConfirmed
            // switch below.
            if (item.confirmInfo!!.isConfirmed != true) {
                if (item.confirmInfo!!.isConfirmed == false) {
                    fragment.requireView().findViewById<LinearLayout>(ViewIds.llConfirm).visibility =
                        View.GONE
                    fragment.requireView().findViewById<RecyclerView>(ViewIds.rcMenu).visibility =
                        View.VISIBLE
                }
            } else if (item.confirmInfo!!.userTypeConfirmed != null) {  // Hiển thị xác nhận xử lý bởi ai ?
                // isConfirmed is true in this branch, so this !! cannot throw.
                if (item.confirmInfo!!.isConfirmed!!) {
                    // Reached only when the item is confirmed and userTypeConfirmed is set; a
                    // confirmed item without it leaves rlConfirm as it was.
                    fragment.requireView().findViewById<RelativeLayout>(ViewIds.rlConfirm).visibility =
                        View.VISIBLE
                    fragment.requireView().findViewById<RecyclerView>(ViewIds.rcMenu).visibility =
                        View.GONE
                    val imageTeacher = item.confirmInfo?.userConfirmed?.avatar.orEmpty()
                    val url = AppUtils.buildImageUrl(imageTeacher)
                    Glide.with(fragment)
                        .load(url)
                        .into(fragment.requireView().findViewById<RoundedImageView>(ViewIds.imgConfirmDialog))
                    // Joins the confirmer's last name and email with a space; a missing email
                    // gives, for example, "Tran null".
                    fragment.requireView().findViewById<CustomTextViewFonts>(ViewIds.tvConfirmation).text =
                        "${item.confirmInfo!!.userConfirmed?.lastName} ${item.confirmInfo!!.userConfirmed?.email}"
                }
            }
            // Runs after the confirmation block and can undo it: a confirmed item whose block hid
            // rcMenu gets rcMenu back if contentConfirmed is, say, 4, and an unconfirmed item
            // whose llConfirm was hidden sees it again when contentConfirmed is 1.
            when (item.confirmInfo!!.contentConfirmed) {
                2 -> {
                    // parentConfirm must be exactly true; false or null hides the parent block and
                    // leaves rcMenu untouched.
                    if (item.confirmInfo!!.parentConfirm == true) {
                        fragment.requireView()
                            .findViewById<RelativeLayout>(ViewIds.rlConfirmParent).visibility =
                            View.VISIBLE
                        fragment.requireView().findViewById<RecyclerView>(ViewIds.rcMenu).visibility =
                            View.GONE
                        val imageUrl = item.confirmInfo!!.parentConfirmInfo?.avatar.orEmpty()
                            .let { AppUtils.buildImageUrl(it) }
                        Glide.with(fragment)
                            .load(imageUrl)
                            .into(
                                fragment.requireView()
                                    .findViewById<RoundedImageView>(ViewIds.imgParentConfirm)
                            )
                        fragment.requireView()
                            .findViewById<CustomTextViewFonts>(ViewIds.tvContentParentName).text =
                            "${item.confirmInfo!!.parentConfirmInfo?.firstName} ${item.confirmInfo!!.parentConfirmInfo?.lastName}"
                    } else {
                        fragment.requireView()
                            .findViewById<RelativeLayout>(ViewIds.rlConfirmParent).visibility =
                            View.GONE
                    }
                }

                3 -> {  // Thông báo tin nhắn
                    // Swaps the info area for the message layout and hides confirm controls,
                    // address and menu; rlConfirm and rlConfirmParent are not touched here.
                    fragment.requireView().findViewById<LinearLayout>(ViewIds.llMessage).visibility =
                        View.VISIBLE
                    fragment.requireView().findViewById<RelativeLayout>(ViewIds.rlInfo).visibility =
                        View.GONE
                    fragment.requireView().findViewById<LinearLayout>(ViewIds.llConfirm).visibility =
                        View.GONE
                    fragment.requireView()
                        .findViewById<CustomTextViewFonts>(ViewIds.subtitleAddress).visibility =
                        View.GONE
                    fragment.requireView()
                        .findViewById<CustomTextViewFonts>(ViewIds.tvContentAddressDialog).visibility =
                        View.GONE
                    fragment.requireView().findViewById<RecyclerView>(ViewIds.rcMenu).visibility =
                        View.GONE
                }

                // Shows the confirm controls and hides both the parent block and the menu.
                1 -> {
                    fragment.requireView().findViewById<LinearLayout>(ViewIds.llConfirm).visibility =
                        View.VISIBLE
                    fragment.requireView()
                        .findViewById<RelativeLayout>(ViewIds.rlConfirmParent).visibility =
                        View.GONE
                    fragment.requireView().findViewById<RecyclerView>(ViewIds.rcMenu).visibility =
                        View.GONE
                }

                else -> {   // Các loại thông báo khác
                    // Any contentConfirmed other than 1, 2 or 3 hides the confirm controls and
                    // shows the menu.
                    fragment.requireView().findViewById<LinearLayout>(ViewIds.llConfirm).visibility =
                        View.GONE
                    fragment.requireView().findViewById<RecyclerView>(ViewIds.rcMenu).visibility =
                        View.VISIBLE
                }
            }
        } else {
            fragment.requireView().findViewById<RelativeLayout>(ViewIds.rlConfirm).visibility =
                View.GONE
            fragment.requireView().findViewById<RecyclerView>(ViewIds.rcMenu).visibility =
                View.VISIBLE
            fragment.requireView().findViewById<ImageView>(ViewIds.imgPictureTeacher).visibility =
                View.GONE
            fragment.requireView().findViewById<CustomTextViewFonts>(ViewIds.tvImageConfirmation).visibility =
                View.GONE
            fragment.requireView().findViewById<LinearLayout>(ViewIds.llConfirm).visibility =
                View.GONE
        }

        // Only the empty string hides the title row; null content passes this check, so the row is
        // shown and its text set to null.
        if (item.content != "") {
            fragment.requireView().findViewById<LinearLayout>(ViewIds.llTitTile).visibility =
                View.VISIBLE
            fragment.requireView().findViewById<CustomTextViewFonts>(ViewIds.tvContentTitleDialog).text =
                item.content
        } else {
            fragment.requireView().findViewById<LinearLayout>(ViewIds.llTitTile).visibility =
                View.GONE
        }

        // A non-null title overwrites the text just set from content in the same view: content
        // "Hi" with title "Notice" shows "Notice", while a null title leaves "Hi".
        if (item.title != null) {
            fragment.requireView()
                .findViewById<CustomTextViewFonts>(ViewIds.tvContentTitleDialog).visibility =
                View.VISIBLE
            fragment.requireView().findViewById<CustomTextViewFonts>(ViewIds.tvContentTitleDialog).text =
                item.title
        }

        // With null content, the cached message and the message view keep whatever the previous
        // emission left.
        if (item.content != null) {
            // Cache for confirm dialog
            fragment.notificationMessage = item.content
            fragment.requireView().findViewById<CustomTextViewFonts>(ViewIds.tvContentMessDialog).text =
                item.content
        }
        fragment.requireView().findViewById<CustomTextViewFonts>(ViewIds.tvContentTimeDialog).text =
            item.time
        val address = item.gpsLocation?.address ?: ""
        fragment.requireView().findViewById<CustomTextViewFonts>(ViewIds.tvContentAddressDialog).text =
            address

        // The image list is cleared and refilled with this one URL on every emission, then the
        // adapter is notified and the indicator reset to page 0; a missing image becomes an empty
        // path.
        val image = item.image.orEmpty()
        val fullUrl = AppUtils.buildImageUrl(image)

        fragment.imageUrls?.clear()
        fragment.imageUrls?.add(fullUrl)
        fragment.pagerAdapter?.notifyDataSetChanged()
        fragment.updateImageIndicators(0)
    }
}
