/*
 * Shows one FFile inside a SuperFileView2. newInstance stores the file in the arguments, and
 * onViewCreated reads it back, registers the view's file-path callback, and calls show. The
 * callback checks the storage permission, and then getFilePathAndShowFile resolves the file and
 * ends in showFile, which calls displayFile. onDestroy stops the display.
 */
package map.android.com.lib.ui;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.File;

import map.android.com.lib.R;
import map.android.com.lib.SuperFileView2;

public class FileLookFragment extends BaseFileFragment {

    private BaseFileActivity.FFile mFFile;
    private SuperFileView2 mSuperFileView;


    public static FileLookFragment newInstance(BaseFileActivity.FFile bean) {
        Bundle args = new Bundle();
        // The key must match the one read back in onViewCreated.
        args.putSerializable("file_word_ffile", bean);
        FileLookFragment fragment = new FileLookFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.filel_fragment_word, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mSuperFileView = view.findViewById(R.id.mSuperFileView);
        // A fragment created without newInstance has no arguments, and this line would throw.
        mFFile = (BaseFileActivity.FFile) getArguments().getSerializable("file_word_ffile");
        mSuperFileView.setOnGetFilePathListener(new SuperFileView2.OnGetFilePathListener() {
            @Override
            public void onGetFilePath(SuperFileView2 mSuperFileView2) {
                showPressimm();
            }
        });
        mSuperFileView.show();
    }

    @Override
    void showFile(File file) {
        // Skips display when the view is gone, or when the loader returns null or a file that does
        // not exist.
        if (mSuperFileView != null && file != null && file.exists()) {
            mSuperFileView.displayFile(file);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mSuperFileView != null) {
            // Stops the view's display when the fragment is torn down.
            mSuperFileView.onStopDisplay();
        }
    }

    protected void showPressimm() {
        // Runtime permission prompts exist only from Android M on; on older versions the
        // permission is granted at install, so the file loads at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // Request code 1 is the value matched in onRequestPermissionsResult; the file
                // loads only after the grant arrives there.
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            } else {
                getFilePathAndShowFile(mFFile);
            }
        } else {
            getFilePathAndShowFile(mFFile);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1) {
            // The result arrays are empty when the request is cancelled, hence the length check
            // before reading the first entry.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                getFilePathAndShowFile(mFFile);
            } else {
                // On denial or cancellation, the file is not loaded; the user only sees this
                // toast.
                Toast.makeText(getActivity(), "权限申请失败", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
