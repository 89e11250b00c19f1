// Stand-in for WebRTC's org.webrtc.VideoEncoder: only the type is used (FakeVideoEncoderFactory
// creates none).
package org.webrtc;

public interface VideoEncoder {
}
