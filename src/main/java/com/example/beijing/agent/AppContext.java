/*
 * Initializes the shared ImageLoader with its default configuration when the process starts,
 * before any screen calls displayImage.
 */
package com.example.beijing.agent;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 全局应用程序类：初始化图片加载
 */
public class AppContext extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }
}
