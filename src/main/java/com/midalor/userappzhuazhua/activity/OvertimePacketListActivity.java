/*
 * Shows the signed-in user's expired items ("已失效") as a one-column list loaded from a web service.
 * initView builds the adapter, wires pull-to-refresh and makes the first postDataFromWeb call.
 * Each later refresh resets mIndexPage to 0 and calls postDataFromWeb again. postDataFromWeb posts
 * the user id as a JSON string under mapStr, parses a nested JSON array out of the reply and
 * replaces packetList's contents before handing the list to the adapter. Load-more never fetches
 * anything. The status view switches between error, empty and content depending on each reply.
 */
package com.midalor.userappzhuazhua.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.bumptech.glide.Glide;
import com.midalor.userappzhuazhua.R;
import com.midalor.userappzhuazhua.adapter.BaseRecyclerAdapter;
import com.midalor.userappzhuazhua.bean.MyPacketListBean;
import com.midalor.userappzhuazhua.util.GsonUtils;
import com.midalor.userappzhuazhua.util.Logger;
import com.midalor.userappzhuazhua.util.Preferences;
import com.midalor.userappzhuazhua.view.MultipleStatusView;
import com.midalor.userappzhuazhua.viewholder.SmartViewHolder;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class OvertimePacketListActivity extends BaseActivity {

    private BaseRecyclerAdapter<MyPacketListBean.DataBean.ItemBean> mAdapter;
    private SmartRefreshLayout refreshLayout;
    /**
     * Created in initView and reused by every response: it is cleared and refilled, so the adapter
     * only ever shows the items of the latest reply, never a growing set of pages.
     */
    private List<MyPacketListBean.DataBean.ItemBean> packetList;
    private int mIndexPage = 0;

    /**
     * Copies the extras of the given intent into a fresh intent for this screen; passing null
     * starts it with no extras.
     */
    public static void start(Context context, Intent intent) {
        Intent intent2 = new Intent();
        intent2.setClass(context, OvertimePacketListActivity.class);
        if (intent != null)
            intent2.putExtras(intent);
        context.startActivity(intent2);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the announce-list layout, which must contain material_header,
        // toDealRefreshLayout, announce_rv and multipleStatusView for the lookups below and in
        // postDataFromWeb.
        setContentView(R.layout.activity_announce_list);
        initView();
        initListener();
    }

    @Override
    public void initView() {
        setTitle("已失效");
        packetList = new ArrayList<>();
        MaterialHeader header = (MaterialHeader) findViewById(R.id.material_header);
        header.setColorSchemeColors(getResources().getColor(R.color.app_color));
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.toDealRefreshLayout);
        RecyclerView mRecyclerView = (RecyclerView) findViewById(R.id.announce_rv);
        // A grid with a span count of 1 lays the items out as a plain vertical list.
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        mAdapter = new BaseRecyclerAdapter<MyPacketListBean.DataBean.ItemBean>(R.layout.packet_overtime_item) {
            @Override
            protected void onBindViewHolder(SmartViewHolder holder,
                                            MyPacketListBean.DataBean.ItemBean model, int position) {
                holder.text(R.id.item_name, model.getProduct_name());
                holder.text(R.id.item_desc, model.getText());
                ImageView icon = (ImageView) holder.itemView.findViewById(R.id.item_head);
                // Glide loads the logo URL into item_head asynchronously, using the context field
                // inherited from BaseActivity.
                Glide.with(OvertimePacketListActivity.this.context).load(model.getProduct_logo()).into(icon);
            }
        };
        mRecyclerView.setAdapter(mAdapter);

        refreshLayout.setEnableAutoLoadMore(true);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Posting with a zero delay runs the reload on a later pass of the layout's
                // message queue rather than inside the refresh callback itself.
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mIndexPage = 0;
                        postDataFromWeb();
                    }
                }, 0);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Any load-more gesture ends straight away in the no-more-data state;
                        // resetNoMoreData in onResponse clears that state after each successful
                        // reload.
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    }
                }, 0);
            }
        });
        refreshLayout.finishLoadMore();
        postDataFromWeb();
    }

    @Override
    public void postDataFromWeb() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", Preferences.getUserAccount());
            // zt is always sent as 0 from this screen.
            jsonObject.put("zt", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpUtils.post().url("https://www.service.example/MidaLor_Web/myOrder_getUserBabyList.do")
                .addParams("mapStr", jsonObject.toString())
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Logger.d();
                showErrorView();
                refreshLayout.finishRefresh(); // no spinner left turning
            }

            @Override
            public void onResponse(String response, int id) {
                Logger.d(response);
                MyPacketListBean packetListBean = GsonUtils.fromJson(response, MyPacketListBean.class);
                if (packetListBean == null || packetListBean.getData() == null) { // a refusal or an unreadable answer has no list
                    onError(null, null, id);
                    return;
                }
                // The inner data field is itself a JSON text holding an array, so fastjson parses
                // it a second time. A null array skips the loop and leaves the list empty.
                JSONArray jsonArray = JSON.parseArray(packetListBean.getData().getData());
                if (packetList != null) {
                    packetList.clear();
                } else {
                    packetList = new ArrayList<>();
                }
                for (int i = 0; jsonArray != null && i < jsonArray.size(); i++) {
                    String dataItem = jsonArray.getString(i);
                    MyPacketListBean.DataBean.ItemBean itemBean = GsonUtils.fromJson(dataItem, MyPacketListBean.DataBean.ItemBean.class);
                    // Every item starts unselected, with isSelect set to "0".
                    itemBean.setIsSelect("0");
                    packetList.add(itemBean);
                }
                // For example, a reply with three items shows three rows and the content view,
                // while a reply with an empty array shows the empty view below.
                mAdapter.refresh(packetList);
                refreshLayout.finishRefresh();
                refreshLayout.resetNoMoreData();
                if (packetList.size() == 0) {
                    showEmptyView();
                } else {
                    ((MultipleStatusView) findViewById(R.id.multipleStatusView)).showContent();
                }
            }
        });
    }

    @Override
    public void initListener() {

    }
}
