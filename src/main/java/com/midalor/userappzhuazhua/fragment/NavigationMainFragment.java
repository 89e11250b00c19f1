/*
 * Builds the home tab screen from one server call. Once the host activity exists, it looks up its
 * views and then fetches a carousel payload keyed by the stored user account. A successful reply
 * is handed to helpers that build the group tabs (one list fragment per group), fill the image
 * banner, show a popup dialog, fill a horizontal ranking strip and put the balance on the recharge
 * button. Tabs and pages share the same index in radioList and fragmentList, so tab i selects page
 * i. A failed request swaps in a status view whose click repeats the fetch.
 */
package com.midalor.userappzhuazhua.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.midalor.userappzhuazhua.R;
import com.midalor.userappzhuazhua.activity.MineWebViewActivity;
import com.midalor.userappzhuazhua.activity.RankListActivity;
import com.midalor.userappzhuazhua.activity.RechargeActivity;
import com.midalor.userappzhuazhua.adapter.BaseRecyclerAdapter;
import com.midalor.userappzhuazhua.bean.GetCarouselBean;
import com.midalor.userappzhuazhua.dialog.BannarDialogFragment;
import com.midalor.userappzhuazhua.util.CommonUtil;
import com.midalor.userappzhuazhua.util.GsonUtils;
import com.midalor.userappzhuazhua.util.Preferences;
import com.midalor.userappzhuazhua.view.MultipleStatusView;
import com.midalor.userappzhuazhua.view.SmartViewPager;
import com.midalor.userappzhuazhua.viewholder.SmartViewHolder;
import com.midalor.util.ToastHelper;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;
import com.youth.banner.indicator.CircleIndicator;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Handles clicks for the ranking and recharge buttons itself; each group tab gets its own
 * anonymous listener instead.
 */
public class NavigationMainFragment extends Fragment implements View.OnClickListener {

    /**
     * Set in onActivityCreated, so it is null before then; the request callbacks and the tab
     * inflation all rely on it.
     */
    private Context context;
    private Banner banner;
    private SmartViewPager viewPager;
    private LinearLayout mRadioGroup;
    //当前选中的分组tab
    private int mCurrent = 0;

    /**
     * Created in initView and filled in the order the server lists the groups.
     */
    private List<GetCarouselBean.DataBean.GroupBean> groupBeanList;
    //各分组对应的列表fragments
    SparseArray<Fragment> fragmentList = new SparseArray<>();
    // 分组tab标签
    SparseArray<View> radioList = new SparseArray<>();

    private RecyclerView rvRank;
    private TextView btnRecharge;

    public NavigationMainFragment() {

    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_navigation_main, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The context and the views from initView must be in place before the fetch starts,
        // because every response helper writes into those fields.
        context = getContext();
        initView(getView());
        postDataFromWeb();
    }

