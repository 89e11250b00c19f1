/*
 * Hosts three PickUpOrderListFragment pages in a ViewPager with matching tabs: all, to be shipped
 * and shipped. Titles and fragments are added in the same order, so the adapter pairs position i
 * of both lists.
 */
package com.midalor.userappzhuazhua.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.midalor.userappzhuazhua.R;
import com.midalor.userappzhuazhua.adapter.BaseFragmentAdapter;
import com.midalor.userappzhuazhua.fragment.PickUpOrderListFragment;
import com.midalor.userappzhuazhua.util.TabLayoutHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 提货订单
 */
public class PickUpOrderActivity extends BaseActivity {
    private List<String> tabList = new ArrayList<>();
    private List<Fragment> fragments = new ArrayList<>();


    public static void start(Context context, Intent intent) {
        Intent intent1 = new Intent();
        intent1.setClass(context, PickUpOrderActivity.class);
        if (intent != null) {
            intent1.putExtras(intent);
        }
        context.startActivity(intent1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_viewpage);
        initView();
        initListener();
    }

    @Override
    public void initView() {
        setTitle("提货订单");
        TabLayout mTabLayout = (TabLayout) findViewById(R.id.mTabLayout);
        ViewPager mViewPager = (ViewPager) findViewById(R.id.mViewPager);

        // The tab titles must stay in the same order as the fragments added below, or the labels
        // will not match the pages.
        tabList.add("全部");
        tabList.add("待发货");
        tabList.add("待收货");

        fragments.add(PickUpOrderListFragment.getInstance(PickUpOrderListFragment.TYPE_ALL));
        fragments.add(PickUpOrderListFragment.getInstance(PickUpOrderListFragment.TYPE_TO_BE_SHIPPED));
        fragments.add(PickUpOrderListFragment.getInstance(PickUpOrderListFragment.TYPE_SHIPPED));

        BaseFragmentAdapter baseFragmentAdapter = new BaseFragmentAdapter(
                getSupportFragmentManager(), fragments, tabList);
        mViewPager.setAdapter(baseFragmentAdapter);
        // An offscreen limit equal to the page count, 3 here, keeps every page alive, so switching
        // tabs does not recreate the fragments.
        mViewPager.setOffscreenPageLimit(fragments.size());

        mTabLayout.setupWithViewPager(mViewPager);
        // This runs after setupWithViewPager so the tabs it adjusts already exist.
        TabLayoutHelper.setUpIndicatorWidth(mTabLayout);
    }

    @Override
    public void initListener() {

    }



}
