package map.android.com.lib;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.io.File;

/**
 * Document area of the file viewer. The TbsReaderView of the bundled TBS SDK refuses to be
 * created ("Current SDK not support TbsReaderView"), so the file is shown by its icon and name.
 */
public class SuperFileView2 extends FrameLayout {

    private TextView mFileView;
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
        mFileView.setCompoundDrawablePadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics()));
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
        mFileView.setCompoundDrawablesWithIntrinsicBounds(0, ExplorUtils.getFilePic(file.getName()), 0, 0);
        mFileView.setText(file.getName());
    }

    public void onStopDisplay() {
        mFileView.setText("");
        mFileView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    }

    public interface OnGetFilePathListener {
        void onGetFilePath(SuperFileView2 mSuperFileView2);
    }
}