    private void postDataFromWeb() {
        JSONObject paramsData = new JSONObject();
        // The user account is wrapped in a JSON object and sent as one string in the mapStr query
        // parameter.
        paramsData.put("user_id", Preferences.getUserAccount());
        GetRequest getRequest = OkGo.get("https://www.api-host.example/MidaLor_Web/index_getUtilCarousel.do");
        // The tag lets onDestroy cancel this request by passing the fragment to cancelTag.
        getRequest.tag(this);
        getRequest.params("mapStr", paramsData.toString());
        getRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                Log.e("NavigationHallFragment", response.body());
                // If the parsed code is not accepted by CommonUtil.isOk, the server's info text is
                // shown as a toast and nothing on screen is filled.
                GetCarouselBean bean = GsonUtils.fromJson(response.body(), GetCarouselBean.class);
                if (!CommonUtil.isOk(bean.getCode())) {
                    ToastHelper.showToast(context, bean.getInfo());
                    return;
                }
                // Each helper reads a different field of data; the list fields arrive as JSON
                // array strings and are parsed again inside the helpers.
                setAnnouncement(bean);
                setRadioGroupData(bean);
                setBannar(bean);
                setBannarDialog(bean);
                setRvRank(bean);
                // Appending "" turns the balance into a String, so the text overload of setText is
                // used whatever type the balance has.
                btnRecharge.setText(bean.getData().getBalance() + "");
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                // Covers transport and HTTP failures; the error view offers a tap to retry.
                showErrorView();
            }
        });
    }

    private void setRadioGroupData(GetCarouselBean bean) {
        try {
            // Each array element is parsed again into a GroupBean with Gson. If the JSON is
            // malformed, control jumps to the catch block: tabs built before the error stay on
            // screen and no pager adapter is set.
            JSONArray jsonArray = new JSONArray(bean.getData().getGroupList());
            // The weight sum is one more than the group count, so 3 groups give 4.
            mRadioGroup.setWeightSum(jsonArray.length() + 1);
            for (int i = 0; i < jsonArray.length(); i++) {
                GetCarouselBean.DataBean.GroupBean groupBean = GsonUtils.fromJson(jsonArray.getString(i), GetCarouselBean.DataBean.GroupBean.class);
                RadioButton radioButton = (RadioButton) LayoutInflater.from(context).inflate(R.layout.radio_button_live, mRadioGroup, false);
                radioButton.setText(groupBean.getGroup_name());
                //给每个RadioButton设置点击事件，存储相应的fragment
                final int finalI = i;
                radioButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mCurrent = finalI;
                        // The buttons sit in a LinearLayout rather than a RadioGroup, so nothing
                        // unchecks the others automatically. This listener checks its own button
                        // and the loop below unchecks every other one.
                        radioButton.setChecked(true);
                        // The page index matches the tab index because both arrays are keyed by i.
                        viewPager.setCurrentItem(finalI);
                        for (int j = 0; j < radioList.size(); j++) {
                            if (radioList.get(j) != v) {
                                RadioButton radioButton = (RadioButton) radioList.get(j);
                                radioButton.setChecked(false);
                            }
                        }
                    }
                });
                radioList.put(i, radioButton);
                mRadioGroup.addView(radioButton);
                groupBeanList.add(groupBean);
                // The group_id and group_type arguments tell each list fragment which group it
                // belongs to.
                NaviMainListFragment naviMainListFragment = new NaviMainListFragment();
                Bundle bundle = new Bundle();
                bundle.putString("group_id", groupBean.getGroup_id());
                bundle.putString("group_type", groupBean.getGroup_type());
                naviMainListFragment.setArguments(bundle);
                fragmentList.put(i, naviMainListFragment);
            }
            // mCurrent is 0 unless a tab was clicked earlier. With an empty group list, size is 0
            // and no button is checked.
            if (radioList.size() > mCurrent) {
                RadioButton radioButton = (RadioButton) radioList.get(mCurrent);
                radioButton.setChecked(true);
            }
            // The adapter is only attached while a host activity exists, since it uses the child
            // fragment manager.
            if (getActivity() != null) {
                // getItem hands back the fragments built in the loop above. registeredFragments
                // records each instantiated fragment by position and forgets it in destroyItem.
                viewPager.setAdapter(new FragmentStatePagerAdapter(getChildFragmentManager()) {
                    SparseArray<Fragment> registeredFragments = new SparseArray<>();

                    @Override
                    public int getCount() {
                        return fragmentList.size();
                    }

                    @Override
                    public Fragment getItem(int position) {
                        return fragmentList.get(position);
                    }

                    @Override
                    public Object instantiateItem(ViewGroup container, int position) {
                        Fragment fragment = (Fragment) super.instantiateItem(container, position);
                        registeredFragments.put(position, fragment);
                        return fragment;
                    }

                    @Override
                    public void destroyItem(ViewGroup container, int position, Object object) {
                        registeredFragments.remove(position);
                        super.destroyItem(container, position, object);
                    }

                    // Returning null means the adapter saves no fragment state for the pager.
                    @Nullable
                    @Override
                    public Parcelable saveState() {
                        return null;
                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void setBannar(GetCarouselBean bean) {
        List<GetCarouselBean.DataBean.CarouselBean> datas = new ArrayList<>();
        try {
            // Same parsing as the tabs. On malformed JSON, the banner still gets every item parsed
            // before the error, possibly none.
            JSONArray jsonArray = new JSONArray(bean.getData().getCarouselList());
            for (int i = 0; i < jsonArray.length(); i++) {
                GetCarouselBean.DataBean.CarouselBean carouselBean = GsonUtils.fromJson(jsonArray.getString(i), GetCarouselBean.DataBean.CarouselBean.class);
                datas.add(carouselBean);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //轮播图片
        banner.setAdapter(new BannerImageAdapter<GetCarouselBean.DataBean.CarouselBean>(datas) {
            @Override
            public void onBindView(BannerImageHolder holder, GetCarouselBean.DataBean.CarouselBean data, int position, int size) {
                // Each image is loaded with 30-pixel rounded corners and stretched to fill the
                // holder with FIT_XY.
                Glide.with(holder.itemView)
                        .load(data.getCarousel_img())
                        .apply(RequestOptions.bitmapTransform(new RoundedCorners(30)))
                        .into(holder.imageView);
                holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A non-empty carousel_url is opened in the web view. Otherwise
                        // carousel_details is passed to the web view instead, with the same fixed
                        // title.
                        if (!TextUtils.isEmpty(data.getCarousel_url())) {
                            MineWebViewActivity.start(getContext(), data.getCarousel_url(), "通知详情");
                        } else {
                            MineWebViewActivity.start(getContext(), data.getCarousel_details(), "通知详情");
                        }
                    }
                });
            }
        })
                .addBannerLifecycleObserver(this)
                .setIndicator(new CircleIndicator(context))
                .setBannerGalleryEffect(18, 10);
    }

    private void setBannarDialog(GetCarouselBean bean) {
        if (isStateSaved()) return; // an answer that comes while the app is in the background can't show a dialog
        BannarDialogFragment bannarDialogFragment = new BannarDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("banner_data", bean.getData().getActivityList());
        bannarDialogFragment.setArguments(bundle);
        // The instance's toString serves as the tag, so tags never clash and every successful
        // fetch, retries included, shows another dialog.
        bannarDialogFragment.show(getChildFragmentManager(), bannarDialogFragment.toString());
    }

    private void setAnnouncement(GetCarouselBean bean) {
    }


    /**
     * Fills the horizontal ranking strip. Each item only binds the user's avatar image from
     * user_img.
     */
    private void setRvRank(GetCarouselBean bean) {
        List<GetCarouselBean.DataBean.RankListBean> datas = new ArrayList<>();
        try {
            // On malformed JSON the strip shows the entries parsed before the error.
            JSONArray jsonArray = new JSONArray(bean.getData().getRankingList());
            for (int i = 0; i < jsonArray.length(); i++) {
                GetCarouselBean.DataBean.RankListBean rankListBean = GsonUtils.fromJson(jsonArray.getString(i), GetCarouselBean.DataBean.RankListBean.class);
                datas.add(rankListBean);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The layout manager and adapter are replaced on every successful fetch, so a retry
        // rebuilds the strip from scratch.
        rvRank.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        BaseRecyclerAdapter<GetCarouselBean.DataBean.RankListBean> baseRecyclerAdapter = new BaseRecyclerAdapter<GetCarouselBean.DataBean.RankListBean>(R.layout.navi_hall_rank_item) {
            @Override
            protected void onBindViewHolder(SmartViewHolder holder, GetCarouselBean.DataBean.RankListBean model, int position) {
                ImageView iv_header = holder.itemView.findViewById(R.id.iv_header);
                Glide.with(context).load(model.getUser_img()).into(iv_header);
            }
        };
        rvRank.setAdapter(baseRecyclerAdapter);
        // refresh hands the parsed list to the adapter.
        baseRecyclerAdapter.refresh(datas);
    }

    private void initView(View view) {
        // This must run before any response arrives, because setRadioGroupData appends to this
        // list.
        groupBeanList = new ArrayList<>();
        banner = view.findViewById(R.id.banner);
        viewPager = view.findViewById(R.id.content);
        mRadioGroup = view.findViewById(R.id.radio_group);
        //禁止viewPager滑动
        viewPager.setNoScroll(true);

        rvRank = view.findViewById(R.id.rv_rank);
        view.findViewById(R.id.btn_see_rank).setOnClickListener(this);
        btnRecharge = view.findViewById(R.id.btn_recharge);
        btnRecharge.setOnClickListener(this);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the pending request tagged with this fragment in postDataFromWeb.
        OkGo.getInstance().cancelTag(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_see_rank:
                // Both screens are opened with only the context and a null second argument.
                RankListActivity.start(context, null);
                break;
            case R.id.btn_recharge:
                RechargeActivity.start(context, null);
                break;
            default:
                break;
        }
    }

    /**
     * 显示空视图
     */
    public void showEmptyView() {
        // Must be called while the fragment still has its view, since getView() is dereferenced
        // without a check.
        MultipleStatusView multipleStatusView = getView().findViewById(R.id.multipleStatusView);
        if (multipleStatusView != null) {
            multipleStatusView.showEmpty();
            multipleStatusView.setClickable(false);
        }
    }

    /**
     * 显示错误视图
     */
    public void showErrorView() {
        MultipleStatusView multipleStatusView = getView().findViewById(R.id.multipleStatusView);
        if (multipleStatusView != null) {
            multipleStatusView.showNoNetwork();
            // The view is made clickable so that a tap can trigger a retry.
            multipleStatusView.setClickable(true);
            multipleStatusView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The retry fetches again and shows the content view at once, without waiting
                    // for the reply; if the retry fails, onError brings the error view back.
                    postDataFromWeb();
                    multipleStatusView.showContent();
                }
            });
        }
    }
}
