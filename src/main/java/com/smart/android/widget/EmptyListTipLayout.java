/*
 * Shows an empty-state or error panel for a ListView by inflating widget_view_empty into a lazily
 * made FrameLayout, adding that frame to the list's parent and registering it as the list's empty
 * view. Callers set title, subtitle, image and button for each state through chained setters, then
 * call showEmpty or showError. Each show method records the state in mType, builds and attaches
 * the views through setupView, and fills them from the matching fields. A button click goes to the
 * external View.OnClickListener if one is set, otherwise to onRetryClick with the current state.
 */
package com.smart.android.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

public class EmptyListTipLayout implements View.OnClickListener {
    private ListView mListView;
    private Context mContext;
    private View mEmptyView;
    private View mLoading;
    private AnimationDrawable animationDrawable;
    private ViewGroup contanier;
    public interface OnRetryClickListener {
        void onRetryClick(View view, Type type);
    }
    private OnRetryClickListener mOnRetryClickListener;
    public enum Type {
        eNone,
        eEmpty,
        eFail,
        eLoading,
    }
    /**
     * Starts as eNone so the first showEmpty or showError always runs; each show method compares
     * against it to skip repeat calls.
     */
    private Type mType = Type.eNone;

    private int mImageTipFailResId;
    private String mSubTitleFailText;
    private String mTitleFailText;
    private String mButtonFailText;

    private int mImageTipEmptyResId;
    private CharSequence mSubTitleEmptyText;
    private String mTitleEmptyText;
    private String mButtonEmptyText;
    /**
     * When set, this replaces the layout itself as the button handler in both states, so the retry
     * callback is then never reached.
     */
    private View.OnClickListener mOnClickListener;
    private TextView mTitle;
    private Button mButton;
    private TextView mSubTitle;
    private ImageView mImageTip;
    private View.OnClickListener mSubTitleListener;


    public EmptyListTipLayout(Context context, ListView listView) {
        this.mContext = context;
        this.mListView = listView;
        checkListView();
    }

    private void checkListView() {
        if (mListView == null) {
            throw new RuntimeException("list view 不能为空！");
        }
    }

    private ViewGroup getListViewParent() {
        checkListView();
        // The list must already sit in a ViewGroup when a show method first runs; with no parent
        // this returns null and the addView call in addToList throws a NullPointerException.
        return (ViewGroup) mListView.getParent();
    }

    private ViewGroup getContanier() {
        if (contanier == null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            contanier = new FrameLayout(mContext);
            contanier.setLayoutParams(params);
        }
        return contanier;
    }


    private void setupView() {
        endLoading();
        if (mEmptyView == null) {
            // With a non-null root, inflate attaches the layout to the frame and returns the frame
            // itself, so mEmptyView is the container and the lookups below search its new
            // children.
            mEmptyView = LayoutInflater.from(mContext).inflate(R.layout.widget_view_empty, getContanier());
            mButton = (Button) mEmptyView.findViewById(R.id.buttonEmpty);
            mTitle = (TextView) mEmptyView.findViewById(R.id.textViewMessage);
            mSubTitle = (TextView) mEmptyView.findViewById(R.id.tv_sub_title);
            mImageTip = (ImageView) mEmptyView.findViewById(R.id.image_tip);
            mEmptyView.setVisibility(View.GONE);
        }
        addToList();
    }

