/*
 * Runs the screen for one coin-pusher game room. It reads a GameItem from the arguments, binds the
 * room buttons through the delegate, and watches GameViewModel LiveData to refresh the balance,
 * chat and machine state. Orders go out either through the view model or through postGameOrder's
 * own HTTP post. A 46-second MyCountDownTimer bounds a play session: each push, coin win or
 * successful machine grab restarts it, and when it runs out it sends OUT_GAME and brings the start
 * view back. A static Handler drives two repeating runnables, one polling SEARCH_COIN and one
 * auto-pushing. gameItem's user_cost is compared with the machine price before the start button,
 * coin button, countdown dialog and auto-push will push.
 */
package com.prilaVo.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.Utilities.GsonUtils;
import com.Utilities.Logger;
import com.Utilities.ToastUtils;
import com.base.presenter.FragmentPresenter;
import com.bean.CoinAndSwingBean;
import com.bean.GameItem;
import com.enums.GameOrderType;
import com.enums.GameRoomOrderType;
import com.enums.GameStatusTypeEnum;
import com.game.GameActivity;
import com.game.GameViewModel;
import com.game.bean.GameStartReturn;
import com.game.view.MaskImageView;
import com.midalor.live.qisheng.R;
import com.midalor.util.ToastHelper;
import com.interfaces.OnBtnClickListener;
import com.interfaces.OnOperationMusicListener;
import com.interfaces.OnRefreshUserBalanceListener;
import com.notificationframe.callback.game.OnGameOrderCallBack;
import com.notificationframe.notificationframe.NotificationCenter;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Desc: 推币机
 */
public class PushCoinsFragment extends FragmentPresenter<PushCoinsFragmentDelegate> {
    private static final String TAG = "PushCoinsFragment";
    /**
     * Base delay in milliseconds for auto-push; coinRunnable divides it by countTime, so countTime
     * 2 gives 500 ms and countTime 3 gives 333 ms through integer division.
     */
    private static final int AUTOMATIC_TIME = 1000;
    /**
     * Static, so every instance of this fragment shares it; it is bound to the looper of the
     * thread that first loads the class, and removerAutoRunnable clears both repeating runnables
     * from it.
     */
    private static final Handler handler = new Handler();
    /**
     * 上次收到的消息id
     */
    private String lastChat = "";
    /**
     * Holds the chat records given to the adapter; updateData clears and refills it whenever the
     * newest record's info_id changes.
     */
    private List<GameStartReturn.ChatDataBean> chatList = new ArrayList<>();
    /**
     * Cast from the host in onViewCreated; used to finish the room, switch background music and
     * read or clear the shared isAutoPush flag.
     */
    protected GameActivity gameActivity;
    private OnOperationMusicListener musicListener; // 音乐播放监听
    /**
     * True means muted: setSoundCheckbox stores it, and onResume restarts the player only when it
     * is false.
     */
    private boolean isSoundCheck = false;//判断声音是否开启
    private OnBtnClickListener showDialogListener;// 充值声音设置按钮事件
    private TextView push_coin_machine_coin_btn;//推币点击按钮
    private GameItem gameItem;//游戏房间Bean
    private OnRefreshUserBalanceListener balanceListener;//金币引起变动。刷新真实余额
    /**
     * Timestamp of the last ACTION_DOWN on the coin button; ACTION_UP subtracts it to get how long
     * the press was held.
     */
    private long openCannonDownTime = 0;
    private boolean isAddMoney = true;
    /**
     * Sends SEARCH_COIN through this class's own postGameOrder and reposts itself every 1000 ms
     * until removed; it starts after a successful machine grab when balanceListener is set, and
     * stops in onFinish or removerAutoRunnable.
     */
    Runnable operateRunnable = new Runnable() {
        @Override
        public void run() {
            postGameOrder(GameOrderType.SEARCH_COIN.getIndex(), gameItem);
            handler.postDelayed(this, 1000);
        }
    };

