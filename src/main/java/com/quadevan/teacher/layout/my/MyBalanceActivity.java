/*
 * Shows a balance figure and three paged lists, chosen by a radio group and fetched as "course",
 * "distribution" and "withdraw". Every request goes through QianBaoModel.RequestNetwork with a
 * code. Codes 1 to 3 fetch page 1 of a tab and replace its rows, and codes 4 to 6 fetch a later
 * page and append to them. Results return to backData or backFail keyed by that code. currentType,
 * the per-tab page indexes, page counts and success flags decide which list, page and views a
 * response changes. Each successful first-page response also refreshes the balance that the
 * withdraw button passes on.
 */
package com.quadevan.teacher.layout.my;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.quadevan.libary.base.activity.BaseActivity;
import com.quadevan.libary.base.adapter.BaseRecyclerViewAdapter;
import com.quadevan.libary.base.adapter.BaseViewHolder;
import com.quadevan.libary.layout.model.BaseModel;
import com.quadevan.libary.util.app.ImageLoadUtils;
import com.quadevan.libary.util.app.ToastUtils;
import com.quadevan.libary.util.network.GsonUtil;
import com.quadevan.libary.view.AricImage;
import com.quadevan.libary.view.BaseTitleBar;
import com.quadevan.libary.view.MyRecyclerView;
import com.quadevan.teacher.R;
import com.quadevan.teacher.entity.ErJiFenXiaoEntity;
import com.quadevan.teacher.entity.KeChengJinEEntity;
import com.quadevan.teacher.entity.TiXianJiLuEntity;
import com.quadevan.teacher.layout.my.model.QianBaoModel;
import com.quadevan.teacher.info.Contents;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Acts as its own listener for the tab group, for title bar and retry clicks, and for the model's
 * results, so all UI and network events meet in the methods below.
 */
public class MyBalanceActivity extends BaseActivity implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener, BaseModel.BackDataLisener<String> {
    private RadioGroup message_menu;
    private BaseTitleBar title_bar;
    private MyRecyclerView recycler1, recycler2, recycler3;
    /**
     * adapter1 and adapter3 share balance_recycle_item2 and bind item_title, tv_time and
     * item_txt_tag. adapter2 uses balance_recycle_item1, which has an avatar and a name. Row order
     * is whatever the server sends.
     */
    private BaseRecyclerViewAdapter<KeChengJinEEntity.DataBean.ListMapBean> adapter1;
    private BaseRecyclerViewAdapter<ErJiFenXiaoEntity.DataBean.ListMapBean> adapter2;
    private BaseRecyclerViewAdapter<TiXianJiLuEntity.DataBean.ListMapBean> adapter3;
    /**
     * One model serves all three tabs. The first argument of RequestNetwork comes back unchanged
     * as the type in backData and backFail, so the codes used here must match the cases there.
     */
    private QianBaoModel model;
    //1课程，2二级分销，3提现
    private int currentType = 1;
    //页码
    private int indexPage1 = 1;
    private int indexPage2 = 1;
    private int indexPage3 = 1;
    //总页码
    private int pageCount1, pageCount2, pageCount3;
    /**
     * Shown only by backFail and hidden by any response in backData. Its retry text reloads page 1
     * of the current tab.
     */
    private RelativeLayout disconnection_parent;
    private TextView disconnection_refresh;
    //是否加载数据成功
    private boolean loadSuccee1 = true;
    private boolean loadSuccee2 = true;
    private boolean loadSuccee3 = true;

    private TextView tv_banlance;
    /**
     * Stays "0.00", as the header shows, until a successful first-page response on any tab. Every
     * tab's response overwrites it, and it is forwarded to TiXianActivity under the "balance" key.
     */
    private String balance = "0.00";
    //是否是初次进入
    private boolean isInit = true;
    /**
     * Shown when the current tab's last successful first page had no rows. It is hidden when rows
     * arrive, and also on failure, where disconnection_parent takes its place.
     */
    private NestedScrollView nest_parent;
    /**
     * A single refresh layout is shared by all tabs. Its refresh and load-more callbacks act on
     * whichever tab currentType names at the moment of the pull.
     */
    private SmartRefreshLayout refresh;

