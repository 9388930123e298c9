/*
 * ConfirmInfo plus a content_confirm string, used by NotificationItem; all fields are nullable, so
 * absent keys read as null.
 */
package app.data.model.response

import com.alnomex.vn.parent.data.model.mergeapi.ParentConfirmInfo
import com.google.gson.annotations.SerializedName

class ExtendedConfirmInfo {
    @SerializedName("is_confirmed")
    var isConfirmed: Boolean? = null

    @SerializedName("user_type_confirmed")
    var userTypeConfirmed: Int? = null

    @SerializedName("user_confirmed")
    var userConfirmed: UserProfile? = null

    @SerializedName("content_confirmed")
    var contentConfirmed: Int? = null

    @SerializedName("image_confirmed")
    var imageConfirmed: String? = null

    /**
     * A separate key from content_confirmed: this one holds text, that one an integer.
     */
    @SerializedName("content_confirm")
    var contentConfirm: String? = null

    @SerializedName("parent_confirm")
    var parentConfirm: Boolean? = null

    @SerializedName("parent_confirm_info")
    var parentConfirmInfo: ParentConfirmInfo? = null
}
