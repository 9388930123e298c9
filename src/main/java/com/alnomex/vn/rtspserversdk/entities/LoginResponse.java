/*
 * Gson model for the data of the authenticationOTP reply. It holds a token, the user record as a
 * ParentResponse, the project type, a list of People user types and an app key. Every accessor
 * reads or writes its field directly.
 */
package com.alnomex.vn.rtspserversdk.entities;

import com.alnomex.vn.collector.entities.People;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class LoginResponse {

    @SerializedName("token")
    public String token;

    @SerializedName("user")
    public ParentResponse user;

    /**
     * A primitive int, so a reply without project_type reads as 0 rather than null.
     */
    @SerializedName("project_type")
    public int project_type;

    @SerializedName("user_type")
    public ArrayList<People> user_type;

    /**
     * The server spells the key appkey in lowercase. The SerializedName keeps Gson matching it to
     * the camel-case field.
     */
    @SerializedName("appkey")
    public String appKey;

    
    public String getAppKey() {
        return appKey;
    }

    
    public int getProject_type() {
        return project_type;
    }

    
    public String getToken() {
        return token;
    }

    
    public ParentResponse getUser() {
        return user;
    }

    
    public ArrayList<People> getUser_type() {
        return user_type;
    }

    
    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    
    public void setProject_type(int project_type) {
        this.project_type = project_type;
    }

    
    public void setToken(String token) {
        this.token = token;
    }

    
    public void setUser(ParentResponse user) {
        this.user = user;
    }

    
    public void setUser_type(ArrayList<People> user_type) {
        this.user_type = user_type;
    }
}
