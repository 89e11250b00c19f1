/*
 * Lists the user's friends in one column. The list loads on every onResume, including the first
 * display, since onCreate only builds the views. Each reply either replaces the whole list or,
 * when it has no data, switches to the error view. The reply's list arrives as JSON text inside
 * the data object, and it is parsed in two steps into friend items.
 */
package com.midalor.userappzhuazhua.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.bumptech.glide.Glide;
import com.midalor.userappzhuazhua.R;
import com.midalor.userappzhuazhua.adapter.BaseRecyclerAdapter;
import com.midalor.userappzhuazhua.bean.FriendListBean;
import com.midalor.userappzhuazhua.util.GsonUtils;
import com.midalor.userappzhuazhua.util.Preferences;
import com.midalor.userappzhuazhua.view.MultipleStatusView;
import com.midalor.userappzhuazhua.viewholder.SmartViewHolder;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的好友: the user's friends (avatar, nickname, number). The title bar's right button opens
 * AddFriendActivity; a row's "赠送" opens SendFriendActivity with friend_id and friend_code. The
 * list reloads on every resume, so a friend just added shows up on return.
 */
public class FriendListActivity extends BaseActivity {
    /**
     * The adapter is built once in initView; each load hands it the refilled list.
     */
    private BaseRecyclerAdapter<FriendListBean.FriendItemBean> mAdapter;
    /**
     * This one list is reused: it is cleared and refilled on each successful load, so old rows
     * never mix with new ones.
     */
    private final List<FriendListBean.FriendItemBean> friendList = new ArrayList<>();

    /**
     * Extras are copied only when given; the screen itself reads none.
     */
    public static void start(Context context, Intent extras) {
        Intent intent = new Intent();
        intent.setClass(context, FriendListActivity.class);
        if (extras != null) {
            intent.putExtras(extras);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_list);
        initView();
        initListener();
    }

    @Override
    public void initView() {
        setTitle("我的好友");
        TextView btnRight = findViewById(R.id.btn_right);
        btnRight.setText("添加好友");
        btnRight.setVisibility(View.VISIBLE);
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AddFriendActivity.start(context, null);
            }
        });
        RecyclerView recyclerView = findViewById(R.id.announce_rv);
        // A grid with a span count of 1 lays the rows out as a single column.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        mAdapter = new BaseRecyclerAdapter<FriendListBean.FriendItemBean>(R.layout.friend_item) {
            @Override
            protected void onBindViewHolder(SmartViewHolder holder, final FriendListBean.FriendItemBean model, int position) {
                holder.text(R.id.tv_name, model.getUser_nickname());
                holder.text(R.id.tv_code, "编号：" + model.getUser_code());
                ImageView header = holder.itemView.findViewById(R.id.iv_header);
                // The avatar request is tied to this activity, and no placeholder is set, so an
                // empty or failing URL leaves the image as the recycled row last had it.
                Glide.with(FriendListActivity.this).load(model.getUser_img()).into(header);
                // The listener is set again on each bind and captures that row's model, so a
                // recycled row sends the friend it now shows.
                holder.itemView.findViewById(R.id.btn_send).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent();
                        intent.putExtra("friend_id", model.getUser_id());
                        intent.putExtra("friend_code", model.getUser_code());
                        SendFriendActivity.start(context, intent);
                    }
                });
            }
        };
        recyclerView.setAdapter(mAdapter);
    }

    /**
     * Every listener is set in initView, so nothing is done here.
     */
    @Override
    public void initListener() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // This is the only place that loads, so the list also appears for the first time here and
        // refreshes on each return from another screen.
        postDataFromWeb();
    }

    @Override
    public void postDataFromWeb() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", Preferences.getUserAccount());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The user id goes inside the JSON text of the single mapStr parameter.
        OkHttpUtils.post()
                .url("https://www.app-server.example/MidaLor_Web/userFriend_getuser_friend.do")
                .addParams("mapStr", jsonObject.toString())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showErrorView();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        FriendListBean bean = GsonUtils.fromJson(response, FriendListBean.class);
                        if (bean == null || bean.getData() == null) { // a refusal or an unreadable answer has no list
                            // Sending these replies through onError gives them the same error view
                            // as a network failure.
                            onError(null, null, id);
                            return;
                        }
                        // The inner data is a string that holds a JSON array. It is parsed with
                        // fastjson, and each element is turned back into text and read with Gson.
                        JSONArray array = JSON.parseArray(bean.getData().getData());
                        friendList.clear();
                        // A null array leaves the list empty, which leads to the empty view below.
                        for (int i = 0; array != null && i < array.size(); i++) {
                            friendList.add(GsonUtils.fromJson(array.getString(i), FriendListBean.FriendItemBean.class));
                        }
                        mAdapter.refresh(friendList);
                        // Zero friends shows the empty view instead of a blank list; otherwise the
                        // status view switches to the content.
                        if (friendList.isEmpty()) {
                            showEmptyView();
                        } else {
                            ((MultipleStatusView) findViewById(R.id.multipleStatusView)).showContent();
                        }
                    }
                });
    }
}
