/*
 * Hosts the doll machine game screen. On create it subscribes to the view model's room LiveData
 * streams and then adds QuaraLiaFragment, passing itself as the music, button and balance
 * listener. Enter-room, refresh and machine-data results whose code is RESULT_OK go through
 * updateData. updateData stores the user's cost on gameItem, shows or hides the scrolling
 * announcement, recomputes isMyGame and pushes room members and the current player to
 * viewDelegate. A refresh whose is_game is "-2" instead toasts the server's info and closes the
 * screen 1.2 seconds later. The back key and the title back button both go through onBackListener
 * with isMyGame.
 */
package com.quaraLia;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.quaraLia.fragment.QuaraLiaFragment;
import com.game.DollGameDelegate;
import com.game.GameActivity;
import com.game.bean.GameStartReturn;
import com.game.view.CustomScrollBar;
import com.midalor.live.qisheng.R;
import com.midalor.util.ToastHelper;
import com.interfaces.OnBtnClickListener;
import com.interfaces.OnOperationMusicListener;
import com.interfaces.OnRefreshUserBalanceListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Game screen for the doll machine: it registers room result observers and adds
 * QuaraLiaFragment into game_content_fl.
 */
public class QuaraLiaActivity extends GameActivity<DollGameDelegate> implements OnOperationMusicListener, OnBtnClickListener, OnRefreshUserBalanceListener {
    private final static String TAG = "QuaraLiaActivity";
    private CustomScrollBar pushCoinTvAnnouncement;
    /**
     * Written only by updateData: true only when is_gameUser is "1" and is_my_game is "0". It is
     * handed to onBackListener on every back press.
     */
    private boolean isMyGame=false;//是否是我操控中
    /**
     * Last announcement text put on the scroll bar. It starts empty, so the first non-empty info
     * is always shown, and a repeat of the same text skips setText.
     */
    private String mLastInfoData="";
    private List<GameStartReturn.ChatDataBean> chatList = new ArrayList<>();

    /**
     * Launches this screen with msg stored under the GAME_ITEM_DATA extra.
     */
    public static void newInstance(Context context,String msg){
        Intent intent=new Intent(context,QuaraLiaActivity.class);
        intent.putExtra("GAME_ITEM_DATA",msg);
        context.startActivity(intent);
    }

    @Override
    protected Class<DollGameDelegate> getDelegateClass() {
        return DollGameDelegate.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs after super.onCreate because it looks up views and observes viewModel.
        initResultLiveData();
        // The same activity instance is passed for all three listener parameters.
        addFragment(QuaraLiaFragment.newInstance(gameItem,this,this,this));
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void initResultLiveData(){
        Log.e(TAG, "initResultLiveData" );
        pushCoinTvAnnouncement = findViewById(R.id.push_coin_tv_announcement);
        //进房
        viewModel.getIntoRoomLiveData().observe(this, gsr -> {
            Log.e(TAG, "into state="+gsr.getIs_gameUser()+"  =="+gsr.getGameUser());
            if(null != gsr && GameStartReturn.RESULT_OK == gsr.getResultCode()) {

                updateData(gsr);
            }
        });
        //刷新
        viewModel.getRefreshRoomLiveData().observe(this, gsr -> {
            Log.e(TAG, "Refresh state="+gsr.getIs_gameUser()+"  =="+gsr.getGameUser());
            if(null != gsr && GameStartReturn.RESULT_OK == gsr.getResultCode()) {
                // An is_game of "-2" skips the update. The toast stays up for 1200 ms and then the
                // activity finishes.
                if(!TextUtils.equals(gsr.getIs_game(),"-2")){
                    updateData(gsr);

                }else{
                    ToastHelper.showToast(this,gsr.getInfo());
                    // The no-argument Handler uses the current thread's looper, and LiveData
                    // observers run on the main thread.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                           finish();
                        }
                    },1200);

                }
            }

        });
        //获取游戏机数据
        viewModel.getObtainMachineLiveData().observe(this, gsr -> {
            if(null == gsr) return;
            if (null != gsr && GameStartReturn.RESULT_OK == gsr.getResultCode()) {
               updateData(gsr);
            }
        });

        //退出房间
        viewModel.getSignOutRoomLiveData().observe(this, gsr -> {

        });
    }

    /**
     * Shared sink for all three result observers, so each one leaves the screen in the same state
     * for the same data.
     */
    private void updateData(GameStartReturn gameStartReturn){
        // Copies the latest cost into gameItem so later readers of gameItem see it.
        gameItem.getData().setUser_cost( gameStartReturn.getUserCost());
        String infoData = gameStartReturn.getInfo_data();
        // Example: info "A" shows the bar with "A"; "A" again changes nothing; "" hides the bar
        // and clears mLastInfoData, so a later "A" is set again.
        if(!TextUtils.isEmpty(infoData)){
            if(!mLastInfoData.equals(infoData)){
                mLastInfoData = infoData;
                pushCoinTvAnnouncement.setVisibility(View.VISIBLE);
                pushCoinTvAnnouncement.setText(infoData);
            }

        }else{
            mLastInfoData = "";
            pushCoinTvAnnouncement.setVisibility(View.GONE);
        }

        // Example: is_gameUser "1" with is_my_game "0" gives true; "1" with "1", or "0" with
        // anything, gives false.
        if( gameStartReturn.getIs_gameUser().equals("1") &&
                gameStartReturn.getIs_my_game().equals("0")){
            isMyGame=true;
        }else{
            isMyGame=false;
        }
        viewDelegate.setRoomPeopleAdapter(gameStartReturn.getRoomData(),gameStartReturn.getUser_nickname(),
                gameStartReturn.getUser_img());

        // "1".equals is used, so a null is_gameUser counts as no player here.
        viewDelegate.setGameUserData("1".equals(gameStartReturn.getIs_gameUser()),
                gameStartReturn.getGameUser(),gameStartReturn.getUser_nickname(),
                gameStartReturn.getUser_img());

        //房间公告
        if(TextUtils.isEmpty(gameStartReturn.getInfo_data())){
            viewDelegate.setAnnouncement(gameStartReturn.getInfo_data());
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The back press is consumed on ACTION_DOWN and true is returned, so the default back
        // handling never runs. Leaving is left to onBackListener.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN
                ) {
            onBackListener(isMyGame);
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        viewDelegate.get(R.id.base_title_ibt_back).setOnClickListener(view ->
                onBackListener(isMyGame)
        );
    }

    private void addFragment(Fragment fragment) {
        // Puts the fragment into game_content_fl and records the transaction on the back stack
        // under an empty name.
        getSupportFragmentManager().beginTransaction().addToBackStack("").add(R.id.game_content_fl, fragment).commit();
    }

    @Override
    public void onBecameBackground() {

    }

    @Override
    public void onBecameForeground() {

    }

    /**
     * 抓取娃娃 音乐播放
     */
    @Override
    public void onOperationMusic(int type) {
        // The type argument is ignored; every call plays the same doll music.
        playDollMusic();
    }

    @Override
    public void onSetting() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * 充值
     */
    @Override
    public void onRecharge() {
        // The recharge button hands off to the base class's getRechargeList.
        getRechargeList();
    }


    @Override
    public void onRefreshUserBalance(boolean phoneUser) {

    }

}
