/*
 * Runs the home screen for a logged-in teacher or school account. It builds filter drop-down menus
 * from grade and subject trees, loads a paged list of student needs that match the chosen filters,
 * and shows an advert banner, a profile summary and an unread-message badge. It also runs the
 * enrolment fee payment through Alipay or WeChat Pay. Every HomeModel request carries an integer
 * code, and backData switches on that code to parse the JSON reply and update the views. Shared
 * fields (filters, pageIndex/pageCount, auditState, currentPosition, needId, applyId) carry state
 * between the click handlers and those replies. The first list load waits until both menu trees
 * (codes 10 and 11) have answered.
 */
package com.quadevan.teacher.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.nim.uikit.api.NimUIKit;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.quadevan.libary.base.adapter.BaseRecyclerViewAdapter;
import com.quadevan.libary.base.adapter.BaseViewHolder;
import com.quadevan.libary.base.dialog.QyDialog;
import com.quadevan.libary.base.fragment.BaseFrament;
import com.quadevan.libary.layout.model.BaseModel;
import com.quadevan.libary.mining.codescan.MipcaActivityCapture;
import com.quadevan.libary.util.app.ImageLoadUtils;
import com.quadevan.libary.util.app.ToastUtils;
import com.quadevan.libary.util.app.ViewPagerUtil;
import com.quadevan.libary.util.cache.SharedUtils;
import com.quadevan.libary.util.network.GsonUtil;
import com.quadevan.libary.util.permissions.PermissionListener;
import com.quadevan.libary.util.permissions.PermissionsUtil;
import com.quadevan.libary.util.tools.ScreenUtil;
import com.quadevan.libary.view.DropMenu;
import com.quadevan.libary.view.MyRecyclerView;
import com.quadevan.libary.view.RectOutImag;
import com.quadevan.teacher.R;
import com.quadevan.teacher.entity.ClassTreeEntity;
import com.quadevan.teacher.entity.HomeEntity;
import com.quadevan.teacher.entity.IndentInfoEntity;
import com.quadevan.teacher.entity.JiGouInfoEntity;
import com.quadevan.teacher.entity.MessageManageEntity;
import com.quadevan.teacher.entity.PersonInfoEntity;
import com.quadevan.teacher.entity.PublicEntity;
import com.quadevan.teacher.entity.SubjectEntity;
import com.quadevan.teacher.fragment.model.HomeModel;
import com.quadevan.teacher.info.AppFilePathManager;
import com.quadevan.teacher.layout.home.MessageActivity;
import com.quadevan.teacher.layout.home.entity.AliPayEntity;
import com.quadevan.teacher.layout.home.entity.BaoMingFeiEntity;
import com.quadevan.teacher.layout.home.entity.PayEntity;
import com.quadevan.teacher.layout.home.entity.WeChatEntity;
import com.quadevan.teacher.layout.my.JiaoShiRenZhenActivity;
import com.quadevan.teacher.layout.my.NeedInfoActivity;
import com.quadevan.teacher.layout.my.OrderInfoActivity;
import com.quadevan.teacher.layout.my.RengzhenGuanliActivity;
import com.quadevan.teacher.layout.web.WebViewActivity;
import com.quadevan.teacher.payment.alipay.Alipay;
import com.quadevan.teacher.payment.weixin.WXPay;
import com.quadevan.teacher.util.NotificationsUtils;
import com.quadevan.teacher.util.UpdateAppHttpUtil;
import com.quadevan.teacher.info.Contents;
import com.vector.update_app.UpdateAppBean;
import com.vector.update_app.UpdateAppManager;
import com.vector.update_app.UpdateCallback;
import com.yancy.gallerypick.utils.AppUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Receives its own view clicks, banner clicks, drop-menu choices and every HomeModel reply (as a
 * raw JSON string plus the request code), so one instance is the listener for all of them.
 */
public class HomeFragment extends BaseFrament implements View.OnClickListener, ViewPagerUtil.OnItemClickLisener, DropMenu.OnMenuClickLisener,BaseModel.BackDataLisener<String> {
    private MyRecyclerView recycle;
    private ViewPagerUtil pagerUtil;
    private LinearLayout point_parent;
    private ViewPager view_page;
    private TextView tv_xueke, tv_nianji, tv_fangshi, tv_jiaolin, banlance;
    private DropMenu drop_menu;
    private ImageView erweima;
    private RectOutImag user_icon;
    private TextView user_name, user_info;
    private SmartRefreshLayout refresh;
    private RelativeLayout view_pager_parent, re_fangshi, re_xueke, re_jiaolin, re_xiaoxi, re_nianji, disconnection_parent, top_menu, nest_empty, head_menu;
    private LinearLayout center_menu;
    private TextView read_tag;
    private BaseRecyclerViewAdapter<HomeEntity.DataBean.ListMapBean> adapter;
    private HomeModel model;
    private RatingBar rating_num;
    private TextView disconnection_refresh, tv_renzhen;
    private NestedScrollView nest_parent;
    private Handler handler;
    /**
     * Filter values sent with each list request. null means the filter is left out of the request
     * map, so clearing a filter means setting it back to null rather than to an empty string.
     */
    private String gradeId, subjectId, gradeSonIds, subjectSonIds, lessionType, teachAge;
    /**
     * 1-based page number sent to the server. Fresh loads reset it to 1, load-more increments it
     * before requesting, and a failed load-more reply (code 20) decrements it again.
     */
    private int pageIndex = 1;
    /**
     * Total page count from the last successful fresh load (code 1 or 2). Load-more stops
     * requesting once pageIndex goes past it.
     */
    private int pageCount;
    /**
     * Storage, location and audio permissions. The app file directories are created only once all
     * of these are held or granted.
     */
    private String[] prearray = new String[]{"android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.ACCESS_FINE_LOCATION",
            "android.permission.ACCESS_COARSE_LOCATION","android.permission.RECORD_AUDIO"};
    /**
     * Status bar height in pixels. It is used as the top padding of the sticky menu and as the y
     * threshold at which that menu appears.
     */
    private int statuBarHeight;
    private String userType;
    /**
     * Reused buffer for getLocationOnScreen. Index 1 holds the on-screen y of center_menu.
     */
    private int[] menuLocation = new int[2];
    /**
     * Index of a drop menu to open once the list has scrolled the inline menu up to the status
     * bar. -1 means nothing is pending.
     */
    private int menuPosition = -1;
    /**
     * Set when the grade reply (code 10) and the subject reply (code 11) arrive, even when the
     * reply reports failure. The first list load runs once both are true.
     */
    private boolean isMenu1Back, isMenu2Back;
    /**
     * Last successful grade and subject trees. CreatMenu needs both, so each reply caches its own
     * tree and builds the menu only if the other is already there.
     */
    private ClassTreeEntity classTreeEntity;
    private SubjectEntity subjectEntity;
    /**
     * First non-zero measured height of center_menu. It is subtracted from the screen height to
     * size the empty-list view.
     */
    private int menuHight;
    /**
     * Adapter index that a later payment success or confirmed detail result marks as paid, so it
     * must still point at the same row when that result arrives.
     */
    private int currentPosition; //当前点击的position
    /**
     * Id of the need being enrolled for. It is set when the enrol button passes the audit check
     * and is sent with the payment request.
     */
    private String needId;
    /**
     * Certification state of the account. "NULL" stands for no state, and the server values "0",
     * "1" and "2" mean under review, certified and rejected. Only "1" lets an unpaid row start
     * enrolment.
     */
    private String auditState = "NULL";
    /**
     * Logged-in user id. A scanned order opens only when its objUserId equals this value.
     */
    private String userId;
    /**
     * Order id taken from the scan result. It is kept here so the code 105 reply can pass it on to
     * OrderInfoActivity.
     */
    private String orderId;

