/*
 * Passes the decoder factory's codec list through as this factory's supported encoder codecs,
 * dropping duplicates.
 */
package org.webrtc;

import java.util.Arrays;
import java.util.LinkedHashSet;

// Encoder factory that creates no encoders but advertises the codecs of the given decoder factory
public class FakeVideoEncoderFactory implements VideoEncoderFactory {

    private final VideoDecoderFactory defaultVideoDecoderFactory;

    public FakeVideoEncoderFactory(VideoDecoderFactory defaultVideoDecoderFactory) {
        this.defaultVideoDecoderFactory = defaultVideoDecoderFactory;
    }

    @Override
    public VideoCodecInfo[] getSupportedCodecs() {
        // The set drops entries equal under VideoCodecInfo.equals and keeps first-seen order, so
        // [A, B, A] becomes [A, B].
        LinkedHashSet<VideoCodecInfo> codecInfoList = new LinkedHashSet<>();
        // With a null decoder factory the result is an empty array, not null.
        if (defaultVideoDecoderFactory!=null) {
            codecInfoList.addAll(Arrays.asList(this.defaultVideoDecoderFactory.getSupportedCodecs()));
        }
        return codecInfoList.toArray(new VideoCodecInfo[codecInfoList.size()]);
    }

    @Override
    public VideoEncoder createEncoder(VideoCodecInfo info) {
        // Callers get null for every codec, including advertised ones.
        return null;
    }
}
