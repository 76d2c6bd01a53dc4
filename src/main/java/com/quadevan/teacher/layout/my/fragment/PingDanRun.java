/*
 * Shows a paged, pull-to-refresh list of orders that `IndentModel` fetches for list type "3".
 * `initView` builds the views, adapter and model, and `addListener` and `initData` use them, so it
 * has to run first. Each response comes back through `backData` with request code 11, which is a
 * first page and replaces the rows, or 12, which is a later page and appends them. Failures go to
 * `backFail`. `indexPage` and `pageCount` are shared between the load-more listener and
 * `backData`, and they stop paging once the last page is reached.
 */
package com.quadevan.teacher.layout.my.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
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
import com.quadevan.libary.base.fragment.BaseFrament;
import com.quadevan.libary.layout.model.BaseModel;
import com.quadevan.libary.util.app.ImageLoadUtils;
import com.quadevan.libary.util.app.ToastUtils;
import com.quadevan.libary.util.network.GsonUtil;
import com.quadevan.libary.view.MyRecyclerView;
import com.quadevan.libary.view.RectFImageView;
import com.quadevan.teacher.R;
import com.quadevan.teacher.entity.IndentEntity;
import com.quadevan.teacher.layout.my.HomeWorkListActivity;
import com.quadevan.teacher.layout.my.JiaoXueJiHuaListActivity;
import com.quadevan.teacher.layout.my.NewAddJiaoXueJihuaActivity;
import com.quadevan.teacher.layout.my.OrderInfoActivity;
import com.quadevan.teacher.layout.my.model.IndentModel;
import com.quadevan.teacher.info.Contents;

import java.io.IOException;
import java.util.ArrayList;

public class PingDanRun extends BaseFrament implements BaseModel.BackDataLisener<String> , View.OnClickListener{

    private MyRecyclerView recycler;
    private BaseRecyclerViewAdapter<IndentEntity.DataBean.ListMapBean> adapter;
    private IndentModel model;
    private SmartRefreshLayout refresh;
    private RelativeLayout empty_parent;
    private RelativeLayout disconnection_parent;
    /**
     * Last page number asked for. Refresh and both retry buttons reset it to 1, and load-more
     * increments it before checking it against `pageCount`.
     */
    private int indexPage=1;
    private TextView disconnection_refresh,empty_load;
    /**
     * Total page count, assigned only when a first-page response has rows. It stays 0 until then.
     */
    private int pageCount;

    @Override
    public int findViewByLayout() {
        return R.layout.fragment_ping_dan_ing;
    }

    @Override
    public void initView() {
        super.initView();
        recycler=getView().findViewById(R.id.recycler);
        // Starts with no rows. `backData` fills or extends the list after each response.
        adapter=new BaseRecyclerViewAdapter<>(getActivity(),R.layout.dingdan_jiinxing_recycler_item,new ArrayList<>());
        recycler.setAdapter(adapter);
        setRecyclerView();
        model=new IndentModel(getActivity());
        refresh=getView().findViewById(R.id.refresh);

        empty_parent=getView().findViewById(R.id.empty_parent);
        empty_load=getView().findViewById(R.id.empty_load);
        disconnection_parent=getView().findViewById(R.id.disconnection_parent);
        disconnection_refresh=getView().findViewById(R.id.disconnection_refresh);
    }

