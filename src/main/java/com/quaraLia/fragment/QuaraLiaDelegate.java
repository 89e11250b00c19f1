/*
 * Owns the views of the doll machine layout and offers setters for them. These cover the start
 * button, the room member strip, the control panel, chat list, coin cost, balance, countdown and
 * soft keyboard. initWidget must run first. It caches the input method manager and most views in
 * fields that the other methods use without null checks. A tap anywhere on the root view collapses
 * an open comment bar and hides the keyboard. The room member and chat adapters are each built on
 * their first call and reused afterwards.
 */
package com.quaraLia.fragment;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.adapter.ChatRecordAdapter;
import com.base.view.AppDelegate;
import com.game.bean.GameStartReturn;
import com.game.view.MaskImageView;
import com.midalor.live.qisheng.R;
import com.midalor.view.adapter.LiveTitleRightUserIconAdapter;

import java.util.List;

public class QuaraLiaDelegate extends AppDelegate {

    /**
     * Root of the layout, used as the tap-anywhere target that closes the comment bar.
     */
    private ConstraintLayout traceroute_rootview ;

    private View mStartLayout;
    private MaskImageView mBtnStartGame;

    private EditText mEdtComment;
    /**
     * Built on the first setChatRecordAdapter call and never replaced.
     */
    private ChatRecordAdapter adapterChat=null;

    private ListView chatListView;
    private LinearLayout commentLayout;
    /**
     * Cached here for setShowSoftDisk, which relies on initWidget having run.
     */
    private InputMethodManager imm;
    private LinearLayout mMoneyLinearlayout;

    private TextView tvPersonCount;

    private RecyclerView recyclerView;
    private TextView tvCountdown;
    @Override
    public int getRootLayoutId() {
        return R.layout.doll_machine_fragment;
    }

