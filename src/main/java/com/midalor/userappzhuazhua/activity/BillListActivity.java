/*
 * Shows the signed-in user's bill history as one scrolling list, fetched from the server when the
 * screen opens and on each pull-down. The server groups entries by month. The response handler
 * flattens each group into a header row carrying log_month, followed by its entry rows with
 * log_month cleared. The adapter's bind step uses only that field to choose how a row is drawn.
 * Load-more ends at once with no further data, so all rows come from a single request.
 */
package com.midalor.userappzhuazhua.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.midalor.userappzhuazhua.R;
import com.midalor.userappzhuazhua.adapter.BaseRecyclerAdapter;
import com.midalor.userappzhuazhua.bean.BillListBean;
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

/**
 * 账单列表
 */
public class BillListActivity extends BaseActivity {
    private SmartRefreshLayout refreshLayout;

    /**
     * Adapter over the flattened list; header and entry rows share one layout, bill_item, and
     * differ only in which views are shown.
     */
    private BaseRecyclerAdapter<BillListBean.DataBean.BillListItemBean> mAdapter;
    private int mIndexPage = 0;
    /**
     * Rows from the last successful response; cleared and rebuilt on each one, so a refresh
     * replaces the list rather than appending to it.
     */
    private List<BillListBean.DataBean.BillListItemBean> billList;

    public static void start(Context context, Intent intent) {
        Intent starter = new Intent();
        starter.setClass(context, BillListActivity.class);
        if (null != intent) {
            starter.putExtras(intent);
        }
        context.startActivity(starter);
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
        setTitle("我的账单");

        billList = new ArrayList<>();
        MaterialHeader header = findViewById(R.id.material_header);
        header.setColorSchemeColors(getResources().getColor(R.color.app_color));
        refreshLayout = findViewById(R.id.toDealRefreshLayout);
        RecyclerView recyclerView = findViewById(R.id.announce_rv);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        mAdapter = new BaseRecyclerAdapter<BillListBean.DataBean.BillListItemBean>(R.layout.bill_item) {
            @Override
            protected void onBindViewHolder(SmartViewHolder holder, BillListBean.DataBean.BillListItemBean model, int position) {

                // A non-empty log_month marks a month header, which shows only the title. Rows are
                // recycled, so each branch sets every view it uses, or a header could keep an old
                // entry's time, balance or amount.
                if (!TextUtils.isEmpty(model.getLog_month())) {
                    holder.text(R.id.tv_item_title, model.getLog_month()).visible(0);

                    holder.gone(R.id.item_time);
                    holder.gone(R.id.item_balance);
                    holder.gone(R.id.tv_recharge_money);

                } else {
                    holder.text(R.id.tv_item_title, model.getLog_content()).visible(0);

                    holder.text(R.id.item_time, model.getGxsj()).visible(0);
                    holder.text(R.id.item_balance, "余额：" + model.getLog_balance()).visible(0);

                    // A positive amount gets an explicit plus sign; negatives already carry their
                    // minus, so 5 shows as "+5", -3 as "-3" and 0 as "0".
                    holder.text(R.id.tv_recharge_money, (model.getLog_num() > 0 ? "+" : "") + model.getLog_num()).visible(0);
                }

            }
        };


        recyclerView.setAdapter(mAdapter);
        refreshLayout.setEnableAutoLoadMore(true);
        // Refresh sets mIndexPage to 0 and reruns the full request; the response callbacks call
        // finishRefresh to stop the spinner.
        refreshLayout.setOnRefreshListener(refresh -> {
            refresh.getLayout().postDelayed(()
                    -> {
                mIndexPage = 0;
                postDataFromWeb();
            }, 0);
        });
        // Load-more never fetches: the request sends no page value, so it just marks the list as
        // having no more data.
        refreshLayout.setOnLoadMoreListener(refreshLayout -> {
            refreshLayout.getLayout().postDelayed(() ->
            {
                refreshLayout.finishLoadMoreWithNoMoreData();//将不会再次触发加载更多事件
            }, 0);
        });
        refreshLayout.finishLoadMore();

        postDataFromWeb();

    }

    @Override
    public void initListener() {

    }

    @Override
    public void postDataFromWeb() {
        // The server reads one form field, mapStr, holding this JSON with the account and code
        // from Preferences. A JSONException from put is only printed, and the request is still
        // sent with whatever fields were added.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", Preferences.getUserAccount());
            jsonObject.put("user_code", Preferences.getUserCode());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        OkHttpUtils.post()
                .url("https://api.service.example/app_web/myIndex_getUser_cost_logList.do")
                .addParams("mapStr", jsonObject.toString())
                .build()
                .execute(new StringCallback() {


                    @Override
                    public void onError(Call call, Exception e, int id) {

                        showErrorView();
                        refreshLayout.finishRefresh(); // no spinner left turning

                        Logger.d();
                    }

                    @Override
                    public void onResponse(String response, int id) {

                        Logger.d(response);
                        BillListBean billListBean = GsonUtils.fromJson(response, BillListBean.class);
                        if (billListBean == null || billListBean.getData() == null) { // a refusal or an unreadable answer has no list
                            // Reuses the error path so the error view appears and the spinner
                            // stops.
                            onError(null, null, id);
                            return;
                        }
                        // dataList is itself a JSON string, parsed again into month objects, each
                        // with log_month and a nested "list" string.
                        JSONArray monthArray = JSON.parseArray(billListBean.getData().getDataList());

                        if (billList != null) {
                            billList.clear();
                        } else {
                            billList = new ArrayList<>();
                        }
                        // Example: months with 3 and 0 entries give 5 rows: header, three entries,
                        // header. A header is added even when its month's list is empty.
                        for (int i = 0; monthArray != null && i < monthArray.size(); i++) {
                            String log_month = monthArray.getJSONObject(i).getString("log_month");
                            BillListBean.DataBean.BillListItemBean bean = new BillListBean.DataBean.BillListItemBean();
                            bean.setLog_month(log_month);
                            billList.add(bean);

                            JSONArray entryArray = JSON.parseArray(monthArray.getJSONObject(i).getString("list"));
                            for (int j = 0; j < entryArray.size(); j++) {
                                BillListBean.DataBean.BillListItemBean entryBean = GsonUtils.fromJson(entryArray.getString(j), BillListBean.DataBean.BillListItemBean.class);
                                // Cleared so an entry never draws as a header, even if its JSON
                                // carries log_month.
                                entryBean.setLog_month(null);
                                billList.add(entryBean);
                            }
                        }
                        mAdapter.refresh(billList);
                        refreshLayout.finishRefresh();
                        // A load-more before this refresh left the layout in its no-more-data
                        // state; resetting lets the footer trigger again.
                        refreshLayout.resetNoMoreData();

                        // When no month came back the empty view shows; otherwise the status view
                        // switches back to the list from any earlier error or empty state.
                        if (billList.size() == 0) {
                            showEmptyView();
                        } else {
                            ((MultipleStatusView) findViewById(R.id.multipleStatusView)).showContent();
                        }

                    }
                });
    }


}
