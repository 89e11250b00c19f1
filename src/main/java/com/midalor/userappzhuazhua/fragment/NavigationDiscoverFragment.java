/*
 * Shows a discover screen with four shortcut entries, a daily sign-in panel and a share action,
 * all filled from a sign-data endpoint. onActivityCreated wires every view, installs the grid
 * adapter, makes the first fetch and then creates the WeChat API handle that the share methods
 * use. postSignDataFromWeb is the one path that fills the panel: it runs on first load, on
 * pull-to-refresh and after a successful sign, and it rebuilds the button state, streak text,
 * reward grid and banner from the response. Both requests are tagged with the fragment so that
 * onDestroyView can cancel them.
 */
package com.midalor.userappzhuazhua.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.midalor.userappzhuazhua.R;
import com.midalor.userappzhuazhua.activity.AnnounceListActivity;
import com.midalor.userappzhuazhua.activity.KeFuWebViewActivity;
import com.midalor.userappzhuazhua.activity.RechargeActivity;
import com.midalor.userappzhuazhua.adapter.BaseRecyclerAdapter;
import com.midalor.userappzhuazhua.bean.BaseBean;
import com.midalor.userappzhuazhua.bean.SignListBean;
import com.midalor.userappzhuazhua.dialog.BottomShareDialogFragment;
import com.midalor.userappzhuazhua.util.CommonUtil;
import com.midalor.userappzhuazhua.util.GsonUtils;
import com.midalor.userappzhuazhua.util.Preferences;
import com.midalor.userappzhuazhua.viewholder.SmartViewHolder;
import com.midalor.util.ToastHelper;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NavigationDiscoverFragment extends Fragment implements View.OnClickListener {

    /**
     * Created and registered at the end of onActivityCreated; share(boolean) sends through it, so
     * sharing depends on that setup having run.
     */
    private IWXAPI mIWXAPI;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView signRv;
    /**
     * Backing list for the reward grid, created on the first successful fetch and then cleared and
     * refilled in place on later fetches.
     */
    private List<SignListBean.SignItemBean> beanList;
    private BaseRecyclerAdapter<SignListBean.SignItemBean> mAdapter;
    private TextView tvSignDay;
    private TextView signBtn;
    private ImageView ivBanner;

    /**
     * Package-private factory; it takes no arguments and sets no argument bundle.
     */
    static NavigationDiscoverFragment newInstance() {
        return new NavigationDiscoverFragment();
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_navigation_discover, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // getView() is already non-null here because onCreateView returned the inflated layout
        // before this callback runs.
        MaterialHeader header = getView().findViewById(R.id.material_header);
        header.setColorSchemeColors(getResources().getColor(R.color.app_color));

        refreshLayout = getView().findViewById(R.id.toDealRefreshLayout);
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {

                // A zero delay puts the reload on the layout's message queue instead of running it
                // inside the refresh callback; finishRefresh is called later from the request
                // callbacks, not here.
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        postSignDataFromWeb();
                    }
                }, 0);
            }
        });

        TextView tvTitle = getView().findViewById(R.id.tv_title);
        tvTitle.setText("发现");

        // The four shortcut entries share one item layout, so each looks up the same child ids
        // inside its own container; only the icon, label and click target differ.
        View btnHeaderKefu = getView().findViewById(R.id.btn_kefu);
        ImageView ivHeaderKefu = btnHeaderKefu.findViewById(R.id.iv_header);
        TextView tvtItemTitle = btnHeaderKefu.findViewById(R.id.tv_item_title);
        ivHeaderKefu.setImageDrawable(getResources().getDrawable(R.drawable.ic_discover_kefu));
        tvtItemTitle.setText("在线客服");
        btnHeaderKefu.setOnClickListener(this);

        View btnOfficialActivity = getView().findViewById(R.id.btn_official_activity);
        ImageView ivOfficialActivity = btnOfficialActivity.findViewById(R.id.iv_header);
        TextView tvOfficialActivity = btnOfficialActivity.findViewById(R.id.tv_item_title);
        ivOfficialActivity.setImageDrawable(getResources().getDrawable(R.drawable.ic_discover_offical_activity));
        tvOfficialActivity.setText("官方活动");
        btnOfficialActivity.setOnClickListener(this);

        View btnShare = getView().findViewById(R.id.btn_share);
        ImageView ivShare = btnShare.findViewById(R.id.iv_header);
        TextView tvShare = btnShare.findViewById(R.id.tv_item_title);
        ivShare.setImageDrawable(getResources().getDrawable(R.drawable.ic_discover_share));
        tvShare.setText("分享邀请");
        btnShare.setOnClickListener(this);

        View btnRecharge = getView().findViewById(R.id.btn_recharge);
        ImageView ivRecharge = btnRecharge.findViewById(R.id.iv_header);
        TextView tvRecharge = btnRecharge.findViewById(R.id.tv_item_title);
        ivRecharge.setImageDrawable(getResources().getDrawable(R.drawable.ic_discover_recharge));
        tvRecharge.setText("金币充值");
        btnRecharge.setOnClickListener(this);


        tvSignDay = getView().findViewById(R.id.tv_sign_day);
        signBtn = getView().findViewById(R.id.sign_btn);
        signBtn.setOnClickListener(this);
        ivBanner = getView().findViewById(R.id.iv_banner);

        signRv = getView().findViewById(R.id.sign_rv);
        // Seven columns, so the reward entries wrap after every seven items.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 7);
        signRv.setLayoutManager(gridLayoutManager);
        // Binds one reward entry: the coin text, the label from sign_num, and a highlighted or
        // grey style chosen by isSign, which postSignDataFromWeb sets to "1" or "0" before handing
        // the list over.
        mAdapter = new BaseRecyclerAdapter<SignListBean.SignItemBean>(R.layout.sign_item) {
            @Override
            protected void onBindViewHolder(SmartViewHolder holder, SignListBean.SignItemBean model, int position) {
                TextView item_coin = holder.itemView.findViewById(R.id.item_coin);
                TextView item_time = holder.itemView.findViewById(R.id.item_time);
                item_coin.setText("+" + model.getReward_num());
                item_time.setText("周" + model.getSign_num());

                if (model.getIsSign().equals("1")) {
                    item_coin.setBackgroundResource(R.drawable.retencle_white_13_radius_bg);
                    holder.itemView.setBackgroundResource(R.drawable.sign_select_bg);
                    item_time.setTextColor(getContext().getResources().getColor(R.color.white));
                } else {
                    item_coin.setBackgroundResource(R.drawable.retencle_grey_13_radius_bg);
                    holder.itemView.setBackgroundResource(R.drawable.sign_unselect_bg);
                    item_time.setTextColor(getContext().getResources().getColor(R.color.color_999999));
                }
            }
        };
        signRv.setAdapter(mAdapter);

        // First load of the panel; later loads come from pull-to-refresh or a successful sign.
        postSignDataFromWeb();


        mIWXAPI = WXAPIFactory.createWXAPI(getContext(), "YOUR_WECHAT_APP_ID", true);
        mIWXAPI.registerApp("YOUR_WECHAT_APP_ID");
    }


    /**
     * Dispatches by view id for the four shortcuts and the sign button; any other id does nothing.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_recharge:
                RechargeActivity.start(getContext(), null);
                break;
            case R.id.btn_kefu:
                KeFuWebViewActivity.start(getContext(), "https://www.support.example/kefu/kefu.html", "客服");
                break;
            case R.id.btn_official_activity:
                AnnounceListActivity.start(getContext(), null);
                break;
            case R.id.btn_share:
                share();
                break;
            case R.id.sign_btn:
                // The sign request sends the user account as a JSON string in the single mapStr
                // form field, the same shape the fetch uses.
                HashMap<String, Object> parMap = new HashMap<>();
                parMap.put("user_id", Preferences.getUserAccount());
                JSONObject object = new JSONObject(parMap);
                PostRequest<String> request = OkGo.<String>post("https://www.server.example/MidaLor_Web/userInfo_add_signData.do")
                        .tag(this)
                        .params("mapStr", object.toString());
                request.execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        BaseBean baseBean = GsonUtils.fromJson(response.body(), BaseBean.class);
                        // On success the panel is fetched again rather than updated locally, so
                        // the button, streak and grid all reflect the server's new state; on
                        // failure the server's info text is shown.
                        if (CommonUtil.isOk(baseBean.getCode())) {
                            postSignDataFromWeb();
                        } else {
                            ToastHelper.showToast(getContext(), baseBean.getInfo());
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // Errors from signing only reach the base callback; no toast is shown
                        // here, unlike the fetch.
                        super.onError(response);
                    }
                });
                break;
        }
    }

    /**
     * Fetches the sign data for the current account and redraws the panel from it. finishRefresh
     * is called in the error callback and at the end of the success callback, including when the
     * code is not OK.
     */
    private void postSignDataFromWeb() {
        HashMap<String, Object> parMap = new HashMap<>();
        parMap.put("user_id", Preferences.getUserAccount());
        JSONObject object = new JSONObject(parMap);
        PostRequest<String> request = OkGo.<String>post("https://www.server.example/MidaLor_Web/userInfo_get_signData.do")
                .tag(this)
                .params("mapStr", object.toString());
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                SignListBean signListBean = GsonUtils.fromJson(response.body(), SignListBean.class);
                if (CommonUtil.isOk(signListBean.getCode())) {

                    // A missing or "0" today flag means the user can still sign today. Any other
                    // value shows the signed label and makes the button unclickable, so it cannot
                    // send a second sign request.
                    if (signListBean.getData().getToday_is_sign() == null || signListBean.getData().getToday_is_sign().equals("0")) {
                        signBtn.setText("签到");
                        signBtn.setBackground(getContext().getResources().getDrawable(R.drawable.sign_dialog_bottom_btn_normal_bg));
                        signBtn.setClickable(true);
                    } else {
                        signBtn.setText("已签到");
                        signBtn.setBackground(getContext().getResources().getDrawable(R.drawable.sign_dialog_bottom_btn_bg));
                        signBtn.setClickable(false);
                    }

                    // The prefix before the number is five characters, so a span from index 5 to
                    // one before the end colours just the streak count. For a progress of "3" the
                    // text has seven characters and the span covers index 5 only.
                    String content = "已连续签到" + signListBean.getData().getSignProgress() + "天";
                    SpannableStringBuilder sb = new SpannableStringBuilder(content);
                    ForegroundColorSpan span = new ForegroundColorSpan(getContext().getResources().getColor(R.color.app_color));
                    sb.setSpan(span, 5, content.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tvSignDay.setText(sb);

                    // The reward list arrives as a JSON array string and is parsed with fastjson;
                    // each element is then read again into a SignItemBean with Gson.
                    JSONArray array = JSON.parseArray(signListBean.getData().getRewardList());
                    // A reward list that does not parse to an array ends the callback here,
                    // leaving the grid and banner as they were.
                    if (null == array) {
                        return;
                    }
                    if (beanList != null) {
                        beanList.clear();
                    } else {
                        beanList = new ArrayList<>();
                    }
                    // Converts the streak into the last index to mark as signed. A progress of "3"
                    // gives 2, so entries 0, 1 and 2 get isSign "1" and the rest get "0"; a
                    // progress of "0" gives -1 and marks none. A non-numeric progress throws
                    // NumberFormatException here.
                    int signCount = Integer.parseInt(signListBean.getData().getSignProgress()) - 1;
                    for (int i = 0; i < array.size(); i++) {
                        SignListBean.SignItemBean item = GsonUtils.fromJson(array.getString(i), SignListBean.SignItemBean.class);
                        if (i <= signCount) {
                            item.setIsSign("1");
                        } else {
                            item.setIsSign("0");
                        }
                        beanList.add(item);
                    }
                    // The adapter receives the same list object that later fetches clear and
                    // refill.
                    mAdapter.refresh(beanList);

                    // The banner is loaded only when an image URL is present; otherwise it keeps
                    // whatever it showed before.
                    if (!TextUtils.isEmpty(signListBean.getData().getSignInImg())) {
                        Glide.with(getContext()).load(signListBean.getData().getSignInImg()).apply(RequestOptions.bitmapTransform(new RoundedCorners(15))).into(ivBanner);
                        ivBanner.setScaleType(ImageView.ScaleType.FIT_XY);
                    }
                }
                refreshLayout.finishRefresh();
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                refreshLayout.finishRefresh();
                ToastHelper.showToast(getContext(), R.string.net_broken);
            }
        });
    }

    /**
     * Cancels the OkGo requests tagged with this fragment, which covers both the fetch and the
     * sign request, so they stop once the views are gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        OkGo.getInstance().cancelTag(this);
    }


    /**
     * Opens the bottom share dialog. The user's choice picks the target scene, and the dialog is
     * then dismissed.
     */
    private void share() {
        BottomShareDialogFragment dialogFragment = new BottomShareDialogFragment();
        dialogFragment.setOnOkclickListener(new BottomShareDialogFragment.onOkclickListener() {
            @Override
            public void onClick(boolean isFriend) {
                // isFriend true maps to share(false), which sends to a chat session; false maps to
                // share(true), the timeline.
                if (isFriend) {
                    share(false);
                } else {
                    share(true);
                }

                if (null != dialogFragment) {
                    dialogFragment.dismiss();
                }
            }
        });
        dialogFragment.show(getChildFragmentManager(), dialogFragment.toString());
    }

    /**
     * Builds a web-page message with the app name as both title and description and the logo as
     * thumbnail, then sends it through mIWXAPI to the timeline when isCircle is true or to a chat
     * session otherwise.
     */
    public void share(boolean isCircle) {
        String url = "https://www.server.example/MidaLor_Web/d.jsp";
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = getString(R.string.app_name);
        msg.description = getString(R.string.app_name);
        // The decoded logo is needed only for its bytes, so it is passed with needRecycle true.
        Bitmap thumb = BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_logo);
        msg.thumbData = bmpToByteArray(thumb, true);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds serves as the transaction id for the request.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = isCircle ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        mIWXAPI.sendReq(req);
    }

    /**
     * Encodes the bitmap as PNG into a byte array and recycles it after encoding when needRecycle
     * is true, so callers passing true must not use the bitmap afterwards.
     */
    public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }

        // The bytes are copied out before the stream is closed; a failure on close is only logged.
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

}
