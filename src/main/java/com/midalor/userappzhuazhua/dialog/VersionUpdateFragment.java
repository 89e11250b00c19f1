/*
 * Shows a full-width dialog, inflated from the version-update layout, with an image carousel built
 * from the "banner_data" argument, a JSON array string of activity entries. onCreate sets the
 * untitled style, onCreateView inflates the layout and calls initView to parse and bind the
 * entries, and onStart stretches the window to the screen width. Tapping a slide opens
 * AnnounceDetailActivity for that entry, and the back view dismisses the dialog.
 */
package com.midalor.userappzhuazhua.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.midalor.userappzhuazhua.R;
import com.midalor.userappzhuazhua.activity.AnnounceDetailActivity;
import com.midalor.userappzhuazhua.bean.GetCarouselBean;
import com.midalor.userappzhuazhua.util.GsonUtils;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;
import com.youth.banner.indicator.CircleIndicator;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 版本更新提示
 */
public class VersionUpdateFragment extends DialogFragment implements View.OnClickListener {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.dialog_version_update, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before the dialog is created for the style to apply, hence onCreate.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.dialog_default_style);
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        // 获取window的LayoutParams
        WindowManager.LayoutParams attributes = window.getAttributes();
        // Only the width changes; the height and gravity stay as the style gives them.
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        // 一定要重新设置, 才能生效
        window.setAttributes(attributes);
    }

    private void initView(View view) {
        view.findViewById(R.id.dialog_add_money_back).setOnClickListener(this);
        // The caller must attach a Bundle, or getArguments() is null here. Each array element goes
        // back to a JSON string, and GsonUtils parses it into one ActivityBean, keeping array
        // order.
        String banner_data = getArguments().getString("banner_data");
        List<GetCarouselBean.DataBean.ActivityBean> activityBeans = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(banner_data);
            for (int i = 0; i < array.length(); i++) {
                GetCarouselBean.DataBean.ActivityBean activityBean = GsonUtils.fromJson(array.getString(i), GetCarouselBean.DataBean.ActivityBean.class);
                activityBeans.add(activityBean);
            }
        } catch (JSONException e) {
            // If banner_data is not a valid JSON array, the constructor throws before any entry is
            // added, and the carousel opens with no slides.
            e.printStackTrace();
        }

        Banner banner = view.findViewById(R.id.banner);
        banner.setAdapter(new BannerImageAdapter<GetCarouselBean.DataBean.ActivityBean>(activityBeans) {
            @Override
            public void onBindView(BannerImageHolder holder, final GetCarouselBean.DataBean.ActivityBean data, int position, int size) {
                // Glide rounds the logo's corners to a 30-pixel radius, and FIT_XY stretches the
                // image over the whole slide.
                Glide.with(holder.itemView).load(data.getActivity_logo()).apply(RequestOptions.bitmapTransform(new RoundedCorners(30))).into(holder.imageView);
                holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Because data is final, each slide's listener captures its own entry. The
                        // plain Intent just carries the entry's text, time and title, plus a fixed
                        // heading, as extras to AnnounceDetailActivity.start.
                        Intent intent = new Intent();
                        intent.putExtra("content", data.getActivity_text());
                        intent.putExtra("gx_time", data.getGxsj());
                        intent.putExtra("title", data.getActivity_title());
                        intent.putExtra("activity_title", "活动详情");
                        AnnounceDetailActivity.start(getContext(), intent);

                    }
                });

            }
        }).addBannerLifecycleObserver(this)//添加生命周期观察者
                .setIndicator(new CircleIndicator(view.getContext()))
                .setBannerGalleryEffect(18, 10);
    }

    @Override
    public void onClick(View view) {
        // Only the back view is registered with this listener, so no other id reaches here.
        if (view.getId() == R.id.dialog_add_money_back) {
            dismiss();
        }
    }

}
