/*
 * Base screen for viewing one file, launched by the nested Factory. The Factory packs style flags
 * and the file descriptor into a serializable FStyle sent as an intent extra. onCreate inflates
 * the subclass layout, binds the top-bar views, applies that extra, and then calls initData.
 * Sharing turns the current file into a local File and passes it to the system share chooser. That
 * File comes from a remembered path, a subclass download, or a cache path named by the MD5 of the
 * URL. localPath and mFFile are the state that the share button and getIntentData share.
 */
package map.android.com.lib.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import map.android.com.lib.ExplorInit;
import map.android.com.lib.FileLoader;
import map.android.com.lib.R;
import map.android.com.lib.share.Share2;
import map.android.com.lib.share.ShareContentType;
import map.android.com.lib.share.ShareUtil;

public abstract class BaseFileActivity extends AppCompatActivity {

    /**
     * Bound in initActionBar; these stay null until that call, and getIntentData uses them without
     * null checks.
     */
    protected TextView tvtitle, tvfile_load;
    protected RelativeLayout lltop;
    protected ImageView ivback;
    protected ImageView mIvShare;
    /**
     * Set by shareDirectly, so after the first share a later shareFile reuses this path instead of
     * fetching again.
     */
    protected String localPath;
    protected FFile mFFile;

    protected View.OnClickListener preListener = new View.OnClickListener() {
        @Override
        public void onClick(View V) {
            onBackPressed();
        }
    };

    public static final String INTENT_EXTRA = "Filelooktx_extra";

    protected void shareFile() {
        if (TextUtils.isEmpty(localPath)) {
            if (mFFile.url.contains("http") || mFFile.url.contains("https")) {
                loadFile(file -> shareDirectly(file));
            } else {
                shareDirectly(getCacheFile(mFFile));
            }
        } else {
            shareDirectly(new File(localPath));
        }
    }

    /**
     * The content type is chosen by ShareUtil from the path's extension, while the URI is always
     * built with the catch-all FILE type.
     */
    private void shareDirectly(File file) {
        localPath = file.getAbsolutePath();
        Share2.Builder builder = new Share2.Builder(this)
                .setContentType(ShareUtil.getShareContentType(localPath))
                .setShareFileUri(getShareFileUri(file))
                .setTitle("分享到");
        Share2 share = builder.build();
        share.shareBySystem();
    }

    private Uri getShareFileUri(File file) {
        return ShareUtil.getFileUri(this, ShareContentType.FILE, file);
    }

