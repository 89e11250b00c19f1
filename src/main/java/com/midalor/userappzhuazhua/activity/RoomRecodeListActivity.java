/*
 * Shows the user's room-entry log, one row per visit, with the machine's logo, name, entry time,
 * stay, coins spent and price. One request fetches the whole log, and it is sent on creation and
 * on each pull-to-refresh. The answer's data.data field is a JSON string, parsed into an array
 * whose elements are each read into an item bean. Load-more never fetches; it just marks the list
 * as complete. The outcome switches the status view between content, empty and error, and every
 * finished request stops the refresh spinner.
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
import com.midalor.userappzhuazhua.bean.RoomRecodeListBean;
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

public class RoomRecodeListActivity extends BaseActivity {
    private SmartRefreshLayout refreshLayout;
    private List<RoomRecodeListBean.DataBean.RoomRecodeItemBean> recodeList;
    private int mIndexPage = 0;
    private BaseRecyclerAdapter<RoomRecodeListBean.DataBean.RoomRecodeItemBean> mAdapter;

    public static void start(Context context, Intent extras) {
        Intent intent = new Intent();
        intent.setClass(context, RoomRecodeListActivity.class);
        if (extras != null) {
            intent.putExtras(extras);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_announce_list);

        initView();
        initListener();
    }

    @Override
    public void initView() {
        setTitle("房间记录");
        recodeList = new ArrayList<>();

        MaterialHeader header = findViewById(R.id.material_header);
        header.setColorSchemeColors(getResources().getColor(R.color.app_color));

        refreshLayout = findViewById(R.id.toDealRefreshLayout);

        RecyclerView rvAnnounceList = findViewById(R.id.announce_rv);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 1);
        rvAnnounceList.setLayoutManager(layoutManager);
        // Binds one record per row: stay time is shown in seconds, coins spent and price per play
        // in coins.
        mAdapter = new BaseRecyclerAdapter<RoomRecodeListBean.DataBean.RoomRecodeItemBean>(R.layout.room_recode_item) {
            @Override
            protected void onBindViewHolder(SmartViewHolder holder, RoomRecodeListBean.DataBean.RoomRecodeItemBean model, int position) {
                ImageView ivLogo=holder.itemView.findViewById(R.id.iv_logo);
                Glide.with(RoomRecodeListActivity.this.context).load(model.getMachine_logo()).into(ivLogo);
                holder.text(R.id.tv_item_title, model.getMachine_name());
                holder.text(R.id.tv_enter_time,"进入时间："+ model.getGxsj());
                holder.text(R.id.tv_stay_time, "停留时间："+ model.getLog_time_num()+"秒");
                holder.text(R.id.tv_spend_coin, "花费金币："+ model.getLog_num2()+"币");
                holder.text(R.id.tv_price, model.getMachine_entry_cost() + "币/次");
            }
        };
        rvAnnounceList.setAdapter(mAdapter);

        //滚动到底部时自动加载更多
        refreshLayout.setEnableAutoLoadMore(true);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(final RefreshLayout refreshLayout) {
                // A zero delay runs the reload on a later pass of the UI loop, after the refresh
                // callback has returned.
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Reset on each refresh; the request body built below does not include it.
                        mIndexPage = 0;
                        postDataFromWeb();
                    }
                }, 0);
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(final RefreshLayout refreshLayout) {
                // The single request already returns the whole list (capped at 100), so load-more
                // ends at once with the no-more-data footer.
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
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
        // Request body is a JSON string with the user id and user code, sent as the mapStr form
        // parameter.
        JSONObject json = new JSONObject();
        try {
            json.put("user_id", Preferences.getUserAccount());
            json.put("user_code", Preferences.getUserCode());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpUtils.post().url("https://www.server.example/app_web/userInfo_getUser_machine_come_log.do")
                .addParams("mapStr", json.toString())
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
                RoomRecodeListBean recodeListBean = GsonUtils.fromJson(response, RoomRecodeListBean.class);
                if (recodeListBean == null || recodeListBean.getData() == null) { // a refusal or an unreadable answer has no list
                    // Reuses the error path with null call and exception, showing the error view
                    // and stopping the spinner; neither argument is read there.
                    onError(null, null, id);
                    return;
                }
                // The record array is itself a JSON string inside data, parsed here with fastjson;
                // a null result is treated as zero records below.
                JSONArray dataArr = JSON.parseArray(recodeListBean.getData().getData());

                if (recodeList != null) {
                    recodeList.clear();
                } else {
                    recodeList = new ArrayList<>();
                }
                // At most 100 rows are kept: 250 records show the first 100, and 0 records lead to
                // the empty view.
                int size = dataArr == null ? 0 : Math.min(dataArr.size(), 100);
                for (int i = 0; i < size; i++) {
                    // Each element is turned back into text and read by Gson into the row bean.
                    RoomRecodeListBean.DataBean.RoomRecodeItemBean infoBean =
                            GsonUtils.fromJson(dataArr.getString(i), RoomRecodeListBean.DataBean.RoomRecodeItemBean.class);
                    recodeList.add(infoBean);
                }
                // Replaces the adapter's rows with this load, so a refresh never appends
                // duplicates.
                mAdapter.refresh(recodeList);
                refreshLayout.finishRefresh();
                // Clears the no-more-data state left by an earlier load-more, so the footer can be
                // used again.
                refreshLayout.resetNoMoreData();
                if (recodeList.size() == 0) {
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
