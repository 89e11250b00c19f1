/*
 * Hosts a remote game machine screen: the machine's live video plays in a low-latency WebRTC view,
 * title and bottom panels come from subclass fragments, and room orders go through the shared game
 * model. onCreate reads the Game from the intent JSON, builds the stream parameters, starts the
 * view and posts the entering-the-room order. The view emits a local offer, which is posted to the
 * pull endpoint; the answer SDP comes back into the view, and the returned signature is kept so
 * onDestroy can post the stop request. The lifecycle methods pause or resume playback, background
 * music and keep-screen-on together, and a static handler drives a repeating timed refresh order.
 */
package com.game.base.act;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;

import com.Utilities.AsyncHttpURLConnection;
import com.Utilities.GsonUtils;
import com.Utilities.SystemUtil;
import com.Utilities.ToastUtils;
import com.bean.Game;
import com.enums.GameRoomOrderType;
import com.enums.GameType;
import com.game.base.frt.BaseFragment;
import com.game.bean.GameStartReturn;
import com.midalor.live.qisheng.R;
import com.midalor.musicc.download.util.Player;
import com.midalor.util.ToastHelper;
import com.interfaces.OnSaveSuccessListener;
import com.model.BaseAppModel;
import com.notificationframe.callback.game.GetGameRechargeListCallBack;
import com.notificationframe.callback.game.OnGameRoomOrderCallBack;
import com.tencent.xbright.lebwebrtcsdk.LEBWebRTCEvents;
import com.tencent.xbright.lebwebrtcsdk.LEBWebRTCParameters;
import com.tencent.xbright.lebwebrtcsdk.LEBWebRTCStatsReport;
import com.tencent.xbright.lebwebrtcsdk.LEBWebRTCView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏界面基类
 */
