/*
 * Drives the main screen that a teacher account sees after login. It binds a bottom tab bar to a
 * ViewPager whose pages depend on the scan permission. It registers the device for push messages,
 * fetches company info once, and looks up the device location to load and show current weather. It
 * starts camera streaming only after checks on the socket, permissions and location pass. It
 * listens for socket events on the EventBus to show connection toasts, append company news,
 * restart the socket service and pass on room names. Permission and activity results return here,
 * and those meant for an open notification dialog are sent on to it.
 */
package com.alnomex.vn.scan.activity;

import app.school.common.main.callback.PageChangeListener;
import app.scan.callback.AddDeviceCallback;
import app.scan.callback.CompanyInfoCallback;
import app.ui.adapter.NewsPagerAdapter;
import app.ui.adapter.TabPagerAdapter;
import app.ui.dialog.NotificationDetailDialog;
import app.util.AppUtils;
import app.prefs.Prefs;
import app.prefs.ServerConfig;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.blankj.utilcode.constant.PermissionConstants;
import com.blankj.utilcode.util.PermissionUtils;
import com.bumptech.glide.Glide;
import com.alnomex.vn.aicheckin.customview.CustomTextView;
import com.alnomex.vn.all.base_java.BaseActivity;
import com.alnomex.vn.parent.data.model.mergeapi.LoginResponse;
import com.alnomex.vn.rtspserversdk.entities.AddDeviceRequest;
import com.alnomex.vn.rtspserversdk.entities.BaseResponse;
import com.alnomex.vn.rtspserversdk.entities.CompanyNews;
import com.alnomex.vn.rtspserversdk.entities.CompanyResponse;
import com.alnomex.vn.rtspserversdk.entities.Main;
import com.alnomex.vn.rtspserversdk.entities.ParamCompanyInfo;
import com.alnomex.vn.rtspserversdk.entities.Weather;
import com.alnomex.vn.rtspserversdk.entities.WeatherItem;
import com.alnomex.vn.rtspserversdk.service.RequestAPI;
import com.alnomex.vn.socketio.ConnectModel;
import com.alnomex.vn.socketio.EventSocket;
import com.alnomex.vn.socketio.JSONUtilParser;
import com.alnomex.vn.socketio.LocationModel;
import com.alnomex.vn.socketio.RoomModel;
import com.alnomex.vn.socketio.SocketIOManager;
import com.alnomex.vn.ui.home.StreamCameraActivity;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.kaopiz.kprogresshud.KProgressHUD;
import app.ui.toast.FancyToast;

import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import me.relex.circleindicator.CircleIndicator;

import nhg.loyaltycard.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as its own click listener for the five tab containers and as a platform LocationListener,
 * whose onLocationChanged reports positions while location sharing is on.
 */
public class MainScanActivity extends BaseActivity implements View.OnClickListener, LocationListener {
    @BindView(R.id.imgHome)
    public TextView imgHome;
    @BindView(R.id.imgTeacher)
    public TextView imgTeacher;
    @BindView(R.id.imgSchedule)
    public TextView imgSchedule;
    @BindView(R.id.imgNotify)
    public TextView imgNotify;
    @BindView(R.id.imgUser)
    public TextView imgUser;

    @BindView(R.id.txtHome)
    public CustomTextView txtHome;
    @BindView(R.id.txtTeacher)
    public CustomTextView txtTeacher;
    @BindView(R.id.txtSchedule)
    public CustomTextView txtSchedule;
    @BindView(R.id.txtNotify)
    public CustomTextView txtNotify;
    @BindView(R.id.txtUser)
    public CustomTextView txtUser;

    @BindView(R.id.imgSecondLogo)
    public ImageView imgSecondLogo;

    @BindView(R.id.lnlHome)
    public LinearLayout lnlHome;
    @BindView(R.id.lnlTeacher)
    public LinearLayout lnlTeacher;
    @BindView(R.id.lnlUser)
    public LinearLayout lnlUser;
    @BindView(R.id.lnlSchedule)
    public LinearLayout lnlSchedule;
    @BindView(R.id.lnlNotify)
    public LinearLayout lnlNotify;
    @BindView(R.id.vpScan)
    public ViewPager vpScan;
    @BindView(R.id.textViewVersionApp)
    public TextView textViewVersionApp;
    @BindView(R.id.edittextUrl)
    public TextView edittextUrl;

    @BindView(R.id.textViewLocation)
    public TextView textViewLocation;

    @BindView(R.id.imageViewCloudy)
    public ImageView imageViewCloudy;

