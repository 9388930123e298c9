/*
 * Hosts a streaming camera session and shows CameraFragment once the room connects.
 * setupRoomClient builds the media config from default shared preferences, creates the RoomClient
 * and a fresh StreamViewModel, and starts observing the connection state. It must run before
 * requestPermissions, because the permission callback joins through roomClient and does nothing
 * while that field is null. Connection states then drive the screen: the first CONNECTED registers
 * the camera source and adds the fragment, a drop from CONNECTED to CONNECTING shows a progress
 * dialog until the next CONNECTED, and CLOSED finishes the activity. onStop and onResume disable
 * and re-enable the camera on the client's work handler, tracked by pausedByStop.
 */
package com.alnomex.vn.ui.home;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import app.stream.core.main.R;
import app.stream.core.room.CameraSettings;
import app.stream.core.room.MediaConfig;
import app.stream.core.room.RoomClient;
import app.stream.core.room.model.CameraSource;
import app.stream.core.room.model.CameraState;
import app.stream.core.room.store.AppRepository;
import app.ui.binding.FrameBinding;
import app.ui.viewmodel.BaseCameraViewModel;
import app.ui.viewmodel.CameraViewModel;
import app.ui.viewmodel.CameraViewModelFactory;
import app.viewmodel.EmptyConsumer;
import app.viewmodel.StreamViewModel;

import com.alnomex.vn.ui.base.BaseActivity;
import com.alnomex.vn.ui.home.camera.CameraFragment;
import com.nabinbhandari.android.permissions.PermissionHandler;
import com.nabinbhandari.android.permissions.Permissions;


import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.mediasoup.droid.Logger;

public class StreamCameraActivity extends BaseActivity<FrameBinding, StreamViewModel>{

    public static final String TAG = StreamCameraActivity.class.getSimpleName();

    /**
     * roomId keeps this default and is passed to RoomClient; currentRoomId is filled from the
     * camera source id in initRoomViewModel.
     */
    public String roomId = "longtest", currentRoomId, rtcUrl, peerId, roomName;

    public MediaConfig mediaConfig;

    public AppRepository roomRepository;

    public RoomClient roomClient;

    /**
     * setupRoomClient sets these to true and false before passing them to the RoomClient
     * constructor.
     */
    public boolean cameraOn, micMuted;

    /**
     * Last state handled by onConnectionStateChanged, starting at NEW; it is compared with each
     * incoming state to tell a first connect from a reconnect.
     */
    public RoomClient.ConnectionState connectionState = RoomClient.ConnectionState.NEW;

    public Fragment currentFragment;

    public CameraFragment cameraFragment;
    /**
     * True only between a CONNECTED to CONNECTING drop and the next CONNECTED; it decides whether
     * CONNECTED just hides the progress dialog or builds the view model and shows the fragment.
     */
    public boolean reconnecting;

    /**
     * Both maps are keyed by camera source id, so registering the same id again replaces the
     * earlier entry; roomInfos keeps insertion order.
     */
    public Map<String, CameraState> roomInfos = new LinkedHashMap<>();

    public Map<String, BaseCameraViewModel> roomStates = new HashMap<>();

    public CameraViewModelFactory  cameraViewModelFactory;

    /**
     * Set in onStop and cleared in onResume once the camera is re-enabled, so the first resume
     * after creation does not re-enable the camera.
     */
    public boolean pausedByStop = false;

