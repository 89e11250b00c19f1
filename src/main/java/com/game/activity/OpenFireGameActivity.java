/*
 * Screen for one game type that places an OpenFireGameFragment as its bottom panel and sends the
 * back key to that fragment. The SEI-data and room-order-success hooks from the base activity do
 * nothing here.
 */
package com.game.activity;

import android.view.KeyEvent;

import com.enums.GameType;
import com.game.base.act.BaseGameActivity;
import com.game.base.frt.BaseFragment;
import com.game.fragment.OpenFireGameFragment;

import java.nio.ByteBuffer;

public class OpenFireGameActivity extends BaseGameActivity {


    public static final String JSON_DATA = "json_data";
    OpenFireGameFragment openFireGameFragment;

    @Override
    public GameType getGameType() {
        return GameType.MJ;
    }

    @Override
    public void onEventSEIReceived(ByteBuffer data) {

    }

    @Override
    public void onGameRoomOrderSuc() {

    }

    @Override
    protected BaseFragment getBottomFragment() {
        // A new fragment is created on each call, and the field keeps the latest one, which
        // onKeyDown relies on.
        openFireGameFragment = new OpenFireGameFragment();
        return openFireGameFragment;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // A back press is consumed after the fragment's backGame, so the default back handling
        // never runs. Other keys fall through to super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            openFireGameFragment.backGame();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