    @BindView(R.id.textViewMaxCelcius)
    public TextView textViewMaxCelcius;

    @BindView(R.id.textViewMinCelcius)
    public TextView textViewMinCelcius;

    @BindView(R.id.textViewNoNews)
    public TextView textViewNoNews;

    @BindView(R.id.viewPagerNews)
    public ViewPager viewPagerNews;

    @BindView(R.id.circleIndicator)
    public CircleIndicator circleIndicator;

    /**
     * Built in initViews once isTeacher is known, because the number of pages depends on that
     * flag.
     */
    public TabPagerAdapter scanPagerAdapter;
    public NewsPagerAdapter newsPagerAdapter;
    /**
     * Set while a weather request is in flight. fetchWeather drops any later call until onResponse
     * or onFailure clears it, so calls are skipped, not queued.
     */
    public boolean isWeatherLoading = false;
    /**
     * The same list instance is handed to newsPagerAdapter, so socket updates that add to it only
     * need notifyDataSetChanged. It is a copy-on-write list, so a read during an add sees a
     * consistent snapshot.
     */
    public List<CompanyNews> companyNewsList = new CopyOnWriteArrayList<>();

    /**
     * Lets code that only holds the activity run the registration again. It has the same effect as
     * calling registerDevice on the instance.
     */
    public static void refreshState(MainScanActivity activity) {
        activity.registerDevice();
    }

    /**
     * True
     * =====>> Home -> Teacher->Schedule -> Notify -> User
     * False
     * =====>> Teacher->Schedule ->Notify -> User
     */
    public Boolean isTeacher;
    /**
     * Found in initViews from the TEACHER_ID stored in Prefs. registerDevice reads its token and
     * appkey for each API call.
     */
    public LoginResponse loginResponse;
    public KProgressHUD progressDialog;
    /**
     * Makes the company info request, and its progress HUD, happen at most once per activity
     * instance. No shown code sets it back to false, so later registerDevice calls skip that
     * request.
     */
    public boolean isCompanyInfoRequested = false;