public abstract class BaseGameActivity extends BaseActivity implements
        OnGameRoomOrderCallBack, GetGameRechargeListCallBack, LEBWebRTCEvents {
    private static final String TAG = "BaseGameActivity";

    //游戏类型
    public abstract GameType getGameType();

    private BaseFragment titleFragment, bottomFragment, msgListFragment;
    private static final String JSON_DATA = "json_data";
    public Game game;
    private LEBWebRTCView lebWebRTCView;
    private LEBWebRTCParameters mLEBWebRTCParameters;

    /**
     * Stays empty until initPlayer finds a stream url containing "://"; initialize and
     * signalingStart both read it through the parameters object.
     */
    private String mWebRTCUrl = "";
    private String mRequestPullUrl = "https://overseas-webrtc.liveplay.myqcloud.com/webrtc/v1/pullstream";
    private String mRequestStopUrl = "https://overseas-webrtc.liveplay.myqcloud.com/webrtc/v1/stopstream";
    /**
     * Filled from the pull response and sent back by signalingStop, so it is null until an answer
     * has arrived.
     */
    private String mSvrSig;
    private boolean isMute = false;
    private int rotate_degrees = 0;
    /**
     * Gates the button and coin sound effects; setBgMusic sets it and onResume may then override
     * it from the user's setting.
     */
    private boolean isBtnMusic = false;
    private boolean isBgMusic = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // game must be parsed here because initPlayer, the rotation and the music checks below all
        // dereference it without a null check.
        setContentView(R.layout.base_game_act);
        game = GsonUtils.fromJson(getIntent().getStringExtra(JSON_DATA), Game.class);
        super.onCreate(savedInstanceState);
        //去除界面的顶部
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Must run before initialize, which takes mLEBWebRTCParameters; without it the view gets
        // null parameters.
        initPlayer();

        lebWebRTCView = (LEBWebRTCView) findViewById(R.id.base_game_video);
        lebWebRTCView.initilize(mLEBWebRTCParameters, this);

        // machine_flip must be a decimal integer string, otherwise parseInt throws and onCreate
        // fails.
        rotate_degrees = Integer.parseInt(game.getData().getMachine_flip());
        lebWebRTCView.setVideoRotation(rotate_degrees);
        if (getTitleFragment() != null) {
            Log.e(TAG, "addHead");
            addFragment(getTitleFragment(), R.id.base_game_title_frt);
        }
        if (getBottomFragment() != null) {
            addFragment(getBottomFragment(), R.id.base_game_bottom_frt);
        }
        // The user info is parsed from the same intent JSON extra as the game.
        BaseAppModel.INSTANCE.userModel().setUserInfo(getIntent().getStringExtra(JSON_DATA));
        BaseAppModel.INSTANCE.gameModel().postGameRoomOrder(GameRoomOrderType.ENTERING_THE_ROOM);
        BaseAppModel.INSTANCE.gameModel().getGameRechargeListList();
        initVoice();

        // Computed once here and passed unchanged to every snapshot listener.
        imageSavePath = SystemUtil.getOwnCacheDirectory(this, "TuiYou").getPath() + "/screenshot";
    }

    /**
     * With false the stream audio is muted and the effects are silenced; onResume calls it with
     * false exactly when the user's music flag is "1", so the downloaded mp3 replaces the machine
     * sound.
     */
    public void setBgMusic(boolean isBgMusic) {
        this.isBtnMusic = isBgMusic;
        this.isBgMusic = isBgMusic;
        lebWebRTCView.mutePlay(!isBgMusic);
    }

    private Player player;

    public void playMusic() {
        if (game != null && !TextUtils.isEmpty(game.data.getMachine_mp3()) && !TextUtils.isEmpty(game.data.getUser_is_music()) && game.data.getUser_is_music().equals("1")) {
            // The null check keeps at most one Player alive; removeMusic clears it so the next
            // onResume can start a new one.
            if (player == null) {
                player = new Player();
                // playUrl runs on a new thread so fetching the mp3 does not block the UI thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        player.playUrl(game.data.getMachine_mp3());
                    }
                }).start();
            }
        }


    }

    public void removeMusic() {
        if (player != null) {
            player.stop();
            player = null;
        }
    }

    /**
     * True only between onResume and onPause; both set it before calling the base class.
     */
    private boolean isShowActivity = false;

    @Override
    protected void onResume() {
        isShowActivity = true;
        super.onResume();
        lebWebRTCView.startPlay();
        // Example: user_is_music "1" gives setBgMusic(false), muting the stream and effects; then
        // user_music "1" turns the effects back on at 137.
        if (game != null && !TextUtils.isEmpty(game.data.getUser_is_music()) && game.data.getUser_is_music().equals("1")) {
            setBgMusic(false);
        } else {
            setBgMusic(true);
        }
        if (game != null && !TextUtils.isEmpty(game.data.getUser_music()) && game.data.getUser_music().equals("1")) {
            isBtnMusic = true;
        }
        playMusic();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        ToastHelper.showToast(this, "长按3秒对应的按钮后松开手指可以开启自动上票、升级、发炮的功能");
    }

    /**
     * Tears the view down and rebuilds it; initPlayer rereads machine_live_url1, so a changed url
     * takes effect, and the new session sends a fresh offer.
     */
    public void refreshVideo() {
        if (lebWebRTCView != null) {

            lebWebRTCView.stopPlay();
            lebWebRTCView.release();
            initPlayer();
            lebWebRTCView.initilize(mLEBWebRTCParameters, this);
            lebWebRTCView.startPlay();
        }
    }

    /**
     * Queues the first refresh for the next handler turn; each run reposts itself, so one call
     * starts an endless loop.
     */
    public void startRefresh() {
        handler.post(timedRefreshRunnable);
    }

    /**
     * Starts the same loop, but with the first order 500 ms later; every call adds another chain,
     * and endRunnable removes all of them.
     */
    public void startRefreshImmediate() {
        handler.postDelayed(timedRefreshRunnable, 500);
    }

    public boolean isShowActivity() {
        return isShowActivity;
    }

    /**
     * Undoes onResume: music stops, playback pauses and the screen may sleep again.
     */
    @Override
    protected void onPause() {
        isShowActivity = false;
        super.onPause();
        removeMusic();
        lebWebRTCView.pausePlay();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the refresh loop first; the handler is static and would otherwise keep posting
        // orders after this activity is gone.
        endRunnable();
        lebWebRTCView.stopPlay();
        lebWebRTCView.release();
        // Sends mSvrSig; if no answer ever arrived it is null, and Android's JSONObject.put drops
        // a null value, so the request has no svrsig key.
        signalingStop();
    }

    private void initPlayer() {
        String url = game.data.getMachine_live_url1();
        if (url != null && url.contains("://")) {
            mWebRTCUrl = url.replace(url.split("://")[0] + "://", "webrtc://");
            if (!mWebRTCUrl.startsWith("webrtc://")) {
                mWebRTCUrl = "webrtc://play.stream.example/live/P002";
            }
        }
        Log.d(TAG, "set stream url: " + mWebRTCUrl);
        mLEBWebRTCParameters = new LEBWebRTCParameters();
        mLEBWebRTCParameters.setStreamUrl(mWebRTCUrl);
        mLEBWebRTCParameters.setLoggingSeverity(4);
        mLEBWebRTCParameters.enableHwDecode(true);
        // The connection times out after 5000 ms, and stats reports arrive every 1000 ms through
        // onEventStatsReport.
        mLEBWebRTCParameters.setConnectionTimeOutInMs(5000);
        mLEBWebRTCParameters.setStatsReportPeriodInMs(1000);

        // This second call replaces the severity of 4 set above.
        mLEBWebRTCParameters.setLoggingSeverity(0);
    }


    @Override
    public void setView() {

    }

    @Override
    public void findView() {
    }

    /**
     * Subclasses override these; a null return means onCreate adds no fragment to that container.
     */
    protected BaseFragment getTitleFragment() {
        return null;
    }

    protected BaseFragment getBottomFragment() {
        return null;
    }

    protected BaseFragment getMsgListFragment() {
        return null;
    }

    ////----------游戏房间返回.
    @Override
    public void onGameRoomOrderSuc(String gameType, GameRoomOrderType orderType, boolean userInfo, String status, GameStartReturn statusData, String content, String rechargeListData) {

    }

    /**
     * 游戏房间刷新信息返回,失败.
     *
     * @param errorCode error信息
     */
    @Override
    public void onGameRoomOrderFail(String errorCode, String info, String orderType) {

        // Only a kick-out ends the activity: GameModel reports is_game "-2" as error code "888".
        // Order type "0" shows the server message first.
        if (TextUtils.equals(errorCode, "888")) {
            if (orderType.equals("0")) {
                ToastUtils.showToast(this, info);
                finish();
            } else {
                finish();
            }
        }
    }

    @Override
    public void onGameRoomOrderSuc() {

    }

    public String rechargeList;

    ////----------充值列表返回.
    @Override
    public void onGetGameRechargeListSuc(String rechargeList) {
        this.rechargeList = rechargeList;
    }

    @Override
    public void onGetGameRechargeListFail() {

    }

    OnSaveSuccessListener onSaveSuccessListener;

    public void setSavePictureCallBack(OnSaveSuccessListener onSaveSuccessListener) {
        this.onSaveSuccessListener = onSaveSuccessListener;
    }

    private String imageSavePath;

    /**
     * The bitmap is taken at scale 1.0 and handed, with the cache path, to the listener, which
     * does any writing; with no listener set the snapshot is dropped.
     */
    public void savePicture() {
        lebWebRTCView.takeSnapshot(new LEBWebRTCView.SnapshotListener() {
            @Override
            public void onSnapshot(Bitmap snapshot) {
                if (onSaveSuccessListener != null) {
                    onSaveSuccessListener.onSaveSuccess(imageSavePath, snapshot);
                }
            }
        }, 1.0f);
    }

    /**
     * Static, so one handler is shared by every instance of this class.
     */
    private final static Handler handler = new Handler();

    /**
     * 刷新间隔，单位毫秒
     */
    protected int getRefreshTime() {
        // Read on every run, so an override's value applies from the next repost.
        return 2000;
    }

    Runnable timedRefreshRunnable = new Runnable() {
        @Override
        public void run() {
            BaseAppModel.INSTANCE.gameModel().postGameRoomOrder(GameRoomOrderType.TIMED_REFRESH);
            handler.postDelayed(this, getRefreshTime());
        }
    };

    /**
     * Removes every pending post of the runnable, however many chains startRefresh calls created.
     */
    public void endRunnable() {
        handler.removeCallbacks(timedRefreshRunnable);
    }


    @Override
    protected void onRestart() {
        super.onRestart();
        // Sends one refresh order at once on return from the stopped state, without starting the
        // repeating loop.
        BaseAppModel.INSTANCE.gameModel().postGameRoomOrder(GameRoomOrderType.TIMED_REFRESH);
    }

    private int maxVolume;
    private float Volume;
    private int currentVolume;
    private SoundPool soundPool;
    private int btnmusic;
    private int coinMusic;

    public void initVoice() {
        // AudioManager 音频管理器,控制声音的大小
        AudioManager am = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
        maxVolume = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        //获取当前音量
        currentVolume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
        // Example: current 6 of max 15 gives 0.4; both effect calls below play at full volume 1
        // instead.
        Volume = (float) currentVolume / maxVolume;
        // 创建一个SoundPool: 参1:允许同时播放的数量   参2:声音的类别 参3:播放质量 数值越高 越优化 一般默认为0
        soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
        // 加载第一首歌 返回一个int值
        btnmusic = soundPool.load(this, R.raw.open_fire_btn, 1);
        // SoundPool loads asynchronously, so a play call made before loading completes may produce
        // no sound.
        coinMusic = soundPool.load(this, R.raw.ic_add_coin, 1);

    }

    /**
     * The button effect and the coin effect below play only while isBtnMusic is true, once, at
     * normal rate.
     */
    public void playBtnMusic() {
        // 根据返回的ID来播放音效  参1:音效ID 参2:左声道音量 参3:右声道音量 参4:优先级 参5:循环次数 参6:播放速率
        if (isBtnMusic) {
            soundPool.play(btnmusic, 1, 1, 0, 0, 1);
        }
    }

    public void playCoinMusic() {
        if (isBtnMusic) {
            soundPool.play(coinMusic, 1, 1, 0, 0, 1);
        }

    }

    @Override
    public void onEventOfferCreated(String sdp) {
        Log.v(TAG, "LEBWebRTC offer created");
        signalingStart(sdp);
    }

    @Override
    public void onEventConnected() {
        Log.v(TAG, "LEBWebRTC Connected");
    }

    @Override
    public void onEventConnectFailed(LEBWebRTCEvents.ConnectionState connectionState) {
        Log.v(TAG, "LEBWebRTC Connect Failed, state: " + connectionState);
    }

    @Override
    public void onEventDisconnect() {
        Log.v(TAG, "LEBWebRTC Disconnect");
    }

    @Override
    public void onEventFirstPacketReceived(int mediaType) {
        Log.v(TAG, "LEBWebRTC onEventFirstPacketReceived " + mediaType);
    }

    @Override
    public void onEventFirstFrameRendered() {
        Log.v(TAG, "LEBWebRTC onFirstFrameRendered");
    }

    @Override
    public void onEventResolutionChanged(int videoWidth, int videoHeight) {
        Log.v(TAG, "LEBWebRTC onEventResolutionChanged, width " + videoWidth + " height " + videoHeight);
    }

    @Override
    public void onEventStatsReport(LEBWebRTCStatsReport statsReport) {

    }

    /**
     * Builds {localsdp:{sdp,type:"offer"}, sessionid, clientinfo, streamurl} and posts it as JSON
     * to the pull endpoint.
     */
    private void signalingStart(String localSDP) {
        JSONObject jsonSignal = new JSONObject();
        JSONObject sdpObject = new JSONObject();
        jsonPut(sdpObject, "sdp", localSDP);
        jsonPut(sdpObject, "type", "offer");
        jsonPut(jsonSignal, "localsdp", sdpObject);
        jsonPut(jsonSignal, "sessionid", "xxxxxx");
        jsonPut(jsonSignal, "clientinfo", "xxxxxx");
        jsonPut(jsonSignal, "streamurl", mLEBWebRTCParameters.getStreamUrl());

        Log.d(TAG, "Connecting to signaling server: " + mRequestPullUrl);
        Log.d(TAG, "send offer sdp: " + localSDP);
        new AsyncHttpURLConnection("POST", mRequestPullUrl, jsonSignal.toString(), "origin url", "application/json", new AsyncHttpURLConnection.AsyncHttpEvents() {
            @Override
            public void onHttpError(String errorMessage) {
                Log.e(TAG, "connection error: " + errorMessage);
            }

            @Override
            public void onHttpComplete(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int errcode = jsonObject.optInt("errcode");
                    // Saved before the answer is checked, so a signature is kept even when errcode
                    // is nonzero.
                    mSvrSig = jsonObject.optString("svrsig");

                    // remotesdp arrives as a string holding JSON; if it is missing, optString
                    // gives an empty string, the JSONObject constructor throws, and the catch
                    // below only logs it.
                    JSONObject remotesdpObj = new JSONObject(jsonObject.optString("remotesdp"));
                    String remotesdpType = remotesdpObj.optString("type");
                    String remoteSdp = remotesdpObj.optString("sdp");

                    Log.d(TAG, "response from signaling server: " + response);
                    Log.d(TAG, "svrsig info: " + mSvrSig);
                    // The answer is applied only with errcode 0, type "answer" and a non-empty
                    // SDP; otherwise nothing reaches the view.
                    if (errcode == 0 && remotesdpType.equals("answer") && remoteSdp.length() > 0) {
                        Log.d(TAG, "answer sdp = " + remoteSdp);
                        lebWebRTCView.setRemoteSDP(remoteSdp);
                    }

                } catch (JSONException e) {
                    Log.d(TAG, "response JSON parsing error: " + e.toString());
                }
            }
        }).send();
    }

    /**
     * Rethrows JSONException unchecked, so each build step stays one call without its own try
     * block.
     */
    private void jsonPut(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Runs only from onDestroy; the reply is only logged and does not affect teardown.
     */
    private void signalingStop() {
        JSONObject jsonSignal = new JSONObject();
        jsonPut(jsonSignal, "streamurl", mLEBWebRTCParameters.getStreamUrl());
        jsonPut(jsonSignal, "svrsig", mSvrSig);
        new AsyncHttpURLConnection("POST", mRequestStopUrl, jsonSignal.toString(), "origin url", "application/json", new AsyncHttpURLConnection.AsyncHttpEvents() {
            @Override
            public void onHttpError(String errorMessage) {
                Log.e(TAG, "connection error: " + errorMessage);
            }

            @Override
            public void onHttpComplete(String response) {
                String errormsg = "";
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int errcode = jsonObject.optInt("errcode");
                    errormsg = jsonObject.optString("errmsg");

                    Log.d(TAG, "response from signling server: " + response);
                    if (errcode == 0) {
                        Log.d(TAG, "request to stop success");
                    }
                } catch (JSONException e) {
                    Log.d(TAG, "response JSON parsing error: " + e.toString());
                }
            }
        }).send();
    }

}
