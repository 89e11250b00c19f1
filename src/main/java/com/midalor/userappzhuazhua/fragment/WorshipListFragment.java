/*
 * Shows a single-column list of worship counts and total rewards fetched from a web service, with
 * pull-to-refresh and a status view for the empty and error states. onActivityCreated wires the
 * views and the adapter and sends the first request. After that, only pull-to-refresh or a tap on
 * the error view fetch again, because there is no reload on resume. The success callback rebuilds
 * hallItemBeanList from a JSON string in the response, hands it to the adapter and passes the
 * decoded user summary to a hosting RankListActivity under index 1. Requests are tagged with the
 * fragment so onDestroyView can cancel them.
 */
package com.midalor.userappzhuazhua.fragment;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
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
 * 被膜拜的排行榜Fragment
 */
public class WorshipListFragment extends Fragment {
    /**
     * Rows shown by the adapter; each successful response clears and refills this list rather than
     * appending to it.
     */
    private List<WorshipListBean.DataBean.WorshipItemBean> hallItemBeanList;
    private BaseRecyclerAdapter<WorshipListBean.DataBean.WorshipItemBean> mAdapter;
    private SmartRefreshLayout refreshLayout;
    /**
     * Set back to 0 on every pull-to-refresh.
     */
    private int mIndexPage = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Shares its layout with RankListFragment, so the same view ids must exist:
        // material_header, toDealRefreshLayout, view_rv and multipleStatusView.
        return inflater.inflate(R.layout.fragment_navi_main_list, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Created before postDataFromWeb is first called at the end of this method.
        hallItemBeanList = new ArrayList<WorshipListBean.DataBean.WorshipItemBean>();
        MaterialHeader mMaterialHeader = (MaterialHeader) getView().findViewById(R.id.material_header);
        mMaterialHeader.setColorSchemeColors(getResources().getColor(R.color.app_color));

        // 初始化下拉刷新
        refreshLayout = (SmartRefreshLayout) getView().findViewById(R.id.toDealRefreshLayout);
        RecyclerView list = (RecyclerView) getView().findViewById(R.id.view_rv);
        // A span count of 1 makes the grid a plain vertical list.
        list.setLayoutManager(new GridLayoutManager(getContext(), 1));
        list.setAdapter(mAdapter = new BaseRecyclerAdapter<WorshipListBean.DataBean.WorshipItemBean>(R.layout.worship_list_item) {
            @Override
            protected void onBindViewHolder(SmartViewHolder holder, WorshipListBean.DataBean.WorshipItemBean model, int position) {
                // Rank is the 1-based adapter position, so position 0 shows "1".
                holder.text(R.id.item_num, position + 1 + "");

                ImageView imageIv = holder.itemView.findViewById(R.id.iv_header);
                Glide.with(WorshipListFragment.this.getContext()).load(model.getUser_img()).into(imageIv);
                holder.text(R.id.item_name, model.getUser_nickname());
                // The num field here is the number of times the user was worshipped, suffixed with
                // 次.
                holder.text(R.id.tv_times, model.getNum() + "次"); // 膜拜次数
                // For example, a prize number of 50 gives "总奖励：50币", which is 7 characters long,
                // so the span covers [6, 7). The span always covers only the final character, so
                // only the trailing 币 takes the color_999999 color.
                String allCoin = "总奖励：" + model.getUser_prize_num() + "币";
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(allCoin);
                spannableStringBuilder.setSpan(
                        new ForegroundColorSpan(WorshipListFragment.this.getResources().getColor(R.color.color_999999)),
                        allCoin.length() - 1,
                        allCoin.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                );
                // The spannable is passed as text so that the colored span survives into the
                // TextView.
                holder.text(R.id.item_coin, spannableStringBuilder);
            }
        });

        refreshLayout.setEnableAutoLoadMore(true);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(final RefreshLayout refreshlayout) {
                // Posting with zero delay runs the fetch after this refresh callback has returned.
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
                        // No further page is requested; the footer moves straight to no-more-data
                        // until resetNoMoreData runs after the next successful load.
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

        // 首次加载数据
        refreshLayout.finishLoadMore();
        // The only automatic load; without it, the list would stay blank until the user pulled to
        // refresh.
        postDataFromWeb();
    }



    /**
     * Sends a GET whose single mapStr parameter holds a JSON object with type "0" and the stored
     * user account, tagged with this fragment for cancellation. The callbacks below update the
     * list, the refresh header and the status view.
     */
    private void postDataFromWeb() {
        JSONObject requestParams = new JSONObject();
        requestParams.put("type","0");
        requestParams.put("user_id", Preferences.getUserAccount());
        OkGo.<String>get("https://www.service.example/app_web/myIndex_getWorshipList.do").tag(this)
                .params("mapStr", requestParams.toString())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        Logger.d(response);
                        // The body is decoded into WorshipListBean, and its code is checked before
                        // the data is read.
                        WorshipListBean bean = GsonUtils.fromJson(response.body(), WorshipListBean.class);
                        // On a non-OK code the old rows stay, the refresh indicator stops and the
                        // server's message is shown.
                        if (!CommonUtil.isOk(bean.getCode())) {
                            refreshLayout.finishRefresh();
                            ToastHelper.showToast(getContext(), bean.getInfo());
                            return;
                        }
                        // dataList为JSON字符串，需要先解析为JSON数组
                        JSONArray jsonArray = JSON.parseArray(bean.getData().getDataList());
                        // Clearing makes a refresh replace the rows instead of adding to them; the
                        // null branch only covers a list that was never set up.
                        if (hallItemBeanList == null) {
                            hallItemBeanList =
                                    new ArrayList<WorshipListBean.DataBean.WorshipItemBean>();
                        } else {
                            hallItemBeanList.clear();
                        }

                        // 遍历JSON对象
                        for (int i = 0; i < jsonArray.size(); i++) {//遍历jsonArray数组，把每一个对象转成json对象
                            WorshipListBean.DataBean.WorshipItemBean hallItemBean =
                                    GsonUtils.fromJson(jsonArray.getString(i), WorshipListBean.DataBean.WorshipItemBean.class);
                            hallItemBeanList.add(hallItemBean);
                        }

                        // 转换 WorshipUserMapBean
                        WorshipListBean.DataBean.WorshipUserMapBean worshipUserMapBean = GsonUtils.fromJson(bean.getData().getUserMap(),
                                WorshipListBean.DataBean.WorshipUserMapBean.class);

                        // Unlike RankListFragment, there is no early return here, so the rows are
                        // shown whether or not the user summary decoded.
                        mAdapter.refresh(hallItemBeanList);
                        refreshLayout.finishRefresh();
                        // Clears the no-more-data state left by load-more so the footer can be
                        // pulled again.
                        refreshLayout.resetNoMoreData();

                        // 回传数据给 Activity 进行显示
                        FragmentActivity activity = WorshipListFragment.this.getActivity();
                        // The summary reaches the activity only when it is a RankListActivity;
                        // index 1 identifies this list, while RankListFragment uses 0.
                        if (activity instanceof RankListActivity) {
                            ((RankListActivity) activity).setItemTitleData(1, worshipUserMapBean);
                        }
                        // 显示没有数据视图
                        if (hallItemBeanList.size() == 0) {
                            // The empty view is made non-clickable, so only pull-to-refresh
                            // reloads from it.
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
     * content at once, before the answer arrives; another failure calls this method again and
     * replaces the listener. Because nothing reloads on resume, this tap and pull-to-refresh are
     * the only ways to recover from an error.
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
