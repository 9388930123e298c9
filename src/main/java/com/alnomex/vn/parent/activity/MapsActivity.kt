/*
 * Shows one day of a chosen child's trip on a Google map, with the stops listed in a bottom sheet
 * below it. initViews reads the stored login, asks the API for the day's trip schedule on a
 * background thread and hands the result to StudentDetailViewModel. The observers it registers on
 * the view model's LiveData receive the result and work with locationList, the adapter and
 * drawRoute. onMapReady stores the map, moves the built-in map buttons and asks for GPS updates or
 * the fine-location permission (request code 11). onRequestPermissionsResult continues that flow,
 * and onDestroy stops the updates.
 */
package com.alnomex.vn.parent.activity

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.view.View
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.LocationMapAdapter
import app.auth.callback.TripScheduleObserver
import app.auth.callback.StudentDetailViewModel
import app.confirmation.ui.HomeBottomDialog
import app.databinding.ViewIds
import app.maps.BottomSheetStateCallback
import app.maps.MapsListObserver
import app.maps.MapsPlaceObserver
import app.common.model.TripSchedule
import app.trip.model.LocationItem
import app.net.ApiClientFactory
import app.util.AppUtils
import com.alnomex.vn.all.base.BaseActivity
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.CircleOptions
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.PolylineOptions
import com.google.android.material.bottomsheet.BottomSheetBehavior
import de.hdodenhof.circleimageview.CircleImageView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import nhg.loyaltycard.R
import java.util.ArrayList
import java.util.HashMap
import kotlin.math.max
import kotlin.math.min

class MapsActivity : BaseActivity(), View.OnClickListener, OnMapReadyCallback {
    private var mapFragment: SupportMapFragment? = null
    private var studentDetailViewModel: StudentDetailViewModel? = null
    private var googleMap: GoogleMap? = null
    /**
     * Set in initViews; onMapReady reads its peekHeight with !!, so it must be assigned before the
     * map callback arrives.
     */
    var bottomSheetBehavior: BottomSheetBehavior<*>? = null
    private var bottomSheetLayout: ConstraintLayout? = null

    private var handler: Handler? = null
    /**
     * These three fields stay empty when no login is found for the stored child, and initViews
     * then skips the schedule request.
     */
    private var mHeader: String = ""
    var appKey: String = ""
    private var studentId: String = ""
    /**
     * Both hold the same yyyy-MM-dd day, so the request covers a single day.
     */
    private var fromDay: String = ""
    private var toDay: String = ""

    private var classList: ArrayList<TripSchedule>? = null
    /**
     * The adapter wraps this same instance, so it has to be filled or changed in place and not
     * replaced; drawRoute reads it too.
     */
    val locationList: ArrayList<LocationItem> = ArrayList()
    private var locationManager: LocationManager? = null
    private var locationListener: LocationListener? = null
    var locationAdapter: LocationMapAdapter? = null

    /**
     * The authorization header, under the name the map observers read.
     */
    val header: String
        get() = mHeader

    /**
     * The view model that loads the trip, under the name the map observers read.
     */
    val mapViewModel: StudentDetailViewModel?
        get() = studentDetailViewModel

    override fun getLayoutResId(): Int {
        return R.layout.layout_contain_map
    }

