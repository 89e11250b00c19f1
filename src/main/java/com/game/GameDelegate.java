/*
 * Binds the views of the push-coin room screen from the push_coin_game_activity layout and updates
 * its title, scrolling announcement, room people list and current player from data the presenter
 * passes in. The announcement and player updates compare against the last value shown, held in two
 * fields, and skip repeats. The people list keeps one adapter across calls.
 */
package com.game;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.base.view.AppDelegate;
import com.game.bean.GameStartReturn;
import com.game.view.CustomScrollBar;
import com.game.view.TuibiGameUserView;
import com.midalor.live.qisheng.R;
import com.midalor.view.adapter.LiveTitleRightUserIconAdapter;

import java.util.List;

public class GameDelegate extends AppDelegate {

   private CustomScrollBar tvAnnouncement;
   private LiveTitleRightUserIconAdapter adapter;
   private EditText mEdtComment;
   private ListView chatListView;
   private InputMethodManager imm;
   private Button btnHideShowComment;
   /**
    * Starts empty so the first non-empty announcement is displayed; reset whenever the bar is
    * hidden.
    */
   private String mLastInfoData = "";
   /**
    * Avatar image string of the player currently shown; empty while the player view is hidden.
    */
   private String mLastGamingUser = "";


   @Override
   public int getRootLayoutId() {
      return R.layout.push_coin_game_activity;
   }

   @Override
   public void initWidget() {
      super.initWidget();

      imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

   }

   public void setGameTitle(final String gameTitle) {
      ((TextView)get(R.id.push_coin_machine_title_tv)).setText(gameTitle);
   }


   /**
    * The view is looked up on first call only. A non-empty info that equals the last shown text is
    * skipped, so repeated polls don't restart the scrolling text. Null or empty input hides the
    * bar and forgets the text, so the same text shows again when it comes back.
    */
   public void setAnnouncement(String info){
      if (tvAnnouncement==null){
         tvAnnouncement=get(R.id.push_coin_tv_announcement);
      }
      if (info != null && !info.isEmpty()){
         if (!this.mLastInfoData.equals(info)){
            this.mLastInfoData = info;
            tvAnnouncement.setVisibility(View.VISIBLE);
            tvAnnouncement.setText(info);
         }
      } else {
         this.mLastInfoData = "";
         tvAnnouncement.setVisibility(View.GONE);
      }
   }

   public void setRoomPeopleAdapter(List<GameStartReturn.RoomDataBean> roomDataBeansList,String player_coin,String is_vip){
      TextView countTv=get(R.id.view_room_count_tv_person_count);
      // Rewritten on each call: the list size followed by a fixed suffix.
      countTv.setText(roomDataBeansList.size()+"人在房间");
      RecyclerView recyclerView = get(R.id.view_room_count_img_recycler_view);
      // Only the first call creates the adapter and its horizontal layout manager, and it passes
      // no coin or VIP values. Later calls hand the list and both values to that adapter.
      if (adapter == null) {
         adapter = new LiveTitleRightUserIconAdapter(getActivity(), roomDataBeansList);
         final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
         linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
         recyclerView.setLayoutManager(linearLayoutManager);
         recyclerView.setAdapter(adapter);
      } else {
         adapter.setRoomUserList(roomDataBeansList,player_coin,is_vip);
      }
   }

   public void setGameUserData(boolean is_my_game, GameStartReturn.GameUserBean gameUserBean,String player_coin,String is_vip){
      TuibiGameUserView gameUserLayout=get(R.id.push_coin_machine_game_user);
      // Shown only for the user's own game. A matching avatar skips the rebind, so coin or VIP
      // changes for the same player appear only after the view has been hidden once.
      if (gameUserBean != null && is_my_game){
         if (!this.mLastGamingUser.equals(gameUserBean.getUser_img())){
            this.mLastGamingUser = gameUserBean.getUser_img();
            gameUserLayout.setVisibility(View.VISIBLE);
            gameUserLayout.setCurrentUser(gameUserBean,player_coin,is_vip);
         }
      } else{
         // Hiding clears the remembered avatar, so the same player is bound again the next time
         // they appear.
         gameUserLayout.setVisibility(View.GONE);
         this.mLastGamingUser = "";
      }
   }




}