    @Override
    public void initView() {
        super.initView();
        nest_parent = findViewById(R.id.nest_parent);
        refresh = findViewById(R.id.refresh);
        disconnection_parent = findViewById(R.id.disconnection_parent);
        disconnection_refresh = findViewById(R.id.disconnection_refresh);
        title_bar = findViewById(R.id.title_bar);
        title_bar.setLeftImageResource(R.drawable.with_back);
        title_bar.setTitle("我的钱包");
        title_bar.setRightLayoutVisibility2(View.VISIBLE);
        title_bar.setRightTxt("提现");
        title_bar.setTitleRigthColor(Color.parseColor("#ffffff"));
        title_bar.setTitleColor(Color.parseColor("#ffffff"));
        title_bar.setBackgroundColor(Color.parseColor("#29A1F7"));
        setStateColor(true);
        setImmerseLayout(title_bar.layout_title);
        message_menu = findViewById(R.id.message_menu);
        recycler1 = findViewById(R.id.recycler1);
        recycler2 = findViewById(R.id.recycler2);
        recycler3 = findViewById(R.id.recycler3);
        adapter1 = new BaseRecyclerViewAdapter<KeChengJinEEntity.DataBean.ListMapBean>(MyBalanceActivity.this,
                R.layout.balance_recycle_item2, new ArrayList());
        adapter2 = new BaseRecyclerViewAdapter<ErJiFenXiaoEntity.DataBean.ListMapBean>(MyBalanceActivity.this,
                R.layout.balance_recycle_item1, new ArrayList());
        adapter3 = new BaseRecyclerViewAdapter<TiXianJiLuEntity.DataBean.ListMapBean>(MyBalanceActivity.this,
                R.layout.balance_recycle_item2, new ArrayList());
        recycler1.setAdapter(adapter1);
        recycler2.setAdapter(adapter2);
        recycler3.setAdapter(adapter3);
        // The check listener is registered only in addListener. If that runs after initView, this
        // selection fires no onCheckedChanged, and currentType's default of 1 is what makes the
        // first load the course tab.
        message_menu.check(R.id.jinge);
        model = new QianBaoModel(MyBalanceActivity.this);
        tv_banlance = findViewById(R.id.tv_banlance);
        setRecyclerView();
    }

    /**
     * Binds each tab's row fields. Course and distribution amounts get a "+" prefix and
     * withdrawals a "-", so the sign comes from the tab and not from the data.
     */
    private void setRecyclerView() {
        adapter1.setItemDataListener(new BaseRecyclerViewAdapter.ItemDataListener<KeChengJinEEntity.DataBean.ListMapBean>() {
            @Override
            public void setItemData(BaseViewHolder holder, KeChengJinEEntity.DataBean.ListMapBean listMapBean) {
                // An empty order number shows a blank title instead of a bare "NO.".
                holder.setText(R.id.item_title, TextUtils.isEmpty(listMapBean.getIndentNum()) ? "" :
                        "NO." + listMapBean.getIndentNum());
                holder.setText(R.id.tv_time, TextUtils.isEmpty(listMapBean.getCreateTime()) ? "" : listMapBean.getCreateTime());
                holder.setText(R.id.item_txt_tag, "+" + listMapBean.getPayMoney());
            }
        });

        adapter2.setItemDataListener(new BaseRecyclerViewAdapter.ItemDataListener<ErJiFenXiaoEntity.DataBean.ListMapBean>() {
            @Override
            public void setItemData(BaseViewHolder holder, ErJiFenXiaoEntity.DataBean.ListMapBean listMapBean) {
                AricImage view = holder.getView(R.id.item_img);
                // The image address is Contents.PUBLIC_URL with the row's head image path appended
                // as it is.
                ImageLoadUtils.showImageView(MyBalanceActivity.this, R.drawable.ic_stub,
                        Contents.PUBLIC_URL + listMapBean.getHeadImg(), view);
                holder.setText(R.id.tv_name, TextUtils.isEmpty(listMapBean.getNickname()) ? "" : listMapBean.getNickname());
                holder.setText(R.id.tv_item_time, TextUtils.isEmpty(listMapBean.getCreateTime()) ? "" : listMapBean.getCreateTime());
                holder.setText(R.id.item_txt_tag, "+" + listMapBean.getPayMoney());
            }
        });

        adapter3.setItemDataListener(new BaseRecyclerViewAdapter.ItemDataListener<TiXianJiLuEntity.DataBean.ListMapBean>() {
            @Override
            public void setItemData(BaseViewHolder holder, TiXianJiLuEntity.DataBean.ListMapBean listMapBean) {
                // Only 0, 1 and 2 set item_title. Any other auditState writes no title text for
                // this row.
                int auditState = listMapBean.getAuditState();
                //0待审核 1通过 2不通过
                if (auditState == 0) {
                    holder.setText(R.id.item_title, "待审核");
                } else if (auditState == 1) {
                    holder.setText(R.id.item_title, "审核通过");
                } else if (auditState == 2) {
                    holder.setText(R.id.item_title, "审核不通过");
                }
                holder.setText(R.id.tv_time, TextUtils.isEmpty(listMapBean.getCreateTime()) ? "" : listMapBean.getCreateTime());
                holder.setText(R.id.item_txt_tag, "-" + listMapBean.getPayMoney());
            }
        });
    }

