/*
 * Runs the coin pusher room on top of GameActivity. It fills the title, announcement, member
 * avatars and current player from the room LiveData. It adds a PushCoinsFragment as the control
 * panel and gives it this activity as the sound, button and balance listener. The back key and the
 * title's back button both call onBackListener with isMyGame.
 */
package com.prilaVo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.game.GameActivity;
import com.game.GameDelegate;
import com.game.bean.GameStartReturn;
import com.interfaces.OnBtnClickListener;
import com.interfaces.OnOperationMusicListener;
import com.interfaces.OnRefreshUserBalanceListener;
import com.midalor.live.qisheng.R;
import com.midalor.util.ToastHelper;
import com.prilaVo.fragment.PushCoinsFragment;

/**
 * 推币机房间：直播画面、房间人数、公告和当前玩家（GameDelegate），下方是 PushCoinsFragment 操作面板。
 */
public class PrilaVoActivity extends GameActivity<GameDelegate> implements OnOperationMusicListener, OnBtnClickListener, OnRefreshUserBalanceListener {

    /** 自动上票的速度：每秒推几个币 */
    static final String[] AUTO_SPEEDS = {"1", "2", "3"};

    private PushCoinsFragment pushCoinsFragment;
    /**
     * True only when the latest good room data has is_gameUser "1" and is_my_game "0". The back
     * handling passes it on.
     */
    private boolean isMyGame = false;

    /**
     * 大厅用 doll_findMachineById.do 的返回原文打开房间
     */
    public static void newInstance(Context context, String msg) {
        Intent intent = new Intent(context, PrilaVoActivity.class);
        intent.putExtra(BUNDLE_DATA, msg);
        context.startActivity(intent);
    }

    @Override
    protected Class<GameDelegate> getDelegateClass() {
        return GameDelegate.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no gameItem there is nothing to show. The activity closes, and the return keeps the
        // rest of onCreate from touching views or LiveData.
        if (gameItem == null) {
            finish();
            return;
        }
        viewDelegate.setGameTitle(gameItem.getData().getMachine_alias());
        viewModel.getIntoRoomLiveData().observe(this, this::updateData);
        viewModel.getRefreshRoomLiveData().observe(this, gsr -> {
            // A successful refresh with is_game "-2" shows its info as a toast and closes the
            // room. Every other refresh, including null or failed ones, goes to updateData, which
            // ignores the bad ones.
            if (gsr != null && GameStartReturn.RESULT_OK == gsr.getResultCode() && TextUtils.equals(gsr.getIs_game(), "-2")) {
                ToastHelper.showToast(this, gsr.getInfo());
                finish();
            } else {
                updateData(gsr);
            }
        });
        pushCoinsFragment = (PushCoinsFragment) PushCoinsFragment.newInstance(gameItem, this, this, this);
        getSupportFragmentManager().beginTransaction().add(R.id.game_content_fl, pushCoinsFragment).commit();
    }

    private void updateData(GameStartReturn gsr) {
        // Null or non-OK answers leave the screen and isMyGame as they were.
        if (gsr == null || GameStartReturn.RESULT_OK != gsr.getResultCode()) return;
        isMyGame = "1".equals(gsr.getIs_gameUser()) && "0".equals(gsr.getIs_my_game());
        viewDelegate.setAnnouncement(gsr.getInfo_data());
        if (gsr.getRoomData() != null) {
            // Avatars change only when roomData is present. A missing list keeps the previous
            // avatars.
            viewDelegate.setRoomPeopleAdapter(gsr.getRoomData(), gsr.getUser_nickname(), gsr.getUser_img());
        }
        viewDelegate.setGameUserData("1".equals(gsr.getIs_gameUser()), gsr.getGameUser(), gsr.getUser_nickname(), gsr.getUser_img());
    }

    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        View back = viewDelegate.get(R.id.base_title_ibt_back);
        // The back view may be absent from the layout. Then only the hardware back key reaches
        // onBackListener.
        if (back != null) back.setOnClickListener(v -> onBackListener(isMyGame));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            onBackListener(isMyGame);
            // Returning true consumes the key, so the superclass never handles this back press.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /** 10：得币音效，其余：按键音效 */
    @Override
    public void onOperationMusic(int type) {
        if (type == 10) {
            playGetCoinMusic();
        } else {
            playCoinBtn();
        }
    }

    @Override
    public void onRecharge() {
        getRechargeList();
    }

    /** 长按投币键：选择自动上票的速度 */
    @Override
    public void onSetting() {
        new AlertDialog.Builder(this)
                .setTitle("自动上票（每秒个数）")
                .setItems(AUTO_SPEEDS, (dialog, which) -> {
                    isAutoPush = true;
                    // which is the tapped row index. Tapping "2" gives which = 1 and a speed of 2.
                    // The inherited isAutoPush flag is set before the fragment starts pushing.
                    pushCoinsFragment.setAutoPush(true, Integer.parseInt(AUTO_SPEEDS[which]));
                })
                .setNegativeButton("取消", null)
                .show();
    }

    @Override
    public void onRefreshUserBalance(boolean phoneUser) {
    }

    @Override
    public void onBecameForeground() {
    }

    @Override
    public void onBecameBackground() {
    }
}
