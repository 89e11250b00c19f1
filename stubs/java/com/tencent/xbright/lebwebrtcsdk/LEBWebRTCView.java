// Stand-in for the LEB live-video SDK's com.tencent.xbright.lebwebrtcsdk.LEBWebRTCView (a native
// WebRTC renderer): a plain view that goes through the player's steps and raises its events on the
// main thread. initilize(params, events); startPlay() -> onEventOfferCreated(offer sdp); the app
// posts the offer to its signalling server and calls setRemoteSDP(answer) (any thread) ->
// onEventConnected, onEventFirstPacketReceived(1), onEventResolutionChanged(540, 960),
// onEventFirstFrameRendered (the frame shows once playing; a paused player renders it on the next
// startPlay). An answer not starting with "v=0", or a stream url not starting with "webrtc://",
// gives onEventConnectFailed(STATE_FAILED). The frame is a solid colour with a word ("直播",
// "暂停", "连接中"); takeSnapshot hands a Bitmap of it.
package com.tencent.xbright.lebwebrtcsdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import java.util.Random;

public class LEBWebRTCView extends View {
    private static final String TAG = "LEBWebRTCView";
    public static final int VIDEO_WIDTH = 540;
    public static final int VIDEO_HEIGHT = 960;

    public interface SnapshotListener {
        void onSnapshot(Bitmap bitmap);
    }

    private LEBWebRTCParameters parameters;
    private LEBWebRTCEvents events;
    /** Bumped by initilize and release, so events queued for an earlier session are dropped. */
    private int session;
    private boolean offered;
    private boolean connected;
    private boolean paused;
    private boolean frameShown;
    private boolean muted;
    private int rotation;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Handler main = new Handler(Looper.getMainLooper());

    public LEBWebRTCView(Context context) {
        this(context, null);
    }

    public LEBWebRTCView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void initilize(LEBWebRTCParameters parameters, LEBWebRTCEvents events) {
        session++;
        this.parameters = parameters;
        this.events = events;
        offered = connected = paused = frameShown = false;
        invalidate();
    }

    public void startPlay() {
        if (events == null) return;
        paused = false;
        if (connected) {
            showFirstFrame();
        } else if (!offered) {
            String url = parameters == null ? null : parameters.getStreamUrl();
            if (url == null || !url.startsWith("webrtc://")) {
                Log.w(TAG, "no webrtc:// stream url: " + url);
                post(e -> e.onEventConnectFailed(LEBWebRTCEvents.ConnectionState.STATE_FAILED));
                return;
            }
            offered = true;
            final String sdp = offer();
            post(e -> e.onEventOfferCreated(sdp));
        }
        invalidate();
    }

    public void pausePlay() {
        paused = true;
        invalidate();
    }

    public void stopPlay() {
        if (connected) post(LEBWebRTCEvents::onEventDisconnect);
        offered = connected = paused = frameShown = false;
        invalidate();
    }

    public void release() {
        stopPlay();
        session++;
        events = null;
    }

    public void mutePlay(boolean mute) {
        muted = mute;
    }

    public void setVideoRotation(int degrees) {
        rotation = degrees;
        invalidate();
    }

    /** The signalling server's answer; may be called from any thread. */
    public void setRemoteSDP(final String sdp) {
        final int s = session;
        main.post(() -> {
            if (s != session || events == null || !offered) {
                Log.w(TAG, "answer without an offer, dropped");
                return;
            }
            offered = false;
            if (sdp == null || !sdp.startsWith("v=0")) {
                events.onEventConnectFailed(LEBWebRTCEvents.ConnectionState.STATE_FAILED);
                return;
            }
            connected = true;
            events.onEventConnected();
            if (events != null) events.onEventFirstPacketReceived(1);
            if (events != null) events.onEventResolutionChanged(VIDEO_WIDTH, VIDEO_HEIGHT);
            if (!paused) showFirstFrame();
        });
    }

    /** Hands a Bitmap of the frame now shown, scaled, to the listener on the main thread. */
    public void takeSnapshot(final SnapshotListener listener, float scale) {
        final float k = scale > 0 ? scale : 1f;
        main.post(() -> {
            int w = getWidth() > 0 ? getWidth() : VIDEO_WIDTH;
            int h = getHeight() > 0 ? getHeight() : VIDEO_HEIGHT;
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, Math.round(w * k)), Math.max(1, Math.round(h * k)), Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(frameColor());
            drawFrame(new Canvas(bitmap), bitmap.getWidth(), bitmap.getHeight());
            listener.onSnapshot(bitmap);
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawFrame(canvas, getWidth(), getHeight());
    }

    private void showFirstFrame() {
        invalidate();
        if (frameShown) return;
        frameShown = true;
        if (events != null) events.onEventFirstFrameRendered();
    }

    /** Green while playing, dark green while paused, black before the first frame. */
    private int frameColor() {
        return connected && frameShown ? (paused ? 0xFF1B5E20 : 0xFF43A047) : Color.BLACK;
    }

    private void drawFrame(Canvas canvas, int w, int h) {
        canvas.drawColor(frameColor());
        String word = connected && frameShown ? (paused ? "暂停" : "直播") : offered || connected ? "连接中" : "";
        paint.setColor(Color.WHITE);
        paint.setTextSize(Math.max(12, Math.min(w, h) / 8f));
        canvas.save();
        canvas.rotate(rotation, w / 2f, h / 2f);
        canvas.drawText(word, w / 2f, h / 2f + paint.getTextSize() / 3, paint);
        canvas.restore();
    }

    private interface Event {
        void raise(LEBWebRTCEvents events);
    }

    /** Raises an event on the main thread if the session it belongs to is still current. */
    private void post(final Event event) {
        final int s = session;
        main.post(() -> {
            if (s == session && events != null) event.raise(events);
        });
    }

    private static String offer() {
        long id = new Random().nextLong() & Long.MAX_VALUE;
        return "v=0\r\no=- " + id + " 2 IN IP4 127.0.0.1\r\ns=-\r\nt=0 0\r\n"
                + "a=group:BUNDLE 0 1\r\n"
                + "m=audio 9 UDP/TLS/RTP/SAVPF 111\r\nc=IN IP4 0.0.0.0\r\na=mid:0\r\na=recvonly\r\na=rtpmap:111 opus/48000/2\r\n"
                + "m=video 9 UDP/TLS/RTP/SAVPF 96\r\nc=IN IP4 0.0.0.0\r\na=mid:1\r\na=recvonly\r\na=rtpmap:96 H264/90000\r\n";
    }
}
