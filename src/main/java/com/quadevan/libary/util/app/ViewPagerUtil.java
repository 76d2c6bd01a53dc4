/*
 * Runs an image carousel on a ViewPager, with a row of dots that marks the current image. setData
 * wraps the caller's list with one extra page at each end and opens on page 1. onPageSelected
 * jumps without animation from an end page to its real twin, so swiping seems endless. A
 * main-thread Handler moves one page ahead every 3000 ms while isLoop is true, and startLoop and
 * stopLoop switch that flag and the pending message. The inner adapter hands out the prebuilt
 * views and passes clicks and scroll positions to the optional listeners.
 */
package com.quadevan.libary.util.app;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quadevan.libary.R;

import java.util.ArrayList;
import java.util.List;

public class ViewPagerUtil implements ViewPager.OnPageChangeListener{
    //当前位置
    private int current;
    //上下文
    private Context context;
    //是否循环
    private boolean isLoop = false;
    private ViewPager viewPager;
    //点
    private LinearLayout pointLin;
    //标记图片选中
    private int page_selectId;
    /**
     * Created in LoopShow and bound to the main looper, so page changes run on the UI thread;
     * startLoop and stopLoop do nothing while it is null.
     */
    private Handler mHandler;
    //adapter
    private LoopPagerAdapter adaper;
    //点击接口
    private OnItemClickLisener onItemClickLisener;
    //滑动过程接口
    private ScrollChengLisener scrollChengLisener;

