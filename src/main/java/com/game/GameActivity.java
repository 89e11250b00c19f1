/*
 * Runs a game-machine room screen: it plays the machine's live video over WebRTC, plays button,
 * coin and beep sounds with optional background music, and keeps room state fresh through orders
 * to GameViewModel. onCreate parses the GameItem, starts the stream and sounds, then enters the
 * room. A failed enter retries after refreshTime; any other result starts a self-rescheduling
 * refresh loop on refreshHandler. The offer SDP is posted to a pull endpoint and the answer is fed
 * back into the view. onDestroy leaves the machine and the room, stops the stream and the loop,
 * and posts a stop request with the saved server signature.
 */
package com.game;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;

import androidx.lifecycle.ViewModelProviders;

import com.Utilities.AsyncHttpURLConnection;
import com.Utilities.GsonUtils;
import com.Utilities.Utils;
import com.base.presenter.ActivityPresenter;
import com.base.view.AppDelegate;
import com.bean.GameItem;
import com.enums.GameRoomOrderType;
import com.game.bean.GameStartReturn;
import com.midalor.application.ForegroundCallbacks;
import com.midalor.live.qisheng.R;
import com.midalor.musicc.download.util.Player;
import com.midalor.view.BackTuibiFragmentDialog;
import com.model.BaseAppModel;
import com.tencent.xbright.lebwebrtcsdk.LEBWebRTCEvents;
import com.tencent.xbright.lebwebrtcsdk.LEBWebRTCParameters;
import com.tencent.xbright.lebwebrtcsdk.LEBWebRTCStatsReport;
import com.tencent.xbright.lebwebrtcsdk.LEBWebRTCView;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class GameActivity<T extends AppDelegate> extends ActivityPresenter<T> implements ForegroundCallbacks.Listener {

    /**
     * Intent extra key that holds the GameItem as a JSON string.
     */
    protected static final String BUNDLE_DATA = "GAME_ITEM_DATA";
    private static final String TAG = "GameActivity";
    protected GameViewModel viewModel;
    protected GameItem gameItem;
    /**
     * Static so that the static PlayerRunnable can reach it. It is set in initSoundPool and
     * cleared in onDestroy only while this screen still owns it.
     */
    public static Player mPlayer;
    // This screen's own player: mPlayer is the newest game screen's, which an older one must not stop.
    private Player player;
    private PlayerRunnable runnable;
    private SoundPool mSoundPool;
    private LEBWebRTCParameters mLEBWebRTCParameters;
    private LEBWebRTCView sSurfaceView;
    private String mWebRTCUrl;
    private String mSvrSig;
    private float volume;
    /**
     * True from onCreate until the first onResume, so that resume does not start the stream a
     * second time right after onCreate started it.
     */
    private boolean isFirst = false;
    private boolean isMute = false;
    private boolean isLowLatency = true;
    private boolean isFastStartup = true;
    private int playBuffer = 100;
    private int rotate_degrees = 0;
    private String livePath;
    private GameStartReturn gameStartReturn;
    public Handler refreshHandler;
    private RefreshRunnable refreshRunnable;
    /**
     * Delay in milliseconds before each refresh order and before an enter retry: 2 * 1000 = 2000,
     * so about one order every 2 seconds.
     */
    private int refreshTime = 2 * 1000;
    private int coinMusic;
    private int btnmusic;
    private int rockId;
    private boolean isMusic = false;
    private String mRequestPullUrl = "https://overseas-webrtc.liveplay.myqcloud.com/webrtc/v1/pullstream"; // 拉流请求地址
    private String mRequestStopUrl = "https://overseas-webrtc.liveplay.myqcloud.com/webrtc/v1/stopstream"; // 停止拉流请求地址
    private boolean isBgMusic = false;
    public boolean isAutoPush = false;
    public int mProgress = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set early so that the onResume which follows creation skips its startPlay.
        isFirst = true;
        Utils.setStatusBar(this,false,true);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        String userInfo = getIntent().getStringExtra(BUNDLE_DATA);
        gameItem = GsonUtils.fromJson(userInfo, GameItem.class);
        // The same JSON string is both parsed into gameItem and stored whole as the user info in
        // the shared user model.
        BaseAppModel.INSTANCE.userModel().setUserInfo(userInfo);
        sSurfaceView=findViewById(R.id.game_sv);
        // initPlayer gives the stream view its parameters and event callbacks before startPlay
        // begins playback.
        initPlayer();
        sSurfaceView.startPlay();
        refreshHandler = new Handler();
        // Stream audio is heard only when the music flag is the string "1". Any other value, empty
        // included, mutes the stream.
        if (gameItem!=null&&!TextUtils.isEmpty(gameItem.data.getUser_is_music())&&gameItem.data.getUser_is_music().equals("1")){
            setBgMusic(true);
        } else {
            setBgMusic(false);
        }
        initSoundPool();
        // viewModel, refreshRunnable and refreshHandler are all created before initRequestData,
        // which observes the view model and sends the first enter order.
        viewModel = ViewModelProviders.of(this).get(GameViewModel.class);
        refreshRunnable = new RefreshRunnable(this);
        initRequestData();
        // Removed again in onDestroy.
        ForegroundCallbacks.get(this).addListener(this);
    }

    public void setBgMusic(boolean isBgMusic){
        this.isBgMusic = isBgMusic;
        // mutePlay takes the opposite flag, so background music on means the stream is not muted.
        sSurfaceView.mutePlay(!isBgMusic);
    }

    public boolean getBgMusic(){
        return isBgMusic;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts the stream after a pause. This is skipped on the first resume after onCreate
        // and on devices that Utils.isMIUI reports as MIUI.
        if (!isFirst){
            if (!Utils.isMIUI()) sSurfaceView.startPlay();
        }
        isFirst = false;
        // Added again because onPause clears the keep-screen-on flag.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }


    /**
     * 初始化数据
     */
    public void initRequestData() {
        Log.e(TAG,"initResultLiveData1");
        // Background music plays only when the music flag is "1" and a machine mp3 URL is present.
        if (!TextUtils.isEmpty(gameItem.data.getUser_is_music())&&gameItem.data.getUser_is_music().equals("1")
                &&!TextUtils.isEmpty(gameItem.data.getMachine_mp3())){
            playBackgroundMusic(gameItem.data.getMachine_mp3());
        }
        // An ENTERING_THE_ROOM result (a failed enter) sends the enter order again after the
        // refresh interval. Any other result, null included, schedules a timed refresh.
        viewModel.getIntoRoomLiveData().observe(this, gameStartReturn -> {
            Log.e(TAG,"RefreshRoom gameStartReturn");
            if (gameStartReturn != null && GameRoomOrderType.ENTERING_THE_ROOM.getIndex() == gameStartReturn.getResultCode()) {
                if (refreshHandler != null) refreshHandler.postDelayed(this::intoTheRoom, refreshTime);
            } else {
                refreshRoom();
            }
        });
        // Keeps the latest machine result; onDownMachine reads it at destroy time to decide
        // whether to send OUT_GAME.
        viewModel.getObtainMachineLiveData().observe(this, gameStartReturn -> this.gameStartReturn = gameStartReturn);

        // Sent after both observers are registered, so the result of this first order reaches the
        // enter observer above.
        intoTheRoom();
    }

    private void initPlayer() {
        String liveUrl = gameItem.data.getMachine_live_url1();
        if (liveUrl!=null && liveUrl.contains("://")){
            // swap whatever scheme the live url uses for webrtc://
            String head = liveUrl.split("://")[0] + "://";
            mWebRTCUrl = liveUrl.replace(head, "webrtc://");
            if (!mWebRTCUrl.startsWith("webrtc://")) {
                mWebRTCUrl = "webrtc://play.stream-host.example/live/P002";
            }
        }

        Log.d(TAG, "set stream url: " + mWebRTCUrl);
        // 设置播放参数
        mLEBWebRTCParameters = new LEBWebRTCParameters();
        mLEBWebRTCParameters.setStreamUrl(mWebRTCUrl);
        mLEBWebRTCParameters.setLoggingSeverity(Log.INFO);
        mLEBWebRTCParameters.enableHwDecode(true);
        mLEBWebRTCParameters.setConnectionTimeOutInMs(5000); // timeout: 5s
        mLEBWebRTCParameters.setStatsReportPeriodInMs(1000); // 1s
        // 初始化WebRTC lebWebRTCSurfaceView
        sSurfaceView.initilize(
                mLEBWebRTCParameters,
                new LEBWebRTCEvents() {
                    @Override
                    public void onEventOfferCreated(String offer) {
                        Log.v(TAG, "LEBWebRTC offer created");
                        signalingStart(offer);
                    }

                    // The remaining callbacks are empty, so this screen takes no action on
                    // connection state, first frame, SEI data, resolution or stats.
                    @Override
                    public void onEventConnected() {
                    }

                    @Override
                    public void onEventConnectFailed(ConnectionState connectionState) {
                    }

                    @Override
                    public void onEventDisconnect() {
                    }

                    @Override
                    public void onEventFirstFrameRendered() {
                    }

                    @Override
                    public void onEventSEIReceived(ByteBuffer bufferData) {
                    }

                    @Override
                    public void onEventFirstPacketReceived(int size) {
                    }

                    @Override
                    public void onEventResolutionChanged(int width, int height) {
                    }

                    @Override
                    public void onEventStatsReport(LEBWebRTCStatsReport report) {
                    }
                }
        );
    }

    private void initSoundPool() {
        AudioManager mgr = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        float streamMaxVolume = mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);// 返回当前AudioManager对象的最大音乐音量
        float stramVolume = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);// 返回当前AudioManager对象的音乐音量
        // Ratio of the current music volume to the maximum, read once here. For example, 6 of 15
        // gives 0.4. Only the beep plays at this level; the other two sounds play at 1.
        volume = stramVolume / streamMaxVolume;// getStreamVolume() 返回的是0-streamMax的数值
        // Up to 10 sounds can play at once on the music stream.
        mSoundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
        btnmusic = mSoundPool.load(this, R.raw.push_coin_btn, 1);
        coinMusic = mSoundPool.load(this, R.raw.ic_add_coin, 1);
        rockId = mSoundPool.load(this, R.raw.beep, 1);
        // Both fields get the same new Player. The static one is used by PlayerRunnable, and the
        // instance one lets onDestroy stop exactly this screen's player.
        mPlayer=player=new Player();
    }

    protected void playBackgroundMusic(String machineMp3) {

        if (TextUtils.isEmpty(machineMp3)){
            return;
        }

        // The runnable is built once, with the first mp3 URL. Later calls reuse it and ignore
        // their own machineMp3, and each call starts a new thread that plays the stored URL.
        if (runnable==null){
            runnable=new PlayerRunnable(this,machineMp3);
        }
        new Thread(runnable).start();

    }

    /**
     * Static, and it holds the activity only weakly, so the playback thread does not keep the
     * screen alive. It plays through the static mPlayer, which belongs to the newest game screen.
     */
    public static class PlayerRunnable implements Runnable {

        private String machineMp3;

        private WeakReference<Activity> reference;

        public PlayerRunnable(Activity activity ,String machineMp3) {
            this.machineMp3=machineMp3;
            this.reference=new WeakReference<>(activity);
        }

        @Override
        public void run() {
            // Skips playback when onDestroy has cleared the player or the activity has been
            // collected.
            if (mPlayer!= null&&!TextUtils.isEmpty(machineMp3)&&reference.get()!=null){
               mPlayer.playUrl(machineMp3);
            }
        }
    }

    public void playGetCoinMusic() {
        // Full volume on left and right, priority 0, no loop, normal rate.
        mSoundPool.play(coinMusic, 1, 1, 0, 0, 1);
    }

    public void playCoinBtn() {
        mSoundPool.play(btnmusic, 1, 1, 0, 0, 1);
    }

    public void playDollMusic() {
        // The beep is loaded once in initSoundPool, so it is decoded by the time it plays.
        if (rockId!=0){
            // Priority 1 means that when all 10 streams are busy, a lower-priority button or coin
            // sound is stopped first.
            mSoundPool.play(rockId, volume, volume, 1, 0, 1);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the stream and lets the screen sleep; onResume restores both.
        sSurfaceView.pausePlay();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // OUT_GAME goes out first, while gameStartReturn and gameItem still hold this session's
        // values.
        onDownMachine();
        ForegroundCallbacks.get(this).removeListener(this);
        sSurfaceView.stopPlay();
        sSurfaceView.release();
        // Uses the svrsig saved from the pull answer; if no answer arrived, mSvrSig is still null.
        signalingStop();
        if (player != null) {
            player.pause();
            player.stop();
            // Clears the shared reference only if no newer game screen has replaced it.
            if (mPlayer == player) mPlayer = null;
        }
        // The pending refresh (or enter retry) is removed first. Nulling the handler then stops
        // refreshRoom from scheduling again.
        refreshHandler.removeCallbacksAndMessages(null);
        refreshHandler = null;
        // OUT_ROOM goes out last, after the refresh loop is stopped.
        signOutRoom();
    }

    private void onDownMachine() {
        if (gameStartReturn == null) {
            return;
        }
        // OUT_GAME is sent only when is_game is "1" and is_my_game is "0"; any other pair, null
        // included, sends nothing.
        if ("1".equals(gameStartReturn.getIs_game()) && "0".equals(gameStartReturn.getIs_my_game())) {
            viewModel.postGameRoomOrder(GameRoomOrderType.OUT_GAME.getIndex(), gameItem);
        }
    }


    private void intoTheRoom() {
        if (gameItem != null) {
            viewModel.postGameRoomOrder(GameRoomOrderType.ENTERING_THE_ROOM.getIndex(), gameItem);
        }
    }

    protected void signOutRoom() {
        if (gameItem != null) {
            viewModel.postGameRoomOrder(GameRoomOrderType.OUT_ROOM.getIndex(), gameItem);
        }
    }

    protected void refreshRoom() {
        // Null once onDestroy has run, so a late enter result does not restart the loop.
        if (refreshHandler!=null){
            refreshHandler.postDelayed(refreshRunnable, refreshTime);
        }
    }


    public void getRechargeList() {
        // Recharge opens only for a user with an id. The activity is looked up by class name, and
        // a missing class is only printed.
        if (TextUtils.isEmpty(gameItem.data.getUser_id())) return;
        try {
            Class<?> clazz = Class.forName("com.midalor.userappzhuazhua.activity.RechargeActivity");
            Intent intent = new Intent(GameActivity.this, clazz);
            startActivity(intent);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    public void onBackListener(boolean is_game) {
        // During a game, leaving needs confirmation in a dialog whose clearing action finishes the
        // screen; otherwise the screen closes at once.
        if (is_game) {
            BackTuibiFragmentDialog backTuibiFragmentDialog = new BackTuibiFragmentDialog();
            backTuibiFragmentDialog.setMark();
            backTuibiFragmentDialog.setOnClearingClickListener(this::finish);
            backTuibiFragmentDialog.show(getSupportFragmentManager(), backTuibiFragmentDialog.toString());
        } else {
            finish();
        }
    }


    /**
     * Each run sends one TIMED_REFRESH order and then reschedules itself, which forms the refresh
     * loop that refreshRoom starts.
     */
    public class RefreshRunnable implements Runnable {

        private WeakReference<Activity> reference;

        public RefreshRunnable(Activity activity) {
            this.reference = new WeakReference<>(activity);
        }

        @Override
        public void run() {
            if (reference.get() != null) {
                if (viewModel != null) {
                    viewModel.postGameRoomOrder(GameRoomOrderType.TIMED_REFRESH.getIndex(), gameItem);
                    // Reschedules every refreshTime (2000 ms); the loop ends only when onDestroy
                    // removes the handler's callbacks.
                    refreshHandler.postDelayed(refreshRunnable, refreshTime);
                }
            }

        }
    }

    private void signalingStart(String localSdp) {
        // Request body: localsdp holds the offer as an sdp/type pair, next to fixed session and
        // client fields and the stream URL.
        JSONObject parameters = new JSONObject();
        JSONObject sdpObject = new JSONObject();

        jsonPut(sdpObject, "sdp", localSdp);
        jsonPut(sdpObject, "type", "offer");

        jsonPut(parameters, "localsdp", sdpObject);
        jsonPut(parameters, "sessionid", "xxxxxx");
        jsonPut(parameters, "clientinfo", "xxxxxx");
        jsonPut(parameters, "streamurl", mLEBWebRTCParameters.getStreamUrl());

        Log.d(TAG, "Connecting to signaling server: " + mRequestPullUrl);
        Log.d(TAG, "send offer sdp: " + localSdp);
        new AsyncHttpURLConnection("POST", mRequestPullUrl, parameters.toString(), "origin url", "application/json", new AsyncHttpURLConnection.AsyncHttpEvents() {
            @Override
            public void onHttpError(String s) {
                Log.e(TAG, "connection error: " + s);
            }

            @Override
            public void onHttpComplete(String s) {
                try {
                    JSONObject object = new JSONObject(s);
                    int errorCode = object.optInt("errcode");
                    // svrsig is kept for signalingStop, even when the answer is rejected below.
                    mSvrSig = object.optString("svrsig");
                    // remotesdp is itself JSON text. When it is missing, optString yields an empty
                    // string, which throws JSONException here; the error is only logged.
                    object = new JSONObject(object.optString("remotesdp"));
                    String signalingType = object.optString("type");
                    String remoteSdp = object.optString("sdp");

                    Log.d(TAG, "response from signaling server: " + s);
                    Log.d(TAG, "svrsig info: " + mSvrSig);

                    // The answer is applied only when errcode is 0 (also the value when errcode is
                    // missing), type is answer and the sdp is non-empty; otherwise the stream does
                    // not connect.
                    if (errorCode == 0 && signalingType.equals("answer") && remoteSdp.length() > 0) {
                        Log.d(TAG, "answer sdp = " + remoteSdp);
                        sSurfaceView.setRemoteSDP(remoteSdp);
                    }
                } catch (JSONException e) {
                    Log.d(TAG, "response JSON parsing error: " + e.toString());
                }
            }
        })
                .send();
    }

    private void jsonPut(JSONObject object, String key, Object value) {
        try {
            object.put(key, value);
        } catch (JSONException e) {
            // Wraps the checked exception so that request bodies can be built inline; for example,
            // a null key or a non-finite number reaches this branch.
            throw new RuntimeException(e);
        }
    }

    private void signalingStop()
    {
        JSONObject parameters = new JSONObject();
        // Names the stream to stop by its URL and the server signature from the pull answer.
        jsonPut(parameters, "streamurl", mLEBWebRTCParameters.getStreamUrl());
        jsonPut(parameters, "svrsig", mSvrSig);

        new AsyncHttpURLConnection("POST", mRequestStopUrl, parameters.toString(), "origin url", "application/json", new AsyncHttpURLConnection.AsyncHttpEvents() {
            @Override
            public void onHttpError(String s) {
                Log.e(TAG, "connection error: " + s);
            }

            @Override
            public void onHttpComplete(String s) {
                try {
                    JSONObject object = new JSONObject(s);
                    int errorCode = object.optInt("errcode");
                    String errMsg = object.optString("errmsg");

                    Log.d(TAG, "response from signling server: " + s);
                    // The response is only logged; nothing else depends on it.
                    if (errorCode == 0) Log.d(TAG, "request to stop success");
                } catch (JSONException e) {
                    Log.d(TAG, "response JSON parsing error: " + e.toString());
                }
            }
        })
                .send();
    }
}
