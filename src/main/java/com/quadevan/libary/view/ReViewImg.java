/*
 * Displays a list of image sources in a full-screen dialog with a swipeable pager, an "n/total"
 * counter and optional long-press saving of the shown image. The constructors create one
 * pinch-zoom view per entry and start loading every image immediately. Show() wires the shared
 * adapter into the dialog layout and keeps currentImag updated with the bitmap of the selected
 * page. Long-press saving works only after setDownload(). It writes currentImag under savePath
 * either at once when storage permissions are held or, after a permission request, from
 * permissionGranted(). Each saved file is then announced to the media scanner.
 */
package com.quadevan.libary.view;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.quadevan.libary.R;
import com.quadevan.libary.base.dialog.QyDialog;
import com.quadevan.libary.util.app.BitmapUtils;
import com.quadevan.libary.util.app.ImageLoadUtils;
import com.quadevan.libary.util.app.ToastUtils;
import com.quadevan.libary.util.permissions.PermissionListener;
import com.quadevan.libary.util.permissions.PermissionsUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ReViewImg implements PermissionListener{
    private AlertDialog.Builder builder;
    private AlertDialog dialog;
    private ViewPager viewPager;
    /**
     * One view per entry of data, in the same order, so a pager position is also an index into
     * data.
     */
    private List<ImageView> mList = new ArrayList();//管理界面集合
    private Context context;
    private TextView text_count;
    private List<String> data;
    private QyDialog qyDialog;
    private MyPagerAdapter adapter;
    private  String [] permsPhoto = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };
    /**
     * Latest bitmap delivered for the selected page; it stays null until a load finishes, and
     * saving does nothing while it is null.
     */
    private Bitmap currentImag;
    /**
     * Target directory for saved images; an empty value makes a save show a failure toast instead
     * of writing.
     */
    private String savePath;

    public ReViewImg(final Context context, List<String> data) {
        this.context = context;
        this.data = data;
        builder = new AlertDialog.Builder(context);
        dialog = builder.create();
        // Every image is loaded up front, so a list of N sources creates N views at once; an empty
        // list gives a pager with no pages.
        for (int i = 0; i < data.size(); i++) {
            PinchImageView imageView = new PinchImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageLoadUtils.showImageView(context, R.drawable.ic_stub, data.get(i), imageView);
            mList.add(imageView);
        }
        adapter = new MyPagerAdapter();
        // Default directory is "teacher/image" under the external storage root; the other
        // constructor takes the directory from the caller instead.
        savePath = Environment.getExternalStorageDirectory().getPath() + "/teacher/image";
    }
    public ReViewImg(Context context, List<String> data, String savePath) {
        this.context = context;
        this.data = data;
        this.savePath = savePath;
        builder = new AlertDialog.Builder(context);
        dialog = builder.create();
        for (int i = 0; i < data.size(); i++) {
            PinchImageView imageView = new PinchImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageLoadUtils.showImageView(context, R.drawable.ic_stub, data.get(i), imageView);
            mList.add(imageView);
        }
        adapter = new MyPagerAdapter();
    }

    /**
     * Until this is called qyDialog stays null and long-press does nothing, so call it before the
     * user can long-press.
     */
    public void setDownload(Context context) {
        qyDialog = new QyDialog(context, R.layout.save_imag_dialog, R.style.dialog);
    }

    /**
     * index must be a valid position in data, because data.get(index) is called with it directly.
     */
    public void Show(int index) {
        dialog.show();
        Window window = dialog.getWindow();
        // The layout is set after show() so it replaces the content the dialog installs when it is
        // first shown, and the views can then be looked up in the window.
        window.setContentView(R.layout.review_img_layout);
        viewPager = window.findViewById(R.id.view_page);
        text_count = window.findViewById(R.id.text_count);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(index);
        // Loads asynchronously; until onResourceReady runs, currentImag still holds the previous
        // bitmap or null.
        ImageLoadUtils.getBitmap(context, R.drawable.ic_stub, data.get(index), new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                currentImag = resource;
            }
        });

        // Stretches the dialog window over the whole screen so the pager is not confined to the
        // default dialog width.
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.MATCH_PARENT;

        window.setAttributes(wl);
        window.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00ffffff")));
        // Counter is 1-based; opening index 0 of 5 images shows "1/5".
        text_count.setText((index + 1) + "/" + mList.size());
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int index) {
                // Refreshes both the counter and currentImag so a later save stores the page now
                // shown.
                text_count.setText((index + 1) + "/" + mList.size());
                ImageLoadUtils.getBitmap(context, R.drawable.ic_stub, data.get(index), new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        currentImag = resource;
                    }
                });
            }
        });
    }


    public class MyPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The view is reused from mList rather than created here, and a view can belong to
            // only one parent, so any earlier parent gives it up first.
            View view = mList.get(position);
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A single tap anywhere on the image closes the viewer.
                    dialog.dismiss();
                }
            });
            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Saving is only offered after setDownload() was called
                    if (qyDialog == null) {
                        return false;
                    }
                    qyDialog.Show(Gravity.BOTTOM, R.style.AnimBottom);
                    qyDialog.setOnclickLinsener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (view.getId() == R.id.tv_save) {
                                // Saves directly only when both storage permissions are already
                                // held; otherwise the request below defers the save to
                                // permissionGranted().
                                if (PermissionsUtil.hasPermission(context, permsPhoto)) {
                                    if (currentImag != null) {
                                        if (TextUtils.isEmpty(savePath)) {
                                            ToastUtils.showToast("图片路径创建失败", Toast.LENGTH_LONG);
                                            qyDialog.CloseDialog();
                                            return;
                                        }
                                        // The file name is the current time in milliseconds, for
                                        // example 1500000000000.jpg, so repeated saves get
                                        // different names unless they happen within the same
                                        // millisecond.
                                        long time = System.currentTimeMillis();
                                        File savefile = BitmapUtils.saveFile(currentImag, savePath, time + ".jpg");
                                        ToastUtils.showToast("图片保存至" + savefile.getPath(), Toast.LENGTH_LONG);
                                        // Broadcasts the new file so the media scanner indexes it
                                        // and it appears in gallery apps.
                                        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                        mediaScanIntent.setData(Uri.fromFile(new File(savefile.getPath())));
                                        context.sendBroadcast(mediaScanIntent);
                                    }
                                } else {
                                    // The cast requires the viewer to have been built with an
                                    // Activity context; the save continues in the listener
                                    // callbacks of this class.
                                    PermissionsUtil.requestPermission((Activity) context, ReViewImg.this, permsPhoto);
                                }
                                // The bottom sheet closes whether the image was saved, skipped or
                                // a permission request started.
                                qyDialog.CloseDialog();
                            } else if (view.getId() == R.id.tv_cancel) {
                                qyDialog.CloseDialog();
                            }
                        }
                    }, R.id.tv_save, R.id.tv_cancel);
                    return false;
                }
            });
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the view; it stays in mList and is attached again by instantiateItem
            // when the page comes back.
            container.removeView(mList.get(position));
        }

    }

    @Override
    public void permissionGranted(@NonNull String[] permissions) {
        // Repeats the save branch of the long-press handler, using whatever bitmap is current when
        // permission arrives.
        if (currentImag != null) {
            if (TextUtils.isEmpty(savePath)) {
                ToastUtils.showToast("图片获取失败", Toast.LENGTH_LONG);
                return;
            }
            long time = System.currentTimeMillis();
            File savefile = BitmapUtils.saveFile(currentImag, savePath, time + ".jpg");
            ToastUtils.showToast("图片保存至" + savefile.getPath(), Toast.LENGTH_LONG);
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            mediaScanIntent.setData(Uri.fromFile(new File(savefile.getPath())));
            context.sendBroadcast(mediaScanIntent);
        }
    }

    @Override
    public void permissionDenied(@NonNull String[] permissions) {
        // Nothing is saved when permission is denied; the user only sees a toast.
        ToastUtils.showToast("权限不足", Toast.LENGTH_LONG);
    }
}
