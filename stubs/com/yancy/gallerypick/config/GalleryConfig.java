// Stand-in for GalleryPick's GalleryConfig and its Builder: how the picker is to behave.
package com.yancy.gallerypick.config;

import com.yancy.gallerypick.inter.IHandlerCallBack;
import com.yancy.gallerypick.inter.ImageLoader;

import java.util.ArrayList;

public class GalleryConfig {
    public ImageLoader imageLoader;
    public IHandlerCallBack iHandlerCallBack;
    public String provider;
    public ArrayList<String> pathList;
    public boolean multiSelect;
    public int maxSize = 1;
    public boolean crop;
    public boolean isOpenCamera;
    public boolean isShowCamera;
    public String filePath = "";

    public static class Builder {
        private final GalleryConfig config = new GalleryConfig();

        public Builder imageLoader(ImageLoader imageLoader) {
            config.imageLoader = imageLoader;
            return this;
        }

        public Builder iHandlerCallBack(IHandlerCallBack callBack) {
            config.iHandlerCallBack = callBack;
            return this;
        }

        public Builder provider(String authority) {
            config.provider = authority;
            return this;
        }

        public Builder pathList(ArrayList<String> pathList) {
            config.pathList = pathList;
            return this;
        }

        public Builder multiSelect(boolean multiSelect) {
            config.multiSelect = multiSelect;
            return this;
        }

        public Builder multiSelect(boolean multiSelect, int maxSize) {
            config.multiSelect = multiSelect;
            config.maxSize = maxSize;
            return this;
        }

        public Builder crop(boolean crop) {
            config.crop = crop;
            return this;
        }

        public Builder isOpenCamera(boolean openCamera) {
            config.isOpenCamera = openCamera;
            return this;
        }

        public Builder isShowCamera(boolean showCamera) {
            config.isShowCamera = showCamera;
            return this;
        }

        // 拍照/裁剪文件的目录，相对于应用的 files 目录（FileProvider 的 files-path）
        public Builder filePath(String filePath) {
            config.filePath = filePath;
            return this;
        }

        public GalleryConfig build() {
            return config;
        }
    }
}
