/*
 * Shows the live camera screen inside StreamCameraActivity: a clock refreshed every second, a list
 * of CareerInfo results, socket status toasts, and a seek bar that sets camera zoom through the
 * activity's RoomClient. Socket traffic arrives as EventSocket events through EventBus on the main
 * thread, and a connection is requested by posting ConnectModel whenever SocketIOManager is not
 * running. EVENT_INFO payloads are parsed with Gson into CareerInfo and either appended to the
 * list or returned as the activity result, depending on resultMode. EVENT_INFO_ROOM for this
 * device's Android id posts a RoomModel with the room name. Network results from onResult recreate
 * the activity and reconnect, except for the first one.
 */
package com.alnomex.vn.ui.home.camera;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.listener.BooleanListener;
import app.stream.core.main.R;
import app.ui.checkin.CareerAdapter;
import app.ui.binding.PeerSeekBarBinding;
import app.ui.dialog3.RetrySocketDialog;
import app.prefs.Prefs;
import app.stream.core.room.RoomClient;
import app.ui.base2.BaseFragment;
import app.ui.toast.FancyToast;
import app.viewmodel.settings.SettingsViewModel;

import butterknife.BindView;

import com.alnomex.vn.scan.service.NetworkChangeReceiver;
import com.alnomex.vn.rtspserversdk.entities.CareerInfo;
import com.alnomex.vn.socketio.ConnectModel;
import com.alnomex.vn.socketio.EventSocket;
import com.alnomex.vn.socketio.JSONUtilParser;
import com.alnomex.vn.socketio.RoomModel;
import com.alnomex.vn.socketio.SocketIOManager;
import com.alnomex.vn.ui.home.StreamCameraActivity;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;
import org.mediasoup.droid.Logger;

