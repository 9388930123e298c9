// Stand-in for WebRTC's RtpParameters: only the Encoding type that a producer's encodings are given
// as.
package org.webrtc;

public class RtpParameters {

    private RtpParameters() {
    }

    public static class Encoding {
        public String rid;
        public boolean active;
        public Double scaleResolutionDownBy;

        public Encoding(String rid, boolean active, Double scaleResolutionDownBy) {
            this.rid = rid;
            this.active = active;
            this.scaleResolutionDownBy = scaleResolutionDownBy;
        }
    }
}
