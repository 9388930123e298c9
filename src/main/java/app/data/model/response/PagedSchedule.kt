/*
 * Page of ScheduleItem entries with the same camelCase counters as PagedNotifications.
 */
package app.data.model.response

import com.google.gson.annotations.SerializedName
import java.util.ArrayList

class PagedSchedule {
    @SerializedName("currentPage")
    var currentPage: Int? = null

    /**
     * Only totalPages defaults to 0 here; pageSize is nullable, unlike in PagedNotifications, and
     * content is null when absent.
     */
    @SerializedName("totalPages")
    var totalPages = 0

    @SerializedName("pageSize")
    var pageSize: Int? = null

    @SerializedName("numberOfRecords")
    var numberOfRecords: Int? = null

    @SerializedName("totalRecords")
    var totalRecords: Int? = null

    @SerializedName("notSeenRecords")
    var notSeenRecords: Int? = null

    @SerializedName("seenRecords")
    var seenRecords: Int? = null

    @SerializedName("content")
    var content: ArrayList<ScheduleItem>? = null
}
