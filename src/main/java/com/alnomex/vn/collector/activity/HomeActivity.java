/*
 * Lets the user pick a staff member by name and shows that member's code. On creation it loads the
 * saved teacher's login data and checks that a server base URL is stored and parses. Only then
 * does it fetch the staff list with the login token, app key and device ID. The fetched list backs
 * an autocomplete adapter on the name field; choosing a suggestion fills the code field, and any
 * edit to the name clears it. An unsuccessful answer brings up a retry dialog, while a network
 * failure empties the list and shows the retry icon.
 */
package com.alnomex.vn.collector.activity;

import app.base.common.collector.callback.DialogListeners;
import app.base.common.collector.adapter.PeopleListAdapter;
import app.dialog.ErrorDialog;
import app.dialog.WarningDialog;
import app.data.model.Staff;
import app.net2.ApiClient;
import app.prefs.Prefs;
import app.util.AppUtils;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alnomex.vn.collector.entities.People;
import com.alnomex.vn.parent.data.model.mergeapi.LoginResponse;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import nhg.loyaltycard.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import okhttp3.HttpUrl;

public class HomeActivity extends AppCompatActivity {
    
    @BindView(R.id.edittext_code)
    public TextView editTextCode;
    
    @BindView(R.id.edittext_name)
    public AutoCompleteTextView editTextName;
    
    @BindView(R.id.imageview_retry)
    public ImageView imageViewRetry;
    
    @BindView(R.id.imageview_config_server)
    public ImageView imageViewSetting;
    
    @BindView(R.id.imgSecondLogo)
    public ImageView imgSecondLogo;
    
    public LoginResponse loginInfo;
    
    /**
     * Replaced as a whole when a fetch completes, with the adapter's items pointed at the new
     * list, rather than changed in place.
     */
    public List<Staff> userList = new CopyOnWriteArrayList<>();
    
    public PeopleListAdapter userListAdapter;
    
    /**
     * Read from preferences in onCreate, with -1 when no teacher is saved, and used to look up
     * loginInfo.
     */
    public int teacherId;
    
    /**
     * Set when a request starts and cleared in both callbacks, so calling fetchUserList while a
     * request is running does nothing.
     */
    public boolean fetchInProgress = false;
    
    /**
     * Hide keyboard
     */
    public void hideKeyboard() {
        // Check if a view has focus:
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager inputManager =
                (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
            if (inputManager != null) {
                inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }
    
    /**
     * Static wrapper that the retry dialog's listener uses to start a new fetch.
     */
    public static void retryFetch(HomeActivity activity) {
        activity.fetchUserList();
    }
    
    public final void fetchUserList() {
        if (!fetchInProgress) {
            fetchInProgress = true;
            imageViewRetry.setVisibility(View.VISIBLE);
            // loginInfo must already have been loaded in onCreate; its token and app key are sent
            // together with the device's Android ID.
            String appKey = this.loginInfo.appkey;
            String deviceId = Prefs.getAndroidId(this);
            ApiClient.createTeacherService()
                .getStaffs(this.loginInfo.token, appKey, deviceId, 0, 0)
                .enqueue(new Callback<List<Staff>>() {
                    
                    @Override
                    public void onResponse(Call<List<Staff>> apiCall, Response<List<Staff>> response) {
                        fetchInProgress = false;
                        
                        // A success code with a null body is handled like an error: the user gets
                        // a retry prompt and the current list stays as it was.
                        if (response.body() != null && response.isSuccessful()) {
                            userList = response.body();
                            userListAdapter.items = userList;
                            userListAdapter.notifyDataSetChanged();
                        } else {
                            WarningDialog.showWarning(HomeActivity.this, getString(R.string.str_error_title),
                                "Cannot get list user from now. Do you want 'Retry'?", "Retry",
                                getString(R.string.cancel), dialog -> retryFetch(HomeActivity.this),
                                DialogListeners.CANCEL);
                        }
                    }
                    
                    @Override
                    public void onFailure(Call<List<Staff>> apiCall, Throwable th) {
                        // A transport failure empties the suggestions and shows the retry icon
                        // instead of a dialog.
                        fetchInProgress = false;
                        
                        imageViewRetry.setVisibility(View.VISIBLE);
                        userList = new CopyOnWriteArrayList<>();
                        userListAdapter.items = userList;
                        userListAdapter.notifyDataSetChanged();
                    }
                });
        }
    }
    
    /**
     * Event when autocompleted name is selected
     *
     * @param parent   view parent
     * @param view     selected view
     * @param position position of item
     * @param id       unique id
     */
    public void onNameItemSelected(AdapterView parent, View view, int position, long id) {
        hideKeyboard();
        
        // position indexes the adapter's filtered list, which holds the suggestions actually
        // shown, not userList; for example, with 10 staff of whom 2 match the typed text, position
        // 1 is the second match.
        Staff item = userListAdapter.filteredItems.get(position);
        if (item != null) {
            // Formatting with %s turns the uid into text whatever its type.
            String code = String.format("%s", item.uid);
            editTextCode.setText(code);
        }
    }
    
    @Override
    @SuppressLint({"ClickableViewAccessibility", "SourceLockedOrientationActivity"})
    public void onCreate(Bundle savedInstanceState) {
        
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        
        super.onCreate(savedInstanceState);
        
        View contentView = View.inflate(this, R.layout.activity_main_collector, null);
        
        setContentView(contentView);
        
        ButterKnife.bind(this);
        
        // The saved value is cast to Integer, so it has to have been stored as an int; -1 is used
        // when nothing is saved.
        teacherId = (Integer) Prefs.getPref(this, "TEACHER_ID", -1);
        loginInfo = AppUtils.INSTANCE.findTeacherResponse(this, teacherId);
        
        // Hide keyboard when touch others
        contentView.setClickable(true);
        // The listener returns true, so the root layout consumes every touch that reaches it.
        contentView.setOnTouchListener((v, event) -> {
            if (!(v instanceof EditText)) {
                hideKeyboard();
            }
            return true;
        });
        
        imageViewSetting.setVisibility(View.GONE);
        contentView.setFocusableInTouchMode(true);
        
        userListAdapter = new PeopleListAdapter(this, R.layout.item_list_train, userList);
        editTextName.setAdapter(userListAdapter);
        // With a threshold of 1, suggestions appear after the first typed character.
        editTextName.setThreshold(1);
        
        // Clear the code while the name is being edited
        editTextName.addTextChangedListener(new TextWatcher() {
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                editTextCode.setText("");
            }
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Show the code of the selected user
        editTextName.setOnItemClickListener(this::onNameItemSelected);
        
        String baseUrl = ApiClient.loadBaseUrl(this);
        // The launching intent must carry a "people" extra; without it getParcelableExtra returns
        // null and reading personId throws.
        People people = getIntent().getParcelableExtra("people");
        int personId = people.personId;
        
        // An empty URL goes to the settings path without a fetch; a non-empty one must parse with
        // HttpUrl.get, which throws on a malformed value, and in that case the error dialog leads
        // to settings and the fetch is skipped.
        if (TextUtils.isEmpty(baseUrl)) {
            showUrlSettings();
        } else {
            try {
                HttpUrl.get(baseUrl);
            } catch (Exception ex) {
                String title = getString(R.string.str_error_title);
                String message =
                    getString(R.string.str_malformedurl_exception) + " " + ex.getLocalizedMessage();
                ErrorDialog.showError(this, title, message, dialog -> showUrlSettings());
                return;
            }
            
            fetchUserList();
        }
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    
    public final void showUrlSettings() {
    }
}
