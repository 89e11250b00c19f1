/*
 * Shows a paged community feed in a RecyclerView with pull-to-refresh and load-more, and lets the
 * user delete posts, like them and add comments or replies through an inline input bar. The
 * fragment is the view side of a presenter pair: refresh, load-more, send and broadcast events
 * call CirclePresenter.loadData or addComment, and the presenter answers through the update2...
 * callbacks, which change the adapter's list and the refresh layout's state. mIndexPage holds the
 * page last requested and commentConfig holds the target picked when the input bar opened. After a
 * like or a comment, that single post is fetched again and merged into the item already shown.
 */
package com.midalor.userappzhuazhua.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.Utilities.Logger;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.midalor.userappzhuazhua.R;
import com.midalor.userappzhuazhua.activity.MineCircleActivity;
import com.midalor.userappzhuazhua.activity.RechargeActivity;
import com.midalor.userappzhuazhua.dialog.CommonToastDialog;
import com.midalor.userappzhuazhua.friendcircle.adpater.CircleAdapter;
import com.midalor.userappzhuazhua.friendcircle.bean.CircleData;
import com.midalor.userappzhuazhua.friendcircle.bean.CircleItem;
import com.midalor.userappzhuazhua.friendcircle.bean.CommentItem;
import com.midalor.userappzhuazhua.friendcircle.helper.CircleContract;
import com.midalor.userappzhuazhua.friendcircle.helper.CommentConfig;
import com.midalor.userappzhuazhua.friendcircle.helper.DatasUtil;
import com.midalor.userappzhuazhua.friendcircle.presenter.CirclePresenter;
import com.midalor.userappzhuazhua.friendcircle.view.DivItemDecoration;
import com.midalor.userappzhuazhua.util.CommonUtil;
import com.midalor.userappzhuazhua.util.GsonUtils;
import com.midalor.userappzhuazhua.util.Preferences;
import com.midalor.userappzhuazhua.util.ToastHelper;
import com.midalor.userappzhuazhua.view.MultipleStatusView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Implements CircleContract.View so CirclePresenter can push results back into the list, and
 * OnClickListener for the two header buttons wired up in onActivityCreated.
 */
public class NavigationCommentFragment extends Fragment implements CircleContract.View, View.OnClickListener {

    private static final int TYPE_PULLREFRESH = 1;
    private static final int TYPE_UPLOADREFRESH = 2;

    private RecyclerView recyclerView;
    private RefreshLayout refreshLayout;
    private CirclePresenter presenter;
    private CircleAdapter circleAdapter;
    /**
     * Target of the comment being typed; set by updateEditTextBodyVisible and read by the send
     * button, which sends nothing while it is null.
     */
    private CommentConfig commentConfig;
    private LinearLayout edittextbody;
    private EditText editText;
    private ImageView sendIv;

    private LinearLayoutManager layoutManager;

    /**
     * Action that other components broadcast through LocalBroadcastManager to make this feed
     * reload from the first page.
     */
    public static final String UPDATE_NEWS = "update_nim_news";
    private LocalBroadcastManager mLocalBroadcastManager;
    private BroadcastReceiver mBroadcastReceiver;

    private ImageView banner;
    private RelativeLayout rlCircleList;//列表布局
    private TextView btnRecharge;

    private int mStatusbarHeight;
    private String deleteCircleUrl;
    private String getCircleListUrl;
    private String updateCurrentCommunityUrl;
    private String addCommentUrl;//添加评论
    private String addReplyUrl;//回复
    private String addLikeUrl;//点赞
    /**
     * Zero-based page last requested; refresh, the first load and updateCommunity() reset it to 0,
     * and load-more adds one before asking.
     */
    private int mIndexPage = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_navigation_comment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getView() is not null here because onActivityCreated runs after onCreateView has
        // returned the inflated layout.
        MaterialHeader materialHeader = getView().findViewById(R.id.material_header);
        materialHeader.setColorSchemeColors(getResources().getColor(R.color.app_color));
        TextView tvTitle = getView().findViewById(R.id.tv_title);
        tvTitle.setText("社区");

