package app.data.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A class of a School, passed to CareerTrainProcessingActivity as the Serializable extra "class".
 * A new SchoolClass() (id 0, no name) stands for "no class" when staff are collected.
 */
public class SchoolClass implements Serializable {
    @SerializedName("id")
    public int id;

    @SerializedName("name")
    public String name;
}
