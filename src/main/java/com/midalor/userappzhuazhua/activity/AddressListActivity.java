/*
 * Shows the user's saved delivery addresses from the server and lets the user add, edit, delete or
 * pick a default one; when opened for a result, tapping an address returns it to the caller.
 * postDataFromWeb fetches the list, parses it into addressItemBeans and hands that list to
 * mAdapter, so click positions index straight into it. Setting a default or deleting each posts to
 * the server and, on a success code, calls postDataFromWeb again, so the server's state is always
 * what gets redrawn. The list also reloads on every onResume, which is how changes made in
 * AddAddressActivity show up here.
 */
package com.midalor.userappzhuazhua.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.midalor.userappzhuazhua.R;
import com.midalor.userappzhuazhua.adapter.BaseRecyclerAdapter;
import com.midalor.userappzhuazhua.bean.AddressListBean;
import com.midalor.userappzhuazhua.bean.BaseBean;
import com.midalor.userappzhuazhua.dialog.CommonToastWithTitleDialog;
import com.midalor.userappzhuazhua.util.CommonUtil;
import com.midalor.userappzhuazhua.util.GsonUtils;
import com.midalor.userappzhuazhua.util.Logger;
import com.midalor.userappzhuazhua.util.Preferences;
import com.midalor.userappzhuazhua.view.MultipleStatusView;
import com.midalor.userappzhuazhua.viewholder.SmartViewHolder;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收货地址列表
 */
public class AddressListActivity extends BaseActivity {

    /**
     * Starts the screen for a result with request code 108; tapping an address then finishes it
     * with RESULT_OK and the chosen address as JSON under "address_str". Extras from the given
     * intent are copied over when it is non-null.
     */
    public static void start(Activity context, Intent extras) {
        Intent intent = new Intent();
        intent.setClass(context, AddressListActivity.class);
        if (extras != null) {
            intent.putExtras(extras);
        }
        context.startActivityForResult(intent, 108);
    }


    /**
     * Starts the screen without a result. Tapping an address still finishes the screen and the
     * result is dropped, unless the extras set "is_click" to false.
     */
    public static void start(Context context, Intent extras) {
        Intent intent = new Intent();
        intent.setClass(context, AddressListActivity.class);
        if (extras != null) {
            intent.putExtras(extras);
        }
        context.startActivity(intent);
    }

    private SmartRefreshLayout refreshLayout;

    private BaseRecyclerAdapter<AddressListBean.DataBean.AddressItemBean> mAdapter;
    /**
     * The one list the adapter shows and item clicks index into; reloads clear and refill it in
     * place rather than replacing it.
     */
    private List<AddressListBean.DataBean.AddressItemBean> addressItemBeans;
    private int mIndexPage = 0;

