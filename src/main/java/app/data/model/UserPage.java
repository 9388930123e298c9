package app.data.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of the collector's training list. A page shorter than the requested size is the last.
 */
public class UserPage {
    @SerializedName("content")
    public List<User> content;
}
