// Stand-in for the LEB live-video SDK's com.tencent.xbright.lebwebrtcsdk.LEBWebRTCStatsReport: the
// app only names the type (the stand-in player sends no periodic stats).
package com.tencent.xbright.lebwebrtcsdk;

public class LEBWebRTCStatsReport {
}
