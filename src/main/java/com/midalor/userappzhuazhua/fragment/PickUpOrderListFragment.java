/*
 * Shows one filtered list of pick-up orders, with the filter type taken from the fragment
 * arguments that getInstance sets. onActivityCreated wires a refresh header, a one-column
 * RecyclerView whose adapter binds name, text and logo, and the refresh and load-more listeners,
 * then makes the first request. Each answer replaces the whole list instead of adding to it, and
 * load-more ends at once with no more data, so one request brings every item. A status view
 * switches between content, an empty view, and a no-network view that retries when tapped.
 */
package com.midalor.userappzhuazhua.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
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

public class PickUpOrderListFragment extends Fragment {
    /**
     * The request maps TYPE_ALL to zt 6, TYPE_TO_BE_SHIPPED to 5 and TYPE_SHIPPED to 10; for any
     * other type, including TYPE_DONE, no zt is sent.
     */
    public static final int TYPE_ALL = 1;
    public static final int TYPE_TO_BE_SHIPPED = 2;
    public static final int TYPE_SHIPPED = 3;
    public static final int TYPE_DONE = 4;
    private int mIndexPage = 0;
    private int type;
    private List<MyPacketListBean.DataBean.ItemBean> packetList;
    private BaseRecyclerAdapter<MyPacketListBean.DataBean.ItemBean> mAdapter;
    private SmartRefreshLayout refreshLayout;

    /**
     * The type goes into the arguments Bundle, which the fragment keeps when it is recreated;
     * onActivityCreated reads it back from there.
     */
    public static Fragment getInstance(int type) {
        PickUpOrderListFragment pickUpOrderListFragment = new PickUpOrderListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        pickUpOrderListFragment.setArguments(bundle);
        return pickUpOrderListFragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_navi_main_list, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getArguments() is null unless the fragment came from getInstance or was given arguments
        // some other way.
        type = getArguments().getInt("type");
        packetList = new ArrayList<>();
        MaterialHeader header_toDeal = (MaterialHeader) getView().findViewById(R.id.material_header);
        header_toDeal.setColorSchemeColors(getResources().getColor(R.color.app_color));
        refreshLayout = (SmartRefreshLayout) getView().findViewById(R.id.toDealRefreshLayout);
        RecyclerView rv = (RecyclerView) getView().findViewById(R.id.view_rv);
        // One span makes the grid a plain vertical list.
        rv.setLayoutManager(new GridLayoutManager(getContext(), 1));
        mAdapter = new BaseRecyclerAdapter<MyPacketListBean.DataBean.ItemBean>(R.layout.pick_up_item) {
            @Override
            protected void onBindViewHolder(SmartViewHolder holder, MyPacketListBean.DataBean.ItemBean model, int position) {
                holder.text(R.id.item_name, model.getProduct_name());
                holder.text(R.id.item_desc, model.getText());
                ImageView imageView = holder.itemView.findViewById(R.id.item_head);
                Glide.with(getContext()).load(model.getProduct_logo()).into(imageView);
            }
        };
        rv.setAdapter(mAdapter);
        // Auto load-more is on, but the listener below only ends it, so the no-more-data footer
        // appears at once.
        refreshLayout.setEnableAutoLoadMore(true);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                refreshlayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Refresh resets the page index and reloads; the answer then replaces
                        // every item in the list.
                        mIndexPage = 0;
                        postDataFromWeb();
                    }
                }, 0);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The no-more-data state lasts until the next successful load calls
                        // resetNoMoreData.
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    }
                }, 0);
            }
        });
        mAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });

        postDataFromWeb();
    }

    private void postDataFromWeb() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", Preferences.getUserAccount());
            // org.json's put throws a checked JSONException; the request is then sent with
            // whatever keys were added before it.
            if (type == TYPE_ALL) {
                jsonObject.put("zt", 6);
            } else if (type == TYPE_TO_BE_SHIPPED) {
                jsonObject.put("zt", 5);
            }
            else if (type == TYPE_SHIPPED) {
                jsonObject.put("zt", 10);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpUtils.post()
                .url("https://www.app-service.example/MidaLor_Web/myOrder_getUserBabyList.do")
                .addParams("mapStr", jsonObject.toString())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (getView() == null) return; // the screen was closed meanwhile
                        Logger.d();
                        showErrorView();
                        refreshLayout.finishRefresh(); // no spinner left turning
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (getView() == null) return; // the screen was closed meanwhile
                        Logger.d(response);
                        MyPacketListBean bean = GsonUtils.fromJson(response, MyPacketListBean.class);
                        if (bean == null || bean.getData() == null) { // a refusal or an unreadable answer has no list
                            // The answer goes down the error path with null call and exception,
                            // which onError never reads, so a bad answer shows the no-network
                            // view.
                            onError(null, null, id);
                            return;
                        }
                        // The list arrives as a JSON array inside a string: fastjson parses the
                        // array, and each element is turned back into text and parsed with Gson.
                        JSONArray array = JSON.parseArray(bean.getData().getData());
                        // The list is emptied, not appended to, so a refresh shows only the latest
                        // answer.
                        if (packetList != null) {
                            packetList.clear();
                        } else {
                            packetList = new ArrayList<>();
                        }
                        for (int i = 0; i < array.size(); i++) {
                            MyPacketListBean.DataBean.ItemBean item = GsonUtils.fromJson(array.getString(i), MyPacketListBean.DataBean.ItemBean.class);
                            // Every item starts with isSelect "0", whatever the server sent.
                            item.setIsSelect("0");
                            packetList.add(item);
                        }
                        mAdapter.refresh(packetList);
                        refreshLayout.finishRefresh();
                        // Re-enables load-more after an earlier load-more left the footer in its
                        // no-more-data state.
                        refreshLayout.resetNoMoreData();
                        // An answer with zero items shows the empty view; any other count shows
                        // the list.
                        if (packetList.size()==0){
                            showEmptyView();
                        } else {
                            ((MultipleStatusView) getView().findViewById(R.id.multipleStatusView)).showContent();
                        }
                    }
                });
    }
    /**
     * Not clickable, so tapping an empty list does not start a retry.
     */
    public void showEmptyView() {
        MultipleStatusView multipleStatusView = (MultipleStatusView) getView().findViewById(R.id.multipleStatusView);
        if (multipleStatusView != null) {
            multipleStatusView.showEmpty();
            multipleStatusView.setClickable(false);
        }
    }
    /**
     * Reached only after the callbacks' getView() check, so the lookup runs on a live view.
     */
    public void showErrorView() {
        final MultipleStatusView multipleStatusView = (MultipleStatusView) getView().findViewById(R.id.multipleStatusView);
        if (multipleStatusView != null) {
            multipleStatusView.showNoNetwork();
            multipleStatusView.setClickable(true);
            // A tap sends the request again and shows the content at once, before the answer
            // arrives; if it fails again, onError puts the no-network view back.
            multipleStatusView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    postDataFromWeb();
                    multipleStatusView.showContent();
                }
            });
        }
    }
}
