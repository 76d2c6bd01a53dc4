/*
 * Shows the signed-in user's profile page and routes taps on its menu rows to other screens. The
 * profile load depends on the userType read from shared preferences. "teacher" calls
 * RequestNetWork with code 1, "school" calls getJiGouInfo with code 2, and any other value loads
 * no profile. MyModel returns every reply to backData or backFail with the request code it was
 * given. backData fills in the header and unread badges and caches authState, subject and
 * subjectId. onClick reads those cached fields to pick a screen or dialog, so its choices only
 * reflect the server after a profile reply has succeeded.
 */
package com.quadevan.teacher.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.quadevan.libary.base.dialog.QyDialog;
import com.quadevan.libary.base.fragment.BaseFrament;
import com.quadevan.libary.layout.model.BaseModel;
import com.quadevan.libary.util.app.ImageLoadUtils;
import com.quadevan.libary.util.app.ToastUtils;
import com.quadevan.libary.util.cache.SharedUtils;
import com.quadevan.libary.util.network.GsonUtil;
import com.quadevan.libary.view.AricImage;
import com.quadevan.teacher.R;
import com.quadevan.teacher.entity.JiGouInfoEntity;
import com.quadevan.teacher.entity.PersonInfoEntity;
import com.quadevan.teacher.entity.PublicEntity;
import com.quadevan.teacher.fragment.model.MyModel;
import com.quadevan.teacher.layout.login.LoginActivity;
import com.quadevan.teacher.layout.login.UserActivity;
import com.quadevan.teacher.layout.my.JiaoShiRenZhenActivity;
import com.quadevan.teacher.layout.my.KeChengGuanliActivity;
import com.quadevan.teacher.layout.my.MyBalanceActivity;
import com.quadevan.teacher.layout.my.MyBaoMingActivity;
import com.quadevan.teacher.layout.my.MyIndentActivity;
import com.quadevan.teacher.layout.my.MyInfoActivity;
import com.quadevan.teacher.layout.my.MyPinglunActivity;
import com.quadevan.teacher.layout.my.PersonInfoActivity;
import com.quadevan.teacher.layout.my.RengzhenGuanliActivity;
import com.quadevan.teacher.layout.my.SiJiaoKeChengActivity;
import com.quadevan.teacher.layout.my.entity.SystemCodeEntity;
import com.quadevan.teacher.layout.my.jigou.JiGouInfoActivity;
import com.quadevan.teacher.layout.web.WebViewActivity;
import com.quadevan.teacher.service.HeartbeatService;
import com.quadevan.teacher.util.JPushUtil;
import com.quadevan.teacher.util.SharedDialg;
import com.quadevan.teacher.wangyiyun.NIMInitHelp;
import com.quadevan.teacher.info.Contents;

import java.io.IOException;

/**
 * Acts as the click listener for every menu row and as MyModel's string-reply listener. Results
 * from all model calls therefore arrive in backData, and the integer passed to each model call
 * selects the branch there.
 */
public class MyFragment extends BaseFrament implements View.OnClickListener, BaseModel.BackDataLisener<String> {

    private SmartRefreshLayout refresh;
    private NestedScrollView nest_parent;

    private RelativeLayout disconnection_parent;
    private TextView disconnection_refresh;

    private LinearLayout user_info;
    private RelativeLayout my_indent;
    private LinearLayout ll_fenxiang;
    private TextView tv_indent_unread;
    private TextView tv_pinglun_unread;
    private LinearLayout my_baoming;
    private LinearLayout qianbao;
    private LinearLayout kechengguanli;
    private LinearLayout renzheng;
    private LinearLayout pinglun;
    private LinearLayout zhuxiao;
    private LinearLayout bodadianhua;
    private LinearLayout ll_jieshao;
    private MyModel model;
    private AricImage user_icon;
    private TextView user_name;
    private TextView invite_code;
    /**
     * Read once in initView and never reassigned. Every teacher/school branch compares against it,
     * so an empty value makes those branches fall through.
     */
    private String userType;
    private QyDialog dialog;
    private String softIntro;
    private String linkUs;
    /**
     * Starts true so the first onResume skips the reload; it is set false there, and every later
     * resume reloads.
     */
    private boolean isInit = true;
    private String subject;
    private String subjectId;
    /**
     * Cached from the last successful profile reply and tested by onClick. It stays null until a
     * reply arrives, and TextUtils.isEmpty treats null as empty.
     */
    private String authState;

    @Override
    public int findViewByLayout() {
        return R.layout.fragment_my;
    }

