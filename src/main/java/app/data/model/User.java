package app.data.model;

import com.google.gson.annotations.SerializedName;

/**
 * A person with face-training data: a row of the collector's training list (UserPage.content)
 * and the parent's own status from getTrainStatus.
 */
public class User {
    @SerializedName("id")
    public int id;

    /** The career id sent with the upload. */
    @SerializedName("uid")
    public String uid;

    @SerializedName("first_name")
    public String firstName;

    @SerializedName("last_name")
    public String lastName;

    /** Server-relative path, appended to the base URL. */
    @SerializedName("avatar")
    public String avatar;

    /**
     * One of NOTTRAIN, WAITUPLOAD, UPLOADING, UPLOADED, FAILUPLOAD, TRAINING, FAILTRAINING,
     * RETRAIN, TRAINED.
     */
    @SerializedName("train_status")
    public String trainStatus;

    /** Training progress in percent, 0..100. */
    @SerializedName("progress")
    public int progress;
}