    /**
     * Returning zero or a negative value skips all setup in onCreate, including view binding and
     * intent parsing.
     */
    protected abstract int layout();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters: views must be bound before getIntentData styles them, and initData
        // runs last so subclasses see mFFile already set.
        if (layout() > 0) {
            setContentView(layout());
            initActionBar();
            getIntentData();
            initData();
        }
    }

    public void initData() {

    }

    /**
     * Used by the load button; it passes no listener, so the loaded file is not shared afterwards.
     */
    private void loadFile() {
        loadFile(null);
    }

    /**
     * Empty in the base class; subclasses fetch remote files here and report the result through
     * the listener when one is given.
     */
    protected void loadFile(FileLoader.OnFileLoaderFinishListener onFileLoaderFinishListener) {

    }

    /**
     * Builder that collects display options and launches the target activity class with them.
     * Setters return this so calls can be chained before start.
     */
    public static class Factory {

        /**
         * Held weakly so a pending Factory does not keep the calling Activity alive; start does
         * nothing once it is cleared.
         */
        private WeakReference<Context> activityWeakReference;
        int backGroundColor;
        int textColor;
        int textSize;
        int resId;
        FFile mFFile;
        int loadBtnRids;
        String loadBtnText;
        boolean showLoadBtn;
        boolean showShareBtn;

        Class mClass;

        public Factory(Context context, Class m) {
            activityWeakReference = new WeakReference<>(context);
            mClass = m;
        }

        public Factory setTextColor(int textColor) {
            this.textColor = textColor;
            return this;
        }

        public Factory setTextSize(int textSize) {
            this.textSize = textSize;
            return this;
        }

        public Factory setBackGroundColor(int backGroundColor) {
            this.backGroundColor = backGroundColor;
            return this;
        }

        public Factory setResId(int resId) {
            this.resId = resId;
            return this;
        }

        public Factory setFFile(FFile ffile) {
            mFFile = ffile;
            return this;
        }

        public Factory setClass(Class m) {
            mClass = m;
            return this;
        }

        public Factory setShowLoadBtn(boolean showLoadBtn) {
            this.showLoadBtn = showLoadBtn;
            return this;
        }

        public Factory setShowShareBtn(boolean showShareBtn) {
            this.showShareBtn = showShareBtn;
            return this;
        }

        public Factory setLoadBtnRids(int rid) {
            this.loadBtnRids = rid;
            return this;
        }

        public Factory setLoadBtnText(String text) {
            this.loadBtnText = text;
            return this;
        }

        /**
         * Copies every option into a fresh FStyle; unset ints stay 0, which getIntentData reads as
         * "not set".
         */
        private FStyle build() {
            FStyle fstyle = new FStyle();
            fstyle.backGroundColor = backGroundColor;
            fstyle.textColor = textColor;
            fstyle.resId = resId;
            fstyle.mFFile = mFFile;
            fstyle.textSize = textSize;
            fstyle.mClass = mClass;

            fstyle.showLoadBtn = showLoadBtn;
            fstyle.loadBtnRids = loadBtnRids;
            fstyle.loadBtnText = loadBtnText;
            fstyle.showShareBtn = showShareBtn;
            return fstyle;
        }

        public void start() {
            Context context = activityWeakReference.get();
            // A collected context or a missing target class makes start a silent no-op.
            if (context != null && mClass != null) {
                Intent intent = new Intent(context, mClass);
                intent.putExtra(INTENT_EXTRA, build());
                context.startActivity(intent);
            }
        }
    }

    /**
     * Serializable so it can travel as an intent extra; Factory fills it and getIntentData reads
     * it back on the other side.
     */
    public static class FStyle implements Serializable {
        int backGroundColor;
        int textColor;
        int textSize;
        int resId;
        FFile mFFile;
        Class mClass;

        boolean showLoadBtn;
        int loadBtnRids;
        String loadBtnText;
        boolean showShareBtn;


        public FStyle() {

        }

        public FStyle(int backGroundColor) {
            this.backGroundColor = backGroundColor;
        }


    }

    /**
     * 获取传递过来的参数
     */
    protected void getIntentData() {
        // Each int option is applied only when above 0. textColor and backGroundColor are resource
        // IDs resolved through getResources().getColor, not raw ARGB values.
        FStyle fStyle = (FStyle) getIntent().getSerializableExtra(INTENT_EXTRA);
        if (fStyle != null) {
            if (fStyle.resId > 0) {
                ivback.setImageResource(fStyle.resId);
            }
            if (fStyle.textSize > 0) {
                tvtitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, fStyle.textSize);
                tvfile_load.setTextSize(TypedValue.COMPLEX_UNIT_SP, fStyle.textSize);
            }
            if (fStyle.textColor > 0) {
                tvtitle.setTextColor(getResources().getColor(fStyle.textColor));
                tvfile_load.setTextColor(getResources().getColor(fStyle.textColor));
            }
            if (fStyle.backGroundColor > 0) {
                lltop.setBackgroundColor(getResources().getColor(fStyle.backGroundColor));
            }
            // The load button shows when the flag is set or an icon resource is given, even
            // without text.
            if (fStyle.showLoadBtn || fStyle.loadBtnRids > 0) {
                tvfile_load.setVisibility(View.VISIBLE);
                tvfile_load.setOnClickListener(view -> loadFile());
                String text = "";
                if (!TextUtils.isEmpty(fStyle.loadBtnText)) {
                    text = fStyle.loadBtnText;
                }
                setMyLeftTextview(this, tvfile_load, text, fStyle.loadBtnRids);

            } else {
                tvfile_load.setVisibility(View.GONE);
                tvfile_load.setOnClickListener(null);
            }
            if (fStyle.showShareBtn) {
                mIvShare.setVisibility(View.VISIBLE);
                mIvShare.setOnClickListener(view -> shareFile());
            } else {
                mIvShare.setVisibility(View.GONE);
                mIvShare.setOnClickListener(null);
            }
            // Stored for shareFile and subclasses; a null file leaves the title from the layout
            // unchanged.
            mFFile = fStyle.mFFile;
            if (mFFile != null) {
                if(!TextUtils.isEmpty(mFFile.name)){
                    tvtitle.setText(mFFile.name);
                }
            }
        }

    }

    /**
     * 初始化控件
     */
    protected void initActionBar() {
        // Only ivback is null-checked here; the other views must exist in the layout because
        // getIntentData dereferences them.
        lltop = (RelativeLayout) findViewById(R.id.lltop);
        tvtitle = (TextView) findViewById(R.id.tvtitle);
        ivback = (ImageView) findViewById(R.id.ivback);
        tvfile_load = (TextView) findViewById(R.id.tvfile_load);
        mIvShare = (ImageView) findViewById(R.id.iv_share);
        if (ivback != null) {
            ivback.setOnClickListener(preListener);
        }
    }

    protected void setTitle(String t) {
        if (tvtitle != null) {
            tvtitle.setText(t);
        }
    }

    /**
     * Puts the drawable dna on the left of tv at its minimum size. The 10-pixel padding is applied
     * only when there is text to separate from the icon.
     */
    public static void setMyLeftTextview(Context context, TextView tv, String str, int dna) {
        if (dna > 0) {
            Drawable drawable = context.getResources().getDrawable(dna);
            // setCompoundDrawables draws with the drawable's own bounds, so they must be set first
            // or nothing would be visible.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tv.setCompoundDrawables(drawable, null, null, null);
        }
        if (!TextUtils.isEmpty(str)) {
            tv.setText(str);
            tv.setCompoundDrawablePadding(10);
        } else {
            tv.setText("");
        }
    }

    protected File getCacheFile(FFile ffile) {
        // The file lives in the save folder that ExplorInit reports, under the hashed name, so a
        // given URL always maps to the same path.
        return new File(ExplorInit.getSaveFileFath() + "/" + getFileName(ffile));
    }


    /**
     * Example: name "report.pdf" gives "<32 hex digits>.pdf". A name without a dot gives the hash
     * followed by a trailing ".".
     */
    public static String getFileName(FFile ffile) {
        return hashKey(ffile.url) + "." + getFileType(ffile.name);
    }

    /**
     * Returns 32 lowercase hex digits of the MD5 of text in the platform default charset. If MD5
     * is unavailable, it returns the decimal String.hashCode, which may carry a minus sign. A null
     * text throws.
     */
    public static String hashKey(String text) {
        String cacheKey;
        try {
            final MessageDigest mDigest = MessageDigest.getInstance("MD5");
            mDigest.update(text.getBytes());
            cacheKey = bytesToHexString(mDigest.digest());
        } catch (NoSuchAlgorithmException e) {
            cacheKey = String.valueOf(text.hashCode());
        }
        return cacheKey;
    }

    protected static String bytesToHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xFF turns the signed byte into 0..255. For example, byte -1 becomes
            // 255, which gives "ff", and byte 10 gives "a", which is padded to "0a".
            String hex = Integer.toHexString(0xFF & bytes[i]);
            if (hex.length() == 1) {
                sb.append('0');
            }
            sb.append(hex);
        }
        return sb.toString();
    }

    /**
     * Returns the text after the last dot: "a.tar.gz" gives "gz", and "README", "a." and null or
     * empty input give "".
     */
    public static String getFileType(String localPath) {

        if (TextUtils.isEmpty(localPath)) return "";
        int index = localPath.lastIndexOf('.');
        return index > -1 ? localPath.substring(index + 1) : "";
    }


    /**
     * Serializable so it can travel inside FStyle and fragment arguments. name drives the title
     * and the cache extension, while url is either a web address or a local path.
     */
    public static class FFile implements Serializable {
        String name;
        String url;

        public FFile(String name, String url) {
            this.name = name;
            this.url = url;
        }

        public String getName() {
            return name;
        }

        public String getUrl() {
            return url;
        }
    }
}
