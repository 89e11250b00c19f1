/*
 * Opens the jump-ball room, builds the shared GameDelegate screen and adds the JumpBallFragment
 * panel. Each room result from the activity's view model is copied into the panel's
 * JumpBallGameViewModel. A good refresh also updates the announcement and the people list. The
 * panel gets this activity three times as its listeners.
 */
package com.game;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.ViewModelProviders;

import com.game.bean.GameStartReturn;
import com.interfaces.OnBtnClickListener;
import com.interfaces.OnOperationMusicListener;
import com.interfaces.OnRefreshUserBalanceListener;
import com.midalor.live.qisheng.R;
import com.prilaVo.fragment.JumpBallFragment;
import com.tencent.xbright.lebwebrtcsdk.LEBWebRTCView;

/**
 * 跳跳球房间：直播画面与房间信息同推币机（GameDelegate），下方是 JumpBallFragment 操作面板。
 * 房间的进房/刷新结果由 GameActivity 经 GameViewModel 取得，这里转给面板监听的 JumpBallGameViewModel。
 */
public class JumpBallGameActivity extends GameActivity<GameDelegate> implements OnOperationMusicListener, OnBtnClickListener, OnRefreshUserBalanceListener {

    private JumpBallGameViewModel jumpBallViewModel;

    public static void newInstance(Context context, String msg) {
        Intent intent = new Intent(context, JumpBallGameActivity.class);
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
        // With no machine loaded the screen closes at once; the return keeps the lines below,
        // which all read gameItem, from running.
        if (gameItem == null) {
            finish();
            return;
        }
        viewDelegate.setGameTitle(gameItem.getData().getMachine_alias());
        jumpBallViewModel = ViewModelProviders.of(this).get(JumpBallGameViewModel.class);
        // Each into-room value is copied as is. Observers run on the main thread, which setValue
        // needs, and only while this activity is started.
        viewModel.getIntoRoomLiveData().observe(this, jumpBallViewModel.getIntoRoomLiveData()::setValue);
        viewModel.getRefreshRoomLiveData().observe(this, gsr -> {
            jumpBallViewModel.getRefreshRoomLiveData().setValue(gsr);
            // The copy to the panel comes first, so failed results still reach it; only resultCode
            // -10 updates this screen.
            if (gsr != null && GameStartReturn.RESULT_OK == gsr.getResultCode()) {
                viewDelegate.setAnnouncement(gsr.getInfo_data());
                if (gsr.getRoomData() != null) {
                    viewDelegate.setRoomPeopleAdapter(gsr.getRoomData(), gsr.getUser_nickname(), gsr.getUser_img());
                }
            }
        });
        // The panel goes into game_content_fl with the machine and this activity as its listeners.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.game_content_fl, JumpBallFragment.newInstance(gameItem, this, this, this)).commit();
    }

    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        View back = viewDelegate.get(R.id.base_title_ibt_back);
        // The back button is optional in the layout; when present it just closes the room.
        if (back != null) back.setOnClickListener(v -> finish());
    }

    /** 重新拉流：停掉直播画面再开始，会重新走一遍信令 */
    public void refreshVideo() {
        LEBWebRTCView view = findViewById(R.id.game_sv);
        view.stopPlay();
        view.startPlay();
    }

    @Override
    public void onOperationMusic(int type) {
        // Type 10 plays the coin-won sound; any other value plays the button sound.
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

    /**
     * Settings, balance refresh and foreground or background changes do nothing in this room.
     */
    @Override
    public void onSetting() {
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
