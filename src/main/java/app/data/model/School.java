package app.data.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A group of the teacher's classes (one row of the grade list) with its name.
 */
public class School {
    @SerializedName("name")
    public String name;

    @SerializedName("school_classes")
    public List<SchoolClass> schoolClasses;
}
