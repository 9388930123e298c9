/*
 * Gson model for the user object inside the login reply. All twelve fields are strings, including
 * id and dob. Keys missing from the reply stay null, and callers parse any numeric or date values
 * themselves.
 */
package com.alnomex.vn.rtspserversdk.entities;

import com.google.gson.annotations.SerializedName;

public class ParentResponse {
    @SerializedName("id")
    public String id;

    @SerializedName("first_name")
    public String first_name;

    @SerializedName("last_name")
    public String last_name;

    @SerializedName("phone")
    public String phone;

    @SerializedName("email")
    public String email;

    @SerializedName("type")
    public String type;

    @SerializedName("gender")
    public String gender;

    @SerializedName("dob")
    public String dob;

    @SerializedName("address")
    public String address;

    @SerializedName("username")
    public String username;

    @SerializedName("avatar")
    public String avatar;

    @SerializedName("student_id")
    public String student_id;
}
