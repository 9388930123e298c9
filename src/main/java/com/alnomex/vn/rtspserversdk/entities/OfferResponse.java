/*
 * Gson model for the offerSDP reply, holding the session description text and its type as two
 * plain strings with direct accessors.
 */
package com.alnomex.vn.rtspserversdk.entities;

import com.google.gson.annotations.SerializedName;

public class OfferResponse {
    @SerializedName("sdp")
    public String sdp;
    @SerializedName("type")
    public String type;

    
    public String getSdp() {
        return sdp;
    }

    
    public String getType() {
        return type;
    }

    
    public void setSdp(String sdp) {
        this.sdp = sdp;
    }

    
    public void setType(String type) {
        this.type = type;
    }
}
