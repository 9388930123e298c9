/*
 * Renders a NotificationItem emitted by LiveData into the views of a HomeBottomDialog. It first
 * reloads the image pager from the item's image, then uses confirmInfo to show or hide the
 * confirmer block, the confirmation photo and the parent block, and finally fills in the note,
 * title, time and address. Every view is reached through fragment.getCachedView, and images load
 * through Glide bound to the fragment. Several branches set visibility on only some views, so
 * views left untouched keep whatever state an earlier emission or the layout gave them.
 */
package app.confirmation.ui

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import app.data.model.response.NotificationItem
import app.databinding.ViewIds
import app.text.TextHelper
import app.util.AppUtils
import com.bumptech.glide.Glide
import com.alnomex.vn.parent.customview.CustomTextViewFonts
import com.makeramen.roundedimageview.RoundedImageView
import androidx.lifecycle.Observer

class ConfirmStatusObserver<T>(private val fragment: HomeBottomDialog) : Observer<T> {
    override fun onChanged(item: T) {
        // The generic T is unchecked, so this cast fails at runtime when the source emits null or
        // any value that is not a NotificationItem.
        item as NotificationItem
        item.image?.let {
            // An empty image string leaves the pager alone, so it keeps showing the previous
            // item's images.
            if (it.isNotEmpty()) {
                val url = AppUtils.buildImageUrl(it)
                // The pager list is cut down to this single URL, and the indicator is reset to
                // position 0 to match.
                fragment.imageUrls?.apply {
                    clear()
                    add(url)
                }
                fragment.imagePagerAdapter?.notifyDataSetChanged()
                fragment.updateIndicators(0)
            }
        }
        item.confirmInfo?.apply {
            // isConfirmed != false lets both null and true through, but the inner check needs
            // true. For example, a non-null userTypeConfirmed with a null isConfirmed neither
            // shows nor hides the confirmer views; only false takes the hiding branch.
            if (userTypeConfirmed != null && isConfirmed != false) {
                if (userConfirmed != null && isConfirmed == true) {
                    fragment.getCachedView<RelativeLayout>(ViewIds.rlConfirmTeacher).visibility = View.VISIBLE
                    fragment.getCachedView<CustomTextViewFonts>(ViewIds.subtitleConfirm).visibility = View.VISIBLE
                    // With no avatar, no Glide request is made, so the image view keeps whatever
                    // it already shows.
                    userConfirmed?.avatar?.let {
                        Glide
                            .with(fragment)
                            .load(AppUtils.buildImageUrl(it))
                            .placeholder(fragment.circularProgressDrawable)
                            .into(fragment.getCachedView<RoundedImageView>(ViewIds.imgConfirm))
                    }
                    fragment.getCachedView<CustomTextViewFonts>(ViewIds.tvConfirmation).text =
                        buildString {
                            // The first name and its trailing space go through
                            // TextHelper.appendValueOf, and then the last name is appended.
                            TextHelper.appendValueOf(userConfirmed?.firstName, this, " ")
                            append(userConfirmed?.lastName.toString())
                        }
                }
            } else {
                fragment.getCachedView<RelativeLayout>(ViewIds.rlConfirmTeacher).visibility = View.GONE
                fragment.getCachedView<CustomTextViewFonts>(ViewIds.subtitleConfirm).visibility = View.GONE
            }
            // A confirmation photo shows its caption and image view together; when there is none,
            // both are hidden.
            imageConfirmed?.let { imageConfirmed ->
                fragment.getCachedView<CustomTextViewFonts>(ViewIds.subImageConfirm).visibility = View.VISIBLE
                fragment.getCachedView<ImageView>(ViewIds.ivImgConfirm).visibility = View.VISIBLE
                val url = AppUtils.buildImageUrl(imageConfirmed)
                Glide
                    .with(fragment)
                    .load(url)
                    .into(fragment.getCachedView<ImageView>(ViewIds.ivImgConfirm))
            } ?: run {
                fragment.getCachedView<CustomTextViewFonts>(ViewIds.subImageConfirm).visibility = View.GONE
                fragment.getCachedView<ImageView>(ViewIds.ivImgConfirm).visibility = View.GONE
            }
            // The remaining confirmation layout depends on the numeric contentConfirmed value. The
            // cases 2 and 3 each get their own branch, and every other value, including null,
            // falls to else.
            when (contentConfirmed) {
                2 -> {
                    // When parentConfirm is true, the parent block replaces the menu list.
                    if (parentConfirm == true) {
                        fragment.getCachedView<RelativeLayout>(ViewIds.rlConfirmParent).visibility =
                            View.VISIBLE
                        fragment.getCachedView<RecyclerView>(ViewIds.rcMenu).visibility = View.GONE
                        // The avatar loads before the name check, so a request can start even when
                        // the block is hidden just below.
                        parentConfirmInfo?.avatar?.let {
                            Glide
                                .with(fragment)
                                .load(AppUtils.buildImageUrl(it))
                                .into(fragment.getCachedView<RoundedImageView>(ViewIds.imgManagerImage))
                        }
                        when {
                            // The parent block stays visible only when both first and last name
                            // are non-null. A missing first name, or a missing last name, hides it
                            // again.
                            parentConfirmInfo?.firstName == null -> {
                                fragment.getCachedView<RelativeLayout>(ViewIds.rlConfirmParent).visibility =
                                    View.GONE
                            }
                            parentConfirmInfo?.lastName == null -> {
                                fragment.getCachedView<RelativeLayout>(ViewIds.rlConfirmParent).visibility =
                                    View.GONE
                            }
                            else -> {
                                fragment.getCachedView<RelativeLayout>(ViewIds.rlConfirmParent).visibility =
                                    View.VISIBLE
                                fragment.getCachedView<CustomTextViewFonts>(ViewIds.tvContentManagerName).text =
                                    buildString {
                                        TextHelper.appendValueOf(parentConfirmInfo?.firstName, this, " ")
                                        append(parentConfirmInfo?.lastName.toString())
                                    }
                            }
                        }
                    } else {
                        // When parentConfirm is false or null, the subtitle is hidden as well and
                        // the menu list is shown in place of the parent block.
                        fragment.getCachedView<RelativeLayout>(ViewIds.rlConfirmParent).visibility = View.GONE
                        fragment.getCachedView<CustomTextViewFonts>(ViewIds.subtitleConfirm).visibility =
                            View.GONE
                        fragment.getCachedView<RecyclerView>(ViewIds.rcMenu).visibility = View.VISIBLE
                    }
                }
                3 -> {
                    // Case 3 strips the dialog down to the status text by hiding the note,
                    // manager, subtitle, address, title image and menu views.
                    fragment.getCachedView<LinearLayout>(ViewIds.llNote).visibility = View.GONE
                    fragment.getCachedView<LinearLayout>(ViewIds.linear_Manager).visibility = View.GONE
                    fragment.getCachedView<CustomTextViewFonts>(ViewIds.subtitleConfirm).visibility = View.GONE
                    fragment.getCachedView<CustomTextViewFonts>(ViewIds.subtitleAddress).visibility = View.GONE
                    fragment.getCachedView<CustomTextViewFonts>(ViewIds.tvContentAddress).visibility = View.GONE
                    fragment.getCachedView<ImageView>(ViewIds.img_titleBottomDialog).visibility = View.GONE
                    fragment.getCachedView<RecyclerView>(ViewIds.rcMenu).visibility = View.GONE
                    fragment.getCachedView<CustomTextViewFonts>(ViewIds.tvContentStatus).text =
                        item.message.toString()
                }
                else -> {
                    // Other values hide both the parent block and the menu.
                    fragment.getCachedView<RelativeLayout>(ViewIds.rlConfirmParent).visibility = View.GONE
                    fragment.getCachedView<RecyclerView>(ViewIds.rcMenu).visibility = View.GONE
                }
            }
        } ?: run {
            // Without confirmInfo, the menu list is shown and every confirmation view is hidden.
            fragment.getCachedView<RecyclerView>(ViewIds.rcMenu).visibility = View.VISIBLE
            fragment.getCachedView<CustomTextViewFonts>(ViewIds.subtitleConfirm).visibility = View.GONE
            fragment.getCachedView<LinearLayout>(ViewIds.linear_Manager).visibility = View.GONE
            fragment.getCachedView<CustomTextViewFonts>(ViewIds.subImageConfirm).visibility = View.GONE
            fragment.getCachedView<ImageView>(ViewIds.ivImgConfirm).visibility = View.GONE
        }
        // A null or empty note hides the note row. It is checked after the confirmation branches,
        // so it overrides the note hiding done for case 3.
        item.note.let { note ->
            if (note != null && note.isNotEmpty()) {
                fragment.getCachedView<CustomTextViewFonts>(ViewIds.tvNoteNotification).text = note
                fragment.getCachedView<LinearLayout>(ViewIds.llNote).visibility = View.VISIBLE
            } else {
                fragment.getCachedView<LinearLayout>(ViewIds.llNote).visibility = View.GONE
            }
        }
        // The literal text "null" is treated like a missing value
        item.title.let { title ->
            if (title != null && title != "null" && title.isNotEmpty()) {
                fragment.getCachedView<CustomTextViewFonts>(ViewIds.tvContentMess).text = item.title
            } else {
                fragment.getCachedView<CustomTextViewFonts>(ViewIds.tvContentMess).text = ""
            }
        }
        // The time follows the same rule as the title: null, empty or the literal "null" clears
        // the field.
        item.time.let { time ->
            if (time != null && time != "null" && time.isNotEmpty()) {
                fragment.getCachedView<CustomTextViewFonts>(ViewIds.tvContentTime).text = item.time
            } else {
                fragment.getCachedView<CustomTextViewFonts>(ViewIds.tvContentTime).text = ""
            }
        }
        // The address is written only when it is non-null. Otherwise the field keeps its previous
        // text. Case 3 hides this view but still has its text updated here.
        item.locationGps?.address?.apply {
            fragment.getCachedView<CustomTextViewFonts>(ViewIds.tvContentAddress).text = item.locationGps?.address
        }
    }
}
