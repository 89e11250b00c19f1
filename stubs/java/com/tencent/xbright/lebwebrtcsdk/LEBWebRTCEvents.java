// Stand-in for the LEB live-video SDK's com.tencent.xbright.lebwebrtcsdk.LEBWebRTCEvents: what the
// player reports, on the main thread. Order: onEventOfferCreated(sdp) after startPlay; after the
// app's signalling hands the answer to setRemoteSDP: onEventConnected, onEventFirstPacketReceived,
// onEventResolutionChanged, onEventFirstFrameRendered; onEventDisconnect on stopPlay.
package com.tencent.xbright.lebwebrtcsdk;

import java.nio.ByteBuffer;

public interface LEBWebRTCEvents {
    enum ConnectionState {
        STATE_NEW, STATE_CONNECTING, STATE_CONNECTED, STATE_DISCONNECTED, STATE_FAILED, STATE_CLOSED
    }

    void onEventOfferCreated(String sdp);

    void onEventConnected();

    void onEventConnectFailed(ConnectionState state);

    void onEventDisconnect();

    void onEventFirstFrameRendered();

    void onEventSEIReceived(ByteBuffer data);

    void onEventFirstPacketReceived(int mediaType);

    void onEventResolutionChanged(int width, int height);

    void onEventStatsReport(LEBWebRTCStatsReport report);
}
