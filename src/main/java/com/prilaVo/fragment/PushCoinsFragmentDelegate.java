/*
 * Screen-side view helper for a coin-pusher game. It finds widgets in the push_coins_fragment
 * layout and shows the machine cost, the balance and the start-button state. It also floats "+N"
 * payout labels, opens and closes a chat input panel with the soft keyboard, and shows two dialog
 * fragments. initWidget must run first, because the other methods use the input manager, the edit
 * text, the chat list and the coin labels it stores. Both dialogs and the chat adapter are created
 * once, kept in fields and reused on later calls.
 */
package com.prilaVo.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.adapter.ChatRecordAdapter;
import com.base.view.AppDelegate;
import com.game.bean.GameStartReturn;
import com.midalor.dialog.CountdownDialog;
import com.midalor.live.qisheng.R;
import com.midalor.view.LastTimeGameDialog;
import com.midalor.view.adapter.LiveTitleRightUserIconAdapter;

import java.util.List;

public class PushCoinsFragmentDelegate extends AppDelegate {

    /**
     * Chat input; when it reports the keyboard hidden, its listener collapses the chat panel.
     */
    private TextEditTextView mEdtComment;

    /**
     * Assigned only in setBtnHideShowComment and null before that first call, which the root click
     * listener checks for.
     */
    private LinearLayout test_chat_linearLayout;
    private ListView chatListView;
    private InputMethodManager imm;
    private LiveTitleRightUserIconAdapter adapter = null;
    private RelativeLayout traceroute_rootview;
    /**
     * Created once by showLastTimeDialog and never cleared here, so only the first call shows a
     * dialog.
     */
    private LastTimeGameDialog lastTimeGameDialog = null;

    /**
     * Built on the first setChatRecordAdapter call and reused; lists passed on later calls are not
     * handed to it.
     */
    private ChatRecordAdapter adapterChat = null;

    private TextView gameAddCoin1,gameAddCoin2,gameAddCoin3;
    private static final String TAG = PushCoinsFragmentDelegate.class.getSimpleName();
    /**
     * One animation per label; each one hides its own label when it ends, which frees that label
     * for setGameReturn.
     */
    private Animation gameAddCoinAnimation1,gameAddCoinAnimation2,gameAddCoinAnimation3;

    /**
     * Created lazily by showCountdownDialog and kept after dismissal, so setCountdownText can
     * still reach it.
     */
    private CountdownDialog countdownDialog;

    @Override
    public int getRootLayoutId() {
        return R.layout.push_coins_fragment;
    }

