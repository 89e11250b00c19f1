/*
 * Drives the control panel of a jump-ball machine game. It reads a GameItem from its arguments,
 * shows price and balance, and turns button presses into room orders (start, leave) and game
 * orders (push coin, stop, search coin), mostly sent through the activity-scoped
 * JumpBallGameViewModel. LiveData observers registered in onViewCreated feed results back into
 * balance, timer and control visibility. A 46-second MyCountDownTimer restarts on every push,
 * payout or stop result; at 5 seconds it offers to keep playing, and at zero it takes the player
 * off the machine. Once the player is on the machine, a static Handler repeats a direct HTTP
 * search-coin order every second until the timer finishes or the fragment is destroyed.
 */
package com.prilaVo.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.game.JumpBallGameActivity;
import com.game.JumpBallGameViewModel;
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
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Views are reached through viewDelegate, whose class FragmentPresenter gets from
 * getDelegateClass. gameItem, viewModel, downTimer and gameActivity are set in onViewCreated, and
 * most view fields are set in bindEvenListener.
 */
public class JumpBallFragment extends FragmentPresenter<JumpBallFragmentDelegate> {

    /**
     * Stop button. It is disabled while a stop order is pending, and getCoinResult enables it
     * again.
     */
    private View push_coin_machine_get_coin_btn;
    /**
     * Push-coin button. Each tap disables it for three seconds through threeSecondsDownTimer.
     */
    private ImageView push_coin_machine_coin_btn;
    private JumpBallGameViewModel viewModel;
    private GameItem gameItem;
    private OnOperationMusicListener musicListener;
    private MyCountDownTimer downTimer;
    private OnBtnClickListener showDialogListener;
    private LinearLayout test_chat_linearLayout;
    /**
     * True means muted. setSoundCheckbox then shows the mute icon and turns background music off,
     * and onResume only restarts the player when this is false.
     */
    private boolean isSoundCheck = false;
    /**
     * Wall-clock time in milliseconds of the last ACTION_DOWN seen by MyTouchListener, used to
     * measure the press on ACTION_UP.
     */
    private long openCannonDownTime = 0;
    /**
     * Built on the first push-coin tap and reused afterwards. Restarting it means the button comes
     * back three seconds after the latest tap.
     */
    private CountDownTimer threeSecondsDownTimer;

