/*
 * Request body for offerSDP. It carries the session description and its type, plus a
 * video_transform value that the server receives with every offer.
 */
package com.alnomex.vn.rtspserversdk.entities;

import com.google.gson.annotations.SerializedName;

public class ParamOffer {
    @SerializedName("sdp")
    public String sdp;
    @SerializedName("type")
    public String type;

    @SerializedName("video_transform")
    public String videoTransform;

    public ParamOffer(String sdp, String type) {
        this.sdp = sdp;
        this.type = type;
        // Every instance starts with video_transform set to "none". setVideoTransform can replace
        // it before the object is sent.
        videoTransform = "none";
    }

    
    public String getSdp() {
        return sdp;
    }

    
    public String getType() {
        return type;
    }

    
    public String getVideoTransform() {
        return videoTransform;
    }

    
    public void setSdp(String sdp) {
        this.sdp = sdp;
    }

    
    public void setType(String type) {
        this.type = type;
    }

    
    public void setVideoTransform(String videoTransform) {
        this.videoTransform = videoTransform;
    }
}
