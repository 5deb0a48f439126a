/*
 * Shows a server-supplied validation prompt, acts on the chosen button, and resends requests
 * captured in a ValidationHttpModel. The response handler either calls requestAgain directly or
 * builds an instance with attach and calls check. The button type decides whether the request is
 * posted again with a validation flag, the page is closed, or nothing more happens. The captured
 * model is cleared after any button.
 */
package com.talverio.android.user.net;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.smart.android.dialog.MyDialog;
import com.xz.android.net.ValidationModel;
import com.xz.android.net.internal.BaseHttpClient;
import com.xz.android.net.internal.INetCallBack;
import com.xz.android.net.internal.IParser;
import com.xz.android.net.internal.RequestParams;

public class ValidationManager {

    /**
     * These are values of ValidationModel.getType(). The response handler toasts for TOAST, opens
     * check for DIALOG, and shows nothing for other values.
     */
    public static final int HIDDEN = 100;
    public static final int DIALOG = 101;
    public static final int TOAST = 102;


    private Context mContext;
    private ValidationModel vModel;
    private ValidationHttpModel vhttpModel;

    public ValidationManager(Context mContext, ValidationModel vModel, ValidationHttpModel vhttpModel) {
        this.mContext = mContext;
        this.vModel = vModel;
        this.vhttpModel = vhttpModel;
    }

    public static ValidationManager attach(Context mContext, ValidationModel vModel, ValidationHttpModel vhttpModel) {
        return new ValidationManager(mContext, vModel, vhttpModel);
    }

    /**
     * Posts the captured request again unchanged, without the validation field; the response
     * handler calls it after storing a new token.
     */
    public static void requestAgain(ValidationHttpModel vhttpModel) {
        vhttpModel.mBaseHttpClient.toPost(vhttpModel.context,
                vhttpModel.isShow,
                vhttpModel.relativeUrl,
                vhttpModel.params
                , vhttpModel.iParser,
                vhttpModel.callBack);
    }

    public void check() {
        // The dialog shows one button when either label is empty. It is not cancelable as soon as
        // either button has type 104; for example, a submit type of 102 with a cancel type of 104
        // gives a non-cancelable dialog.
        boolean isSiagle = TextUtils.isEmpty(vModel.getCancelText()) || TextUtils.isEmpty(vModel.getSubmitText());
        new MyDialog(mContext)
                .setSiagle(isSiagle)
                .setIsCancelable(vModel.getSubmitType() != 104 && vModel.getCancelType() != 104)
                .setTitle(vModel.getTitle())
                .setMessage(vModel.getContent())
                .setNoOnclickListener(vModel.getCancelText(), new MyDialog.onNoOnclickListener() {
                    @Override
                    public void onNoClick() {
                        donext(vModel.getCancelType());
                    }
                })
                .setYesOnclickListener(vModel.getSubmitText(), new MyDialog.onYesOnclickListener() {
                    @Override
                    public void onYesClick() {
                        donext(vModel.getSubmitType());
                    }
                })
                .show();
    }

    /**
     * 102: resend the request with validation flag; 104: close the current page.
     */
    private void donext(int type) {
        // The flag is added to the captured params before posting, so the server receives
        // validation set to 1 along with the original fields.
        if (type == 102) {
            vhttpModel.checkAgain();
            vhttpModel.mBaseHttpClient
                    .toPost(vhttpModel.context,
                            vhttpModel.isShow,
                            vhttpModel.relativeUrl,
                            vhttpModel.params
                            , vhttpModel.iParser,
                            vhttpModel.callBack);
        } else if (type == 104) {
            // attach receives the top activity from the response handler, so this finishes the
            // page that showed the dialog. A context that is not an activity closes nothing.
            if (mContext instanceof Activity) {
                Activity activity = (Activity) mContext;
                activity.finish();
            }
        }
        // Runs for every button type, releasing the client, context, params, parser and callback
        // held since the response arrived.
        vhttpModel.clean();
    }


    /**
     * Holds everything toPost needs to repeat a request, kept by the manager until a button is
     * pressed.
     */
    static class ValidationHttpModel {
        private Context context;
        private boolean isShow;
        private String relativeUrl;
        private RequestParams params;
        private IParser iParser;
        private INetCallBack callBack;
        private BaseHttpClient mBaseHttpClient;

        ValidationHttpModel(Context context, BaseHttpClient mBaseHttpClient, boolean isShow, String relativeUrl, RequestParams params, IParser iParser, INetCallBack callBack) {
            this.callBack = callBack;
            this.context = context;
            this.isShow = isShow;
            this.relativeUrl = relativeUrl;
            this.params = params;
            this.iParser = iParser;
            this.mBaseHttpClient = mBaseHttpClient;
        }

        void checkAgain() {
            // put changes the same params object the original request used and returns it.
            this.params = params.put("validation", String.valueOf(1));
        }

        void clean() {
            this.mBaseHttpClient = null;
            this.context = null;
            this.relativeUrl = null;
            this.params = null;
            this.iParser = null;
            this.callBack = null;
        }
    }
}
