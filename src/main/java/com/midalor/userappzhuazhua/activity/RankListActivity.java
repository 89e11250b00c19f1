/*
 * Shows a three-tab leaderboard screen: a ViewPager holds the tab fragments, and a RadioGroup
 * mirrors the selected page. A header area above the pager (avatar, rank line, second stat line,
 * privilege button) is refilled for whichever tab is visible. Each tab's user summary bean is kept
 * once it has been passed to setItemTitleData, so switching pages can redraw the header without a
 * new request. The pager and the radio group drive each other through TabFragment, whose
 * declaration order is the page order and whose constants cache one fragment each.
 */
package com.midalor.userappzhuazhua.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.midalor.userappzhuazhua.R;
import com.midalor.userappzhuazhua.bean.RankListBean;
import com.midalor.userappzhuazhua.fragment.LevelListFragment;
import com.midalor.userappzhuazhua.fragment.RankListFragment;
import com.midalor.userappzhuazhua.fragment.WorshipListBean;
import com.midalor.userappzhuazhua.fragment.WorshipListFragment;
import com.midalor.userappzhuazhua.util.MainActivityStatusBarUtil;
import com.midalor.view.CircleImageView;

public class RankListActivity extends BaseActivity {
    private TextView mTvMyRank,mTvAwardNum,mBtnMemberPrivilege;
    private RadioGroup mRadioGroup;
    private CircleImageView mIvHeader;
    private ViewPager viewPager;
    /**
     * Per-tab user summaries last passed to setItemTitleData; each stays null until its tab
     * reports one, and a null bean leaves the header text as it was.
     */
    private RankListBean.DataBean.RankUserMapBean rankUserMapBean;
    private WorshipListBean.DataBean.WorshipUserMapBean worshipUserMapBean;
    private RankListBean.DataBean.RankUserMapBean levelUserMapBean;
    /**
     * Index of the page now shown; setItemTitleData compares against it so that only the visible
     * tab's bean changes the header.
     */
    int mPosition=0;
    /**
     * Copies every extra from the given intent into a fresh explicit intent; a null intent starts
     * the screen with no extras.
     */
    public static void start(Context context, Intent extras) {
        Intent intent = new Intent();
        intent.setClass(context, RankListActivity.class);
        if (extras != null) {
            intent.putExtras(extras);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TabFragment.onDestroy(); // the tabs of an earlier, closed screen are not reused
        setContentView(R.layout.activity_rank_category);
        MainActivityStatusBarUtil.setDarkMode(this);

        initView();
        initListener();
    }

    @Override
    public void initView() {
        setTitle("排行榜");
        mIvHeader = findViewById(R.id.iv_header);
        mTvMyRank = findViewById(R.id.tv_my_rank);
        mTvAwardNum = findViewById(R.id.tv_award_num);
        mBtnMemberPrivilege = findViewById(R.id.btn_member_privilege);
        viewPager = findViewById(R.id.content);
        mRadioGroup = findViewById(R.id.radio_group);

        mBtnMemberPrivilege.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // Page count is the number of TabFragment constants (three), and getItem hands back the
        // fragment cached in the enum, so a page rebuilt by the pager gets the same instance as
        // long as the cache holds it.
        FragmentStatePagerAdapter adapter = new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return TabFragment.values().length;
            }

            @Override
            public Fragment getItem(int position) {
                return TabFragment.values()[position].fragment();
            }
        };