    public void setScrollChengLisener(ScrollChengLisener scrollChengLisener) {
        this.scrollChengLisener = scrollChengLisener;
    }
    public void setOnItemClickLisener(OnItemClickLisener onItemClickLisener) {
        this.onItemClickLisener = onItemClickLisener;
    }
    /**
     * The handler is built before startLoop so the first tick can be sent; auto-advance therefore
     * begins here, before setData has supplied any pages.
     */
    public ViewPagerUtil(Context context, ViewPager viewPager, LinearLayout pointLin, int page_selectId) {
        this.viewPager = viewPager;
        this.context = context;
        this.pointLin = pointLin;
        this.page_selectId = page_selectId;
        adaper = new LoopPagerAdapter();
        LoopShow();
        startLoop();
    }
    /**
     * 初始化轮播图
     */
    private void LoopShow() {
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // A message that is still being handled after stopLoop sees isLoop false and posts
                // nothing more, which ends the chain of ticks.
                if (msg.what == 1 && isLoop) {

                    //播放下一张
                    current++;
                    // With 5 pages, current 3 becomes 4, the end copy of the first item; selecting
                    // it makes onPageSelected jump to page 1 and reset current to 1. Any value at
                    // or past the count wraps straight to 1.
                    if (current >= adaper.getCount()) {
                        current = 1;
                    }
                    viewPager.setCurrentItem(current);
                    // Each tick posts exactly one follow-up, and startLoop's isLoop guard keeps a
                    // second chain from doubling the speed.
                    mHandler.sendEmptyMessageDelayed(1, 3000);
                }
                super.handleMessage(msg);
            }
        };

    }

    /**
     * 添加数据
     */
    public void setData(List<LoopBean> list) {
        // A null list leaves the adapter and dots as they were. An empty list yields no pages and
        // no dots. A single item runs only the first branch, giving two pages of the same image
        // and no dots.
        if (list == null) {
            return;
        }
        List<LoopBean> data = new ArrayList<>();
        int size = list.size();
        for (int i = 0; i < size; i++) {
            // The first and last items each get a second, separate ImageView, because one View can
            // sit in only one parent: the end page before the first item shows the last item, and
            // the one after the last item shows the first. For 3 items A, B, C the pages become
            // C, A, B, C, A: 5 pages, and the real ones are 1 to 3.
            if (i == 0) {
                LoopBean<Object> objectLoopBean = new LoopBean<>();
                ImageView org = new ImageView(context);
                org.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // This leading end page uses the last item's url and payload; the next bean is the
                // real first item.
                ImageLoadUtils.showImageView(context,R.drawable.ic_stub,list.get(size - 1).getResurl(),org);

                objectLoopBean.setView(org);
                objectLoopBean.setT(list.get(size - 1).getT());
                data.add(objectLoopBean);
                ImageView oned = new ImageView(context);
                LoopBean<Object> objectLoopBeane = new LoopBean<>();
                oned.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ImageLoadUtils.showImageView(context,R.drawable.ic_stub,list.get(i).getResurl(),oned);
                objectLoopBeane.setT(list.get(i).getT());
                objectLoopBeane.setView(oned);
                data.add(objectLoopBeane);

            } else if (i == size - 1) {
                LoopBean<Object> objectLoopBean = new LoopBean<>();
                ImageView org = new ImageView(context);
                org.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // The real last item comes first here, then the trailing end page built from item
                // 0.
                ImageLoadUtils.showImageView(context,R.drawable.ic_stub,list.get(i).getResurl(),org);
                objectLoopBean.setView(org);
                objectLoopBean.setT(list.get(i).getT());
                data.add(objectLoopBean);
                ImageView oned = new ImageView(context);
                LoopBean<Object> objectLoopBeane = new LoopBean<>();
                oned.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ImageLoadUtils.showImageView(context,R.drawable.ic_stub,list.get(0).getResurl(),oned);

                objectLoopBeane.setT(list.get(0).getT());
                objectLoopBeane.setView(oned);
                data.add(objectLoopBeane);

            } else {
                ImageView org = new ImageView(context);
                LoopBean<Object> loopBean = new LoopBean<>();
                org.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ImageLoadUtils.showImageView(context,R.drawable.ic_stub,list.get(i).getResurl(),org);
                loopBean.setT(list.get(i).getT());
                loopBean.setView(org);
                data.add(loopBean);
            }
        }
        // The pager starts on page 1, the first real item, without animation.
        adaper.setData(data);
        viewPager.setAdapter(adaper);
        viewPager.setCurrentItem(1, false);
        // Removing before adding keeps repeated setData calls from registering this listener more
        // than once.
        viewPager.removeOnPageChangeListener(this);
        viewPager.addOnPageChangeListener(this);
        initPoint();
    }

    /**
     * 开启轮播图
     */
    public void startLoop() {
        if (mHandler != null && !isLoop) {
            isLoop = true;
            mHandler.sendEmptyMessage(1);
        }
    }

    /**
     * 停止轮播图
     */
    public void stopLoop() {
        if (mHandler != null && isLoop) {
            isLoop = false;
            mHandler.removeMessages(1);
        }
    }

    /**
     * 初始化点
     */
    private void initPoint() {
        //获取数量
        int count = adaper.getCount() - 2;
        // Old dots are cleared, then one dot is made per real item, which is the page count minus
        // the two end pages (5 pages give 3 dots).
        pointLin.removeAllViews();
        for (int i = 0; i < count; i++) {
            ImageView point = new ImageView(context);
            point.setImageResource(page_selectId);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.weight = 1;
            params.topMargin = 20;
            params.leftMargin = 20;
            point.setLayoutParams(params);

            // Only the first dot starts enabled, matching the opening page 1; the dot image comes
            // from page_selectId.
            if (i == 0) {
                point.setEnabled(true);
            } else {
                point.setEnabled(false);
            }
            pointLin.addView(point);
        }
    }

    /**
     * 改变点的状态
     */
    private void ChangerPointStatus() {
        int childCount = pointLin.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = pointLin.getChildAt(i);
            // Page index current maps to dot current-1, because page 1 holds item 0; page 3 lights
            // dot 2.
            if (i == current - 1) {
                childAt.setEnabled(true);
            } else {
                childAt.setEnabled(false);
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (scrollChengLisener != null) {
            // ViewPager reports the page at the left edge of the drag, so during a swipe this can
            // fire many times, including for an end page whose bean carries its twin's payload.
            LoopBean loopBean = adaper.getmList().get(position);
            scrollChengLisener.ChengLisener(loopBean);
        }
    }

    @Override
    public void onPageSelected(final int current) {
        if (scrollChengLisener != null) {
            LoopBean loopBean = adaper.getmList().get(current);
            scrollChengLisener.ChengLisener(loopBean);
        }
        // Page 0 copies the last item, so the pager jumps to count-2, the real last (page 3 of 5).
        // Page count-1 jumps to page 1. Each jump fires this method again for the real page, and
        // only that call stores current and updates the dots.
        if (current ==0){
            viewPager.setCurrentItem(adaper.getCount()-2,false);
        }else if (current == adaper.getCount()-1){
            viewPager.setCurrentItem(1,false);
        } else {
            this.current = current;
            ChangerPointStatus();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


    public class LoopPagerAdapter extends PagerAdapter {

        private List<LoopBean> mList;

        public void setData(List<LoopBean> mList) {
            this.mList = mList;
        }

        @Override
        public int getCount() {
            // A null list counts as zero pages.
            return mList != null ? mList.size() : 0;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key object, so identity is
            // enough here.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            //添加元素
            View view = mList.get(position).getView();
            // The stored view may still be in a parent if destroyItem has not run yet, and addView
            // fails for a child that already has one, so it is detached first.
            ViewGroup vg = (ViewGroup) view.getParent();
            if (vg != null) {
                vg.removeView(view);
            }

            container.addView(view);
            // The listener is set again on each instantiation and captures this position, so a
            // click reports the bean of the page that was tapped.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onItemClickLisener != null) {
                        onItemClickLisener.OnClick(mList.get(position));
                    }
                }
            });
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The view is looked up by position rather than taken from object, which is the same
            // view that instantiateItem returned.
            container.removeView(mList.get(position).getView());
        }

        public List<LoopBean> getmList() {
            return mList;
        }
    }


    /**
     * 滑动过程的回调
     */
    public interface ScrollChengLisener {
        void ChengLisener(LoopBean loopBean);
    }


    /**
     * 子项的点击事件
     */
    public interface OnItemClickLisener {
        void OnClick(LoopBean loopBean);
    }



    /**
     * Holds one page: the view shown by the adapter and the caller's payload t. setData reads
     * resurl and t from the caller's beans and builds new beans with only view and t set.
     */
    public static class LoopBean<T> {
        //资源id
        private int resId;
        //资源url
        private String resurl;
        //添加的view
        private View view;

        public int getResId() {
            return resId;
        }

        public void setResId(int resId) {
            this.resId = resId;
        }

        public String getResurl() {
            return resurl;
        }

        public void setResurl(String resurl) {
            this.resurl = resurl;
        }

        public View getView() {
            return view;
        }

        public void setView(View view) {
            this.view = view;
        }

        private T t;

        public T getT() {
            return t;
        }

        public void setT(T t) {
            this.t = t;
        }
    }
}