    @Override
    public void initData() {
        super.initData();
        // The loading indicator shown here is closed by stopLoading in the first-page branches of
        // backData (codes 1 to 3) or in backFail.
        startLoading(false, true);
        // Asks for page 1 of the default tab without resetting the index, which is still 1 on a
        // first load.
        initRequestData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first resume only clears the flag, so the request already made in initData is not
        // sent twice. Every later resume, such as coming back from the withdraw screen, reloads
        // page 1 of the current tab.
        if (isInit) {
            isInit = false;
        } else {
            RequestData();
        }
    }

    /**
     * The same first-page requests as RequestData, but the page index is left alone. Only initData
     * calls it.
     */
    private void initRequestData() {
        if (currentType == 1) {
            model.RequestNetwork(1, "course", 1);
        } else if (currentType == 2) {
            model.RequestNetwork(2, "distribution", 1);
        } else if (currentType == 3) {
            model.RequestNetwork(3, "withdraw", 1);
        }
    }

    /**
     * Resets the current tab's index to 1 and sends code 1, 2 or 3, whose response replaces the
     * list. Tab changes, pull-to-refresh, the retry text and every resume after the first all come
     * through here.
     */
    private void RequestData() {
        if (currentType == 1) {
            indexPage1 = 1;
            model.RequestNetwork(1, "course", 1);
        } else if (currentType == 2) {
            indexPage2 = 1;
            model.RequestNetwork(2, "distribution", 1);
        } else if (currentType == 3) {
            indexPage3 = 1;
            model.RequestNetwork(3, "withdraw", 1);
        }
    }

    /**
     * Sends the already advanced index with code 4, 5 or 6, so the response is appended. The
     * caller must increment the index and check it against the page count first.
     */
    private void LoadData() {
        if (currentType == 1) {
            model.RequestNetwork(4, "course", indexPage1);
        } else if (currentType == 2) {
            model.RequestNetwork(5, "distribution", indexPage2);
        } else if (currentType == 3) {
            model.RequestNetwork(6, "withdraw", indexPage3);
        }
    }