    /**
     * Only the GameItem goes into the arguments, as a Serializable under "GAME_ITEM_BUNDLE"; the
     * three listeners are plain fields, so the code checks musicListener and showDialogListener
     * for null before each use.
     */
    public static Fragment newInstance(GameItem gameItem, OnOperationMusicListener musicListener, OnBtnClickListener showDialogListener, OnRefreshUserBalanceListener balanceListener) {
        PushCoinsFragment myPush = new PushCoinsFragment();
        myPush.musicListener = musicListener;
        myPush.showDialogListener = showDialogListener;
        myPush.balanceListener = balanceListener;
        Bundle bundle = new Bundle();
        bundle.putSerializable("GAME_ITEM_BUNDLE", gameItem);
        myPush.setArguments(bundle);
        return myPush;
    }

    @Override
    protected Class<PushCoinsFragmentDelegate> getDelegateClass() {
        return PushCoinsFragmentDelegate.class;
    }

    /**
     * Obtained from the hosting activity's scope, so this instance is shared with anything else in
     * the same activity that asks for GameViewModel.
     */
    private GameViewModel viewModel;
    private MyCountDownTimer downTimer;

    /**
     * 视图创建完毕调用
     *
     * @param view               要绑定的视图
     * @param savedInstanceState 保存的状态
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        gameActivity = (GameActivity) getActivity();
        gameItem = (GameItem) getArguments().getSerializable("GAME_ITEM_BUNDLE");
        super.onViewCreated(view, savedInstanceState);
        viewModel = ViewModelProviders.of(getActivity()).get(GameViewModel.class);
        // 46 * 1000 ms total with 1000 ms ticks: onTick shows the remaining seconds on the coin
        // button and opens the countdown dialog when 5 seconds remain.
        downTimer = new MyCountDownTimer(46 * 1000, 1000, getActivity());
        // Observers are registered before initDefaultData fills the balance and price from the
        // arguments; later LiveData updates then overwrite those values.
        initResultLiveData();
        initDefaultData();
    }

    /**
     * 绑定事件
     */
    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        viewDelegate.get(R.id.push_coin_machine_comment_iv).setOnClickListener((v) -> viewDelegate.setBtnHideShowComment());
        // Sends non-empty text and collapses the comment panel; empty text only shows a toast and
        // leaves the panel open.
        viewDelegate.get(R.id.test_chat_send).setOnClickListener((v) -> {
            String content = viewDelegate.getCommentContent();
            if (!TextUtils.isEmpty(content)) {
                sendComment(content);
                viewDelegate.setBtnHideShowComment();
            } else {
                ToastHelper.showToast(getContext(), "内容不能为空");
            }

        });
        //下端抓服务器发出上机命令
        viewDelegate.get(R.id.push_coin_machine_start_game_btn).setOnClickListener((v) -> {
            // Starts only when the balance covers one play: with user_cost 20 and machine price 10
            // it sends START_GAME and pushes once, which also restarts the timer; with user_cost 5
            // it opens the recharge dialog instead.
            if (null == gameItem) return;
            if (gameItem.data.getUser_cost() >= gameItem.data.getMachine_price()) {
                viewModel.postGameRoomOrder(GameRoomOrderType.START_GAME.getIndex(), gameItem);
                //把在游戏画面停留时间重置
                onPushCoin();
                if (musicListener != null)
                    musicListener.onOperationMusic(11);//音效
            } else {
                if (showDialogListener != null) {
                    showDialogListener.onRecharge();
                }
            }

        });
        // Sends the STOP order through the view model; nothing happens while gameItem is null.
        viewDelegate.get(R.id.push_coin_machine_swing_btn).setOnClickListener((v) -> {
            if (null != gameItem)//摇暗杆
                viewModel.postGameOrder(GameOrderType.STOP.getIndex(), gameItem);
        });
        push_coin_machine_coin_btn = (TextView) viewDelegate.get(R.id.push_coin_machine_coin_btn);
        // Uses a touch listener rather than a click listener so the press duration can be
        // measured, and passes coinRunnable so a tap can cancel auto-push.
        push_coin_machine_coin_btn.setOnTouchListener(new MyTouchListener(coinRunnable));