public class CameraFragment extends BaseFragment<PeerSeekBarBinding, SettingsViewModel>
    implements SeekBar.OnSeekBarChangeListener, BooleanListener {

    @BindView(R.id.btnFlash)
    public ImageView btnFlash;

    @BindView(R.id.txtTime)
    public TextView txtTime;

    @BindView(R.id.txtDate)
    public TextView txtDate;

    @BindView(R.id.rcvResult)
    public RecyclerView rcvResult;
    /**
     * showResults skips the refresh while this is null, and homeFinish reads the shown careers
     * from it.
     */
    public CareerAdapter resultAdapter;

    /**
     * Bound to the looper of the thread that builds the fragment; the clock task runs on the
     * Timer's own thread and posts its text updates through this handler.
     */
    public final Handler uiHandler = new Handler();

    /**
     * Both flags are flipped by the click handlers in CameraFragment_ViewBinding.
     */
    public boolean flashOn, mirrored;

    /**
     * Flipped on each camera switch; when it is true the flash button is hidden.
     */
    public boolean flashAvailable = true;

    public NetworkChangeReceiver networkReceiver;

    public Timer updateTimer;
    public TimerTask updateTask;

    /**
     * Makes the first onResult callback do nothing but clear this flag.
     */
    public boolean firstNetworkResult = true;

    /**
     * Trace: the first call, connected or not, only clears the flag; a later true recreates the
     * activity and calls connectSocket; a later false leaves everything as it is.
     */
    @Override
    public void onResult(boolean connected) {
        if (connected && !firstNetworkResult) {
            getActivity().recreate();
            connectSocket();
        } else
            firstNetworkResult = false;
    }

    @Override
    public void onDestroy() {
        if (networkReceiver != null) {
            getActivity().unregisterReceiver(networkReceiver);
        }

        // The timer is stopped before teardown so its thread stops posting text to the time and
        // date views.
        stopClock();

        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * True appends EVENT_INFO results to the list; false finishes the activity with them as the
     * result.
     */
    public boolean resultMode = true;

    /**
     * Runs once the view exists: the clock starts showing the time and date.
     */
    public void initViews() {
        startClock();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The flash button is hidden again on every resume, whatever the camera switches did
        // before.
        btnFlash.setVisibility(View.GONE);

        if (SocketIOManager.isRunning()) {
            FancyToast.makeFancyToast(getActivity(), getString(R.string.str_socket_connect), Toast.LENGTH_SHORT,
                FancyToast.TYPE_SUCCESS, false);
        } else {
            EventBus.getDefault().post(new ConnectModel());
        }
    }

    /**
     * Unlike onResume, this also shows a warning toast and restarts the clock before asking for a
     * connection.
     */
    public void connectSocket() {
        if (SocketIOManager.isRunning()) {
            FancyToast.makeFancyToast(getActivity(), getString(R.string.str_socket_connect), Toast.LENGTH_SHORT,
                FancyToast.TYPE_SUCCESS, false);
        } else {
            FancyToast.makeFancyToast(getActivity(), getString(R.string.str_socket_connecting), Toast.LENGTH_SHORT,
                FancyToast.TYPE_WARNING, false);

            startClock();
            EventBus.getDefault().post(new ConnectModel());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventSocket eventSocket) {
        // A detached fragment has no activity, so it ignores events instead of failing on
        // getActivity().
        if (getActivity() == null) return;
        if (eventSocket.getEvent().equals("connect")) {
            getActivity().runOnUiThread(() -> {
                FancyToast.makeFancyToast(getActivity(), getString(R.string.str_socket_connect), Toast.LENGTH_SHORT,
                    FancyToast.TYPE_SUCCESS, false);
            });
        } else if (eventSocket.getEvent().equals("disconnect")) {
            getActivity().runOnUiThread(() -> {
                FancyToast.makeFancyToast(getActivity(), getString(R.string.str_socket_disconnected),
                    Toast.LENGTH_SHORT, FancyToast.TYPE_CONFUSING, false);
            });
        } else if (eventSocket.getEvent().equals("error")) {

        } else if (eventSocket.getEvent().equals("message")) {

        } else if (eventSocket.getEvent().equals("connect_error")) {

        } else if (eventSocket.getEvent().equals("connect_timeout")) {

        } else if (eventSocket.getEvent().equals("reconnect")) {

        } else if (eventSocket.getEvent().equals("reconnect_error")) {

        } else if (eventSocket.getEvent().equals("reconnect_failed")) {

        } else if (eventSocket.getEvent().equals("reconnect_attempt")) {

        } else if (eventSocket.getEvent().equals("reconnecting")) {

        } else if (eventSocket.getEvent().equals("close")) {
            // On close the SocketIOManager service is started again with its own intent.
            getActivity().startService(SocketIOManager.createIntent(getActivity()));
        } else if (eventSocket.getEvent().equals("reconnecting_error")) {
            // Delivery is already on the main thread, so runOnUiThread runs the dialog code at
            // once.
            getActivity().runOnUiThread(this::showConnectDialog);
        } else if (eventSocket.getEvent().equals("updateInfo")) {

        } else if (eventSocket.getEvent().equals("EVENT_INFO")) {
            // data may be one object, giving one entry, or an array, giving one entry per element;
            // an element that fails to parse is skipped, so an array of 3 with one bad element
            // yields 2 careers.
            Object information = eventSocket.getObjects()[0];
            Log.d("TESTTIME", "before processInfo: " + System.currentTimeMillis());
            final JSONUtilParser jsonUtilParser = new JSONUtilParser();

            if (information instanceof JSONObject) {
                JSONObject objectRoot = (JSONObject) information;
                Object objectData = jsonUtilParser.getObject("data", objectRoot);

                final ArrayList<CareerInfo> careers = new ArrayList<>();

                if (objectData instanceof JSONObject) {
                    JSONObject data = (JSONObject) objectData;

                    CareerInfo career = new Gson().fromJson(data.toString(), CareerInfo.class);

                    careers.add(career);
                } else if (objectData instanceof JSONArray) {
                    JSONArray arrInfo = (JSONArray) objectData;
                    for (int i = 0; i < arrInfo.length(); i++) {
                        try {
                            JSONObject data = arrInfo.getJSONObject(i);
                            CareerInfo career = new Gson().fromJson(data.toString(), CareerInfo.class);

                            careers.add(career);
                        } catch (Exception ignored) {
                        }
                    }
                }

                // An empty result does nothing, so it neither clears the list nor finishes the
                // activity.
                if (!careers.isEmpty()) {
                    if (resultMode)
                        getActivity().runOnUiThread(() -> showResults(careers));
                    else
                        getActivity().runOnUiThread(() -> finishWithResult(careers));
                }
            }

            Log.d("TESTTIME", "after processInfo: " + System.currentTimeMillis());
        } else if (eventSocket.getEvent().equals("EVENT_INFO_ROOM")) {
            // The room name is forwarded only when camera_id matches this device's Android id from
            // Prefs; other devices' room events are dropped.
            Object information = eventSocket.getObjects()[0];

            if (information instanceof JSONObject) {
                JSONObject rootData = (JSONObject) information;

                final JSONUtilParser jsonUtilParser = new JSONUtilParser();

                Object objectData = jsonUtilParser.getJSONObject("data", rootData);

                if (objectData != null) {
                    JSONObject objectRoot = (JSONObject) objectData;

                    String cameraId = jsonUtilParser.getString("camera_id", objectRoot);

                    if (cameraId.equals(Prefs.getAndroidId(getActivity()))) {
                        String roomName = jsonUtilParser.getString("room_name", objectRoot);
                        EventBus.getDefault().post(new RoomModel(roomName));
                    }
                }
            }
        }
    }

    /**
     * At most one retry dialog exists at a time. Dismissing it reconnects; cancelling it finishes
     * the activity with RESULT_FIRST_USER. A cancel also dismisses, after the cancel listener has
     * cleared connectDialog, so that dismiss does not reconnect.
     */
    public void showConnectDialog() {
        if (connectDialog == null) {
            FragmentActivity activity = getActivity();
            DialogInterface.OnDismissListener dismissListener = dialogInterface -> {
                if (connectDialog == null) return;
                connectDialog = null;
                connectSocket();
            };
            DialogInterface.OnCancelListener cancelListener = dialogInterface -> {
                connectDialog = null;
                EventBus.getDefault().post(new ConnectModel());
                Intent intent = new Intent();
                getActivity().setResult(Activity.RESULT_FIRST_USER, intent);
                getActivity().finish();
            };
            RetrySocketDialog dialog = new RetrySocketDialog(activity);
            dialog.setOnDismissListener(dismissListener);
            dialog.setOnCancelListener(cancelListener);
            dialog.show();
            connectDialog = dialog;
        }
    }

    /**
     * The list is made visible first. Only when addNewCareers returns false is it refreshed and
     * scrolled to the last item: with 5 items it scrolls to position 4.
     */
    public void showResults(ArrayList<CareerInfo> careers) {
        if (rcvResult.getVisibility() == View.GONE) rcvResult.setVisibility(View.VISIBLE);
        if (resultAdapter != null && !resultAdapter.addNewCareers(careers)) {
            resultAdapter.notifyDataSetChanged();
            rcvResult.scrollToPosition(resultAdapter.getItemCount() - 1);
        }
    }

    /**
     * Non-null while the retry dialog is up; both dialog listeners check or clear it.
     */
    public RetrySocketDialog connectDialog = null;

    /** Home: the activity finishes with the people the result list shows. */
    public void homeFinish() {
        // Needs resultAdapter to be set; the careers are copied into a new ArrayList for the
        // result intent.
        finishWithResult(new ArrayList<>(resultAdapter.careers));
    }

    /** Finishes the activity with RESULT_OK, the welcome message and the given people. */
    private void finishWithResult(ArrayList<CareerInfo> careers) {
        Intent intent = new Intent();
        intent.putExtra("RESULT_MESSAGE", getString(R.string.str_welcome_to_company));
        intent.putParcelableArrayListExtra("RESULT_LIST_USER", careers);
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (getActivity() instanceof StreamCameraActivity) {
            RoomClient roomClient = ((StreamCameraActivity) getActivity()).roomClient;
            Logger.d("RoomClient", "changeZoom() " + progress);
            roomClient.store.setCameraInProgress(true);
            roomClient.workHandler.post(() -> roomClient.doChangeZoom(progress));
        }
    }

    /**
     * stopClock runs first and sets updateTimer to null, so each call replaces any running timer
     * with a new one that fires at once and then every 1000 ms.
     */
    public final void startClock() {
        stopClock();

        if (updateTimer == null) {
            updateTimer = new Timer();
            updateTask = new TimerTask() {
                @Override
                public void run() {
                    final Date now = new Date();
                    final String strTime = Prefs.formatTime(now);

                    String strDate;

                    // Pattern: short weekday, a dash, then day/month/year in the default locale;
                    // on a formatting exception the date line is left empty.
                    try {
                        final SimpleDateFormat formatter =
                            new SimpleDateFormat("EEE - dd/MM/yyyy");
                        strDate = formatter.format(now);
                    } catch (Exception ex) {
                        strDate = "";
                    }

                    final String lastDate = strDate;

                    uiHandler.post(() -> {
                        txtTime.setText(strTime);
                        txtDate.setText(lastDate);
                    });
                }
            };
            updateTimer.schedule(updateTask, 0, 1000);
        }
    }

    /**
     * Cancelling the timer ends its thread after any running task, purge drops cancelled tasks,
     * and the task is cancelled as well; a second call finds both fields null and does nothing.
     */
    public final void stopClock() {
        if (updateTimer != null) {
            updateTimer.cancel();
            updateTimer.purge();
            updateTimer = null;
        }

        if (updateTask != null) {
            updateTask.cancel();
            updateTask = null;
        }
    }
}
