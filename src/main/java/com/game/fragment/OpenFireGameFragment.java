/*
 * Runs the control panel of a game room: it shows the balance and score, starts a game, and sends
 * push-coin, upgrade, fire and out-money orders, with an auto mode for the first three. Every
 * order goes out through the shared GameModel. Results come back only through the callbacks at the
 * bottom of the class, which first reach this fragment once onStart has registered it. The
 * isPlaying flag changes only when a room order succeeds. That flag chooses between the start
 * button and the play panel, and it tells backGame whether to leave the game before leaving the
 * room.
 */
package com.game.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.Utilities.ToastUtils;
import com.enums.GameOrderType;
import com.enums.GameRoomOrderType;
import com.game.base.act.BaseGameActivity;
import com.game.base.frt.BaseFragment;
import com.game.bean.GameStartReturn;
import com.midalor.live.qisheng.R;
import com.model.BaseAppModel;
import com.model.GameModel;
import com.notificationframe.callback.game.OnGameOrderCallBack;
import com.notificationframe.callback.game.OnGameRoomOrderCallBack;
import com.notificationframe.notificationframe.NotificationCenter;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 捕鱼房间的操作面板：余额、开始、上票/升级/发炮（长按 3 秒松手为自动，再点一下取消）、下分、充值和返回。
 * 指令经 GameModel 发出，结果由 NotificationCenter 回到这里。
 */
public class OpenFireGameFragment extends BaseFragment implements OnGameRoomOrderCallBack, OnGameOrderCallBack {

    /** 长按多久松手算开启自动 */
    static final long AUTO_PRESS_MS = 3000;
    /** 自动模式下机器重复的次数 */
    static final int AUTO_REPEAT = 10;

