/*
 * Gson model for the listUserType reply: an integer project type and a list of People user types,
 * reached through plain accessors.
 */
package com.alnomex.vn.rtspserversdk.entities;

import com.alnomex.vn.collector.entities.People;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class DataLogin {
    @SerializedName("project_type")
    public int project_type;

    @SerializedName("user_type")
    public ArrayList<People> user_type;

    
    public int getProject_type() {
        return project_type;
    }

    
    /**
     * Returns the stored list itself, or null when the reply had no user_type key.
     */
    public ArrayList<People> getUser_type() {
        return user_type;
    }

    
    public void setProject_type(int project_type) {
        this.project_type = project_type;
    }

    
    public void setUser_type(ArrayList<People> user_type) {
        this.user_type = user_type;
    }
}
