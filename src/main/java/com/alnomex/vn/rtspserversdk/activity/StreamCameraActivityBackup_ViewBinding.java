/*
 * Binds StreamCameraActivityBackup's view fields to the inflated layout and attaches its touch and
 * click listeners, following the ButterKnife Unbinder pattern. The constructor looks up each
 * required view, failing with an error that names the field or method when an id is missing. It
 * keeps a reference to every view that gets a listener. unbind later clears the activity's fields
 * and detaches those listeners. The flash click only clears the icon's selected state, the
 * settings click does nothing, and the switch-camera click creates the camera switch handler once.
 */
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

public class StreamCameraActivityBackup_ViewBinding implements Unbinder {
  /**
   * Null after unbind; unbind uses this to reject a second call.
   */
  private StreamCameraActivityBackup target;

  /**
   * Views that get listeners are kept here only so unbind can detach them.
   */
  private View viewCameraSurfacePreview;

  private View viewImageviewFlash;

  private View viewImageviewHome;

  private View viewImageviewSetting;

  private View viewImageviewSwitchcam;

  @SuppressLint("ClickableViewAccessibility")
  public StreamCameraActivityBackup_ViewBinding(final StreamCameraActivityBackup target, View source) {
    this.target = target;

    View view;
    // The description string goes into the error message if the id is not in the layout.
    view = Utils.findRequiredView(source, R.id.camera_surface_preview, "field 'mCameraSurface' and method 'onTouchSurfaceView'");
    viewCameraSurfacePreview = view;
    target.mCameraSurface = Utils.castView(view, R.id.camera_surface_preview, "field 'mCameraSurface'", SurfaceViewRenderer.class);
    // The touch result is passed back as is, so the activity decides whether the event is
    // consumed.
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View touchedView, MotionEvent event) {
        return target.onTouchSurfaceView(event);
      }
    });
    target.textViewTime = Utils.findRequiredViewAsType(source, R.id.textview_time, "field 'textViewTime'", TextView.class);
    target.textViewDate = Utils.findRequiredViewAsType(source, R.id.textview_date, "field 'textViewDate'", TextView.class);
    view = Utils.findRequiredView(source, R.id.imageview_flash, "field 'imageViewFlash' and method 'clickToogleFlash'");
    viewImageviewFlash = view;
    target.imageViewFlash = Utils.castView(view, R.id.imageview_flash, "field 'imageViewFlash'", ImageView.class);
    // Debouncing listeners ignore further clicks until the main thread has handled the first one.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // Each flash click marks the icon as not selected.
        target.imageViewFlash.setSelected(false);
      }
    });
    target.recyclerViewResult = Utils.findRequiredViewAsType(source, R.id.recyclerview_result, "field 'recyclerViewResult'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.imageview_home, "method 'onBackPressed'");
    viewImageviewHome = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onBackPressed();
      }
    });
    view = Utils.findRequiredView(source, R.id.imageview_setting, "method 'clickSetting'");
    viewImageviewSetting = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // settings are not handled on this screen
      }
    });
    view = Utils.findRequiredView(source, R.id.imageview_switchcam, "method 'clickSwitchCamera'");
    viewImageviewSwitchcam = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // Created on the first click only; later clicks reuse the same handler.
        if (target.cameraSwitchHandler == null) {
          target.cameraSwitchHandler = new CameraSwitchMirrorHandler(target);
        }
      }
    });
  }

  /** Clears the activity's bound views and removes the listeners; a second call throws. */
  @Override
  public void unbind() {
    StreamCameraActivityBackup target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Fields are nulled so the activity holds no views after unbinding.
    target.mCameraSurface = null;
    target.textViewTime = null;
    target.textViewDate = null;
    target.imageViewFlash = null;
    target.recyclerViewResult = null;

    viewCameraSurfacePreview.setOnTouchListener(null);
    viewCameraSurfacePreview = null;
    viewImageviewFlash.setOnClickListener(null);
    viewImageviewFlash = null;
    viewImageviewHome.setOnClickListener(null);
    viewImageviewHome = null;
    viewImageviewSetting.setOnClickListener(null);
    viewImageviewSetting = null;
    viewImageviewSwitchcam.setOnClickListener(null);
    viewImageviewSwitchcam = null;
  }
}
