/*
 * Fragment whose whole view is an X5 WebView: newInstance stores the file bean in the arguments,
 * onCreateView builds and sets up the WebView, onViewCreated loads the bean's url, and the resume,
 * pause and destroy callbacks are passed on to the WebView.
 */
package map.android.com.lib.ui;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.tencent.smtt.sdk.WebView;

import java.io.File;

/**
 * Plays or shows a non-document file (video, audio, image and others) in an X5 WebView. Remote
 * urls are loaded as they are, local paths as file:// urls.
 */
public class VideoX5Fragment extends Fragment {

    private WebView mWebView;

    public static VideoX5Fragment newInstance(BaseFileActivity.FFile bean) {
        Bundle args = new Bundle();
        // Kept in the arguments so the bean survives fragment recreation, which needs FFile to be
        // Serializable.
        args.putSerializable("video_x5_ffile", bean);
        VideoX5Fragment fragment = new VideoX5Fragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mWebView = new WebView(getActivity());
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setAllowFileAccess(true);
        // Lets media start playing without a tap.
        mWebView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        return mWebView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        BaseFileActivity.FFile ffile = (BaseFileActivity.FFile) getArguments().getSerializable("video_x5_ffile");
        String url = ffile.getUrl();
        if (url.startsWith("http:") || url.startsWith("https:")) {
            mWebView.loadUrl(url);
        } else {
            mWebView.loadUrl(Uri.fromFile(new File(url)).toString());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mWebView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mWebView.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // destroy frees the WebView, and clearing the field drops the reference to the destroyed
        // view.
        mWebView.destroy();
        mWebView = null;
    }
}
