package com.alnomex.vn.rtspserversdk.entities;

import a.f.c.a0.b;

public class OfferResponse {
    @b("sdp")
    public String sdp;
    @b("type")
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
