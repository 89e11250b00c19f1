// Stand-in for the LEB live-video SDK's com.tencent.xbright.lebwebrtcsdk.LEBWebRTCParameters: the
// player's settings (stream url webrtc://..., logging, decoder, timeouts).
package com.tencent.xbright.lebwebrtcsdk;

public class LEBWebRTCParameters {
    private String streamUrl;
    private int loggingSeverity;
    private boolean hwDecode;
    private int connectionTimeOutInMs;
    private int statsReportPeriodInMs;

    public void setStreamUrl(String streamUrl) {
        this.streamUrl = streamUrl;
    }

    public String getStreamUrl() {
        return streamUrl;
    }

    /**
     * Only the url is read back in this stub; the SDK's player applies these other settings.
     */
    public void setLoggingSeverity(int severity) {
        this.loggingSeverity = severity;
    }

    public void enableHwDecode(boolean enable) {
        this.hwDecode = enable;
    }

    public void setConnectionTimeOutInMs(int ms) {
        this.connectionTimeOutInMs = ms;
    }

    public void setStatsReportPeriodInMs(int ms) {
        this.statsReportPeriodInMs = ms;
    }
}
