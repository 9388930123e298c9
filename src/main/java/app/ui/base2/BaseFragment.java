/*
 * Base fragment whose view setup is written for a CameraFragment hosted by StreamCameraActivity.
 * It casts itself and its activity to those types, so any other subclass or host fails with a
 * ClassCastException. onCreateView inflates the camera layout through data binding, links the
 * room's view model to the peer view, and registers for EventBus and network-change broadcasts. It
 * also builds the horizontal result list and toggles mirroring, after which onViewCreated finishes
 * the binding setup. activity is set only while the fragment is attached to a BaseActivity.
 */
package app.ui.base2;

import app.ui.LayoutIds;
import app.ui.StringIds;
import app.ui.checkin.CareerAdapter;
import app.ui.binding.PeerSeekBarBinding;
import app.ui.viewmodel.CameraViewModel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.ButterKnife;

import com.alnomex.vn.scan.service.NetworkChangeReceiver;
import com.alnomex.vn.socketio.ConnectModel;
import com.alnomex.vn.socketio.SocketIOManager;
import com.alnomex.vn.ui.base.BaseActivity;
import com.alnomex.vn.ui.home.StreamCameraActivity;
import com.alnomex.vn.ui.home.camera.CameraFragment;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseFragment<VDB extends ViewDataBinding, VM extends BaseViewModel> extends Fragment {
    public VDB binding;
    public BaseActivity activity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof BaseActivity) {
            this.activity = (BaseActivity) context;
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // A zero layout id means no view is created and null is returned.
        int layoutId = LayoutIds.fragment_camera;
        if (layoutId == 0) {
            return null;
        }
        binding = DataBindingUtil.inflate(inflater, layoutId, container, false);
        ButterKnife.bind(this, binding.getRoot());
        binding.getRoot().setClickable(true);

        // Every step below works on the fragment through this cast, so this must be a
        // CameraFragment.
        CameraFragment fragment = (CameraFragment) this;
        if (fragment.getActivity() instanceof StreamCameraActivity) {
            // The view model stored for the selected room is attached to the peer view; with no
            // entry, the view gets none.
            String selectedId = ((StreamCameraActivity) fragment.getActivity()).currentRoomId;
            CameraViewModel viewModel = (CameraViewModel) ((StreamCameraActivity) fragment.getActivity()).roomStates.get(selectedId);
            if (viewModel != null) {
                ((PeerSeekBarBinding) fragment.binding).peerView.setViewModel(viewModel);
            }
        }
        EventBus.getDefault().register(fragment);
        // A null or empty room name cancels the activity with a message id in RESULT_MESSAGE and
        // finishes it; otherwise result mode is switched on. Setup continues in both cases.
        if (TextUtils.isEmpty(((StreamCameraActivity) fragment.getActivity()).roomName)) {
            Intent intent = new Intent();
            intent.putExtra("RESULT_MESSAGE", StringIds.str_must_choice_type);
            fragment.getActivity().setResult(Activity.RESULT_CANCELED, intent);
            fragment.getActivity().finish();
        } else {
            fragment.resultMode = true;
        }
        // Posts a connect request on the bus only when the socket manager is not already running.
        if (!SocketIOManager.isRunning()) {
            EventBus.getDefault().post(new ConnectModel());
        }
        fragment.initViews();
        (fragment.networkReceiver = new NetworkChangeReceiver()).networkListener = fragment;
        IntentFilter filter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        fragment.getActivity().registerReceiver(fragment.networkReceiver, filter);
        fragment.rcvResult.setNestedScrollingEnabled(false);
        fragment.rcvResult.setHasFixedSize(true);
        // Horizontal, non-reversed list. A fixed size tells the list that its own size does not
        // depend on the adapter contents.
        LinearLayoutManager manager = new LinearLayoutManager(fragment.getActivity(), LinearLayoutManager.HORIZONTAL, false);
        fragment.rcvResult.setLayoutManager(manager);
        FragmentActivity fragmentActivity = fragment.getActivity();
        CareerAdapter adapter = fragment.resultAdapter = new CareerAdapter(fragmentActivity);
        fragment.rcvResult.setAdapter(adapter);
        ViewDataBinding fragmentBinding = fragment.binding;
        if (fragmentBinding != null) {
            ((PeerSeekBarBinding) fragmentBinding).getRoot().setFocusableInTouchMode(true);
            ((PeerSeekBarBinding) fragment.binding).getRoot().requestFocus();
        }
        ((PeerSeekBarBinding) fragment.binding).volumeSeekBar.setOnSeekBarChangeListener(fragment);
        // Inverts mirrored on every call, so a fragment starting at false is mirrored the first
        // time its view is created and unmirrored when the view is recreated.
        boolean mirror = fragment.mirrored = !fragment.mirrored;
        ((PeerSeekBarBinding) fragment.binding).peerView.setMirror(mirror);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The lifecycle owner lets observable data in the binding update the view while this
        // fragment is active. executePendingBindings applies pending changes now instead of at the
        // next frame.
        binding.setVariable(5, null);
        binding.setLifecycleOwner(this);
        binding.executePendingBindings();
    }

    @Override
    public void onDetach() {
        activity = null;
        super.onDetach();
    }
}
