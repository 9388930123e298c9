/*
 * Request body whose personId is sent under the parent_id key.
 */
package app.data.model.request

import com.google.gson.annotations.SerializedName

class PersonIdRequest(personId: String) {
    @SerializedName("parent_id")
    var personId: String = personId
}