    override fun initViews() {
        classList = ArrayList()
        handler = Handler()

        studentDetailViewModel = ViewModelProvider(this).get(StudentDetailViewModel::class.java)
        // The session's parent login of the chosen child, and the trips of the day a History
        // detail passes, or today's (Home's map button).
        val login = AppUtils.findStudentResponse(this, app.prefs.Prefs.getPref(this, "STUDENT_ID", -1) as Int)
        mHeader = login?.token ?: ""
        appKey = login?.appkey ?: ""
        studentId = login?.user?.studentProfile?.id?.toString() ?: ""
        // Without a date extra, today's date is formatted with the same pattern the API request
        // receives.
        fromDay = intent.getStringExtra("date") ?: AppUtils.formatTimestamp(System.currentTimeMillis(), "yyyy-MM-dd")
        toDay = fromDay
        // The loading dialog is shown only when a request is actually sent; the errorMessage
        // observer below hides it again.
        if (this.mHeader != "" && this.appKey != "") {
            hideLoading()
            loadingDialog = AppUtils.createLoadingDialog(this)
            loadingDialog?.show()
            val viewModel = studentDetailViewModel
            if (viewModel != null) {
                // Load the trip schedule in the background and deliver it on the main thread
                val disposables = viewModel.compositeDisposable
                if (disposables != null) {
                    // The !! throws if getApiService returns null. The disposable is kept in the
                    // view model's composite, so its lifetime follows the view model.
                    val observer = ApiClientFactory.getApiService()
                        ?.getTripScheduleList(this.mHeader, this.fromDay, this.toDay, this.appKey, this.studentId)
                        ?.subscribeOn(Schedulers.io())
                        ?.observeOn(AndroidSchedulers.mainThread())
                        ?.subscribeWith(TripScheduleObserver(viewModel))
                    disposables.add(observer!!)
                }
            }
        }

        // onMapReady arrives later through this callback; until then googleMap is null and every
        // map call in drawRoute does nothing.
        mapFragment = supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment?
        mapFragment?.getMapAsync(this)

        bottomSheetLayout = findViewById(R.id.bottomSheetLayout)
        // The !! throws if the layout has no bottomSheetLayout view.
        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheetLayout!!)
        bottomSheetBehavior?.setState(BottomSheetBehavior.STATE_COLLAPSED)
        bottomSheetBehavior?.addBottomSheetCallback(BottomSheetStateCallback(this))

        // These observers are attached after the request starts. The result is delivered through
        // the main-thread scheduler, which posts it, so it cannot arrive before initViews returns.
        studentDetailViewModel?.classList?.observe(this, MapsPlaceObserver(this))
        studentDetailViewModel?.parentDetail?.observe(this, MapsListObserver(this))

        studentDetailViewModel?.errorMessage?.observe(this, Observer { message ->
            hideLoading()
            Toast.makeText(this, "" + message.toString(), Toast.LENGTH_SHORT).show()
        })


        // Both lookups of rcLocationMap go through getViewById, so findViewById runs only once for
        // it.
        this.locationAdapter = LocationMapAdapter(this, this.locationList)
        (getViewById(ViewIds.rcLocationMap) as RecyclerView).layoutManager = LinearLayoutManager(this)
        (getViewById(ViewIds.rcLocationMap) as RecyclerView).adapter = locationAdapter

