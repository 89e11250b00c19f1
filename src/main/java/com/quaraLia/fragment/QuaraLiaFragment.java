/*
 * Runs one claw-machine play session on top of the activity's shared GameViewModel. Room and
 * refresh replies update the balance, the start button and the chat list; the start button asks to
 * start a game when the balance covers the price. Held direction buttons become move and stop
 * commands. The lower command comes from the confirm button or from the end of a 30-second
 * countdown. After the lower reply, a two-second delay leads to an inspect request, whose answer
 * opens a success or fail dialog; that dialog either starts another round or leaves the machine.
 * The isLowerGrasp flag stops the timer from sending a second lower after a manual grab.
 */
package com.quaraLia.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.Utilities.ToastUtils;
import com.base.presenter.FragmentPresenter;
import com.bean.DollMachineBean;
import com.bean.GameItem;
import com.enums.DollTypeEnum;
import com.enums.GameRoomOrderType;
import com.enums.GameStatusTypeEnum;
import com.game.GameActivity;
import com.game.GameViewModel;
import com.game.bean.GameStartReturn;
import com.midalor.live.qisheng.R;
import com.midalor.util.ToastHelper;
import com.interfaces.OnBtnClickListener;
import com.interfaces.OnCommentButtonListener;
import com.interfaces.OnOperationMusicListener;
import com.interfaces.OnRefreshUserBalanceListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class QuaraLiaFragment extends FragmentPresenter<QuaraLiaDelegate> {
    private GameItem gameItem;
    private OnOperationMusicListener listener;
    private OnBtnClickListener rechargeListener;
    private OnRefreshUserBalanceListener balanceListener;
    private GameViewModel viewModel;
    private OnCommentButtonListener commentListener;
    private Handler mHandler;
    private CheckDollRunnable mRunnable;
    protected GameActivity gameActivity;
    private MyCountDownTimer downTimer;
    private QuaraLiaFailFragment quaraLiaFailFragment;
    QuaraLiaSuccessFragment quaraLiaSuccessFragment;
    /**
     * Delay in milliseconds between the lower reply and the inspect request posted through
     * mHandler.
     */
    private int checkDollTime = 2000;//判断娃抓巴为是否抓取到
    private int checkAccount = 0;//判断娃抓巴为是否抓取到

    private TextView tvSeeTime,tvCharterTime,tvSeeTimeDesc,tvCharterTimeDesc;

    /**
     * Set true by the confirm button and reset on each START reply, so the countdown's onFinish
     * only lowers the claw when the user has not already done so.
     */
    private boolean isLowerGrasp=false;//是否有下爪
    private List<GameStartReturn.ChatDataBean> chatList = new ArrayList<>();
    /**
     * info_id of the first chat entry last shown, so the chat adapter is rebuilt only when the
     * newest entry changes.
     */
    private String lastChat = "";
    private boolean mCurrentIsOneUrl = true;

    /**
     * Only gameItem goes into the arguments bundle; the three listeners are plain fields, so a
     * fragment rebuilt from its arguments alone has them null.
     */
    public static Fragment newInstance(GameItem gameItem, OnOperationMusicListener listener, OnBtnClickListener rechargeListener, OnRefreshUserBalanceListener userBalanceListener) {
        QuaraLiaFragment quaraLiaFragment = new QuaraLiaFragment();
        quaraLiaFragment.listener = listener;
        quaraLiaFragment.rechargeListener = rechargeListener;
        quaraLiaFragment.balanceListener = userBalanceListener;
        Bundle bundle = new Bundle();
        bundle.putSerializable("GAME_ITEM_DATA", gameItem);
        quaraLiaFragment.setArguments(bundle);
        return quaraLiaFragment;
    }

    @Override
    protected Class<QuaraLiaDelegate> getDelegateClass() {
        return QuaraLiaDelegate.class;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // gameItem must be read before initDefaultData, and the timer, handler and runnable must
        // exist before any operation reply arrives.
        gameActivity = (GameActivity) getActivity();
        gameItem = (GameItem) getArguments().getSerializable("GAME_ITEM_DATA");
        viewModel = ViewModelProviders.of(getActivity()).get(GameViewModel.class);
        // 30 000 ms countdown ticking every 1 000 ms, started on each START reply.
        downTimer = new MyCountDownTimer(30 * 1000, 1000, getActivity());
        mHandler = new Handler();
        mRunnable = new CheckDollRunnable(getActivity());
        initDefaultData();
        initRequestListener();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes playback on the static player held by GameActivity each time this fragment
        // resumes.
        GameActivity.mPlayer.play();
    }

    /**
     * 设置默认的数据，未计算花费时间
     */
    private void initDefaultData() {
        if (gameItem != null) {
            viewDelegate.setMachineConsumption(gameItem.getData().getMachine_price());
            viewDelegate.setUserAccountBalance(gameItem.getData().getUser_cost());
        }
    }

    private void initRequestListener() {
        // Room-entry and refresh replies take the same path: only RESULT_OK replies reach
        // updateData.
        viewModel.getIntoRoomLiveData().observe(getActivity(), gameStartReturn -> {
            if (gameStartReturn != null) {
                if (GameStartReturn.RESULT_OK == gameStartReturn.getResultCode()) {
                    updateData(gameStartReturn);
                }
            }
        });
        // Any down-machine reply, whatever its content, hides the start-game view.
        viewModel.getDownMachineLiveData().observe(QuaraLiaFragment.this, gameStartReturn -> {
            viewDelegate.setStartGameView(false);
        });
        viewModel.getRefreshRoomLiveData().observe(getActivity(), gameStartReturn -> {
            if (gameStartReturn != null) {
                if (GameStartReturn.RESULT_OK == gameStartReturn.getResultCode()) {
                    updateData(gameStartReturn);
                }
            }
        });
        viewModel.getObtainMachineLiveData().observe(getActivity(), gameStartReturn -> {
            if (gameStartReturn == null){
                return;
            }
            // is_game decides the outcome in requestObtainMachineBack; info is only shown for the
            // "-2" case.
            requestObtainMachineBack(gameStartReturn.getIs_game(), gameStartReturn.getInfo());
        });
        viewModel.getOperationDollLiveData().observe(QuaraLiaFragment.this, quaraLiaBean -> {
            // A null bean and a bean with result code -10 both end in the error toast instead of
            // the response handler.
            if (quaraLiaBean != null && quaraLiaBean.getResultCode() != -10) {
                onOperationDollResponse(quaraLiaBean);
            } else {
                ToastHelper.showToast(getContext(), "返回数据错误！");
            }
        });
    }

    private void updateData(GameStartReturn gameStartReturn) {
        // The new balance is written back into gameItem so the start button's price check uses the
        // latest value.
        gameItem.data.setUser_cost(gameStartReturn.getUserCost());
        if (viewDelegate != null) {
            viewDelegate.setUserAccountBalance(gameStartReturn.getUserCost());
        }
        // When is_gameUser matches RESERVE, is_my_game matching START marks the session as the
        // user's own game; otherwise the start button is shown. Any other is_gameUser value hides
        // both the play layout and the start button.
        if (String.valueOf(GameStatusTypeEnum.RESERVE.getIndex()).equals(gameStartReturn.getIs_gameUser())) {
            if (String.valueOf(GameStatusTypeEnum.START.getIndex()).equals(gameStartReturn.getIs_my_game())) {
                viewDelegate.setIsMyGame(true);
            } else {
                viewDelegate.setStartGameView(true);
            }
        } else {
            viewDelegate.showQuaraLiaLayout(false);
            viewDelegate.setStartGameView(false);
        }
        gameStartReturn.getUser_over_time();
        String user_over_time_out = gameStartReturn.getUser_over_time_out();
        // A user timeout or room timeout value of "-1" closes the host activity; both checks run,
        // so finish may be called twice.
        if (!TextUtils.isEmpty(user_over_time_out) && user_over_time_out.equals("-1")){
            if (gameActivity != null){
                gameActivity.finish();
            }
        }
        String roomTimeOut = gameStartReturn.getRoomTimeOut();
        if (!TextUtils.isEmpty(roomTimeOut) && roomTimeOut.equals("-1")){
            if (gameActivity != null){
                gameActivity.finish();
            }
        }
        List<GameStartReturn.ChatDataBean> data = gameStartReturn.getChatData();
        // An empty list leaves the chat as it is. For example, if the first info_id is still "a"
        // from the last refresh, nothing is rebound; a new first id replaces the whole list.
        if (data.size() != 0 && !lastChat.equals(data.get(0).getInfo_id())) {
            chatList.clear();
            chatList.addAll(data);
            viewDelegate.setChatRecordAdapter(chatList, gameStartReturn.getUser_nickname(), gameStartReturn.getUser_img());
            lastChat = data.get(0).getInfo_id();
        }
    }

    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        viewDelegate.get(R.id.doll_machine_start_game_btn).setOnClickListener(view -> {
            // For example, a balance of 50 and a price of 30 sends START_GAME, while a balance of
            // 20 opens recharge instead, if a recharge listener is set.
            if (gameItem.getData().getUser_cost() >= gameItem.getData().getMachine_price()) {
                viewModel.postGameRoomOrder(GameRoomOrderType.START_GAME.getIndex(), gameItem);
            } else {
                if (null != rechargeListener) {
                    rechargeListener.onRecharge();
                }
            }
        });
        // Returning true consumes the gesture, so ACTION_UP also reaches operationMotionEvent and
        // stops the movement.
        viewDelegate.get(R.id.doll_machine_upward_btn).setOnTouchListener((view, motionEvent) -> {
            operationMotionEvent(motionEvent, DollTypeEnum.FRONT.getIndex());
            return true;
        });
        viewDelegate.get(R.id.doll_machine_down_btn).setOnTouchListener((view, motionEvent) -> {
            operationMotionEvent(motionEvent, DollTypeEnum.REAR.getIndex());
            return true;
        });
        viewDelegate.get(R.id.doll_machine_left_btn).setOnTouchListener((view, motionEvent) -> {
            operationMotionEvent(motionEvent, DollTypeEnum.LEFT.getIndex());
            return true;
        });
        viewDelegate.get(R.id.doll_machine_right_btn).setOnTouchListener((view, motionEvent) -> {
            operationMotionEvent(motionEvent, DollTypeEnum.RIGHT.getIndex());
            return true;
        });
        viewDelegate.get(R.id.push_coin_machine_confirm_btn).setOnClickListener(view -> {
            if (listener != null) {
                if (!TextUtils.isEmpty(gameItem.data.getUser_music()) && gameItem.getData().getUser_music().equals("1")) {
                    listener.onOperationMusic(3);
                }
            }
            // The flag is set before cancel and the direct onFinish call, so that onFinish only
            // logs and does not lower the claw a second time.
            isLowerGrasp = true;
            downMachine();
            downTimer.cancel();
            downTimer.onFinish();
        });
        viewDelegate.get(R.id.push_coin_machine_comment_iv).setOnClickListener(view ->
                viewDelegate.setBtnHideShowComment());
        viewDelegate.get(R.id.test_chat_send).setOnClickListener(view -> {
            String content = viewDelegate.getCommentContent();
            if(!TextUtils.isEmpty(content)){
                sendComment(content);
            }else {
                ToastUtils.showToast(getContext(), "内容不能为空");
            }
        });
        //充值按钮被点击
        viewDelegate.get(R.id.push_coin_machine_recharge_btn).setOnClickListener(view -> {
            if (null != rechargeListener) {
                rechargeListener.onRecharge();
            }
        });
        tvSeeTime = (TextView) viewDelegate.get(R.id.tv_see_time);
        tvSeeTimeDesc = (TextView) viewDelegate.get(R.id.tv_see_time_desc);
        tvCharterTime = (TextView) viewDelegate.get(R.id.tv_charter_time);
        tvCharterTimeDesc = (TextView) viewDelegate.get(R.id.tv_charter_time_desc);
    }

    /**
     * 下抓
     */
    private void downMachine() {
        // Hides the control layout and the countdown view, then sends LOWER; called by the confirm
        // button and by the timer's onFinish.
        viewDelegate.showQuaraLiaLayout(false);
        viewDelegate.hideDownTimerView();
        operationDoll(DollTypeEnum.LOWER.getIndex());
    }

    /**
     * 持续或停止操作
     *
     * @param motionEvent
     * @param type 具体操作方向
     */
    private void operationMotionEvent(MotionEvent motionEvent, int type) {
        // Only press and release send commands; move events are ignored, so holding a button sends
        // one direction command until release sends STOP.
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                operationDoll(type);
                break;
            case MotionEvent.ACTION_UP:
                operationDoll(DollTypeEnum.STOP.getIndex());
                break;
        }
    }

    /**
     * 操作娃娃机旋转
     */
    private void operationDoll(int type) {
        if (null != listener) {
            // When user_music is "1", sound code 3 is played before each command is sent.
            if (!TextUtils.isEmpty(gameItem.getData().getUser_music()) && gameItem.getData().getUser_music().equals("1")) {
                listener.onOperationMusic(3);
            }
        }
        if (null != gameItem) {
            viewModel.dollOperation(type, gameItem);
        }
    }

    private void requestObtainMachineBack(String status, String info) {
        // Status "0" claims the machine and sends START. "-2" shows info and closes the activity,
        // "1" asks the user to retry, and "-1" opens recharge. Any other status does nothing.
        if ("0".equals(status)) {
            viewDelegate.setIsMyGame(true);
            viewModel.dollOperation(DollTypeEnum.START.getIndex(), gameItem);
        }
        if ("-2".equals(status)) {
            ToastHelper.showToast(getContext(), info);
            getActivity().finish();
        }
        if ("1".equals(status)) {
            ToastHelper.showToast(getContext(), "上机失败请重试！");
        }
        if ("-1".equals(status)&& null != rechargeListener) {
            rechargeListener.onRecharge();
        }
    }

    /**
     * 娃娃机操作响应
     *
     * @param quaraLiaBean 信息bean
     */
    private void onOperationDollResponse(DollMachineBean quaraLiaBean) {
        int operationType = quaraLiaBean.getOperationType();
        // A status of "-1" closes the activity for any operation type, before the type-specific
        // handling.
        if ("-1".equals(quaraLiaBean.getStatus())) {
            ToastHelper.showToast(getContext(), "机器故障");
            getActivity().finish();
            return;
        }
        // A START reply begins a round: the grab flag is cleared, the controls are shown and the
        // 30-second countdown restarts.
        if (operationType == DollTypeEnum.START.getIndex()) {
            isLowerGrasp = false;
            viewDelegate.showQuaraLiaLayout(true);
            downTimer.start();
        }
        if (operationType == DollTypeEnum.LOWER.getIndex()) {
            checkAccount = 0;
            // Integer.parseInt throws on a null or non-numeric cost, so the inspect request would
            // not be scheduled.
            gameItem.getData().setUser_cost(Integer.parseInt(quaraLiaBean.getCost()));
            mHandler.postDelayed(mRunnable, checkDollTime);
        }
        // Only a cionCount of exactly "1" counts as a catch; any other value, including null,
        // shows the fail dialog.
        if (operationType == DollTypeEnum.INSPECT.getIndex()) {
            if (quaraLiaBean != null && "1".equals(quaraLiaBean.getCionCount())) {
                // Each dialog is created once and reused; the isAdded check keeps a dialog that is
                // already showing from being shown again.
                if (quaraLiaSuccessFragment == null) {
                    quaraLiaSuccessFragment = new QuaraLiaSuccessFragment();
                    quaraLiaSuccessFragment.setListener(QuaraLiaFragment.this::onDownMachine);
                }
                if (!quaraLiaSuccessFragment.isAdded()) {
                    quaraLiaSuccessFragment.show(getChildFragmentManager(),"addSuccessDialog");
                }
            } else {
                if (quaraLiaFailFragment == null) {
                    quaraLiaFailFragment = new QuaraLiaFailFragment();
                    quaraLiaFailFragment.setListener(QuaraLiaFragment.this::onDownMachine);
                }
                if (!quaraLiaFailFragment.isAdded()) {
                    quaraLiaFailFragment.show(getChildFragmentManager(), "addFailDialog");
                }
            }
        }
    }

    private void sendComment(String content) {
        // The input is cleared even when gameItem is null and nothing is sent.
        viewDelegate.cleanCommentContent();
        if (null != gameItem) {
            viewModel.sendComment(gameItem.getData().getMachine_id(), gameItem.getData().getUser_id(),
                    gameItem.getData().getUser_code(), content, gameItem.getData().getMachine_group_num());
            viewDelegate.setShowSoftDisk(false);
        }
    }

    @Override
    public void onDestroy() {
        Log.e("dollFragment", "onDestroy");
        super.onDestroy();
        // Cancelling stops further ticks and a pending onFinish from touching the view after
        // destruction.
        if (downTimer != null) {
            downTimer.cancel();
            downTimer = null;
        }
    }

    /**
     * Holds the activity through a WeakReference and only updates the view while that activity
     * exists and is not finishing.
     */
    public class MyCountDownTimer extends CountDownTimer {
        private WeakReference<Activity> weakReference;

        public MyCountDownTimer(long millisInFuture, long countDownInterval, Activity activity) {
            super(millisInFuture, countDownInterval);
            weakReference = new WeakReference<>(activity);
        }

        public void onTick(long millisUntilFinished) {
            if (weakReference.get() != null && !weakReference.get().isFinishing() && viewDelegate != null) {
                // Whole seconds left, rounded down; for example 29 400 ms shows 29.
                viewDelegate.setDownTimer(getContext(), millisUntilFinished / 1000);
            }
        }

        /**
         * Runs when the countdown expires and also directly from the confirm button; it lowers the
         * claw only when isLowerGrasp is still false.
         */
        public void onFinish() {
            Log.e("downTime", "isLowerGrasp="+isLowerGrasp);
            if (weakReference.get() != null && !weakReference.get().isFinishing()) {
                if (!isLowerGrasp){
                    Log.e("downTime","onFinish");
                    downMachine();
                }
            }
        }
    }

    /**
     * 判断娃抓巴为是否抓取到
     */
    public class CheckDollRunnable implements Runnable {
        private WeakReference<Activity> reference;

        public CheckDollRunnable(Activity activity) {
            reference = new WeakReference<>(activity);
        }

        @Override
        public void run() {
            if (reference.get() != null && viewModel != null) {
                viewModel.dollOperation(DollTypeEnum.INSPECT.getIndex(), gameItem);
            }
        }
    }

    /**
     * Receives the result dialog's choice: true starts a new round on the same machine with START,
     * while false sends the OUT_GAME room order.
     */
    public void onDownMachine(boolean isDown) {
        Log.e("onDownMachine", "isDown="+isDown);
        if (isDown) {
            viewModel.dollOperation(DollTypeEnum.START.getIndex(), gameItem);
        } else {
            viewModel.postGameRoomOrder(GameRoomOrderType.OUT_GAME.getIndex(), gameItem);
        }
    }
}
