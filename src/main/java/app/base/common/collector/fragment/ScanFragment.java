/*
 * Recording starts by itself on first creation and again on each tap. startRecording either asks
 * for the camera permission, whose answer comes back to onRequestPermissionsResult and retries, or
 * hands off to the camera app. The camera's answer arrives in onActivityResult. There the clip is
 * copied by saveVideo and recorded in TraceData, and its path is given to the host before step 2
 * is shown. callback has to be set before that answer arrives, because onActivityResult reads the
 * person's name and id from it.
 */
package app.base.common.collector.fragment;

import app.core.modules.collector.callback.CollectorHost;
import app.core.modules.collector.trace.TraceData;
import app.dialog.ErrorDialog;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.alnomex.vn.collector.activity.CollectorDataActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import nhg.loyaltycard.R;

/**
 * First step of the collector flow: records the face video with the device's camera app
 * (MediaStore.ACTION_VIDEO_CAPTURE, after the camera permission). The clip is copied into the
 * app's cache, its path goes to the host's videoPath, and the host moves to step 2.
 * Cancelling the camera goes to the host's back handling (the exit question); a tap on this step
 * records again.
 */
public class ScanFragment extends Fragment {
    /**
     * The two request codes tell apart the camera answer and the permission answer, and each
     * handler returns early on the other code.
     */
    public static final int REQUEST_VIDEO_CAPTURE = 1;
    public static final int REQUEST_CAMERA_PERMISSION = 2;

    /**
     * Must be a CollectorDataActivity.
     */
    public CollectorHost callback;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        TextView view = new TextView(getActivity());
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        view.setText("Chạm để quay video khuôn mặt");
        view.setOnClickListener(v -> startRecording());
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        // A non-null bundle means the fragment is being recreated, so the camera is not launched a
        // second time.
        if (bundle == null) {
            startRecording();
        }
    }

    public void startRecording() {
        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
            return;
        }
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        // In MediaStore, a quality value of 1 asks the camera app for high quality.
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        try {
            startActivityForResult(intent, REQUEST_VIDEO_CAPTURE);
        } catch (ActivityNotFoundException e) {
            ErrorDialog.showError(getActivity(), getString(R.string.str_error_title), "No camera app to record the video", null);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CAMERA_PERMISSION) {
            return;
        }
        // An empty grantResults, as when the request is interrupted, counts as a refusal.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startRecording();
        } else {
            ErrorDialog.showError(getActivity(), getString(R.string.str_error_title), getString(R.string.str_allow_permission), null);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_VIDEO_CAPTURE) {
            return;
        }
        // Cancelling, or a result without a URI, hands over to the host's back handling instead of
        // staying on this step.
        if (resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            requireActivity().onBackPressed();
            return;
        }
        CollectorDataActivity host = (CollectorDataActivity) callback;
        try {
            // The file name joins careerName and careerId with an underscore: "An" and "12" give
            // "An_12.mp4" for an mp4 clip.
            File file = saveVideo(data.getData(), host.careerName + "_" + host.careerId);
            TraceData.add(file);
            host.videoPath = file.getAbsolutePath();
            // videoPath is set before showStep(2), so step 2 can already read the path.
            host.showStep(2);
        } catch (IOException e) {
            // On a failed copy, videoPath is left as it was and the screen stays on this step,
            // where a tap records again.
            ErrorDialog.showError(getActivity(), getString(R.string.str_error_title), getString(R.string.text_have_error), null);
        }
    }

    /**
     * Copies the recorded video into the cache folder, named after the person, with the extension
     * of its type (mp4 when unknown).
     */
    public File saveVideo(Uri uri, String name) throws IOException {
        ContentResolver resolver = requireContext().getContentResolver();
        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(resolver.getType(uri));
        if (extension == null || extension.isEmpty()) {
            extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
        }
        if (extension == null || extension.isEmpty()) {
            extension = "mp4";
        }
        // The same person always gets the same file name, and FileOutputStream truncates it, so a
        // new take replaces the last one.
        File file = new File(requireContext().getCacheDir(), name + "." + extension);
        try (InputStream in = resolver.openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                // ContentResolver.openInputStream can return null. Throwing here turns that into
                // an IOException, which onActivityResult catches and shows as an error.
                throw new FileNotFoundException(uri.toString());
            }
            // A 20000-byte clip is copied as 8192, 8192 and 3616 bytes. Only count bytes are
            // written each time, because the last read may not fill the buffer.
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        }
        return file;
    }
}
