/*
 * Hosts the four main tabs in a SmartViewPager kept in step with a RadioGroup: checking a button
 * moves the pager to the matching TabFragment ordinal, and a page change checks the matching
 * button. The private TabFragment enum maps each menu id to a fragment class and caches one
 * instance per tab. Because that cache lives in the enum, it outlives any single activity, so it
 * is cleared on both create and destroy. onCreate also requests storage and camera permissions
 * through MPermission, and onResume checks for a newer app version. A successful result from
 * adding a post broadcasts a refresh, and a settings result logs out to LoginActivity.
 */
package com.midalor.userappzhuazhua.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.midalor.userappzhuazhua.R;
import com.midalor.userappzhuazhua.dialog.UpdateToastWithTitleDialog;
import com.midalor.userappzhuazhua.fragment.NavigationCommentFragment;
import com.midalor.userappzhuazhua.fragment.NavigationDiscoverFragment;
import com.midalor.userappzhuazhua.fragment.NavigationMainFragment;
import com.midalor.userappzhuazhua.fragment.NavigationMineFragment;
import com.midalor.userappzhuazhua.permission.MPermission;
import com.midalor.userappzhuazhua.permission.annotation.OnMPermissionDenied;
import com.midalor.userappzhuazhua.permission.annotation.OnMPermissionNeverAskAgain;
import com.midalor.userappzhuazhua.util.CommonUtil;
import com.midalor.userappzhuazhua.util.MainActivityStatusBarUtil;
import com.midalor.userappzhuazhua.util.Preferences;
import com.midalor.userappzhuazhua.view.SmartViewPager;
import com.midalor.util.ToastHelper;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

