/*
 * Shows a single-column ranking list fetched from a web service, with pull-to-refresh and a status
 * view for the empty and error states. onActivityCreated wires the views and the adapter once.
 * onResume then sends a request every time the fragment resumes, and pull-to-refresh sends the
 * same request. The success callback rebuilds hallItemBeanList from a JSON string inside the
 * response, hands it to the adapter and passes the decoded user summary to a hosting
 * RankListActivity under index 0. Requests are tagged with the fragment so onDestroyView can
 * cancel them, and load-more never sends a request.
 */
package com.midalor.userappzhuazhua.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.midalor.userappzhuazhua.R;
import com.midalor.userappzhuazhua.activity.RankListActivity;
import com.midalor.userappzhuazhua.adapter.BaseRecyclerAdapter;
import com.midalor.userappzhuazhua.bean.RankListBean;
import com.midalor.userappzhuazhua.util.CommonUtil;
import com.midalor.userappzhuazhua.util.GsonUtils;
import com.midalor.userappzhuazhua.util.Logger;
import com.midalor.userappzhuazhua.util.Preferences;
import com.midalor.userappzhuazhua.view.MultipleStatusView;
import com.midalor.userappzhuazhua.viewholder.SmartViewHolder;
import com.midalor.util.ToastHelper;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 排行榜Fragment
 */
