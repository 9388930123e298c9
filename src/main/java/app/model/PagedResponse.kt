/*
 * Generic page wrapper read by Gson: paging counters plus a content list of T, which Gson fills
 * only when given the full parameterized type.
 */
package app.model

import com.google.gson.annotations.SerializedName

class PagedResponse<T> {
    @SerializedName("currentPage")
    var currentPage: Int? = null

    @SerializedName("totalPages")
    var totalPages: Int? = null

    @SerializedName("numberOfRecords")
    var numberOfRecords: Int? = null

    @SerializedName("totalRecords")
    var totalRecords: Int? = null

    @SerializedName("pageSize")
    var pageSize: Int? = null

    @SerializedName("content")
    var content: List<T>? = null
}