    /**
     * The caller receives this activity's result in its onActivityResult under reqCode; the URL
     * and room name travel as the RTC_URL and ROOM_NAME extras.
     */
    public static void launch(Activity activity, int reqCode, String rtcUrl, String roomName) {
        Intent intent = new Intent(activity, StreamCameraActivity.class);
        intent.putExtra("RTC_URL", rtcUrl);
        intent.putExtra("ROOM_NAME", roomName);
        activity.startActivityForResult(intent, reqCode);
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.anim_fade_out);
    }

    /**
     * The answer goes to permissionCallback, which overrides only onGranted, so the join starts
     * only when all four permissions are granted.
     */
    public final void requestPermissions() {
        String[] permissions = {
                Manifest.permission.INTERNET,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
        };

        Permissions.Options advancedOptions = new Permissions.Options();
        advancedOptions.setRationaleDialogTitle("Info");
        advancedOptions.setSettingsDialogTitle("Warning");

        Permissions.check(this, permissions, "Please provide permissions", advancedOptions,
                permissionCallback);
    }

    /**
     * A random id of the given length, of lowercase letters and digits.
     */
    private static String randomId(int length) {
        String chars = "abcdefghijklmnopqrstuvwxyz0123456789";
        java.util.Random random = new java.util.Random();
        StringBuilder id = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            id.append(chars.charAt(random.nextInt(chars.length())));
        }
        return id.toString();
    }

    /**
     * Preference defaults: produce and consume true, forceTcp false, camera "front"; the facing
     * goes into the static CameraSettings, and the display size in pixels goes to RoomClient.
     */
    public final void setupRoomClient() {
        mediaConfig = new MediaConfig();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        cameraOn = true;
        micMuted = false;

        // An empty stored value counts as missing. A new id from randomId(8) is then saved, so later
        // sessions keep the same peer id.
        peerId = preferences.getString("peerId", "");
        if (peerId == null || peerId.isEmpty()) {
            peerId = randomId(8);
            preferences.edit().putString("peerId", peerId).apply();
        }
        mediaConfig.produce = preferences.getBoolean("produce", true);
        mediaConfig.consume = preferences.getBoolean("consume", true);
        mediaConfig.forceTcp = preferences.getBoolean("forceTcp", false);
        mediaConfig.useDataChannel = true;
        CameraSettings.cameraFacing = preferences.getString("camera", "front");
        roomRepository = new AppRepository();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int screenHeight = displayMetrics.heightPixels;
        int screenWidth = displayMetrics.widthPixels;
        roomClient = new RoomClient(this, roomRepository, rtcUrl, roomName, peerId, roomId, micMuted, cameraOn,
                mediaConfig, screenWidth, screenHeight);

        // Clearing the store first means the ViewModelProvider below never finds an earlier model,
        // so each setup gets a new StreamViewModel built by the new factory around the new
        // repository.
        getViewModelStore().clear();
        cameraViewModelFactory = new CameraViewModelFactory(getApplication(), roomRepository);

        // Reuses the view model kept in the store under the default key, otherwise creates it with the factory
        viewModel = new ViewModelProvider(this, cameraViewModelFactory).get(StreamViewModel.class);

        StreamViewModel model = viewModel;
        // The LiveData is created when the model lacks one, so the observe call below always has
        // an object to attach to.
        if (model.connectionState == null) {
            model.connectionState = new MutableLiveData<>();
        }
        model.connectionState.observe(this, connectionStateObserver);
        model.repository.roomInfo.observe(this, value -> model.onRoomInfo(value));
        // The no-op observer gives cameraSource an active observer while the activity is started.
        model.repository.cameraSource.observe(this, EmptyConsumer.INSTANCE);
    }

    /**
     * Calling this again does nothing, because both fields are already null; it runs on back, on
     * destroy, and before each rebuild in onActivityResult.
     */
    public final void releaseRoomClient() {
        if (roomClient != null) {
            roomClient.close();
            roomClient = null;
        }
        if (roomRepository != null) {
            roomRepository = null;
        }
    }

    public Observer<RoomClient.ConnectionState> connectionStateObserver = this::onConnectionStateChanged;

    /**
     * Expects the repository's cameraSource to hold a value already; it runs on the first
     * CONNECTED. The CameraViewModel is built directly rather than through the provider, so the
     * view model store does not hold it, and its observers are tied to this activity's lifecycle.
     */
    public final void initRoomViewModel() {
        CameraSource cameraSource = roomRepository.cameraSource.getValue();
        currentRoomId = cameraSource.id;

        roomInfos.put(cameraSource.id, cameraSource);

        CameraViewModel cameraViewModel = new CameraViewModel(getApplication(), roomRepository);
        LiveData<CameraSource> cameraSourceLiveData = cameraViewModel.repository.cameraSource;

        if (cameraSourceLiveData != null) {
            cameraSourceLiveData.observe(this, cameraViewModel::setCameraSource);
            CameraViewModel.CameraTrackState cameraTrackState = cameraViewModel.state;
            AppRepository repository = cameraViewModel.repository;

            repository.trackProvider.observe(this, cameraTrackState::setTracks);

            repository.cameraSource.observe(this, cameraTrackState::setCamera);
        }

        roomStates.put(cameraSource.id, cameraViewModel);
    }

    /**
     * Trace of NEW, CONNECTING, CONNECTED, CONNECTING, CONNECTED: the first CONNECTING clears
     * reconnecting; the first CONNECTED builds the view model and shows the fragment; the second
     * CONNECTING comes after CONNECTED, so it sets reconnecting and shows the progress dialog; the
     * last CONNECTED only hides that dialog. CLOSED during CONNECTING shows a notice and finishes
     * on dismiss, while CLOSED after CONNECTED finishes at once.
     */
    public void onConnectionStateChanged(RoomClient.ConnectionState connectionState) {
        if (!RoomClient.ConnectionState.NEW.equals(connectionState)) {
            if (RoomClient.ConnectionState.CONNECTING.equals(connectionState)) {
                if (RoomClient.ConnectionState.NEW.equals(this.connectionState)) {
                    reconnecting = false;
                } else if (RoomClient.ConnectionState.CONNECTED.equals(this.connectionState)) {
                    reconnecting = true;
                    showProgressDialog();
                }
            } else if (RoomClient.ConnectionState.CONNECTED.equals(connectionState)) {
                if (reconnecting) {
                    hideProgressDialog();
                } else {
                    initRoomViewModel();
                    showCameraFragment();
                }
                reconnecting = false;
            } else if (RoomClient.ConnectionState.CLOSED.equals(connectionState)) {
                if (RoomClient.ConnectionState.CONNECTING.equals(this.connectionState)) {
                    showNotifyDialog(getString(R.string.reconnect_fail), dialogInterface -> finish());
                } else if (RoomClient.ConnectionState.CONNECTED.equals(this.connectionState)) {
                    finish();
                }
            }
        }
        // The new state is stored only after every comparison, because the branches above read the
        // previous value.
        this.connectionState = connectionState;
    }

    /**
     * The fragment is created once and reused. The first call adds it to fl_container with a fade,
     * and later calls show it. currentFragment lets onBackPressed tell that the camera screen is
     * up.
     */
    public void showCameraFragment() {
        if (cameraFragment == null)
            cameraFragment = new CameraFragment();

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (!cameraFragment.isAdded()) {
            transaction.setCustomAnimations(R.anim.anim_fade_in, R.anim.anim_fade_out);
            transaction.add(R.id.fl_container, cameraFragment);
        } else {
            // Already added: show it again, but only within this fragment manager
            transaction.show(cameraFragment);
        }

        currentFragment = cameraFragment;
        transaction.commit();
    }

    public PermissionHandler permissionCallback = new PermissionHandler() {

        @Override
        public void onGranted() {
            RoomClient client = StreamCameraActivity.this.roomClient;
            if (client != null) {
                Logger.d("RoomClient", "join() " + client.serverUrl);
                // The store is set to CONNECTING on the calling thread, and only then is doJoin
                // posted to the client's work handler.
                client.store.setConnectionState(RoomClient.ConnectionState.CONNECTING);
                client.workHandler.post(() -> client.doJoin());
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 rebuilds the session: the old client is closed before a new one is made,
        // then the permission request starts the join again.
        if (requestCode == 1) {
            Logger.d(TAG, "request config done");
            releaseRoomClient();
            setupRoomClient();
            requestPermissions();
        } else super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // While the camera fragment is current, back only releases the client and skips super.onBackPressed().
        if (currentFragment instanceof CameraFragment) {
            releaseRoomClient();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseRoomClient();
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // pausedByStop stays true when roomClient is null, so a later resume with a client
            // still re-enables the camera.
            if (pausedByStop && roomClient != null) {
                RoomClient client = roomClient;
                try {
                    Logger.d("RoomClient", "enableCam()");
                    client.store.setCameraInProgress(true);
                    client.workHandler.post(() -> client.doEnableCam());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                pausedByStop = false;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onStop() {
        // The flag is set even without a client, and doDisableCam is posted before super.onStop
        // runs.
        pausedByStop = true;
        RoomClient client = roomClient;
        if (client != null) {
            Logger.d("RoomClient", "disableCam()");
            client.workHandler.post(() -> client.doDisableCam());
        }
        super.onStop();
    }
}
