/*
 * Presents the friend-circle feed by sending requests and passing results to a view. Feed pages, a
 * single post's detail, likes and comments are requested with OkGo, each carrying one "mapStr"
 * parameter that holds a JSON map keyed by the logged-in user's account. Deletes of posts, likes
 * and comments go through CircleModel instead, with an IDataRequestListener carrying the result
 * back. Every callback that touches the view checks it for null first, because recycle() can clear
 * it while a request is still running. Results reach the view through its update2* methods.
 */
package com.midalor.userappzhuazhua.friendcircle.presenter;

import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.midalor.userappzhuazhua.bean.BaseBean;
import com.midalor.userappzhuazhua.friendcircle.bean.AddLikeBean;
import com.midalor.userappzhuazhua.friendcircle.bean.CircleData;
import com.midalor.userappzhuazhua.friendcircle.bean.CircleData.DataBean;
import com.midalor.userappzhuazhua.friendcircle.bean.CircleDateDetail;
import com.midalor.userappzhuazhua.friendcircle.bean.CircleItem;
import com.midalor.userappzhuazhua.friendcircle.bean.CommentItem;
import com.midalor.userappzhuazhua.friendcircle.helper.CircleContract;
import com.midalor.userappzhuazhua.friendcircle.helper.CommentConfig;
import com.midalor.userappzhuazhua.friendcircle.helper.DatasUtil;
import com.midalor.userappzhuazhua.friendcircle.helper.IDataRequestListener;
import com.midalor.userappzhuazhua.friendcircle.model.CircleModel;
import com.midalor.userappzhuazhua.util.CommonUtil;
import com.midalor.userappzhuazhua.util.GsonUtils;
import com.midalor.userappzhuazhua.util.Preferences;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Holds no data of its own beyond the view and model references; list state lives in the view,
 * which is told positions and ids to update.
 */
public class CirclePresenter implements CircleContract.Presenter {

    /**
     * Nulled by recycle(), so any callback arriving after that skips its view update instead of
     * touching a dead screen.
     */
    private CircleContract.View view;
    private CircleModel circleModel;

    public CirclePresenter(CircleContract.View view) {
        // Used only for the three delete operations; loads, likes and comments talk to the network
        // directly.
        circleModel = new CircleModel();
        this.view = view;
    }

    @Override
    public void loadData(final int indexPage, String url, String isMy) {
        postDataFromWeb(indexPage, url, isMy);
    }

    /**
     * indexPage here is the post id sent as dynamict_id, and the same number is echoed back to the
     * view as the page argument of update2loadData.
     */
    public void loadDataDetail(final int indexPage, String url) {
        postDataDetailFromWeb(indexPage, url);
    }

    @Override
    public void deleteCircle(final String circleId) {
        circleModel.deleteCircle(new IDataRequestListener() {
            @Override
            public void loadSuccess(Object object) {
                if (view != null) {
                    view.update2DeleteCircle(circleId);
                }
            }
        });
    }

