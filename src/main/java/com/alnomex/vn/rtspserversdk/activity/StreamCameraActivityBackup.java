/*
 * Runs a portrait, full-screen check-in screen that previews the local camera through the shared
 * WebRtcManager and shows people reported over a socket connection. onCreate binds views,
 * registers with EventBus and a network receiver, and starts the clock and a waiting spinner. It
 * then asks for a socket connection by posting ConnectModel when SocketIOManager is not running,
 * and finally wires the renderer into WebRtcManager and starts it. Socket traffic arrives as
 * EventSocket through onMessageEvent: most events only show a toast, EVENT_INFO turns its payload
 * into CareerInfo entries, and EVENT_INFO_ROOM forwards a room name. onDestroy undoes the
 * registrations, the clock and the stream.
 */
package com.alnomex.vn.rtspserversdk.activity;

import com.kaopiz.kprogresshud.KProgressHUD;
import app.ui.listener.BooleanListener;
import app.stream.sdk.checkin.R;
import app.ui.checkin.CareerAdapter;
import app.ui.dialog3.RetrySocketDialog;
import app.prefs.Prefs;
import app.webrtc.WebRtcManager;
import app.ui.toast.FancyToast;

import com.google.gson.Gson;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTouch;

import com.alnomex.vn.scan.service.NetworkChangeReceiver;
import com.alnomex.vn.rtspserversdk.entities.CareerInfo;
import com.alnomex.vn.socketio.ConnectModel;
import com.alnomex.vn.socketio.EventSocket;
import com.alnomex.vn.socketio.JSONUtilParser;
import com.alnomex.vn.socketio.RoomModel;
import com.alnomex.vn.socketio.SocketIOManager;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.webrtc.CameraVideoCapturer;
import org.webrtc.SurfaceViewRenderer;

/**
 * Serves both as the WebRtcManager.Listener passed to start() and as the BooleanListener whose
 * onResult reacts to connectivity changes.
 */
public class StreamCameraActivityBackup extends AppCompatActivity implements WebRtcManager.Listener, BooleanListener {

	@BindView(R.id.camera_surface_preview) public SurfaceViewRenderer mCameraSurface;
	@BindView(R.id.textview_time) public TextView textViewTime;
	@BindView(R.id.textview_date) public TextView textViewDate;
	@BindView(R.id.imageview_flash) public ImageView imageViewFlash;

	@BindView(R.id.recyclerview_result) public RecyclerView recyclerViewResult;

	public CareerAdapter resultAdapter;

	/**
	 * Both are rebuilt by startClock and dropped by stopClock, because a cancelled Timer cannot be
	 * scheduled again.
	 */
	public Timer clockTimer;
	public TimerTask clockTask;
	/**
	 * Handler on the looper of the thread that builds the activity; the clock task posts its
	 * TextView updates here.
	 */
	public Handler mainHandler = new Handler();
	public KProgressHUD progressDialog;


	/**
	 * Stays null until the switch-camera click in the binding class creates it.
	 */
	public CameraVideoCapturer.CameraSwitchHandler cameraSwitchHandler;


	/**
	 * Chooses what EVENT_INFO does with parsed entries: true appends them to the on-screen list,
	 * false returns them to the caller as RESULT_LIST_USER and finishes.
	 */
	public boolean showResultList = true;

	/**
	 * Also bound to the home icon; both paths return RESULT_FIRST_USER with the cancel message.
	 */
	@Override
	@OnClick(R.id.imageview_home)
	public void onBackPressed() {
		Intent data = new Intent();
		data.putExtra("RESULT_MESSAGE", getString(R.string.str_cancel_checkin));
		setResult(RESULT_FIRST_USER, data);
		finish();
	}

