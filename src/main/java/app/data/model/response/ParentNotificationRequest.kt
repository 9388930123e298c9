/*
 * Request body naming a parent and a notification; @field: puts SerializedName on the backing
 * fields, which are what Gson reads.
 */
package app.data.model.response

import com.google.gson.annotations.SerializedName

class ParentNotificationRequest(
        @field:SerializedName("parent_id") var parentId: String?,
        @field:SerializedName("notification_id") var notificationId: String?
)