    @Override
    public void addFavort(final int circlePosition, String communityId, String url) {
        Map<String, Object> map = new HashMap<>();
        map.put("user_id", Preferences.getUserAccount());
        map.put("likes_join_id", communityId);
        map.put("likes_type", "1");
        JSONObject json = new JSONObject(map);

        OkGo.<String>get(url)
                .tag(this)
                .params("mapStr", json.toString())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        AddLikeBean likeBean = GsonUtils.fromJson(response.body(), AddLikeBean.class);
                        if(CommonUtil.isOk(likeBean.getCode())){
                            if (view != null) {
                                view.update2AddFavorite(circlePosition);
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
    public void deleteFavort(final int circlePosition, final String favortId) {
        circleModel.deleteFavort(new IDataRequestListener() {
            @Override
            public void loadSuccess(Object object) {
                if (view != null) {
                    view.update2DeleteFavort(circlePosition, favortId);
                }
            }
        });
    }


    /**
     * Builds one of three payloads: REPLY uses the commentId argument, replyt_type "1" and empty
     * reply-user and parent-reply ids; REPLYTOREPLY takes comment_id, replyt_user_id and
     * up_reply_id from config with replyt_type "2"; any other type sends only comment_content.
     */
    public void addComment(final String content, final CommentConfig config, String communityId, String commentId, String url) {
        Map<String, Object> map = new HashMap<>();
        if (config.commentType == CommentConfig.Type.REPLY) {
            map.put("user_id", Preferences.getUserAccount());
            map.put("community_id", communityId);
            map.put("comment_id", commentId);
            map.put("reply_text", content);
            map.put("replyt_type", "1");
            map.put("replyt_user_id", "");
            map.put("up_reply_id", "");

        } else if (config.commentType == CommentConfig.Type.REPLYTOREPLY) {
            map.put("user_id", Preferences.getUserAccount());
            map.put("community_id", communityId);
            map.put("comment_id", config.commentId);
            map.put("reply_text", content);
            map.put("replyt_type", "2");
            map.put("replyt_user_id", config.replyt_user_id);
            map.put("up_reply_id", config.up_reply_id);
        } else {
            map.put("user_id", Preferences.getUserAccount());
            map.put("community_id", communityId);
            map.put("comment_content", content);
        }
        // The fastjson JSONObject serializes the map, and the whole string travels as the single
        // form parameter mapStr.
        JSONObject json = new JSONObject(map);

        OkGo.<String>post(url)
                .tag(this)
                .params("mapStr", json.toString())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {

                        // The list item is built locally from the typed content, not from the
                        // response body. Only PUBLIC gives a public comment; both reply types give
                        // a reply to config.replyUser, once the response code passes CommonUtil.isOk.
                        BaseBean bean = GsonUtils.fromJson(response.body(), BaseBean.class);
                        CommentItem commentItem = config.commentType == CommentConfig.Type.PUBLIC
                                ? DatasUtil.createPublicComment(content) : DatasUtil.createReplyComment(config.replyUser, content);
                        if (view != null && CommonUtil.isOk(bean.getCode())) {
                            view.update2AddComment(config.circlePosition, commentItem);
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                    }
                });

    }

    @Override
    public void deleteComment(final int circlePosition, final String commentId) {
        circleModel.deleteComment(new IDataRequestListener() {
            @Override
            public void loadSuccess(Object object) {
                if (view != null) {
                    view.update2DeleteComment(circlePosition, commentId);
                }
            }
        });
    }

    /**
     * Only ever asks for VISIBLE; hiding the input bar happens elsewhere, and config tells the
     * view which post or reply the input targets.
     */
    public void showEditTextBody(CommentConfig config) {
        if (view != null) {
            view.updateEditTextBodyVisible(View.VISIBLE, config);
        }
    }

    /**
     * Call when the view is going away; requests are tagged with this presenter but are not
     * cancelled here, so their callbacks still run and simply find view null.
     */
    public void recycle() {
        view = null;
    }

    /**
     * Request map holds user_id, the page number and isMy; the page number is also handed back to
     * the view so it can tell a first page from an appended one.
     */
    private void postDataFromWeb(final int indexPage, String url, String isMy) {
        final Map<String, Object> map = new HashMap<>();
        map.put("user_id", Preferences.getUserAccount());
        map.put("page", indexPage);
        map.put("isMy", isMy);
        JSONObject json = new JSONObject(map);

        OkGo.<String>get(url)
                .tag(this)
                .params("mapStr", json.toString())
                .execute(new StringCallback() {
                             @Override
                             public void onSuccess(Response<String> response) {
                                 CircleData data = GsonUtils.fromJson(response.body(), CircleData.class);
                                 // A response that cannot be parsed ends silently here, without
                                 // the null-list signal that onError sends.
                                 if (data == null) {
                                     return;
                                 }
                                 try {
                                     List<DataBean.DynamictListBean> datas = new ArrayList<DataBean.DynamictListBean>();
                                     // The list arrives as a JSON string, not as nested objects,
                                     // so it is parsed with org.json and each element is read
                                     // again with Gson; each post's likes and comments are
                                     // likewise JSON strings and are expanded into typed lists the
                                     // same way.
                                     JSONArray dynamictListArray = new JSONArray(data.getData().getList());
                                     for (int i = 0; i < dynamictListArray.length(); i++) {
                                         DataBean.DynamictListBean bean = GsonUtils.fromJson(dynamictListArray.getString(i), CircleData.DataBean.DynamictListBean.class);

                                         List<DataBean.DynamictListBean.LikeListBean> likeList = new ArrayList<DataBean.DynamictListBean.LikeListBean>();
                                         JSONArray likeUserNames = new JSONArray(bean.getLikesUserNames());
                                         for (int j = 0; j < likeUserNames.length(); j++) {
                                             likeList.add(GsonUtils.fromJson(likeUserNames.getString(j), CircleData.DataBean.DynamictListBean.LikeListBean.class));
                                         }
                                         bean.setLikeList(likeList);

                                         List<DataBean.DynamictListBean.CommentListBean> commentListBeen = new ArrayList<DataBean.DynamictListBean.CommentListBean>();
                                         JSONArray commentArray = new JSONArray(bean.getCommentList());
                                         for (int k = 0; k < commentArray.length(); k++) {
                                             commentListBeen.add(GsonUtils.fromJson(commentArray.getString(k), CircleData.DataBean.DynamictListBean.CommentListBean.class));
                                         }
                                         bean.setCommentList(commentListBeen);
                                         datas.add(bean);
                                     }
                                     // Converts the raw beans into CircleItem objects the view's
                                     // adapter uses.
                                     List<CircleItem> lsit = DatasUtil.createCircleDatas(datas);
                                     if (view != null) {
                                         // Balance is turned into a String by concatenation, so a
                                         // numeric balance such as 12.5 reaches the view as
                                         // "12.5".
                                         view.update2loadData(indexPage, lsit, data.getData().getLogo(), data.getData().getBalance() + "");
                                     }
                                 } catch (JSONException e) {
                                     // Any malformed nested string aborts the whole page; the
                                     // stack trace is printed and the view receives nothing.
                                     e.printStackTrace();
                                 }
                             }

                             @Override
                             public void onError(Response<String> response) {
                                 super.onError(response);
                                 if (view != null) {
                                     // A null list with empty logo and balance signals failure for
                                     // this page so the view can end its loading state.
                                     view.update2loadData(indexPage, null, "", "");

                                 }
                             }
                         }
                );
    }

    private void postDataDetailFromWeb(final int indexPage, String url) {
        final Map<String, Object> map = new HashMap<>();
        map.put("user_id", Preferences.getUserAccount());
        // The number passed as indexPage becomes the post id in this request.
        map.put("dynamict_id", indexPage);
        JSONObject json = new JSONObject(map);

        OkGo.<String>get(url)
                .tag(this)
                .params("mapStr", json.toString())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {

                        CircleDateDetail data = GsonUtils.fromJson(response.body(), CircleDateDetail.class);
                        if (data == null) {
                            // A response that cannot be parsed gets the same null-list signal as a
                            // network error.
                            if (view != null) {
                                view.update2loadData(indexPage, null, "", "");
                            }
                        } else {
                            // The detail's post map is written back to JSON and read as a
                            // DynamictListBean so it can go through the same CircleItem conversion
                            // the feed uses.
                            String dy = GsonUtils.toJson(data.getData().getDynamictMap());
                            DataBean.DynamictListBean circleDatas = GsonUtils.fromJson(dy, CircleData.DataBean.DynamictListBean.class);
                            CircleItem item = DatasUtil.getCircleItem(circleDatas);
                            // Wrapping the single post in a list lets the view reuse
                            // update2loadData; logo and balance are empty because the detail
                            // response does not supply them.
                            List<CircleItem> lists = new ArrayList<CircleItem>();
                            lists.add(item);

                            if (view != null) {
                                view.update2loadData(indexPage, lists, "", "");
                            }
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // Same failure signal as the parse-failure branch above.
                        if (view != null) {
                            view.update2loadData(indexPage, null, "", "");
                        }
                    }
                });
    }
}