    @Override
    public void initWidget() {
        super.initWidget();

        imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        traceroute_rootview = get(R.id.traceroute_rootview);
        tvCountdown = get(R.id.push_coin_machine_down_time_tv);
        chatListView = get(R.id.push_coin_machine_chat_lv);
        mEdtComment = get(R.id.test_chat_edt);
        commentLayout = get(R.id.test_chat_ll);

        mStartLayout = get(R.id.doll_machine_start_layout);
        mBtnStartGame = get(R.id.doll_machine_start_game_btn);

        mMoneyLinearlayout = get(R.id.test_show_money);

        tvPersonCount = get(R.id.view_room_count_tv_person_count);//人数
        recyclerView = get(R.id.view_room_count_img_recycler_view);//人头
        /**
         * 任意点击
         */
        traceroute_rootview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The null check covers a tap arriving before commentLayout is set. Hiding happens
                // only when the bar is visible, so other taps do nothing.
                if (commentLayout != null && commentLayout.getVisibility() == View.VISIBLE) {

                    commentLayout.setVisibility(View.GONE);
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }

            }
        });

    }

    /**
     * 设置按钮状态
     * @param onGame
     */
    public void setStartGameView(boolean onGame){
        // The start layout is made visible in both cases. onGame true disables the button and
        // shows the waiting image; false re-enables it with the start image.
        mStartLayout.setVisibility(View.VISIBLE);

        if(onGame==true){
            mBtnStartGame.setClickable(false);
            mBtnStartGame.setEnabled(false);
            mBtnStartGame.setBackgroundResource(R.drawable.ic_btn_wait_game);
        }else{
            mBtnStartGame.setBackgroundResource(R.drawable.begin_tuibi);
            mBtnStartGame.setClickable(true);
            mBtnStartGame.setEnabled(true);
        }
    }

    /**
     * Room member adapter, created lazily by setRoomPeopleAdapter.
     */
    private LiveTitleRightUserIconAdapter adapter;


    /**
     * mRoomList must be non-null because its size is read at once. Example: three members give
     * "3人在房间". The first call builds a horizontal strip without passing name and img. Later calls
     * hand the list plus name and img to setRoomUserList.
     */
    public void setRoomPeopleAdapter(List<GameStartReturn.RoomDataBean> mRoomList, String name, String img){
        TextView textViewPerson = get(R.id.view_room_count_tv_person_count);
        textViewPerson.setText(mRoomList.size()+"人在房间");
        RecyclerView recyclerView = get(R.id.view_room_count_img_recycler_view);


        if(adapter==null) {
            adapter = new LiveTitleRightUserIconAdapter(getActivity(), mRoomList);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);
        }else{
            adapter.setRoomUserList(mRoomList,name,img);
        }
    }

    public void setIsMyGame(boolean isGameUser){
        // Hides the start layout while the user is the game user and shows it otherwise.
        if(isGameUser){
            mStartLayout.setVisibility(View.GONE);
        }else{
            mStartLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示娃娃机左右游戏控制布局
     * @param isShowGameUI
     */
    public void showQuaraLiaLayout(boolean isShowGameUI){

        FrameLayout frameLayout = get(R.id.doll_machine_handle_layout);
        // Showing the controls also hides the comment bar, the chat list and the keyboard. Hiding
        // the controls does not bring the chat list back.
        if(isShowGameUI){
            frameLayout.setVisibility(View.VISIBLE);
            commentLayout.setVisibility(View.GONE);
            chatListView.setVisibility(View.GONE);
            setShowSoftDisk(false);
        }else{
            frameLayout.setVisibility(View.GONE);
        }
    }

    public void setBtnHideShowComment() {
        if(commentLayout.getVisibility() == View.VISIBLE){
            commentLayout.setVisibility(View.GONE);
        }else{
            // Opening the bar moves focus to the edit text, but it does not show the keyboard
            // itself.
            commentLayout.setVisibility(View.VISIBLE);
            mEdtComment.setFocusable(true);
            mEdtComment.setFocusableInTouchMode(true);
            mEdtComment.requestFocus();
        }
    }

    /**
     * 设置适配
     * @param chatDataBeans
     */
    public void setChatRecordAdapter(List<GameStartReturn.ChatDataBean> chatDataBeans,String mMyName,String userimg) {
        // Only the first call's list, name and image build the adapter. Later calls reattach that
        // same adapter and ignore their arguments.
        if(adapterChat == null ){
            adapterChat = new ChatRecordAdapter(getActivity(),chatDataBeans,mMyName,userimg);
        }
        chatListView.setAdapter(adapterChat);
        // Posted so the selection of row 0 runs after the list has taken the adapter.
        chatListView.post(() -> chatListView.setSelection(0));
    }

    /**
     * 设置当前房间娃娃机消费
     */
    public void setMachineConsumption(int cost){
        //当前房间娃娃机消费
        TextView mRoomConsumptionTV = get(R.id.push_coin_machine_need_coin_tv);
        // Example: cost 5 shows "5币".
        mRoomConsumptionTV.setText(cost+"币");
    }

    /**
     * 设置用户余额
     */
    public void setUserAccountBalance(int balance){
        //当前用户余额
        TextView mAccountBalanceTV = get(R.id.push_coin_machine_balance_coin_tv);
        mAccountBalanceTV.setText(String.valueOf(balance));

    }

    //获取当前输入的评论
    public String getCommentContent(){
        // Leading and trailing spaces are removed, so an input of only spaces returns "".
        return mEdtComment.getText().toString().trim();
    }

    //清空当前评论
    public void cleanCommentContent(){
        mEdtComment.setText("");
    }

    //键盘的显示与隐藏
    public void setShowSoftDisk(boolean isShow){
        if(isShow){
            imm.showSoftInput(getRootView(),InputMethodManager.SHOW_FORCED);
        }else{
            imm.hideSoftInputFromWindow(getRootView().getWindowToken(), InputMethodManager.SHOW_FORCED);
        }
    }

    public void setDownTimer(Context context,long second){
        tvCountdown.setVisibility(View.VISIBLE);
        // Example: 30 renders as "30" followed by 秒 inside nested small tags, so the unit appears
        // smaller than the number.
        tvCountdown.setText(Html.fromHtml(String.valueOf(second) + "<small><small>秒<small><small>"));
    }


    public void hideDownTimerView() {
        tvCountdown.setVisibility(View.GONE);
    }
}