    @Override
    public void initView() {
        super.initView();
        // getView() is non-null here only because BaseFrament calls initView after the layout from
        // findViewByLayout has been inflated.
        refresh = getView().findViewById(R.id.refresh);
        // Only pull-to-refresh is used; load-more stays off.
        refresh.setEnableLoadMore(false);
        nest_parent = getView().findViewById(R.id.nest_parent);
        disconnection_parent = getView().findViewById(R.id.disconnection_parent);
        disconnection_refresh = getView().findViewById(R.id.disconnection_refresh);

        user_info = getView().findViewById(R.id.user_info);
        my_indent = getView().findViewById(R.id.my_indent);
        ll_fenxiang = getView().findViewById(R.id.ll_fenxiang);
        tv_indent_unread = getView().findViewById(R.id.tv_indent_unread);
        tv_pinglun_unread = getView().findViewById(R.id.tv_pinglun_unread);
        my_baoming = getView().findViewById(R.id.my_baoming);
        qianbao = getView().findViewById(R.id.qianbao);
        kechengguanli = getView().findViewById(R.id.kechengguanli);
        renzheng = getView().findViewById(R.id.renzheng);
        pinglun = getView().findViewById(R.id.pinglun);
        zhuxiao = getView().findViewById(R.id.zhuxiao);
        ll_jieshao = getView().findViewById(R.id.ll_jieshao);
        bodadianhua = getView().findViewById(R.id.bodadianhua);
        // The model must exist before addListener runs, because addListener registers this
        // fragment on it as the reply listener.
        model = new MyModel(getActivity());

        user_icon = getView().findViewById(R.id.user_imag);
        user_name = getView().findViewById(R.id.user_name);

        invite_code = getView().findViewById(R.id.invite_code);
        dialog = new QyDialog(getActivity(), R.layout.confirm_dialog);
        // Defaults to "" when nothing was stored, which later makes the user_info and renzheng
        // taps show the no-identity toast.
        userType = (String) SharedUtils.getParam("userType", "");
    }

