/*
 * Shows image thumbnails as square cells in a RecyclerView grid and lets the user tick them in
 * multi-select mode. Selection is read from the selected list held by the shared ImagePicker, and
 * changes are written back through it. Images whose device ID plus the uppercase MD5 of their name
 * appear as a key in the supplied map are locked: their cells get a mask and clicking them only
 * clears the tick. Each click re-binds every cell so that order numbers and masks stay current.
 */
package com.smart.android.imagepickerlib.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.smart.android.imagepickerlib.ImagePicker;
import com.smart.android.imagepickerlib.R;
import com.smart.android.imagepickerlib.bean.ImageItem;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;


/**
 * ================================================
 * 图片九宫格格式的数据适配器
 * ================================================
 */
public class ImageGridAdapter2 extends RecyclerView.Adapter<ImageGridAdapter2.VideoHolder> {

    private Context mContext;
    /**
     * Used only to read the GridLayoutManager's width and span count. A layout manager of any
     * other type makes the cast in onBindViewHolder fail.
     */
    private RecyclerView recyclerView;
    private ArrayList<ImageItem> images;//数据源
    private ArrayList<ImageItem> mSelectedImages;//选中的图片
    /**
     * Only key presence is checked. The values are never read. A null or empty map means no image
     * is locked.
     */
    private HashMap<String, Object> mMap = new HashMap();
    private OnImageItemClickListener listener;

    /**
     * Cell side length, worked out on the first bind and then reused as it is by every later bind.
     */
    private int mHeight;
    private ImagePicker imagePicker;

    public ImageGridAdapter2(Context mContext, RecyclerView recyclerView, ArrayList<ImageItem> images, HashMap<String, Object> map) {
        this.mContext = mContext;
        this.recyclerView = recyclerView;
        this.mMap = map;
        // A null or empty list is replaced by a fresh list. A non-empty one is kept by reference,
        // not copied.
        if (images == null || images.size() == 0) {
            this.images = new ArrayList<>();
        } else {
            this.images = images;
        }

        imagePicker = ImagePicker.getInstance();
        // The adapter keeps this reference and reads it on every bind to decide ticks, order
        // numbers and the selection limit.
        mSelectedImages = imagePicker.getSelectedImages();
    }

    /**
     * 刷新数据
     */
    public void refreshData(ArrayList<ImageItem> images) {
        if (images == null || images.size() == 0) {
            this.images = new ArrayList<>();
        } else {
            this.images = images;
        }
        // Rebinds every cell, because the new list may differ in size and order.
        notifyDataSetChanged();
    }