    /**
     * scoreTv shows only the coins won by the last order; the balance is replaced by each callback
     * that carries a balance.
     */
    private TextView balanceTv, scoreTv, startBtn;
    private View playLayout;
    /**
     * This flag is set only by setPlaying, which the START_GAME and OUT_GAME results call, so a
     * start tap alone does not switch the panel.
     */
    private boolean isPlaying = false;
    /**
     * Holds the auto flag for each order type; a type that has no entry counts as off. The flag
     * flips as soon as the order is sent, whether the order succeeds or not.
     */
    private final Map<GameOrderType, Boolean> autoOrders = new HashMap<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.open_fire_game_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        balanceTv = view.findViewById(R.id.open_fire_balance_tv);
        scoreTv = view.findViewById(R.id.open_fire_score_tv);
        startBtn = view.findViewById(R.id.open_fire_start_btn);
        playLayout = view.findViewById(R.id.open_fire_play_layout);
        // The fragment must sit in a BaseGameActivity, because this cast and the handlers below
        // all depend on it.
        BaseGameActivity activity = (BaseGameActivity) getActivity();
        // Without game data, the title and the starting balance stay as the layout leaves them
        // until the first callback brings a balance.
        if (activity.game != null && activity.game.getData() != null) {
            ((TextView) view.findViewById(R.id.open_fire_title_tv)).setText(activity.game.getData().getMachine_alias());
            balanceTv.setText(String.valueOf(activity.game.getData().getUser_cost()));
        }
        view.findViewById(R.id.open_fire_back_btn).setOnClickListener(v -> backGame());
        view.findViewById(R.id.open_fire_recharge_btn).setOnClickListener(v -> showRechargeList());
        startBtn.setOnClickListener(v -> {
            activity.playBtnMusic();
            // The panel switches only when onGameRoomOrderSuc reports START_GAME, so a failed
            // start leaves the start button showing.
            model().postGameRoomOrder(GameRoomOrderType.START_GAME);
        });
        bindOrderButton(view.findViewById(R.id.open_fire_push_coin_btn), GameOrderType.MJ_PUSH_COIN);
        bindOrderButton(view.findViewById(R.id.open_fire_upgrade_btn), GameOrderType.MJ_UPGRADE_CANNON);
        bindOrderButton(view.findViewById(R.id.open_fire_fire_btn), GameOrderType.MJ_OPEN_FIRE);
        view.findViewById(R.id.open_fire_out_money_btn).setOnClickListener(v -> {
            activity.playBtnMusic();
            model().postGameOrder(GameOrderType.MJ_OUT_MONEY, R.string.open_fire_game_order, 0, "", 0);
        });
    }

    /**
     * 点一下发一次；按住 3 秒以上松手开启自动（机器自己重复）；自动中再点一下取消自动。
     */
    private void bindOrderButton(View button, GameOrderType type) {
        // Returning true takes the whole gesture and skips the view's own touch handling, which is
        // why the pressed look is set and cleared by hand here.
        button.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                v.setPressed(true);
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                v.setPressed(false);
                ((BaseGameActivity) getActivity()).playBtnMusic();
                // The auto flag is checked before the press length, so any release while auto is
                // on cancels it; a 4-second hold in auto mode cancels and does not start auto
                // again.
                if (Boolean.TRUE.equals(autoOrders.get(type))) {
                    autoOrders.put(type, false);
                    // A third argument of 2 goes with cancelling auto, 1 with starting it, and 0
                    // with a single press.
                    model().postGameOrder(type, R.string.open_fire_game_order, 2, 0);
                    ToastUtils.showToast(getContext(), "已取消自动");
                } else if (event.getEventTime() - event.getDownTime() >= AUTO_PRESS_MS) {
                    autoOrders.put(type, true);
                    model().postGameOrder(type, R.string.open_fire_game_order, 1, AUTO_REPEAT);
                    ToastUtils.showToast(getContext(), "已开启自动");
                } else {
                    model().postGameOrder(type, R.string.open_fire_game_order, 0, 0);
                }
            }
            return true;
        });
    }

    /**
     * The model is read from the app-wide singleton on each call, so no reference is kept past
     * this fragment's life.
     */
    private GameModel model() {
        return BaseAppModel.INSTANCE.gameModel();
    }

    /** 充值列表（进房时已取到）：选一项去充值 */
    private void showRechargeList() {
        // The string must be a JSON object with a "data" array whose items hold money and coin;
        // {"data":[{"money":"6","coin":"60"}]} gives the row "￥6 = 60币".
        String list = ((BaseGameActivity) getActivity()).rechargeList;
        try {
            JSONArray items = new JSONObject(list).getJSONArray("data");
            String[] names = new String[items.length()];
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);
                names[i] = "￥" + item.optString("money") + " = " + item.optString("coin") + "币";
            }
            // Each row opens the same recharge screen, because the chosen index is not passed on.
            new AlertDialog.Builder(getActivity()).setTitle("充值")
                    .setItems(names, (dialog, which) -> openRecharge())
                    .show();
        } catch (Exception e) {
            // Any exception while reading the list, including a missing list, skips the dialog and
            // goes straight to the recharge screen.
            openRecharge();
        }
    }

    private void openRecharge() {
        // setClassName with a Context takes the package from that context, so the named activity
        // is looked up in this app's own package.
        startActivity(new Intent().setClassName(getActivity(), "com.midalor.userappzhuazhua.activity.RechargeActivity"));
    }

    /** 返回键：游戏中先下机，再退出房间并关闭 */
    public void backGame() {
        BaseGameActivity activity = (BaseGameActivity) getActivity();
        // A detached fragment has no activity to finish, so nothing is sent.
        if (activity == null) return;
        if (isPlaying) {
            model().postGameRoomOrder(GameRoomOrderType.OUT_GAME);
        }
        // The orders are only posted; the activity finishes at once without waiting for their
        // results.
        model().postGameRoomOrder(GameRoomOrderType.OUT_ROOM);
        activity.endRunnable();
        activity.finish();
    }

    private void setPlaying(boolean playing) {
        isPlaying = playing;
        // The play panel and the start button are never visible together.
        playLayout.setVisibility(playing ? View.VISIBLE : View.GONE);
        startBtn.setVisibility(playing ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration follows onStart and onStop, so results that arrive while the fragment is
        // stopped are not seen here.
        NotificationCenter.INSTANCE.addObserver(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        NotificationCenter.INSTANCE.removeObserver(this);
    }

    @Override
    public void onGameRoomOrderSuc(String gameType, GameRoomOrderType orderType, boolean userInfo, String status, GameStartReturn statusData, String content, String rechargeListData) {
        // Results can arrive after the view is gone; without this guard, the text views could
        // belong to a dead layout.
        if (getView() == null) return;
        // GameModel passes service_time as content and the balance (data.cost) as rechargeListData
        if (!TextUtils.isEmpty(rechargeListData)) {
            balanceTv.setText(rechargeListData);
        }
        // Other room orders update only the balance and leave the playing state as it is.
        if (orderType == GameRoomOrderType.START_GAME) {
            setPlaying(true);
            ((BaseGameActivity) getActivity()).startRefresh();
        } else if (orderType == GameRoomOrderType.OUT_GAME) {
            setPlaying(false);
        }
    }

    @Override
    public void onGameRoomOrderFail(String errorCode, String info, String orderType) {
        // A failure with no info text shows nothing.
        if (getView() != null && !TextUtils.isEmpty(info)) {
            ToastUtils.showToast(getContext(), info);
        }
    }

    /**
     * The no-argument success callback is ignored.
     */
    @Override
    public void onGameRoomOrderSuc() {
    }

    @Override
    public void onGameOrderSuc(String status, String cionCount, String cost, GameOrderType type) {
        if (getView() == null) return;
        if (!TextUtils.isEmpty(cost)) {
            balanceTv.setText(cost);
        }
        // An empty count or "0" leaves the score and the sound alone; a count of "5" shows "+5"
        // and plays the coin sound.
        if (!TextUtils.isEmpty(cionCount) && !"0".equals(cionCount)) {
            scoreTv.setText("+" + cionCount);
            ((BaseGameActivity) getActivity()).playCoinMusic();
        }
    }

    @Override
    public void onGameOrderFail() {
        // Any failed game order shows this one generic message.
        if (getView() != null) ToastUtils.showToast(getContext(), "操作失败，请重试");
    }

    @Override
    public void onGameOrderOpenFires() {
        // This callback fires when the cannon has no shots; the toast asks the player to push
        // coins first.
        if (getView() != null) ToastUtils.showToast(getContext(), "炮弹不足，请先上票");
    }
}
