/*
 * Shows a document inside a frame: a centred label is always present underneath, and a
 * TbsReaderView is created lazily on top the first time a file is opened. The file arrives through
 * the listener: show asks for it, and the listener calls displayFile, which tries the reader and
 * otherwise sets the label's icon and name. onStopDisplay stops the reader and clears the label,
 * so the same view can show another file.
 */
package map.android.com.lib;

import android.content.Context;
import android.os.Bundle;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tencent.smtt.sdk.TbsReaderView;

import java.io.File;

import map.android.com.lib.ui.BaseFileActivity;

/**
 * Document area of the file viewer: opens the file in the TBS TbsReaderView. When the reader can't
 * be had (the bundled TBS SDK refuses to create it: "Current SDK not support TbsReaderView") or
 * does not take the file's type, the file is shown by its icon and name.
 */
public class SuperFileView2 extends FrameLayout {

    private TextView mFileView;
    private TbsReaderView mTbsReaderView;
    private OnGetFilePathListener mOnGetFilePathListener;

    public SuperFileView2(Context context) {
        this(context, null);
    }

    public SuperFileView2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SuperFileView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mFileView = new TextView(context);
        mFileView.setGravity(Gravity.CENTER);
        mFileView.setTextColor(Color.parseColor("#333333"));
        mFileView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        // A 12dp gap between the icon above and the name, converted to pixels for this screen's
        // density.
        mFileView.setCompoundDrawablePadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics()));
        // The label is the first child, so a reader added later is drawn over it.
        addView(mFileView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnGetFilePathListener(OnGetFilePathListener onGetFilePathListener) {
        mOnGetFilePathListener = onGetFilePathListener;
    }

    /**
     * Asks the listener for the file; it answers through displayFile.
     */
    public void show() {
        if (mOnGetFilePathListener != null) {
            mOnGetFilePathListener.onGetFilePath(this);
        }
    }

    public void displayFile(File file) {
        if (openByTbs(file)) {
            return;
        }
        // The icon goes in the top drawable slot, above the name, chosen by ExplorUtils from the
        // file name.
        mFileView.setCompoundDrawablesWithIntrinsicBounds(0, ExplorUtils.getFilePic(file.getName()), 0, 0);
        mFileView.setText(file.getName());
    }

    private boolean openByTbs(File file) {
        try {
            if (mTbsReaderView == null) {
                // Created once and kept for later files; the empty callback ignores reader events.
                mTbsReaderView = new TbsReaderView(getContext(), (actionType, args, result) -> {
                });
                addView(mTbsReaderView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            }
        } catch (IllegalAccessError | RuntimeException e) {
            // When the SDK refuses construction the field stays null, so the label is used now and
            // the next file tries the reader again.
            return false;
        }
        // preOpen turns down types the reader can't show, which sends the file to the label
        // instead.
        if (!mTbsReaderView.preOpen(BaseFileActivity.getFileType(file.getName()), false)) {
            return false;
        }
        Bundle bundle = new Bundle();
        bundle.putString(TbsReaderView.KEY_FILE_PATH, file.getPath());
        // The reader needs a writable temp folder, and the app's cache folder serves as one.
        bundle.putString(TbsReaderView.KEY_TEMP_PATH, getContext().getCacheDir().getPath());
        mTbsReaderView.openFile(bundle);
        return true;
    }

    public void onStopDisplay() {
        if (mTbsReaderView != null) {
            // Stops the reader's current document before the label is reset.
            mTbsReaderView.onStop();
        }
        mFileView.setText("");
        mFileView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    }

    public interface OnGetFilePathListener {
        void onGetFilePath(SuperFileView2 mSuperFileView2);
    }
}