    @Override
    public void addListener() {
        super.addListener();
        user_info.setOnClickListener(this);
        my_baoming.setOnClickListener(this);
        my_indent.setOnClickListener(this);
        qianbao.setOnClickListener(this);
        kechengguanli.setOnClickListener(this);
        renzheng.setOnClickListener(this);
        pinglun.setOnClickListener(this);
        zhuxiao.setOnClickListener(this);
        bodadianhua.setOnClickListener(this);
        ll_jieshao.setOnClickListener(this);
        // Without this registration, replies from the model would never reach backData or
        // backFail, and neither the refresh indicator nor the loading view would be finished.
        model.setBackDataLisener(this);
        ll_fenxiang.setOnClickListener(this);
        disconnection_parent.setOnClickListener(this);
        disconnection_refresh.setOnClickListener(this);
        // A pull re-runs the same type-specific profile request. backData or backFail then ends
        // the refresh with finishRefresh(true) or finishRefresh(false).
        refresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                if (userType.equals("teacher")) {
                    model.RequestNetWork(1);
                } else if (userType.equals("school")) {
                    model.getJiGouInfo(2);
                }
            }
        });
    }

    @Override
    public void initData() {
        super.initData();

        // The first profile load is issued here rather than in onResume, which is why the isInit
        // flag skips the first resume.
        if (userType.equals("teacher")) {
            model.RequestNetWork(1);
        } else if (userType.equals("school")) {
            model.getJiGouInfo(2);
        }
        // Prefetches the softIntro text under code 11 so a later ll_jieshao tap has content to
        // pass along. Until that reply arrives, softIntro stays null.
        model.getSystemCode(11, "softIntro", "softIntro");
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume is already covered by initData
        if (isInit) {
            isInit = false;
        } else {
            if (userType.equals("teacher")) {
                model.RequestNetWork(1);
            } else if (userType.equals("school")) {
                model.getJiGouInfo(2);
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reloads the profile each time the fragment becomes visible again through show/hide. This
        // keeps the badges and authState current after switching back from another page.
        if (!hidden) {
            if (userType.equals("teacher")) {
                model.RequestNetWork(1);
            } else if (userType.equals("school")) {
                model.getJiGouInfo(2);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.user_info:
                // An empty userType means neither info screen applies, so the tap stops here after
                // the toast.
                if (TextUtils.isEmpty(userType)) {
                    ToastUtils.showToast("你还没有选择身份", Toast.LENGTH_LONG);
                    return;
                }
                if (userType.equals("school")) {
                    mystartActivity(JiGouInfoActivity.class);
                } else if (userType.equals("teacher")) {
                    mystartActivity(MyInfoActivity.class);
                }
                break;
            // Retries after backFail has shown the disconnection layout. It re-requests the
            // profile with a loading view and refetches softIntro. The next reply from either
            // request hides the error layout again in backData.
            case R.id.disconnection_refresh:
                if (userType.equals("teacher")) {
                    startLoading(false, true);
                    model.RequestNetWork(1);
                } else if (userType.equals("school")) {
                    startLoading(false, true);
                    model.getJiGouInfo(2);
                }
                model.getSystemCode(11, "softIntro", "softIntro");
                break;
            case R.id.my_indent:
                mystartActivity(MyIndentActivity.class);
                break;
            case R.id.my_baoming:
                mystartActivity(MyBaoMingActivity.class);
                break;
            case R.id.qianbao:
                mystartActivity(MyBalanceActivity.class);
                break;
            // Opens the course screen only for accounts with authState "1". "NULL" and "2" offer a
            // dialog leading to the certification screen, and "0" only shows a toast. An empty or
            // null state is handled like "NULL", and any other value does nothing. For example, a
            // teacher with authState "1" and empty subject gets the PersonInfoActivity dialog.
            // With subject and subjectId both set, that teacher goes to KeChengGuanliActivity
            // instead.
            case R.id.kechengguanli:
                if (!TextUtils.isEmpty(authState)) {
                    if (authState.equals("NULL")) {
                        // Each dialog is built fresh per tap, and its own buttons close it. Only
                        // btn_ok navigates.
                        final QyDialog qyDialog = new QyDialog(getActivity(), R.layout.layout_dialog);

                        qyDialog.Show(Gravity.CENTER);
                        qyDialog.getView(R.id.tv_dialog_context).setVisibility(View.VISIBLE);
                        qyDialog.setText(R.id.tv_dialog_context, "你还没有提交认证信息，请先认证");
                        qyDialog.setOnclickLinsener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                switch (v.getId()) {
                                    case R.id.btn_cancel:
                                        qyDialog.CloseDialog();
                                        break;
                                    case R.id.btn_ok:
                                        qyDialog.CloseDialog();
                                        // A teacher goes to JiaoShiRenZhenActivity. Any other
                                        // userType, school included, goes to
                                        // RengzhenGuanliActivity.
                                        if (userType.equals("teacher")) {
                                            mystartActivity(JiaoShiRenZhenActivity.class);
                                        } else {
                                            mystartActivity(RengzhenGuanliActivity.class);
                                        }
                                        break;
                                }
                            }
                        }, R.id.btn_cancel, R.id.btn_ok);
                    } else if (authState.equals("1")) {
                        // Schools skip the subject check, because the school variant of
                        // setViewData never sets subject or subjectId.
                        if (userType.equals("school")) {
                            mystartActivity(SiJiaoKeChengActivity.class);
                        } else if (userType.equals("teacher")) {
                            if (TextUtils.isEmpty(subject) || TextUtils.isEmpty(subjectId)) {
                                final QyDialog qyDialog = new QyDialog(getActivity(), R.layout.layout_dialog);

                                qyDialog.Show(Gravity.CENTER);
                                qyDialog.getView(R.id.tv_dialog_context).setVisibility(View.VISIBLE);
                                qyDialog.setText(R.id.tv_dialog_context, "请先编辑教师基本信息，完善所教科目");
                                qyDialog.setOnclickLinsener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        switch (v.getId()) {
                                            case R.id.btn_cancel:
                                                qyDialog.CloseDialog();
                                                break;
                                            case R.id.btn_ok:
                                                qyDialog.CloseDialog();
                                                mystartActivity(PersonInfoActivity.class);
                                                break;
                                        }
                                    }
                                }, R.id.btn_cancel, R.id.btn_ok);
                            } else {
                                // Both values are passed on in the bundle so KeChengGuanliActivity
                                // receives the teacher's subject without fetching it again.
                                Bundle bundle = new Bundle();
                                bundle.putString("subject", subject);
                                bundle.putString("subjectId", subjectId);
                                mystartActivity(KeChengGuanliActivity.class, bundle);
                            }
                        }
                    } else if (authState.equals("2")) {
                        final QyDialog qyDialog = new QyDialog(getActivity(), R.layout.layout_dialog);

                        qyDialog.Show(Gravity.CENTER);
                        qyDialog.getView(R.id.tv_dialog_context).setVisibility(View.VISIBLE);
                        qyDialog.setText(R.id.tv_dialog_context, "审核失败，请重新提交认证");
                        qyDialog.setOnclickLinsener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                switch (v.getId()) {
                                    case R.id.btn_cancel:
                                        qyDialog.CloseDialog();
                                        break;
                                    case R.id.btn_ok:
                                        qyDialog.CloseDialog();
                                        if (userType.equals("teacher")) {
                                            mystartActivity(JiaoShiRenZhenActivity.class);
                                        } else {
                                            mystartActivity(RengzhenGuanliActivity.class);
                                        }
                                        break;
                                }
                            }
                        }, R.id.btn_cancel, R.id.btn_ok);
                    } else if (authState.equals("0")) {
                        // Under this state the course screen stays closed and no dialog is
                        // offered, only a short toast.
                        ToastUtils.showToast("正在审核中，请等待审核完成", Toast.LENGTH_SHORT);
                    }
                } else {
                    final QyDialog qyDialog = new QyDialog(getActivity(), R.layout.layout_dialog);

                    qyDialog.Show(Gravity.CENTER);
                    qyDialog.getView(R.id.tv_dialog_context).setVisibility(View.VISIBLE);
                    qyDialog.setText(R.id.tv_dialog_context, "你还没有提交认证信息，请先认证");
                    qyDialog.setOnclickLinsener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            switch (v.getId()) {
                                case R.id.btn_cancel:
                                    qyDialog.CloseDialog();
                                    break;
                                case R.id.btn_ok:
                                    qyDialog.CloseDialog();
                                    if (userType.equals("teacher")) {
                                        mystartActivity(JiaoShiRenZhenActivity.class);
                                    } else {
                                        mystartActivity(RengzhenGuanliActivity.class);
                                    }
                                    break;
                            }
                        }
                    }, R.id.btn_cancel, R.id.btn_ok);
                }
                break;
            // For both user types, every authState except "0" opens that type's certification
            // screen, including empty or null. "0" shows a toast instead. A userType that is empty
            // or neither type does nothing beyond the guard.
            case R.id.renzheng:
                if (TextUtils.isEmpty(userType)) {
                    ToastUtils.showToast("你还没有选择身份", Toast.LENGTH_LONG);
                    return;
                }
                if (userType.equals("school")) {
                    if (TextUtils.isEmpty(authState)) {
                        mystartActivity(RengzhenGuanliActivity.class);
                    } else if (authState.equals("NULL")) {
                        mystartActivity(RengzhenGuanliActivity.class);
                    } else if (authState.equals("1")) {
                        mystartActivity(RengzhenGuanliActivity.class);
                    } else if (authState.equals("2")) {
                        mystartActivity(RengzhenGuanliActivity.class);
                    } else if (authState.equals("0")) {
                        ToastUtils.showToast("正在审核中", Toast.LENGTH_SHORT);
                    }
                } else if (userType.equals("teacher")) {
                    if (TextUtils.isEmpty(authState)) {
                        mystartActivity(JiaoShiRenZhenActivity.class);
                    } else if (authState.equals("NULL")) {
                        mystartActivity(JiaoShiRenZhenActivity.class);
                    } else if (authState.equals("1")) {
                        mystartActivity(JiaoShiRenZhenActivity.class);
                    } else if (authState.equals("2")) {
                        mystartActivity(JiaoShiRenZhenActivity.class);
                    } else if (authState.equals("0")) {
                        ToastUtils.showToast("正在审核中", Toast.LENGTH_SHORT);
                    }
                }
                break;
            case R.id.pinglun:
                mystartActivity(MyPinglunActivity.class);
                break;
            case R.id.ll_fenxiang:
                // Opens the share dialog with a fixed title, page link, description and image
                // link. None of these come from the profile.
                SharedDialg.ShowShared(getActivity(), "学多多", "http://share.example:8080/ledEdu/LEDshare/APP.html", "高效学习、优质助教的掌中宝", "http://share.example:8080/ledEdu/LEDshare/fx.png");
                break;
            case R.id.bodadianhua:
                // The contact text is fetched on every tap rather than taken from the linkUs
                // field. The code 10 reply opens the page and stops this loading view.
                startLoading(false, false);
                model.getSystemCode(10, "linkUs", "linkUs");
                break;
            case R.id.ll_jieshao:
                // softIntro is null if the code 11 reply has not arrived yet or was not
                // successful, so the web page then receives no content.
                Bundle bundle = new Bundle();
                bundle.putString("pageType", "软件介绍");
                bundle.putString("content", softIntro);
                mystartActivity(WebViewActivity.class, bundle);
                break;
            case R.id.zhuxiao:
                // Asks for confirmation first. Only btn_ok shows the loading view and calls
                // model.ExitApp().
                final QyDialog qyDialog = new QyDialog(getActivity(), R.layout.layout_dialog);

                qyDialog.Show(Gravity.CENTER);
                qyDialog.getView(R.id.tv_dialog_context).setVisibility(View.VISIBLE);
                qyDialog.setText(R.id.tv_dialog_context, "是否退出登录");
                qyDialog.setOnclickLinsener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.btn_cancel:
                                qyDialog.CloseDialog();
                                break;
                            case R.id.btn_ok:
                                qyDialog.CloseDialog();
                                startLoading(false, false);
                                model.ExitApp();
                                break;
                        }
                    }
                }, R.id.btn_cancel, R.id.btn_ok);
                break;
        }
    }

    /**
     * Caches subject, subjectId and authState for onClick, then fills the header. The avatar URL
     * is Contents.PUBLIC_URL followed by headImg, with ic_stub as the placeholder. An empty
     * nickname falls back to the link phone. An empty inviteCode shows the "none" label; otherwise
     * the code is appended after the label prefix.
     */
    private void setViewData(PersonInfoEntity.DataBean.UserBean data) {
        subject = data.getSubject();
        subjectId = data.getSubjectId();
        authState = data.getAuthState();
        String mobilePhone = data.getLinkPhone();
        String headImg = data.getHeadImg();
        String nickname = data.getNickname();
        String inviteCode = data.getInviteCode();
        ImageLoadUtils.showImageView(getActivity(), R.drawable.ic_stub, Contents.PUBLIC_URL + headImg, user_icon);
        user_name.setText(TextUtils.isEmpty(nickname) ? mobilePhone : nickname);
        invite_code.setText(TextUtils.isEmpty(inviteCode) ? "推荐码：暂无" : "推荐码：" + inviteCode);
    }

    /**
     * The school variant takes authState from getAuditState and leaves subject and subjectId
     * unchanged. It fills the header with the same fallbacks as the teacher version.
     */
    private void setViewData(JiGouInfoEntity.DataBean.UserBean data) {
        authState = data.getAuditState();
        String mobilePhone = data.getLinkPhone();
        String headImg = data.getHeadImg();
        String nickname = data.getNickname();
        String inviteCode = data.getInviteCode();
        ImageLoadUtils.showImageView(getActivity(), R.drawable.ic_stub, Contents.PUBLIC_URL + headImg, user_icon);
        user_name.setText(TextUtils.isEmpty(nickname) ? mobilePhone : nickname);
        invite_code.setText(TextUtils.isEmpty(inviteCode) ? "推荐码：暂无" : "推荐码：" + inviteCode);
    }

    @Override
    public void backData(String backData, int requestCode) {
        // Any reply, including one whose resultState is not "1", swaps the disconnection layout
        // back to the content.
        disconnection_parent.setVisibility(View.GONE);
        nest_parent.setVisibility(View.VISIBLE);
        switch (requestCode) {
            case 1:
                // Ends the pull-to-refresh and any loading view started by a retry. Both happen
                // before parsing, so an error reply does not leave them spinning.
                refresh.finishRefresh(true);
                stopLoading();
                PersonInfoEntity personInfoEntity = GsonUtil.fromJson(backData, PersonInfoEntity.class);
                // Only resultState "1" updates the page. Any other result shows the server's msg,
                // and the cached fields keep their previous values.
                if (personInfoEntity.getResultState().equals("1")) {
                    // A successful reply with no user object leaves the badges, header and cached
                    // authState untouched.
                    if (personInfoEntity.getData().getUser() != null) {
                        int unReadIndent = personInfoEntity.getData().getUnReadIndent();
                        int unReadComment = personInfoEntity.getData().getUnReadComment();
                        // A positive count is shown as its number, so 3 displays "3". Zero or a
                        // negative value hides the badge.
                        if (unReadIndent > 0) {
                            tv_indent_unread.setVisibility(View.VISIBLE);
                            tv_indent_unread.setText(unReadIndent + "");
                        } else {
                            tv_indent_unread.setVisibility(View.GONE);
                        }

                        if (unReadComment > 0) {
                            tv_pinglun_unread.setVisibility(View.VISIBLE);
                            tv_pinglun_unread.setText(unReadComment + "");
                        } else {
                            tv_pinglun_unread.setVisibility(View.GONE);
                        }

                        setViewData(personInfoEntity.getData().getUser());
                    }
                } else {
                    ToastUtils.showToast(personInfoEntity.getMsg(), Toast.LENGTH_LONG);
                }
                break;
            case 2:
                refresh.finishRefresh(true);
                stopLoading();
                // Same handling as code 1, but parsed as JiGouInfoEntity, and the header is filled
                // through the school overload of setViewData.
                JiGouInfoEntity jiGouInfoEntity = GsonUtil.fromJson(backData, JiGouInfoEntity.class);
                if (jiGouInfoEntity.getResultState().equals("1")) {
                    if (jiGouInfoEntity.getData().getUser() != null) {
                        int unReadIndent = jiGouInfoEntity.getData().getUnReadIndent();
                        int unReadComment = jiGouInfoEntity.getData().getUnReadComment();
                        if (unReadIndent > 0) {
                            tv_indent_unread.setVisibility(View.VISIBLE);
                            tv_indent_unread.setText(unReadIndent + "");
                        } else {
                            tv_indent_unread.setVisibility(View.GONE);
                        }

                        if (unReadComment > 0) {
                            tv_pinglun_unread.setVisibility(View.VISIBLE);
                            tv_pinglun_unread.setText(unReadComment + "");
                        } else {
                            tv_pinglun_unread.setVisibility(View.GONE);
                        }
                        setViewData(jiGouInfoEntity.getData().getUser());
                    }
                } else {
                    ToastUtils.showToast(jiGouInfoEntity.getMsg(), Toast.LENGTH_LONG);
                }
                break;
            // Reply to the bodadianhua tap. On success the fetched value is kept in linkUs and
            // opened in WebViewActivity as that page's content.
            case 10:
                stopLoading();
                SystemCodeEntity systemCodeEntity2 = GsonUtil.fromJson(backData, SystemCodeEntity.class);
                if (systemCodeEntity2.getResultState().equals("1")) {
                    linkUs = systemCodeEntity2.getData().getCodeValue();
                    Bundle bundle = new Bundle();
                    bundle.putString("content", linkUs);
                    bundle.putString("pageType", "联系我们");
                    mystartActivity(WebViewActivity.class, bundle);
                } else {
                    ToastUtils.showToast(systemCodeEntity2.getMsg(), Toast.LENGTH_SHORT);
                }
                break;
            // This reply calls neither stopLoading nor finishRefresh. A loading view started by a
            // retry is ended by the profile reply instead.
            case 11:
                SystemCodeEntity systemCodeEntity = GsonUtil.fromJson(backData, SystemCodeEntity.class);
                if (systemCodeEntity.getResultState().equals("1")) {
                    softIntro = systemCodeEntity.getData().getCodeValue();
                } else {
                    ToastUtils.showToast(systemCodeEntity.getMsg(), Toast.LENGTH_SHORT);
                }
                break;
            // On success, local state is cleared before leaving: the stored user info is wiped,
            // "install" is set true, the push alias is deleted, HeartbeatService is stopped and
            // NIMInitHelp is logged out. A failure leaves the user signed in and shows the
            // server's msg.
            case 0:
                stopLoading();
                PublicEntity publicEntity = GsonUtil.fromJson(backData, PublicEntity.class);
                if (publicEntity.getResultState().equals("1")) {
                    UserActivity.CleanUserInfo();
                    SharedUtils.setParam("install", true);
                    JPushUtil.deleteAlias(getActivity().getApplicationContext());
                    Intent intent = new Intent(getActivity(), HeartbeatService.class);
                    getActivity().stopService(intent);

                    NIMInitHelp.logout();

                    // The Handler is bound to the current thread's looper, so LoginActivity opens
                    // 100 ms later on that thread. The host activity is then finished so the user
                    // cannot navigate back to it.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mystartActivity(LoginActivity.class);
                            getActivity().finish();
                        }
                    }, 100);
                } else {
                    ToastUtils.showToast(publicEntity.getMsg(), Toast.LENGTH_LONG);
                }
                break;
        }
    }

    @Override
    public void backFail(IOException e, int requestCode) {
        stopLoading();
        refresh.finishRefresh(false);
        disconnection_parent.setVisibility(View.VISIBLE);
        nest_parent.setVisibility(View.GONE);
    }
}
