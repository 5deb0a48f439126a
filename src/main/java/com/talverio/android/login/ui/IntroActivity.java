/*
 * Shows a swipeable run of intro images taken from the intro_array resource, then sends the user
 * to login or to the main screen. initUI finds the RecyclerView, and initData fills it with one
 * page per drawable plus a snap helper so each swipe settles on a single page. Only the last page
 * shows the continue button and, when LoginSdk has an AgreementLink, the agreement text and
 * checkbox. The button reaches next() through the adapter's click listener. next() stores the
 * installed version code in GlobalInfo, opens the next screen and finishes this activity.
 */
package com.talverio.android.login.ui;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.gyf.immersionbar.ImmersionBar;
import com.smart.android.ui.BaseActivity;
import com.smart.android.ui.web.WebActivity;
import com.talverio.android.login.LoginAction;
import com.talverio.android.login.LoginSdk;
import com.talverio.android.login.R;
import com.talverio.android.login.widget.OnRecyclerViewItemClickListener;
import com.talverio.android.user.GlobalInfo;

public class IntroActivity extends BaseActivity {

    private RecyclerView mRecyclerView;

    @Override
    protected int layout() {
        return R.layout.activity_intro;
    }

    @Override
    public void initUI() {
        super.initUI();
        mRecyclerView = findViewById(R.id.recycler_view);
    }

