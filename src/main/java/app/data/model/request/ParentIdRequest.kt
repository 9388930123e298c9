/*
 * Request body sending a single parent id under parent_id.
 */
package app.data.model.request

import com.google.gson.annotations.SerializedName

class ParentIdRequest(parentId: String) {
    @SerializedName("parent_id")
    var parentId: String? = parentId
}