    @Override
    public VideoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_image_list_item_2, parent, false);
        return new VideoHolder(view);
    }

    @Override
    public void onBindViewHolder(final VideoHolder holder, final int position) {
        ViewGroup.LayoutParams lp = holder.rootView.getLayoutParams();
        if (mHeight <= 0) {                                        //首次按列宽计算高度并缓存
            GridLayoutManager manager = (GridLayoutManager) recyclerView.getLayoutManager();
            // Cells are square, one column wide. For example, a width of 1080 with 3 spans gives
            // 360.
            lp.height = manager.getWidth() / manager.getSpanCount();
            mHeight = lp.height;
        } else {
            lp.height = mHeight;
        }
        holder.rootView.setLayoutParams(lp);

        final ImageItem imageItem = images.get(position);
        // Binding sets the tick from the selection each time, so a recycled holder never keeps a
        // stale state.
        holder.cb_check.setChecked(mSelectedImages.contains(imageItem));   //根据是否已选中设置勾选状态
        holder.cb_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A CheckBox has already toggled itself when onClick runs. For a locked image the
                // toggle is undone and nothing is added to the picker.
                boolean isTrue = unclcik(imageItem.deviceId, imageItem.name);
                boolean isSelect = true;
                if (isTrue) {
                    holder.cb_check.setChecked(false);
                    isSelect = false;
                } else {
                    int selectLimit = imagePicker.getSelectLimit();
                    // The limit is checked only when the click ticked the box. With a limit of 9
                    // and 9 already selected, a tenth tick shows the toast and is reverted, so the
                    // picker is not called.
                    if (holder.cb_check.isChecked() && mSelectedImages.size() >= selectLimit) {
                        Toast.makeText(mContext, mContext.getString(R.string.select_limit, "" + selectLimit), Toast.LENGTH_SHORT).show();
                        holder.cb_check.setChecked(false);
                    } else {
                        imagePicker.addSelectedImageItem(position, imageItem, holder.cb_check.isChecked());
                    }
                }
                // Whole-list refresh, so every selected cell's order number is recomputed after an
                // add or a removal.
                notifyDataSetChanged();
                // isCheck is false for a locked image. Otherwise it is the box's final state,
                // after any revert for the limit.
                if (listener != null) listener.onImageItemClick(holder.cb_check, isSelect && holder.cb_check.isChecked(), imageItem, position);
            }
        });

        //根据是否多选，显示或隐藏1/9
        setImagecheck(holder.ivshowcheck, holder.tvshowcheck, holder.mask, imageItem);


        imagePicker.getImageLoader().displayImage((Activity) mContext, imageItem.path, holder.ivThumb, 0, 0);
    }

    //根据是否多选，显示或隐藏1/9
    private void setImagecheck(ImageView ivshowcheck, TextView tvshowcheck, View mask, ImageItem imageItem) {
        // Three cases: a selected image shows its number, a locked image shows the masked check
        // icon, and any other image shows the empty check icon. Single mode hides all three views.
        if (imagePicker.isMultiMode()) {
            if (mSelectedImages.contains(imageItem)) {
                ivshowcheck.setVisibility(View.GONE);
                tvshowcheck.setVisibility(View.VISIBLE);
                // The number shown is the 1-based position in the selection, so index 0 shows "1".
                tvshowcheck.setText("" + (mSelectedImages.indexOf(imageItem) + 1));
                mask.setVisibility(View.GONE);
            } else if (unclcik(imageItem.deviceId, imageItem.name)) {
                tvshowcheck.setVisibility(View.GONE);
                ivshowcheck.setVisibility(View.VISIBLE);
                ivshowcheck.setImageResource(R.drawable.ic_cb_checked_unclick);
                mask.setVisibility(View.VISIBLE);
            } else {
                tvshowcheck.setVisibility(View.GONE);
                ivshowcheck.setVisibility(View.VISIBLE);
                ivshowcheck.setImageResource(R.drawable.ic_cb_checked_off);
                mask.setVisibility(View.GONE);
            }
        } else {
            ivshowcheck.setVisibility(View.GONE);
            tvshowcheck.setVisibility(View.GONE);
            mask.setVisibility(View.GONE);
        }
    }

    //设备ID加文件名MD5在mMap中存在时，该图片不可选
    private boolean unclcik(String deviceId, String name) {
        // Returns early so that an empty map or an empty name never needs a hash.
        if (mMap == null || mMap.isEmpty()) {
            return false;
        }
        if (TextUtils.isEmpty(name)) {
            return false;
        }

        // The key is the device ID followed by the 32-char uppercase hex digest. A null device ID
        // is formatted as the text "null".
        String deviceName = String.format("%s%s", deviceId, crypt(name).toUpperCase());
        if (mMap.containsKey(deviceName)) {
            return true;
        } else {
            return false;
        }
    }

    public static void main(String[] args) {
        System.out.println(crypt("123456").toUpperCase());
    }

    private static String crypt(String str) {
        // An empty or null input yields "", so no digest is computed.
        if (str == null || str.length() == 0) {
            return "";
        }
        StringBuffer buf = new StringBuffer();
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // getBytes() uses the platform default charset, so the digest depends on it for
            // non-ASCII names.
            md.update(str.getBytes());
            byte b[] = md.digest();
            int i;
            for (int offset = 0; offset < b.length; offset++) {
                // Each signed byte is mapped to 0..255 and written as two lowercase hex digits.
                // For example, -5 becomes 251, which is "fb", and 10 becomes "0a".
                i = b[offset];
                if (i < 0)
                    i += 256;
                if (i < 16)
                    buf.append("0" + Integer.toHexString(i));
                else
                    buf.append(Integer.toHexString(i));
            }
            // 32位加密
            return buf.toString();
        } catch (NoSuchAlgorithmException e) {
            // If MD5 is unavailable, the buffer is still empty, so "" is returned.
            e.printStackTrace();
        }
        return buf.toString();
    }
    @Override
    public int getItemCount() {
        return images == null ? 0 : images.size();
    }

    /**
     * Holds the cell views found once by id, so each bind skips the lookups.
     */
    public class VideoHolder extends RecyclerView.ViewHolder {
        public View rootView;
        CheckBox cb_check;
        ImageView ivThumb;
        TextView tvshowcheck;
        ImageView ivshowcheck;
        View mask;

        public VideoHolder(View rootView) {
            super(rootView);
            this.rootView = rootView;
            cb_check = (CheckBox) rootView.findViewById(R.id.cb_check);
            tvshowcheck = (TextView) rootView.findViewById(R.id.tvshowcheck);
            ivshowcheck = (ImageView) rootView.findViewById(R.id.ivshowcheck);
            mask = rootView.findViewById(R.id.mask);
            ivThumb = (ImageView) rootView.findViewById(R.id.iv_thumb);
        }
    }

    public void setOnImageItemClickListener(OnImageItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Called after every checkbox click, once the selection and the views have been updated.
     */
    public interface OnImageItemClickListener {
        void onImageItemClick(View view, boolean isCheck, ImageItem imageItem, int position);
    }
}
