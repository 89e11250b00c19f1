/*
 * Shows the signed-in user's message log as a one-column list. The first load starts in initView,
 * and each pull-to-refresh posts the account id and user code again. Every successful answer
 * replaces announceList in full and hands it to the adapter. Load-more is answered at once with
 * "no more data", and each successful reload switches load-more back on. Tapping a row opens
 * AnnounceDetailActivity with that message's title, content and time, looked up by row position in
 * announceList.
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
import com.midalor.userappzhuazhua.bean.MyNewsListBean;
import com.midalor.userappzhuazhua.util.GsonUtils;
import com.midalor.userappzhuazhua.util.Logger;
import com.midalor.userappzhuazhua.util.Preferences;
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

//消息列表
public class MyNewsListActivity extends BaseActivity {

    /**
     * Page counter. A pull-to-refresh sets it back to 0 just before reloading.
     */
    private int mIndexPage = 0;
    private BaseRecyclerAdapter<MyNewsListBean.DataBean.NewsItemBean> mAdapter;
    /**
     * Rows matching the adapter's data, in the same order. The item click indexes into this list
     * by adapter position, so it must be rebuilt together with each adapter refresh.
     */
    private List<MyNewsListBean.DataBean.NewsItemBean> announceList;
    private SmartRefreshLayout refreshLayout;

    /**
     * Copies any extras into a fresh explicit intent. Null extras means a plain launch with no
     * arguments.
     */
    public static void start(Context context, Intent extras) {
        Intent intent = new Intent();
        intent.setClass(context, MyNewsListActivity.class);
        if (extras != null) {
            intent.putExtras(extras);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_announce_list);
        // initView both builds the list and sends the first request, so the views exist before any
        // response can arrive.
        initView();
        initListener();
    }

    @Override
    public void initView() {
        setTitle("消息记录");
        announceList = new ArrayList<>();
        MaterialHeader mHeader = findViewById(R.id.material_header);
        mHeader.setColorSchemeColors(getResources().getColor(R.color.app_color));
        refreshLayout = findViewById(R.id.toDealRefreshLayout);
        RecyclerView announce_rv = findViewById(R.id.announce_rv);
        // A span count of 1 makes the grid a single-column list.
        GridLayoutManager manager = new GridLayoutManager(this, 1);
        announce_rv.setLayoutManager(manager);
        mAdapter = new BaseRecyclerAdapter<MyNewsListBean.DataBean.NewsItemBean>(R.layout.news_item) {
            @Override
            protected void onBindViewHolder(SmartViewHolder holder, MyNewsListBean.DataBean.NewsItemBean model, int position) {
                holder.text(R.id.tv_item_title, model.getLog_title());
                holder.text(R.id.item_time, model.getGxsj());
            }
        };
        announce_rv.setAdapter(mAdapter);
        refreshLayout.setEnableAutoLoadMore(true);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A zero delay runs the reload on a later pass of the UI message loop, after the
                // refresh callback has returned.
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
                // The server sends every message in one answer, so load-more ends at once. Further
                // load-more events stay off until resetNoMoreData runs after the next successful
                // reload.
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.finishLoadMoreWithNoMoreData();//将不会再次触发加载更多事件
                    }
                }, 0);
            }
        });
        // The position here is the adapter row, and it is used directly as an index into
        // announceList.
        mAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.putExtra("content", announceList.get(position).getLog_content());
                intent.putExtra("gx_time", announceList.get(position).getGxsj());
                intent.putExtra("title", announceList.get(position).getLog_title());
                // The detail screen gets a fixed title, while the other three extras come from the
                // tapped message.
                intent.putExtra("activity_title", "消息详情");
                AnnounceDetailActivity.start(context, intent);
            }
        });
        // Ends any load-more state before the first request is sent.
        refreshLayout.finishLoadMore();
        postDataFromWeb();
    }

    @Override
    public void postDataFromWeb() {
        // The body is a JSON object with user_id and user_code, sent as the text of one form
        // parameter named mapStr.
        JSONObject mapStr = new JSONObject();
        try {
            mapStr.put("user_id", Preferences.getUserAccount());
            mapStr.put("user_code", Preferences.getUserCode());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpUtils.post().url("https://www.backend.example/MidaLor_Web/userMessage_updateUserMessage.do")
                .addParams("mapStr", mapStr.toString())
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Used both for network failures and, with null arguments, for answers with no
                // data. It stops the refresh spinner and shows the error view.
                Logger.d();
                refreshLayout.finishRefresh();
                showErrorView();
            }

            @Override
            public void onResponse(String response, int id) {
                Logger.d(response);
                MyNewsListBean bean = GsonUtils.fromJson(response, MyNewsListBean.class);
                if (bean == null || bean.getData() == null) { // a refusal or an unreadable answer has no list
                    onError(null, null, id);
                    return;
                }
                // The inner data field is itself a JSON string. Fastjson splits it into an array,
                // and Gson then converts each element's text into a NewsItemBean.
                JSONArray jsonArray = JSON.parseArray(bean.getData().getData());
                // The list is cleared rather than appended to, so every answer replaces the whole
                // list instead of adding a page.
                if (announceList != null) {
                    announceList.clear();
                } else {
                    announceList = new ArrayList<>();
                }
                // A null array, from missing or unparsable inner data, gives zero iterations and
                // so leads to the empty view below.
                for (int i = 0; jsonArray != null && i < jsonArray.size(); i++) {
                    MyNewsListBean.DataBean.NewsItemBean model = GsonUtils.fromJson(jsonArray.getString(i), MyNewsListBean.DataBean.NewsItemBean.class);
                    announceList.add(model);
                }
                mAdapter.refresh(announceList);
                refreshLayout.finishRefresh();
                // Turns load-more back on after an earlier finishLoadMoreWithNoMoreData.
                refreshLayout.resetNoMoreData();
                // Only a zero-item answer changes the status view here. A non-empty list just
                // refreshes the adapter.
                if (announceList.size() == 0) {
                    showEmptyView();
                }
            }
        });
    }

    /**
     * Left empty because initView attaches all listeners.
     */
    @Override
    public void initListener() {

    }

}