    @Override
    public void initData() {
        super.initData();
        TypedArray typedArray;
        try {
            // A missing array resource skips the intro entirely.
            typedArray = getResources().obtainTypedArray(R.array.intro_array);
        } catch (Resources.NotFoundException e) {
            next();
            return;
        }
        // An empty array also goes straight to next(), so no pages are shown.
        int length = typedArray.length();
        if (length > 0) {
            int[] resid = new int[length];
            for (int i = 0; i < length; i++) {
                // Entries that are not resources come back as 0.
                resid[i] = typedArray.getResourceId(i, 0);
            }
            // Snapping makes the horizontal list behave like a pager, one image per swipe.
            PagerSnapHelper pagerSnapHelper = new PagerSnapHelper();
            pagerSnapHelper.attachToRecyclerView(mRecyclerView);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false);
            mRecyclerView.setLayoutManager(layoutManager);
            IntrAdapter intrAdapter = new IntrAdapter(this, resid);
            mRecyclerView.setAdapter(intrAdapter);
            intrAdapter.setAdapterOnRecyclerViewItemClickListener(new OnRecyclerViewItemClickListener<IntrAdapter>() {
                @Override
                public void onItemClick(IntrAdapter recyclerView, int position) {
                    // With no AgreementLink configured, no agreement is required. Otherwise the
                    // adapter's isAgree flag, set by the last page's checkbox, must be true, and
                    // until it is the user only gets a toast.
                    if ((null == LoginSdk.getmAgreementLink() || intrAdapter.isAgree)) {
                        next();
                    }else{
                        showToast("请同意服务协议及隐私政策");
                    }
                }
            });
        } else {
            next();
        }
        // The ids were already copied into resid, so the array can be recycled here while the
        // adapter keeps working.
        typedArray.recycle();
    }

    private void next() {
        // 设置版本号
        int version = 0;
        try {
            PackageManager manger = getApplicationContext().getPackageManager();
            PackageInfo info = manger.getPackageInfo(getPackageName(), 0);
            version = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        GlobalInfo.getInstance().getAppData().setVersionCode(version);
        // A user who is not logged in gets the login screen chosen by LoginAction.login; otherwise
        // the main screen opens.
        if (!GlobalInfo.getInstance().isLogin()) {
            LoginAction.login(getActivity());
        } else {
            LoginAction.main(getActivity());
        }
        finish();
    }

    @Override
    protected void onHookImmersion(ImmersionBar bar) {
        super.onHookImmersion(bar);
        // Resets the immersion bar and turns off fitsSystemWindows, so the content is not padded
        // for the system bars.
        bar.reset().fitsSystemWindows(false).init();
    }

    /**
     * Binds each drawable id to one page and acts as the click listener for the last page's
     * button. It also owns isAgree, which outlives the recycled views that change it.
     */
    static class IntrAdapter extends RecyclerView.Adapter<IntrHolder> implements View.OnClickListener {
        private Context mContext;
        private int[] resid;
        private OnRecyclerViewItemClickListener<IntrAdapter> mAdapterOnRecyclerViewItemClickListener;
        /**
         * Written by the checkbox on the last page and read by the activity's listener. It starts
         * false, so a configured agreement must be ticked before moving on.
         */
        private boolean isAgree=false;

        IntrAdapter(Context context, int[] resid) {
            this.resid = resid;
            this.mContext = context;
        }

        void setAdapterOnRecyclerViewItemClickListener(OnRecyclerViewItemClickListener<IntrAdapter> mAdapterOnRecyclerViewItemClickListener) {
            this.mAdapterOnRecyclerViewItemClickListener = mAdapterOnRecyclerViewItemClickListener;
        }

        @NonNull
        @Override
        public IntrHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new IntrHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_intro, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull IntrHolder holder, int position) {
            try {
                // A bad id is logged and the rest of the bind still runs.
                holder.mImageView.setImageResource(resid[position]);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            // Only the final page, such as position 2 of 3 images, shows the button and the
            // agreement area.
            boolean isLast = position == resid.length - 1;
            if (isLast) {
                holder.go.setVisibility(View.VISIBLE);
                holder.go.setOnClickListener(this);
                LoginSdk.AgreementLink agreementLink = LoginSdk.getmAgreementLink();
                if (agreementLink != null) {
                    holder.llLink.setVisibility(View.VISIBLE);
                    // The span offsets index into the agreement_link_content string: characters 3
                    // to 8 open serviceLink and characters 10 to the end open secretLink. If that
                    // text is edited, these positions must still match it.
                    SpannableString s = new SpannableString(holder.llLink.getContext().getString(R.string.agreement_link_content));
                    s.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            WebActivity.fire(widget.getContext(), agreementLink.serviceLink());
                        }
                    }, 3, 9, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    s.setSpan(new ForegroundColorSpan(holder.llLink.getContext().getResources().getColor(R.color.appColorPrimary)), 3, 9, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    s.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            WebActivity.fire(widget.getContext(), agreementLink.secretLink());
                        }
                    }, 10, s.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    s.setSpan(new ForegroundColorSpan(holder.llLink.getContext().getResources().getColor(R.color.appColorPrimary)), 10, s.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    holder.tvLink.setText(s);
                    // LinkMovementMethod is needed for the ClickableSpans to receive taps.
                    holder.tvLink.setMovementMethod(LinkMovementMethod.getInstance());
                    // The listener is set on every bind of the last page, and the agreed state is
                    // kept in the adapter rather than in the view.
                    holder.cbCheck.setOnCheckedChangeListener((buttonView, isChecked) -> {
                        isAgree=isChecked;
                    });
                } else {
                    holder.llLink.setVisibility(View.GONE);
                }
            } else {
                // Holders recycled from the last page must have the button and links hidden again.
                holder.go.setVisibility(View.GONE);
                holder.llLink.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            return resid.length;
        }

        @Override
        public void onClick(View v) {
            if (mAdapterOnRecyclerViewItemClickListener != null) {
                mAdapterOnRecyclerViewItemClickListener.onItemClick(this, 0);
            }
        }
    }

    static class IntrHolder extends RecyclerView.ViewHolder {
        ImageView mImageView;
        Button go;
        LinearLayout llLink;
        TextView tvLink;
        CheckBox cbCheck;

        IntrHolder( View itemView) {
            super(itemView);
            mImageView = itemView.findViewById(R.id.image_logo);
            go = itemView.findViewById(R.id.btn_main);
            llLink = itemView.findViewById(R.id.ll_link);
            tvLink = itemView.findViewById(R.id.tv_link);
            cbCheck = itemView.findViewById(R.id.cb_check);
        }
    }
}
