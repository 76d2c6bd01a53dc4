/*
 * Backs a grid of picked images followed by an add button, capped at max_size entries. mDataList
 * holds the image items and paths holds a parallel list of file strings. Deletions remove the same
 * index from both lists and then refresh the grid. getCount adds one slot for the add button until
 * the list is full, and getView uses isShowAddItem to draw that slot. A delete tap either goes to
 * the registered DeleteListener, which may call DeleteData, or removes the entry directly.
 */
package com.quadevan.libary.base.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.quadevan.libary.R;
import com.quadevan.libary.util.app.ImageLoadUtils;

import java.util.ArrayList;
import java.util.List;

public class ImagePublishAdapter extends BaseAdapter {
    private List<ImageItem> mDataList = new ArrayList<ImageItem>();
    private Context mContext;
    /**
     * Parallel to mDataList: index i in both lists must refer to the same image, since deletes
     * remove that index from each.
     */
    private List<String> paths = new ArrayList<>();
    private int max_size;

    public ImagePublishAdapter(Context mContext, List<ImageItem> mDataList, List<String> paths, int max_size) {
        this.paths = paths;
        this.mContext = mContext;
        this.mDataList = mDataList;
        this.max_size = max_size;
    }

    private DeleteListener deleteListener;

    public void setDeleteListener(DeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    @Override
    public int getCount() {
        // Example with max_size 9: 3 items give 4 slots, the last being the add button, while 9
        // items give exactly 9 slots and no add slot.
        if (mDataList == null) {
            return 1;
        } else if (mDataList.size() == max_size) {
            return max_size;
        }
        return mDataList.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        //如果已经是最大图片数,不再显示添加图片按钮
        if (mDataList != null && mDataList.size() == max_size) {
            return mDataList.get(position);
        } else if (mDataList != null && position >= 0 && position < mDataList.size()) {
            return mDataList.get(position);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("ViewHolder")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Inflates a fresh row on each call instead of reusing convertView.
        View root = View.inflate(mContext, R.layout.item_publish, null);
        ImageView imageView = root.findViewById(R.id.item_grid_image);
        ImageView btnDel = root.findViewById(R.id.btn_del);

        if (isShowAddItem(position)) {
            //最后一个位置显示加号按钮
            btnDel.setVisibility(View.GONE);
            imageView.setImageResource(R.drawable.icon_addpic_unfocused);
            imageView.setBackgroundResource(R.color.colorWhite);
        } else {
            //图片
            btnDel.setVisibility(View.VISIBLE);
            ImageItem item = mDataList.get(position);
            //显示图片
            if (item.sourcePath.contains("uploadFile")) {
                ImageLoadUtils.showImageView(mContext, R.drawable.ic_stub, item.sourcePath, imageView);
            } else {
                ImageLoadUtils.showImageView(mContext, R.drawable.ic_stub, "file://" + item.sourcePath, imageView);
            }
        }
        // The add slot hides its delete button, so this listener can only fire for image rows.
        btnDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (deleteListener != null) {
                    // position is captured when the row is built. The listener decides whether to
                    // remove the entry and can do so by calling DeleteData with that position.
                    deleteListener.DeleteImag(paths.get(position), position);
                } else {
                    paths.remove(position);
                    mDataList.remove(position);
                    notifyDataSetChanged();
                }
            }
        });
        return root;
    }

    public interface DeleteListener {
        void DeleteImag(String file, int position);
    }

    public void DeleteData(int position) {
        paths.remove(position);
        mDataList.remove(position);
        notifyDataSetChanged();
    }

    /**
     * 是否显示添加按钮
     *
     * @param position
     * @return
     */
    private boolean isShowAddItem(int position) {
        // The add slot is the index just past the last item, for example position 3 with 3 items.
        // When the list is full, getCount stops at max_size, so no position reaches size.
        int size = mDataList == null ? 0 : mDataList.size();
        return position == size;
    }
}