public class RankListFragment extends Fragment {
    /**
     * Rows shown by the adapter; each successful response clears and refills this list rather than
     * appending, so it only ever holds the latest answer.
     */
    private List<RankListBean.DataBean.RankItemBean> hallItemBeanList;
    private BaseRecyclerAdapter<RankListBean.DataBean.RankItemBean> mAdapter;
    private SmartRefreshLayout refreshLayout;
    /**
     * Set back to 0 on every pull-to-refresh.
     */
    private int mIndexPage = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated layout must hold the material_header, toDealRefreshLayout, view_rv and
        // multipleStatusView views that the later code looks up by id.
        return inflater.inflate(R.layout.fragment_navi_main_list, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Created here before any request can run, because the first fetch comes from onResume,
        // which follows onActivityCreated in the fragment lifecycle.
        hallItemBeanList = new ArrayList<RankListBean.DataBean.RankItemBean>();
        MaterialHeader mMaterialHeader = (MaterialHeader) getView().findViewById(R.id.material_header);
        mMaterialHeader.setColorSchemeColors(getResources().getColor(R.color.app_color));

        // 初始化下拉刷新
        refreshLayout = (SmartRefreshLayout) getView().findViewById(R.id.toDealRefreshLayout);
        RecyclerView list = (RecyclerView) getView().findViewById(R.id.view_rv);
        // A span count of 1 makes the grid a plain vertical list.
        list.setLayoutManager(new GridLayoutManager(getContext(), 1));
        list.setAdapter(mAdapter = new BaseRecyclerAdapter<RankListBean.DataBean.RankItemBean>(R.layout.rank_list_item) {
            @Override
            protected void onBindViewHolder(SmartViewHolder holder, RankListBean.DataBean.RankItemBean model, int position) {
                // Rank is the 1-based adapter position, so position 0 shows "1" and the numbering
                // follows the server's order.
                holder.text(R.id.item_num, position + 1 + "");

                ImageView imageIv = holder.itemView.findViewById(R.id.iv_header);
                // The avatar is loaded from the user_img URL into the row's header image view.
                Glide.with(RankListFragment.this.getContext()).load(model.getUser_img()).into(imageIv);
                holder.text(R.id.item_name, model.getUser_nickname());
                holder.text(R.id.item_coin, model.getNum() + "");
            }
        });

        refreshLayout.setEnableAutoLoadMore(true);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(final RefreshLayout refreshlayout) {
                // Posting with zero delay queues the fetch on the layout's message queue, so it
                // runs after this refresh callback has returned.
                refreshlayout.getLayout().postDelayed(new Runnable() {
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
            public void onLoadMore(final RefreshLayout refreshLayout) {
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // No further page is requested, so the footer switches straight to the
                        // no-more-data state; resetNoMoreData after the next successful load
                        // re-enables it.
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    }
                }, 0);
            }
        });
        // 设置item点击监听器
        mAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Tapping a row does nothing.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
    }



    /**
     * Sends a GET whose single mapStr parameter holds a JSON object with type "0" and the stored
     * user account. The request is tagged with this fragment so onDestroyView can cancel it. The
     * callbacks below update the list, the refresh header and the status view.
     */
    private void postDataFromWeb() {
        JSONObject requestParams = new JSONObject();
        requestParams.put("type","0");
        requestParams.put("user_id", Preferences.getUserAccount());
        OkGo.<String>get("https://www.service.example/app_web/myIndex_getRankingList.do").tag(this)
                .params("mapStr", requestParams.toString())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        Logger.d(response);
                        // The body is decoded into RankListBean, and its code and info are checked
                        // before any data is read.
                        RankListBean bean = GsonUtils.fromJson(response.body(), RankListBean.class);
                        // On a non-OK code the previous rows stay on screen, the refresh indicator
                        // stops and the server's message is shown.
                        if (!CommonUtil.isOk(bean.getCode())) {
                            refreshLayout.finishRefresh();
                            ToastHelper.showToast(getContext(), bean.getInfo());
                            return;
                        }
                        // 列表数据为JSON字符串，需要先解析为JSON数组
                        JSONArray jsonArray = JSON.parseArray(bean.getData().getList());
                        // Clearing drops the previous rows so that a refresh replaces the list;
                        // the null branch only covers a list that was never set up.
                        if (hallItemBeanList == null) {
                            hallItemBeanList =
                                    new ArrayList<RankListBean.DataBean.RankItemBean>();
                        } else {
                            hallItemBeanList.clear();
                        }

                        // 遍历JSON对象
                        for (int i = 0; i < jsonArray.size(); i++) {//遍历jsonArray数组，把每一个对象转成json对象
                            RankListBean.DataBean.RankItemBean hallItemBean =
                                    GsonUtils.fromJson(jsonArray.getString(i), RankListBean.DataBean.RankItemBean.class);
                            hallItemBeanList.add(hallItemBean);
                        }

                        // 转换 userMap
                        RankListBean.DataBean.RankUserMapBean rankUserMapBean = GsonUtils.fromJson(bean.getData().getUserMap(),
                                RankListBean.DataBean.RankUserMapBean.class);

                        // Returns without touching the screen only when the user summary failed to
                        // decode and the fragment is also detached; if either is present, the
                        // update goes ahead.
                        if (rankUserMapBean == null && RankListFragment.this.getActivity() == null) return;
                        mAdapter.refresh(hallItemBeanList);
                        refreshLayout.finishRefresh();
                        // Clears the no-more-data state left by load-more so the footer can be
                        // pulled again.
                        refreshLayout.resetNoMoreData();

                        // 回传数据给 Activity 进行显示
                        FragmentActivity activity = RankListFragment.this.getActivity();
                        // The summary reaches the activity only when it is a RankListActivity;
                        // index 0 identifies this list, while WorshipListFragment uses 1.
                        if (activity instanceof RankListActivity) {
                            ((RankListActivity) activity).setItemTitleData(0, rankUserMapBean);
                        }
                        // 显示没有数据视图
                        if (hallItemBeanList.size() == 0) {
                            // The empty view is made non-clickable, so it offers no retry; the
                            // next pull-to-refresh or resume reloads.
                            showEmptyView();
                        } else {
                            ((MultipleStatusView) getView().findViewById(R.id.multipleStatusView)).showContent(); // leave an earlier empty view
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // Stops the refresh header so it does not keep spinning after a failed
                        // request.
                        refreshLayout.finishRefresh();
                        // 显示Error视图
                        showErrorView();
                    }


                });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the first one after onActivityCreated, so returning to
        // this screen reloads the ranking.
        postDataFromWeb();
    }

    /** Answers still on their way are dropped with the view they would fill. */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the tag(this) set on each request in postDataFromWeb.
        OkGo.getInstance().cancelTag(this);
    }

    /**
     * Switches the status view to its empty state, with no tap action.
     */
    public void showEmptyView(){
        MultipleStatusView multipleStatusView = getView().findViewById(R.id.multipleStatusView);
        if (multipleStatusView!=null){
            multipleStatusView.showEmpty();
            multipleStatusView.setClickable(false);
        }
    }

    /**
     * Shows the no-network state and makes it tappable. A tap resends the request and switches to
     * content at once, before the answer arrives; another failure brings this view back. Each call
     * replaces the click listener.
     */
    public void showErrorView() {
        // 显示Error视图
        final MultipleStatusView multipleStatusView = getView().findViewById(R.id.multipleStatusView);
        if (multipleStatusView!=null){
            multipleStatusView.showNoNetwork();
            multipleStatusView.setClickable(true);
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