        viewPager.setAdapter(adapter);
        // Keeps the radio buttons in step with swipes, then redraws the header from the bean
        // cached for the new page, e.g. swiping to page 2 shows levelUserMapBean's image, rank and
        // level name.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mPosition = position;
                // Checking the button fires the radio listener below, which asks the pager for the
                // page it is already on.
                mRadioGroup.check(TabFragment.values()[position].menuId);
                switch (mPosition) {
                    case 0:
                        setItemTitleData(mPosition,rankUserMapBean);
                        break;
                    case 1:
                        setItemTitleData(mPosition,worshipUserMapBean);
                        break;
                    case 2:
                        setItemTitleData(mPosition,levelUserMapBean);
                        break;
                    default:
                        break;
                }
            }
        });
        // Maps the checked button's id back to its enum constant and uses the ordinal as the page
        // index; an id that no tab owns falls back to tab 0.
        mRadioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            viewPager.setCurrentItem(TabFragment.from(checkedId).ordinal());
        });
    }

    /**
     * Stores the bean for the given tab whatever tab is visible, and touches the header only when
     * that tab is the current page. The bean must be of the type its tab expects (RankUserMapBean
     * for 0 and 2, WorshipUserMapBean for 1), or the cast throws.
     */
    public void setItemTitleData(int position,Object bean){
        switch (position) {
            case 0:
                rankUserMapBean = (RankListBean.DataBean.RankUserMapBean) bean;
                if (mPosition == 0) {
                    mBtnMemberPrivilege.setVisibility(View.GONE);
                    if (rankUserMapBean != null) {
                        Glide.with(context).load(rankUserMapBean.getUser_img()).into(mIvHeader);
                        mTvMyRank.setText("我的排名："+rankUserMapBean.getUser_ranking());
                        mTvAwardNum.setText("我的金币数："+rankUserMapBean.getUser_money());
                    }
                }
                break;
            case 1:
                worshipUserMapBean = (WorshipListBean.DataBean.WorshipUserMapBean) bean;
                // The worship tab shows the privilege button, and its rank line comes from the
                // tab-0 bean stored earlier, so that line is set only once tab 0 has reported.
                if (mPosition == 1) {
                    mBtnMemberPrivilege.setVisibility(View.VISIBLE);
                    if (rankUserMapBean != null) {
                        // A ranking above 50 counts as off the board: "51" shows the not-ranked
                        // text, while "50" is shown as the number.
                        if (Integer.parseInt(rankUserMapBean.getUser_ranking()) > 50) {
                            mTvMyRank.setText("我的排名："+"未上榜");
                        } else
                            mTvMyRank.setText("我的排名："+rankUserMapBean.getUser_ranking());
                    }
                    if (worshipUserMapBean != null) {
                        mTvAwardNum.setText("我的中奖数："+worshipUserMapBean.getUser_prize_num());
                    }
                }
                break;
            case 2:
                levelUserMapBean = (RankListBean.DataBean.RankUserMapBean) bean;
                if (mPosition == 2) {
                    mBtnMemberPrivilege.setVisibility(View.GONE);
                    if (levelUserMapBean != null) {
                        Glide.with(context).load(levelUserMapBean.getUser_img()).into(mIvHeader);
                        mTvMyRank.setText("我的排名："+levelUserMapBean.getUser_ranking());
                        mTvAwardNum.setText("我的等级："+levelUserMapBean.getLevel_name());
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void initListener() {

    }


    /**
     * Page order is declaration order, so ordinal() is the pager index and menuId is the radio
     * button for that page.
     */
    private enum TabFragment {
        shop(R.id.radio_button1, RankListFragment.class),
        mine(R.id.radio_button2, WorshipListFragment.class),
        grade(R.id.radio_button3, LevelListFragment.class);

        private final int menuId;
        private final Class<? extends Fragment> clazz;
        /**
         * Lives in the enum constant, so it is shared by every instance of the activity until
         * onDestroy clears it.
         */
        private Fragment fragment;

        TabFragment(@IdRes int menuId, Class<? extends Fragment> clazz) {
            this.menuId = menuId;
            this.clazz = clazz;
        }

        /**
         * Created lazily through the class's no-argument constructor; if that throws, a blank
         * Fragment takes the tab's place so the pager still gets a page.
         */
        public Fragment fragment() {
            if (fragment == null) {
                try {
                    fragment = clazz.newInstance();
                } catch (Exception bug) {
                    bug.printStackTrace();
                    fragment = new Fragment();
                }
            }
            return fragment;
        }

        /**
         * Linear search over the three tabs; an unknown id returns shop, the first page.
         */
        public static TabFragment from(@IdRes int id) {
            for (TabFragment tab : values()) {
                if (tab.menuId == id) {
                    return tab;
                }
            }
            return shop;
        }

        /**
         * Drops every cached fragment so the next fragment() call builds new instances instead of
         * handing out ones tied to a finished screen.
         */
        public static void onDestroy() {
            for (TabFragment tab : values()) {
                tab.fragment = null;
            }
        }
    }
}