    @Override
    public void addListener() {
        super.addListener();
        title_bar.setLeftLayoutClickListener(this);
        message_menu.setOnCheckedChangeListener(this);
        title_bar.setRightLayoutClickListener2(this);
        // A tap on the container itself reaches the default branch of onClick. Only
        // disconnection_refresh triggers a reload.
        disconnection_parent.setOnClickListener(this);
        disconnection_refresh.setOnClickListener(this);
        // From here on, model results are delivered to backData and backFail on this activity.
        model.setBackDataLisener(this);
        refresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Pull-to-refresh always goes back to page 1 of the visible tab, replacing rows
                // loaded by earlier load-more pulls.
                if (currentType == 1) {
                    indexPage1 = 1;
                    RequestData();
                } else if (currentType == 2) {
                    indexPage2 = 1;
                    RequestData();
                } else if (currentType == 3) {
                    indexPage3 = 1;
                    RequestData();
                }
            }
        });
        refresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                if (currentType == 1) {
                    // The index is advanced before the bound check. With pageCount1 = 3 and
                    // indexPage1 = 3, it becomes 4, which is more than 3, so the pull ends with no
                    // request. Later pulls keep raising it until a refresh resets it to 1.
                    // pageCount1 stays 0 until a first page with rows arrives, so before that
                    // every pull stops here.
                    indexPage1++;
                    if (indexPage1 > pageCount1) {
                        refresh.finishLoadMore(true);
                        return;
                    }
                    LoadData();
                } else if (currentType == 2) {
                    indexPage2++;
                    if (indexPage2 > pageCount2) {
                        refresh.finishLoadMore(true);
                        return;
                    }
                    LoadData();
                } else if (currentType == 3) {
                    indexPage3++;
                    if (indexPage3 > pageCount3) {
                        refresh.finishLoadMore(true);
                        return;
                    }
                    LoadData();
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        Bundle bundle;
        switch (view.getId()) {
            // The back button simply closes this screen.
            case R.id.btn_title_left:
                finish();
                break;
            // Opens the withdraw screen with the balance from the latest successful first-page
            // response.
            case R.id.btn_title_right2:
                bundle = new Bundle();
                // Still "0.00" if no first-page response has succeeded yet.
                bundle.putString("balance", balance);
                mystartActivity(TiXianActivity.class, bundle);
                break;
            case R.id.disconnection_refresh:
                RequestData();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        switch (i) {
            case R.id.jinge:
                currentType = 1;
                // The tab's flag records whether its last successful first page had rows. Using it
                // gives the right empty view and load-more state before the new response arrives,
                // which then overrides both. A tab that was never loaded counts as having rows,
                // since the flags start true.
                if (loadSuccee1) {
                    nest_parent.setVisibility(View.GONE);
                    refresh.setEnableLoadMore(true);
                } else {
                    nest_parent.setVisibility(View.VISIBLE);
                    refresh.setEnableLoadMore(false);
                }
                RequestData();
                // Exactly one list is visible, the one matching currentType.
                recycler1.setVisibility(View.VISIBLE);
                recycler2.setVisibility(View.GONE);
                recycler3.setVisibility(View.GONE);
                break;
            case R.id.erji:
                currentType = 2;
                if (loadSuccee2) {
                    nest_parent.setVisibility(View.GONE);
                    refresh.setEnableLoadMore(true);
                } else {
                    nest_parent.setVisibility(View.VISIBLE);
                    refresh.setEnableLoadMore(false);
                }
                RequestData();
                recycler1.setVisibility(View.GONE);
                recycler2.setVisibility(View.VISIBLE);
                recycler3.setVisibility(View.GONE);
                break;
            case R.id.tixian:
                currentType = 3;
                if (loadSuccee3) {
                    nest_parent.setVisibility(View.GONE);
                    refresh.setEnableLoadMore(true);
                } else {
                    nest_parent.setVisibility(View.VISIBLE);
                    refresh.setEnableLoadMore(false);
                }
                RequestData();
                recycler1.setVisibility(View.GONE);
                recycler2.setVisibility(View.GONE);
                recycler3.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    public void backData(String result, int type) {
        // Any response, accepted or refused, hides the disconnection view. Only backFail shows it
        // again.
        disconnection_parent.setVisibility(View.GONE);
        switch (type) {
            case 1:
                Log.v("map", "数据1=" + result);
                // For codes 1 to 3, the refresh animation and the loading indicator are closed
                // before parsing, so they also close when the server refuses the request.
                refresh.finishRefresh(true);
                stopLoading();
                // The reply counts as accepted only when resultState equals "1". Otherwise the
                // server's message is shown, and the balance, list, page count and flag all stay
                // as they were.
                KeChengJinEEntity entity = GsonUtil.fromJson(result, KeChengJinEEntity.class);
                if (entity.getResultState().equals("1")) {
                    balance = String.valueOf(entity.getData().getBalance());
                    // An empty balance string shows "0.00" in the header.
                    tv_banlance.setText(TextUtils.isEmpty(balance) ? "0.00" : balance);
                    // When listMap has rows, the page count comes from totalPage, the rows replace
                    // the adapter's list, and load-more is turned on. When listMap is null or
                    // empty, the flag goes false, nest_parent is shown and load-more is turned
                    // off.
                    if (entity.getData().getListMap() != null && entity.getData().getListMap().size() > 0) {
                        pageCount1 = entity.getData().getTotalPage();
                        adapter1.setDatas(entity.getData().getListMap());
                        nest_parent.setVisibility(View.GONE);
                        refresh.setEnableLoadMore(true);
                        loadSuccee1 = true;
                    } else {
                        loadSuccee1 = false;
                        nest_parent.setVisibility(View.VISIBLE);
                        refresh.setEnableLoadMore(false);
                    }
                } else {
                    ToastUtils.showToast(entity.getMsg(), Toast.LENGTH_LONG);
                }
                break;
            case 2:
                Log.v("map", "数据2=" + result);
                refresh.finishRefresh(true);
                stopLoading();
                // Handles the distribution tab the same way as code 1, using adapter2, pageCount2
                // and loadSuccee2.
                ErJiFenXiaoEntity entity2 = GsonUtil.fromJson(result, ErJiFenXiaoEntity.class);
                if (entity2.getResultState().equals("1")) {
                    balance = String.valueOf(entity2.getData().getBalance());
                    tv_banlance.setText(TextUtils.isEmpty(balance) ? "0.00" : balance);
                    if (entity2.getData().getListMap() != null && entity2.getData().getListMap().size() > 0) {
                        pageCount2 = entity2.getData().getTotalPage();
                        adapter2.setDatas(entity2.getData().getListMap());
                        nest_parent.setVisibility(View.GONE);
                        refresh.setEnableLoadMore(true);
                        loadSuccee2 = true;
                    } else {
                        nest_parent.setVisibility(View.VISIBLE);
                        refresh.setEnableLoadMore(false);
                        loadSuccee2 = false;
                    }
                } else {
                    ToastUtils.showToast(entity2.getMsg(), Toast.LENGTH_LONG);
                }
                break;
            case 3:
                Log.v("map", "数据3=" + result);
                refresh.finishRefresh(true);
                stopLoading();
                // Handles the withdraw records the same way as code 1, using adapter3, pageCount3
                // and loadSuccee3.
                TiXianJiLuEntity entity3 = GsonUtil.fromJson(result, TiXianJiLuEntity.class);
                if (entity3.getResultState().equals("1")) {
                    balance = String.valueOf(entity3.getData().getBalance());
                    tv_banlance.setText(TextUtils.isEmpty(balance) ? "0.00" : balance);
                    if (entity3.getData().getListMap() != null && entity3.getData().getListMap().size() > 0) {
                        pageCount3 = entity3.getData().getTotalPage();
                        adapter3.setDatas(entity3.getData().getListMap());
                        nest_parent.setVisibility(View.GONE);
                        refresh.setEnableLoadMore(true);
                        loadSuccee3 = true;
                    } else {
                        loadSuccee3 = false;
                        nest_parent.setVisibility(View.VISIBLE);
                        refresh.setEnableLoadMore(false);
                    }
                } else {
                    ToastUtils.showToast(entity3.getMsg(), Toast.LENGTH_LONG);
                }
                break;
            case 4:
                // Codes 4 to 6 only append rows. The page count and the success flags are not
                // touched here. A refused page steps its index back, so the next pull asks again.
                refresh.finishLoadMore(true);
                KeChengJinEEntity entity4 = GsonUtil.fromJson(result, KeChengJinEEntity.class);
                if (entity4.getResultState().equals("1")) {
                    // Appends after the rows set by the last page-1 response. Because the index
                    // was already advanced in onLoadMore, the next pull asks for the page after
                    // this one.
                    adapter1.addData(entity4.getData().getListMap());
                } else {
                    indexPage1--;
                    ToastUtils.showToast(entity4.getMsg(), Toast.LENGTH_SHORT);
                }
                break;
            case 5:
                refresh.finishLoadMore(true);
                ErJiFenXiaoEntity entity5 = GsonUtil.fromJson(result, ErJiFenXiaoEntity.class);
                if (entity5.getResultState().equals("1")) {
                    // Appends to the distribution list, and steps indexPage2 back when the server
                    // refuses.
                    adapter2.addData(entity5.getData().getListMap());
                } else {
                    indexPage2--;
                    ToastUtils.showToast(entity5.getMsg(), Toast.LENGTH_SHORT);
                }
                break;
            case 6:
                refresh.finishLoadMore(true);
                TiXianJiLuEntity entity6 = GsonUtil.fromJson(result, TiXianJiLuEntity.class);
                if (entity6.getResultState().equals("1")) {
                    // Appends to the withdraw list, and steps indexPage3 back when the server
                    // refuses.
                    adapter3.addData(entity6.getData().getListMap());
                } else {
                    indexPage3--;
                    ToastUtils.showToast(entity6.getMsg(), Toast.LENGTH_SHORT);
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void backFail(IOException e, int type) {
        // Failure handling does not depend on the request code. It closes the loading indicator,
        // ends both animations, disables load-more and shows the disconnection view in place of
        // nest_parent. Tapping the retry text then reloads the current tab.
        stopLoading();
        refresh.finishLoadMore(true);
        refresh.finishRefresh(true);
        // Load-more stays off until a later first-page response with rows, or a tab switch whose
        // flag is true, turns it back on.
        refresh.setEnableLoadMore(false);
        disconnection_parent.setVisibility(View.VISIBLE);
        nest_parent.setVisibility(View.GONE);
    }

    @Override
    public int findViewByLayout() {
        return R.layout.activity_my_balance;
    }
}
