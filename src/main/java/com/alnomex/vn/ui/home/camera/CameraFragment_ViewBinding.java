/*
 * Wires CameraFragment to its inflated view: it looks up required views by id, stores them in the
 * fragment's fields, and attaches debouncing click listeners for flash, camera switch and home.
 * The flash and switch handlers act through the host StreamCameraActivity's RoomClient, marking
 * the camera as in progress and posting the change to its work handler. unbind clears those fields
 * and listeners again and works only once.
 */
package com.alnomex.vn.ui.home.camera;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.stream.core.main.R;
import app.stream.core.room.RoomClient;

import butterknife.Unbinder;

import com.alnomex.vn.ui.home.StreamCameraActivity;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.mediasoup.droid.Logger;

public class CameraFragment_ViewBinding implements Unbinder {
    /**
     * Non-null while bindings are live; unbind clears it and uses it to detect a repeated call.
     */
    private CameraFragment target;

    /**
     * The clicked views are kept so unbind can remove their listeners.
     */
    private View viewBtnFlash;

    private View viewBtnSwitchCamera;

    private View viewBtnHome;

    public CameraFragment_ViewBinding(final CameraFragment target, View source) {
        this.target = target;
        // Throws when btnFlash is absent from the view; the description string only names the
        // field and method in that error.
        View flashView = Utils.findRequiredView(source, R.id.btnFlash, "field 'btnFlash' and method 'changeFlash'");
        viewBtnFlash = flashView;
        target.btnFlash = Utils.castView(flashView, R.id.btnFlash, "field " +
            "'btnFlash'", ImageView.class);

        flashView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                // Trace: with flashOn false, a click makes it true, shows ic_flash_on and posts
                // doChangeFlash(true). The value is copied into a final local so the posted task
                // uses the state from the time of the click.
                target.flashOn ^= true;
                if (target.flashOn) {
                    target.btnFlash.setImageResource(R.drawable.ic_flash_on);
                } else {
                    target.btnFlash.setImageResource(R.drawable.ic_flash_off);
                }

                final boolean flashOn = target.flashOn;

                if (target.getActivity() instanceof StreamCameraActivity) {
                    RoomClient roomClient = ((StreamCameraActivity) target.getActivity()).roomClient;
                    Logger.d("RoomClient", "changeFlash() " + flashOn);
                    roomClient.store.setCameraInProgress(true);
                    roomClient.workHandler.post(() -> roomClient.doChangeFlash(flashOn));
                }
            }
        });

        target.txtTime = Utils.findRequiredViewAsType(source, R.id.txtTime, "field 'txtTime'", TextView.class);
        target.txtDate = Utils.findRequiredViewAsType(source, R.id.txtDate, "field 'txtDate'", TextView.class);
        target.rcvResult = Utils.findRequiredViewAsType(source, R.id.rcvResult, "field 'rcvResult'", RecyclerView.class);

        View switchCam = Utils.findRequiredView(source, R.id.btnSwitchCamera, "method 'switchCamera'");
        viewBtnSwitchCamera = switchCam;
        switchCam.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                // Turning flash off here changes only the flag and icon; no doChangeFlash is
                // posted.
                if (target.flashOn) {
                    target.flashOn = false;
                    target.btnFlash.setImageResource(R.drawable.ic_flash_off);
                }

                if (target.getActivity() instanceof StreamCameraActivity) {
                    target.mirrored ^= true;
                    target.binding.peerView.setMirror(target.mirrored);
                    RoomClient roomClient = ((StreamCameraActivity) target.getActivity()).roomClient;
                    Logger.d("RoomClient", "changeCam()");
                    roomClient.store.setCameraInProgress(true);
                    roomClient.workHandler.post(() -> roomClient.doChangeCam());

                    // flashAvailable starts true, so the first switch makes it false and shows the
                    // button, and the second hides it again.
                    target.flashAvailable ^= true;

                    if (target.flashAvailable) {
                        target.btnFlash.setVisibility(View.GONE);
                    } else {
                        target.btnFlash.setVisibility(View.VISIBLE);
                    }

                    // Resets the volume seek bar to 0 after each camera switch.
                    target.binding.volumeSeekBar.setProgress(0);
                }
            }
        });

        View home = Utils.findRequiredView(source, R.id.btnHome, "method 'homeFinish'");
        viewBtnHome = home;
        home.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.homeFinish();
            }
        });
    }

    @Override
    public void unbind() {
        CameraFragment target = this.target;
        // A second unbind throws IllegalStateException because target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.btnFlash = null;
        target.txtTime = null;
        target.txtDate = null;
        target.rcvResult = null;

        viewBtnFlash.setOnClickListener(null);
        viewBtnFlash = null;
        viewBtnSwitchCamera.setOnClickListener(null);
        viewBtnSwitchCamera = null;
        viewBtnHome.setOnClickListener(null);
        viewBtnHome = null;
    }
}
