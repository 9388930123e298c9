/*
 * Page of NotificationDetail items with paging counters; keys are camelCase, unlike the snake_case
 * models.
 */
package app.data.model.response

import com.google.gson.annotations.SerializedName
import java.util.ArrayList

class PagedNotifications {
    @SerializedName("currentPage")
    var currentPage: Int? = null

    /**
     * totalPages and pageSize default to 0 when absent, while the other counters stay null;
     * content is null, not empty, if missing.
     */
    @SerializedName("totalPages")
    var totalPages = 0

    @SerializedName("pageSize")
    var pageSize = 0

    @SerializedName("numberOfRecords")
    var numberOfRecords: Int? = null

    @SerializedName("totalRecords")
    var totalRecords: Int? = null

    @SerializedName("content")
    var content: ArrayList<NotificationDetail>? = null

    @SerializedName("notSeenRecords")
    var notSeenRecords: Int? = null

    @SerializedName("seenRecords")
    var seenRecords: Int? = null
}
