/*
 * Shows a list of filter options in a full-width PopupWindow that opens below an anchor view when
 * there is room and above it otherwise. Picking a row passes its FilterBean to the listener and
 * closes the popup. Entry and exit animations run on the inner content layout, and the real
 * dismiss happens only when the exit animation ends. A tag view is rotated via
 * InterfereExtKt.rotate with true on show and false on any dismissal. Calling show while the popup
 * is open closes it instead.
 */
package com.pelvatec.android.assessment.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.widget.PopupWindowCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.smart.android.utils.DisplayUtil;
import com.pelvatec.android.assessment.R;
import com.pelvatec.android.assessment.interfere.InterfereExtKt;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LessonFilterPopupWindow {
    private Animation animationIn,animationOut;
    private PopupWindow mPopupWindow;
    private View windowContentViewRoot;
    private View mTagView;
    private LinearLayout llContent;
    private RecyclerView rvType;
    /**
     * Holds the very list object the outer class owns, so after setDta adds items only a notify
     * call is needed.
     */
    static class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.FHolder> {

        private List<FilterBean> list;
        private ClickListener clickListener;

        public void setClickListener(ClickListener clickListener) {
            this.clickListener = clickListener;
        }

        public FilterAdapter(List<FilterBean> list){
            this.list = list;
        }

        @Override
        public FHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new FHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_popup_lesson_filter,parent,false));
        }

        @Override
        public void onBindViewHolder(FHolder holder, int position) {
            holder.nameView.setText(list.get(position).name);
            // A checked row uses the primary color and any other row uses the dark gray text
            // color.
            if(list.get(position).cheched){
                holder.nameView.setTextColor(holder.nameView.getContext().getResources().getColor(R.color.appColorPrimary));
            }else
                holder.nameView.setTextColor(holder.nameView.getContext().getResources().getColor(R.color.color_33));

            holder.itemView.setOnClickListener(v->{
                if(clickListener!=null){
                    // Reports the position captured at bind time. The outer handler uses it to
                    // index datas.
                    clickListener.click(position);
                }
            });
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        class FHolder extends RecyclerView.ViewHolder{
            private TextView nameView;

            public FHolder(View itemView) {
                super(itemView);
                nameView=itemView.findViewById(com.pelvatec.android.mondoq.R.id.nameView);

            }
        }

        public interface ClickListener{
            void click(int position);
        }
    }

    /**
     * name is the visible row text, and value travels to the listener with the selected bean.
     */
    public static class FilterBean implements Serializable {
        public String name;
        public String value;
        public boolean cheched;

        public FilterBean(String name, String value) {
            this.name = name;
            this.value = value;
        }
    }

    public LessonFilterPopupWindow(Context context) {

        // The animations are applied to llContent rather than to the window, which is why dismiss
        // must wait for the exit animation to finish.
        animationIn = AnimationUtils.loadAnimation(context, R.anim.tc_y_in);
        animationOut = AnimationUtils.loadAnimation(context, R.anim.tc_y_out);

        windowContentViewRoot = LayoutInflater.from(context).inflate(R.layout.layout_popup_lesson_filter, null);
        mPopupWindow = new PopupWindow(context);
        mPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        // A fully transparent background keeps the window see-through while setting a drawable for
        // PopupWindow's outside-touch handling.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        mPopupWindow.setContentView(windowContentViewRoot);
        mPopupWindow.setAnimationStyle(R.style.ThemeFilter_Pop);
        // This listener runs on every dismissal, including taps outside the window, which close it
        // at once without the exit animation.
        mPopupWindow.setOnDismissListener(() -> InterfereExtKt.rotate(mTagView,false));
        // Tapping the bottom view closes the popup with the exit animation.
        windowContentViewRoot.findViewById(R.id.bottom_View).setOnClickListener(v->dismiss());
        llContent = windowContentViewRoot.findViewById(R.id.ll_content);

        rvType = windowContentViewRoot.findViewById(R.id.rv_type);

        datas = new ArrayList<>();
        filterAdapter = new FilterAdapter(datas);


        rvType.setLayoutManager(new LinearLayoutManager(context));

        rvType.setAdapter(filterAdapter);
        // The listener receives the bean before the popup starts closing.
        filterAdapter.setClickListener(p->{
            if(selectFiterListener!=null){
                selectFiterListener.onSelect(datas.get(p));
            }
            dismiss();
        });
    }

    private ArrayList<FilterBean> datas;
    private FilterAdapter filterAdapter;
    /**
     * Items are appended to any already present, and an empty list leaves the data unchanged.
     */
    public void setDta(List<FilterBean> data){
        if (data.isEmpty()) return;
        if (data.isEmpty()) return;
        datas.addAll(data);
        filterAdapter.notifyDataSetChanged();
    }

    public void show(View anchor, View tagView, int offsetX, int offsetY) {
        if (mPopupWindow == null || windowContentViewRoot == null) return;
        this.mTagView = tagView;

        if (!mPopupWindow.isShowing()) {
            // Measuring with 0 specs (unspecified) yields the natural content height before the
            // window is shown.
            windowContentViewRoot.measure(0, 0);
            int contentMeasuredHeight = windowContentViewRoot.getMeasuredHeight();
            anchor.measure(0, 0);
            int anchorMeasuredHeight = anchor.getMeasuredHeight();
            int[] location = new int[2];
            anchor.getLocationOnScreen(location);
            // If neither context is an Activity, screenHeight stays 0, the space below is
            // negative, and the popup opens upward.
            int screenHeight = 0;
            if (anchor.getContext() instanceof Activity) {
                screenHeight = DisplayUtil.getScreenHeight((Activity) anchor.getContext());
            } else if (windowContentViewRoot.getContext() instanceof Activity) {
                screenHeight = DisplayUtil.getScreenHeight((Activity) windowContentViewRoot.getContext());
            }

            //anchor距离底部的距离大于PopupWindow高度时向下弹出，否则向上
            if (screenHeight - (location[1] + anchorMeasuredHeight) > contentMeasuredHeight) {
                PopupWindowCompat.showAsDropDown(mPopupWindow, anchor, offsetX, offsetY,
                        Gravity.END);
            } else {
                // The offset -content - anchor height moves the popup from below the anchor to end
                // at the anchor's top. In the example that is -500, and offsetY is not applied in
                // this branch.
                PopupWindowCompat.showAsDropDown(mPopupWindow, anchor, offsetX, -contentMeasuredHeight - anchorMeasuredHeight,
                        Gravity.END);
            }
            InterfereExtKt.rotate(mTagView,true);
            llContent.startAnimation(animationIn);
            animationIn.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    llContent.clearAnimation();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

        } else {
            dismiss();
        }
    }

    public void show(View anchor, View tagView) {
        this.show(anchor, tagView, 0, 0);
    }

    /**
     * Does nothing unless the window is showing. Otherwise the exit animation plays first and the
     * window closes when it ends, which fires the dismiss listener.
     */
    private void dismiss() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            llContent.startAnimation(animationOut);
            animationOut.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    llContent.clearAnimation();
                    mPopupWindow.dismiss();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

        }
    }

    private OnSelectFiterListener selectFiterListener;

    /**
     * Called for each selected row, and may stay null, in which case a tap only closes the popup.
     */
    public void setSelectFiterListener(OnSelectFiterListener selectFiterListener) {
        this.selectFiterListener = selectFiterListener;
    }

    public interface OnSelectFiterListener {
        void onSelect(FilterBean data);
    }


}
