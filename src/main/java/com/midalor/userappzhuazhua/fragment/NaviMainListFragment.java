/*
 * Shows a two-column grid of game machines for one group and type, both passed in the fragment's
 * arguments, and opens the matching game screen when a machine is tapped. onActivityCreated reads
 * the arguments, then sets up the grid and the refresh and click listeners. It then calls
 * postDataFromWeb, which fills mainItemBeanList from the server and refreshes the adapter. A tap
 * passes that row's machine id to enterRoomFromWeb. That method fetches the machine, then either
 * starts the activity for its type or shows the server's message in a dialog. Requests are tagged
 * with the fragment and cancelled in onDestroy.
 */
package com.midalor.userappzhuazhua.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import com.bean.GameItem;
import com.bean.UpdateBean;
import com.bumptech.glide.Glide;
import com.quaraLia.QuaraLiaActivity;
import com.game.activity.OpenFireGameActivity;
import com.midalor.userappzhuazhua.R;
import com.midalor.userappzhuazhua.adapter.BaseRecyclerAdapter;
import com.midalor.userappzhuazhua.bean.NaviHallListBean;
import com.midalor.userappzhuazhua.dialog.UpdateToastWithTitleDialog;
import com.midalor.userappzhuazhua.util.CommonUtil;
import com.midalor.userappzhuazhua.util.GsonUtils;
import com.midalor.userappzhuazhua.util.Logger;
import com.midalor.userappzhuazhua.util.Preferences;
import com.midalor.userappzhuazhua.view.MultipleStatusView;
import com.midalor.userappzhuazhua.viewholder.SmartViewHolder;
import com.midalor.util.ToastHelper;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.game.JumpBallGameActivity;
import com.prilaVo.PrilaVoActivity;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class NaviMainListFragment extends Fragment {


    /**
     * Read from the arguments and sent with every list request as group_id and type.
     */
    private String groupId;
    private String groupType;
    /**
     * Its positions match the indexes of mainItemBeanList, which the click handler depends on.
     */
    private BaseRecyclerAdapter<NaviHallListBean.DataBean.NaviHallItemBean> mAdapter;

    private int mIndexPage = 0;
    private SmartRefreshLayout refreshLayout;
    private MaterialHeader material_header;
    /**
     * Rows behind the adapter. The click listener reads machine ids from this list by position, so
     * it must hold the rows the adapter was last refreshed with.
     */
    private List<NaviHallListBean.DataBean.NaviHallItemBean> mainItemBeanList;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_navi_main_list, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Without arguments, setup stops here. No adapter, listeners or request are created, and
        // the screen stays as inflated.
        Bundle args = getArguments();
        if (args == null) {
            return;
        }
        groupId = args.getString("group_id");
        groupType = args.getString(("group_type"));
        Logger.d("LiveTuibiListFragment", groupId + "========" + groupType);
        mainItemBeanList = new ArrayList<>(); // 数据

        // These lookups need the view from onCreateView, which exists by the time
        // onActivityCreated runs.
        refreshLayout = (SmartRefreshLayout) getView().findViewById(R.id.toDealRefreshLayout);
        //设置 Header 为 Material风格
        material_header = (MaterialHeader) getView().findViewById(R.id.material_header);
        material_header.setColorSchemeColors(getResources().getColor(R.color.app_color));
        // 子布局
        RecyclerView recyclerView = (RecyclerView) getView().findViewById(R.id.view_rv);
        // A span count of 2 lays out the machines two per row.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        recyclerView.setAdapter(mAdapter = new BaseRecyclerAdapter<NaviHallListBean.DataBean.NaviHallItemBean>(R.layout.navi_hall_game_item) {
            @Override
            protected void onBindViewHolder(SmartViewHolder holder, NaviHallListBean.DataBean.NaviHallItemBean model, int position) {
                ImageView view = holder.itemView.findViewById(R.id.game_img);
                Glide.with(getContext()).load(model.getMachine_logo())
                        .into(view);
                holder.text(R.id.item_name, model.getMachine_name());
                // The price gets a per-play suffix, so a price of 10 shows as "10/次".
                holder.text(R.id.item_price, model.getMachine_price() + "/次");
                TextView tvStatus = holder.itemView.findViewById(R.id.item_status);
                // The status starts empty. A zt value other than 0, 1, 2 or 5 therefore shows no
                // text but keeps the color and icon the recycled row had before.
                String status = "";
                // zt selects the label, color and icon: 2 is idle (green), 1 is in game (red), 0
                // is under maintenance (gray) and 5 is taken off (also green).
                if (model.getZt().equals("2")) {
                    tvStatus.setTextColor(getContext().getResources().getColor(R.color.color_02D9A0));
                    tvStatus.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_game_green, 0, 0, 0);
                    status = "空闲中";
                } else if (model.getZt().equals("1")) {
                    tvStatus.setTextColor(getContext().getResources().getColor(R.color.color_red));
                    tvStatus.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_game_red, 0, 0, 0);
                    status = "游戏中";

                } else if (model.getZt().equals("0")) {
                    tvStatus.setTextColor(getContext().getResources().getColor(R.color.color_999999));
                    tvStatus.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_game_gray, 0, 0, 0);
                    status = "维护中";

                } else if (model.getZt().equals("5")) {
                    tvStatus.setTextColor(getContext().getResources().getColor(R.color.color_02D9A0));
                    tvStatus.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_game_green, 0, 0, 0);
                    status = "下架";

                }

                holder.text(R.id.item_status, status);
            }
        });

        //开启自动加载更多功能
        refreshLayout.setEnableAutoLoadMore(true);
        // The refresh is posted with zero delay so it runs after the current callback. It resets
        // the page to 0 and reloads the whole list for the same group.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(final RefreshLayout refreshlayout) {
                refreshlayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mIndexPage = 0;
                        postDataFromWeb();
                    }
                }, 0);
            }
        });
        // Load-more never requests a next page. It at once marks the list as having no more data.
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                refreshlayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshlayout.finishLoadMoreWithNoMoreData();
                    }
                }, 0);
            }
        });

        mAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The adapter position indexes mainItemBeanList directly, because both hold the
                // same rows in the same order after each refresh.
                enterRoomFromWeb(mainItemBeanList.get(position).getMachine_id());
            }
        });
        // Ends any load-more animation before the first fetch starts.
        refreshLayout.finishLoadMore();
        postDataFromWeb();
    }

    /**
     * Requests one machine's details, sending the machine id and the stored user code in mapStr.
     * On an ok code the raw response body, not the parsed object, is passed on to the activity
     * chosen by machine_type. A type other than 1 to 4 opens nothing.
     */
    private void enterRoomFromWeb(String machine_id) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("machine_id", machine_id);
        jsonObject.put("user_code", Preferences.getUserCode());
        OkGo.<String>get("https://www.game-server.example/MidaLor_Web/doll_findMachineById.do?version_num=1.0.0&phoneSys=android")
                .tag(this)
                .params("mapStr", jsonObject.toString())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        GameItem gameItem = GsonUtils.fromJson(response.body(), GameItem.class);

                        // GameItem is used only to read the code and machine_type. Each
                        // destination gets the unparsed body.
                        if (CommonUtil.isOk(gameItem.getCode())) {
                            // 判断游戏机类型
                            if (gameItem.getData().getMachine_type().equals("2")) {
                                // 推币机
                                PrilaVoActivity.newInstance(getContext(), response.body());
                            } else if (gameItem.getData().getMachine_type().equals("4")) {
                                // 跳跳球
                                JumpBallGameActivity.newInstance(getContext(), response.body());
                            } else if (gameItem.getData().getMachine_type().equals("1")) {
                                // 抓娃娃
                                QuaraLiaActivity.newInstance(getContext(), response.body());
                            } else if (gameItem.getData().getMachine_type().equals("3")) {
                                // 捕鱼
                                Intent intent = new Intent(getContext(), OpenFireGameActivity.class);
                                // Type 3 starts with a plain Intent that carries the body as
                                // json_data. The other three types use their activities'
                                // newInstance helpers.
                                intent.putExtra("json_data", response.body());
                                getContext().startActivity(intent);
                            }

                        } else {
                            // On a refusal, the same body is read again as an UpdateBean. Its info
                            // becomes the dialog text, and brck_url, when present, is the address
                            // opened on confirm.
                            UpdateBean updateBean = GsonUtils.fromJson(response.body(), UpdateBean.class);
                            UpdateToastWithTitleDialog commonToastDialog = new UpdateToastWithTitleDialog(getContext(), updateBean.getInfo());
                            commonToastDialog.setCancelable(true);
                            commonToastDialog.show();
                            commonToastDialog.setOnOkclickListener(new UpdateToastWithTitleDialog.onOkclickListener() {
                                @Override
                                public void onClick(boolean isClick) {
                                    // isClick is ignored. Any confirmation opens the URL in a VIEW
                                    // intent when there is one, then dismisses the dialog either
                                    // way.
                                    if (updateBean.getBrck_url() != null) {
                                        Intent intent = new Intent();
                                        intent.setAction("android.intent.action.VIEW");
                                        Uri content_url = Uri.parse(updateBean.getBrck_url());
                                        intent.setData(content_url);
                                        startActivity(intent);
                                    }
                                    commonToastDialog.dismiss();
                                }
                            });
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // A failed room request gets only the default handling, with no message or
                        // view change.
                        super.onError(response);
                    }
                });
    }

    /**
     * Loads the machines for groupId and groupType, sent together as a JSON object in the single
     * mapStr parameter. Each success fully replaces the grid's contents.
     */
    private void postDataFromWeb() {
        JSONObject mapStr = new JSONObject();
        mapStr.put("group_id", groupId);
        mapStr.put("type", groupType);

        OkGo.<String>get("https://www.game-server.example/MidaLor_Web/index_getMachineList.do")
                .tag(this)
                .params("mapStr", mapStr.toString())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        Logger.d(response);
                        NaviHallListBean hallListBean = GsonUtils.fromJson(response.body(), NaviHallListBean.class);
                        if (!CommonUtil.isOk(hallListBean.getCode())) { // a refusal has no data
                            refreshLayout.finishRefresh();
                            ToastHelper.showToast(getContext(), hallListBean.getInfo());
                            return;
                        }

                        NaviHallListBean.DataBean bean = hallListBean.getData();

                        // data.data is a JSON array string. fastjson splits it, and Gson parses
                        // each element separately into a NaviHallItemBean.
                        JSONArray liveList = JSON.parseArray(bean.getData());
                        // Clearing in place keeps the same list object the click listener reads
                        // from, and stops a refresh from appending duplicate machines.
                        if (mainItemBeanList != null) {
                            mainItemBeanList.clear();
                        } else {
                            mainItemBeanList = new ArrayList<>();
                        }
                        for (int i = 0; i < liveList.size(); i++) {
                            NaviHallListBean.DataBean.NaviHallItemBean itemBean = GsonUtils.fromJson(liveList.getString(i), NaviHallListBean.DataBean.NaviHallItemBean.class);
                            mainItemBeanList.add(itemBean);
                        }


                        // 更新数据
                        mAdapter.refresh(mainItemBeanList);
                        refreshLayout.finishRefresh();
                        // Clears the no-more-data flag that load-more set, so the footer can be
                        // pulled again after a refresh.
                        refreshLayout.resetNoMoreData();
                        // A successful response with no machines shows the non-clickable empty
                        // state.
                        if (mainItemBeanList.size() == 0){
                            showEmptyView();
                        } else {
                            ((MultipleStatusView) getView().findViewById(R.id.multipleStatusView)).showContent(); // leave an earlier empty view
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        refreshLayout.finishRefresh();
                        // Every failure shows the tappable no-network view, whatever the response
                        // code.
                        showErrorView();
                    }
                });
    }


    public void showEmptyView() {
        // Needs a live view, since getView() is dereferenced directly. Making the view
        // non-clickable stops a retry listener left by showErrorView from firing.
        MultipleStatusView multipleStatusView = getView().findViewById(R.id.multipleStatusView);
        if (multipleStatusView != null) {
            multipleStatusView.showEmpty();
            multipleStatusView.setClickable(false);
        }

    }

    public void showErrorView() {
        MultipleStatusView multipleStatusView = getView().findViewById(R.id.multipleStatusView);
        // A tap on this view refetches the list and switches to the content view right away. If
        // that fetch fails, the error view comes back through onError.
        if (multipleStatusView != null) {
            multipleStatusView.showNoNetwork();
            multipleStatusView.setClickable(true);
            multipleStatusView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    postDataFromWeb();
                    multipleStatusView.showContent();
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels every request tagged with this fragment, covering both the list and the room
        // lookups.
        OkGo.getInstance().cancelTag(this);
    }
}
