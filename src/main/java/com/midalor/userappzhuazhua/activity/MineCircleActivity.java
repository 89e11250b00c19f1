/*
 * Shows a paged, pull-to-refresh list of forum posts and lets the user comment, reply, like and
 * delete them. initView and the refresh and load-more listeners call presenter.loadData with
 * mIndexPage, and page results come back through update2loadData. That method replaces the
 * adapter's list for page 0 and appends for later pages. The comment box is driven by
 * commentConfig, which updateEditTextBodyVisible sets and the send button reads to pick the post,
 * the parent comment and the endpoint. After a like or a comment, updateCommunity re-fetches that
 * one post and patches its adapter item in place. initView must run before any of these paths,
 * since it assigns the URLs, views and presenter.
 */
package com.midalor.userappzhuazhua.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.midalor.userappzhuazhua.R;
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
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class MineCircleActivity extends BaseActivity implements CircleContract.View{

    /**
     * Zero-based page number of the last page requested. It is reset to 0 on pull-to-refresh and
     * on an OK add-post result, and incremented before each load-more, so the second load-more
     * asks for page 2.
     */
    private int mIndexPage=0;

    @Override
    public void initListener() {

    }

    /**
     * Request code checked in onActivityResult; a RESULT_OK result for it reloads the list from
     * page 0.
     */
    private static final int ADD_CIRCLE_REQUEST = 200;

    private static final int TYPE_PULLREFRESH = 1;
    private static final int TYPE_UPLOADREFRESH = 2;


    private String updateCurrentCommunityUrl;//更新某个动态，比如点赞或者评论
    private String getCircleListUrl;//获取帖子列表的接口地址
    private String deleteCircleUrl;//删除帖子的接口地址
    /**
     * Passed to the presenter's addComment for top-level comments; addReplyUrl is used for both
     * the REPLY and the REPLYTOREPLY types.
     */
    private String addCommentUrl;
    private String addReplyUrl;
    private String addLikeUrl;

    /**
     * Copies any extras from the given intent onto a fresh explicit intent for this activity; a
     * null intent starts it with no extras.
     */
    public static void start(Context context, Intent intent) {
        Intent intent_to = new Intent();
        intent_to.setClass(context, MineCircleActivity.class);
        if (intent != null) {
            intent_to.putExtras(intent);
        }
        context.startActivity(intent_to);
    }

    RecyclerView recyclerView;

    private CirclePresenter presenter;
    LinearLayoutManager layoutManager;
    private CircleAdapter circleAdapter;

    private EditText editText;
    private ImageView sendIv;
    private LinearLayout edittextbody;
    /**
     * Target of the comment being typed: post index (circlePosition), comment index
     * (commentPosition) and type. The touch handler and the send button set it to null when they
     * hide the box, and while it is null, send does nothing.
     */
    private CommentConfig commentConfig;
    private RelativeLayout rlCircleList;

    RefreshLayout refreshLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_navigation_comment);
        initView();
    }

    @Override
    public void initView() {
        TextView tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText("我的论坛");
        MaterialHeader header = findViewById(R.id.material_header);
        header.setColorSchemeColors(getResources().getColor(R.color.app_color));
        // Every request path reads these fields, so nothing may load before initView has assigned
        // them.
        deleteCircleUrl = "https://forum.example/web/community_deleteCommunityInfo.do";
        getCircleListUrl = "https://forum.example/web/community_getCommunityInfo.do";
        updateCurrentCommunityUrl = "https://forum.example/web/community_getCommunityInfoDetail.do";
        addCommentUrl = "https://forum.example/web/community_addComments.do";
        addReplyUrl = "https://forum.example/web/community_addReply.do";
        addLikeUrl = "https://forum.example/web/community_updateCommunityFollow.do";
        rlCircleList = (RelativeLayout) findViewById(R.id.rl_circle_list);
        refreshLayout = (RefreshLayout) findViewById(R.id.toDealRefreshLayout);
        //Go to load more happens automatically
        refreshLayout.setEnableAutoLoadMore(true);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        layoutManager = new LinearLayoutManager(this.context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DivItemDecoration(2, true));
        //If you slide through, the current comment state is reset (the edit box and keyboard are hidden)
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes the touch, so the first touch while the box is open only
                // closes it and does not scroll the list.
                if (edittextbody.getVisibility() == View.VISIBLE) {
                    updateEditTextBodyVisible(View.GONE, null);
                    return true;
                }
                return false;
            }
        });

        //下拉刷新
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A zero delay still defers the load to the next pass of the view's message queue,
                // after the listener callback has returned.
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Page 0 makes update2loadData replace the list and reset the no-more-data
                        // state.
                        mIndexPage=0;
                        presenter.loadData(mIndexPage,getCircleListUrl,"1");
                    }
                },0);
            }
        });
        //上拉加载
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The page number is advanced before the request and stays advanced even
                        // if that page comes back empty.
                        mIndexPage++;
                        presenter.loadData(mIndexPage,getCircleListUrl,"1");
                    }
                },0);
            }
        });

        //Setting adapter
        presenter = new CirclePresenter(this);

        circleAdapter = new CircleAdapter(this.context);
        circleAdapter.setCirclePresenter(presenter);
        recyclerView.setAdapter(circleAdapter);
        //commentEdittext
        edittextbody = (LinearLayout) findViewById(R.id.editTextBodyLl);
        editText = (EditText) findViewById(R.id.circleEt);
        sendIv = (ImageView) findViewById(R.id.sendIv);
        sendIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presenter != null) {
                    String content = editText.getText().toString().trim();
                    // The content is trimmed first, so whitespace-only input counts as empty, and
                    // the early return leaves the box open.
                    if (TextUtils.isEmpty(content)) {
                        Toast.makeText(MineCircleActivity.this.context, "评论内容不能为空...", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // With no target there is nothing to attach the text to; this return also
                    // leaves the box open.
                    if (commentConfig == null) {
                        return;
                    }
                    // circlePosition indexes the adapter's current list, so it must still point at
                    // the same post as when the box was opened.
                    CircleItem circleItem = circleAdapter.getDatas().get(commentConfig.circlePosition);
                    // REPLY sends the id of the comment at commentPosition as the parent,
                    // REPLYTOREPLY sends a null id to the same reply endpoint, and any other type
                    // is a top-level comment on addCommentUrl.
                    if (commentConfig.commentType == CommentConfig.Type.REPLY) {
                        String id = circleItem.getComments().get(commentConfig.commentPosition).getId();
                        presenter.addComment(content, commentConfig, circleItem.getId(), id, addReplyUrl);
                    } else if (commentConfig.commentType == CommentConfig.Type.REPLYTOREPLY) {
                        presenter.addComment(content, commentConfig, circleItem.getId(), null, addReplyUrl);
                    } else {
                        presenter.addComment(content, commentConfig, circleItem.getId(), null, addCommentUrl);
                    }
                }
                // This runs even when presenter is null. Hiding clears commentConfig and the
                // keyboard, while the typed text is cleared only in update2AddComment.
                updateEditTextBodyVisible(View.GONE, null);
            }
        });
        refreshLayout.finishLoadMore();
        mIndexPage=0;
        // First load of page 0; its result arrives in update2loadData like any refresh.
        presenter.loadData(0,getCircleListUrl,"1");

    }
    @Override
    public void showLoading(String loadMsg) {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showError(String msg) {

    }


//circle delete
    @Override
    public void update2DeleteCircle(final String circleId) {
        // Asks for confirmation first. On OK it searches the adapter list by id, sends the delete
        // request and removes the first match from the list at once, without waiting for the
        // server's reply. A cancel, or an id not in the list, changes nothing.
        final CommonToastDialog commonToastDialog = new CommonToastDialog(context, "确认删除吗?");
        commonToastDialog.show();
        commonToastDialog.setOnOkclickListener(new CommonToastDialog.onOkclickListener() {
            @Override
            public void onClick(boolean sure) {
                if (sure) {
                    List<CircleItem> datas = circleAdapter.getDatas();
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
    public void update2DeleteComment(int circlePosition, String commentId) {

    }

    /**
     * After a like, the whole post at circlePosition is re-fetched from the server rather than
     * having its like list updated locally.
     */
    @Override
    public void update2AddFavorite(int circlePosition) {
        updateCommunity(circlePosition);
    }



    @Override
    public void update2DeleteFavort(int circlePosition, String favortId) {

    }

    /**
     * A non-null item triggers a re-fetch of that post; the input text is cleared in either case.
     */
    @Override
    public void update2AddComment(int circlePosition, CommentItem addItem) {

        if (addItem != null) {
            //Refresh a single circle
            updateCommunity(circlePosition);
        }
        editText.setText("");
    }

    /**
     * Re-fetches one post by user account and post id, then copies its comments, likers and like
     * flag onto the existing adapter item. Other fields and the list order stay as they were. The
     * detail response carries likes and comments as JSON-array strings, which are parsed element
     * by element into bean lists before DatasUtil converts the bean. A null parse result, a code
     * CommonUtil.isOk rejects, or a JSONException leaves the item unchanged.
     */
    private void updateCommunity(final int position) {
        // The item object is captured now, so the response is applied to this post even if
        // positions shift before the reply arrives.
        final CircleItem circlItem = circleAdapter.getDatas().get(position);
        Map<String,Object> map=new HashMap<>();
        map.put("user_id", Preferences.getUserAccount());
        map.put("community_id", circlItem.getId());
        // The map travels as one JSON string in the mapStr parameter, the same shape the delete
        // request uses.
        JSONObject jsonObject=new JSONObject(map);
        PostRequest<String> postRequest = OkGo.<String>post(updateCurrentCommunityUrl)
                .tag(this)
                .params("mapStr", jsonObject.toString());
        postRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                CircleData.DataBean.DynamictListBean detailBean = GsonUtils.fromJson(response.body(), CircleData.DataBean.DynamictListBean.class);

                if (detailBean != null && CommonUtil.isOk(detailBean.getCode())){
                    List<CircleData.DataBean.DynamictListBean.LikeListBean> likeList = new ArrayList<>();
                    try {
                        JSONArray jsonArray = new JSONArray(detailBean.getLikesUserNames());
                        for (int j=0;j<jsonArray.length();j++){
                            likeList.add(GsonUtils.fromJson(jsonArray.getString(j), CircleData.DataBean.DynamictListBean.LikeListBean.class));
                        }
                        detailBean.setLikeList(likeList);
                        List<CircleData.DataBean.DynamictListBean.CommentListBean> commentList = new ArrayList<CircleData.DataBean.DynamictListBean.CommentListBean>();
                        JSONArray commentArray = new JSONArray(detailBean.getCommentList());
                        for (int k=0;k<commentArray.length();k++){
                            commentList.add(GsonUtils.fromJson(commentArray.getString(k), CircleData.DataBean.DynamictListBean.CommentListBean.class));
                        }
                        detailBean.setCommentList(commentList);
                        // Only the comments, the favorters and the follow flag are taken over from
                        // the freshly converted item.
                        CircleItem circleItem = DatasUtil.getCircleItem(detailBean);
                        circlItem.setComments(circleItem.getComments());
                        circlItem.setFavorters(circleItem.getFavorters());
                        circlItem.setIsFavor(detailBean.getIsFollow());
                        circleAdapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }



            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
            }
        });
    }

    @Override
    public void updateEditTextBodyVisible(int visibility, CommentConfig bean) {

        // The bean is stored even when hiding; the hide calls in this class pass null, which makes
        // send a no-op until the box is opened again with a target.
        this.commentConfig = bean;
        edittextbody.setVisibility(visibility);
        if (View.VISIBLE == visibility) {
            // Only focus is requested here; nothing in this method explicitly shows the keyboard.
            editText.requestFocus();
        } else if (View.GONE == visibility) {

            //Hide keyboard
         CommonUtil.hideSoftInput(editText.getContext(), editText);
        }
    }




    @Override
    public void update2loadData(int indexPage, List<CircleItem> datas, String bannerUrl, String recharge) {
        //indexPage the page loaded, 0 for the first
        //datas new data obtained from the server
        if (datas==null){
            // A null list is treated as a failed load: load-more is marked as ended and a network
            // toast is shown, then the branches below still run. For page 0, resetNoMoreData
            // afterwards undoes the ended state.
            refreshLayout.finishLoadMoreWithNoMoreData();
            ToastHelper.showToast(context,getString(R.string.net_broken));
        }
        // Page 0 replaces the whole list and ends the refresh; resetNoMoreData re-enables
        // load-more after an earlier empty page.
        if (indexPage == 0) {
//인터페이스 데이터 모두 새로 고침
            rlCircleList.setVisibility(View.VISIBLE);
            circleAdapter.setDatas(datas);
            refreshLayout.finishRefresh();
            refreshLayout.resetNoMoreData();

        }else if (datas==null || datas.size()==0){
            // An empty later page puts the footer into its no-more-data state, which lasts until a
            // page 0 result resets it.
            refreshLayout.finishLoadMoreWithNoMoreData();
        }



        else {
            if (datas.size()>0) {
                //新数据追加到原数据
                circleAdapter.getDatas().addAll(datas);
                refreshLayout.finishLoadMore();
            }
        }
        // One full notify covers every branch, including the append.
        circleAdapter.notifyDataSetChanged();
    }

//Results processed
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case ADD_CIRCLE_REQUEST:
                // The assignment inside the argument resets mIndexPage to 0 and passes that 0 as
                // the page.
                presenter.loadData(mIndexPage=0, getCircleListUrl, "1");
                break;


        }
    }
    /**
     * Sends the delete as a GET with the post id in mapStr. The callbacks do nothing with the
     * result, so the list change made in update2DeleteCircle stays whatever the server answers.
     */
    private void postDeleteIdealDataToWeb(String circleId) {
        Map<String,Object> map=new HashMap<>();
        map.put("community_id", circleId);
        JSONObject jsonObject=new JSONObject(map);
        GetRequest<String> getRequest = OkGo.<String>get(deleteCircleUrl)
                .tag(this)
                .params("mapStr",jsonObject.toString());
        getRequest.execute(new StringCallback() {

            @Override
            public void onSuccess(Response<String> response) {

            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
            }
        });
    }

}
