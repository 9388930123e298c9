package app.data.model;

import com.google.gson.annotations.SerializedName;

/**
 * A staff member offered by name in the collector's autocomplete; picking one fills in its uid.
 */
public class Staff {
    @SerializedName("uid")
    public String uid;

    @SerializedName("name")
    public String name;
}