    /**
     * Binds one order to a recycled row and wires the row's buttons to that order's id.
     */
    private void setRecyclerView(){
        adapter.setItemDataListener(new BaseRecyclerViewAdapter.ItemDataListener<IndentEntity.DataBean.ListMapBean>() {
            @Override
            public void setItemData(BaseViewHolder holder, final IndentEntity.DataBean.ListMapBean bean) {
                holder.setText(R.id.item_indent,"NO."+bean.getIndentNum());
                final RectFImageView view=holder.getView(R.id.user_icon);
                // The avatar URL joins `Contents.HOST`, "app/" and the head image path, so "a.png"
                // becomes HOST + "app/a.png". The stub drawable is the placeholder.
                ImageLoadUtils.showImageView(getActivity(), R.drawable.ic_stub, Contents.HOST + "app/" + bean.getHeadImg(), view);
                holder.setText(R.id.item_content,TextUtils.isEmpty(bean.getCourseName())?"":bean.getCourseName());
                // Group orders show the group price. Every other type shows the unit price, or
                // only the currency sign when the unit price is empty.
                if(bean.getOrderType().equals("group")){
                    holder.setText(R.id.jiage,"￥"+bean.getGroupPrice());
                }else {
                    holder.setText(R.id.jiage,"￥"+(TextUtils.isEmpty(bean.getUnitPrice())?"":bean.getUnitPrice()));
                }
                // A non-empty total of "10" becomes "X10", and an empty total leaves the text
                // blank.
                holder.setText(R.id.tv_keci,TextUtils.isEmpty(bean.getTotalTimes())?"":"X"+bean.getTotalTimes());
                View lineTag = holder.getView(R.id.line_tag);
                if(bean.getCourseType().equals("online")||bean.getCourseType().equals("private")){

                }else if(bean.getCourseType().equals("squad")){

                }
                // A course size both fills the class label and shows `line_tag`. Without one, the
                // separator is removed and the label is cleared.
                if(!TextUtils.isEmpty(bean.getCourseSize())){
                    lineTag.setVisibility(View.VISIBLE);
                    holder.setText(R.id.item_kecheng,"班课："+bean.getCourseSize());
                }else{
                    lineTag.setVisibility(View.GONE);
                    holder.setText(R.id.item_kecheng,"");
                }

                // sub-names are only shown together with their grade / subject
                holder.setText(R.id.name,(TextUtils.isEmpty(bean.getGrade())?"":bean.getGrade()+(TextUtils.isEmpty(bean.getGradeSonName())?"":bean.getGradeSonName()))+
                        (TextUtils.isEmpty(bean.getSubject())?"":bean.getSubject()+(TextUtils.isEmpty(bean.getSubjectSonNames())?"":bean.getSubjectSonNames())));
                holder.setText(R.id.item_tag2,"下单时间："+bean.getCreateTime());
                // An empty paid amount falls back to the fixed text with 0.0.
                holder.setText(R.id.shifu,TextUtils.isEmpty(bean.getRealTotalMoney())?"实付：0.0":"实付："+bean.getRealTotalMoney());
                TextView btnTag = holder.getView(R.id.item_tag4);
                // State 2 shows the `item_tag4` button and state 20 hides it. Since rows are
                // recycled, these calls decide what an earlier order left behind.
                if(bean.getState() ==2){
                    btnTag.setVisibility(View.VISIBLE);
                }else if(bean.getState() ==20){
                    btnTag.setVisibility(View.GONE);
                }
                // Tapping the row opens the order details for result with code 123. The same code
                // is also passed inside the bundle.
                holder.setOnClickListener(R.id.item_parent, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Bundle bundle=new Bundle();
                        bundle.putString("indentId",bean.getId());
                        bundle.putInt("requstcode",123);
                        mystartActivityForResult(OrderInfoActivity.class,bundle,123);
                    }
                });
                // Opens the plan list for this order. No result is expected back.
                holder.setOnClickListener(R.id.item_tag3, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Bundle bundle=new Bundle();
                        bundle.putString("indentId",bean.getId());
                        mystartActivity(JiaoXueJiHuaListActivity.class,bundle);
                    }
                });
                holder.setOnClickListener(R.id.item_tag5, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Starts a peer-to-peer chat session with the order's user id.
                        NimUIKit.startP2PSession(getActivity(), bean.getUserId());
                    }
                });
                // The `item_tag4` button that state 2 reveals opens this order's homework list.
                holder.setOnClickListener(R.id.item_tag4, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Bundle bundle=new Bundle();
                        bundle.putString("indentId",bean.getId());
                        mystartActivity(HomeWorkListActivity.class,bundle);
                    }
                });
                holder.setOnClickListener(R.id.item_tag10, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Bundle bundle=new Bundle();
                        bundle.putString("indentId",bean.getId());
                        // `totalTimes` "12" is passed as 12, and an empty value as 0. The screen
                        // is opened for result with request code 182.
                        bundle.putInt("totalCourseNum",TextUtils.isEmpty(bean.getTotalTimes())?0:Integer.parseInt(bean.getTotalTimes()));
                        mystartActivityForResult(NewAddJiaoXueJihuaActivity.class,bundle,182);
                    }
                });
            }
        });
    }

    @Override
    public void addListener() {
        super.addListener();
        // Makes every model response arrive in `backData` or `backFail`, with the request code
        // telling first page from next page.
        model.setBackDataLisener(this);
        disconnection_refresh.setOnClickListener(this);
        empty_parent.setOnClickListener(this);
        empty_load.setOnClickListener(this);
        disconnection_parent.setOnClickListener(this);
        refresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Pull-to-refresh always restarts at page 1 with code 11, so the reply replaces
                // the rows rather than appending.
                indexPage=1;
                model.RequestNetWork(11,"3",1);
            }
        });
        refresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // With `pageCount` 3 and `indexPage` 3, the index becomes 4, which is greater than
                // 3. The spinner is then closed and nothing is requested. The index stays at 4
                // until a refresh resets it.
                indexPage=indexPage+1;
                if(indexPage>pageCount){
                    refresh.finishLoadMore(true);
                    return;
                }
                model.RequestNetWork(12,"3",indexPage);
            }
        });
    }

    @Override
    public void initData() {
        super.initData();
        // The blocking loader stays up until `backData` code 11 or `backFail` calls `stopLoading`.
        startLoading(false,true);
        model.RequestNetWork(11,"3",1);
    }

    @Override
    public void backData(String backData, int requestCode) {
        // Any delivered response, first or next page, hides the disconnection panel that
        // `backFail` may have shown.
        disconnection_parent.setVisibility(View.GONE);
        switch (requestCode){
            case 11:
                refresh.finishRefresh(true);
                stopLoading();
                IndentEntity dataBean=GsonUtil.fromJson(backData,IndentEntity.class);
                // A result state of "1" counts as success. Any other value toasts the server
                // message and leaves the current rows untouched.
                if(dataBean.getResultState().equals("1")){
                    // An empty first page clears the rows and disables load-more, so page 2 is
                    // never requested.
                    if(dataBean.getData().getListMap()==null||dataBean.getData().getListMap().size()<=0){
                        adapter.setDatas(new ArrayList<>());
                        empty_parent.setVisibility(View.VISIBLE);
                        refresh.setEnableLoadMore(false);
                    }else {
                        // Only this branch updates `pageCount`, so load-more is bounded by the
                        // latest non-empty first page.
                        pageCount=dataBean.getData().getTotalPage();
                        adapter.setDatas(dataBean.getData().getListMap());
                        empty_parent.setVisibility(View.GONE);
                        refresh.setEnableLoadMore(true);
                    }
                }else {
                    ToastUtils.showToast(dataBean.getMsg(),Toast.LENGTH_LONG);
                }
                break;
            case 12:
                // A next-page reply appends rows and closes the load-more spinner. It leaves
                // `pageCount` and the empty panel as they were.
                refresh.finishLoadMore(true);
                IndentEntity dataBean2=GsonUtil.fromJson(backData,IndentEntity.class);
                if(dataBean2.getResultState().equals("1")){
                    adapter.addData(dataBean2.getData().getListMap());
                }else {
                    ToastUtils.showToast(dataBean2.getMsg(),Toast.LENGTH_LONG);
                }
                break;
        }
    }

    @Override
    public void backFail(IOException exception, int requestType) {
        stopLoading();
        refresh.finishLoadMore(true);
        refresh.finishRefresh(true);
        refresh.setEnableLoadMore(false);
        disconnection_parent.setVisibility(View.VISIBLE);
        empty_parent.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.empty_load:
                indexPage=1;
                startLoading(false,true);
                model.RequestNetWork(11,"3",1);
                break;
            case R.id.disconnection_refresh:
                indexPage=1;
                startLoading(false,true);
                model.RequestNetWork(11,"3",1);
                break;
        }
    }

}
