/*
 * Runs the upload step of the collector flow. As soon as its view exists, it sends the video whose
 * path the host activity holds, shows progress in a circular bar, then offers a retry or the next
 * actions. onViewCreated reads the collector flag from the launching intent and the saved student
 * and teacher logins, resets the widgets and calls uploadVideo. uploadVideo posts a multipart
 * request through the teacher service, and its callback switches the screen to a success state or
 * calls resetUploadView to offer a retry. The shared uploading flag stops a second upload from
 * starting while one is in flight.
 */
package com.alnomex.vn.collector.fragments;

import app.util.AppUtils;
import app.core.modules.collector.callback.CollectorHost;
import app.dialog.ErrorDialog;
import app.data.model.response.ApiResponse;
import app.net2.ApiClient;
import app.net2.FileRequestBody;
import app.core.modules.collector.trace.TraceData;
import app.util2.FileUtils;
import app.util2.VietnameseChars;
import app.prefs.Prefs;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alnomex.vn.collector.activity.CollectorDataActivity;
import com.alnomex.vn.collector.customview.CircleProgressBar;
import com.alnomex.vn.parent.data.model.mergeapi.LoginResponse;

import java.io.File;

import nhg.loyaltycard.R;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentStep3 extends Fragment implements FileRequestBody.ProgressListener {
    @BindView(R.id.layout_face_landmark)
    public CircleProgressBar circleProgressBarUpload;
    @BindView(R.id.imageview_done_tick)
    public ImageView imageViewUploadDone;
    @BindView(R.id.textview_des)
    public TextView textViewDescription;
    @BindView(R.id.textview_list_career)
    public TextView textViewListCareer;
    @BindView(R.id.textview_backhome)
    public TextView textViewBackHome;
    /**
     * True from the moment a request is enqueued until either callback runs.
     */
    public boolean uploading = false;
    public CollectorHost host;
    /**
     * Taken from the TYPE_COLLECTOR intent extra; it decides whose token is sent and what the
     * back-home and career-list actions do.
     */
    public boolean isCollectorType = false;
    /**
     * Both ids stay -1 when none has been saved; the matching LoginResponse may then be null,
     * which uploadVideo allows for.
     */
    public int studentId = -1;
    public LoginResponse studentResponse;
    public int teacherId = -1;
    public LoginResponse teacherResponse;


    /**
     * Puts the screen into the failed state: the bar is hidden and the tick image becomes a repeat
     * icon whose click calls uploadVideo again. The career list stays hidden in both branches, so
     * only back home is offered.
     */
    public void resetUploadView() {
        circleProgressBarUpload.setVisibility(View.GONE);
        imageViewUploadDone.setVisibility(View.VISIBLE);
        imageViewUploadDone.setImageResource(R.drawable.ic_repeat);
        imageViewUploadDone.setOnClickListener(view -> uploadVideo());
        if (isCollectorType) {
            textViewListCareer.setVisibility(View.GONE);
        } else {
            textViewListCareer.setVisibility(View.GONE);
        }
        textViewBackHome.setVisibility(View.VISIBLE);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = View.inflate(getActivity(), R.layout.layout_scan_step3, null);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        if (this.getActivity() != null) {
            // Without an attached activity the flag stays false.
            isCollectorType = this.getActivity().getIntent().getBooleanExtra("TYPE_COLLECTOR", false);
        }
        // Prefs returns an Object, so the saved value must be an Integer or this cast throws.
        studentId = (Integer) Prefs.getPref(getActivity(), "STUDENT_ID", -1);
        studentResponse = AppUtils.INSTANCE.findStudentResponse(getActivity(), studentId);
        teacherId = (Integer) Prefs.getPref(getActivity(), "TEACHER_ID", -1);
        teacherResponse = AppUtils.INSTANCE.findTeacherResponse(getActivity(), teacherId);
        circleProgressBarUpload.setVisibility(View.VISIBLE);
        imageViewUploadDone.setVisibility(View.GONE);
        textViewBackHome.setVisibility(View.GONE);
        textViewListCareer.setVisibility(View.GONE);
        // Progress starts at 0 out of a maximum of 100.
        circleProgressBarUpload.setProgress(0.0F);
        circleProgressBarUpload.setMax(100);
        // The upload starts every time the view is created.
        uploadVideo();
    }

    public void uploadVideo() {
        // Skipped while an earlier request has not yet returned.
        if (uploading) {
            return;
        }
        // host must be a CollectorDataActivity. videoPath holds the path of the file to
        // upload.
        String careerId = ((CollectorDataActivity) host).careerId;
        String careerName = ((CollectorDataActivity) host).careerName;
        String filePath = ((CollectorDataActivity) host).videoPath;
        File file = new File(filePath);
        // With an empty path or a missing file, nothing is sent; dismissing the error dialog
        // finishes the activity with a fade-in and slide-out-right transition.
        if (TextUtils.isEmpty(filePath) || !file.exists()) {
            ErrorDialog.showError(getActivity(), getString(R.string.str_error_title),
                    "File is not exist. Please try again later!",
                    dialogInterface -> {
                        // Video file is not exist
                        getActivity().finish();
                        getActivity().overridePendingTransition(R.anim.fade_in, R.anim.slide_out_right);
                    });
        } else {
            // Set before the request is enqueued and cleared again in both callbacks.
            uploading = true;
            textViewDescription.setText(R.string.str_upload_video);
            circleProgressBarUpload.setProgress(0.0F);
            circleProgressBarUpload.setVisibility(View.VISIBLE);
            imageViewUploadDone.setVisibility(View.GONE);
            // Removing the listener stops the hidden retry image from reacting during the upload.
            imageViewUploadDone.setOnClickListener(null);
            textViewListCareer.setVisibility(View.GONE);
            textViewBackHome.setVisibility(View.GONE);
            // The extension taken from the path is given to FileRequestBody together with the file
            // and this fragment as its progress listener.
            String extension = MimeTypeMap.getFileExtensionFromUrl(filePath);
            FileRequestBody fileRequestBody = new FileRequestBody(file, extension, this);
            // The file part uses the form field "file" and the file name with Vietnamese accents
            // removed.
            MultipartBody.Part part = MultipartBody.Part.createFormData("file", VietnameseChars.removeAccents(file.getName()), fileRequestBody);
            // careerId is sent as the uid part, with a media type parsed from the string "uid".
            RequestBody uidBody = RequestBody.create(MediaType.parse("uid"), careerId);
            String token = "", appKey = "";
            // Collector mode prefers the student login. Otherwise, or if no student login was
            // found, the teacher login is used; if neither exists, the token and app key stay
            // empty.
            if (isCollectorType && studentResponse != null) {
                token = studentResponse.token;
                appKey = studentResponse.appkey;
            } else if (teacherResponse != null) {
                token = teacherResponse.token;
                appKey = teacherResponse.appkey;
            }
            String deviceId = Prefs.getAndroidId(getContext());
            RequestBody deviceIdBody = RequestBody.create(MediaType.parse("device_id"), deviceId);
            // enqueue runs the call asynchronously; on Android, Retrofit delivers both callbacks
            // on the main thread, so they can update views directly.
            ApiClient.createTeacherService()
                    .uploadImage(token, uidBody, appKey, deviceIdBody, part)
                    .enqueue(new Callback<ApiResponse<Object>>() {
                        @Override
                        public void onFailure(Call<ApiResponse<Object>> call, Throwable t) {
                            // A network or conversion failure shows the generic error and offers a
                            // retry.
                            uploading = false;
                            textViewDescription.setText(R.string.error_training);
                            resetUploadView();
                        }

                        @Override
                        public void onResponse(Call<ApiResponse<Object>> call, Response<ApiResponse<Object>> result) {
                            uploading = false;
                            // A null body, which Retrofit gives for a non-2xx HTTP status, is
                            // handled as a failure.
                            if (result != null && result.body() != null) {
                                ApiResponse<Object> response = result.body();
                                // Success depends on the code field inside the response body, not
                                // on the HTTP status.
                                if (response.code == 200) {
                                    textViewDescription.setText(R.string.str_upload_video_successfully);
                                    // After a successful upload, the collected trace data and the
                                    // file cache are cleared.
                                    TraceData.clear();
                                    FileUtils.clearCache("");
                                    circleProgressBarUpload.setProgress(100.0F);
                                    circleProgressBarUpload.setVisibility(View.GONE);
                                    imageViewUploadDone.setImageResource(R.drawable.ic_vector_tick_1);
                                    imageViewUploadDone.setVisibility(View.VISIBLE);
                                    imageViewUploadDone.setOnClickListener(null);
                                    // Only teacher mode offers the career list after success.
                                    if (isCollectorType) {
                                        textViewListCareer.setVisibility(View.GONE);
                                    } else {
                                        textViewListCareer.setVisibility(View.VISIBLE);
                                    }
                                    textViewBackHome.setVisibility(View.VISIBLE);
                                } else {
                                    // Upload error
                                    textViewDescription.setText(response.message);
                                    resetUploadView();
                                }
                            } else {
                                textViewDescription.setText(R.string.error_training);
                                resetUploadView();
                            }
                        }
                    });
        }
    }

    @OnClick(R.id.textview_backhome)
    public void clickBackHome() {
        // In collector mode, back home closes the activity; otherwise the host moves to step 5.
        if (getActivity() != null && isCollectorType) {
            getActivity().finish();
        } else {
            if (this.host != null) {
                ((CollectorDataActivity) this.host).showStep(5);
            }
        }
    }

    @OnClick(R.id.textview_list_career)
    public void clickListCareer() {
        // Step 4 is reached only through the host; with no host set, nothing happens.
        if (this.host != null) {
            ((CollectorDataActivity) this.host).showStep(4);
        }
    }
}
