/*
 * Shows the trainees of one person and class for the stored teacher, fetched twenty at a time,
 * with search text, a status filter, pull-to-refresh and a detail dialog. onCreate resolves the
 * teacher's login response, binds the adapter to allTrainees and calls loadTrainees for page 1.
 * Each page that arrives is appended to allTrainees, then applyFilter reads the saved
 * CURRENT_FILTER and points the adapter at allTrainees or filteredTrainees. The loading flags are
 * cleared half a second after each loadTrainees answer. A 401 or 403 clears the session and opens
 * login. An OK result from CollectorDataActivity clears the list and reloads page 1.
 */
package com.alnomex.vn.collector.activity;

import app.ui.helper.ImageUtilsKtKt;
import app.module.core.collector.adapter.TrainListAdapter;
import app.dialog.InformationDialog;
import app.module.core.collector.listener.RefreshRunnable;
import app.module.core.collector.listener.SearchActionListener;
import app.module.core.collector.listener.TrainPageCallback;
import app.module.core.collector.listener.TrainScrollListener;
import app.data.model.response.ApiResponse;
import app.data.model.SchoolClass;
import app.data.model.User;
import app.data.model.UserPage;
import app.net2.ApiClient;
import app.util.AppUtils;
import app.prefs.Prefs;
import app.prefs.ServerConfig;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.alnomex.vn.all.activity.LoginActivity;
import com.alnomex.vn.collector.customview.WrapContentLinearLayoutManager;
import com.alnomex.vn.collector.entities.People;
import com.alnomex.vn.parent.data.model.mergeapi.LoginResponse;

