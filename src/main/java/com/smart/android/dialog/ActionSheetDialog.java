/*
 * Bottom-anchored action sheet with an optional title, a list of action rows and a bottom button,
 * built through Builder. create copies the builder's fields into a new dialog. onCreate inflates
 * the layout and stretches the window full width along the bottom, and onStart, which runs on each
 * show, applies the title, colors, divider style and adapter. ItemActionAdapter picks a top,
 * middle, bottom or single cell background for each row, so the title, rows and bottom button read
 * as one grouped block. The separate-or-combined bottom button setting drives both the divider and
 * those backgrounds.
 */
package com.smart.android.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.ArrayRes;
import androidx.core.content.ContextCompat;

import java.util.Arrays;
import java.util.List;

public class ActionSheetDialog extends BaseDialog {

    private String mTitle;
    /**
     * The title and bottom colors hold color resource ids that onStart resolves; 0 leaves the
     * layout's own color.
     */
    private int mTitleTextColor;
    /**
     * True draws the bottom button as a detached card below a gap; false joins it to the list
     * below a thin line.
     */
    private boolean separateBottomButton = true;
    private String mBottom;
    private int mBottomTextColor;

    /**
     * Package-private constructors, so code outside the package builds the sheet through Builder.
     */
    ActionSheetDialog(Context context,int theme) {
        super(context,theme);
    }
    ActionSheetDialog(Context context) {
        this(context,R.style.CD_Dialog_BottomSheet);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cd_layout_dialog_action_sheet);
        mTitleView = findViewById(R.id.tv_title);
        mLine = findViewById(R.id.line);
        mActionListView = findViewById(R.id.listView);
        mButtonBottom = findViewById(R.id.btn_bottom);
        mDivisionView = findViewById(R.id.view_division);
        // Pins the window to the bottom edge at full width, only as tall as its content.
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = Gravity.BOTTOM;
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
    }

    private TextView mTitleView;
    private View mLine;
    private ListView mActionListView;
    private Button mButtonBottom;
    private View mDivisionView;


    private String[] items;
    private int mActionTextColor;
    private DialogInterface.OnClickListener mOnBottomClickListener;
    private DialogInterface.OnClickListener mOnActionClickListener;


    @Override
    protected void onStart() {
        super.onStart();
        // No title hides both the title and its separator line. The adapter is told the same, so
        // the first row takes the top rounded cell.
        if (TextUtils.isEmpty(mTitle)) {
            mTitleView.setVisibility(View.GONE);
            mLine.setVisibility(View.GONE);
        } else {
            mTitleView.setText(mTitle);
        }
        if (mTitleTextColor > 0) {
            mTitleView.setTextColor(ContextCompat.getColor(getContext(), mTitleTextColor));
        }
        // A null or empty bottom label falls back to the default cancel text.
        mButtonBottom.setText(TextUtils.isEmpty(mBottom) ? "取消" : mBottom);
        if (mBottomTextColor > 0) {
            mButtonBottom.setTextColor(ContextCompat.getColor(getContext(), mBottomTextColor));
        }

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mDivisionView.getLayoutParams();
        // Separated: a 10 dp transparent gap and a standalone bottom button. Combined: a 1 dp line
        // in the dialog line color and a bottom-cell button that closes the group.
        if (separateBottomButton) {
            layoutParams.height = Utils.dip2px(getContext(), 10);
            mDivisionView.setBackgroundColor(Color.TRANSPARENT);
            mButtonBottom.setBackgroundResource(R.drawable.cd_selector_bottom_sheet_single_cell);
        } else {
            layoutParams.height = Utils.dip2px(getContext(), 1);
            mDivisionView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.cd_my_dialog_line));
            mButtonBottom.setBackgroundResource(R.drawable.cd_selector_bottom_sheet_bottom_cell);
        }
        mDivisionView.setLayoutParams(layoutParams);

        // Null items leave the list without an adapter. An empty array raises
        // IllegalStateException inside show, where BaseDialog.show catches it.
        if (items != null) {
            if (items.length == 0) {
                throw new IllegalStateException("至少需要一个操作项目");
            }
            ItemActionAdapter itemActionAdapter = new ItemActionAdapter(getContext(), Arrays.asList(items));
            itemActionAdapter.setWithTitle(!TextUtils.isEmpty(mTitle));
            itemActionAdapter.divisionBottom = separateBottomButton;
            if (mActionTextColor > 0) {
                itemActionAdapter.setActionTextColor(ContextCompat.getColor(getContext(), mActionTextColor));
            }
            mActionListView.setAdapter(itemActionAdapter);
            if (mOnActionClickListener != null) {
                // Row clicks pass this dialog and the row position; the sheet stays open unless
                // the listener dismisses it.
                mActionListView.setOnItemClickListener((parent, view, position, id) -> {
                    mOnActionClickListener.onClick(this, position);
                });
            }
        }
        // With a listener, the bottom button reports BUTTON_POSITIVE and does not dismiss; without
        // one, it just dismisses.
        mButtonBottom.setOnClickListener(v -> {
            if (mOnBottomClickListener != null) {
                mOnBottomClickListener.onClick(this, DialogInterface.BUTTON_POSITIVE);
            } else {
                dismiss();
            }
        });
    }

    public static class Builder {
        private Context mContext;
        private String mTitle;
        private String mBottom;
        private String[] items;
        private int mActionTextColor;
        private boolean separateBottomButton = true;
        private int mTitleTextColor;
        private int mBottomTextColor;
        private DialogInterface.OnClickListener mOnBottomClickListener;
        private DialogInterface.OnClickListener mOnActionClickListener;
        /**
         * Both default to false, so unless these setters are called, neither the back key nor an
         * outside touch closes the sheet.
         */
        private boolean mCancelable;
        private boolean mCanceledOnTouchOutside;

        public Builder(Context context) {
            this.mContext = context;
        }

        public Builder setTitle(String title) {
            mTitle = title;
            return this;
        }

        public Builder setTitleTextColor(int titleTextColor) {
            mTitleTextColor = titleTextColor;
            return this;
        }

        public Builder setBottom(String bottom) {
            mBottom = bottom;
            return this;
        }
        public Builder setBottomTextColor(int mBottomTextColor) {
            this.mBottomTextColor = mBottomTextColor;
            return this;
        }
        public Builder setItems(String[] items) {
            this.items = items;
            return this;
        }

        /**
         * Reads the string array resource at once, through the builder's context.
         */
        public Builder setItems(@ArrayRes int itemsId) {
            this.items = this.mContext.getResources().getStringArray(itemsId);
            return this;
        }

        public Builder setActionTextColor(int actionTextColor) {
            mActionTextColor = actionTextColor;
            return this;
        }


        public Builder setOnBottomClickListener(DialogInterface.OnClickListener onBottomClickListener) {
            mOnBottomClickListener = onBottomClickListener;
            return this;
        }

        public Builder setOnActionClickListener(DialogInterface.OnClickListener onActionClickListener) {
            this.mOnActionClickListener = onActionClickListener;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            mCancelable = cancelable;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            mCanceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        /**
         * Joins the bottom button to the list; no setter switches it back.
         */
        public Builder combineBottomButton() {
            this.separateBottomButton = false;
            return this;
        }

        /**
         * Each call creates a new dialog from the current settings; later setter calls do not
         * reach dialogs that were already created.
         */
        public ActionSheetDialog create() {
            ActionSheetDialog actionSheetDialog = new ActionSheetDialog(mContext);
            actionSheetDialog.mTitle = mTitle;
            actionSheetDialog.mBottom = mBottom;
            actionSheetDialog.mBottomTextColor = mBottomTextColor;
            actionSheetDialog.items = items;
            actionSheetDialog.mActionTextColor = mActionTextColor;
            actionSheetDialog.mTitleTextColor = mTitleTextColor;
            actionSheetDialog.mOnBottomClickListener = mOnBottomClickListener;
            actionSheetDialog.mOnActionClickListener = mOnActionClickListener;
            actionSheetDialog.separateBottomButton = separateBottomButton;
            actionSheetDialog.setCancelable(mCancelable);
            actionSheetDialog.setCanceledOnTouchOutside(mCanceledOnTouchOutside);
            return actionSheetDialog;
        }

    }

    /**
     * Adapter whose rows differ only in their background, which forms the rounded groups.
     */
    private static class ItemActionAdapter extends BaseAdapter {

        private Context mContext;
        private List<String> mItems;
        /**
         * True when a title sits above the rows, so the first row is not the top of the group.
         */
        private boolean withTitle;
        private int mActionTextColor;
        /**
         * Mirrors separateBottomButton: when true, the last row closes the group; when false, the
         * bottom button does.
         */
        private boolean divisionBottom;

        ItemActionAdapter(Context context, List<String> items) {
            this.mContext = context;
            this.mItems = items;
        }

        public void setWithTitle(boolean withTitle) {
            this.withTitle = withTitle;
        }

        public void setActionTextColor(int actionTextColor) {
            mActionTextColor = actionTextColor;
        }


        @Override
        public int getCount() {
            return this.mItems.size();
        }

        @Override
        public String getItem(int position) {
            return this.mItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            // Reuses recycled rows through the Holder tag, which skips inflating and view lookups.
            if (convertView == null) {
                convertView = LayoutInflater.from(this.mContext).inflate(R.layout.cd_layout_item_dialog_action, parent, false);
                holder = new Holder();
                holder.mTextView = convertView.findViewById(R.id.tv_action);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            // Example with three rows, no title and a separated button: top, middle, bottom. With
            // a title, the first row becomes middle. When combined, the last row is middle because
            // the bottom button closes the group.
            if (mItems.size() > 1) {
                if (position == 0&&!withTitle) {
                    holder.mTextView.setBackgroundResource(R.drawable.cd_selector_bottom_sheet_top_cell);
                } else if (position == mItems.size() - 1) {
                    if (divisionBottom) {
                        holder.mTextView.setBackgroundResource(R.drawable.cd_selector_bottom_sheet_bottom_cell);
                    } else {
                        holder.mTextView.setBackgroundResource(R.drawable.cd_selector_bottom_sheet_middle_cell);
                    }
                } else {
                    holder.mTextView.setBackgroundResource(R.drawable.cd_selector_bottom_sheet_middle_cell);
                }
            } else {
                // A single row with a title either closes the group (bottom) or continues into the
                // button (middle). Without a title, it is a standalone cell when separated, or the
                // top of a group that ends in the button when combined.
                if (withTitle) {
                    if (divisionBottom) {
                        holder.mTextView.setBackgroundResource(R.drawable.cd_selector_bottom_sheet_bottom_cell);
                    } else {
                        holder.mTextView.setBackgroundResource(R.drawable.cd_selector_bottom_sheet_middle_cell);
                    }
                } else {
                    if (divisionBottom) {
                        holder.mTextView.setBackgroundResource(R.drawable.cd_selector_bottom_sheet_single_cell);
                    } else {
                        holder.mTextView.setBackgroundResource(R.drawable.cd_selector_bottom_sheet_top_cell);
                    }
                }
            }
            holder.mTextView.setText(mItems.get(position));
            // resolved colors with an alpha channel are negative ints
            if (mActionTextColor != 0) {
                holder.mTextView.setTextColor(mActionTextColor);
            }
            return convertView;
        }

        /**
         * Caches the row's text view on the recycled view.
         */
        private static class Holder {
            TextView mTextView;
        }
    }

}
