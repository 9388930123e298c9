/*
 * Holds one flag, left null when the response omits it.
 */
package app.data.model.response

import com.google.gson.annotations.SerializedName

class CamStatus {
    @SerializedName("cam_is_created")
    var camIsCreated: Boolean? = null
}