import io.jsonwebtoken.Jwts;
import io.jsonwebtoken.SignatureAlgorithm;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import nhg.loyaltycard.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class CareerTrainProcessingActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Shared with the TrainScrollListener added in onCreate, so both read the same scroll
     * positions.
     */
    public LinearLayoutManager layoutManager;
    /**
     * True while a loadTrainees request is in flight; it stays true for 500 ms after the answer,
     * so a second load cannot start in that window.
     */
    public boolean isLoading = false;
    public TrainListAdapter adapter;
    /**
     * Taken from the "people" extra; its personId is sent with every list request.
     */
    public People currentPeople;
    /**
     * Taken from the "class" extra; its id is sent with every list request.
     */
    public SchoolClass currentClass;
    @BindView(R.id.txtName_class)
    public TextView txtNameClass;
    /**
     * Supplies the access token and app key for every list request; each loader checks it for null
     * before building a call.
     */
    public LoginResponse loginResponse;

    @BindView(R.id.listViewTrain)
    public RecyclerView recyclerViewListTrain;
    @BindView(R.id.loadingProgress)
    public ProgressBar progressBarLoading;
    @BindView(R.id.swipeRefreshLayout)
    public SwipeRefreshLayout swipeRefreshLayout; // Khai báo SwipeRefreshLayout

    @BindView(R.id.textViewNoData)
    public TextView textViewNoData;

    @BindView(R.id.edtSearch)
    public EditText editTextSearch; // Khai báo ô tìm kiếm

    /**
     * Sent to the service as a string in each request.
     */
    public int teacherId;

    /**
     * One-based number of the page last asked for; reloadAllPages refetches pages 1 through this
     * value, and onActivityResult resets it to 1.
     */
    public int currentPage = 1;
    /**
     * Cleared by fetchPage when a page comes back empty, fails, or is the last one (page ==
     * total).
     */
    public boolean loadNextPage = false;
    @BindView(R.id.imgFilter)
    public ImageView imageViewFilter;

    /**
     * Dismissed in onClick only when it is not null.
     */
    public PopupWindow filterPopup;
    /**
     * The ten filter menu rows, one per TrainStatusFilter constant; updateFilterMenu marks exactly
     * one of them as selected.
     */
    public LinearLayout menuAll, menuNotTrain, menuWaitUpload, menuUploading, menuUploaded,
            menuFailUpload, menuTraining, menuFailTraining, menuRetrain, menuTrained;

    /**
     * While true, applyFilter returns at once and the list keeps whatever it shows.
     */
    public boolean filterLocked = false;
    /**
     * Each statusCode equals its constant's name. onClick saves statusCode and the loaders read it
     * back with valueOf, so a saved value always maps to a constant. applyFilter compares
     * statusCode with User.trainStatus.
     */
    public enum TrainStatusFilter {
        ALL("ALL"),
        NOTTRAIN("NOTTRAIN"),
        WAITUPLOAD("WAITUPLOAD"),
        UPLOADING("UPLOADING"),
        UPLOADED("UPLOADED"),
        FAILUPLOAD("FAILUPLOAD"),
        TRAINING("TRAINING"),
        FAILTRAINING("FAILTRAINING"),
        RETRAIN("RETRAIN"),
        TRAINED("TRAINED");

        public String statusCode;
        TrainStatusFilter(String statusCode) { this.statusCode = statusCode; }
    }

    @SuppressLint({"SourceLockedOrientationActivity", "ClickableViewAccessibility", "ResourceAsColor"})

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the activity starts in portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
        View layout = View.inflate(this, R.layout.layout_list_traning, null);
        setContentView(layout);
        ButterKnife.bind(this);


        // Touches that reach the root layout hide the keyboard. Returning true consumes them.
        layout.setClickable(true);
        layout.setOnTouchListener((v, event) -> {
            if (!(v instanceof android.widget.EditText)) {
                hideKeyboard();
            }
            return true;
        });
        layout.setFocusableInTouchMode(true);

        // -1 means no teacher is stored. findTeacherResponse may then return null, which
        // loadTrainees, reloadAllPages and fetchPage report with a toast.
        teacherId = (int) Prefs.getPref(this, "TEACHER_ID", -1);


        loginResponse= AppUtils.findTeacherResponse(CareerTrainProcessingActivity.this,teacherId);

        // Lấy dữ liệu từ Intent
        currentPeople = getIntent().getParcelableExtra("people");
        // onCreate dereferences both currentPeople and currentClass, so the caller has to supply
        // both extras.
        currentClass = (SchoolClass) getIntent().getSerializableExtra("class");


        /*
         * Hiển thị tên lớp nếu khác null
         */
        if (currentPeople.personName != null && currentClass.name != null) {
            // For example, personName "P" and class name "C" give "P C". When both are null, the
            // text keeps its layout value.
            txtNameClass.setText(currentPeople.personName + " " + currentClass.name);
        } else if (currentPeople.personName != null) {
            txtNameClass.setText(currentPeople.personName);
        } else if (currentClass.name != null) {
            txtNameClass.setText(currentClass.name);
        }

        /*
         * Thiết lập recycleView
         */
        recyclerViewListTrain.setHasFixedSize(true);
        // The adapter starts on the same allTrainees list that the loaders append to, so new rows
        // appear once it is notified.
        adapter = new TrainListAdapter(this, allTrainees);
        adapter.setHasStableIds(true);
        // A row tap reaches onCollectorClick through TrainItemHandler.processItem. The loading
        // dialog is dismissed here before the collector screen is chosen.
        adapter.listener = new TrainItemHandler(this) {
            @Override
            public void onCollectorClick(ProgressDialog loadingDialog, User user) {
                // Once the activity is finishing, the tap is dropped and neither the dialog nor a
                // new screen is touched.
                if (!isFinishing()) {
                    loadingDialog.dismiss();
                    CareerTrainProcessingActivity.this.onTrainItemClick(user); // Gọi hàm xử lý click
                }
            }

            @Override
            public void onCollectorDialogClick(User user) {
                // A detail request opens the information dialog and does not go through the wait
                // dialog.
                showDetailDialog(CareerTrainProcessingActivity.this,user);
            }
        };
        recyclerViewListTrain.setAdapter(adapter);

        /*
         * Cài đặt layout cho RecyclerView
         * */
        layoutManager = new WrapContentLinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerViewListTrain.setLayoutManager(layoutManager);

        /*
         * Thiết lập sự kiện "Kéo để làm mới"
         * */
        swipeRefreshLayout.setOnRefreshListener(() ->
                swipeRefreshLayout.postDelayed(new RefreshRunnable(this), 1500));

        /*
         * Thiết lập sự kiện cuộn
         */
        recyclerViewListTrain.addOnScrollListener(new TrainScrollListener (this,layoutManager));

        /*
         * Gọi API lấy danh sách
         */
        loadTrainees(currentPeople.personId, currentClass.id,currentPage);

        /*
         *Thiết lập sự kiện nhấn tìm kiếm
         * */
        editTextSearch.setOnEditorActionListener(new SearchActionListener (this));

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super.onBackPressed so that the fade/slide pair replaces the default exit
        // animation of this finish.
        overridePendingTransition(R.anim.fade_in, R.anim.slide_out_right);
    }

    /**
     * Hiển thị hộp thoại thông tin chi tiết của học viên.
     */
    public static void showDetailDialog(CareerTrainProcessingActivity activity, User user) {
        // Static and given the activity explicitly, so the dialog is bound to the screen passed
        // in.
        InformationDialog dialog = new InformationDialog(activity);
        // The avatar URL is the server URL with user.avatar appended as it is.
        Glide.with(dialog.context).load(ServerConfig.serverUrl + user.avatar).into(dialog.imgAvatar);
        dialog.txtNameEmployee.setText(user.firstName + " " + user.lastName);
        dialog.txtIdEmployee.setText(String.valueOf(user.id));
        // Compared ignoring case, so "TRAINED" or "Trained" both show the status icon. Otherwise
        // the icon keeps the dialog's own visibility.
        if (user.trainStatus.toLowerCase().equals("trained")) {
            dialog.statusImage.setVisibility(View.VISIBLE);
        }
        dialog.txtStatus.setText(user.trainStatus);
        // The same progress value feeds both the percent label and the bar; for example, 40 shows
        // "40%".
        dialog.txtProgress.setText(user.progress + "%");
        dialog.progressBar.setProgress(user.progress);
        dialog.show();
    }

    public void onTrainItemClick(User user) {
        String name = user.firstName + " " + user.lastName;
        String uid = user.uid;
        String status = user.trainStatus;

        // Only the exact value "NOTTRAIN" opens the collector directly. Any other status,
        // including a lower-case one, first asks for confirmation.
        if (status.equals("NOTTRAIN")) {
            openCollectorData(name, uid);
        } else {

            final AlertDialog.Builder builder = new AlertDialog.Builder(CareerTrainProcessingActivity.this);
            builder.setMessage(R.string.text_in_data_again);
            builder.setTitle(R.string.notification);
            // Confirming opens the same name and uid that a NOTTRAIN tap would open.
            builder.setPositiveButton(R.string.ok, (dialogInterface, i) ->
                    openCollectorData(name,uid));

            builder.setNegativeButton(R.string.text_cancel, (dialogInterface, i) -> dialogInterface.dismiss());

            AlertDialog dialog = builder.create();
            // Hiển thị AlertDialog
            dialog.show();
        }
    }

    /**
     * Lọc danh sách học viên từ danh sách gốc (allTrainees)
     * dựa trên trạng thái đã chọn trong menu filter.
     *
     * @param filter Trạng thái cần lọc (ALL, TRAINED, NOTTRAIN...)
     */
    public final void applyFilter(TrainStatusFilter filter) {
        if (filterLocked) return; // Ngừng lại ngay nếu đang bị khóa

        // Cleared on every call so that results from an earlier filter do not pile up.
        filteredTrainees.clear();

        // ALL skips copying and shows allTrainees directly.
        if (filter == TrainStatusFilter.ALL) {
            // Trường hợp 1: Lấy tất cả
            if (allTrainees.isEmpty()) {
                textViewNoData.setVisibility(View.VISIBLE);
                recyclerViewListTrain.setVisibility(View.GONE);
            } else {
                textViewNoData.setVisibility(View.GONE);
                recyclerViewListTrain.setVisibility(View.VISIBLE);
                adapter.items = allTrainees;
                adapter.notifyDataSetChanged();
            }
            return;
        }
        // Matching is exact and case-sensitive; for example, "TRAINED" matches TRAINED but
        // "trained" does not.
        for (User user : allTrainees) {
            String status = user.trainStatus;

            if (status.equals(filter.statusCode)) {
                filteredTrainees.add(user);
            }
        }

        // Xử lý hiển thị sau khi lọc
        if (filteredTrainees.isEmpty()) {
            textViewNoData.setVisibility(View.VISIBLE);
            recyclerViewListTrain.setVisibility(View.GONE);
        } else {
            textViewNoData.setVisibility(View.GONE);
            recyclerViewListTrain.setVisibility(View.VISIBLE);
            // The adapter now reads filteredTrainees, so the next applyFilter call's clear also
            // empties what it shows until the list is refilled.
            adapter.items = filteredTrainees;
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * Uses the window token of the currently focused view. With no focus there is nothing to hide.
     */
    public void hideKeyboard() {
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    @Override
    public void onPause() {
        // Hides the keyboard before the activity loses the foreground.
        hideKeyboard();
        super.onPause();
    }

    /* Load Trainee */

    public List<User> allTrainees = new CopyOnWriteArrayList<>();    // Chứa tất cả
    /**
     * All three lists are CopyOnWriteArrayList, so iteration in applyFilter or the adapter sees a
     * snapshot while callbacks append pages.
     */
    public List<User> loadedItems = new CopyOnWriteArrayList<>();
    public List<User> filteredTrainees = new CopyOnWriteArrayList<>();

    public final void loadTrainees(int personId, int classId,int currentPage) {
        // Prevents overlapping page requests. isLoading is cleared by the delayed resets in the
        // callbacks, or at once when no teacher is found.
        if (isLoading || isFinishing()) return;
        isLoading = true;
        textViewNoData.setVisibility(View.GONE);
        progressBarLoading.setVisibility(View.VISIBLE);

        // With no teacher, the flag is reset at once instead of after a delay, so a later call can
        // try again.
        if (loginResponse == null) {
            isLoading = false;
            progressBarLoading.setVisibility(View.GONE);
            Toast.makeText(CareerTrainProcessingActivity.this,"Không tìm thấy giáo viên",Toast.LENGTH_SHORT).show();
            return;
        }

        String apiKey =loginResponse.appkey;
        String androidId = Prefs.getAndroidId(this);
        String accessToken=loginResponse.token;
        // The current search box text filters the result on the server; an empty box sends an
        // empty key.
        String key = editTextSearch.getText().toString();
        // Page size is fixed at 20. The same size decides hasMorePages below.
        Call<ApiResponse<UserPage>> call = ApiClient.createTeacherService().getUserTrainStatus(accessToken, String.valueOf(teacherId), apiKey, personId, classId,key,20,currentPage);
        call.enqueue(new Callback<ApiResponse<UserPage>>() {
            @Override
            public void onResponse(Call<ApiResponse<UserPage>> call, Response<ApiResponse<UserPage>> response) {
                // A refused token comes back as an HTTP answer; onFailure sends it to login.
                if (response.code() == 401 || response.code() == 403) { onFailure(call, new HttpException(response)); return; }
                // The refresh spinner stops 500 ms after the answer, whatever its content.
                swipeRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefreshLayout.setRefreshing(false); // Dừng hiển thị spinner
                    }
                }, 500);
                // isLoading, refreshing and loadingMore all clear together after 500 ms, which
                // holds back scroll-triggered loads briefly after each page.
                new Handler().postDelayed(() -> {
                    isLoading = false;
                    refreshing = false;
                    loadingMore = false;
                    progressBarLoading.setVisibility(View.GONE);
                }, 500);

                // A missing body, data or content shows the no-data text. allTrainees keeps what
                // earlier pages added.
                if (response.body() == null || response.body().data == null || response.body().data.content == null) {
                    textViewNoData.setVisibility(View.VISIBLE);
                    recyclerViewListTrain.setVisibility(View.GONE);
                } else {

                    // A short page ends paging. For example, 20 users leave hasMorePages true,
                    // while 13 users set it false.
                    if (response.body().data.content.size() < 20) {
                        hasMorePages = false;
                    } else {
                        hasMorePages = true;
                    }
                    // Appends rather than replaces. Callers that start again from page 1 clear
                    // allTrainees first, as onActivityResult does.
                    allTrainees.addAll(response.body().data.content);

                    // Falls back to ALL's name when no filter has been saved, so the first load
                    // shows every trainee.
                    String savedFilterName = (String) Prefs.getPref(CareerTrainProcessingActivity.this, "CURRENT_FILTER", TrainStatusFilter.ALL.name());
                    TrainStatusFilter savedFilterEnum = TrainStatusFilter.valueOf(savedFilterName);

                    // Lọc và hiển thị luôn
                    applyFilter(savedFilterEnum);
                }
            }

            @Override
            public void onFailure(Call<ApiResponse<UserPage>> call, Throwable t) {

                // Failures clear the same flags on the same 500 ms delay as successful answers.
                new Handler().postDelayed(() -> {
                    isLoading = false;
                    refreshing = false;
                    loadingMore = false;
                    progressBarLoading.setVisibility(View.GONE);
                }, 500);

                swipeRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefreshLayout.setRefreshing(false); // Dừng hiển thị spinner
                    }
                }, 500);

                // Only HTTP 401 or 403 ends the session. Network errors and other codes just stop
                // the spinners and leave the list unchanged.
                if (t instanceof HttpException) {
                    int errorCode = ((HttpException) t).code();
                    if (errorCode == 401 || errorCode == 403) {
                        // The session is cleared before LoginActivity starts, and this screen
                        // finishes so back does not return to it.
                        ImageUtilsKtKt.clearSession(CareerTrainProcessingActivity.this);
                        Intent intent = new Intent(CareerTrainProcessingActivity.this, LoginActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }
            }
        });
    }

    /**
     * Loads page number page of total pages and appends it. It uses loadNextPage instead of
     * isLoading, and filtering runs only when the page equal to total answers.
     */
    public final void fetchPage(int personId, int classId,int total,int page) {
        // Only the first page resets the no-data text and progress bar.
        if(page==1) {
            textViewNoData.setVisibility(View.GONE);
            progressBarLoading.setVisibility(View.GONE);
        }
        if (loginResponse == null) {
            Toast.makeText(CareerTrainProcessingActivity.this,"Không tìm thấy giáo viên",Toast.LENGTH_SHORT).show();
            return;
        }
        String apiKey =loginResponse.appkey;
        String apiSecret = (String) Prefs.getPref(this, "KEY_APP_SECRET", "");
        String androidId = Prefs.getAndroidId(this);
        // --- Tính toán thời gian hết hạn ---
        // Thời gian hiện tại
        Date currentDate = new Date();
        // Tạo đối tượng Calendar để thao tác với ngày tháng
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(currentDate); // Đặt thời gian cho Calendar là ngày hiện tại

        // The expiry is one calendar day after currentDate.
        calendar.add(Calendar.DATE, 1);

        // Lấy lại ngày hết hạn sau khi đã cộng thêm 1 ngày
        Date expirationDate = calendar.getTime();
        // -----------------------------------

        // Tạo Token chứa các trường riêng
        try {
            // Tạo một Map để chứa các claims (payload)
            java.util.Map<String, Object> claims = new java.util.HashMap<>();

            // Thêm các trường riêng vào payload
            claims.put("app_key", apiKey);
            claims.put("app_secret", apiSecret);
            claims.put("platform", "android");
            claims.put("device_id", androidId);

            // Key bí mật để ký token
            String secretKey = apiKey + "-" + apiSecret;

            // Tạo JWT sử dụng builder pattern
            String jwtToken = Jwts.builder()

                    .setClaims(claims) // Thêm các claims riêng vào payload

                    // Thêm các optional header parameters (ví dụ: typ)
                    .setHeaderParam("typ", "JWT") // Header tiêu chuẩn cho JWT

                    // Các trường tiêu chuẩn (Standard claims) - Ngày phát hành và ngày hết hạn
                    .setIssuedAt(currentDate)            // Thời điểm phát hành token (iat claim)
                    .setExpiration(expirationDate)


                    // Chữ ký (Signature)
                    .signWith(SignatureAlgorithm.HS256, secretKey.getBytes()) // Ký bằng thuật toán HS256 và key bí mật (cần là mảng byte)

                    // Tạo chuỗi token cuối cùng
                    .compact();

        }catch (Exception ignored) {}

        String key = editTextSearch.getText().toString();
        // Same request as loadTrainees, with the given page number instead of currentPage.
        Call<ApiResponse<UserPage>> call = ApiClient.createTeacherService().getUserTrainStatus(loginResponse.token, String.valueOf(teacherId), apiKey, personId, classId,key,20,page);
        call.enqueue(new Callback<ApiResponse<UserPage>>() {
            @Override
            public void onResponse(Call<ApiResponse<UserPage>> call, Response<ApiResponse<UserPage>> result) {
                // A refused token comes back as an HTTP answer; onFailure sends it to login.
                if (result.code() == 401 || result.code() == 403) { onFailure(call, new HttpException(result)); return; }
                ApiResponse<UserPage> response = result.body();
                // An empty answer ends this round of page loading without touching the list.
                if (response == null || response.data == null || response.data.content == null) {
                    loadNextPage = false;
                } else {
                    allTrainees.addAll(response.data.content);
                    // Trang cuối đã tải xong thì lọc và hiển thị
                    if(page==total){
                        textViewNoData.setVisibility(View.GONE);
                        progressBarLoading.setVisibility(View.GONE);

                        loadNextPage = false;

                        String savedFilterName = (String) Prefs.getPref(CareerTrainProcessingActivity.this, "CURRENT_FILTER", TrainStatusFilter.ALL.name());
                        TrainStatusFilter savedFilterEnum = TrainStatusFilter.valueOf(savedFilterName);

                        applyFilter(savedFilterEnum);
                    }

                }
            }

            @Override
            public void onFailure(Call<ApiResponse<UserPage>> call, Throwable t) {
                // Any failure ends the round, and 401 or 403 also sends the user to login.
                loadNextPage = false;
                if (t instanceof HttpException) {
                    int errorCode = ((HttpException) t).code();
                    if (errorCode == 401 || errorCode == 403) {
                        ImageUtilsKtKt.clearSession(CareerTrainProcessingActivity.this);
                        Intent intent = new Intent(CareerTrainProcessingActivity.this, LoginActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }
            }
        });

    }

    /*Refresh */

    public void reloadAllPages() {
        // The refresh starts from an empty loadedItems.
        loadedItems.clear();
        if (loginResponse == null) {
            // Nothing will be requested, so the pull-to-refresh spinner is stopped here.
            swipeRefreshLayout.setRefreshing(false);
            Toast.makeText(CareerTrainProcessingActivity.this,"Không tìm thấy giáo viên",Toast.LENGTH_SHORT).show();
            return;
        }

        // Load lại tất cả các trang
        for (int i = 1; i <= currentPage; i++) {
            int personId = currentPeople.personId;
            int classId = currentClass.id;
            textViewNoData.setVisibility(View.GONE);
            String apiKey = loginResponse.appkey;
            String androidId = Prefs.getAndroidId(this);
            String accessToken=loginResponse.token;
            String key = editTextSearch.getText().toString();
            // One request per page, 1 through currentPage, all enqueued at once. For example,
            // currentPage 3 sends pages 1, 2 and 3.
            Call<ApiResponse<UserPage>> call = ApiClient.createTeacherService().getUserTrainStatus(accessToken, String.valueOf(teacherId), apiKey, personId, classId,key,20,i);
            // TrainPageCallback gets both the page number and the page count, so it can tell which
            // answer is the last page.
            call.enqueue(new TrainPageCallback(this, i,currentPage));
        }
    }

    public void openCollectorData(String careerName, String careerId){

        Intent intent = new Intent(CareerTrainProcessingActivity.this, CollectorDataActivity.class);
        intent.putExtra("CAREER_NAME", careerName);
        intent.putExtra("CAREER_ID",careerId);
        // Request code 100 is the value onActivityResult checks before reloading.
        startActivityForResult(intent, 100);
        overridePendingTransition(R.anim.slide_in_right, R.anim.fade_out);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the collector screen triggers a reload. A cancel leaves the list
        // as it is.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            // Paging is reset and the old rows are cleared before loadTrainees, because
            // loadTrainees appends.
            hasMorePages = true;
            currentPage = 1;
            allTrainees.clear(); // Xóa data cũ

            // Gọi lại API để lấy danh sách mới
            loadTrainees(currentPeople.personId, currentClass.id, currentPage);
        }
    }

    @Override
    public void onClick(View view)  {

        // Any id not matched below, including the All row, selects ALL.
        TrainStatusFilter selectedFilter = TrainStatusFilter.ALL;
        int id = view.getId();
        if (id == R.id.menu_item_notrain) {
            selectedFilter = TrainStatusFilter.NOTTRAIN;
        } else if (id == R.id.menu_item_waitupload) {
           selectedFilter = TrainStatusFilter.WAITUPLOAD;
        } else if (id == R.id.menu_item_uploading) {
            selectedFilter = TrainStatusFilter.UPLOADING;
        } else if (id == R.id.menu_item_uploaded) {
            selectedFilter = TrainStatusFilter.UPLOADED;
        } else if (id == R.id.menu_item_fail_upload) {
            selectedFilter = TrainStatusFilter.FAILUPLOAD;
        } else if (id == R.id.menu_item_training) {
            selectedFilter = TrainStatusFilter.TRAINING;
        } else if (id == R.id.menu_item_fail_train) {
            selectedFilter = TrainStatusFilter.FAILTRAINING;
        } else if (id == R.id.menu_item_retrain) {
            selectedFilter = TrainStatusFilter.RETRAIN;
        } else if (id == R.id.menu_item_trained) {
           selectedFilter = TrainStatusFilter.TRAINED;
        }

        // Lưu lại lựa chọn
       Prefs.putPref(this, "CURRENT_FILTER", selectedFilter.statusCode);

        // Cập nhật UI và lọc dữ liệu
        updateFilterMenu(selectedFilter);
       // filterPopup is null until the menu has been created.
       if (filterPopup != null) filterPopup.dismiss();
        // Runs after the popup closes, using the same filter that was just saved, so later page
        // loads keep it.
        applyFilter(selectedFilter);
    }

    /**
     * Sets each row's selected state from a single comparison, so exactly one row is marked.
     */
    public final void updateFilterMenu(TrainStatusFilter filter) {
        menuAll.setSelected(filter == TrainStatusFilter.ALL);
        menuNotTrain.setSelected(filter == TrainStatusFilter.NOTTRAIN);
        menuWaitUpload.setSelected(filter == TrainStatusFilter.WAITUPLOAD);
        menuUploading.setSelected(filter == TrainStatusFilter.UPLOADING);
        menuUploaded.setSelected(filter == TrainStatusFilter.UPLOADED);
        menuFailUpload.setSelected(filter == TrainStatusFilter.FAILUPLOAD);
        menuTraining.setSelected(filter == TrainStatusFilter.TRAINING);
        menuFailTraining.setSelected(filter == TrainStatusFilter.FAILTRAINING);
        menuRetrain.setSelected(filter == TrainStatusFilter.RETRAIN);
        menuTrained.setSelected(filter == TrainStatusFilter.TRAINED);
    }

    /**
     * Set from the size of the last loadTrainees page and reset to true by onActivityResult.
     */
    public boolean hasMorePages = true;
    /**
     * Cleared together with isLoading in both loadTrainees callbacks.
     */
    public boolean refreshing = false, loadingMore = false;

    /**
     * The training list's listener: after the wait dialog (ViewHolderCareerTrain) a row tap
     * reaches processItem, which hands it to onCollectorClick.
     */
    public abstract static class TrainItemHandler implements TrainListAdapter.TrainItemListener {
        /**
         * The activity whose list this handler serves.
         */
        public final CareerTrainProcessingActivity activity;

        public TrainItemHandler(CareerTrainProcessingActivity activity) {
            this.activity = activity;
        }

        /**
         * Forwards the wait dialog and user to onCollectorClick, which a subclass has to supply.
         */
        public void processItem(ProgressDialog dialog, User user) {
            onCollectorClick(dialog, user);
        }
    }
}
