/*
 * Confirmation details nested in NotificationDetail; every field is nullable, so an absent key
 * stays null instead of becoming false or zero.
 */
package app.data.model.response

import com.alnomex.vn.parent.data.model.mergeapi.ParentConfirmInfo
import com.google.gson.annotations.SerializedName

class ConfirmInfo {
    @SerializedName("is_confirmed")
    var isConfirmed: Boolean? = null

    @SerializedName("user_type_confirmed")
    var userTypeConfirmed: Int? = null

    @SerializedName("user_confirmed")
    var userConfirmed: UserProfile? = null

    /**
     * Content is an integer code here, unlike the string content_confirm in ExtendedConfirmInfo.
     */
    @SerializedName("content_confirmed")
    var contentConfirmed: Int? = null

    @SerializedName("image_confirmed")
    var imageConfirmed: String? = null

    @SerializedName("parent_confirm")
    var parentConfirm: Boolean? = null

    @SerializedName("parent_confirm_info")
    var parentConfirmInfo: ParentConfirmInfo? = null
}