    /**
     * The listeners are stored only in fields of this instance. The GameItem goes into the
     * arguments Bundle under GAME_ITEM_BUNDLE, and onViewCreated reads it back from there.
     */
    public static Fragment newInstance(GameItem gameItem, OnOperationMusicListener listener, OnBtnClickListener showDialogListener, OnRefreshUserBalanceListener balanceListener) {
        JumpBallFragment fragment = new JumpBallFragment();
        fragment.musicListener = listener;
        fragment.showDialogListener = showDialogListener;
        fragment.balanceListener = balanceListener;
        Bundle bundle = new Bundle();
        bundle.putSerializable("GAME_ITEM_BUNDLE", gameItem);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected Class<JumpBallFragmentDelegate> getDelegateClass() {
        return JumpBallFragmentDelegate.class;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Set before super.onViewCreated, so anything the superclass runs during that call can
        // already use gameActivity. The cast requires the host activity to be a
        // JumpBallGameActivity.
        gameActivity = (JumpBallGameActivity) getActivity();
        gameItem = (GameItem) getArguments().getSerializable("GAME_ITEM_BUNDLE");
        super.onViewCreated(view, savedInstanceState);
        // Scoped to the activity, so this ViewModel instance is shared with the host activity and
        // with any other fragment that asks for it from the same activity.
        viewModel = ViewModelProviders.of(getActivity()).get(JumpBallGameViewModel.class);
        // 46 seconds with one-second ticks. onTick divides by 1000, so the first displayed value
        // is about 46, or 45 if the first tick arrives slightly late.
        downTimer = new MyCountDownTimer(46 * 1000 + 0, 1000, getActivity());
        // Observers are attached before initDefaultData, so results already held by the LiveData
        // are delivered once this fragment's lifecycle is started.
        initResultLiveData();//初始化数据监听
        initDefaultData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Background music is resumed only when the user has not muted it.
        if (JumpBallGameActivity.mPlayer != null && !isSoundCheck && JumpBallGameActivity.mPlayer != null)
            JumpBallGameActivity.mPlayer.play();
    }

    /**
     * 初始化默认值
     */
    private void initDefaultData() {
        // Without a GameItem, the price and balance labels keep their layout defaults.
        if (gameItem != null) {
            viewDelegate.setMachineConsumption(gameItem.data.getMachine_price());
            viewDelegate.setUserAccountBalance(gameItem.data.getUser_cost());
        }
        viewDelegate.get(R.id.push_coin_sound).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSoundCheckbox(!isSoundCheck);
            }
        });
        // A server flag of exactly "1" starts the panel muted. An empty flag, any other value, or
        // a missing GameItem starts it with sound.
        if (gameItem != null && !TextUtils.isEmpty(gameItem.data.getUser_is_music()) && gameItem.data.getUser_is_music().equals("1")) {
            setSoundCheckbox(true);
        } else {
            setSoundCheckbox(false);
        }
    }

    /**
     * The icon always follows the flag, but the activity's background music is toggled only when
     * the static mPlayer exists.
     */
    private void setSoundCheckbox(boolean isSoundCheck) {
        this.isSoundCheck = isSoundCheck;
        if (this.isSoundCheck) {
            ((ImageView) viewDelegate.get(R.id.push_coin_sound)).setImageResource(R.drawable.push_icon_muke);
            if (JumpBallGameActivity.mPlayer != null) gameActivity.setBgMusic(false);
        } else {
            ((ImageView) viewDelegate.get(R.id.push_coin_sound)).setImageResource(R.drawable.push_icon_sound);
            if (JumpBallGameActivity.mPlayer != null) gameActivity.setBgMusic(true);
        }
    }


    protected JumpBallGameActivity gameActivity;

    /**
     * 初始化数据监听
     */
    private void initResultLiveData() {
        // Tied to this fragment's lifecycle. A result whose code is not RESULT_OK, or a null
        // result, is ignored.
        viewModel.getIntoRoomLiveData().observe(this, gameStartReturn -> {
            if (gameStartReturn != null && GameStartReturn.RESULT_OK == gameStartReturn.getResultCode()) {
                Log.e(TAG, "IntoRoomLiveData RoomData size=" + gameStartReturn.getRoomData().size());
                updateData(gameStartReturn);
            }
        });
        // Observed with the activity as owner, so this observer stays registered for the
        // activity's lifetime rather than this fragment's.
        viewModel.getRefreshRoomLiveData().observe(getActivity(), gameStartReturn -> {
            if (gameStartReturn != null && GameStartReturn.RESULT_OK == gameStartReturn.getResultCode()) {
                Log.e(TAG, "RefreshRoom RoomData size=" + gameStartReturn.getRoomData().size());
                updateData(gameStartReturn);
            }
        });
        // The is_game code and the info message are interpreted in requestObtainMachineBack.
        viewModel.getObtainMachineLiveData().observe(this, gameStartReturn -> {
            if (gameStartReturn == null) return;
            requestObtainMachineBack(gameStartReturn.getIs_game(), gameStartReturn.getInfo());
        });
        // Every emission, including null, hides the start-game view through
        // setStartGameView(false).
        viewModel.getDownMachineLiveData().observe(this, gameStartReturn -> {
            viewDelegate.setStartGameView(false);
        });
        viewModel.getSignOutRoomLiveData().observe(this, gameStartReturn -> {
        });


        // A null bean or result code -10 marks a failed order. STOP results end the round through
        // getCoinResult. Other results carry the new balance and payout: for example cost "120"
        // and count "2" store and show 120, then play the payout sound and restart the timer. On
        // failure, the controls are restored and a search-coin order is sent. A non-numeric cost
        // makes parseInt throw.
        viewModel.getGameOrderLiveData().observe(this, coinAndSwingBean -> {
            Logger.e("操做指令");
            if (coinAndSwingBean != null && coinAndSwingBean.getResultCode() != -10) {
                if (coinAndSwingBean.getOrderType() == GameOrderType.STOP.getIndex()) {
                    getCoinResult();
                } else {
                    int user_cost = Integer.parseInt(coinAndSwingBean.getCost());
                    onGameReturn(coinAndSwingBean.getCionCount());
                    gameItem.data.setUser_cost(user_cost);
                    viewDelegate.setUserAccountBalance(user_cost);
                }
            } else {
                getCoinResult();
                viewModel.postGameOrder(GameOrderType.SEARCH_COIN.getIndex(), gameItem);
            }
        });
    }

    /**
     * Built lazily by getLoadingDialog and reused for every stop request.
     */
    private Dialog mProgressDialog = null;

    /**
     * Ends a stop or failed order. Both buttons come back, the 46-second timer starts again from
     * the top, and the loading dialog shown by the stop button is dismissed.
     */
    private void getCoinResult() {
        push_coin_machine_coin_btn.setEnabled(true);
        push_coin_machine_get_coin_btn.setEnabled(true);
        if (downTimer != null) {
            downTimer.cancel();//start() on a running timer would run a second tick chain
            downTimer.start();
        }
        hideLoadingDialog();
    }

    /**
     * is_game codes: "0" means on the machine, so a coin is pushed and the play controls are
     * shown; "-2" means forced off, so the server message is shown and the activity closes; "1"
     * means the start failed; "-1" means the balance is too low, so recharge opens. Any other
     * value does nothing.
     */
    private void requestObtainMachineBack(String is_game, String info) {
        if ("0".equals(is_game)) {              //上机成功
            onPushCoin();
            viewDelegate.showSwingRodAndCoinView(true);
            viewDelegate.setStartGameView(false);
            // The one-second search-coin loop starts only when a balance listener was passed to
            // newInstance.
            if (balanceListener != null)
                handler.post(operateRunnable);
        }
        if ("-2".equals(is_game)) {            //强制下机
            ToastHelper.showToast(getContext(), info);
            getActivity().finish();
        }
        if ("1".equals(is_game)) {
            ToastHelper.showToast(getContext(), "上机失败请重试！");
        }
        if ("-1".equals(is_game)) {
            //余额不足
            if (showDialogListener != null)
                showDialogListener.onRecharge();
        }
    }

    /**
     * Applies a room snapshot. The balance is always stored. Each time field follows one rule: "n"
     * hides its row, other non-empty text shows it, and an empty value leaves the row unchanged. A
     * timeout value of "-1" closes the activity. The TextViews used here come from
     * bindEvenListener.
     */
    private void updateData(GameStartReturn gameStartReturn) {
        gameItem.data.setUser_cost(gameStartReturn.getUserCost());
        if (viewDelegate != null) {
            // The start-game view is shown only when is_gameUser equals the RESERVE index written
            // as a decimal string.
            viewDelegate.setStartGameView((GameStatusTypeEnum.RESERVE.getIndex() + "").equals(gameStartReturn.getIs_gameUser()));
            viewDelegate.setUserAccountBalance(gameStartReturn.getUserCost());
        }
        if (!TextUtils.isEmpty(gameStartReturn.getService_time())) {
            tvServiceTime.setText(gameStartReturn.getService_time());
        }
        String user_over_time = gameStartReturn.getUser_over_time();
        if (!TextUtils.isEmpty(user_over_time) && user_over_time.equals("n")) {
            tvCharterTime.setVisibility(View.GONE);
            tvCharterTimeDesc.setVisibility(View.GONE);
        } else if (!TextUtils.isEmpty(user_over_time)) {
            tvCharterTime.setVisibility(View.VISIBLE);
            tvCharterTimeDesc.setVisibility(View.VISIBLE);
            tvCharterTime.setText(user_over_time);
        }
        String user_over_time_out = gameStartReturn.getUser_over_time_out();
        if (!TextUtils.isEmpty(user_over_time_out) && user_over_time_out.equals("-1")) {
            if (gameActivity != null)
                gameActivity.finish();
        }
        String roomTimeNum = gameStartReturn.getRoomTimeNum();
        if (!TextUtils.isEmpty(roomTimeNum) && roomTimeNum.equals("n")) {
            tvSeeTime.setVisibility(View.GONE);
            tvSeeTimeDesc.setVisibility(View.GONE);
        }  else if (!TextUtils.isEmpty(roomTimeNum)) {
            tvSeeTime.setVisibility(View.VISIBLE);
            tvSeeTimeDesc.setVisibility(View.VISIBLE);
            tvSeeTime.setText(roomTimeNum);
        }
        String roomTimeOut = gameStartReturn.getRoomTimeOut();
        if (!TextUtils.isEmpty(roomTimeOut) && roomTimeOut.equals("-1")) {
            //入场时间到，强制退出
            if (gameActivity != null)
                gameActivity.finish();
        }
    }

    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        // Toggles the comment input area.
        viewDelegate.get(R.id.push_coin_machine_comment_iv).setOnClickListener(v -> viewDelegate.setBtnHideShowComment());
        viewDelegate.get(R.id.test_chat_send).setOnClickListener(v -> {
            String content_str = viewDelegate.getCommentContent();
            // Empty input only shows a toast. Otherwise the comment is sent and the input area is
            // toggled back.
            if (!TextUtils.isEmpty(content_str)) {
                sendComment(content_str);
                viewDelegate.setBtnHideShowComment();
            } else {
                ToastHelper.showToast(getContext(), "内容不能为空");
            }
        });
        viewDelegate.get(R.id.push_coin_machine_start_game_btn).setOnClickListener(v -> {
            if (gameItem == null) return;
            // The balance must cover one machine price. The coin push itself follows later, when
            // the START_GAME result reports is_game "0".
            if (gameItem.data.getUser_cost() >= gameItem.data.getMachine_price()) {
                //上机，成功后自动执行投币（requestObtainMachineBack）
                viewModel.postGameRoomOrder(GameRoomOrderType.START_GAME.getIndex(), gameItem);
                if (musicListener != null)
                    musicListener.onOperationMusic(11);//上机声音
            } else {
                if (showDialogListener != null)
                    showDialogListener.onRecharge();
            }
        });
        push_coin_machine_coin_btn = (ImageView) viewDelegate.get(R.id.push_coin_machine_coin_btn);
        push_coin_machine_coin_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button is disabled before the balance check and the three-second timer is
                // started before it too, so even the recharge path keeps the button off for three
                // seconds.
                push_coin_machine_coin_btn.setEnabled(false);
                if (threeSecondsDownTimer == null) {
                    threeSecondsDownTimer = new CountDownTimer(3000, 1000) {
                        @Override
                        public void onTick(long l) {

                        }

                        @Override
                        public void onFinish() {
                            push_coin_machine_coin_btn.setEnabled(true);
                        }
                    };
                }
                threeSecondsDownTimer.start();
                if (gameItem.data.getUser_cost() < gameItem.data.getMachine_price()) {
                    if (showDialogListener != null)
                        showDialogListener.onRecharge();
                    return;
                }
                if (musicListener != null)
                    musicListener.onOperationMusic(11);//功能操作声音——点按钮声音
                onPushCoin();
            }
        });
        push_coin_machine_get_coin_btn = viewDelegate.get(R.id.push_coin_machine_get_coin_btn);
        push_coin_machine_get_coin_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both timers are cancelled so neither can re-enable the buttons or end the round
                // while the stop result is pending. The buttons and loading dialog stay until
                // getCoinResult runs.
                viewModel.postGameOrder(GameOrderType.STOP.getIndex(), gameItem);
                push_coin_machine_get_coin_btn.setEnabled(false);
                push_coin_machine_coin_btn.setEnabled(false);
                if (threeSecondsDownTimer != null)
                    threeSecondsDownTimer.cancel();
                if (downTimer != null)
                    downTimer.cancel();
                showLoadingDialog();
            }
        });
        final MaskImageView view = (MaskImageView) viewDelegate.get(R.id.push_coin_machine_close_all);
        view.setOnClickListener(v -> {
            // INVISIBLE keeps the layout's space while hiding the controls, and the close icon
            // switches to match.
            if (viewDelegate.get(R.id.operate_layout).getVisibility() == View.VISIBLE) {
                viewDelegate.get(R.id.operate_layout).setVisibility(View.INVISIBLE);
                view.setImageDrawable(getResources().getDrawable(R.drawable.push_coin_close));
            } else {
                viewDelegate.get(R.id.operate_layout).setVisibility(View.VISIBLE);
                view.setImageDrawable(getResources().getDrawable(R.drawable.push_coin_open));
            }
        });
        viewDelegate.get(R.id.push_coin_machine_recharge_btn).setOnClickListener(v -> {
            if (showDialogListener != null)
                showDialogListener.onRecharge();
        });

        tvSeeTime = (TextView) viewDelegate.get(R.id.tv_see_time);
        tvSeeTimeDesc = (TextView) viewDelegate.get(R.id.tv_see_time_desc);

        tvCharterTime = (TextView) viewDelegate.get(R.id.tv_charter_time);
        tvCharterTimeDesc = (TextView) viewDelegate.get(R.id.tv_charter_time_desc);

        tvServiceTime = (TextView) viewDelegate.get(R.id.tv_service_time);
        test_chat_linearLayout = (LinearLayout) viewDelegate.get(R.id.test_chat_ll);

        // The hint view is hidden four seconds after the listeners are bound.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                viewDelegate.get(R.id.test_btn_refresh_video_desc).setVisibility(View.GONE);
            }
        }, 4 * 1000);

        viewDelegate.get(R.id.push_coin_machine_refresh_video).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gameActivity.refreshVideo();
            }
        });
    }

    private TextView tvSeeTime;
    private TextView tvSeeTimeDesc;

    private TextView tvCharterTime;
    private TextView tvCharterTimeDesc;
    private OnRefreshUserBalanceListener balanceListener;

    private TextView tvServiceTime;


    /**
     * Static, so every instance of this fragment shares it. Each caller removes only its own
     * runnables by identity.
     */
    private static final Handler handler = new Handler();

    private static final String TAG = "JumpBallFragment";

    /**
     * 操做指令
     */
    public void postGameOrder(int order, GameItem gameItem) {
        // Order 0 is treated as no order and sends nothing.
        if (order == 0) return;
        Map<String, String> paramsMap = new HashMap<>();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", gameItem.data.getUser_id());
            jsonObject.put("machine_id", gameItem.data.getMachine_id());
            jsonObject.put("machine_alias", gameItem.data.getMachine_alias());
            jsonObject.put("message", String.valueOf(order));
            jsonObject.put("user_code", gameItem.data.getUser_code());
            // Math.random() is in [0,1), so (r*9+1)*100000 lies in [100000,1000000) and the cast
            // gives a six-digit value from 100000 to 999999.
            jsonObject.put("rand", (int) ((Math.random() * 9 + 1) * 100000));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        paramsMap.put("mapStr", jsonObject.toString());
        Log.e(TAG, "postGameOrder url=https://game-server.example/Web//doll_TiaoTiaoQiu.do");
        // The order value doubles as the request id, so the response log shows which order each
        // reply belongs to. The JSON is sent as the form field mapStr.
        OkHttpUtils.post()
                .id(order)
                .url("https://game-server.example/Web//doll_TiaoTiaoQiu.do")
                .addParams("mapStr", jsonObject.toString())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Network errors are reported to every OnGameOrderCallBack observer
                        // registered with NotificationCenter, not to this fragment directly.
                        NotificationCenter.INSTANCE.getObserver(OnGameOrderCallBack.class).onGameOrderFail();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e(TAG, "postGameOrder id=" + id + " response=" + response);
                        // An empty body or the literal "error" leaves the balance and payout
                        // unchanged.
                        if (!TextUtils.isEmpty(response) && !TextUtils.equals(response, "error")) {
                            try {
                                // Same handling as the LiveData path. A parse or number-format
                                // exception is caught and printed, and the balance is left as it
                                // was.
                                CoinAndSwingBean coinAndSwingBean = GsonUtils.fromJson(response, CoinAndSwingBean.class);
                                if (coinAndSwingBean != null && coinAndSwingBean.getResultCode() != -10) {
                                    int user_cost = Integer.parseInt(coinAndSwingBean.getCost());
                                    onGameReturn(coinAndSwingBean.getCionCount());
                                    gameItem.data.setUser_cost(user_cost);
                                    viewDelegate.setUserAccountBalance(user_cost);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                CoinAndSwingBean coinAndSwingBean = new CoinAndSwingBean();
                                coinAndSwingBean.setResultCode(-10);
                                if (coinAndSwingBean.getResultCode() != -10) {
                                    int user_cost = Integer.parseInt(coinAndSwingBean.getCost());
                                    onGameReturn(coinAndSwingBean.getCionCount());
                                    gameItem.data.setUser_cost(user_cost);
                                    viewDelegate.setUserAccountBalance(user_cost);
                                }
                            }
                        } else {
                            CoinAndSwingBean coinAndSwingBean = new CoinAndSwingBean();
                            coinAndSwingBean.setResultCode(-10);
                            if (coinAndSwingBean.getResultCode() != -10) {
                                int user_cost = Integer.parseInt(coinAndSwingBean.getCost());
                                onGameReturn(coinAndSwingBean.getCionCount());
                                gameItem.data.setUser_cost(user_cost);
                                viewDelegate.setUserAccountBalance(user_cost);
                            }
                        }
                    }
                });
    }

    /**
     * Stops the one-second search-coin loop.
     */
    public void removerAutoRunnable() {
        handler.removeCallbacks(operateRunnable);
    }

    /**
     * Sends SEARCH_COIN directly over HTTP, not through the ViewModel, then reposts itself one
     * second later. Only removeCallbacks on the static handler ends the loop.
     */
    Runnable operateRunnable = new Runnable() {
        @Override
        public void run() {
            postGameOrder(GameOrderType.SEARCH_COIN.getIndex(), gameItem);
            handler.postDelayed(this, 1 * 1000);
        }
    };

    /**
     * Set to false when a touch cancels auto push. isClickRunnable sets it back to true when run.
     */
    private boolean isClick = true;
    Runnable isClickRunnable = new Runnable() {
        @Override
        public void run() {
            isClick = true;
        }
    };

    /**
     * 执行上币操作
     */
    private void onPushCoin() {
        // Each push restarts the 46-second round, using the same cancel-then-start pattern as
        // getCoinResult.
        viewModel.postGameOrder(GameOrderType.PUSH_COIN.getIndex(), gameItem);
        downTimer.cancel();
        downTimer.start();
    }

    /**
     * 游戏返回出币数
     */
    public void onGameReturn(String cionCount) {
        Logger.e("操做指令");
        int coinCount;
        // An empty count counts as zero. Non-numeric text makes parseInt throw.
        if (TextUtils.isEmpty(cionCount)) {
            coinCount = 0;
        } else {
            coinCount = Integer.parseInt(cionCount);
        }
        // Only a positive payout plays sound 10, restarts the round timer and shows the count.
        // Zero or negative counts change nothing.
        if (coinCount > 0) {
            if (musicListener != null) {
                Logger.d();
                musicListener.onOperationMusic(10);
            }
            downTimer.cancel();
            downTimer.start();
            viewDelegate.setGameReturn(coinCount);
        }
    }

    /**
     * Inner class, so ticks reach this fragment's viewDelegate and gameItem. The activity is held
     * weakly, and ticks are skipped once it is gone.
     */
    public class MyCountDownTimer extends CountDownTimer {

        private WeakReference<Activity> weakReference;

        public MyCountDownTimer(long millisInFuture, long countDownInterval, Activity activity) {
            super(millisInFuture, countDownInterval);
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (weakReference.get() != null) {
                // Integer division, so 5400 ms remaining shows as 5.
                long time = millisUntilFinished / 1000;
                viewDelegate.setDownTimer(time);
                // At five seconds the continue dialog opens. Its callback pushes another coin only
                // when the balance is positive and covers the price; otherwise it opens recharge.
                if (time == 5) {
                    viewDelegate.showCountdownDialog(getChildFragmentManager(), () -> {
                        if (gameItem.data.getUser_cost() > 0 && (gameItem.data.getUser_cost() >= gameItem.data.getMachine_price())) {
                            onPushCoin();
                        } else {
                            if (showDialogListener != null)
                                showDialogListener.onRecharge();
                        }
                    });
                }
                // The dialog's countdown text is updated on each of the last five seconds.
                if (time <= 5) {
                    viewDelegate.setCountdownText(time);
                }

            }
        }

        @Override
        public void onFinish() {
            // When the round runs out while the activity is still alive, the player leaves the
            // machine. The timer label is hidden, OUT_GAME is sent, the dialog is closed, the
            // start view returns, the play controls hide, and the search-coin loop stops.
            if (weakReference.get() != null && !weakReference.get().isFinishing()) {
                viewDelegate.get(R.id.push_coin_machine_down_time_tv).setVisibility(View.GONE);
                viewModel.postGameRoomOrder(GameRoomOrderType.OUT_GAME.getIndex(), gameItem);
                viewDelegate.closeCountdownDialog();
                viewDelegate.setStartGameView(true);
                viewDelegate.showSwingRodAndCoinView(false);
                handler.removeCallbacks(operateRunnable);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Nulling downTimer keeps getCoinResult from restarting it once the fragment is destroyed.
        if (downTimer != null) {
            downTimer.cancel();
            downTimer = null;
        }
        viewDelegate.closeCountdownDialog();
        // The polling loop is removed from the shared static handler here, or it would keep
        // posting search-coin orders after destruction.
        removerAutoRunnable();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void sendComment(String content) {
        // The input is cleared even when there is no GameItem to send the comment with.
        viewDelegate.cleanCommentContent();
        if (gameItem != null) {
            viewModel.sendComment(gameItem.data.getMachine_id(), gameItem.data.getUser_id(), gameItem.data.getUser_code(), content, gameItem.data.getMachine_group_num());
            viewDelegate.setShowSoftDisk(false);
        }
    }


    /**
     * Takes the runnable that drives automatic pushing, so a manual press can remove it from the
     * shared handler.
     */
    public class MyTouchListener implements View.OnTouchListener {
        private Runnable runnable;

        public MyTouchListener(Runnable runnable) {
            this.runnable = runnable;
        }

        @Override
        public boolean onTouch(final View v, MotionEvent event) {
            int action = event.getAction();
            switch (action) {
                // ACTION_DOWN only swaps the background and records the press time. All actions
                // return true, so the view consumes the whole gesture.
                case MotionEvent.ACTION_DOWN:
                    v.setBackgroundResource(R.drawable.ic_btn_push_coin_pressed);
                    openCannonDownTime = System.currentTimeMillis();
                    break;
                case MotionEvent.ACTION_UP:
                    long openCannonUpTime = System.currentTimeMillis();
                    long openCannonTime = openCannonUpTime - openCannonDownTime;
                    v.setBackgroundResource(R.drawable.ic_btn_push_coin_unpressed);

                    // With too little balance, the press opens recharge and pushes nothing.
                    if (gameItem.data.getUser_cost() < gameItem.data.getMachine_price()) {
                        if (showDialogListener != null)
                            showDialogListener.onRecharge();
                        return true;
                    }
                    if (musicListener != null)
                        musicListener.onOperationMusic(11);//功能操作声音——点按钮声音

                    // A manual press while auto push is on switches auto push off, removes its
                    // runnable and clears isClick, then pushes once. Without auto push it simply
                    // pushes once.
                    if (gameActivity.isAutoPush) {//当前为自动操作
                        gameActivity.isAutoPush = false;
                        v.setBackgroundResource(R.drawable.ic_btn_push_coin_unpressed);
                        ToastUtils.showToast(getContext(), "取消自动上票");
                        handler.removeCallbacks(runnable);
                        isClick = false;
                        onPushCoin();
                    } else {
                        onPushCoin();
                    }
                    return true;
            }
            return true;
        }
    }

    /**
     * Reuses the single cached dialog, sets its message and shows it. The returned Dialog is that
     * same shared instance.
     */
    public Dialog showLoadingDialog() {
        Dialog progressDialog = getLoadingDialog();
        TextView textView = (TextView) progressDialog.findViewById(R.id.tv_loadingmsg);
        textView.setText("出票中,请勿离开...\n如没成功，再试一次！");
        progressDialog.show();
        return progressDialog;
    }

    public void hideLoadingDialog() {
        // Nothing to dismiss if the dialog was never built.
        if (mProgressDialog != null) mProgressDialog.dismiss();
    }

    private Dialog getLoadingDialog() {
        if (mProgressDialog == null) {
            // Built with gameActivity as its context, so it can only be created after
            // onViewCreated has set that field. It cannot be dismissed by Back or by an outside
            // touch, and its window background is transparent.
            mProgressDialog = new Dialog(gameActivity, R.style.progress_dialog);
            mProgressDialog.setContentView(com.midalor.live.qisheng.R.layout.jump_ball_progressdialog);
            mProgressDialog.setCancelable(false);
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        return mProgressDialog;
    }

}