        viewDelegate.get(R.id.push_coin_machine_fix_btn).setOnClickListener((v) -> {//房间报修
            viewModel.sendFix(getContext(), gameItem.data.getMachine_id(), gameItem.data.getMachine_number(), gameItem.data.getUser_id());
        });
        MaskImageView operate_layoutClose = (MaskImageView) viewDelegate.get(R.id.push_coin_machine_close_all);
        // Hides or shows the operate layout and the chat list together and swaps the toggle icon;
        // INVISIBLE keeps their layout space.
        operate_layoutClose.setOnClickListener((v) -> {
            if (viewDelegate.get(R.id.operate_layout).getVisibility() == View.VISIBLE) {
                viewDelegate.get(R.id.operate_layout).setVisibility(View.INVISIBLE);
                viewDelegate.get(R.id.push_coin_machine_chat_lv).setVisibility(View.INVISIBLE);
                operate_layoutClose.setImageDrawable(getResources().getDrawable(R.drawable.push_coin_close));
            } else {
                viewDelegate.get(R.id.operate_layout).setVisibility(View.VISIBLE);
                viewDelegate.get(R.id.push_coin_machine_chat_lv).setVisibility(View.VISIBLE);
                operate_layoutClose.setImageDrawable(getResources().getDrawable(R.drawable.push_coin_open));
            }
        });
        viewDelegate.get(R.id.push_coin_machine_recharge_btn).setOnClickListener((v) -> {
            if (showDialogListener != null) {
                showDialogListener.onRecharge();
            }
        });
        tvSeeTime = (TextView) viewDelegate.get(R.id.tv_see_time);
        tvSeeTimeDesc = (TextView) viewDelegate.get(R.id.tv_see_time_desc);
        tvCharterTime = (TextView) viewDelegate.get(R.id.tv_charter_time);
        tvCharterTimeDesc = (TextView) viewDelegate.get(R.id.tv_charter_time_desc);
    }

    /**
     * 设置自动推币
     *
     * @param is_autoPath 是否开启自动推币
     * @param autoTime    推币速度倍数
     */
    public void setAutoPush(boolean is_autoPath, int autoTime) {
        // Removing coinRunnable first keeps repeated calls from stacking two auto-push loops.
        // autoTime becomes the divisor in coinRunnable, so it must be nonzero when auto-push is
        // on.
        Logger.e(autoTime + "");
        handler.removeCallbacks(coinRunnable);
        this.countTime = autoTime;
        if (is_autoPath) {
            handler.post(coinRunnable);
        }
    }

    /**
     * Order type 0 is ignored. The JSON carries the user and machine fields plus a random number
     * and is posted as the form field "mapStr"; orderType is the request id, so it comes back as
     * serialNum in onResponse.
     */
    public void postGameOrder(int orderType, GameItem gameItem) {
        if (orderType == 0) return;
        Map<String, String> map = new HashMap<>();
        JSONObject object = new JSONObject();
        try {
            object.put("user_id", gameItem.data.getUser_id());
            object.put("machine_id", gameItem.data.getMachine_id());
            object.put("machine_alias", gameItem.data.getMachine_alias());
            object.put("message", String.valueOf(orderType));
            object.put("user_code", gameItem.data.getUser_code());
            // Math.random() is in [0,1), times 9 plus 1 is in [1,10), and times 100000 cast to int
            // gives a value from 100000 to 999999.
            object.put("rand", (int) ((Math.random() * 9 + 1) * 100000));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        map.put("mapStr", object.toString());
        Log.e(TAG, "postGameOrder url=https://game.example/web//doll_TuiBiJi.do");
        OkHttpUtils.post()
                .id(orderType)
                .url("https://game.example/web//doll_TuiBiJi.do")
                .addParams("mapStr", object.toString())
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Failures are reported to the OnGameOrderCallBack observer held by
                        // NotificationCenter, not handled on this screen.
                        NotificationCenter.INSTANCE.getObserver(OnGameOrderCallBack.class).onGameOrderFail();
                    }

                    @Override
                    public void onResponse(String response, int serialNum) {
                        Log.e(TAG, "postGameOrder id=" + serialNum + " response=" + response);
                        // Only a body that is neither empty nor the literal "error" is parsed. A
                        // result code of -10 is ignored. Otherwise, for cost "35" and cionCount
                        // "2", onGameReturn plays the coin sound, restarts the timer and shows 2,
                        // then both gameItem and the view take 35 as the balance.
                        if (!TextUtils.isEmpty(response) && !(TextUtils.equals(response, "error"))) {
                            try {
                                CoinAndSwingBean coinAndSwingBean = GsonUtils.fromJson(response, CoinAndSwingBean.class);
                                if (null != coinAndSwingBean)
                                    if (coinAndSwingBean.getResultCode() != -10) {
                                        // Integer.parseInt throws on a non-numeric cost; the
                                        // exception is caught by the catch below, so the balance
                                        // stays unchanged.
                                        int user_cost = Integer.parseInt(coinAndSwingBean.getCost());
                                        onGameReturn(coinAndSwingBean.getCionCount());//中断倒计时
                                        isAddMoney = true;
                                        gameItem.data.setUser_cost(user_cost);
                                        viewDelegate.setUserAccountBalance(user_cost);
                                    }
                            } catch (Exception e) {
                                e.printStackTrace();
                                CoinAndSwingBean coinAndSwingBean = new CoinAndSwingBean();
                                coinAndSwingBean.setResultCode(-10);
                                if (coinAndSwingBean.getResultCode() != -10) {
                                    int user_cost = Integer.parseInt(coinAndSwingBean.getCost());
                                    onGameReturn(coinAndSwingBean.getCionCount());//中断倒计时
                                    isAddMoney = true;
                                    gameItem.data.setUser_cost(user_cost);
                                    viewDelegate.setUserAccountBalance(user_cost);
                                }
                            }
                        } else {
                            CoinAndSwingBean coinAndSwingBean = new CoinAndSwingBean();
                            coinAndSwingBean.setResultCode(-10);
                            if (coinAndSwingBean.getResultCode() != -10) {
                                int user_cost = Integer.parseInt(coinAndSwingBean.getCost());
                                onGameReturn(coinAndSwingBean.getCionCount());//中断倒计时
                                isAddMoney = true;
                                gameItem.data.setUser_cost(user_cost);
                                viewDelegate.setUserAccountBalance(user_cost);
                            }
                        }
                    }
                });
    }

    /**
     * Stops both the SEARCH_COIN polling and the auto-push loop, and makes the coin button
     * clickable again.
     */
    public void removerAutoRunnable() {
        handler.removeCallbacks(operateRunnable);
        handler.removeCallbacks(coinRunnable);
        if (null != push_coin_machine_coin_btn) {
            push_coin_machine_coin_btn.setClickable(true);
        }
    }

    private TextView tvSeeTime, tvSeeTimeDesc, tvCharterTime, tvCharterTimeDesc;

    /**
     * 初始化默认数据
     */
    private void initDefaultData() {
        // Fills the price and balance from the GameItem in the arguments when there is one.
        if (null != gameItem) {//金币机
            viewDelegate.setMachineConsumption(gameItem.data.getMachine_price());
            viewDelegate.setUserAccountBalance(gameItem.data.getUser_cost());
        }
        //初始化声音
        viewDelegate.get(R.id.push_coin_sound).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSoundCheckbox(!isSoundCheck);
            }
        });
        // A user_is_music value of exactly "1" starts the screen in the muted state; any other
        // value, null or a missing gameItem starts it unmuted.
        if (null != gameItem && !TextUtils.isEmpty(gameItem.data.getUser_is_music()) && gameItem.data.getUser_is_music().equals("1")) {
            setSoundCheckbox(true);
        } else {
            setSoundCheckbox(false);
        }
    }

    /**
     * 设置声音图标
     *
     * @param isMute
     */
    private void setSoundCheckbox(boolean isMute) {
        // Besides swapping the icon, it changes background music only when the static
        // GameActivity.mPlayer exists: muted turns it off, unmuted turns it on.
        isSoundCheck = isMute;
        if (isMute) {
            ((ImageView) viewDelegate.get(R.id.push_coin_sound)).setImageResource(R.drawable.push_icon_muke);
            if (null != GameActivity.mPlayer) {
                gameActivity.setBgMusic(false);
            }
        } else {
            ((ImageView) viewDelegate.get(R.id.push_coin_sound)).setImageResource(R.drawable.push_icon_sound);
            if (null != GameActivity.mPlayer) {
                gameActivity.setBgMusic(true);
            }
        }
    }

    /**
     * 初始化LiveData监听
     */
    private void initResultLiveData() {
        // IntoRoom is tied to this fragment's lifecycle, while RefreshRoom below is tied to the
        // activity's, so that observer stays registered until the activity is destroyed. Both
        // ignore results whose code is not RESULT_OK.
        viewModel.getIntoRoomLiveData().observe(this, gameStartReturn -> {
            if (null != gameStartReturn && GameStartReturn.RESULT_OK == gameStartReturn.getResultCode()) {
                Log.e(TAG, "IntoRoomLiveData RoomData size=" + gameStartReturn.getRoomData().size());
                updateData(gameStartReturn);
            }
        });
        viewModel.getRefreshRoomLiveData().observe(getActivity(), gameStartReturn -> {
            if (null != gameStartReturn && GameStartReturn.RESULT_OK == gameStartReturn.getResultCode()) {
                Log.e(TAG, "RefreshRoom RoomData size=" + gameStartReturn.getRoomData().size());
                updateData(gameStartReturn);
            }
        });
        viewModel.getObtainMachineLiveData().observe(this, gameStartReturn -> {
            if (null != gameStartReturn)
            requestObtainMachineBack(gameStartReturn.getIs_game(), gameStartReturn.getInfo());
        });
        // Any down-machine event switches the start-game view off, whatever the payload.
        viewModel.getDownMachineLiveData().observe(this, gameStartReturn -> {
            viewDelegate.setStartGameView(false);
        });
        viewModel.getSignOutRoomLiveData().observe(this, gameStartReturn -> {
        });
        // A success here takes the same path as the HTTP response in postGameOrder. A null bean or
        // code -10 sends another SEARCH_COIN through the view model, so repeated -10 replies keep
        // re-querying.
        viewModel.getGameOrderLiveData().observe(this, coinAndSwingBean -> {
            Logger.e("操做指令");
            if (null != coinAndSwingBean && coinAndSwingBean.getResultCode() != -10) {
                int user_cost = Integer.parseInt(coinAndSwingBean.getCost());
                onGameReturn(coinAndSwingBean.getCionCount());//中断倒计时
                isAddMoney = true;
                gameItem.data.setUser_cost(user_cost);
                viewDelegate.setUserAccountBalance(user_cost);
            } else {
                viewModel.postGameOrder(GameOrderType.SEARCH_COIN.getIndex(), gameItem);
            }

        });
    }
    /**
     * is_game "0" restarts the session timer, shows the rod and coin views and, when
     * balanceListener is set, starts polling. "-2" shows the server info and closes the activity,
     * "1" asks the user to retry, and "-1" opens recharge. Other values do nothing.
     */
    private void requestObtainMachineBack(String is_game, String info) {
            if ("0".equals(is_game)) {
                downTimer.cancel();//start() on a running timer would run a second tick chain
                downTimer.start();
                viewDelegate.showSwingRodAndCoinView(true);
                viewDelegate.showStartGameView(false);
                if (null != balanceListener) {
                    handler.post(operateRunnable);
                }
            }
            if ("-2".equals(is_game)) {
                ToastHelper.showToast(getContext(), info);
                getActivity().finish();
            } else if ("1".equals(is_game)) {
                ToastHelper.showToast(getContext(), "上机失败请重试！");
            }
            if ("-1".equals(is_game)) {
                if (showDialogListener != null) {
                    showDialogListener.onRecharge();
                }
            }
    }


    /**
     * 刷新房间
     *
     * @param gameStartReturn
     */
    private void updateData(GameStartReturn gameStartReturn) {
        // Assumes gameItem is set. The start-game view's flag is true only when is_gameUser equals
        // the RESERVE index as a string. A value of "-1" in either user_over_time_out or
        // RoomTimeOut closes the activity.
        gameItem.data.setUser_cost(gameStartReturn.getUserCost());
        if (null != viewDelegate) {
            viewDelegate.setStartGameView(String.valueOf(GameStatusTypeEnum.RESERVE.getIndex()).equals(gameStartReturn.getIs_gameUser()));
            viewDelegate.setUserAccountBalance(gameStartReturn.getUserCost());
        }
        String user_over_time = gameStartReturn.getUser_over_time();//阿里云心跳
        String user_over_time_out = gameStartReturn.getUser_over_time_out();//段端心跳
        if (!TextUtils.isEmpty(user_over_time_out) && user_over_time_out.equals("-1")) {
            if (gameActivity != null) {
                gameActivity.finish();
            }
        }
        String RoomTimeOut = gameStartReturn.getRoomTimeOut();//关闭房间
        if (!TextUtils.isEmpty(RoomTimeOut) && RoomTimeOut.equals("-1")) {
            if (gameActivity != null) {
                gameActivity.finish();
            }
        }

        //收到新消息
        List<GameStartReturn.ChatDataBean> chatData = gameStartReturn.getChatData();
        // The chat is rebuilt only when the first record's info_id differs from lastChat; an empty
        // list keeps the previous chat on screen.
        if (chatData.size() != 0 && !lastChat.equals(chatData.get(0).getInfo_id())) {
            chatList.clear();
            chatList.addAll(chatData);
            viewDelegate.setChatRecordAdapter(chatList, gameStartReturn.getUser_nickname(), gameStartReturn.getUser_img());
            lastChat = chatData.get(0).getInfo_id();
        }
    }


    /**
     * 是否正在循环
     **/
    private boolean isClick = true;
    /**
     * Sets isClick back to true when run; the touch listener sets it to false when a tap cancels
     * auto-push.
     */
    Runnable isClickRunnable = new Runnable() {
        @Override
        public void run() {
            isClick = true;
        }
    };

    /**
     * 推币机倒计时
     */
    public class MyCountDownTimer extends CountDownTimer {
        /**
         * Holds the activity weakly so tick and finish callbacks stop touching the UI once the
         * activity has been collected.
         */
        private WeakReference<Activity> weakReference;

        /**
         * @param millisInFuture    总时长
         * @param countDownInterval 时间间隔 millisInFuture总时长 / countDownInterval时间间隔 = CountDownTimer回调的次数
         * @param activity
         */
        public MyCountDownTimer(long millisInFuture, long countDownInterval, Activity activity) {
            super(millisInFuture, countDownInterval);
            this.weakReference = new WeakReference(activity);
        }

        //计时过程，显示时间变化
        @Override
        public void onTick(long millisUntilFinished) {
            if (weakReference.get() == null) {
                return;
            } //1. 防止内存泄漏
            // Integer division floors the remaining time: 5999 ms and 5000 ms both show as 5, so
            // the dialog opens on the tick that lands in that second.
            long seconds = millisUntilFinished / 1000;
            push_coin_machine_coin_btn.setText(String.valueOf(seconds) + "s");
            if (seconds == 5) {
                // On confirm, a zero or negative balance, or one below the machine price, opens
                // recharge; otherwise it pushes once, which restarts the 46-second window.
                viewDelegate.showCountdownDialog(getChildFragmentManager(), () -> {
                    if (gameItem.data.getUser_cost() <= 0 || gameItem.data.getUser_cost() < gameItem.data.getMachine_price()) {
                        if (showDialogListener != null) {
                            showDialogListener.onRecharge();
                        }
                    } else {
                        onPushCoin();
                    }
                });
            }
            if (seconds <= 5) {
                viewDelegate.setCountdownText(seconds);
            }
        }

        //计时完成
        @Override
        public void onFinish() {
            // Runs only while the activity is alive and not finishing: it sends OUT_GAME, closes
            // the dialog, brings back the start view, hides the play controls and stops polling.
            if (weakReference.get() != null) {
                if (!weakReference.get().isFinishing()) {
                    viewModel.postGameRoomOrder(GameRoomOrderType.OUT_GAME.getIndex(), gameItem);
                    viewDelegate.closeCountdownDialog();
                    viewDelegate.showStartGameView(true);
                    viewDelegate.showSwingRodAndCoinView(false);
                    handler.removeCallbacks(operateRunnable);
                }
            } //1. 防止内存泄漏
        }
    }

    //推币
    private void onPushCoin() {
        // Cancelling before start makes each push restart the full 46 seconds instead of
        // continuing the running countdown.
        viewModel.postGameOrder(GameOrderType.PUSH_COIN.getIndex(), gameItem);
        downTimer.cancel();
        downTimer.start();//重置推币时间
    }

    /**
     * 操做指令
     *
     * @param cionCount
     */
    public void onGameReturn(String cionCount) {
        Logger.e("操做指令");
        // Empty or null counts as 0. Only a positive count plays sound 10, restarts the timer and
        // shows the count; a non-numeric string throws NumberFormatException.
        int integral = TextUtils.isEmpty(cionCount) ? 0 : Integer.parseInt(cionCount);
        if (integral > 0) {
            if (null != musicListener) {
                Logger.d();
                musicListener.onOperationMusic(10);//得币音效
            }
            downTimer.cancel();
            downTimer.start();
            viewDelegate.setGameReturn(integral);
        }
    }


    /**
     * Speed multiplier for coinRunnable; the default of 1 means one push every 1000 ms.
     */
    private int countTime = 1;
    Runnable coinRunnable = new Runnable() {
        @Override
        public void run() {
            // When the balance drops below the machine price, the loop stops itself, clears the
            // activity's auto-push flag and opens recharge. Otherwise it pushes and reschedules,
            // for example every 250 ms when countTime is 4.
            if (gameItem.data.getUser_cost() < gameItem.data.getMachine_price()) {
                if (null != showDialogListener)
                    showDialogListener.onRecharge();
                gameActivity.isAutoPush = false;//自动上票结束，下次点击是普通投币
                handler.removeCallbacks(this);
                return;
            } else {
                onPushCoin();
                // 递归
            }
            handler.postDelayed(this, AUTOMATIC_TIME / countTime);
            Logger.e(AUTOMATIC_TIME / countTime + "");
        }
    };

    /**
     * 发送聊天内容
     *
     * @param content
     */
    private void sendComment(String content) {
        // The input is cleared even when gameItem is null and nothing is sent.
        viewDelegate.cleanCommentContent();
        if (null != gameItem) {
            viewModel.sendComment(gameItem.data.getMachine_id(), gameItem.data.getUser_id(), gameItem.data.getUser_code(),
                    content, gameItem.data.getMachine_group_num());
            viewDelegate.setShowSoftDisk(false);
        }
    }


    @Override
    public void onDestroy() {
        // The timer is cancelled and the static handler cleared so no tick or runnable reaches
        // this fragment after it is destroyed.
        if (downTimer != null) {
            downTimer.cancel();
            downTimer = null;
        }
        viewDelegate.closeCountdownDialog();
        removerAutoRunnable();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts background music on return only when the user has not muted it.
        if (null != GameActivity.mPlayer) {
            if (!isSoundCheck) {
                GameActivity.mPlayer.play();
            }
        }
    }

    /**
     * Handles the coin button: it measures the press, checks the balance, opens settings on a long
     * press, and cancels auto-push on a tap.
     */
    public class MyTouchListener implements View.OnTouchListener {
        private Runnable runnable = null;

        public MyTouchListener(Runnable runnable) {
            this.runnable = runnable;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    //判断按下到放开的时间
                    long downTime = System.currentTimeMillis() - openCannonDownTime;
                    v.setBackgroundResource(R.drawable.ic_jump_ball_btn);
                    // The balance check comes first; when it fails, recharge opens and the event
                    // is consumed without a push or sound.
                    if (gameItem.data.getUser_cost() < gameItem.data.getMachine_price()) {
                        if (showDialogListener != null) {
                            showDialogListener.onRecharge();
                        }
                        return true;
                    }
                    if (null != musicListener)
                        musicListener.onOperationMusic(11);//音效
                    // A press of 1000 ms or more opens settings only while the start button is
                    // hidden, that is, during a session; the push below still happens.
                    if (downTime >= 1000) {
                        if (null != showDialogListener && viewDelegate.get(R.id.push_coin_machine_start_game_btn).getVisibility() != View.VISIBLE) {
                            showDialogListener.onSetting();
                        }
                    }
                    // If auto-push is on, a tap turns it off, removes the runnable passed in and
                    // still pushes once; otherwise it is a single push.
                    if(gameActivity.isAutoPush){
                        gameActivity.isAutoPush = false;
                        ToastUtils.showToast(getContext(),"取消自动上票");
                        handler.removeCallbacks(this.runnable);//移除自动上票
                        isClick = false;
                        isAddMoney =false;
                        onPushCoin();
                    }else{
                        onPushCoin();
                    }
                    break;
                case MotionEvent.ACTION_DOWN:
                    v.setBackgroundResource(R.drawable.ic_jump_ball_btn_pressed);
                    // Stores the press time that ACTION_UP uses to measure hold length.
                    openCannonDownTime = System.currentTimeMillis();// 按下的时间
                    break;
            }
            // Returning true for every action, ACTION_DOWN included, keeps the rest of the
            // gesture, including ACTION_UP, coming to this listener.
            return true;
        }
    }
}
