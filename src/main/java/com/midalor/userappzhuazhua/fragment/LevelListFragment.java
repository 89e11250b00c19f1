/*
 * Shows a one-column ranking of users fetched from the server for the stored user account, and
 * reloads it on pull-to-refresh. onActivityCreated finds the views, builds the adapter and the
 * refresh listeners, then makes the first request. postDataFromWeb parses the response into
 * hallItemBeanList, hands that list to the adapter and passes the parsed user summary to a hosting
 * RankListActivity. The listeners and the network callback share the list and rankUserMapBean.
 * Every request is tagged with this fragment, so onDestroyView can cancel it, and load-more never
 * fetches anything.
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

public class LevelListFragment extends Fragment {

    /**
     * Built in onActivityCreated; each successful load replaces its whole content with
     * hallItemBeanList through refresh.
     */
    private BaseRecyclerAdapter<RankListBean.DataBean.RankItemBean> mAdapter;

    private int mIndexPage = 0;
    private SmartRefreshLayout refreshLayout;
    /**
     * Backing rows for the adapter, kept in server order so that the row position gives the rank
     * shown.
     */
    private List<RankListBean.DataBean.RankItemBean> hallItemBeanList;

    private boolean isFistCreate = true;
    /**
     * User summary parsed from the response's userMap and forwarded to the hosting activity after
     * each successful load.
     */
    private RankListBean.DataBean.RankUserMapBean rankUserMapBean;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Shared list layout holding the refresh layout, its Material header, the RecyclerView and
        // the status view looked up later.
        return inflater.inflate(R.layout.fragment_navi_main_list, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Runs once the fragment's view exists, which the getView() lookups below depend on.
        super.onActivityCreated(savedInstanceState);

        hallItemBeanList = new ArrayList<>(); // 数据

        MaterialHeader header = (MaterialHeader) getView().findViewById(R.id.material_header);
        header.setColorSchemeColors(getResources().getColor(R.color.app_color));

        refreshLayout = (SmartRefreshLayout) getView().findViewById(R.id.toDealRefreshLayout);

        // 子布局
        RecyclerView recyclerView = (RecyclerView) getView().findViewById(R.id.view_rv);
        // A span count of 1 turns the grid into a single column, one ranked user per row.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));
        recyclerView.setAdapter(mAdapter = new BaseRecyclerAdapter<RankListBean.DataBean.RankItemBean>(R.layout.level_list_item) {
            @Override
            protected void onBindViewHolder(SmartViewHolder holder, RankListBean.DataBean.RankItemBean model, int position) {

                // The rank is the adapter position plus one, so rows read 1, 2, 3 in the order the
                // server listed them.
                holder.text(R.id.item_num,position+1+"");
                ImageView view = holder.itemView.findViewById(R.id.iv_header);
                // Glide loads the avatar URL asynchronously into the row's image view.
                Glide.with(getContext()).load(model.getUser_img())
                        .into(view);
                holder.text(R.id.item_name, model.getUser_nickname() );
                holder.text(R.id.item_coin, model.getLevel_name());
            }
        });

        //开启自动加载更多功能
        refreshLayout.setEnableAutoLoadMore(true);
        // The reload is posted with zero delay, so it runs after the current layout callback
        // returns; it resets the page to 0 and refetches the full list.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(final RefreshLayout refreshlayout) {
                refreshlayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mIndexPage = 0;
                        postDataFromWeb();
                    }
                }, 0);
            }
        });
        // No paging is done: load-more at once marks the list as having no more data, so the
        // footer shows its end state.
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                refreshlayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshlayout.finishLoadMoreWithNoMoreData();
                    }
                }, 0);
            }
        });

        // Row taps are accepted but do nothing.
        mAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });

        // First load, made after the views and listeners exist so that the callback can use them.
        postDataFromWeb();
    }

    /**
     * Sends the user id as a JSON object in one mapStr parameter. On a non-ok code it stops the
     * refresh spinner and shows the server's info text as a toast.
     */
    private void postDataFromWeb() {
        JSONObject mapStr = new JSONObject();
        mapStr.put("user_id", Preferences.getUserAccount());

        // The tag ties the call to this fragment so that cancelTag in onDestroyView can drop it.
        OkGo.<String>get("https://www.game-server.example/MidaLor_Web/myIndex_getGradeList.do")
                .tag(this)
                .params("mapStr", mapStr.toString())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        Logger.d(response);
                        RankListBean rankListBean = GsonUtils.fromJson(response.body(), RankListBean.class);

                        if (!CommonUtil.isOk(rankListBean.getCode())) {
                            refreshLayout.finishRefresh();
                            ToastHelper.showToast(getContext(), rankListBean.getInfo());
                            return;
                        }
                        RankListBean.DataBean bean = rankListBean.getData();

                        // The list arrives as a JSON array string inside data. fastjson splits it,
                        // and Gson parses each element on its own into a RankItemBean.
                        JSONArray liveList = JSON.parseArray(bean.getList());
                        // Cleared in place rather than appended to, so a refresh shows only the
                        // new ranking and no duplicates.
                        if (hallItemBeanList != null) {
                            hallItemBeanList.clear();
                        } else {
                            hallItemBeanList = new ArrayList<>();
                        }
                        for (int i = 0; i < liveList.size(); i++) {
                            RankListBean.DataBean.RankItemBean itemBean = GsonUtils.fromJson(liveList.getString(i), RankListBean.DataBean.RankItemBean.class);
                            hallItemBeanList.add(itemBean);
                        }

                        rankUserMapBean = GsonUtils.fromJson(bean.getUserMap(), RankListBean.DataBean.RankUserMapBean.class);
                        // When userMap is missing or parses to null, the method returns before the
                        // adapter is refreshed and before finishRefresh is called.
                        if (rankUserMapBean == null) {
                            return;
                        }

                        // 更新数据
                        mAdapter.refresh(hallItemBeanList);
                        refreshLayout.finishRefresh();
                        // Clears the no-more-data state that an earlier load-more set, so
                        // load-more can fire again after this refresh.
                        refreshLayout.resetNoMoreData();
                        FragmentActivity activity = getActivity();
                        // The summary goes up only when the host is RankListActivity, with 2 as
                        // the first argument. Any other host gets nothing.
                        if (activity instanceof RankListActivity) {
                            RankListActivity rankListActivity = (RankListActivity) activity;
                            rankListActivity.setItemTitleData(2, rankUserMapBean);
                        }
                        // A successful but empty ranking shows the status view's non-clickable
                        // empty state.
                        if (hallItemBeanList.size() == 0){
                            showEmptyView();
                        } else {
                            ((MultipleStatusView) getView().findViewById(R.id.multipleStatusView)).showContent(); // leave an earlier empty view
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        refreshLayout.finishRefresh();
                        // Any failure stops the spinner first. A response code of -1 then shows
                        // the no-network view, which can be tapped to retry. Any other code shows
                        // the empty view.
                        if (response.code() == -1) {
                            showErrorView();
                        } else {
                            showEmptyView();
                        }
                    }
                });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels pending requests tagged with this fragment when its view is torn down.
        OkGo.getInstance().cancelTag(this);
    }

    public void showEmptyView() {
        // Looks up the status view on every call, so it needs getView() to be non-null. Making it
        // non-clickable stops a retry listener left by showErrorView from firing on taps.
        MultipleStatusView multipleStatusView = getView().findViewById(R.id.multipleStatusView);
        if (multipleStatusView != null) {
            multipleStatusView.showEmpty();
            multipleStatusView.setClickable(false);
        }

    }

    public void showErrorView() {
        // Unlike the empty state, this view can be tapped. A tap starts a new fetch and switches
        // to the content view straight away, without waiting for the result.
        MultipleStatusView multipleStatusView = getView().findViewById(R.id.multipleStatusView);
        if (multipleStatusView != null) {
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
