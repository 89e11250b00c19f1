/*
 * Builds the user's "mine" screen: once the host activity exists it binds the views, labels the
 * shared row layouts, routes every click through one handler, and loads the profile from the
 * server. onClick starts other activities, or first fetches content and opens it in a web view
 * when the answer arrives. The isUpdate flag links a click to a later onResume, so the profile is
 * reloaded only after the user comes back from the profile screen. Every OkGo request is tagged
 * with this fragment and cancelled together in onDestroyView. Pull-to-refresh and the first load
 * share postDataFromWeb, and both of its outcomes end the refresh spinner.
 */
package com.midalor.userappzhuazhua.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.midalor.userappzhuazhua.R;
import com.midalor.userappzhuazhua.activity.AddressListActivity;
import com.midalor.userappzhuazhua.activity.BillListActivity;
import com.midalor.userappzhuazhua.activity.CallUsActivity;
import com.midalor.userappzhuazhua.activity.FeedbackActivity;
import com.midalor.userappzhuazhua.activity.FriendListActivity;
import com.midalor.userappzhuazhua.activity.MainActivity;
import com.midalor.userappzhuazhua.activity.MineWebViewActivity;
import com.midalor.userappzhuazhua.activity.MyNewsListActivity;
import com.midalor.userappzhuazhua.activity.MyPacketActivity;
import com.midalor.userappzhuazhua.activity.MySettingActivity;
import com.midalor.userappzhuazhua.activity.PersonProfileActivity;
import com.midalor.userappzhuazhua.activity.PickUpOrderActivity;
import com.midalor.userappzhuazhua.activity.RechargeActivity;
import com.midalor.userappzhuazhua.activity.RoomRecodeListActivity;
import com.midalor.userappzhuazhua.bean.MineFragmentBean;
import com.midalor.userappzhuazhua.bean.UserProtocolBean;
import com.midalor.userappzhuazhua.util.CommonUtil;
import com.midalor.userappzhuazhua.util.GsonUtils;
import com.midalor.userappzhuazhua.util.Preferences;
import com.midalor.util.ToastHelper;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class NavigationMineFragment extends Fragment implements View.OnClickListener {

    private View btnPersonInfo;
    private View myAddresstLayout;
    private SmartRefreshLayout refreshLayout;
    /**
     * Captured in onActivityCreated and used for toasts, Glide and navigation; two click branches
     * cast it to MainActivity, so the host must be that activity.
     */
    private Context context;
    private ImageView mRvHeadImageMine;
    private TextView mTvUserNameMine;
    private TextView mTvUserId;
    private TextView mTvMoneyHave;
    private ImageView ivGrade;
    private View myFriendLayout;
    private View aboutUsLayout;
    private View callUsLayout;
    private View versionCodeLayout;
    private View feedBackLayout;
    private View usePrivacyLayout;
    private View userProtocolLayout;
    private View cancellationLayout;
    private View ivSetting;
    private View myNewsLayout;
    private View rechargeLayout;
    private View packetLayout;
    private View myBillLayout;
    private View pickUpOrderLayout;
    private View roomRecodeLayout;
    private TextView myNewsTitle;
    /**
     * Set only when the profile screen is opened, and cleared in onResume before reloading, so
     * each visit to that screen triggers one reload.
     */
    private boolean isUpdate = false;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_navigation_mine, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters: context must be set before initView, whose first load uses it in its
        // callbacks, and setListener must run after initView, because btnPersonInfo is null until
        // initView assigns it.
        context = getContext();
        initView();
        setListener();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts false, so the first resume does not load again; the first load comes from
        // initView.
        if (isUpdate) {
            isUpdate = false;
            postDataFromWeb();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels every request tagged with this fragment, so no callback writes to views that no
        // longer exist.
        OkGo.getInstance().cancelTag(this);
    }

    private void setListener() {
        // Only the header gets its listener here; every other clickable row gets it in initView as
        // it is looked up.
        btnPersonInfo.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Views are matched by reference, and a view only reaches this method if initView or
        // setListener gave it this listener.
        if (view == btnPersonInfo) {
            // Set before the profile screen starts, so the onResume that follows the user's return
            // reloads the name, avatar and balance.
            isUpdate = true;
            PersonProfileActivity.start((MainActivity)context,null);
        } else if (view == myAddresstLayout) {
            // The address list is opened with is_click set to false; AddressListActivity reads
            // that extra.
            Intent intent = new Intent();
            intent.putExtra("is_click", false);
            AddressListActivity.start(context, intent);
        } else if (view == myFriendLayout) {
            FriendListActivity.start(context, null);
        } else if (view == aboutUsLayout) {
            // Nothing opens yet: the page content is fetched first, and the web view is started
            // from the request's success callback.
            postAboutUsFromWeb();
        } else if (view == callUsLayout) {
            CallUsActivity.start(context, null);
        } else if (view == feedBackLayout) {
            FeedbackActivity.start(context, null);
        } else if (view == rechargeLayout) {
            RechargeActivity.start(context, null);
        } else if (view == packetLayout) {
            MyPacketActivity.start(context, null);
        } else if (view == myBillLayout) {
            BillListActivity.start(context, null);
        } else if (view == myNewsLayout) {
            Intent intent = new Intent();
            intent.putExtra("is_click", false);
            MyNewsListActivity.start(context, intent);
        } else if (view == roomRecodeLayout) {
            RoomRecodeListActivity.start(context, null);
        } else if (view == ivSetting) {
            MySettingActivity.start((MainActivity)context,null);
        } else if (view == versionCodeLayout) {
            // version row is display-only
        } else if (view == pickUpOrderLayout) {
            PickUpOrderActivity.start(context, null);
        } else if (view == userProtocolLayout) {
            // "100" also picks the page title inside getUserProtocol; any other id would open
            // under the privacy title.
            getUserProtocol("100");
        } else if (view == usePrivacyLayout) {
            MineWebViewActivity.start(context,"https://www.app-service.example/MidaLor_Web/yinsi.html" , "隐私协议");
        } else if (view == cancellationLayout) {
            // The toast is shown first; logout then runs only while the host is still a
            // MainActivity that is not finishing.
            ToastHelper.showToast(context,"注销成功！");
            if(getActivity()!=null&&getActivity() instanceof  MainActivity && !getActivity().isFinishing()){
                ((MainActivity)getActivity()).loginOut();
            }
        }
    }

    private void initView() {
        // getView() is non-null here because onActivityCreated runs after onCreateView has
        // returned the inflated layout.
        btnPersonInfo = getView().findViewById(R.id.fl_title);
        mRvHeadImageMine = (ImageView) getView().findViewById(R.id.rv_headImage_mine);
        mTvUserNameMine = (TextView) getView().findViewById(R.id.tv_userName_mine);
        ivGrade = (ImageView) getView().findViewById(R.id.iv_grade);
        mTvUserId = (TextView) getView().findViewById(R.id.tv_user_id);
        mTvMoneyHave = (TextView) getView().findViewById(R.id.tv_coin);
        MaterialHeader header_toDeal = (MaterialHeader) getView().findViewById(R.id.material_header);
        header_toDeal.setColorSchemeColors(getResources().getColor(R.color.app_color));
        refreshLayout = (SmartRefreshLayout) getView().findViewById(R.id.toDealRefreshLayout);
        // Only pull-to-refresh is used on this screen; automatic load-more stays off.
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                // A delay of 0 still posts the reload to the message queue, so it runs after the
                // refresh callback has returned rather than inside it.
                refreshlayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        postDataFromWeb();
                    }
                }, 0);
            }
        });
        myAddresstLayout = getView().findViewById(R.id.my_address_layout);
        myAddresstLayout.setOnClickListener(this);
        // Each row is an included layout that reuses the ids tv_item_title and iv_header, so the
        // lookup is scoped to the row; a lookup on the whole view would find the first row's title
        // every time.
        TextView myAddressTitle = (TextView) myAddresstLayout.findViewById(R.id.tv_item_title);
        ImageView myAddressHeader = (ImageView) myAddresstLayout.findViewById(R.id.iv_header);
        myAddressTitle.setText("我的地址");
        myAddressHeader.setImageResource(R.drawable.ic_mine_address);


        myFriendLayout = getView().findViewById(R.id.my_friend_layout);
        myFriendLayout.setOnClickListener(this);
        TextView myFriendTitle = (TextView) myFriendLayout.findViewById(R.id.tv_item_title);
        ImageView myFriendHeader = (ImageView) myFriendLayout.findViewById(R.id.iv_header);
        myFriendTitle.setText("我的好友");
        myFriendHeader.setImageResource(R.drawable.ic_mine_friend);

        aboutUsLayout = getView().findViewById(R.id.about_us_layout);
        aboutUsLayout.setOnClickListener(this);
        TextView aboutUsTitle = (TextView) aboutUsLayout.findViewById(R.id.tv_item_title);
        ImageView aboutUsHeader = (ImageView) aboutUsLayout.findViewById(R.id.iv_header);
        aboutUsTitle.setText("关于我们");
        aboutUsHeader.setImageResource(R.drawable.ic_mine_about_us);

        callUsLayout = getView().findViewById(R.id.call_us_layout);
        callUsLayout.setOnClickListener(this);
        TextView callUsTitle = (TextView) callUsLayout.findViewById(R.id.tv_item_title);
        ImageView callUsHeader = (ImageView) callUsLayout.findViewById(R.id.iv_header);
        callUsTitle.setText("联系我们");
        callUsHeader.setImageResource(R.drawable.ic_mine_call_we);


        // This row gets no click listener, so its clicks never reach onClick; its label is the
        // fixed text "1.0.0" appended to the title.
        versionCodeLayout = getView().findViewById(R.id.version_code_layout);
        TextView versionCodeTitle = (TextView) versionCodeLayout.findViewById(R.id.tv_item_title);
        ImageView versionCodeHeader = (ImageView) versionCodeLayout.findViewById(R.id.iv_header);
        versionCodeTitle.setText("版本号" + "1.0.0");
        versionCodeHeader.setImageResource(R.drawable.ic_mine_version);

        feedBackLayout = getView().findViewById(R.id.feedback_layout);
        feedBackLayout.setOnClickListener(this);
        TextView feedBackTitle = (TextView) feedBackLayout.findViewById(R.id.tv_item_title);
        ImageView feedBackHeader = (ImageView) feedBackLayout.findViewById(R.id.iv_header);
        feedBackTitle.setText("意见反馈");
        feedBackHeader.setImageResource(R.drawable.ic_mine_feedback);

        userProtocolLayout = getView().findViewById(R.id.user_protocol_layout);
        userProtocolLayout.setOnClickListener(this);
        TextView userProtocolTitle = (TextView) userProtocolLayout.findViewById(R.id.tv_item_title);
        ImageView userProtocolHeader = (ImageView) userProtocolLayout.findViewById(R.id.iv_header);
        userProtocolTitle.setText("用户协议");
        userProtocolHeader.setImageResource(R.drawable.ic_mine_user_protocol);

        usePrivacyLayout = getView().findViewById(R.id.user_privacy_layout);
        usePrivacyLayout.setOnClickListener(this);
        TextView usePrivacyTitle = (TextView) usePrivacyLayout.findViewById(R.id.tv_item_title);
        ImageView usePrivacyHeader = (ImageView) usePrivacyLayout.findViewById(R.id.iv_header);
        usePrivacyTitle.setText("隐私协议");
        usePrivacyHeader.setImageResource(R.drawable.ic_mine_user_protocol);

        cancellationLayout = getView().findViewById(R.id.cancellation_layout);
        cancellationLayout.setOnClickListener(this);
        TextView cancellationTitle = (TextView) cancellationLayout.findViewById(R.id.tv_item_title);
        ImageView cancellationHeader = (ImageView) cancellationLayout.findViewById(R.id.iv_header);
        cancellationTitle.setText("注销");
        cancellationHeader.setImageResource(R.drawable.ic_mine_cancelation);

        // The remaining rows only need listeners; their text and icons come from the layout
        // itself.
        ivSetting = getView().findViewById(R.id.iv_setting);
        ivSetting.setOnClickListener(this);

        myNewsLayout = getView().findViewById(R.id.my_news_layout);
        myNewsLayout.setOnClickListener(this);

        rechargeLayout = getView().findViewById(R.id.recharge_layout);
        rechargeLayout.setOnClickListener(this);

        packetLayout = getView().findViewById(R.id.packet_layout);
        packetLayout.setOnClickListener(this);

        myBillLayout = getView().findViewById(R.id.my_bill_layout);
        myBillLayout.setOnClickListener(this);

        pickUpOrderLayout = getView().findViewById(R.id.pick_up_order_layout);
        pickUpOrderLayout.setOnClickListener(this);

        roomRecodeLayout = getView().findViewById(R.id.room_recode_layout);
        roomRecodeLayout.setOnClickListener(this);

        // Must stay last, because the success callback writes to the header views assigned above.
        postDataFromWeb();
    }

    /**
     * Sends the stored user account as a JSON string in the mapStr query parameter and fills the
     * header from the answer.
     */
    private void postDataFromWeb() {
        JSONObject map = new JSONObject();
        map.put("user_id", Preferences.getUserAccount());
        OkGo.<String>get("https://www.app-service.example/MidaLor_Web/myIndex_getMyIndexData.do").tag(this)
                .params("mapStr", map.toString())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        Log.e("NavigationMineFragment", response.body());
                        // The answer is parsed twice: the outer bean carries a code and info
                        // message, and its userInfo is itself a JSON string that is parsed again
                        // into UserInfo.
                        MineFragmentBean mineFragmentBean = GsonUtils.fromJson(response.body(), MineFragmentBean.class);
                        if (CommonUtil.isOk(mineFragmentBean.getCode())) {
                            MineFragmentBean.DataBean.UserInfo userInfo = GsonUtils.fromJson(mineFragmentBean.getData().getUserInfo(), MineFragmentBean.DataBean.UserInfo.class);
                            Glide.with(context)
                                    .load(userInfo.getUser_img())
                                    .placeholder(R.drawable.head)
                                    .error(R.drawable.head)
                                    .into(mRvHeadImageMine);
                            // The grade badge depends only on the expiration date: null or ""
                            // hides it, and any non-empty text shows it.
                            if (userInfo.getExpiration_date() != null && !userInfo.getExpiration_date().isEmpty()) {
                                ivGrade.setVisibility(View.VISIBLE);
                            } else {
                                ivGrade.setVisibility(View.GONE);
                            }

                            mTvUserNameMine.setText(userInfo.getUser_nickname());
                            mTvUserId.setText("ID：" + userInfo.getUser_code());
                            mTvMoneyHave.setText("余额：" + userInfo.getMoneyHave());

                        } else {
                            ToastHelper.showToast(context, mineFragmentBean.getInfo());
                        }
                        // Called even when the load came from initView rather than a pull, so both
                        // the first load and a refresh end the same way.
                        refreshLayout.finishRefresh();
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // Any failed request shows the net_broken string, and the spinner is
                        // stopped just as on success.
                        ToastHelper.showToast(context, context.getResources().getString(R.string.net_broken));
                        refreshLayout.finishRefresh();
                    }
                });
    }

    private void postAboutUsFromWeb() {
        // The URL is built from two string resources plus a fixed init_id, and the empty mapStr
        // parameter is still sent.
        OkGo.<String>get(getString(R.string.base_url) + getString(R.string.about_us_url) + "?init_id=103").tag(this)
                .params("mapStr", "")
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        Log.e("NavigationMineFragment", response.body());
                        // The raw response body, unparsed, is handed to the web view as its
                        // content argument.
                        MineWebViewActivity.start(getContext(), response.body(), "关于我们");
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        ToastHelper.showToast(context, context.getResources().getString(R.string.net_broken));
                    }
                });
    }

    /**
     * 获取用户协议内容
     */
    private void getUserProtocol(String init_id) {
        JSONObject map = new JSONObject();
        map.put("init_id", init_id);
        // The init_id is wrapped in a JSON object in mapStr; the reply's data.init_key is what the
        // web view gets.
        OkGo.<String>get("https://www.app-service.example/MidaLor_Web/util_getUtilInitData.do").tag(this)
                .params("mapStr", map.toString())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        UserProtocolBean userProtocolBean = GsonUtils.fromJson(response.body(), UserProtocolBean.class);
                        // The title follows the requested id: "100" gives the user agreement
                        // title, and any other id gives the privacy title.
                        if (init_id.equals("100")) {
                            MineWebViewActivity.start(context, userProtocolBean.getData().getInit_key(), "用户协议");
                        } else {
                            MineWebViewActivity.start(context, userProtocolBean.getData().getInit_key(), "隐私协议");
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        ToastHelper.showToast(context, context.getResources().getString(R.string.net_broken));
                    }
                });
    }
}