	/**
	 * Every exit path, including the ones that set a result, goes through here and gets the
	 * fade-in and slide-right animation.
	 */
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.anim_fade_in, R.anim.slide_out_right);
	}

	/**
	 * Starts true so the first onResult callback only clears it; see onResult.
	 */
	public boolean canRecreate = true;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		super.onCreate(savedInstanceState);
		View contentView = View.inflate(this, R.layout.activity_stream_camera, null);
		// From API 29 on, system force-dark is switched off for this view tree.
		if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
			contentView.setForceDarkAllowed(false);
		}
		setContentView(contentView);

		ButterKnife.bind(this);

		// A filter type must be chosen before this screen opens; without one, the caller gets
		// RESULT_CANCELED with a prompt to choose it.
		if (TextUtils.isEmpty(WebRtcManager.INSTANCE.filter_type)) {
			Intent data = new Intent();
			data.putExtra("RESULT_MESSAGE", getString(R.string.str_must_choice_type));
			setResult(RESULT_CANCELED, data);
			finish();
		} else {
			showResultList = true;
		}

		// Registered here so EventSocket messages reach onMessageEvent; onDestroy is the matching
		// unregister.
		EventBus.getDefault().register(this);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// Results scroll horizontally; the list has a fixed size and nested scrolling is off.
		recyclerViewResult.setNestedScrollingEnabled(false);
		recyclerViewResult.setHasFixedSize(true);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
		recyclerViewResult.setLayoutManager(linearLayoutManager);
		resultAdapter = new CareerAdapter(this);
		recyclerViewResult.setAdapter(resultAdapter);

		// The spinner stays up until dismissed; cancelling it backs out of the screen like the
		// home button does.
		showProgressDialog();

		startClock();

		// The receiver reports connectivity to onResult through networkListener.
		networkReceiver = new NetworkChangeReceiver();
		networkReceiver.networkListener = this;
		IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(networkReceiver,intentFilter);

		// A connect request is posted only when the socket service is not already running;
		// onResume makes the same check.
		if (!SocketIOManager.isRunning())
			EventBus.getDefault().post(new ConnectModel());

		// The screen size is measured and stored in Prefs only while either dimension is still
		// zero.
		if (Prefs.screenWidth == 0 || Prefs.screenHeight == 0) {
			Display display = getWindowManager().getDefaultDisplay();
			Point size = new Point();
			display.getSize(size);
			Prefs.screenWidth = size.x;
			Prefs.screenHeight = size.y;
		}

		WebRtcManager webRtcManager = WebRtcManager.INSTANCE;
		SurfaceViewRenderer localRender = mCameraSurface;
		// The renderer shares the manager's EGL context and must be initialized before start()
		// streams frames into localView.
		localRender.init(webRtcManager.eglBase.getEglBaseContext(), null);
		localRender.setMirror(true);
		localRender.setEnableHardwareScaler(true);
		webRtcManager.localView = localRender;

		WebRtcManager.INSTANCE.start(this, this);
	}

	@Override
	public void onDestroy() {
		// The receiver, clock, stream and EventBus registration made in onCreate are all released
		// here.
		if (networkReceiver!=null)
			unregisterReceiver(networkReceiver);
		stopClock();
		WebRtcManager.INSTANCE.stop();
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each resume either confirms the socket with a toast or asks for a new connection.
		if (SocketIOManager.isRunning()) {
			FancyToast.makeFancyToast(this, getString(R.string.str_socket_connect), Toast.LENGTH_SHORT, FancyToast.TYPE_SUCCESS, false);
		} else {
			EventBus.getDefault().post(new ConnectModel());
		}

		WebRtcManager webRtcManager = WebRtcManager.INSTANCE;
		// start() already ran in onCreate, so only a resume after onStop starts the stream again.
		if (wasStopped) {
			wasStopped = false;
			webRtcManager.start(this, this);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * Set by onStop and cleared by the next onResume, so start() runs again only after the
	 * activity has been fully hidden.
	 */
	public boolean wasStopped = false;

	@Override
	public void onStop() {
		wasStopped = true;
		super.onStop();
	}

	/**
	 * Non-null while a retry dialog is showing; both listeners reset it so a later
	 * reconnecting_error can open a new one.
	 */
	public RetrySocketDialog connectDialog = null;

	/**
	 * Shows at most one retry dialog. Dismissing it retries through connectSocket; cancelling it
	 * posts a connect request and finishes with RESULT_FIRST_USER and no message.
	 */
	public void showConnectDialog() {
		if (connectDialog != null) {
			return;
		}
		DialogInterface.OnDismissListener listener = dialog -> {
			connectDialog = null;
			connectSocket();
		};
		DialogInterface.OnCancelListener cancel = dialog -> {
			connectDialog = null;
			EventBus.getDefault().post(new ConnectModel());
			Intent data = new Intent();
			setResult(RESULT_FIRST_USER, data);
			finish();
		};


		connectDialog = new RetrySocketDialog(this);
		connectDialog.setOnDismissListener(listener);
		connectDialog.setOnCancelListener(cancel);
		connectDialog.show();
	}


	/**
	 * EventBus already delivers this on the main thread, so each runOnUiThread below runs its
	 * toast at once. An event name that matches no branch has no effect.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(EventSocket event) {
		if (event.getEvent().equals("connect")) {
			runOnUiThread(() -> {
				FancyToast.makeFancyToast(this, getString(R.string.str_socket_connect), Toast.LENGTH_SHORT, FancyToast.TYPE_SUCCESS, false);
			});

		} else if (event.getEvent().equals("disconnect")) {
			runOnUiThread(() -> {
				FancyToast.makeFancyToast(this, getString(R.string.str_socket_disconnected), Toast.LENGTH_SHORT, FancyToast.TYPE_CONFUSING, false);
			});
		} else if (event.getEvent().equals("error")) {
			runOnUiThread(() -> {
				FancyToast.makeFancyToast(this, getString(R.string.str_connect_error), Toast.LENGTH_SHORT, FancyToast.TYPE_ERROR, false);
			});

		} else if (event.getEvent().equals("message")) {
			// plain messages are ignored here
		} else if (event.getEvent().equals("connect_error")) {
			runOnUiThread(() -> {
				FancyToast.makeFancyToast(this, getString(R.string.str_connect_error), Toast.LENGTH_SHORT, FancyToast.TYPE_ERROR, false);
			});

		} else if (event.getEvent().equals("connect_timeout")) {
			runOnUiThread(() -> {
				FancyToast.makeFancyToast(this, getString(R.string.str_socket_connect_timeout), Toast.LENGTH_SHORT, FancyToast.TYPE_WARNING, false);
			});
		} else if (event.getEvent().equals("reconnect")) {
			runOnUiThread(() -> {
				FancyToast.makeFancyToast(this, getString(R.string.str_socket_reconnecting), Toast.LENGTH_SHORT, FancyToast.TYPE_WARNING, false);
			});
		} else if (event.getEvent().equals("reconnect_error")) {
			runOnUiThread(() -> {
				FancyToast.makeFancyToast(this, getString(R.string.str_connect_error), Toast.LENGTH_SHORT, FancyToast.TYPE_ERROR, false);
			});
		} else if (event.getEvent().equals("reconnect_failed")) {
			runOnUiThread(() -> {
				FancyToast.makeFancyToast(this, getString(R.string.str_connect_error), Toast.LENGTH_SHORT, FancyToast.TYPE_ERROR, false);
			});
		} else if (event.getEvent().equals("reconnect_attempt")) {
			// reconnect attempts are ignored here
		} else if (event.getEvent().equals("reconnecting")) {
			runOnUiThread(() -> {
				FancyToast.makeFancyToast(this, getString(R.string.str_socket_reconnecting), Toast.LENGTH_SHORT, FancyToast.TYPE_WARNING, false);
			});
		} else if (event.getEvent().equals("close")) {
			// On close, the socket service is started again through its intent before the closing
			// toast is shown.
			startService(SocketIOManager.createIntent(this));

			runOnUiThread(() -> {
				FancyToast.makeFancyToast(this, getString(R.string.str_socket_closing), Toast.LENGTH_SHORT, FancyToast.TYPE_WARNING, false);
			});
		} else if (event.getEvent().equals("reconnecting_error")) {
			// Only this event opens the retry dialog; the other failure events just show toasts.
			runOnUiThread(this::showConnectDialog);
		} else if (event.getEvent().equals("updateInfo")) {
			// user info updates are ignored here
        }
		else if (event.getEvent().equals("EVENT_INFO")) {
			// objects[0] is read without a length check, so EVENT_INFO must carry at least one
			// argument.
			Object[] objects = event.getObjects();
			Object data = objects[0];
			JSONUtilParser utilParser = new JSONUtilParser();
			if (data instanceof JSONObject) {
				// The data field may hold one entry object or an array of them; each is mapped to
				// CareerInfo with Gson from its JSON text.
				Object payload = utilParser.getObject("data", (JSONObject) data);
				ArrayList<CareerInfo>list = new ArrayList<>();
				if (payload instanceof JSONObject) {
					JSONObject object = (JSONObject) payload;
					CareerInfo info = new Gson().fromJson(object.toString(), CareerInfo.class);
					@SuppressLint("SimpleDateFormat") DateFormat formatter = new SimpleDateFormat("HH:mm:ss");
					try {
						if (list.size()>0) {
							Date lastDate = formatter.parse(list.get(list.size() - 1).getTime());
							Date entryDate = formatter.parse(info.getTime());
							if (entryDate != null && lastDate != null) {
								long time = (entryDate.getTime() - lastDate.getTime()) / 1000L;
								if (list.get(list.size() - 1).getId().equals(info.getId()) && list.get(list.size() - 1).getStatus1().equals(info.getStatus1())
									&& time < 5) {
									return;
								}
							}
						}
					} catch (ParseException e) {
						e.printStackTrace();
					}

					list.add(info);

				} else if (payload instanceof JSONArray) {
					JSONArray jsonArray = (JSONArray) payload;
					for (int i=0;i<jsonArray.length();i++){
						// An entry that cannot be read or converted is skipped, and the loop moves
						// on to the next one.
						try {
							JSONObject object = jsonArray.getJSONObject(i);
							CareerInfo info = new Gson().fromJson(object.toString(), CareerInfo.class);
							@SuppressLint("SimpleDateFormat") DateFormat formatter = new SimpleDateFormat("HH:mm:ss");
							try {
								if (list.size()>0) {

									Date lastDate = formatter.parse(list.get(list.size() - 1).getTime());
									Date entryDate = formatter.parse(info.getTime());

									if (entryDate != null && lastDate != null) {
										// Times are parsed as HH:mm:ss only. An entry with the
										// same id and status1 as the previous one and less than 5
										// seconds later ends the whole handler, so none of the
										// batch is shown. Example: 08:00:01 then 08:00:04 gives
										// 3000 ms / 1000 = 3, below 5, so it returns.
										long time = (entryDate.getTime() - lastDate.getTime()) / 1000L;
										if (list.get(list.size() - 1).getId().equals(info.getId()) && list.get(list.size() - 1).getStatus1().equals(info.getStatus1())
											&& time < 5) {
											return;
										}
									}
								}
							} catch (ParseException e) {
								e.printStackTrace();
							}

							list.add(info);
						} catch (Exception ignored){

						}

					}

				}
				// The list is handed to the UI only when it holds at least one entry;
				// showResultList decides which of the two outcomes runs.
				if (!list.isEmpty()) {
					if (showResultList)
						runOnUiThread(() -> updateResultList(list));
					else runOnUiThread(() -> {
						String message = getString(R.string.str_welcome_to_company);
						Intent resultData = new Intent();
						resultData.putExtra("RESULT_MESSAGE", message);
						// The caller reads the entries back under RESULT_LIST_USER, which requires
						// CareerInfo to be Parcelable.
						resultData.putParcelableArrayListExtra("RESULT_LIST_USER", list);
						setResult(RESULT_OK, resultData);
						finish();
					});

				}
			}
		}

		else if (event.getEvent().equals("EVENT_INFO_ROOM")) {
			Object[] objects = event.getObjects();
			Object data = objects[0];
			if (data instanceof JSONObject) {
				JSONUtilParser utilParser = new JSONUtilParser();
				// Only a room notice for this device is forwarded: camera_id must equal the
				// Android id from Prefs, and then room_name is posted as a RoomModel to other
				// subscribers.
				JSONObject map = utilParser.getJSONObject("data", (JSONObject) data);
				if (map!=null){
					String cameraId = utilParser.getString("camera_id",map);
					if (cameraId.equals(Prefs.getAndroidId(this))){
						String roomName = utilParser.getString("room_name",map);
						EventBus.getDefault().post(new RoomModel(roomName));
					}

				}


			}
		}
	}

	/**
	 * Makes the list visible on first use; only when addNewCareers returns false does it redraw
	 * everything and jump to the last item.
	 */
	public void updateResultList(ArrayList<CareerInfo> list) {
		if (recyclerViewResult.getVisibility() == View.GONE)
			recyclerViewResult.setVisibility(View.VISIBLE);

		if (resultAdapter != null && !resultAdapter.addNewCareers(list)) {
			resultAdapter.notifyDataSetChanged();
			recyclerViewResult.scrollToPosition(resultAdapter.getItemCount()-1);

		}

	}

	public NetworkChangeReceiver networkReceiver;

	/**
	 * Returns at once with a toast when the socket is already up; otherwise it restarts the clock
	 * and posts a ConnectModel for the socket side to act on.
	 */
	public void connectSocket() {
		if (SocketIOManager.isRunning()) {
			FancyToast.makeFancyToast(this, getString(R.string.str_socket_connect), Toast.LENGTH_SHORT, FancyToast.TYPE_SUCCESS, false);
			return;
		}
		FancyToast.makeFancyToast(this, getString(R.string.str_socket_connecting), Toast.LENGTH_SHORT, FancyToast.TYPE_WARNING, false);
		startClock();
		EventBus.getDefault().post(new ConnectModel());
	}


	/**
	 * Always returns true, so the surface consumes every touch and later pointer events of the
	 * same gesture keep arriving here. A second finger going down stores the finger distance in
	 * pinchDistance.
	 */
	@SuppressLint("ClickableViewAccessibility")
	@OnTouch(R.id.camera_surface_preview)
	public boolean onTouchSurfaceView(MotionEvent event) {
		final int action = event.getAction();
		if (event.getPointerCount() == 2) {
			if (action == MotionEvent.ACTION_POINTER_2_DOWN) {
				pinchDistance = getPointerDistance(event);
			}


		} else if (event.getPointerCount() == 1 && action == MotionEvent.ACTION_UP) {
			int pointerId = event.getPointerId(0);
			int pointerIndex = event.findPointerIndex(pointerId);
			// Get the pointer's current position
			 float x = event.getX (pointerIndex);
			 float y = event.getY (pointerIndex);

			List<String> focusModes = Collections.emptyList();
			if (focusModes != null && focusModes.contains("auto")) {
				// tap to focus is not handled
			}
		}
		return true;
	}
	/**
	 * Last distance in pixels between two fingers, set when the second finger touches; 0 until
	 * then.
	 */
	public float pinchDistance = 0f;

	/**
	 * Straight-line distance between pointers 0 and 1, so the event needs at least two pointers.
	 * Example: (10,10) and (13,14) give sqrt(9+16) = 5.
	 */
	public final float getPointerDistance(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt((x * x + y * y));
	}

	/**
	 * Does nothing when no spinner was ever created or it is already hidden.
	 */
	public final void dismissProgressDialog() {
		if (progressDialog == null) return;
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * Builds a new spinner on each call and shows it unless the activity is finishing; cancelling
	 * it finishes with RESULT_FIRST_USER and the cancel message.
	 */
	public final void showProgressDialog(){
		if (!isFinishing()) {
			progressDialog = new KProgressHUD(this);
			progressDialog.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
			progressDialog.setLabel(getString(R.string.please_wait));
			DialogInterface.OnCancelListener onCancelListener = dialog -> {
				Intent data = new Intent();
				data.putExtra("RESULT_MESSAGE", getString(R.string.str_cancel_checkin));
				setResult(RESULT_FIRST_USER, data);
				finish();
			};
			progressDialog.setCancellable(onCancelListener);
			progressDialog.setAnimationSpeed(2);
			progressDialog.setDimAmount(0.5F);
			progressDialog.show();
		}
	}

	/**
	 * Replaces the current spinner with a fresh one.
	 */
	public void resetProgressDialog() {
		dismissProgressDialog();
		showProgressDialog();
	}

	/**
	 * Hides the spinner and returns RESULT_CANCELED, carrying msg as RESULT_MESSAGE.
	 */
	public void finishWithMessage(String msg) {
		dismissProgressDialog();
		Intent data = new Intent();
		data.putExtra("RESULT_MESSAGE", msg);
		setResult(RESULT_CANCELED, data);
		finish();
	}


	/**
	 * Stops any running clock first, so repeated calls leave a single ticking timer.
	 */
	public final void startClock() {
		stopClock();

		if (clockTimer == null) {
			clockTimer = new Timer();
			// Runs on the Timer's own thread every 1000 ms, starting at once; the TextViews are
			// updated through mainHandler because views may only be touched on the main thread.
			clockTask = new TimerTask() {
				@Override
				public void run() {

					Date date = new Date();
					String dateStr;
					final String timeStr = Prefs.formatTime(date);
					try {
						dateStr = new SimpleDateFormat("EEE - dd/MM/yyyy").format(date);
					} catch (Exception exception) {
						// A formatting failure shows an empty date instead of letting the
						// exception end the Timer thread.
						dateStr = "";
					}
					final String finalDateStr = dateStr;
					mainHandler.post(() -> {
						textViewTime.setText(timeStr);
						textViewDate.setText(finalDateStr);
					});
				}
			};
			clockTimer.schedule(clockTask, 0L, 1000L);
		}
	}

	public final void stopClock() {
		if (clockTimer != null) {
			// A cancelled Timer accepts no new tasks, so it is dropped and startClock builds a new
			// one.
			clockTimer.cancel();
			clockTimer.purge();
			clockTimer = null;
		}

		if (clockTask != null) {
			clockTask.cancel();
			clockTask = null;
		}
	}

	/**
	 * BooleanListener callback. The first call only clears canRecreate; after that, a connected
	 * report recreates the activity and requests the socket. Example: on opening, onResult(true)
	 * sets canRecreate to false; when the network is lost, onResult(false) changes nothing; when
	 * it returns, onResult(true) recreates the activity.
	 */
	@Override
	public void onResult(boolean connected) {
		if (connected && !canRecreate) {
			recreate();
			connectSocket();
		} else {
			canRecreate = false;
		}
	}
}