public class MainActivity extends BaseActivity {
    /**
     * The annotated onBasicPermissionFailed is bound to this same value, so the two must stay
     * equal.
     */
    private static final int BASIC_PERMISSION_REQUEST_CODE = 100;
    private static final String[] BASIC_PERMISSIONS = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
    };
    private UpdateToastWithTitleDialog updateDialog;

    /**
     * NEW_TASK with CLEAR_TASK finishes every activity in the task and makes this the root, so
     * Back does not return to login. The extras are copied only when non-null.
     */
    public static void start(Context context, Intent extras) {
        Intent intent = new Intent();
        intent.setClass(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (extras != null) {
            intent.putExtras(extras);
        }
        context.startActivity(intent);
    }

    @Override
    public void initView() {

    }

    private void requestBasicPermission() {
        MPermission.printMPermissionResult(true, this, BASIC_PERMISSIONS);
        // The result arrives through onRequestPermissionsResult, which passes it on to MPermission
        // under BASIC_PERMISSION_REQUEST_CODE.
        MPermission.with(this)
                .setRequestCode(BASIC_PERMISSION_REQUEST_CODE)
                .permissions(BASIC_PERMISSIONS)
                .request();
    }

    @Override
    public void initListener() {

    }

    @OnMPermissionNeverAskAgain(BASIC_PERMISSION_REQUEST_CODE)
    @OnMPermissionDenied(BASIC_PERMISSION_REQUEST_CODE)
    public void onBasicPermissionFailed() {
        // The toast is wrapped so that a failure to show it does not stop the result printing that
        // follows.
        try {
            ToastHelper.showToast(this, "未全部授权，部分功能可能无法正常运行！");
        } catch (Exception e) {
            e.printStackTrace();
        }
        MPermission.printMPermissionResult(false, this, BASIC_PERMISSIONS);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        MPermission.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        requestBasicPermission();
        MainActivityStatusBarUtil.setTranslucentForImageViewInFragment(MainActivity.this, null);
        final SmartViewPager mViewPager = (SmartViewPager) findViewById(R.id.content);
        final RadioGroup mRadioGroup = (RadioGroup) findViewById(R.id.radio_group);
        TabFragment.onDestroy(); // a previous instance may not be destroyed yet: its fragments stay with it
        FragmentStatePagerAdapter viewPagerAdapter = new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // The position equals the enum ordinal (0 hall, 1 onlineStore, 2 navActivity, 3
                // mine), and fragment() returns the cached instance for that tab.
                return TabFragment.values()[position].fragment();
            }

            @Override
            public int getCount() {
                return TabFragment.values().length;
            }

            @Override
            public Parcelable saveState() {
                // Returning null means the adapter hands back no saved fragment state, so on
                // recreation the pages are rebuilt from TabFragment.
                return null;
            }
        };
        mViewPager.setAdapter(viewPagerAdapter);
        mViewPager.setNoScroll(true);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mRadioGroup.check(TabFragment.values()[position].menuId);
            }
        });
        // With four pages and a limit of 4, every other page is at most 3 positions away, so
        // switching tabs never destroys a tab's view.
        mViewPager.setOffscreenPageLimit(4);
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                ViewPager pager = (ViewPager) findViewById(R.id.content);
                // Looks up the tab by button id; for example navigation_mine gives mine, ordinal
                // 3. An unknown id falls back to hall, ordinal 0.
                pager.setCurrentItem(TabFragment.from(checkedId).ordinal());
            }
        });

        findViewById(R.id.btn_add_release).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(context, AddCircleActivity.class);
                // The result comes back to onActivityResult under code 200.
                startActivityForResult(intent, ADD_CIRCLE_REQUEST);

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Skips the server check while the current update prompt is visible.
        if (updateDialog != null && updateDialog.isShowing()) {
            return;
        }
        checkVersionFromWeb();
    }

    /**
     * 检查版本更新
     */
    private void checkVersionFromWeb() {
        OkGo.<String>get("https://www.server.example/MidaLor_Web/login_updateVersion.do?version_num=1.0.0&phoneSys=android")
                .tag(this)
                .params("mapStr", "")
                .execute(new StringCallback() {

                    @Override
                    public void onSuccess(final Response<String> response) {
                        final JSONObject jsBody = JSONObject.parseObject(response.body());
                        //判断返回码
                        if (CommonUtil.isOk(jsBody.getString("code")) && response.body().contains("version_url")) {
                            // Every qualifying response builds a new dialog into this field, so
                            // onResume's isShowing check always looks at the latest one.
                            updateDialog = new UpdateToastWithTitleDialog(context, jsBody.getString("info"));
                            updateDialog.setCancelable(false);
                            updateDialog.setOnOkclickListener(new UpdateToastWithTitleDialog.onOkclickListener() {
                                @Override
                                public void onClick(boolean isOkClick) {
                                    // The URL is read when the button is clicked; a null URL only
                                    // dismisses the dialog.
                                    String version_url = jsBody.getJSONObject("data").getString("version_url");
                                    //去下载新版本
                                    if (null != version_url) {
                                        Intent intent = new Intent();
                                        intent.setAction("android.intent.action.VIEW");
                                        Uri uri = Uri.parse(version_url);
                                        intent.setData(uri);
                                        startActivity(intent);
                                    }
                                    updateDialog.dismiss();
                                }
                            });
                            updateDialog.show();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                    }
                });
    }

    /**
     * The constant order defines the pager positions, and each menuId must be a button of
     * radio_group.
     */
    private enum TabFragment {
        hall(R.id.navigation_hall, NavigationMainFragment.class),
        onlineStore(R.id.navigation_online_store, NavigationCommentFragment.class),
        navActivity(R.id.navigation_activity, NavigationDiscoverFragment.class),
        mine(R.id.navigation_mine, NavigationMineFragment.class);


        private final int menuId;
        private final Class<? extends Fragment> clazz;
        /**
         * Cached per constant. Enum constants are static, so this instance would survive into the
         * next MainActivity unless onDestroy clears it.
         */
        private Fragment fragment;

        private TabFragment(int menuId, Class<? extends Fragment> clazz) {
            this.menuId = menuId;
            this.clazz = clazz;
        }

        public Fragment fragment() {
            if (fragment == null) {
                try {
                    // Requires a public no-argument constructor; if that fails, a blank Fragment
                    // takes the slot so the pager still gets a page.
                    fragment = clazz.newInstance();
                } catch (Exception e) {
                    e.printStackTrace();
                    fragment = new Fragment();
                }
            }

            return fragment;
        }

        public static TabFragment from(int menuId) {
            for (TabFragment fragment : TabFragment.values()) {
                if (fragment.menuId == menuId) {
                    return fragment;
                }
            }
            return TabFragment.hall;
        }

        /**
         * Nulls every cached fragment, so the next fragment() call creates a new instance.
         */
        public static void onDestroy() {
            for (TabFragment fragment : TabFragment.values()) {
                fragment.fragment = null;
            }
        }
    }

    /**
     * 请求添加动态
     */
    private static final int ADD_CIRCLE_REQUEST = 200;

    /**
     * 退出
     */
    static final int SETTING_REQUEST = 102;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are acted on; a cancelled post or settings screen changes
        // nothing.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case ADD_CIRCLE_REQUEST:
                    //通知刷新
                    LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(context);
                    Intent intent = new Intent();
                    // Sent as a local broadcast; receivers must filter on this exact action string
                    // to refresh.
                    intent.setAction("update_nim_news");
                    broadcastManager.sendBroadcast(intent);
                    break;
                case SETTING_REQUEST:
                    /**
                     * 退出登录
                     */
                    loginOut();
                    break;
                default:
                    break;

            }
        }


    }

    /**
     * 退出
     */
    public void loginOut() {
        // Order matters: stored credentials are cleared before LoginActivity starts, and this
        // activity finishes last.
        clearLoginInfo();
        LoginActivity.start(context);
        MainActivity.this.finish();


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the cached fragments so they are not handed to a later activity's FragmentManager.
        TabFragment.onDestroy();
    }

    /**
     * 清除用户信息
     */
    private void clearLoginInfo() {
        // Writes empty strings rather than removing the keys; the user name saved at login is left
        // in place.
        Preferences.saveUserAccount("");
        Preferences.saveUserCode("");
        Preferences.saveUserToken("");
    }
}