        deleteCircleUrl = "https://www.community-service.example/MidaLor_Web/community_deleteCommunityInfo.do";
        getCircleListUrl = "https://www.community-service.example/MidaLor_Web/community_getCommunityInfo.do";
        updateCurrentCommunityUrl = "https://www.community-service.example/MidaLor_Web/community_getCommunityInfoDetail.do";//更新单条数据
        addCommentUrl = "https://www.community-service.example/MidaLor_Web/community_addComments.do";//添加评论
        addReplyUrl = "https://www.community-service.example/MidaLor_Web/community_addReply.do";
        addLikeUrl = "https://www.community-service.example/MidaLor_Web/community_updateCommunityFollow.do";
        btnRecharge = getView().findViewById(R.id.btn_recharge);
        btnRecharge.setOnClickListener(this);
        getView().findViewById(R.id.btn_right).setOnClickListener(this);
        banner = getView().findViewById(R.id.banner);
        rlCircleList = getView().findViewById(R.id.rl_circle_list);
        refreshLayout = getView().findViewById(R.id.toDealRefreshLayout);
        refreshLayout.setEnableAutoLoadMore(true);
        recyclerView = getView().findViewById(R.id.recyclerView);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DivItemDecoration(2, true));
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A touch on the list while the input bar is open closes it and clears
                // commentConfig; returning true consumes that touch so it does not also scroll the
                // list or reach an item.
                if (edittextbody.getVisibility() == View.VISIBLE) {
                    updateEditTextBodyVisible(View.GONE, null);
                    return true;
                }
                return false;
            }
        });
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(final RefreshLayout refreshlayout) {
                // Posting with zero delay runs the reload on a later pass of the UI thread's queue
                // instead of inside the refresh callback.
                refreshlayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mIndexPage = 0;
                        presenter.loadData(mIndexPage, getCircleListUrl, "0");
                    }
                }, 0);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(final RefreshLayout refreshlayout) {
                refreshlayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Advanced before the request, so once pages 0 and 1 are shown the next
                        // pull-up asks for page 2.
                        mIndexPage += 1;
                        presenter.loadData(mIndexPage, getCircleListUrl, "0");
                    }
                }, 0);
            }

        });
        // The refresh listeners above read presenter only when they fire, so creating it here,
        // after they are set, is still in time.
        presenter = new CirclePresenter(this);
        circleAdapter = new CircleAdapter(getContext());
        circleAdapter.setCirclePresenter(presenter);
        recyclerView.setAdapter(circleAdapter);
        edittextbody = getView().findViewById(R.id.editTextBodyLl);
        editText = getView().findViewById(R.id.circleEt);
        sendIv = getView().findViewById(R.id.sendIv);
        sendIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presenter != null) {
                    // Trimmed first, so input made only of spaces counts as empty and is refused
                    // with a toast.
                    String content = editText.getText().toString().trim();
                    if (TextUtils.isEmpty(content)) {
                        Toast.makeText(getContext(), "评论内容不能为空...", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Returns before the bar is hidden, so with no target the bar stays open and
                    // the text is kept.
                    if (commentConfig == null) {
                        return;
                    }
                    // Looks up the post by the position stored in commentConfig when the bar was
                    // opened.
                    CircleItem circleItem = circleAdapter.getDatas().get(commentConfig.circlePosition);
                    // REPLY answers one comment, so that comment's id goes along as replyId;
                    // REPLYTOREPLY also uses the reply endpoint but with no replyId; any other
                    // type adds a top-level comment to the post.
                    if (commentConfig.commentType == CommentConfig.Type.REPLY) {
                        CommentItem commentItem = circleItem.getComments().get(commentConfig.commentPosition);
                        String replyId = commentItem.getId();
                        presenter.addComment(content, commentConfig, circleItem.getId(), replyId, addReplyUrl);
                    } else if (commentConfig.commentType == CommentConfig.Type.REPLYTOREPLY) {
                        presenter.addComment(content, commentConfig, circleItem.getId(), null, addReplyUrl);
                    } else {
                        presenter.addComment(content, commentConfig, circleItem.getId(), null, addCommentUrl);
                    }
                }
                // The bar is hidden after every send attempt that gets past the checks, even when
                // presenter is null.
                updateEditTextBodyVisible(View.GONE, null);
            }
        });
        refreshLayout.finishLoadMore();
        mIndexPage = 0;
        presenter.loadData(0, getCircleListUrl, "0");
        // Registered here and unregistered in onDestroyView, so the receiver lives as long as this
        // view.
        registerBroadcastReceiver();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_right:
                MineCircleActivity.start(getContext(), null);
                break;
            case R.id.btn_recharge://充值
                RechargeActivity.start(getContext(), null);
                break;
        }
    }

    /**
     * Called by the presenter when a delete is asked for; nothing changes until the user confirms
     * the dialog.
     */
    @Override
    public void update2DeleteCircle(final String circleId) {
        CommonToastDialog dialog = new CommonToastDialog(getContext(), "确认删除吗?");
        dialog.show();
        dialog.setOnOkclickListener(new CommonToastDialog.onOkclickListener() {
            @Override
            public void onClick(boolean isOk) {
                if (isOk) {
                    List<CircleItem> datas = circleAdapter.getDatas();
                    // Linear search by id; on the first match the delete request is sent and the
                    // item is removed from the list at once, without waiting for the server, and
                    // the return means a duplicate id removes only one entry.
                    for (int i = 0; i < datas.size(); i++) {
                        if (circleId.equals(datas.get(i).getId())) {
                            postDeleteIdealDataToWeb(datas.get(i).getId());
                            datas.remove(i);
                            circleAdapter.notifyDataSetChanged();
                            return;
                        }
                    }
                }
            }
        });
    }

    @Override
    public void update2AddFavorite(int circlePosition) {
        // The like result itself is not used; the post is fetched again so the likers and the like
        // flag come from the server.
        updateCommunity(circlePosition);
    }

    @Override
    public void update2DeleteFavort(int circlePosition, String favortId) {

    }

    @Override
    public void update2AddComment(int circlePosition, CommentItem addItem) {
        // Only a non-null item triggers fetching that post again; the input text is cleared either
        // way.
        if (addItem != null) {
            updateCommunity(circlePosition);
        }
        editText.setText("");
    }

    @Override
    public void update2DeleteComment(int circlePosition, String commentId) {

    }

    /**
     * Fetches one post by id and copies its comments, likers and like flag into the CircleItem
     * already in the list. The item is captured before the request, so the answer lands on that
     * same object even if positions shift while it is in flight.
     */
    private void updateCommunity(final int circlePosition) {
        final CircleItem circleItem = circleAdapter.getDatas().get(circlePosition);
        HashMap<String, Object> args = new HashMap<>();
        args.put("user_id", Preferences.getUserAccount());
        args.put("community_id", circleItem.getId());
        JSONObject jsonObject = new JSONObject(args);
        // tag(this) groups the request under this fragment so OkGo can cancel it by tag.
        OkGo.<String>post(updateCurrentCommunityUrl)
                .tag(this)
                .params("mapStr", jsonObject.toString())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        JSONObject josn = JSONObject.parseObject(response.body());
                        CircleData.DataBean.DynamictListBean items = GsonUtils.fromJson(josn.getString("data"), CircleData.DataBean.DynamictListBean.class);
                        // When CommonUtil.isOk rejects the response code, the method returns and
                        // the shown item is left as it was.
                        if (!CommonUtil.isOk(josn.getString("code"))) return;
                        //点赞列表拼接数据
                        List<CircleData.DataBean.DynamictListBean.LikeListBean> likeList = new ArrayList<>();
                        try {
                            // The like and comment lists are read with org.json JSONArray and each
                            // element is turned into a bean with GsonUtils, then set back on the
                            // bean so DatasUtil.getCircleItem can build display items from them.
                            JSONArray likeJsonArr = new JSONArray(items.getLikesUserNames());
                            for (int i = 0; i < likeJsonArr.length(); i++) {
                                CircleData.DataBean.DynamictListBean.LikeListBean likeBean = GsonUtils.fromJson(likeJsonArr.getString(i), CircleData.DataBean.DynamictListBean.LikeListBean.class);
                                likeList.add(likeBean);
                            }
                            items.setLikeList(likeList);
                            //评论内容拼接数据
                            List<CircleData.DataBean.DynamictListBean.CommentListBean> commentList = new ArrayList<>();
                            JSONArray commentJsonArr = new JSONArray(items.getCommentList());
                            for (int i = 0; i < commentJsonArr.length(); i++) {
                                CircleData.DataBean.DynamictListBean.CommentListBean commentBean = GsonUtils.fromJson(commentJsonArr.getString(i), CircleData.DataBean.DynamictListBean.CommentListBean.class);
                                commentList.add(commentBean);
                            }
                            items.setCommentList(commentList);

                            CircleItem updatedItem = DatasUtil.getCircleItem(items);
                            // Only comments, likers and the like flag are copied; every other
                            // field of the shown item keeps its loaded value.
                            circleItem.setComments(updatedItem.getComments());
                            circleItem.setFavorters(updatedItem.getFavorters());
                            circleItem.setIsFavor(items.getIsFollow());//同步点赞状态
                            circleAdapter.notifyDataSetChanged();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                    }

                });
    }

    @Override
    public void updateEditTextBodyVisible(int visibility, CommentConfig commentConfig) {
        // Stored even when hiding with a null config, so a later send without reopening the bar
        // sends nothing.
        this.commentConfig = commentConfig;
        edittextbody.setVisibility(visibility);
        if (View.VISIBLE == visibility) {
            editText.requestFocus();
        } else if (View.GONE == visibility) {
            // Hiding the bar also closes the soft keyboard opened for the edit text.
            CommonUtil.hideSoftInput(editText.getContext(), editText);
        }
    }

    @Override
    public void update2loadData(int indexPage, List<CircleItem> datas, String bannerUrl, String recharge) {
        // A null list is handled as a failed load: load-more is marked as having no more data and
        // a network toast is shown, on any page.
        if (datas == null) {
            refreshLayout.finishLoadMoreWithNoMoreData();//设置为没有更多数据
            ToastHelper.showToast(getContext(), getString(R.string.net_broken));
        }
        // Page 0 replaces the whole list: null shows the no-network view, an empty list the empty
        // view, and any posts the content; refresh then finishes and no-more-data is cleared so
        // load-more works again.
        if (indexPage == 0) {
            if (datas == null) {
                //显示网络错误
                showErrorView();
            }
            if (datas != null && datas.size() == 0) {
                //显示空白错误
                showEmptyView();
            }
            if (datas != null && datas.size() > 0 && getView().findViewById(R.id.multipleStatusView) != null) {
                ((MultipleStatusView) getView().findViewById(R.id.multipleStatusView)).showContent();
            }
            rlCircleList.setVisibility(View.VISIBLE);
            circleAdapter.setDatas(datas);
            refreshLayout.finishRefresh();
            refreshLayout.resetNoMoreData();//恢复上拉状态
        } else {
            // Later pages are appended; for example, if page 2 returns zero items, the footer
            // shows no more data until the next page-0 load resets it.
            if (datas == null || datas.size() == 0) {
                refreshLayout.finishLoadMoreWithNoMoreData();//设置为没有更多数据
            } else {
                circleAdapter.getDatas().addAll(datas);
                refreshLayout.finishLoadMore();
            }
        }
        // Runs for both paths so the list redraws after a replace, an append or a failure.
        circleAdapter.notifyDataSetChanged();
        if (datas != null) { // a failed load keeps the banner and balance shown
            setBannar(bannerUrl);
            btnRecharge.setText(recharge);
        }
    }

    /**
     * 删除动态数据
     *
     * @param noticeId
     */
    private void postDeleteIdealDataToWeb(String noticeId) {
        HashMap<String, Object> args = new HashMap<>();
        args.put("community_id", noticeId);
        JSONObject jsonObject = new JSONObject(args);
        OkGo.<String>get(deleteCircleUrl)
                .tag(this)
                .params("mapStr", jsonObject.toString())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void setBannar(String banarUrl) {
        // Loads the banner image with Glide, rounding its corners by 15 pixels through a bitmap
        // transform.
        Glide.with(getContext())
                .load(banarUrl)
                .apply(RequestOptions.bitmapTransform(new RoundedCorners(15))) //设置圆角
                .into(banner);
        banner.setScaleType(ImageView.ScaleType.FIT_XY);
    }

    /**
     * 更新社区
     */
    public void updateCommunity() {
        // Reloads the feed from page 0; unlike updateCommunity(int), which fetches one post, this
        // replaces the whole list through update2loadData.
        mIndexPage = 0;
        presenter.loadData(mIndexPage, getCircleListUrl, "0");
    }

    /*
    注册广播接收器
     */
    private void registerBroadcastReceiver() {
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(getContext());
        mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                Logger.d(action);
                // Only the UPDATE_NEWS action starts a reload; the action is logged before the
                // check.
                if (UPDATE_NEWS.equals(action)) {
                    updateCommunity();
                }
            }
        };

        mLocalBroadcastManager.registerReceiver(mBroadcastReceiver, new IntentFilter(UPDATE_NEWS));
    }

    /**
     * 注销广播接收器
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        presenter.recycle();
        // The null checks cover a view destroyed before registerBroadcastReceiver had run.
        if (mLocalBroadcastManager != null && mBroadcastReceiver != null) {
            mLocalBroadcastManager.unregisterReceiver(mBroadcastReceiver);
        }
    }

    /**
     * 没有网络错误
     */
    public void showErrorView() {
        // The retry click asks again for the current mIndexPage and switches to the content view
        // at once, before the answer arrives.
        final MultipleStatusView multipleStatusView = getView().findViewById(R.id.multipleStatusView);
        if (multipleStatusView != null) {
            multipleStatusView.showNoNetwork();
            multipleStatusView.setClickable(true);
            multipleStatusView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.loadData(mIndexPage, getCircleListUrl, "0");
                    multipleStatusView.showContent();
                }
            });
        }
    }

    /**
     * 没有内容错误
     */
    public void showEmptyView() {
        MultipleStatusView multipleStatusView = getView().findViewById(R.id.multipleStatusView);
        if (multipleStatusView != null) {
            multipleStatusView.showEmpty();
            // Not clickable, so tapping the empty view does not retry the load.
            multipleStatusView.setClickable(false);
        }
    }

    @Override
    public void showLoading(String msg) {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showError(String msg) {

    }

}
