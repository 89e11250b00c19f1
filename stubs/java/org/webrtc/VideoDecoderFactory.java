// Stand-in for WebRTC's org.webrtc.VideoDecoderFactory: the codecs it can decode.
package org.webrtc;

public interface VideoDecoderFactory {
    VideoCodecInfo[] getSupportedCodecs();
}