    @Override
    public void initWidget() {
        super.initWidget();
        // Stored for setShowSoftDisk, which therefore works only after initWidget.
        imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        traceroute_rootview = (RelativeLayout) get(R.id.traceroute_rootview);
        mEdtComment = (TextEditTextView) get(R.id.test_chat_edt);
        chatListView = get(R.id.push_coin_machine_chat_lv);

        gameAddCoin1 = get(R.id.frt_push_coin_machine_game_add_coin_1);
        gameAddCoin2 = get(R.id.frt_push_coin_machine_game_add_coin_2);
        gameAddCoin3 = get(R.id.frt_push_coin_machine_game_add_coin_3);

        // Each label loads its own Animation from the same resource, so three can run at once and
        // each end listener hides the right view.
        gameAddCoinAnimation1 = getGameAddCoinAnimation(gameAddCoin1,R.anim.jinbi);
        gameAddCoinAnimation2 = getGameAddCoinAnimation(gameAddCoin2,R.anim.jinbi);
        gameAddCoinAnimation3 = getGameAddCoinAnimation(gameAddCoin3,R.anim.jinbi);


        mEdtComment.setOnKeyBoardHideListener(new TextEditTextView.OnKeyBoardHideListener() {

            @Override
            public void onKeyHide(int code, KeyEvent event) {
                if (test_chat_linearLayout.getVisibility() == View.VISIBLE) {
                    test_chat_linearLayout.setVisibility(View.GONE);
                }
            }
        });
        // Tapping the root area closes an open chat panel and hides the keyboard using the tapped
        // view's window token.
        traceroute_rootview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (test_chat_linearLayout != null
                        && test_chat_linearLayout.getVisibility() == View.VISIBLE) {
                    test_chat_linearLayout.setVisibility(View.GONE);
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0); //强制隐藏键盘
                }
            }
        });
    }

    /**
     *
     * @param onGame true是在游戏中，false是不在游戏中
     */
    public void setStartGameView(boolean onGame){
        TextView view = (TextView) get(R.id.push_coin_machine_start_game_btn);
        if (onGame){
            // Both flags are cleared so taps are ignored while a game runs, and the background
            // switches to the in-game drawable.
            view.setClickable(false);
            view.setEnabled(false);
            view.setBackgroundResource(R.drawable.select_ic_in_the_game);
        } else {
            view.setBackgroundResource(R.drawable.select_btn_start_fire);
            view.setClickable(true);
            view.setEnabled(true);
        }
    }

    public void setMachineConsumption(int consumption){
        TextView view = (TextView) get(R.id.push_coin_machine_need_coin_tv);
        view.setText(String.valueOf(consumption));
    }
    public void setUserAccountBalance(int balanceCoin){
        TextView view = (TextView) get(R.id.push_coin_machine_balance_coin_tv);
        view.setText(String.valueOf(balanceCoin));
    }

    /**
     * The adapter is bound to the first list, user name and icon only; later calls reattach that
     * same adapter to the list view.
     */
    public void setChatRecordAdapter (List<GameStartReturn.ChatDataBean> listData, String userName, String userIcon){
        if (adapterChat == null){
            adapterChat = new ChatRecordAdapter(getActivity(),listData,userName,userIcon);
        }
        chatListView.setAdapter(adapterChat);
        // Posting defers the selection until the list has processed the adapter, so the scroll to
        // position 0 lands after the rows exist.
        chatListView.post(new Runnable() {
            @Override
            public void run() {
                chatListView.setSelection(0);// 滚动至0的位置即填充的新内容
            }
        });
    }


    /**
     * 设置评论弹出框
     */
    public void setBtnHideShowComment() {
        // The panel is looked up on each call and kept in the field that the two listeners in
        // initWidget read.
        test_chat_linearLayout = get(R.id.test_chat_ll);
        if (test_chat_linearLayout.getVisibility() == View.VISIBLE) {
            test_chat_linearLayout.setVisibility(View.GONE);
        } else {
            test_chat_linearLayout.setVisibility(View.VISIBLE);
            // Focus goes to the input when the panel opens; the keyboard itself is raised
            // separately through setShowSoftDisk.
            mEdtComment.setFocusable(true);
            mEdtComment.setFocusableInTouchMode(true);
            mEdtComment.requestFocus();
        }
    }

    /**
     * 获得发送的评论内容
     */
    public String getCommentContent() {
        // Surrounding whitespace is removed, so input made only of spaces comes back as an empty
        // string.
        return mEdtComment.getText().toString().trim();
    }

    /**
     * 清空发送框
     */
    public void cleanCommentContent() {
        mEdtComment.setText("");
    }

    /**
     * 设置软键盘弹出
     */
    public void setShowSoftDisk(boolean isShow) {
        if (isShow){
            // Showing targets the root view; hiding uses the root view's window token.
            imm.showSoftInput(getRootView(), InputMethodManager.SHOW_FORCED);
        } else {
            imm.hideSoftInputFromWindow(getRootView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }


    public void showSwingRodAndCoinView(boolean show){
        View view = (View) get(R.id.push_coin_machine_swing_layout);
        if (show){
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    public void showStartGameView(boolean show){
        View view = (View) get(R.id.push_coin_machine_start_game_btn);
        if (show){
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Up to three coin labels can float at once, and the first hidden one is used. A payout of 50
     * shows as "+50". If all three are still animating, the payout is not shown.
     */
    public void setGameReturn(int coin){
        // GONE marks a free label because each end listener sets it; labels are tried in the order
        // 1, 2, 3.
        if (gameAddCoin1.getVisibility() == View.GONE){
            startAnimation(gameAddCoin1,String.valueOf(coin),gameAddCoinAnimation1);
        } else if (gameAddCoin2.getVisibility() == View.GONE){
            startAnimation(gameAddCoin2,String.valueOf(coin),gameAddCoinAnimation2);
        } else if (gameAddCoin3.getVisibility() == View.GONE){
            startAnimation(gameAddCoin3,String.valueOf(coin),gameAddCoinAnimation3);
        }
    }

    private void startAnimation(TextView tv,String addCoin,Animation animation){
        // The label is made visible first because the previous run's end listener left it GONE.
        tv.setVisibility(View.VISIBLE);
        tv.setText("+" + addCoin);
        tv.startAnimation(animation);
    }

    /**
     * The listener captures the given view, so this animation must only ever be started on that
     * view or the wrong label would be hidden.
     */
    private Animation getGameAddCoinAnimation(View view, int animRid){
        Animation animation = AnimationUtils.loadAnimation(getActivity(), animRid);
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

    /**
     * 最后一次游戏弹框
     */
    public void showLastTimeDialog(LastTimeGameDialog.onYesOnclickListener onYesOnclickListener, FragmentManager fragmentManager, long countdown) {
        // Returns early on a finishing activity so no dialog is added to a closing screen.
        if (getActivity().isFinishing()) {
            return;
        }
        if (lastTimeGameDialog == null) {
            lastTimeGameDialog = new LastTimeGameDialog();
            Bundle mBundle = new Bundle();
            // The countdown travels as a string under "time" and is set only when the dialog is
            // created, so values from later calls are not applied.
            mBundle.putString("time", String.valueOf(countdown));
            lastTimeGameDialog.setArguments(mBundle);
            lastTimeGameDialog.setYesOnclickListener(onYesOnclickListener);
            lastTimeGameDialog.show(fragmentManager, lastTimeGameDialog.toString());
        }
    }

    /***
     * 显示倒计时DiaLog对话框
     */
    public void showCountdownDialog(FragmentManager fragmentManager,CountdownDialog.OnPositiveClickListener positiveClickListener){
        // The listener is attached only at creation; listeners passed on later calls are ignored.
        if (countdownDialog == null){
            countdownDialog = new CountdownDialog();
            countdownDialog.setOnPositiveClickListener(positiveClickListener);
        }
        // Skips show while the dialog is already added, so the same fragment is not added twice, and
        // while the screen is in the background (a commit after its state is saved throws).
        if (countdownDialog.isAdded() || fragmentManager.isStateSaved()){
            return;
        }
        countdownDialog.show(fragmentManager,"dialog");
    }

    /**
     * 设置倒计时显示的TextView
     */
    public void setCountdownText(long time){
        // Before the dialog is first created this is a no-op; once created, the time is forwarded
        // even while it is dismissed.
        if (countdownDialog != null){
            countdownDialog.setCountdownText(time);
        }
    }

    /***
     * 关闭倒计时DiaLog对话框
     */
    public void closeCountdownDialog(){
        // The instance is kept after dismiss. A later showCountdownDialog shows it again with its
        // first listener. Only an added dialog is dismissed: once the panel is being destroyed the
        // dialog has no fragment manager left, and dismiss would throw.
        if (countdownDialog != null && countdownDialog.isAdded()){
            countdownDialog.dismiss();
        }
    }
}
