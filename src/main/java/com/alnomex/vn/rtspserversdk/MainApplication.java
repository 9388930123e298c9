package com.alnomex.vn.rtspserversdk;

import com.nabinbhandari.android.permissions.Permissions;

import android.app.Application;

import com.blankj.utilcode.util.Utils;

import org.mediasoup.droid.MediasoupClient;

public class MainApplication extends Application {

  @Override
  public void onCreate() {
    super.onCreate();
    // Set up once per process before any activity starts; the permissions helper logs nothing.
    Utils.init(this);
    Permissions.disableLogs();
    // Initialize Mediasoup
    MediasoupClient.initialize(getApplicationContext());
  }
}
