package com.alnomex.vn.rtspserversdk.activity;

import app.stream.sdk.checkin.R;
import app.ui.camera.CameraSwitchMirrorHandler;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.webrtc.SurfaceViewRenderer;

/**
 * Wires the layout views and click handlers of StreamCameraActivityBackup. A missing required id
 * makes findRequiredView throw.
 */
public class StreamCameraActivityBackup_ViewBinding implements Unbinder {

  @SuppressLint("ClickableViewAccessibility")
  public StreamCameraActivityBackup_ViewBinding(final StreamCameraActivityBackup target, View source) {
    View view;
    view = Utils.findRequiredView(source, R.id.camera_surface_preview, "field 'mCameraSurface' and method 'onTouchSurfaceView'");
    target.mCameraSurface = Utils.castView(view, R.id.camera_surface_preview, "field 'mCameraSurface'", SurfaceViewRenderer.class);
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View touchedView, MotionEvent event) {
        // The target always returns true, so the preview consumes every touch.
        return target.onTouchSurfaceView(event);
      }
    });
    target.textViewTime = Utils.findRequiredViewAsType(source, R.id.textview_time, "field 'textViewTime'", TextView.class);
    target.textViewDate = Utils.findRequiredViewAsType(source, R.id.textview_date, "field 'textViewDate'", TextView.class);
    view = Utils.findRequiredView(source, R.id.imageview_flash, "field 'imageViewFlash' and method 'clickToogleFlash'");
    target.imageViewFlash = Utils.castView(view, R.id.imageview_flash, "field 'imageViewFlash'", ImageView.class);
    // Debounced like the other clicks. A tap only deselects the flash icon.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.imageViewFlash.setSelected(false);
      }
    });
    target.recyclerViewResult = Utils.findRequiredViewAsType(source, R.id.recyclerview_result, "field 'recyclerViewResult'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.imageview_home, "method 'onBackPressed'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // The home icon gives the same result as the back key.
        target.onBackPressed();
      }
    });
    view = Utils.findRequiredView(source, R.id.imageview_setting, "method 'clickSetting'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // settings are not handled on this screen
      }
    });
    view = Utils.findRequiredView(source, R.id.imageview_switchcam, "method 'clickSwitchCamera'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // The handler is created on the first tap and reused afterwards; nothing here switches the
        // camera.
        if (target.cameraSwitchHandler == null) {
          target.cameraSwitchHandler = new CameraSwitchMirrorHandler(target);
        }
      }
    });
  }

  @Override
  public void unbind() {
    // nothing to release
  }
}
