/*
 * Lists official activities from the server, showing each one's title and update time, and opens
 * AnnounceDetailActivity with the tapped item's text, time and title. The list loads once when the
 * screen is created and again on pull-to-refresh, with no reload on resume. The reply is parsed in
 * two stages: Gson reads the outer object, whose list field is a string holding a JSON array that
 * fastjson splits and Gson reads item by item. announceList is the single list the adapter shows
 * and item clicks index into.
 */
package com.midalor.userappzhuazhua.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.midalor.userappzhuazhua.R;
import com.midalor.userappzhuazhua.adapter.BaseRecyclerAdapter;
import com.midalor.userappzhuazhua.bean.AnnounceListBean;
import com.midalor.userappzhuazhua.util.GsonUtils;
import com.midalor.userappzhuazhua.util.Logger;
import com.midalor.userappzhuazhua.util.Preferences;
import com.midalor.userappzhuazhua.view.MultipleStatusView;
import com.midalor.userappzhuazhua.viewholder.SmartViewHolder;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 官方活动列表
 */
public class AnnounceListActivity extends BaseActivity {

    public static void start(Context context, Intent extras) {
        Intent intent = new Intent();
        intent.setClass(context, AnnounceListActivity.class);
        if (extras != null) {
            intent.putExtras(extras);
        }
        context.startActivity(intent);
    }

    private SmartRefreshLayout refreshLayout;

    private BaseRecyclerAdapter<AnnounceListBean.DataBean.AnnounceItemBean> mAdapter;
    /**
     * Cleared and refilled in place on each load, so adapter positions stay valid as indices into
     * it.
     */
    private List<AnnounceListBean.DataBean.AnnounceItemBean> announceList;
    private int mIndexPage = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_announce_list);
        initView();
        initListener();
    }

    @Override
    public void initView() {
        setTitle("官方活动");
        announceList = new ArrayList<>();
        MaterialHeader materialHeader = findViewById(R.id.material_header);
        materialHeader.setColorSchemeColors(getResources().getColor(R.color.app_color));
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.toDealRefreshLayout);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.announce_rv);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1));

        // Each row shows only the title and update time; the body text is read only on click.
        mAdapter = new BaseRecyclerAdapter<AnnounceListBean.DataBean.AnnounceItemBean>(R.layout.announce_item) {
            @Override
            protected void onBindViewHolder(SmartViewHolder holder, AnnounceListBean.DataBean.AnnounceItemBean itemData, int position) {
                holder.text(R.id.tv_item_title, itemData.getActivity_title());
                holder.text(R.id.item_time, itemData.getGxsj());
            }
        };
        refreshLayout.setEnableAutoLoadMore(true);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Posting the fetch with no delay runs it after the current refresh callback
                // returns, starting again from page 0.
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mIndexPage = 0;
                        postDataFromWeb();
                    }
                }, 0);

            }
        });
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Uses the extra keys AnnounceDetailActivity reads. No "activity_title" is passed,
                // so the detail screen shows its default title.
                Intent intent = new Intent();
                intent.putExtra("content",announceList.get(i).getActivity_text());
                intent.putExtra("gx_time",announceList.get(i).getGxsj());
                intent.putExtra("title",announceList.get(i).getActivity_title());
                AnnounceDetailActivity.start(context, intent);
            }
        });
        refreshLayout.finishLoadMore();
        // The first load happens here, once per creation.
        postDataFromWeb();
    }

    @Override
    public void initListener() {

    }

    @Override
    public void postDataFromWeb() {
        // Sends the account and user code as a JSON string in the "mapStr" form field.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", Preferences.getUserAccount());
            jsonObject.put("user_code", Preferences.getUserCode());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpUtils.post().url("https://api.shop.example/MidaLor_Web/find_getUtil_activity_list.do")
                .addParams("mapStr", jsonObject.toString())
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e, int i) {
                        Logger.d();
                        refreshLayout.finishRefresh(); // else the spinner keeps turning and later pulls are ignored
                        showErrorView();
                    }

                    @Override
                    public void onResponse(String response, int i) {
                        Logger.d(response);
                        AnnounceListBean announceListBean = GsonUtils.fromJson(response, AnnounceListBean.class);
                        if (announceListBean == null || announceListBean.getData() == null) { // a refusal or an unreadable answer has no list
                            onError(null, null, i);
                            return;
                        }
                        // The list field arrives as text and is parsed as an array here; the null
                        // check in the loop makes a missing array give an empty list.
                        JSONArray jsonArray = JSON.parseArray(announceListBean.getData().getList());
                        if (announceList != null) {
                            announceList.clear();
                        } else {
                            announceList = new ArrayList<>();
                        }
                        for (int j = 0; jsonArray != null && j < jsonArray.size(); j++) {
                            // Each element is turned back into a string and read by Gson into an
                            // item bean.
                            AnnounceListBean.DataBean.AnnounceItemBean bean = GsonUtils.fromJson(jsonArray.getString(j), AnnounceListBean.DataBean.AnnounceItemBean.class);
                            announceList.add(bean);
                        }
                        mAdapter.refresh(announceList);
                        refreshLayout.finishRefresh();
                        // Clears any no-more-data state so the layout starts fresh after a reload.
                        refreshLayout.resetNoMoreData();
                        // An empty result shows the empty view instead of a blank list.
                        if (announceList.size() == 0) {
                            showEmptyView();
                        } else {
                            ((MultipleStatusView) findViewById(R.id.multipleStatusView)).showContent(); // leave an earlier empty view
                        }
                    }
                });
    }

}
