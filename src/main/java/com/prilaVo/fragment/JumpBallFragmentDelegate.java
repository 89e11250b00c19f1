/*
 * Wraps the jump ball panel views for its fragment. The chat, keyboard and "+N" label methods use
 * fields set in initWidget, so they need initWidget to have run first. The other setters look
 * their views up on each call. The three "+N" labels work as a small pool: a label is taken while
 * hidden and hides itself when its animation ends. The countdown dialog is one object, kept after
 * its first show.
 */
package com.prilaVo.fragment;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.base.view.AppDelegate;
import com.midalor.dialog.CountdownDialog;
import com.midalor.live.qisheng.R;

/**
 * 跳跳球操作面板的视图：价格、余额、开始键、推球/出票键、得票动画、倒计时与聊天输入栏。
 */
public class JumpBallFragmentDelegate extends AppDelegate {

    private TextEditTextView mEdtComment;
    private LinearLayout chatLayout;
    private InputMethodManager imm;
    private TextView gameAddCoin1, gameAddCoin2, gameAddCoin3;
    private Animation gameAddCoinAnimation1, gameAddCoinAnimation2, gameAddCoinAnimation3;
    /**
     * Created on the first showCountdownDialog and reused afterwards.
     */
    private CountdownDialog countdownDialog;

    @Override
    public int getRootLayoutId() {
        return R.layout.jump_ball_fragment;
    }