    private void addToList() {
        // The parent check keeps repeated show calls from adding the frame twice, which would
        // throw because a view can have only one parent.
        if (contanier.getParent() == null) {
            getListViewParent().addView(contanier, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // An empty view set elsewhere is kept and this frame is then not registered; once
        // registered, AdapterView shows the frame while the adapter is empty and hides the list.
        if (mListView.getEmptyView() == null) {
            mListView.setEmptyView(contanier);
        }

    }


    /**
     * Each text view is shown only when its text is non-null and non-empty, the image only for a
     * resource id above zero, and the button only when it has text; for example a null title with
     * button text "Retry" hides the title and shows a Retry button.
     */
    private void fail() {
        if (TextUtils.isEmpty(mTitleFailText)) {
            mTitle.setVisibility(View.GONE);
        } else {
            mTitle.setVisibility(View.VISIBLE);
            mTitle.setText(mTitleFailText);
        }
        if (TextUtils.isEmpty(mSubTitleFailText)) {
            mSubTitle.setVisibility(View.GONE);
        } else {
            mSubTitle.setVisibility(View.VISIBLE);
            mSubTitle.setText(mSubTitleFailText);
        }

        if (mImageTipFailResId > 0) {
            mImageTip.setVisibility(View.VISIBLE);
            mImageTip.setImageResource(mImageTipFailResId);
        } else {
            mImageTip.setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(mButtonFailText)) {
            mButton.setVisibility(View.GONE);
            mButton.setOnClickListener(null);

        } else {
            mButton.setVisibility(View.VISIBLE);
            mButton.setText(mButtonFailText);

            if (mOnClickListener != null) {
                mButton.setOnClickListener(mOnClickListener);
            } else {
                mButton.setOnClickListener(this);
            }

        }
        mEmptyView.setVisibility(View.VISIBLE);
    }




    /**
     * Same rules as fail but from the empty fields; it also assigns mSubTitleListener to the
     * subtitle, where null clears it, while fail leaves the last listener assigned here in place.
     */
    private void empty() {
        if (TextUtils.isEmpty(mTitleEmptyText)) {
            mTitle.setVisibility(View.GONE);
        } else {
            mTitle.setVisibility(View.VISIBLE);
            mTitle.setText(mTitleEmptyText);
        }
        if (TextUtils.isEmpty(mSubTitleEmptyText)) {
            mSubTitle.setVisibility(View.GONE);
        } else {
            mSubTitle.setVisibility(View.VISIBLE);
            mSubTitle.setText(mSubTitleEmptyText);
        }
        mSubTitle.setOnClickListener(mSubTitleListener);
        if (mImageTipEmptyResId > 0) {
            mImageTip.setVisibility(View.VISIBLE);
            mImageTip.setImageResource(mImageTipEmptyResId);
        } else {
            mImageTip.setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(mButtonEmptyText)) {
            mButton.setVisibility(View.GONE);
            mButton.setOnClickListener(null);

        } else {
            mButton.setVisibility(View.VISIBLE);
            mButton.setText(mButtonEmptyText);

            if (mOnClickListener != null) {
                mButton.setOnClickListener(mOnClickListener);
            } else {
                mButton.setOnClickListener(this);
            }
        }
        mEmptyView.setVisibility(View.VISIBLE);
    }





    /**
     * Does nothing if the empty state is already showing, so setters take effect only after a
     * switch to another state; for example showEmpty, then setTitleEmptyText("A"), then showEmpty
     * keeps the old title.
     */
    public void showEmpty() {
        if (mType == Type.eEmpty)
            return;
        mType = Type.eEmpty;
        setupView();
        empty();
    }


    public void showError() {
        if (mType == Type.eFail)
            return;
        mType = Type.eFail;
        setupView();
        fail();
    }

    /**
     * Records the loading state without building any views; a following showEmpty or showError is
     * then no longer skipped by its same-state check.
     */
    public void showLoading() {
        if (mType == Type.eLoading)
            return;
        mType = Type.eLoading;
    }

    public void endLoading() {
        if (animationDrawable != null) {
            animationDrawable.stop();
            animationDrawable = null;
        }
        if (mLoading != null) {
            mLoading.setVisibility(View.GONE);
            contanier.removeAllViews();
            mLoading = null;
        }

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.buttonEmpty) {
            if (mOnRetryClickListener != null) {
                mOnRetryClickListener.onRetryClick(v, mType);
            }
        }
    }

    public void setOnRetryClickListener(OnRetryClickListener l) {
        this.mOnRetryClickListener = l;
    }

    public EmptyListTipLayout setImageTipFailResId(int mImageTipFailResId) {
        this.mImageTipFailResId = mImageTipFailResId;
        return this;
    }

    public EmptyListTipLayout setSubTitleFailText(String mSubTitleFailText) {
        this.mSubTitleFailText = mSubTitleFailText;
        return this;
    }

    public EmptyListTipLayout setTitleFailText(String mTitleFailText) {
        this.mTitleFailText = mTitleFailText;
        return this;
    }

    public EmptyListTipLayout setButtonFailText(String mButtonFailText) {
        this.mButtonFailText = mButtonFailText;
        return this;
    }

    public EmptyListTipLayout setImageTipEmptyResId(int mImageTipEmptyResId) {
        this.mImageTipEmptyResId = mImageTipEmptyResId;
        return this;
    }

    public EmptyListTipLayout setSubTitleEmptyText(CharSequence mSubTitleEmptyText) {
        this.mSubTitleEmptyText = mSubTitleEmptyText;
        return this;
    }

    public EmptyListTipLayout setTitleEmptyText(String mTitleEmptyText) {
        this.mTitleEmptyText = mTitleEmptyText;
        return this;
    }

    public EmptyListTipLayout setButtonEmptyText(String mButtonEmptyText) {
        this.mButtonEmptyText = mButtonEmptyText;
        return this;
    }

    public void setOnClickListener(View.OnClickListener listener) {
        this.mOnClickListener = listener;
    }

    public void setSubTitleListener(View.OnClickListener listener) {
        this.mSubTitleListener = listener;
    }

    /**
     * This overload sets the title's text color, not its text; before the first show call mTitle
     * is null, so the color is dropped rather than stored.
     */
    public EmptyListTipLayout setTitleEmptyText(int color) {
        if (mTitle != null) {
            mTitle.setTextColor(color);
        }
        return this;
    }
}