    /**
     * No fetch here: onResume runs right after creation and does the first load.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_list);
        initView();
        initListener();
    }

    @Override
    public void initView() {
        setTitle("收货地址");
        addressItemBeans = new ArrayList<>();
        MaterialHeader materialHeader = findViewById(R.id.material_header);
        materialHeader.setColorSchemeColors(getResources().getColor(R.color.app_color));
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.toDealRefreshLayout);
        // Opens the add screen with no extras; the new address appears through the onResume reload
        // on return.
        findViewById(R.id.btn_add_address).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AddAddressActivity.start(context, null);
            }
        });
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.announce_rv);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1));

        mAdapter = new BaseRecyclerAdapter<AddressListBean.DataBean.AddressItemBean>(R.layout.address_item) {
            @Override
            protected void onBindViewHolder(SmartViewHolder holder, final AddressListBean.DataBean.AddressItemBean itemData, int position) {
                holder.text(R.id.tv_name, itemData.getAddress_person());
                holder.text(R.id.tv_phone, itemData.getAddress_phone());
                holder.text(R.id.tv_address, itemData.getAddress_region() + " " + itemData.getAddress_detail());
                // The checkbox shows whether this address is the default.
                CheckBox view = holder.itemView.findViewById(R.id.btn_check);
                view.setOnCheckedChangeListener(null); // the previous bind's listener must not see setChecked
                // Only the value "1" checks the box; any other value leaves it unchecked.
                if (itemData.getAddress_is_default().equals("1")) {
                    view.setChecked(true);
                } else {
                    view.setChecked(false);
                }
                // Deletion goes through a confirmation dialog first.
                holder.itemView.findViewById(R.id.btn_delete).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showComfirmDelete(itemData.getAddress_id());
                    }
                });
                // Passes the current fields to the edit screen, which is started with the same
                // call as the add button but with these extras filled in.
                holder.itemView.findViewById(R.id.btn_edit).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent();
                        intent.putExtra("extra_address_id", itemData.getAddress_id());
                        intent.putExtra("extra_name",itemData.getAddress_person());
                        intent.putExtra("extra_phone",itemData.getAddress_phone());
                        intent.putExtra("extra_address",itemData.getAddress_region());
                        intent.putExtra("extra_address_detail",itemData.getAddress_detail());
                        intent.putExtra("extra_is_defualt",itemData.getAddress_is_default());
                        AddAddressActivity.start(context,intent);
                    }
                });
                // Attached after setChecked, so binding never triggers a request. Only a change to
                // checked sends one; unchecking sends nothing and the box stays unchecked until
                // the next reload.
                view.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                        if (isChecked) updateDefaultFromWeb(itemData.getAddress_id());
                    }
                });
            }
        };

        refreshLayout.setEnableAutoLoadMore(true);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Posting the fetch with no delay runs it after the current refresh callback
                // returns, starting again from page 0.
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mIndexPage = 0;
                        postDataFromWeb();
                    }
                }, 0);

            }
        });


        refreshLayout.finishLoadMore();
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int i, long l) {

                // The extra defaults to true, so picking an address is on unless the caller turns
                // it off.
                if (!(AddressListActivity.this.getIntent().getBooleanExtra("is_click", true))) {
                    return;
                }

                Intent intent = new Intent();
                // Position i is valid in addressItemBeans because the adapter was last refreshed
                // with that same list.
                intent.putExtra("address_str", GsonUtils.toJson(addressItemBeans.get(i)));
                setResult(Activity.RESULT_OK, intent);
                finish();

            }
        });
    }

    /**
     * Reloads on each return to the screen, including the first display and coming back from the
     * add or edit screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        postDataFromWeb();
    }

    @Override
    public void initListener() {

    }

    /**
     * Sends the user account as a JSON string in the "mapStr" form field. The reply is parsed in
     * two stages: Gson reads the outer object, and its inner data field is itself a string holding
     * a JSON array.
     */
    @Override
    public void postDataFromWeb() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", Preferences.getUserAccount());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpUtils.post().url("https://api.shop.example/MidaLor_Web/publicUserAddress_getuser_address.do")
                .addParams("mapStr", jsonObject.toString())
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e, int i) {
                        Logger.d();
                        // The error view replaces the list; a later successful load switches back
                        // to content.
                        showErrorView();
                        refreshLayout.finishRefresh(); // no spinner left turning
                    }

                    @Override
                    public void onResponse(String response, int i) {
                        Logger.d(response);
                        AddressListBean addressListBean = GsonUtils.fromJson(response, AddressListBean.class);
                        if (addressListBean == null || addressListBean.getData() == null) { // a refusal or an unreadable answer has no list
                            onError(null, null, i);
                            return;
                        }
                        // The array arrives as text, so fastjson parses it here; the null check in
                        // the loop below makes a missing array give an empty list.
                        JSONArray jsonArray = JSON.parseArray(addressListBean.getData().getData());
                        if (addressItemBeans != null) {
                            addressItemBeans.clear();
                        } else {
                            addressItemBeans = new ArrayList<>();
                        }
                        for (int j = 0; jsonArray != null && j < jsonArray.size(); j++) {
                            // Each element is turned back into a string and read by Gson into an
                            // item bean.
                            AddressListBean.DataBean.AddressItemBean bean = GsonUtils.fromJson(jsonArray.getString(j), AddressListBean.DataBean.AddressItemBean.class);
                            addressItemBeans.add(bean);
                        }
                        mAdapter.refresh(addressItemBeans);
                        refreshLayout.finishRefresh();
                        // Clears any no-more-data state so the layout starts fresh after a reload.
                        refreshLayout.resetNoMoreData();
                        // An empty result shows the empty view; otherwise content is shown
                        // explicitly so an earlier error or empty view goes away.
                        if (addressItemBeans.size() == 0) {
                            showEmptyView();
                        } else {
                            ((MultipleStatusView) findViewById(R.id.multipleStatusView)).showContent();
                        }
                    }
                });
    }


    /**
     * Sends the user and address ids; on a success code the list reloads so every checkbox follows
     * the server's default. On failure only a log line is written and the tapped box stays checked
     * until the next reload.
     */
    private void updateDefaultFromWeb(String addressId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", Preferences.getUserAccount());
            jsonObject.put("address_id", addressId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpUtils.post().url("https://api.shop.example/MidaLor_Web/publicUserAddress_updateDefaultAddress.do")
                .addParams("mapStr", jsonObject.toString())
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e, int i) {
                        Logger.d();
                    }

                    @Override
                    public void onResponse(String response, int i) {
                        BaseBean status = GsonUtils.fromJson(response, BaseBean.class);
                        if (status != null && CommonUtil.isOk(status.getCode())) {
                            postDataFromWeb();
                        }
                        Logger.d(response);
                    }
                });
    }

    /**
     * The delete only happens when the dialog reports confirm as true; cancelling or dismissing
     * sends nothing.
     */
    private void showComfirmDelete(final String addressId) {
        CommonToastWithTitleDialog dialog = new CommonToastWithTitleDialog(context, "是否确认删除？");
        dialog.setCancelable(true);
        dialog.show();
        dialog.setOnOkclickListener(new CommonToastWithTitleDialog.onOkclickListener() {
            @Override
            public void onClick(boolean confirm) {
                if (confirm) {
                    deleteAddressFromWeb(addressId);
                }
            }
        });
    }

    /**
     * Sends only the address id. On a success code the list reloads without the deleted entry;
     * failure is only logged.
     */
    private void deleteAddressFromWeb(String addressId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("address_id", addressId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpUtils.post().url("https://api.shop.example/MidaLor_Web/publicUserAddress_deleteuser_address.do")
                .addParams("mapStr", jsonObject.toString())
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e, int i) {
                        Logger.d();
                    }

                    @Override
                    public void onResponse(String response, int i) {
                        BaseBean status = GsonUtils.fromJson(response, BaseBean.class);
                        if (status != null && CommonUtil.isOk(status.getCode())) {
                            postDataFromWeb();
                        }
                        Logger.d(response);
                    }
                });
    }

}