    /**
     * Looks up the views, creates the adapter, banner helper and model, asks for storage and
     * location permissions, and hides the filters that school accounts do not get.
     */
    @Override
    public void initView() {
        super.initView();
        // Both values default to "" when nothing is stored. userType later picks the certification
        // screen, the account-info request and the menu layout.
        userId= (String) SharedUtils.getParam("id","");
        userType = (String) SharedUtils.getParam("userType", "");
        nest_empty = getView().findViewById(R.id.nest_empty);
        center_menu = getView().findViewById(R.id.center_menu);
        refresh = getView().findViewById(R.id.refresh);
        disconnection_parent = getView().findViewById(R.id.disconnection_parent);
        disconnection_refresh = getView().findViewById(R.id.disconnection_refresh);
        head_menu = getView().findViewById(R.id.head_menu);
        setImmerseLayout(head_menu, true);
        tv_renzhen = getView().findViewById(R.id.tv_renzhen);
        nest_parent = getView().findViewById(R.id.nest_parent);
        tv_fangshi = getView().findViewById(R.id.tv_fangshi);
        top_menu = getView().findViewById(R.id.top_menu);
        re_jiaolin = getView().findViewById(R.id.re_jiaolin);
        read_tag = getView().findViewById(R.id.read_tag);
        user_icon = getView().findViewById(R.id.user_icon);
        tv_jiaolin = getView().findViewById(R.id.tv_jiaolin);
        user_name = getView().findViewById(R.id.user_name);
        // Handler on the main looper. The payment success callbacks post their row update through
        // it, so the adapter change runs on the UI thread whichever thread the SDK calls back on.
        handler = new Handler(getActivity().getMainLooper());
        rating_num = getView().findViewById(R.id.rating_num);
        user_info = getView().findViewById(R.id.user_info);
        view_page = getView().findViewById(R.id.view_page);
        re_fangshi = getView().findViewById(R.id.re_fangshi);
        point_parent = getView().findViewById(R.id.point_parent);
        // Binds the banner pager to point_parent, which holds its indicator dots using the red
        // selected-dot drawable.
        pagerUtil = new ViewPagerUtil(getActivity(), view_page, point_parent, R.drawable.pager_point_select_red);
        recycle = getView().findViewById(R.id.recycle);
        re_xueke = getView().findViewById(R.id.re_xueke);
        tv_nianji = getView().findViewById(R.id.tv_nianji);
        // The adapter starts with an empty list. setRecycleView (called below) installs the row
        // binder, and backData later replaces or appends the data.
        adapter = new BaseRecyclerViewAdapter<HomeEntity.DataBean.ListMapBean>(getActivity(), R.layout.home_recycler_item, new ArrayList<HomeEntity.DataBean.ListMapBean>());
        recycle.setAdapter(adapter);
        view_pager_parent = getView().findViewById(R.id.view_pager_parent);
        drop_menu = getView().findViewById(R.id.drop_menu);
        re_xiaoxi = getView().findViewById(R.id.re_xiaoxi);
        tv_xueke = getView().findViewById(R.id.tv_xueke);
        setRecycleView();
        erweima = getView().findViewById(R.id.erweima);
        re_nianji = getView().findViewById(R.id.re_nianji);
        model = new HomeModel(getActivity());
        banlance = getView().findViewById(R.id.banlance);
        statuBarHeight = ScreenUtil.getStatusBarHeight(getActivity());
        // Pads the sticky copy of the filter bar by the status bar height so its content sits
        // below the status bar once it is shown.
        top_menu.setPadding(0, statuBarHeight, 0, 0);
        // With every permission already held, the file paths are created at once. Otherwise
        // creation waits for the grant callback, and a denial only shows a toast.
        if (PermissionsUtil.hasPermission(getActivity(), prearray)) {
            AppFilePathManager.CreateFilePath();
        } else {
            PermissionsUtil.requestPermission(getActivity(), new PermissionListener() {
                @Override
                public void permissionGranted(@NonNull String[] permissions) {
                    AppFilePathManager.CreateFilePath();
                }

                @Override
                public void permissionDenied(@NonNull String[] permissions) {
                    ToastUtils.showToast("权限获取失败", Toast.LENGTH_LONG);
                }
            }, prearray);
        }
        // School accounts lose the grade and teaching-mode shortcuts. This matches CreatMenu,
        // which leaves those two menus out for schools, so the remaining menus shift to indices 0
        // (subject) and 1 (teaching age).
        if (!TextUtils.isEmpty(userType) && userType.equals("school")) { //如果是学校
            re_nianji.setVisibility(View.GONE);
            re_fangshi.setVisibility(View.GONE);
        } else {
            re_nianji.setVisibility(View.VISIBLE);
            re_fangshi.setVisibility(View.VISIBLE);
        }
        // Waits for the first layout pass that gives the banner container a positive height. It
        // then sets the height to 0.533 of the first value from getScreenDisplay (for 1080 that is
        // 575 px) and removes itself so the resize runs once.
        view_pager_parent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (view_pager_parent.getMeasuredHeight() > 0) {
                    //设置 布局高度
                    ViewGroup.LayoutParams params = view_pager_parent.getLayoutParams();
                    params.height = (int) (ScreenUtil.getScreenDisplay(getActivity())[0] * 0.533);
                    view_pager_parent.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }

            }
        });
    }

    /**
     * Installs the row binder. A row whose id is "--" is a placeholder: only its cover view
     * re_shede is shown and none of its fields are read.
     */
    private void setRecycleView() {
        adapter.setItemDataListener(new BaseRecyclerViewAdapter.ItemDataListener<HomeEntity.DataBean.ListMapBean>() {
            @Override
            public void setItemData(final BaseViewHolder holder, final HomeEntity.DataBean.ListMapBean listMapBean) {
                //如果是站位数据就隐藏
                RelativeLayout re_shede = holder.getView(R.id.re_shede);
                // Real row: the cover is hidden, because recycled holders may have shown it for a
                // placeholder before.
                if (!listMapBean.getId().equals("--")) { //设置界面显示
                    re_shede.setVisibility(View.GONE);
                    ImageView item_user_icon = holder.getView(R.id.item_user_icon);
                    ImageLoadUtils.showImageView(getActivity(), R.drawable.ic_stub, Contents.PUBLIC_URL + listMapBean.getHeadImg(), item_user_icon);

                    ImageView sex_icon = holder.getView(R.id.sex_icon);
                    holder.setText(R.id.item_user_name, listMapBean.getNickname());
                    // A null sex or "0" shows the woman icon, and any other value shows the man
                    // icon.
                    if (listMapBean.getSex() == null || listMapBean.getSex().equals("0")) {
                        sex_icon.setImageResource(R.drawable.woman);
                    } else {
                        sex_icon.setImageResource(R.drawable.man);
                    }
                    // Builds the requirement line from optional parts. Grade "G", subject "S" and
                    // lessonType "home" give "G | S | 教师上门". An empty lessonType adds " | 不限", and
                    // a value outside school/home/network adds nothing.
                    String gradeName = TextUtils.isEmpty(listMapBean.getGradeName()) ? "" : listMapBean.getGradeName() + " | ";
                    String subjectName = TextUtils.isEmpty(listMapBean.getSubjectName()) ? "" : listMapBean.getSubjectName();
                    String lession = TextUtils.isEmpty(listMapBean.getLessionType()) ? "" : listMapBean.getLessionType()
                            , lessionName = "";
                    if (TextUtils.isEmpty(lession)) {
                        lessionName = " | 不限";
                    } else if (lession.equals("school")) {
                        lessionName = " | 学生上门";
                    } else if (lession.equals("home")) {
                        lessionName = " | 教师上门";
                    } else if (lession.equals("network")) {
                        lessionName = " | 网络课程";
                    }

                    holder.setText(R.id.item_xuqiu, gradeName + subjectName + lessionName);
                    holder.setText(R.id.item_addrs, TextUtils.isEmpty(listMapBean.getAddress()) ? "无" : listMapBean.getAddress());
                    TextView action = holder.getView(R.id.action);
                    // isBay marks a row the user has already paid for. The same flag picks the
                    // button label here and the click behaviour below.
                    if (listMapBean.isBay()) { //已经支付
                        action.setText("更多咨询");
                    } else {
                        action.setText("立即报名");
                    }
                    holder.setOnClickListener(R.id.action, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Paid rows open a NIM chat with the need's owner instead of enrolling
                            // again.
                            if (listMapBean.isBay()) {
                                NimUIKit.startP2PSession(getActivity(), listMapBean.getNeedUserId());
                            } else {
                                // Unpaid rows check auditState first. Only "1" continues: it
                                // records the row and need id, then requests the enrolment fee
                                // (code 3), whose reply opens the payment dialog.
                                if (auditState.equals("NULL")) {
                                    ToastUtils.showToast("你还没有提交认证,请先进行认证", Toast.LENGTH_LONG);
                                } else if (auditState.equals("1")) {
                                    currentPosition = holder.getLayoutPosition();
                                    needId = listMapBean.getId();
                                    startLoading(false,false);
                                    model.getBaoMinFei(3);
                                } else if (auditState.equals("2")) {
                                    ToastUtils.showToast("审核失败，请重新提交审核", Toast.LENGTH_LONG);
                                } else if (auditState.equals("0")) {
                                    ToastUtils.showToast("正在审核中", Toast.LENGTH_LONG);
                                }
                            }
                        }
                    });
                    // Opens the need detail for result code 132 and passes the paid flag and audit
                    // state. onActivityResult marks this row paid if the detail screen returns
                    // isConfirm.
                    holder.setItemOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            currentPosition = holder.getLayoutPosition();
                            Bundle bundle = new Bundle();
                            bundle.putString("applyId", listMapBean.getId());
                            bundle.putBoolean("isPay",listMapBean.isBay());
                            bundle.putString("needUserId",listMapBean.getNeedUserId());
                            bundle.putString("auditState",auditState);
                            mystartActivityForResult(NeedInfoActivity.class, bundle, 132);
                        }
                    });
                } else { //隐藏界面不显示
                    re_shede.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Fresh load with the current filters: starts again from page 1 and tags the list reply with
     * the given code (1 for first load or pull-to-refresh, 2 for filter changes). It also re-reads
     * the certification state: teachers through code 15, every other type through code 16.
     */
    private void RequestNetWork(int code) {
        // Only non-null filters are added, so a cleared filter is simply missing from the request.
        HashMap<String, String> map = new HashMap<>();
        if (gradeId != null) {
            map.put("gradeId", gradeId);
        } //年级

        if (gradeSonIds != null) {
            map.put("gradeSonIds", gradeSonIds);
        }//子年级
        if (subjectId != null) {
            map.put("subjectId", subjectId);
        }//学科
        if (subjectSonIds != null) {
            map.put("subjectSonIds", subjectSonIds);
        }//子学科
        if (lessionType != null) {
            map.put("lessionType", lessionType);
        }//授课方式
        if (teachAge != null) {
            map.put("teachAge", teachAge);
        }//教龄
        // Reset here so every caller gets page 1, even those that also reset it themselves.
        pageIndex = (1);
        map.put("pageIndex", String.valueOf(pageIndex));
        // Page size is fixed at 10. It is the same value LoadNetWork uses, so appended pages line
        // up.
        map.put("pageSize", "10");
        model.getHomePage(code, map);
        // userType is dereferenced without an empty check here, so the "" default from SharedUtils
        // falls into the school branch.
        if (userType.equals("teacher")) {
            model.getTeacherInfo(15);
        } else {
            model.getSchoolInfo(16);
        }
    }

    /**
     * Next-page load: same filter map as RequestNetWork but with the already-incremented pageIndex
     * and no reset. The reply comes back as code 20 and is appended. It does not refresh the
     * account info.
     */
    private void LoadNetWork(int code) {
        HashMap<String, String> map = new HashMap<>();
        if (gradeId != null) {
            map.put("gradeId", gradeId);
        } //年级

        if (gradeSonIds != null) {
            map.put("gradeSonIds", gradeSonIds);
        }//子年级
        if (subjectId != null) {
            map.put("subjectId", subjectId);
        }//学科
        if (subjectSonIds != null) {
            map.put("subjectSonIds", subjectSonIds);
        }//子学科
        if (lessionType != null) {
            map.put("lessionType", lessionType);
        }//授课方式
        if (teachAge != null) {
            map.put("teachAge", teachAge);
        }//教龄
        map.put("pageIndex", String.valueOf(pageIndex));
        map.put("pageSize", "10");
        model.getHomePage(code, map);
    }


    /**
     * Wires the click targets, model callbacks, scroll-driven sticky menu and the pull-to-refresh
     * / load-more handlers.
     */
    @Override
    public void addListener() {
        super.addListener();
        pagerUtil.setOnItemClickLisener(this);
        drop_menu.setOnMenuClickLisener(this);
        re_xiaoxi.setOnClickListener(this);
        erweima.setOnClickListener(this);
        model.setBackDataLisener(this);
        re_nianji.setOnClickListener(this);
        re_xueke.setOnClickListener(this);
        re_fangshi.setOnClickListener(this);
        re_jiaolin.setOnClickListener(this);
        disconnection_parent.setOnClickListener(this);
        disconnection_refresh.setOnClickListener(this);
        tv_renzhen.setOnClickListener(this);
        //滚动监听
        nest_parent.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                center_menu.getLocationOnScreen(menuLocation);
                if (menuLocation[1] <= statuBarHeight) { //滑倒顶
                    top_menu.setVisibility(View.VISIBLE);
                    if (menuPosition > -1) {
                        drop_menu.ChengSelectStatus(menuPosition);
                        menuPosition = -1;
                    }
                } else {
                    top_menu.setVisibility(View.GONE);
                }
            }
        });
        // Records the first non-zero measured height of center_menu. The listener removes itself
        // on the first pass after that, not on the pass that measured it.
        center_menu.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (menuHight == 0) {
                    menuHight = center_menu.getMeasuredHeight();
                } else {
                    center_menu.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });

        // Pull-to-refresh reloads page 1 as code 1, so the banner and profile are rebuilt too, and
        // it refreshes the unread-message badge.
        refresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                pageIndex = 1;
                RequestNetWork(1);
                model.getMessageCount(100);
            }
        });
        // pageIndex is incremented before the check. With pageCount 3 and pageIndex 3 it becomes
        // 4, the load is finished without a request, and the index stays at 4 until a fresh load
        // resets it.
        refresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                pageIndex++;
                if (pageIndex > pageCount) {
                    refresh.finishLoadMore(true);
                } else {
                    LoadNetWork(20);
                }
            }
        });
    }


    /**
     * Starts the first load: the two menu trees (their replies trigger the first list request),
     * the unread count, the loading indicator and the update check.
     */
    @Override
    public void initData() {
        super.initData();
        model.getMenuList();
        model.getMessageCount(100);
        startLoading(false,true);
        updataApp();
    }

    @Override
    public int findViewByLayout() {
        return R.layout.fragment_home;
    }

    /**
     * Handles the header buttons and the four filter shortcuts in the banner area.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.re_xiaoxi:
                // Opened for result code 102 so that onActivityResult re-reads the unread count on
                // return.
                mystartActivityForResult(MessageActivity.class, 102);
                break;
            case R.id.disconnection_refresh:
                // Retry after a network failure runs the same requests as initData, without the
                // update check.
                model.getMenuList();
                model.getMessageCount(100);
                startLoading(false,true);
                break;
            case R.id.tv_renzhen:
                // Teachers go to the teacher certification screen, and any other user type goes to
                // the certification management screen.
                if (userType.equals("teacher")) {
                    mystartActivity(JiaoShiRenZhenActivity.class);
                } else {
                    mystartActivity(RengzhenGuanliActivity.class);
                }
                break;
            case R.id.erweima:
                // Starts the QR scanner for request code 101. onActivityResult reads the order id
                // from its result.
                mystartActivityForResult(MipcaActivityCapture.class, 101);
                break;
            case R.id.re_nianji:

                // Records which drop menu to open, then scrolls by the inline menu's current
                // distance from the status bar so it pins at the top. Example: menu y 900 and
                // status bar 63 → scrollBy 837. The scroll listener then opens the menu.
                menuPosition = 0;
                center_menu.getLocationOnScreen(menuLocation);
                int yionts = menuLocation[1] - statuBarHeight;
                nest_parent.scrollBy(0, yionts);
                break;
            case R.id.re_xueke:
                // The subject menu is index 0 for schools because their menu has no grade entry,
                // and index 1 otherwise.
                if (!TextUtils.isEmpty(userType) && userType.equals("school")) {
                    menuPosition = 0;
                } else {
                    menuPosition = 1;
                }
                center_menu.getLocationOnScreen(menuLocation);
                int yionts2 = menuLocation[1] - statuBarHeight;
                nest_parent.scrollBy(0, yionts2);
                break;
            case R.id.re_fangshi:
                // Only reachable for non-school accounts (initView hides it for schools), where
                // teaching mode is the third menu.
                menuPosition = 2;
                center_menu.getLocationOnScreen(menuLocation);
                int yionts3 = menuLocation[1] - statuBarHeight;
                nest_parent.scrollBy(0, yionts3);
                break;
            case R.id.re_jiaolin:
                // Teaching age is the last menu: index 1 for schools and 3 otherwise.
                if (!TextUtils.isEmpty(userType) && userType.equals("school")) {
                    menuPosition = 1;
                } else {
                    menuPosition = 3;
                }
                center_menu.getLocationOnScreen(menuLocation);
                int yionts4 = menuLocation[1] - statuBarHeight;
                nest_parent.scrollBy(0, yionts4);
                break;
            default:
                break;
        }
    }


    /**
     * Banner click: the item carries its advert object (set in setHeadViewPage), and its HTML
     * content goes to the web page screen. Null or empty content is passed as "".
     */
    @Override
    public void OnClick(ViewPagerUtil.LoopBean current) {
        //点击监听
        HomeEntity.DataBean.AdvertisTopBean t = (HomeEntity.DataBean.AdvertisTopBean) current.getT();
        Bundle bundle = new Bundle();
        bundle.putString("pageType", "详情");
        bundle.putString("content", TextUtils.isEmpty(t.getContent()) ? "" : t.getContent());
        mystartActivity(WebViewActivity.class, bundle);
    }

    /**
     * Applies a drop-menu choice to the filter fields. entity is set for a top-level item and
     * child for a sub-item. Choosing a top-level grade or subject only stores its id. The list
     * reloads when a sub-item is chosen, or right away for teaching mode and teaching age.
     */
    @Override
    public void MenuClick(int position, DropMenu.DropMenuEntity entity, DropMenu.DropMenuEntity.childMenu child) {
        // School menus have only subject (0) and teaching age (1), so positions are read
        // differently from the other branch.
        if (!TextUtils.isEmpty(userType) && userType.equals("school")) {  //如果是学校
            if (entity != null) {
                if (position == 0) {  //点击筛选条件
                    SubjectEntity.DataBean.SubjectsBean t = (SubjectEntity.DataBean.SubjectsBean) entity.getT();
                    subjectId = t.getId();
                } else if (position == 1) {
                    tv_jiaolin.setText(entity.getMenuName()); //当前显示
                    // Choosing the placeholder entry "教龄" clears the filter. Any other label is
                    // sent as teachAge exactly as shown, e.g. "3-5年".
                    if (entity.getMenuName().equals("教龄")) {
                        teachAge = null;
                    } else {
                        teachAge = entity.getMenuName(); //教龄
                    }
                    pageIndex = 1;
                    startLoading(false,true);
                    RequestNetWork(2);
                }
            } else if (child != null) {
                if (position == 0) { //点击的学科
                    // For "全部", the bar shows the current menu name. If that name is still the
                    // placeholder "学科", both subject ids are cleared. Otherwise the parent
                    // subjectId stays and only the sub-subject is cleared, so "全部" under one
                    // subject filters by that subject alone.
                    if (child.getMenuName().equals("全部")) { //
                        tv_xueke.setText(drop_menu.getMenuName(position)); //设置菜单显示名字
                        if (drop_menu.getMenuName(position).equals("学科")) { //选择全部
                            subjectSonIds = null;
                            subjectId = null;
                        } else {
                            subjectSonIds = null;
                        }
                    } else { //选择子集
                        SubjectEntity.DataBean.SubjectsBean t = (SubjectEntity.DataBean.SubjectsBean) child.getT();
                        tv_xueke.setText(t.getSubjectName());
                        subjectSonIds = t.getId();
                    }
                    pageIndex = 1;
                    startLoading(false,true);
                    RequestNetWork(2);
                }
            }
        } else { //其他用户
            // Non-school positions: 0 grade, 1 subject, 2 teaching mode, 3 teaching age.
            if (entity != null) {
                if (position == 0) {  //点击筛选条件
                    ClassTreeEntity.DataBean.SubjectsBean t = (ClassTreeEntity.DataBean.SubjectsBean) entity.getT();
                    gradeId = t.getId();
                } else if (position == 1) {
                    SubjectEntity.DataBean.SubjectsBean t = (SubjectEntity.DataBean.SubjectsBean) entity.getT();
                    subjectId = t.getId();
                } else if (position == 2) {
                    // Maps the menu label to the server code: 学生上门 → school, 教师上门 → home, 网络课程 →
                    // network. The placeholder "授课方式" clears the filter. Any other label leaves
                    // the previous value unchanged.
                    String menuName = entity.getMenuName();
                    tv_fangshi.setText(menuName);
                    if (menuName.equals("授课方式")) {
                        lessionType = null;
                    } else {
                        if (menuName.equals("学生上门")) {
                            lessionType = "school";
                        } else if (menuName.equals("教师上门")) {
                            lessionType = "home";
                        } else if (menuName.equals("网络课程")) {
                            lessionType = "network";
                        }
                    }
                    startLoading(false,true);
                    pageIndex = 1;
                    RequestNetWork(2);

                } else if (position == 3) {
                    if (entity.getMenuName().equals("教龄")) {
                        teachAge = null;
                        tv_jiaolin.setText("教龄"); //显示
                    } else {
                        teachAge = entity.getMenuName();
                        tv_jiaolin.setText(teachAge); //显示
                    }
                    startLoading(false,true);
                    pageIndex = 1;
                    RequestNetWork(2);
                }
            }
            // Checked separately from entity rather than as an else, so a call carrying both is
            // handled by both blocks.
            if (child != null) {
                if (position == 0) { //点击的年级
                    // Same "全部" rule as the subject menu. The placeholder name "年级" clears both
                    // grade ids, and a real grade keeps gradeId and clears only gradeSonIds.
                    if (child.getMenuName().equals("全部")) { //
                        tv_nianji.setText(drop_menu.getMenuName(position)); //设置菜单显示名字
                        if (drop_menu.getMenuName(position).equals("年级")) { //选择全部
                            gradeId = null;
                            gradeSonIds = null;
                        } else {
                            gradeSonIds = null;
                        }
                    } else { //选择子集
                        ClassTreeEntity.DataBean.SubjectsBean t = (ClassTreeEntity.DataBean.SubjectsBean) child.getT();
                        tv_nianji.setText(t.getGradeName());
                        gradeSonIds = t.getId();
                    }
                    startLoading(false,true);
                    pageIndex = 1;
                    RequestNetWork(2);


                } else if (position == 1) { //点击的学科
                    if (child.getMenuName().equals("全部")) { //
                        tv_xueke.setText(drop_menu.getMenuName(position)); //设置菜单显示名字
                        if (drop_menu.getMenuName(position).equals("学科")) { //选择全部
                            subjectSonIds = null;
                            subjectId = null;
                        } else {
                            subjectSonIds = null;
                        }
                    } else { //选择子集
                        SubjectEntity.DataBean.SubjectsBean t = (SubjectEntity.DataBean.SubjectsBean) child.getT();
                        tv_xueke.setText(t.getSubjectName());
                        subjectSonIds = t.getId();
                    }
                    pageIndex = 1;
                    startLoading(false,true);
                    RequestNetWork(2);
                }
            }
        }
    }

    /**
     * Shows the bottom payment sheet with the fee. Choosing Alipay or WeChat closes it and
     * registers the enrolment for needId, with replies as code 4 or 5. Cancel only closes it.
     */
    private void ShowPay(String cash) {
        final QyDialog dialog = new QyDialog(getActivity(), R.layout.home_ios_dialog, R.style.iosDialog);
        dialog.Show(Gravity.BOTTOM, R.style.AnimBottom);
        dialog.setText(R.id.tv_money, "¥" + cash);
        dialog.setOnclickLinsener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.zhifubao_pay: //支付宝支付
                        dialog.CloseDialog();
                        startLoading(false,false);
                        model.BaoMing(4,"alipay",needId);
                        break;
                    case R.id.weixing_pay: //微信
                        dialog.CloseDialog();
                        startLoading(false,false);
                        model.BaoMing(5,"wechat",needId);
                        break;
                    case R.id.cance:  //取消
                        dialog.CloseDialog();
                        break;
                }
            }
        }, R.id.zhifubao_pay, R.id.weixing_pay, R.id.cance);
    }


    /**
     * Dispatches every successful HTTP reply by its request code. Each case parses the JSON into
     * its own entity and acts only when resultState is "1", otherwise it toasts the server
     * message. Any reply hides the disconnection view.
     */
    @Override
    public void backData(String t, int code) {
        disconnection_parent.setVisibility(View.GONE);
        switch (code) {
            // First load or pull-to-refresh. Besides the list, this reply rebuilds the banner and
            // profile header, and asks the user to enable notifications if they are off.
            case 1:  //加载网络数据
                stopLoading();
                refresh.finishRefresh(true);
                HomeEntity homeEntity = GsonUtil.fromJson(t, HomeEntity.class);
                if (homeEntity.getResultState().equals("1")) {
                    boolean enabled = NotificationsUtils.isNotificationEnabled(getActivity());
                    if (!enabled) {
                        NotificationsUtils.OpenNotifi(getActivity());
                    }
                    setHeadViewPage(homeEntity.getData().getAdvertisTop());
                    setUserInfo(homeEntity.getData().getUserMap());
                    // A non-empty page re-enables load-more and stores the page count. Lists of 6
                    // or fewer rows are padded with "--" placeholders up to 6 rows, e.g. 4 rows
                    // plus 2 placeholders. Exactly 6 gets a copied list with no padding.
                    int listSize = homeEntity.getData().getListMap().size();
                    if (listSize > 0) {
                        refresh.setEnableLoadMore(true);
                        pageCount = homeEntity.getData().getTotalPage();
                        recycle.setVisibility(View.VISIBLE);
                        nest_empty.setVisibility(View.GONE);
                        int item = 6;
                        if (homeEntity.getData().getListMap().size() <= item) {
                            List<HomeEntity.DataBean.ListMapBean> datas = new ArrayList<HomeEntity.DataBean.ListMapBean>();
                            datas.addAll(homeEntity.getData().getListMap());
                            int size = item - homeEntity.getData().getListMap().size();
                            for (int i = 0; i < size; i++) {
                                HomeEntity.DataBean.ListMapBean listMapBean = new HomeEntity.DataBean.ListMapBean();
                                listMapBean.setId("--");
                                datas.add(listMapBean);
                            }
                            adapter.setDatas(datas);
                        } else {
                            adapter.setDatas(homeEntity.getData().getListMap());
                        }
                    } else {
                        refresh.setEnableLoadMore(false);
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) nest_empty.getLayoutParams();
                        int[] screens = ScreenUtil.getScreenDisplay(getActivity());
                        params.height = (screens[1] - statuBarHeight - menuHight);
                        nest_empty.setVisibility(View.VISIBLE);
                        recycle.setVisibility(View.GONE);
                    }
                } else {
                    ToastUtils.showToast(homeEntity.getMsg(), Toast.LENGTH_LONG);
                }
                break;
            // Filter-change reload. The list handling is the same as code 1, but without banner or
            // profile updates, and padding happens only when fewer than 6 rows come back.
            case 2://加载网络数据
                stopLoading();
                HomeEntity homeEntity2 = GsonUtil.fromJson(t, HomeEntity.class);
                if (homeEntity2.getResultState().equals("1")) {
                    if (homeEntity2.getData().getListMap().size() > 0) {
                        refresh.setEnableLoadMore(true);
                        pageCount = homeEntity2.getData().getTotalPage();
                        recycle.setVisibility(View.VISIBLE);
                        nest_empty.setVisibility(View.GONE);
                        int item = 6;
                        if (homeEntity2.getData().getListMap().size() < item) {
                            List<HomeEntity.DataBean.ListMapBean> datas = new ArrayList<HomeEntity.DataBean.ListMapBean>();
                            datas.addAll(homeEntity2.getData().getListMap());
                            int size = item - homeEntity2.getData().getListMap().size();
                            for (int i = 0; i < size; i++) {
                                HomeEntity.DataBean.ListMapBean listMapBean = new HomeEntity.DataBean.ListMapBean();
                                listMapBean.setId("--");
                                datas.add(listMapBean);
                            }
                            adapter.setDatas(datas);
                        } else {
                            adapter.setDatas(homeEntity2.getData().getListMap());
                        }
                    } else {
                        refresh.setEnableLoadMore(false);
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) nest_empty.getLayoutParams();
                        int[] screens = ScreenUtil.getScreenDisplay(getActivity());
                        params.height = (screens[1] - statuBarHeight - menuHight);
                        nest_empty.setVisibility(View.VISIBLE);
                        recycle.setVisibility(View.GONE);
                    }
                } else {
                    ToastUtils.showToast(homeEntity2.getMsg(), Toast.LENGTH_LONG);
                }
                break;
            // Fee lookup for the chosen need. The amount is shown in the payment sheet, which
            // starts the actual enrolment.
            case 3:
                stopLoading();
                BaoMingFeiEntity baoMingFeiEntity = GsonUtil.fromJson(t, BaoMingFeiEntity.class);
                if (baoMingFeiEntity.getResultState().equals("1")) {
                    ShowPay(baoMingFeiEntity.getData().getApplyMoney() + "");
                } else {
                    ToastUtils.showToast(baoMingFeiEntity.getMsg(), Toast.LENGTH_LONG);
                }
                break;
            // The same JSON is parsed twice: PayEntity gives the applyId and AliPayEntity gives
            // the SDK pay parameters. applyId is kept so a failed or cancelled payment can close
            // that order through code 101.
            case 4:  //支付宝支付
                stopLoading();
                PayEntity payEntity = GsonUtil.fromJson(t, PayEntity.class);
                final AliPayEntity aliPayEntity = GsonUtil.fromJson(t, AliPayEntity.class);
                if (aliPayEntity.getResultState().equals("1")) {
                    applyId=payEntity.getData().getApplyId();
                    Alipay.getInstance(getActivity()).doPay(aliPayEntity.getData().getPayParams(), new Alipay.AlipayResultCallBack() {
                        @Override
                        public void onSuccess() {
                            ToastUtils.showToast("报名成功", Toast.LENGTH_LONG);
                            /**
                             * 刷新状态
                             */
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    ((HomeEntity.DataBean.ListMapBean) adapter.getDatas().get(currentPosition)).setBay(true);
                                    adapter.notifyItemChanged(currentPosition);
                                }
                            });
                        }

                        @Override
                        public void onDealing() {

                        }

                        // Failure and cancel both show the loading indicator and close the pending
                        // order. The code 101 reply hides the indicator again.
                        @Override
                        public void onError(int error_code) {
                            ToastUtils.showToast("支付失败", Toast.LENGTH_LONG);
                            startLoading(false,false);
                            model.getCloseOrder(101,applyId);
                        }

                        @Override
                        public void onCancel() {
                            ToastUtils.showToast("支付取消", Toast.LENGTH_LONG);
                            startLoading(false,false);
                            model.getCloseOrder(101,applyId);
                        }
                    });
                } else {
                    ToastUtils.showToast(aliPayEntity.getMsg(), Toast.LENGTH_LONG);
                }
                break;
            // WeChat flow mirrors the Alipay one: PayEntity supplies applyId, and the WeChat pay
            // parameters are serialised back to JSON for the SDK together with their own appid.
            case 5:  //微信支付
                stopLoading();
                //微信调用
                final PayEntity payEntity2=GsonUtil.fromJson(t,PayEntity.class);
                WeChatEntity weChatEntity = GsonUtil.fromJson(t, WeChatEntity.class);
                if (weChatEntity.getResultState().equals("1")) {
                    applyId=payEntity2.getData().getApplyId();
                    String params = GsonUtil.toJson(weChatEntity.getData().getPayParams());
                    WXPay.getInstance(getActivity(), weChatEntity.getData().getPayParams().getAppid()).doPay(params, new WXPay.WXPayResultCallBack() {
                        @Override
                        public void onSuccess() {
                            ToastUtils.showToast("报名成功", Toast.LENGTH_LONG);
                            /**
                             * 刷新状态
                             */
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    ((HomeEntity.DataBean.ListMapBean) adapter.getDatas().get(currentPosition)).setBay(true);
                                    adapter.notifyItemChanged(currentPosition);
                                }
                            });
                        }

                        @Override
                        public void onError(int error_code) {
                            ToastUtils.showToast("支付失败", Toast.LENGTH_LONG);
                            startLoading(false,false);
                            model.getCloseOrder(101,applyId);
                        }

                        @Override
                        public void onCancel() {
                            ToastUtils.showToast("支付取消", Toast.LENGTH_LONG);
                            startLoading(false,false);
                            model.getCloseOrder(101,applyId);
                        }
                    });
                } else {
                    ToastUtils.showToast(weChatEntity.getMsg(), Toast.LENGTH_LONG);
                }
                break;
            // Grade tree reply. The flag is set before the result check, so a failed reply still
            // counts as arrived. The menu is built only when both trees are cached, and the first
            // list load runs when this or the subject reply is the second to arrive.
            case 10:  //年级
                isMenu1Back = true;
                ClassTreeEntity classTreeEntity = GsonUtil.fromJson(t, ClassTreeEntity.class);
                if (classTreeEntity.getResultState().equals("1")) {
                    this.classTreeEntity = classTreeEntity;
                    if (this.classTreeEntity != null && this.subjectEntity != null) {
                        CreatMenu(this.classTreeEntity, this.subjectEntity);
                    }
                    if (isMenu1Back == true && isMenu2Back == true) { //首次加载首页数据
                        RequestNetWork(1);
                    }

                } else {
                    ToastUtils.showToast(classTreeEntity.getMsg(), Toast.LENGTH_LONG);
                }
                break;
            // Subject tree reply, handled the same way as the grade tree (code 10) with the roles
            // swapped.
            case 11:  //学科
                isMenu2Back = true;
                SubjectEntity subjectEntity = GsonUtil.fromJson(t, SubjectEntity.class);
                if (subjectEntity.getResultState().equals("1")) {
                    this.subjectEntity = subjectEntity;
                    if (this.subjectEntity != null && this.classTreeEntity != null) {
                        CreatMenu(this.classTreeEntity, this.subjectEntity);
                    }
                    if (isMenu1Back == true && isMenu2Back == true) { //首次加载首页数据
                        RequestNetWork(1);
                    }
                } else {
                    ToastUtils.showToast(subjectEntity.getMsg(), Toast.LENGTH_LONG);
                }
                break;
            // Teacher account info. An empty authState becomes "NULL". The certification prompt is
            // shown for "NULL" and "2", hidden for "1" and "0", and left as it is for any other
            // value.
            case 15: //个人信息  (认证状态)
                stopLoading();
                PersonInfoEntity personInfoEntity = GsonUtil.fromJson(t, PersonInfoEntity.class);
                if (personInfoEntity.getResultState().equals("1")) {
                    if (personInfoEntity.getData().getUser() != null) {
                        auditState = personInfoEntity.getData().getUser().getAuthState();
                        if (TextUtils.isEmpty(auditState)) {
                            auditState = "NULL";
                        }
                        if (auditState.equals("NULL")) { //1.无        显示
                            tv_renzhen.setVisibility(View.VISIBLE);
                        } else {
                            if (auditState.equals("1")) { //已经认证
                                tv_renzhen.setVisibility(View.GONE);
                            } else if (auditState.equals("2")) { //认证失败  显示
                                tv_renzhen.setVisibility(View.VISIBLE);
                            } else if (auditState.equals("0")) { //审核中     隐藏
                                tv_renzhen.setVisibility(View.GONE);
                            }
                        }
                    }
                } else {
                    ToastUtils.showToast(personInfoEntity.getMsg(), Toast.LENGTH_LONG);
                }
                break;
            // School account info. Same visibility rules as code 15, but the state is read from
            // the auditState field.
            case 16://机构认证信息
                Log.v("map","机构信息="+t);
                stopLoading();
                JiGouInfoEntity jiGouInfoEntity = GsonUtil.fromJson(t, JiGouInfoEntity.class);
                if (jiGouInfoEntity.getResultState().equals("1")) {
                    if (jiGouInfoEntity.getData().getUser() != null) {
                        auditState = jiGouInfoEntity.getData().getUser().getAuditState();
                        if (TextUtils.isEmpty(auditState)){
                            auditState="NULL";
                        }
                        if (auditState.equals("NULL")) { //无        显示
                            tv_renzhen.setVisibility(View.VISIBLE);
                        } else {
                            if (auditState.equals("1")) { //已经认证
                                tv_renzhen.setVisibility(View.GONE);
                            } else if (auditState.equals("2")) { //认证失败  显示
                                tv_renzhen.setVisibility(View.VISIBLE);
                            } else if (auditState.equals("0")) { //审核中     隐藏
                                tv_renzhen.setVisibility(View.GONE);
                            }
                        }

                    }
                } else {
                    ToastUtils.showToast(jiGouInfoEntity.getMsg(), Toast.LENGTH_LONG);
                }
                break;
            // Load-more reply. Rows are appended without placeholder padding. On a failed result
            // pageIndex is stepped back so the next load-more asks for the same page again.
            case 20://加载网络数据
                refresh.finishLoadMore(true);
                HomeEntity homeEntity3 = GsonUtil.fromJson(t, HomeEntity.class);
                if (homeEntity3.getResultState().equals("1")) {
                    adapter.addData(homeEntity3.getData().getListMap());
                } else {
                    pageIndex--;
                    ToastUtils.showToast(homeEntity3.getMsg(), Toast.LENGTH_SHORT);
                }
                break;
            // Unread badge: the sum of broadcast and system message counts, shown as "99+" from 99
            // up. Broadcast 60 and system 45 give "99+", 3 and 0 give "3", and both at zero hides
            // the badge.
            case 100: //消息
                MessageManageEntity messageManageEntity = GsonUtil.fromJson(t, MessageManageEntity.class);
                if (messageManageEntity.getResultState().equals("1")) {
                    if (messageManageEntity.getData().getBroadcastMap().getBroadcastMessage() > 0 || messageManageEntity.getData().getSysMap().getSysMessage() > 0) {
                        read_tag.setVisibility(View.VISIBLE);
                        int unreadCount = messageManageEntity.getData().getBroadcastMap().getBroadcastMessage() + messageManageEntity.getData().getSysMap().getSysMessage();
                        if (unreadCount >= 99) {
                            read_tag.setText("99+");
                        } else {
                            read_tag.setText(unreadCount + "");
                        }
                    } else {
                        read_tag.setVisibility(View.GONE);
                    }
                } else {
                    ToastUtils.showToast(messageManageEntity.getMsg(), Toast.LENGTH_LONG);
                }
                break;

            // Closing an unpaid order after a failed or cancelled payment. Success needs no UI
            // change, and only a failure is reported.
            case 101:  //取消订单
                stopLoading();
                PublicEntity publicEntity = GsonUtil.fromJson(t, PublicEntity.class);
                if (publicEntity.getResultState().equals("1")) {
                } else {
                    ToastUtils.showToast(publicEntity.getMsg(), Toast.LENGTH_LONG);
                }
                break;

            // Scanned order lookup. The detail screen opens only when the order's objUserId equals
            // the logged-in user id. Otherwise, or when the order data is missing, the user is
            // told the order is not theirs.
            case 105:
                Log.v("map","订单详情="+t);
                stopLoading();
                IndentInfoEntity indentInfoEntity = GsonUtil.fromJson(t, IndentInfoEntity.class);
                if (indentInfoEntity.getResultState().equals("1")) {
                    if (indentInfoEntity.getData().getListMap()!=null){
                        if (userId.equals(indentInfoEntity.getData().getListMap().getObjUserId())){//绑定扫码的二维码
                            Bundle bundle=new Bundle();
                            bundle.putString("indentId",orderId);
                            mystartActivity(OrderInfoActivity.class,bundle);
                        }else{
                            ToastUtils.showToast("该订单不是你的",Toast.LENGTH_LONG);
                        }
                    }else{
                        ToastUtils.showToast("该订单不是你的",Toast.LENGTH_LONG);
                    }

                } else {
                    ToastUtils.showToast(indentInfoEntity.getMsg(), Toast.LENGTH_LONG);
                }

                break;
        }
    }

    /**
     * Any request failure, whatever its code, stops the loading and refresh animations, disables
     * load-more and shows the disconnection view with its retry button. pageIndex is not rolled
     * back here.
     */
    @Override
    public void backFail(IOException e, int code) {
        stopLoading();
        refresh.setEnableLoadMore(false);
        refresh.finishLoadMore(false);
        refresh.finishRefresh(false);
        disconnection_parent.setVisibility(View.VISIBLE);
    }

    /**
     * Wraps each advert as a LoopBean with its full image URL and the advert itself, so the banner
     * click can cast getT() back to the advert type.
     */
    private void setHeadViewPage(List<HomeEntity.DataBean.AdvertisTopBean> advertisTop) {
        List<ViewPagerUtil.LoopBean> loopList = new ArrayList<>();
        for (int i = 0; i < advertisTop.size(); i++) {
            ViewPagerUtil.LoopBean bean = new ViewPagerUtil.LoopBean<>();
            bean.setResurl(Contents.PUBLIC_URL + advertisTop.get(i).getImg());
            bean.setT(advertisTop.get(i));
            loopList.add(bean);
        }
        pagerUtil.setData(loopList);
    }


    /**
     * Fills the profile header. The star rating is avgScore halved, so 9 becomes 4.5. Course
     * labels appear only for counts above zero, e.g. online 2, private 0, group 1 gives "在线课程 |
     * 多人班课". The balance shows two decimals, so 12.5 becomes "12.50".
     */
    private void setUserInfo(HomeEntity.DataBean.UserMapBean userMap) {
        ImageLoadUtils.showImageView(getActivity(), R.drawable.ic_stub, Contents.PUBLIC_URL + userMap.getHeadImg(), user_icon);
        user_name.setText(userMap.getNickname());
        float rating= (float) (userMap.getAvgScore()/2.0);
        rating_num.setRating(rating);
        String user_info_value, onLine, OnTo, hand;
        float squadCourseNum = userMap.getSquadCourseNum(); //多人班课
        float privateCourseNum = userMap.getPrivateCourseNum(); //1对1课程 OnTo
        float onlineCourseNum = userMap.getOnlineCourseNum(); //在线课程
        onLine = onlineCourseNum > 0.0 ? "在线课程 | " : "";
        OnTo = privateCourseNum >0.0 ? "1对1课程 | " : ""; //
        hand = squadCourseNum >0.0 ? "多人班课" : "";
        user_info_value = onLine + OnTo + hand;
        user_info.setText(user_info_value);
        banlance.setText(String.format("%.2f", userMap.getBalance()));
    }

    //创建顶部菜单栏
    private void CreatMenu(ClassTreeEntity classTreeEntity, SubjectEntity subjectEntity) {
        // Builds the grade menu. The first entry is a preselected placeholder named "年级" that
        // carries the first grade and has one "全部" child. Then every grade gets its own entry,
        // with "全部" plus its sub-grades when it has any. Grades [P, J] give entries ["年级", P, J].
        List<ClassTreeEntity.DataBean.SubjectsBean> subjects = classTreeEntity.getData().getSubjects();
        List<DropMenu.DropMenuBean> menuData = new ArrayList<>();
        DropMenu.DropMenuBean bean = new DropMenu.DropMenuBean<ClassTreeEntity.DataBean.SubjectsBean>();
        bean.setHeaderName("年级"); //类型名称
        List<DropMenu.DropMenuEntity> list1 = new ArrayList<>();
        for (int i = 0; i < subjects.size(); i++) {
            if (i == 0) { //
                DropMenu.DropMenuEntity item = new DropMenu.DropMenuEntity<>();
                item.setT(subjects.get(i));
                item.setMenuName("年级");
                item.setSelect(true);
                //设置子年级
                ArrayList<DropMenu.DropMenuEntity.childMenu> childrens11 = new ArrayList<DropMenu.DropMenuEntity.childMenu>();
                DropMenu.DropMenuEntity.childMenu e = new DropMenu.DropMenuEntity.childMenu<>();
                e.setMenuName("全部");
                e.setSelect(true);
                childrens11.add(e);
                item.setChild(childrens11);
                list1.add(item);
            }
            //添加子年级
            DropMenu.DropMenuEntity jsonBean = new DropMenu.DropMenuEntity<ClassTreeEntity.DataBean.SubjectsBean>();
            jsonBean.setT(subjects.get(i));
            jsonBean.setMenuName(subjects.get(i).getGradeName());
            List<ClassTreeEntity.DataBean.SubjectsBean> childrens = subjects.get(i).getChildrens();
            if (childrens != null) {
                ArrayList<DropMenu.DropMenuEntity.childMenu<ClassTreeEntity.DataBean.SubjectsBean>> childrens1 =
                        new ArrayList<DropMenu.DropMenuEntity.childMenu<ClassTreeEntity.DataBean.SubjectsBean>>();
                DropMenu.DropMenuEntity.childMenu e = new DropMenu.DropMenuEntity.childMenu<ClassTreeEntity.DataBean.SubjectsBean>();
                e.setMenuName("全部");
                childrens1.add(e);
                for (int j = 0; j < childrens.size(); j++) {
                    DropMenu.DropMenuEntity.childMenu child = new DropMenu.DropMenuEntity.childMenu<ClassTreeEntity.DataBean.SubjectsBean>();
                    child.setT(childrens.get(j));
                    child.setMenuName(childrens.get(j).getGradeName());
                    childrens1.add(child);
                }
                jsonBean.setChild(childrens1);
            }
            list1.add(jsonBean);
        }
        bean.setMenuContent(list1);
        // The grade menu is added only for non-school accounts, which is why menu indices differ
        // between the two account types.
        if (TextUtils.isEmpty(userType) || !userType.equals("school")) {
            menuData.add(bean); //添加一级菜单
        }

        //一级学科 菜单
        List<SubjectEntity.DataBean.SubjectsBean> subjects1 = subjectEntity.getData().getSubjects();
        // Builds the subject menu the same way: a preselected "学科" placeholder with a lone "全部"
        // child, then one entry per subject with "全部" plus its sub-subjects.
        DropMenu.DropMenuBean menuBean1 = new DropMenu.DropMenuBean<SubjectEntity.DataBean.SubjectsBean>();
        menuBean1.setHeaderName("学科");//类型名字
        List<DropMenu.DropMenuEntity> list2 = new ArrayList<>();
        for (int i = 0; i < subjects1.size(); i++) {
            if (i == 0) {
                DropMenu.DropMenuEntity entity = new DropMenu.DropMenuEntity<SubjectEntity.DataBean.SubjectsBean>();
                entity.setMenuName("学科"); //菜单名字
                entity.setSelect(true);
                entity.setT(subjects1.get(i));
                //设置子学科
                List<DropMenu.DropMenuEntity.childMenu> chilren25 = new ArrayList<DropMenu.DropMenuEntity.childMenu>();
                DropMenu.DropMenuEntity.childMenu chilren22 = new DropMenu.DropMenuEntity.childMenu<SubjectEntity.DataBean.SubjectsBean>();
                chilren22.setMenuName("全部");
                chilren22.setSelect(true);
                chilren25.add(chilren22);
                entity.setChild(chilren25);
                list2.add(entity);
            }
            //创建菜单名称
            DropMenu.DropMenuEntity entity = new DropMenu.DropMenuEntity<SubjectEntity.DataBean.SubjectsBean>();
            entity.setMenuName(subjects1.get(i).getSubjectName()); //菜单名字
            entity.setT(subjects1.get(i)); //子类实体
            //创建子菜单名称
            List<SubjectEntity.DataBean.SubjectsBean> childrens = subjects1.get(i).getChildrens();
            if (childrens != null) {
                List<DropMenu.DropMenuEntity.childMenu> chilren2 = new ArrayList<>();
                DropMenu.DropMenuEntity.childMenu chilren21 = new DropMenu.DropMenuEntity.childMenu<SubjectEntity.DataBean.SubjectsBean>();
                chilren21.setMenuName("全部");
                chilren2.add(chilren21);
                for (int j = 0; j < childrens.size(); j++) {
                    DropMenu.DropMenuEntity.childMenu chilren3 = new DropMenu.DropMenuEntity.childMenu<SubjectEntity.DataBean.SubjectsBean>();
                    chilren3.setMenuName(childrens.get(j).getSubjectName());
                    chilren3.setT(childrens.get(j));
                    chilren2.add(chilren3);
                }
                entity.setChild(chilren2);
            }

            list2.add(entity);
        }
        menuBean1.setMenuContent(list2);
        menuData.add(menuBean1);

        //第三个菜单
        DropMenu.DropMenuBean menuBean2 = new DropMenu.DropMenuBean<String>();
        // Fixed teaching-mode entries. MenuClick turns these labels into the school/home/network
        // codes, so the labels must stay in step with that mapping. The menu is left out for
        // schools.
        menuBean2.setHeaderName("授课方式");//类型名字
        List<DropMenu.DropMenuEntity> list3 = new ArrayList<>();
        DropMenu.DropMenuEntity entity = new DropMenu.DropMenuEntity<String>();
        entity.setMenuName("授课方式"); //菜单名字
        entity.setSelect(true);
        list3.add(entity);
        DropMenu.DropMenuEntity entity1 = new DropMenu.DropMenuEntity<String>();
        entity1.setMenuName("学生上门"); //菜单名字
        list3.add(entity1);
        DropMenu.DropMenuEntity entity2 = new DropMenu.DropMenuEntity<String>();
        entity2.setMenuName("教师上门"); //菜单名字
        list3.add(entity2);
        DropMenu.DropMenuEntity entity3 = new DropMenu.DropMenuEntity<String>();
        entity3.setMenuName("网络课程"); //菜单名字
        list3.add(entity3);
        menuBean2.setMenuContent(list3);
        if (TextUtils.isEmpty(userType) || !userType.equals("school")) {
            menuData.add(menuBean2); //除机构老师 其他用户都有权限
        }

        //第四个菜单 教龄
        DropMenu.DropMenuBean menuBean3 = new DropMenu.DropMenuBean<String>();
        // Teaching-age entries, added for every account type. The labels are sent to the server
        // exactly as written, with the first entry acting as "no filter".
        menuBean3.setHeaderName("教龄");//类型名字
        List<DropMenu.DropMenuEntity> menuEntity3 = new ArrayList<>();
        DropMenu.DropMenuEntity time = new DropMenu.DropMenuEntity<String>();
        time.setMenuName("教龄"); //菜单名字
        time.setSelect(true);
        menuEntity3.add(time);

        DropMenu.DropMenuEntity time1 = new DropMenu.DropMenuEntity<String>();
        time1.setMenuName("3年以下"); //菜单名字
        menuEntity3.add(time1);
        DropMenu.DropMenuEntity time2 = new DropMenu.DropMenuEntity<String>();
        time2.setMenuName("3-5年"); //菜单名字
        menuEntity3.add(time2);
        DropMenu.DropMenuEntity time3 = new DropMenu.DropMenuEntity<String>();
        time3.setMenuName("5-10年"); //菜单名字
        menuEntity3.add(time3);
        DropMenu.DropMenuEntity time4 = new DropMenu.DropMenuEntity<String>();
        time4.setMenuName("10年以上"); //菜单名字
        menuEntity3.add(time4);
        menuBean3.setMenuContent(menuEntity3);
        menuData.add(menuBean3);
        // Final order for non-school accounts is grade, subject, teaching mode, teaching age
        // (indices 0–3). Schools get subject, teaching age (0–1). MenuClick and the shortcut
        // clicks depend on these indices.
        drop_menu.setData(menuData); //设置数据
    }

    /**
     * Handles screen results. Code 102 refreshes the unread count even without result data. Code
     * 101 with result 101 looks up the scanned order. Code 132 with result 132 marks the current
     * row paid when the detail screen confirms.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Checked before the null-data return because the message screen may finish without an
        // Intent.
        if (requestCode == 102) { //更新消息
            model.getMessageCount(100);
        }
        if (data == null) {
            return;
        }
        //二维码 扫码  获取订单ID  然后跳转订单详情界面
        if (requestCode == 101 && resultCode == 101) {
            orderId = data.getStringExtra("id"); //订单ID
            // An empty scanned id stops here. Otherwise the order is fetched as code 105, whose
            // reply checks ownership before opening it.
            if (!TextUtils.isEmpty(orderId)) {
                startLoading(false,false);
                model.getOrderInfo(105,orderId);
            } else {
                ToastUtils.showToast("未获取到订单信息", Toast.LENGTH_LONG);
            }
        }else if (requestCode==132&&resultCode==132){
            boolean isConfirm=data.getBooleanExtra("isConfirm",false);
            if (isConfirm){ //已确认
                ((HomeEntity.DataBean.ListMapBean) adapter.getDatas().get(currentPosition)).setBay(true);
                adapter.notifyItemChanged(currentPosition);
            }
        }
    }

    /**
     * Order id returned when enrolment is registered (codes 4 and 5). It is used to close that
     * order if the payment fails or is cancelled.
     */
    private String applyId;

    /**
     * POSTs the installed version name with a fixed type of "school" to the update endpoint
     * through UpdateAppManager. A newer version shows the update dialog, and the loading indicator
     * started in initData is stopped after the request.
     */
    private void updataApp(){
        HashMap<String,String> map=new HashMap<>();
        map.put("version", AppUtils.getVersionName(getActivity()));
        map.put("type","school");
        new UpdateAppManager
                .Builder()
                //当前Activity
                .setActivity(getActivity())
                .setPost(true)
                .setHttpManager(new UpdateAppHttpUtil())
                //更新地址
                .setUpdateUrl(Contents.PUBLIC_URL + "codeApi/checkUpdate.app")
                .setParams(map)
                .build()
                .checkNewApp(new UpdateCallback() {
                    /**
                     * 有新版本
                     *
                     * @param updateApp        新版本信息
                     * @param updateAppManager app 更新管理器
                     */
                    @Override
                    public void hasNewApp(UpdateAppBean updateApp, UpdateAppManager updateAppManager) {
                        updateAppManager.showDialogFragment();
                    }

                    /**
                     * 网络请求之后
                     */
                    @Override
                    public void onAfter() {

                        stopLoading();
                    }

                    /**
                     * 网络请求之前
                     */
                    @Override
                    public void onBefore() {
                    }
                    /**
                     * 没有新版本
                     */
                    @Override
                    protected void noNewApp(String error) {
                        super.noNewApp(error);
                    }
                });


    }
}
