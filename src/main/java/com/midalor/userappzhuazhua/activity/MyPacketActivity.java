/*
 * Shows the user's backpack items, requested with zt set to 2, as a one-column list with one tick
 * box per row. packetList is the shared state: each item's isSelect flag ("1" or "0") is reset to
 * "0" on every load, flipped by row taps, and read by the commit button. The list reloads in
 * onResume, so coming back to this screen refetches the items and clears all ticks. The commit
 * button gathers the ticked items, serializes them to JSON and opens ApplyPickUpPacketActivity
 * with them. The header's right button opens OvertimePacketListActivity.
 */
package com.midalor.userappzhuazhua.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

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
import com.midalor.userappzhuazhua.util.ToastHelper;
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

//我的背包
public class MyPacketActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Page counter. A pull-to-refresh sets it back to 0 before reloading.
     */
    private int mIndexPage = 0;
    private BaseRecyclerAdapter<MyPacketListBean.DataBean.ItemBean> mAdapter;
    /**
     * Items in adapter order, each carrying its own selection flag. Row taps index into it by
     * position, and onClick scans all of it.
     */
    private List<MyPacketListBean.DataBean.ItemBean> packetList;
    private SmartRefreshLayout refreshLayout;

    /**
     * Copies any extras into a fresh explicit intent. Null extras means a plain launch.
     */
    public static void start(Context context, Intent extras) {
        Intent intent = new Intent();
        intent.setClass(context, MyPacketActivity.class);
        if (extras != null) {
            intent.putExtras(extras);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_packet_list);
        // The first request is not sent here; onResume, which follows onCreate, sends it.
        initView();
        initListener();
    }

    @Override
    public void initView() {
        setTitle("我的背包");
        TextView btn_right = findViewById(R.id.btn_right);
        // The right header button is shown with the label "已失效". Tapping it goes through onClick
        // to the expired-items list.
        btn_right.setText("已失效");
        btn_right.setOnClickListener(this);
        btn_right.setVisibility(View.VISIBLE);
        findViewById(R.id.btn_commit).setOnClickListener(this);
        packetList = new ArrayList<>();
        MaterialHeader mHeader = findViewById(R.id.material_header);
        mHeader.setColorSchemeColors(getResources().getColor(R.color.app_color));
        refreshLayout = findViewById(R.id.toDealRefreshLayout);
        RecyclerView announce_rv = findViewById(R.id.announce_rv);
        // A span count of 1 makes the grid a single-column list.
        GridLayoutManager manager = new GridLayoutManager(this, 1);
        announce_rv.setLayoutManager(manager);
        mAdapter = new BaseRecyclerAdapter<MyPacketListBean.DataBean.ItemBean>(R.layout.packet_item) {
            @Override
            protected void onBindViewHolder(SmartViewHolder holder, MyPacketListBean.DataBean.ItemBean model, int position) {
                holder.text(R.id.item_name, model.getProduct_name());
                holder.text(R.id.item_desc, model.getText());
                ImageView item_head = holder.itemView.findViewById(R.id.item_head);
                Glide.with(context).load(model.getProduct_logo()).into(item_head);
                // Only an exact "1" shows the ticked image. A null, empty or any other flag shows
                // the unticked image.
                if (!TextUtils.isEmpty(model.getIsSelect()) && model.getIsSelect().equals("1")) {
                    holder.image(R.id.cb_is_select, R.drawable.ic_login_agree_protocol);
                } else {
                    holder.image(R.id.cb_is_select, R.drawable.ic_login_disagree_protocol);
                }
            }
        };
        announce_rv.setAdapter(mAdapter);
        refreshLayout.setEnableAutoLoadMore(true);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A zero delay runs the reload on a later pass of the UI message loop, after the
                // refresh callback returns.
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
                // All items come in one answer, so load-more ends at once. It stays off until
                // resetNoMoreData runs after the next successful reload.
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.finishLoadMoreWithNoMoreData();//将不会再次触发加载更多事件
                    }
                }, 0);
            }
        });
        mAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Flips the flag: "1" becomes "0", and anything else becomes "1".
                // notifyItemChanged then rebinds only that row, so its tick image updates without
                // redrawing the list.
                packetList.get(position).setIsSelect(packetList.get(position).getIsSelect().equals("1") ? "0" : "1");
                mAdapter.notifyItemChanged(position);
            }
        });
        // Ends any load-more state before data arrives.
        refreshLayout.finishLoadMore();
    }

    /**
     * Reloading on every resume means returning from the pickup screen shows fresh server data.
     * Each reload also resets every selection to "0".
     */
    @Override
    protected void onResume() {
        super.onResume();
        postDataFromWeb();
    }

    @Override
    public void postDataFromWeb() {
        // The request body is user_id plus zt = 2, sent as the JSON text of a single form
        // parameter named mapStr.
        JSONObject mapStr = new JSONObject();
        try {
            mapStr.put("user_id", Preferences.getUserAccount());
            mapStr.put("zt", 2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpUtils.post().url("https://www.backend.example/MidaLor_Web/myOrder_getUserBabyList.do")
                .addParams("mapStr", mapStr.toString())
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Logger.d();
                // Also reached from onResponse with null arguments when the answer has no data.
                showErrorView();
                refreshLayout.finishRefresh(); // no spinner left turning
            }

            @Override
            public void onResponse(String response, int id) {
                Logger.d(response);
                MyPacketListBean bean = GsonUtils.fromJson(response, MyPacketListBean.class);
                if (bean == null || bean.getData() == null) { // a refusal or an unreadable answer has no list
                    onError(null, null, id);
                    return;
                }
                // The inner data field is a JSON string. Fastjson splits it into an array, and
                // Gson then converts each element's text into an ItemBean.
                JSONArray jsonArray = JSON.parseArray(bean.getData().getData());
                // Cleared rather than appended to, so each answer replaces the whole list.
                if (packetList != null) {
                    packetList.clear();
                } else {
                    packetList = new ArrayList<>();
                }
                for (int i = 0; jsonArray != null && i < jsonArray.size(); i++) {
                    MyPacketListBean.DataBean.ItemBean model = GsonUtils.fromJson(jsonArray.getString(i), MyPacketListBean.DataBean.ItemBean.class);
                    // Each freshly loaded item starts unselected. This gives the tap toggle and
                    // the commit scan a non-null flag to compare.
                    model.setIsSelect("0");
                    packetList.add(model);
                }
                mAdapter.refresh(packetList);
                refreshLayout.finishRefresh();
                // Turns load-more back on after an earlier finishLoadMoreWithNoMoreData.
                refreshLayout.resetNoMoreData();
                // Zero items show the empty view. Otherwise the status view is switched back to
                // content, which also clears an earlier error or empty state.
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

    @Override
    public void onClick(View v) {
        // Both header and commit buttons share this listener and are told apart by view id.
        int id = v.getId();
        if (id == R.id.btn_right) {
            OvertimePacketListActivity.start(context, null);
        } else if (id == R.id.btn_commit) {//申请取货
            // Keeps only items whose flag is exactly "1", in list order.
            List<MyPacketListBean.DataBean.ItemBean> check_items = new ArrayList<>();
            for (MyPacketListBean.DataBean.ItemBean model : packetList) {
                if (model.getIsSelect().equals("1")) {
                    check_items.add(model);
                }
            }
            // With nothing ticked, a toast asks the user to pick items and nothing is launched.
            if (check_items.size() == 0) {
                ToastHelper.showToast(context, "请选择背包！");
                return;
            }
            JSONObject mapStr = new JSONObject();
            try {
                // Gson turns the ticked items into a JSON array string, which is stored under
                // "data" as a string value. For two ticked items the extra becomes an object whose
                // "data" field holds the escaped text of a two-element array.
                mapStr.put("data", GsonUtils.toJson(check_items));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Intent intent = new Intent();
            intent.putExtra("data", mapStr.toString());
            // The pickup screen receives the whole object as the string extra "data".
            ApplyPickUpPacketActivity.start(context, intent);
        }
    }
}
