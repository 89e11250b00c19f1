package com.tencent.xbright.lebwebrtcsdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.ImageView;

import com.midalor.stub.Backend;
import com.midalor.testing.Ui;
import com.midalor.util.ImageLoaderUtils;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.webrtc.FakeVideoEncoderFactory;
import org.webrtc.VideoCodecInfo;

/** The live rooms' public helpers no screen calls yet. */
@RunWith(RobolectricTestRunner.class)
public class RoomHelpersTest {
    @BeforeClass
    public static void backend() throws Exception {
        Backend.start();
    }

    @Test
    public void jsonGetBuildsTheQueryAndHandsOverTheBody() throws Exception {
        Backend.reset();
        // The route answers with the path it was reached on and the values of a and b, so the
        // expected "/x/echo.do a=1 b=2" shows that both parameters went into the query.
        Backend.route("echo.do", call -> call.path + " a=" + call.str("a") + " b=" + call.str("b"));
        Map<String, String> params = new LinkedHashMap<>();
        params.put("a", "1");
        params.put("b", "2");
        // One slot, so the lambda can hand the body out; it is read right after JsonGet returns.
        String[] body = {null};
        HttpRequest.JsonGet("http://api.service.example/x/echo.do", params, in -> body[0] = HttpRequest.streamToString(in));
        assertEquals("/x/echo.do a=1 b=2", body[0]);
    }

    @Test
    public void fakeEncoderFactoryListsDecoderCodecsOnceAndMakesNoEncoder() {
        VideoCodecInfo h264 = new VideoCodecInfo("H264", null), vp8 = new VideoCodecInfo("VP8", null);
        // The supplier names H264 twice, in different case. The expected array keeps only the
        // first two, so names are matched without case and the first one is kept.
        FakeVideoEncoderFactory f = new FakeVideoEncoderFactory(() -> new VideoCodecInfo[]{h264, vp8, new VideoCodecInfo("h264", null)});
        assertArrayEquals(new VideoCodecInfo[]{h264, vp8}, f.getSupportedCodecs());
        assertNull(f.createEncoder(h264));
        // A null supplier gives an empty list rather than an exception.
        assertEquals(0, new FakeVideoEncoderFactory(null).getSupportedCodecs().length);
    }

    @Test
    public void imageLoaderLoadsIntoTheView() {
        ImageView plain = new ImageView(RuntimeEnvironment.getApplication());
        ImageView avatar = new ImageView(RuntimeEnvironment.getApplication());
        plain.layout(0, 0, 100, 100); // Glide waits for a size
        avatar.layout(0, 0, 100, 100);
        ImageLoaderUtils.INSTANCE.display(plain, "http://img.dollserver.example/machine/1.png");
        ImageLoaderUtils.INSTANCE.displayAvatar(avatar, "http://img.server.example/head/2.png");
        Ui.waitFor(() -> plain.getDrawable() != null && avatar.getDrawable() != null);
    }
}