    /**
     * Static so callbacks holding the activity can close the HUD opened in registerDevice. It does
     * nothing when the HUD was never created or is already hidden.
     */
    public static void dismissProgress(MainScanActivity activity) {
        if (activity.progressDialog != null) {
            if (activity.progressDialog.isShowing()) {
                activity.progressDialog.dismiss();
            }
        }
    }

    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, MainScanActivity.class);
        return intent;
    }

    /**
     * The name LoginFragment calls; the same intent as createIntent.
     */
    public static Intent newIntent(Context context) {
        return createIntent(context);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_main_scan;
    }

    /**
     * Order matters here. The news adapter must be on viewPagerNews before the indicator is
     * attached. isTeacher and loginResponse must be set before registerDevice runs on the last
     * line, because that method reads both.
     */
    @Override
    public void initViews() {
        edittextUrl.setHint("Your DeviceID");
        newsPagerAdapter = new NewsPagerAdapter(getSupportFragmentManager(), companyNewsList);
        viewPagerNews.setAdapter(newsPagerAdapter);
        circleIndicator.setViewPager(viewPagerNews);
        try {
            // -1 is the default when no teacher id is stored. That id selects which saved login
            // response is used.
            int id = (int) Prefs.getPref(this, "TEACHER_ID", -1);
            loginResponse = AppUtils.findTeacherResponse(this, id);
            isTeacher = loginResponse.getPermissionScan();
            // With the scan permission the Home tab is shown and page 0 is Home. Without it Home
            // is hidden, the pages shift down by one, and page 0 is the Teacher page. That is why
            // both branches set item 0 but highlight different tabs.
            if (isTeacher) {
                lnlHome.setVisibility(View.VISIBLE);
                vpScan.setCurrentItem(0);
                selectHomeTab();
            } else {
                lnlHome.setVisibility(View.GONE);
                vpScan.setCurrentItem(0);
                selectTeacherTab();
            }
            // The adapter gets the same flag, so its page count matches the tab indexes used in
            // onClick.
            scanPagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), isTeacher);
            vpScan.setAdapter(scanPagerAdapter);
            vpScan.addOnPageChangeListener(new PageChangeListener(this));
        } catch (Exception e) {
            e.printStackTrace();
        }

        lnlHome.setOnClickListener(this);
        lnlTeacher.setOnClickListener(this);
        lnlSchedule.setOnClickListener(this);
        lnlNotify.setOnClickListener(this);
        lnlUser.setOnClickListener(this);
        // The device's Android id is shown in the field hinted as the DeviceID. The same id is
        // sent in AddDeviceRequest and ParamCompanyInfo and is checked against camera_id in socket
        // room events.
        String androidId = Prefs.getAndroidId(this);
        edittextUrl.setText(androidId);
        textViewVersionApp.setText(String.format("Version: %s", "1.2.8"));
        // A pending teacher notification bundle or data left in Prefs reopens the bottom sheet
        // when this screen starts.
        if (Prefs.teacherLastBundle != null || Prefs.teacherNotificationData != null) {
            if (Prefs.teacherLastBundle != null) {
                showBottomSheet();
            } else if (Prefs.teacherNotificationData != null) {
                showBottomSheet();
            }
        }
        // Runs on each screen start. It also reruns from startCameraStream and onActivityResult
        // when streaming cannot go ahead.
        registerDevice();
    }

    /**
     * Both coarse and fine location must be granted. Having only one counts as not granted, which
     * sends requestLocation back to the permission prompt.
     */
    public final boolean checkLocationPermission() {

        return (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                )
                && (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                );
    }

    /**
     * Asks the platform Geocoder for at most one address and returns its first address line. An
     * empty result list throws IndexOutOfBounds, which gives "Unknown". An IOException shows an
     * error toast and also gives "Unknown". The lookup runs on the calling thread.
     */
    public final String getAddress(double latitude, double longitude) {
        Geocoder geocoder = new Geocoder(this, Locale.getDefault());
        List<Address> addresses;
        try {
            addresses = geocoder.getFromLocation(latitude, longitude, 1);
            return addresses.get(0).getAddressLine(0);
        } catch (IOException e) {
            e.printStackTrace();
            FancyToast.makeFancyToast(this, e.getMessage(), Toast.LENGTH_SHORT, FancyToast.TYPE_ERROR, false);
        } catch (IndexOutOfBoundsException exception) {
            exception.printStackTrace();
        }
        return "Unknown";
    }

    public boolean hasLocation = false;
    public boolean isLocationSharing = false;
    public FusedLocationProviderClient locationClient;

    /**
     * Needs permission first, then a location provider turned on. Only then does it ask the fused
     * client for the last known fix, with the completion delivered on the main thread so views can
     * be updated directly.
     */
    @SuppressLint("MissingPermission")
    public final void requestLocation() {
        if (checkLocationPermission()) {
            if (isLocationEnabled()) {
                locationClient = LocationServices.getFusedLocationProviderClient(this);
                locationClient.getLastLocation().addOnCompleteListener(TaskExecutors.MAIN_THREAD, new OnCompleteListener<android.location.Location>() {
                    @Override
                    public void onComplete(@NonNull Task<android.location.Location> task) {
                        Location location = task.getResult();
                        // No cached fix exists, for example just after the device booted. So it
                        // requests one fresh high-accuracy update, which reaches locationCallback.
                        if (location == null) {
                            requestLocationUpdates();
                        } else {
                            latitude = location.getLatitude();
                            longitude = location.getLongitude();
                            textViewLocation.setText(null);
                            // Locale.US keeps the decimal point a dot whatever the device
                            // language. For example, latitude 21.0285 is formatted by %f as
                            // "lat=21.028500", where a comma locale would give "21,028500".
                            fetchWeather(String.format(Locale.US,
                                    ServerConfig.weatherHost + "/data/2.5/weather?lat=%f&lon=%f&appid=YOUR_OPENWEATHERMAP_APP_ID&units=metric", latitude,
                                    longitude));
                            // Records that at least one position has been received and stored in
                            // latitude and longitude.
                            hasLocation = true;
                            // Shares the position only when sharing is on. It sends the current
                            // streamName and a geocoded address to EventBus subscribers.
                            if (isLocationSharing)
                                EventBus.getDefault().post(new LocationModel(streamName, getAddress(latitude, longitude), latitude, longitude));
                        }
                    }
                });
            } else {
                // Location is off, so a warning is shown and the system location settings screen
                // is opened.
                FancyToast.makeFancyToast(this, getString(R.string.text_turn_on_location), Toast.LENGTH_SHORT, FancyToast.TYPE_WARNING, false);
                startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            }
        } else {
            // Request code 44 is answered in onRequestPermissionsResult, which calls
            // requestLocation again once both permissions are granted.
            requestPermissions(
                    new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.ACCESS_FINE_LOCATION
                    },
                    44);
        }
    }

    /**
     * Either the GPS provider or the network provider is enough to count as enabled.
     */
    public final boolean isLocationEnabled() {
        LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        return lm.isProviderEnabled(LocationManager.GPS_PROVIDER) || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

    }

    /**
     * Passed with each LocationModel post and to StreamCameraActivity.launch along with rtcId.
     */
    public String streamName;
    public String address;
    /**
     * Updated only by the last-location callbacks in requestLocation and startCameraStream, not by
     * locationCallback.
     */
    public double latitude;
    public double longitude;

    /**
     * Guards run in order: rtcId must be non-empty, the socket must be running, location
     * permission must be granted and location must be on. Each failed guard either reruns
     * registerDevice or sends the user to the prompt or settings, and returns without streaming.
     */
    @SuppressLint("MissingPermission")
    public void startCameraStream() {
        if (!TextUtils.isEmpty(rtcId)) {
            if (!SocketIOManager.isRunning()) {
                FancyToast.makeFancyToast(this, getString(R.string.socket_empty), Toast.LENGTH_SHORT, FancyToast.TYPE_WARNING, false);
                registerDevice();
                return;
            }
            if (checkLocationPermission()) {
                if (isLocationEnabled()) {
                    locationClient = LocationServices.getFusedLocationProviderClient(this);
                    locationClient.getLastLocation().addOnCompleteListener(TaskExecutors.MAIN_THREAD, new OnCompleteListener<android.location.Location>() {
                        @Override
                        public void onComplete(@NonNull Task<android.location.Location> task) {
                            Location location = task.getResult();
                            if (location == null) {
                                requestLocationUpdates();
                            } else {
                                latitude = location.getLatitude();
                                longitude = location.getLongitude();
                                textViewLocation.setText(null);
                                fetchWeather(String.format(Locale.US,
                                        ServerConfig.weatherHost + "/data/2.5/weather?lat=%f&lon=%f&appid=YOUR_OPENWEATHERMAP_APP_ID&units=metric", latitude,
                                        longitude));
                                hasLocation = true;
                                if (isLocationSharing)
                                    EventBus.getDefault().post(new LocationModel(streamName, getAddress(latitude, longitude), latitude, longitude));
                            }
                        }
                    });
                    // Runs right after the location task is started, without waiting for it. So
                    // the stream can launch before the weather and location fields are updated.
                    PermissionUtils.permission(PermissionConstants.CAMERA)
                            .callback(new PermissionUtils.SimpleCallback() {
                        @Override
                        public void onDenied() {
                            FancyToast.makeFancyToast(MainScanActivity.this, getString(R.string.str_allow_permission), Toast.LENGTH_SHORT, FancyToast.TYPE_ERROR, false);
                            // Waits one second before opening the app settings, so the denial
                            // toast is seen first.
                            new Handler().postDelayed(() -> MainScanActivity.this.openAppSettings(), 1000);
                        }

                        @Override
                        public void onGranted() {
                            // Request code 1001. When StreamCameraActivity finishes,
                            // onActivityResult reads its result code.
                            StreamCameraActivity.launch(MainScanActivity.this, 1001, rtcId, streamName);
                        }
                    }).request();
                } else {
                    FancyToast.makeFancyToast(this, getString(R.string.text_turn_on_location), Toast.LENGTH_SHORT, FancyToast.TYPE_WARNING, false);
                    startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                }
            } else {
                requestPermissions(
                        new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                                Manifest.permission.ACCESS_FINE_LOCATION
                        },
                        44);
            }
        } else {
            FancyToast.makeFancyToast(this, getString(R.string.empty_rtc), Toast.LENGTH_SHORT, FancyToast.TYPE_WARNING, false);
            registerDevice();
        }
    }

    /**
     * Opens this app's own details page in system settings, where permissions can be granted by
     * hand.
     */
    public void openAppSettings() {
        Uri packageUri = Uri.fromParts("package", getPackageName(), null);
        Intent appSettingsIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        appSettingsIntent.setData(packageUri);
        startActivity(appSettingsIntent);
    }

    /**
     * Starts empty. startCameraStream will not stream while it is empty and calls registerDevice
     * instead.
     */
    public String rtcId = "";

    /**
     * The scan-permission path first refreshes the location and weather. It then, once, shows a
     * non-cancellable HUD and queues the company info request. Every caller then reaches the push
     * registration below, which needs an app key and a Firebase token.
     */
    public final void registerDevice() {
        if (isTeacher) {
            requestLocation();
            if (!isCompanyInfoRequested) {
                isCompanyInfoRequested = true;
                String token = loginResponse.token;
                String appkey = loginResponse.appkey;
                String secKey = (String) Prefs.getPref(this, "KEY_APP_SECRET", "");
                String androidId = Prefs.getAndroidId(this);
                ParamCompanyInfo paramCompanyInfo = new ParamCompanyInfo(androidId);
                Call<BaseResponse<CompanyResponse>> getCompanyCall = RequestAPI
                        .buildRequest()
                        .getInfo(token, appkey, paramCompanyInfo);
                // The HUD blocks the screen until dismissProgress is called.
                progressDialog = new KProgressHUD(this);
                progressDialog.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
                progressDialog.setLabel(getString(R.string.please_wait));
                progressDialog.setCancellable(false);
                progressDialog.setAnimationSpeed(2);
                progressDialog.setDimAmount(0.5f);
                progressDialog.show();
                // Receives this activity, so the result can update this screen.
                getCompanyCall.enqueue(new CompanyInfoCallback(this));
            }
        }
        String tokenAddDevice = loginResponse.token;
        String appKey = loginResponse.appkey;
        // Prefs.getPref is given -1 as its default, so the id check passes whenever a value comes
        // back, including that default.
        if (appKey != null && Prefs.getPref(this, "TEACHER_ID", -1) != null) {
            // The Firebase token can still be null just after install. In that case no device is
            // registered on this pass, and a later registerDevice call tries again.
            String refreshedToken = FirebaseInstanceId.getInstance().getToken();
            if (refreshedToken != null) {
                AddDeviceRequest request = new AddDeviceRequest(Prefs.getAndroidId(this), refreshedToken);
                RequestAPI.buildRequest()
                        .addDevice(tokenAddDevice, String.valueOf(Prefs.getPref(this, "TEACHER_ID", -1)), request, appKey)
                        .enqueue(new AddDeviceCallback(this));
            }
        }
    }

    /**
     * Asks for exactly one high-accuracy fix with zero intervals, so the first available position
     * arrives once and the request ends. Looper.myLooper() means the calling thread must have a
     * looper. The callers shown here run on the main thread.
     */
    @SuppressLint("MissingPermission")
    public final void requestLocationUpdates() {
        LocationRequest locationRequest = new LocationRequest();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(0);
        locationRequest.setFastestInterval(0);
        locationRequest.setNumUpdates(1);
        locationClient = LocationServices.getFusedLocationProviderClient(this);
        locationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.myLooper());
    }

    /**
     * Declares local latitude and longitude that hide the fields. So this path loads weather but
     * leaves the latitude, longitude and hasLocation fields unchanged, and it shows the address
     * field as the location text.
     */
    public LocationCallback locationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            android.location.Location location = locationResult.getLastLocation();
            double latitude = location.getLatitude();
            double longitude = location.getLongitude();
            textViewLocation.setText(address);
            fetchWeather(String.format(Locale.US,
                    ServerConfig.weatherHost + "/data/2.5/weather?lat=%f&lon=%f&appid=YOUR_OPENWEATHERMAP_APP_ID&units=metric", latitude,
                    longitude));
        }
    };

    /**
     * Allows one request at a time. A second call while one is in flight returns at once, even
     * with a different URL.
     */
    public final void fetchWeather(String url) {
        if (isWeatherLoading) {
            return;
        }
        isWeatherLoading = true;
        Call<WeatherItem> weatherCall = RequestAPI.buildRequestWeather().getCurrentWeather(url);
        weatherCall.enqueue(new Callback<WeatherItem>() {
            @SuppressLint("DefaultLocale")
            @Override
            public void onResponse(Call<WeatherItem> call, Response<WeatherItem> result) {
                isWeatherLoading = false;
                // Needs both a body and its main block. The icon comes from the first weather
                // entry in the body.
                if (result.body() != null && result.body().getMain() != null) {
                    Weather weatherInfo = result.body().getWeather().get(0);
                    imageViewCloudy.setVisibility(View.VISIBLE);
                    textViewLocation.setVisibility(View.VISIBLE);
                    textViewMaxCelcius.setVisibility(View.VISIBLE);
                    textViewMinCelcius.setVisibility(View.VISIBLE);
                    // The icon code from the response fills the %s. Glide loads that image into
                    // the weather view, tied to this activity's lifecycle.
                    String iconUrl = String.format(ServerConfig.weatherIconHost + "/img/wn/%s@2x.png", weatherInfo.getIcon());
                    Glide.with(MainScanActivity.this).load(iconUrl).into(imageViewCloudy);
                    Main main = result.body().getMain();
                    // %d formats whole numbers. For example, a maximum of 31 shows "31°C " and a
                    // minimum of 24 shows " 24°C", and the spaces keep the two labels apart when
                    // shown side by side.
                    textViewMaxCelcius.setText(String.format("%d°C ", main.getTempMax()));
                    textViewMinCelcius.setText(String.format(" %d°C", main.getTempMin()));
                } else {
                    // An empty body or one with no main block hides the whole weather row instead
                    // of showing stale values.
                    imageViewCloudy.setVisibility(View.GONE);
                    textViewLocation.setVisibility(View.GONE);
                    textViewMaxCelcius.setVisibility(View.GONE);
                    textViewMinCelcius.setVisibility(View.GONE);
                }

            }

            @Override
            public void onFailure(Call<WeatherItem> call, Throwable throwable) {
                // Clears the guard so the next location fix can try again.
                isWeatherLoading = false;
                imageViewCloudy.setVisibility(View.GONE);
                textViewLocation.setVisibility(View.GONE);
                textViewMaxCelcius.setVisibility(View.GONE);
                textViewMinCelcius.setVisibility(View.GONE);
            }
        });
    }

    /**
     * For scan-permission accounts only. A running socket gives a success toast. Otherwise a
     * ConnectModel is posted on the EventBus, and whoever subscribes to it handles connecting.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (isTeacher) {
            if (SocketIOManager.isRunning()) {
                FancyToast.makeFancyToast(this, getString(R.string.str_socket_connect), Toast.LENGTH_SHORT, FancyToast.TYPE_SUCCESS, false);
            } else {
                EventBus.getDefault().post(new ConnectModel());
            }
        }

    }

    /**
     * Each of the five select methods marks one icon as selected and gives its label the highlight
     * color. The other four get the shared unselected color. Each tab change must call exactly one
     * of them to keep the bar consistent.
     */
    public final void selectHomeTab() {
        imgHome.setSelected(true);
        imgTeacher.setSelected(false);
        imgSchedule.setSelected(false);
        imgNotify.setSelected(false);
        imgUser.setSelected(false);

        txtHome.setTextColor(Color.parseColor("#5C89E8"));
        txtTeacher.setTextColor(Color.parseColor("#A8B9DC"));
        txtSchedule.setTextColor(Color.parseColor("#A8B9DC"));
        txtNotify.setTextColor(Color.parseColor("#A8B9DC"));
        txtUser.setTextColor(Color.parseColor("#A8B9DC"));
    }

    /**
     * Highlights the Schedule tab. Its page is index 2 with Home shown and index 1 without it.
     */
    public final void selectScheduleTab() {
        imgHome.setSelected(false);
        imgTeacher.setSelected(false);
        imgSchedule.setSelected(true);
        imgNotify.setSelected(false);
        imgUser.setSelected(false);

        txtHome.setTextColor(Color.parseColor("#A8B9DC"));
        txtTeacher.setTextColor(Color.parseColor("#A8B9DC"));
        txtSchedule.setTextColor(Color.parseColor("#5C89E8"));
        txtNotify.setTextColor(Color.parseColor("#A8B9DC"));
        txtUser.setTextColor(Color.parseColor("#A8B9DC"));
    }

    /**
     * Highlights the Teacher tab. It is the starting tab when Home is hidden.
     */
    public final void selectTeacherTab() {
        imgHome.setSelected(false);
        imgTeacher.setSelected(true);
        imgSchedule.setSelected(false);
        imgNotify.setSelected(false);
        imgUser.setSelected(false);

        txtHome.setTextColor(Color.parseColor("#A8B9DC"));
        txtTeacher.setTextColor(Color.parseColor("#5C89E8"));
        txtSchedule.setTextColor(Color.parseColor("#A8B9DC"));
        txtNotify.setTextColor(Color.parseColor("#A8B9DC"));
        txtUser.setTextColor(Color.parseColor("#A8B9DC"));
    }

    /**
     * Highlights the Notify tab.
     */
    public final void selectNotifyTab() {
        imgHome.setSelected(false);
        imgTeacher.setSelected(false);
        imgSchedule.setSelected(false);
        imgNotify.setSelected(true);
        imgUser.setSelected(false);

        txtHome.setTextColor(Color.parseColor("#A8B9DC"));
        txtTeacher.setTextColor(Color.parseColor("#A8B9DC"));
        txtSchedule.setTextColor(Color.parseColor("#A8B9DC"));
        txtNotify.setTextColor(Color.parseColor("#5C89E8"));
        txtUser.setTextColor(Color.parseColor("#A8B9DC"));
    }

    /**
     * Highlights the User tab. It is always the last page.
     */
    public final void selectUserTab() {
        imgHome.setSelected(false);
        imgTeacher.setSelected(false);
        imgSchedule.setSelected(false);
        imgNotify.setSelected(false);
        imgUser.setSelected(true);

        txtHome.setTextColor(Color.parseColor("#A8B9DC"));
        txtTeacher.setTextColor(Color.parseColor("#A8B9DC"));
        txtSchedule.setTextColor(Color.parseColor("#A8B9DC"));
        txtNotify.setTextColor(Color.parseColor("#A8B9DC"));
        txtUser.setTextColor(Color.parseColor("#5C89E8"));
    }

    /**
     * The detail dialog that showBottomSheet opens for a pending notification.
     */
    public NotificationDetailDialog bottomSheet = new NotificationDetailDialog(1, null);

    /**
     * Shows the single dialog held in the field under the tag "bottomSheet". onNotificationTapped
     * makes a fresh dialog instead of reusing this one.
     */
    public final void showBottomSheet() {
        bottomSheet.show(getSupportFragmentManager(), "bottomSheet");
    }

    /**
     * Request code 111 belongs to the notification dialog. It goes to the first
     * NotificationDetailDialog found and stops there. Any other result, such as the 1001 stream,
     * refreshes the location first.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 111) {
            List<Fragment> fragments = getSupportFragmentManager().getFragments();
            for (Fragment fragment : fragments) {
                if (fragment instanceof NotificationDetailDialog) {
                    fragment.onActivityResult(requestCode, resultCode, data);
                    break;
                }
            }
            return;
        }

        requestLocation();
        // RESULT_FIRST_USER ends handling after the location refresh, without re-registering.
        if (resultCode == Activity.RESULT_FIRST_USER) {
            return;
        }

        // Any result other than OK or FIRST_USER, such as a cancelled stream, checks the stream
        // setup. An empty rtcId, or a socket that is not running, reruns registerDevice.
        if (resultCode != Activity.RESULT_OK) {
            if (TextUtils.isEmpty(rtcId)) {
                registerDevice();
                return;
            }
            if (!SocketIOManager.isRunning()) {
                registerDevice();
            }
        }
    }

    /**
     * Page indexes must match TabPagerAdapter's order for the same flag. For example, tapping
     * Schedule opens page 2 with Home shown but page 1 without it. With Home hidden, a tap on
     * lnlHome matches no case and does nothing.
     */
    @Override
    public void onClick(View v) {
        if (isTeacher) {
            switch (v.getId()) {
                case R.id.lnlHome:
                    vpScan.setCurrentItem(0);
                    selectHomeTab();
                    break;
                case R.id.lnlTeacher:
                    vpScan.setCurrentItem(1);
                    selectTeacherTab();
                    break;
                case R.id.lnlSchedule:
                    vpScan.setCurrentItem(2);
                    selectScheduleTab();
                    break;
                case R.id.lnlNotify:
                    vpScan.setCurrentItem(3);
                    selectNotifyTab();
                    break;
                case R.id.lnlUser:
                    vpScan.setCurrentItem(4);
                    selectUserTab();
                    break;
            }
        } else {
            switch (v.getId()) {
                case R.id.lnlTeacher:
                    vpScan.setCurrentItem(0);
                    selectTeacherTab();
                    break;
                case R.id.lnlSchedule:
                    vpScan.setCurrentItem(1);
                    selectScheduleTab();
                    break;
                case R.id.lnlNotify:
                    vpScan.setCurrentItem(2);
                    selectNotifyTab();
                    break;
                case R.id.lnlUser:
                    vpScan.setCurrentItem(3);
                    selectUserTab();
                    break;
            }
        }
    }

    /**
     * Only calls the superclass. This class removes no listener or callback here.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Called through the platform LocationListener interface. Each update while sharing geocodes
     * the new position on the calling thread before posting a LocationModel.
     */
    @Override
    public void onLocationChanged(android.location.Location location) {
        if (isLocationSharing) {
            EventBus.getDefault().post(new LocationModel(streamName, getAddress(location.getLatitude(), location.getLongitude()),
                    location.getLatitude(), location.getLongitude()));
        }
    }

    /**
     * The remaining LocationListener callbacks are left empty, as this screen reacts only to new
     * positions.
     */
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    /**
     * Overrides a hook from BaseActivity.
     */
    @Override
    public void onNotificationTapped() {
        // A new dialog, as the field one may already have been shown and dismissed; it reads the
        // push's payload from Prefs.teacherNotificationData.
        new NotificationDetailDialog(1, null).show(getSupportFragmentManager(), "bottomSheet");
    }

    /**
     * Subscribed for main-thread delivery. The event name picks the branch, and most names only
     * toast or are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventSocket event) {
        if (event.getEvent().equals("connect")) {
            // Already on the main thread. runOnUiThread then runs the toast immediately.
            runOnUiThread(() -> {
                FancyToast.makeFancyToast(MainScanActivity.this,
                        getString(R.string.str_socket_connect), Toast.LENGTH_SHORT,
                        FancyToast.TYPE_SUCCESS, false);
            });
        } else if (event.getEvent().equals("disconnect")) {
            runOnUiThread(() -> {
                FancyToast.makeFancyToast(MainScanActivity.this,
                        getString(R.string.str_socket_disconnected), Toast.LENGTH_SHORT,
                        FancyToast.TYPE_CONFUSING, false);
            });
        } else if (event.getEvent().equals("error")
                || event.getEvent().equals("message")
                || event.getEvent().equals("connect_error")
                || event.getEvent().equals("connect_timeout")
                || event.getEvent().equals("reconnect")
                || event.getEvent().equals("reconnect_error")
                || event.getEvent().equals("reconnect_failed")
                || event.getEvent().equals("reconnect_attempt")
                || event.getEvent().equals("reconnecting")
        ) {
            // These socket events need no handling here
        } else if (event.getEvent().equals("close")) {
            // A "close" event starts the SocketIOManager service again through the intent that
            // class builds.
            startService(SocketIOManager.createIntent(this));
        } else if (event.getEvent().equals("reconnecting_error")) {
            // Ignored
        } else if (event.getEvent().equals("updateInfo")) {
            // The first argument must be a JSONObject. Gson maps it onto CompanyResponse, and its
            // news entries are added to the end of the shared list. Repeated updates keep adding,
            // so the same item sent twice shows twice.
            Object object = event.getObjects()[0];
            if (object instanceof JSONObject) {
                CompanyResponse news = new Gson().fromJson(object.toString(), CompanyResponse.class);
                if (news != null && news.getCompanyNews() != null) {
                    companyNewsList.addAll(news.getCompanyNews());
                    newsPagerAdapter.notifyDataSetChanged();
                }
            }

        } else if (event.getEvent().equals("EVENT_INFO")) {} else if (event.getEvent().
                equals("EVENT_INFO_ROOM")) {
            // Reads data.camera_id from the first argument. Only when it equals this device's
            // Android id is the room_name posted as a RoomModel, so room updates for other cameras
            // are ignored.
            Object object = event.getObjects()[0];
            if (object instanceof JSONObject) {
                JSONUtilParser parser = new JSONUtilParser();
                JSONObject data = parser.getJSONObject("data", (JSONObject) object);
                if (data != null) {
                    String cameraId = parser.getString("camera_id", data);
                    String androidId = Prefs.getAndroidId(this);
                    if (cameraId.equals(androidId)) {
                        String name = parser.getString("room_name", data);
                        EventBus.getDefault().post(new RoomModel(name));
                    }
                }
            }
        }
    }

    /**
     * After the notification dialog gets its copy, request code 44 is the location request made by
     * requestLocation and startCameraStream.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Every permission result goes first to the NotificationDetailDialog on screen, whatever
        // its request code, as code 111 does in onActivityResult.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof NotificationDetailDialog) {
                fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
            }
        }
        if (requestCode == 44) {
            // Both coarse and fine must be granted. Only then does requestLocation run again,
            // which now goes on to the provider check.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                requestLocation();
            } else if (permissions.length > 1) {
                // Rationale is false for both only when the user has blocked further prompts. The
                // app then shows a toast and opens its settings page after one second, because
                // asking again would show no dialog. A request that was cancelled has empty
                // arrays and does nothing.
                if (!shouldShowRequestPermissionRationale(permissions[0])
                        && !shouldShowRequestPermissionRationale(permissions[1])) {
                    FancyToast.makeFancyToast(this, getString(R.string.str_allow_permission_location), Toast.LENGTH_SHORT, FancyToast.TYPE_ERROR, false);
                    new Handler().postDelayed(() -> openAppSettings(), 1000);
                }
            }
        }

    }
}