    @Override
    public void initWidget() {
        super.initWidget();
        imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        mEdtComment = get(R.id.test_chat_edt);
        chatLayout = get(R.id.test_chat_ll);
        gameAddCoin1 = get(R.id.frt_push_coin_machine_game_add_coin_1);
        gameAddCoin2 = get(R.id.frt_push_coin_machine_game_add_coin_2);
        gameAddCoin3 = get(R.id.frt_push_coin_machine_game_add_coin_3);
        // Each label gets its own animation, and the end of that animation hides the label again,
        // freeing it for the next setGameReturn.
        gameAddCoinAnimation1 = getGameAddCoinAnimation(gameAddCoin1);
        gameAddCoinAnimation2 = getGameAddCoinAnimation(gameAddCoin2);
        gameAddCoinAnimation3 = getGameAddCoinAnimation(gameAddCoin3);
        // When the back key closes the keyboard, the chat bar is hidden too.
        mEdtComment.setOnKeyBoardHideListener((code, event) -> chatLayout.setVisibility(View.GONE));
        get(R.id.traceroute_rootview).setOnClickListener(v -> {
            // Tapping the root view while the chat bar is open closes the bar and the keyboard.
            // While the bar is closed, the tap does nothing.
            if (chatLayout.getVisibility() == View.VISIBLE) {
                chatLayout.setVisibility(View.GONE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        });
    }

    /**
     * 开始键可不可点（同推币机的 setStartGameView）。开始键的显示由 showSwingRodAndCoinView 管：
     * 上机后操作键占它的位置；下机后它回来，在下机应答或下一次刷新说机器空闲时恢复可点。
     *
     * @param onGame true：机器有人在玩（开始键不可点），false：可以上机
     */
    public void setStartGameView(boolean onGame) {
        View view = get(R.id.push_coin_machine_start_game_btn);
        // Both flags change together, so the button takes no taps while someone plays. The
        // background switches between the in-game image and the start image.
        view.setEnabled(!onGame);
        view.setClickable(!onGame);
        view.setBackgroundResource(onGame ? R.drawable.select_ic_in_the_game : R.drawable.select_btn_start_fire);
    }

    public void setMachineConsumption(int consumption) {
        ((TextView) get(R.id.push_coin_machine_need_coin_tv)).setText(String.valueOf(consumption));
    }

    public void setUserAccountBalance(int balanceCoin) {
        ((TextView) get(R.id.push_coin_machine_balance_coin_tv)).setText(String.valueOf(balanceCoin));
    }

    /** 上机后显示出票、推球键与倒计时，开始键让出位置；下机后反过来。 */
    public void showSwingRodAndCoinView(boolean show) {
        get(R.id.push_coin_machine_swing_layout).setVisibility(show ? View.VISIBLE : View.GONE);
        get(R.id.push_coin_machine_start_game_btn).setVisibility(show ? View.GONE : View.VISIBLE);
    }

    public void setBtnHideShowComment() {
        // Toggles the bar. Opening it makes the edit text focusable and focused so typing goes
        // there, while the keyboard itself is shown by setShowSoftDisk(true).
        if (chatLayout.getVisibility() == View.VISIBLE) {
            chatLayout.setVisibility(View.GONE);
        } else {
            chatLayout.setVisibility(View.VISIBLE);
            mEdtComment.setFocusable(true);
            mEdtComment.setFocusableInTouchMode(true);
            mEdtComment.requestFocus();
        }
    }

    public String getCommentContent() {
        // Trimmed, so input made only of spaces gives "".
        return mEdtComment.getText().toString().trim();
    }

    public void cleanCommentContent() {
        mEdtComment.setText("");
    }

    public void setShowSoftDisk(boolean isShow) {
        if (isShow) {
            imm.showSoftInput(getRootView(), InputMethodManager.SHOW_FORCED);
        } else {
            imm.hideSoftInputFromWindow(getRootView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /** 得票数飘字："+N"，三个标签轮流用。 */
    public void setGameReturn(int coin) {
        // Uses the first hidden label. If two labels are still animating, the third is used. If
        // all three are animating, the amount is not shown at all.
        if (gameAddCoin1.getVisibility() == View.GONE) {
            startAnimation(gameAddCoin1, coin, gameAddCoinAnimation1);
        } else if (gameAddCoin2.getVisibility() == View.GONE) {
            startAnimation(gameAddCoin2, coin, gameAddCoinAnimation2);
        } else if (gameAddCoin3.getVisibility() == View.GONE) {
            startAnimation(gameAddCoin3, coin, gameAddCoinAnimation3);
        }
    }

    private void startAnimation(TextView tv, int coin, Animation animation) {
        tv.setVisibility(View.VISIBLE);
        tv.setText("+" + coin);
        tv.startAnimation(animation);
    }

    private Animation getGameAddCoinAnimation(View view) {
        // A fresh Animation is loaded on each call, so the labels never share an instance or a
        // listener.
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.jinbi);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        return animation;
    }

    /** 剩余秒数，显示在推球键旁。 */
    public void setDownTimer(long seconds) {
        TextView view = get(R.id.push_coin_machine_down_time_tv);
        // The text becomes visible on the first call, and no method here hides this text view
        // directly.
        view.setVisibility(View.VISIBLE);
        // For example, 45 shows "45s".
        view.setText(seconds + "s");
    }

    public void showCountdownDialog(FragmentManager fragmentManager, CountdownDialog.OnPositiveClickListener positiveClickListener) {
        // Built once, so the positive listener from the first call is the one kept. Listeners
        // passed on later calls are ignored.
        if (countdownDialog == null) {
            countdownDialog = new CountdownDialog();
            countdownDialog.setOnPositiveClickListener(positiveClickListener);
        }
        // Does not show when the dialog is already added or the manager has saved its state,
        // because show would then throw IllegalStateException.
        if (countdownDialog.isAdded() || fragmentManager.isStateSaved()) {
            return;
        }
        countdownDialog.show(fragmentManager, "dialog");
    }

    public void setCountdownText(long time) {
        if (countdownDialog != null) {
            // Before the first show there is no dialog, and the time is dropped.
            countdownDialog.setCountdownText(time);
        }
    }

    public void closeCountdownDialog() {
        // The dialog object is kept, so a later showCountdownDialog shows the same one again.
        if (countdownDialog != null && countdownDialog.isAdded()) {
            countdownDialog.dismiss();
        }
    }
}