        // locationList is still empty at this point, so this call returns without drawing.
        drawRoute()
        (getViewById(ViewIds.btnBackMap) as CircleImageView).setOnClickListener(this)
        // A pending notification opens the same bottom dialog as onNotificationTapped.
        if (AppUtils.notificationData != null) {
            HomeBottomDialog(null, 1).show(supportFragmentManager, "bottomSheet")
        }
    }

    /** Draws the trip's stops as a route; MapsListObserver calls it again once the stops arrive. */
    fun drawRoute() {
        // With no stops nothing is drawn. A null latitude or longitude in any stop throws at the
        // !! below.
        if (locationList.size > 0) {
            val routePoints = ArrayList<LatLng>()
            for (location in locationList) {
                val latLng = LatLng(location.latitude!!, location.longitude!!)
                routePoints.add(latLng)
            }
            googleMap?.uiSettings?.isZoomControlsEnabled = true
            if (routePoints.size > 0) {
                // Only the first and last stops get markers. With a single stop, both markers land
                // on the same point.
                googleMap?.addMarker(MarkerOptions().position(routePoints[0]).title(this.locationList[0].title))
                googleMap?.addMarker(
                    MarkerOptions().position(routePoints[routePoints.size - 1])
                        .title(this.locationList[this.locationList.size - 1].title)
                )
                // Latitude bounds are a plain min and max. west and east start as NaN to mean that
                // no point has been seen yet.
                var south = Double.POSITIVE_INFINITY
                var north = Double.NEGATIVE_INFINITY
                var west = Double.NaN
                var east = Double.NaN
                // The in-range test handles a longitude range that crosses ±180: when west > east,
                // the range wraps, and a point is inside if lng >= west or lng <= east.
                for (item in this.locationList) {
                    val pointLatLng = LatLng(item.latitude!!, item.longitude!!)
                    val lat = pointLatLng.latitude
                    south = min(south, lat)
                    north = max(north, lat)
                    val lng = pointLatLng.longitude
                    if (java.lang.Double.isNaN(west)) {
                        west = lng
                        east = lng
                    } else if (!(if (west <= east) west <= lng && lng <= east else west <= lng || lng <= east)) {
                        // Widen the longitude range on the side that needs the smaller extension
                        if ((west - lng + 360.0) % 360.0 < (lng - east + 360.0) % 360.0) {
                            west = lng
                        } else {
                            east = lng
                        }
                    }
                }
                check(!java.lang.Double.isNaN(west)) { "no included points" }
                val latLngBounds = LatLngBounds(
                    LatLng(
                        south,
                        west
                    ), LatLng(north, east)
                )
                // The 50 pixels of padding keep the end markers off the map's edges.
                val cameraUpdate = CameraUpdateFactory.newLatLngBounds(latLngBounds, 50)
                googleMap?.animateCamera(cameraUpdate)

                drawCircle(routePoints[0])
                drawCircle(routePoints[routePoints.size - 1])

                // Nothing is cleared first, so each call adds another set of markers, circles and
                // polyline on top of any earlier ones. The line joins the stops in list order.
                val polylineOptions = PolylineOptions()
                    .color(Color.LTGRAY)
                    .width(10f)
                for (latLng in routePoints) {
                    polylineOptions.add(latLng)
                }
                googleMap?.addPolyline(polylineOptions)
            }
        }
    }

    /**
     * The camera jumps without animation to zoom 12, which is used for the device's last known
     * position.
     */
    fun moveCameraTo(location: Location) {
        val zoomLevel = 12.0f
        val latLng = LatLng(location.latitude, location.longitude)
        googleMap?.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoomLevel))
    }

    /**
     * Marks a route end with a 20-metre circle that has a black outline and a fixed fill colour.
     */
    fun drawCircle(point: LatLng) {
        val circleOptions: CircleOptions = CircleOptions()
        circleOptions.center(point)
        circleOptions.radius(20.0)
        circleOptions.strokeColor(Color.BLACK)
        circleOptions.fillColor(822018048)
        circleOptions.strokeWidth(3f)
        googleMap?.addCircle(circleOptions)
    }

    override fun onNotificationTapped() {
        HomeBottomDialog(null, 1).show(supportFragmentManager, "bottomSheet")
    }

    /**
     * The map arrives asynchronously from getMapAsync in initViews; drawRoute draws only once this
     * field is set.
     */
    override fun onMapReady(googleMap: GoogleMap) {
        this.googleMap = googleMap

        // Keep the map content clear of the collapsed bottom sheet
        googleMap.setPadding(0, 0, 0, bottomSheetBehavior?.peekHeight!!)

        var markerOptions = MarkerOptions()
        var image = ContextCompat.getDrawable(this@MapsActivity, R.drawable.ic_bus)
        val bitmap =
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        image?.setBounds(0, 0, canvas.width, canvas.height)
        image?.draw(canvas)
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(bitmap))

        // Move the compass to the top end corner
        var mapView: View? = supportFragmentManager.findFragmentById(ViewIds.map)?.view
        // The compass is found by its view tag; the !! throws if no view carries that tag.
        var locationButton =
            (mapView?.findViewWithTag<View>("GoogleMapCompass")!!.layoutParams as RelativeLayout.LayoutParams)
        locationButton.addRule(RelativeLayout.ALIGN_PARENT_END)
        locationButton.addRule(RelativeLayout.ALIGN_PARENT_TOP)
        // Clearing ALIGN_PARENT_START lets the ALIGN_PARENT_END rule decide the horizontal
        // position.
        locationButton.addRule(RelativeLayout.ALIGN_PARENT_START, 0)
        locationButton.rightMargin = 32
        locationButton.topMargin = 32

        mapView = supportFragmentManager.findFragmentById(ViewIds.map)?.view
        locationButton =
            (mapView?.findViewWithTag<View>("GoogleMapMyLocationButton")!!.layoutParams as RelativeLayout.LayoutParams)
        // The top rule is cleared and then set again, and the button is placed 180 px from the top
        // and from the right.
        locationButton.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0)
        locationButton.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE)
        locationButton.setMargins(0, 180, 180, 0)

        // The listener's callbacks are empty; the blue position dot comes from the map's own
        // my-location layer, enabled below.
        locationManager = (getSystemService(Context.LOCATION_SERVICE) as LocationManager)
        locationListener = LocationUpdateListener()
        val permissionState =
            ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_FINE_LOCATION
            )
        if (permissionState == PackageManager.PERMISSION_GRANTED) {
            // With a 0 ms interval and 0 m distance, every GPS fix is delivered.
            locationManager?.requestLocationUpdates(
                LocationManager.GPS_PROVIDER,
                0L,
                0.0f,
                locationListener
            )
            googleMap.isMyLocationEnabled = true
            // The last known fix may be null, for example before GPS has any fix, and the camera
            // then stays on the route.
            val location = locationManager?.getLastKnownLocation(LocationManager.GPS_PROVIDER)
            location?.let { moveCameraTo(it) }
        } else {
            // Code 11 is the value onRequestPermissionsResult matches on.
            requestPermissions(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), 11)
        }
    }

    override fun onDestroy() {
        // Stops the GPS updates that onMapReady or the permission result asked for.
        locationListener?.let { locationManager?.removeUpdates(it) }
        super.onDestroy()
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.btnBackMap -> {
                finish()
            }
        }
    }

    /**
     * Being nested and not inner, it holds no reference to the activity.
     */
    class LocationUpdateListener() : LocationListener {
        override fun onLocationChanged(current: Location) {

        }

        override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {
        }

        override fun onProviderEnabled(provider: String) {
        }

        override fun onProviderDisabled(provider: String) {
        }

    }

    /**
     * A grant repeats the GPS setup from onMapReady. A denial asks again while the system still
     * allows a rationale; otherwise it shows a toast and opens this app's details page in
     * Settings.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 11 && grantResults.isNotEmpty() && grantResults.get(
                0
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            // The permission is checked again because requestLocationUpdates and
            // isMyLocationEnabled require a fine-location check right before they are called.
            if (ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.ACCESS_FINE_LOCATION
                )
                == PackageManager.PERMISSION_GRANTED
            ) {
                locationManager?.requestLocationUpdates(
                    LocationManager.GPS_PROVIDER,
                    0L,
                    0.0f,
                    locationListener
                )
                locationManager?.let { manager ->
                    val location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER)
                    // googleMap is set here, since the request is only made from onMapReady.
                    googleMap?.isMyLocationEnabled = true

                    location?.let { moveCameraTo(it) }
                }
            }
        } else {
            if (ActivityCompat.shouldShowRequestPermissionRationale(
                    this,
                    Manifest.permission.ACCESS_FINE_LOCATION
                )
            ) {
                requestPermissions(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), 11)
            } else {
                Toast.makeText(this, "Bạn chưa cấp quyền truy cập vị trí", Toast.LENGTH_SHORT).show()

                val intent = Intent()
                intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                val uri: Uri = Uri.fromParts("package", packageName, null)
                intent.data = uri
                startActivity(intent)
            }
        }
    }

    /**
     * Lookups that find no view store null. Because a null entry counts as a miss, findViewById is
     * tried again on the next call for that id.
     */
    private var viewCache: HashMap<Int, View?>? = null
    fun getViewById(id: Int): View? {
        if (viewCache == null) viewCache = HashMap()
        var view: View? = viewCache!![id]
        if (view == null) {
            view = findViewById(id)
            viewCache!![id] = view
        }
        return view
    }
}
