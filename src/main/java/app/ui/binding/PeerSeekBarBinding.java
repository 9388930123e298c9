/*
 * Abstract base for the camera screen binding that receives the mapped views from its subclass and
 * keeps two of them, the peer view and the vertical seek bar, as public fields.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.alnomex.vn.aicheckin.customview.CustomTextView;
import com.alnomex.vn.ui.customizes.VerticalSeekBar;
import com.alnomex.vn.ui.customizes.peer.PeerView;

public abstract class PeerSeekBarBinding extends ViewDataBinding {
    public final PeerView peerView;
    /**
     * This is set from the seek bar that CameraBinding maps to slot 3.
     */
    public final VerticalSeekBar volumeSeekBar;

    public PeerSeekBarBinding(Object bindingComponent,
                              View root,
                              int localFieldCount,
                              ImageView btnFlash,
                              ImageView btnHome,
                              ImageView btnSwitchCamera,
                              PeerView peerView,
                              VerticalSeekBar volumeSeekBar,
                              ImageView imageViewSetting,
                              ConstraintLayout layoutTime,
                              LinearLayout llBtnControl,
                              RecyclerView rcvResult,
                              CustomTextView txtDate,
                              CustomTextView txtTime,
                              View view) {
        // The binding component, root and local field count go to ViewDataBinding; the remaining
        // arguments arrive in the order that CameraBinding passes them.
        super(bindingComponent, root, localFieldCount);
        this.peerView = peerView;
        this.volumeSeekBar = volumeSeekBar;
    }
}
