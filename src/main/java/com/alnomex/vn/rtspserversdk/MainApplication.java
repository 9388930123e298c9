package com.alnomex.vn.rtspserversdk;

import app.permission.core.config.PermissionConfig;

import android.app.Application;

import com.blankj.utilcode.util.Utils;

import org.mediasoup.droid.MediasoupClient;

public class MainApplication extends Application {

  @Override
  public void onCreate() {
    super.onCreate();
    // Set up once per process before any activity starts; permission prompts are switched off for
    // every screen.
    Utils.init(this);
    PermissionConfig.settings.enabled = false;
    // Initialize Mediasoup
    MediasoupClient.initialize(getApplicationContext());
  }
}
