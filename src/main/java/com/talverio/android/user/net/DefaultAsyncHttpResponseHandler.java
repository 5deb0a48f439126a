/*
 * Runs each request's lifecycle. It shows an optional loading dialog while the request runs, then
 * records the server time and routes the response by code. Depending on the code, it posts a
 * logout or new-version event, stores a new host token and resends, opens a ValidationManager
 * dialog, or toasts the message.
 */
package com.talverio.android.user.net;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.smart.android.dialog.LoadingDialog;
import com.smart.android.utils.ActivityStackManager;
import com.talverio.android.user.event.LoginStateChangeEvent;
import com.talverio.android.user.event.NewVersionNotifyEvent;
import com.talverio.android.user.storage.ServerData;
import com.xz.android.net.AsyncHttpResponseHandler;
import com.xz.android.net.ValidationModel;
import com.xz.android.net.internal.BaseHttpClient;
import com.xz.android.net.internal.INetCallBack;
import com.xz.android.net.internal.IParser;
import com.xz.android.net.internal.RequestParams;

import okhttp3.HttpUrl;

import org.greenrobot.eventbus.EventBus;

public class DefaultAsyncHttpResponseHandler extends AsyncHttpResponseHandler implements DialogInterface.OnDismissListener {

    private LoadingDialog mLoadingDialog;

    public DefaultAsyncHttpResponseHandler(Context context, BaseHttpClient baseHttpClient, String reqUrl, String relativeUrl,
                                           RequestParams params, boolean isShow, boolean shouldnotify, Object tag, IParser iParser, INetCallBack callBack) {
        super(context, baseHttpClient, reqUrl, relativeUrl, params, isShow, shouldnotify, tag, iParser, callBack);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Closing the dialog cancels every request sharing this tag, but only while the flag is
        // still set. onStop clears the flag first, so a dismissal during onStop cancels nothing.
        if (!isShow()) return;
        getHttpClient().cancelByTag(getTag());
    }

    @Override
    public void onStart() {
        if (!isShow()) return;
        mLoadingDialog = new LoadingDialog(getContext());
        mLoadingDialog.setCanceledOnTouchOutside(false);
        mLoadingDialog.setOnDismissListener(this);
        mLoadingDialog.show();
    }

    @Override
    public void onStop() {
        // The flag is read before being cleared, so the resend and dialog models below keep the
        // original choice to show a loading dialog.
        final boolean show = isShow();
        if (show) {
            // Clearing the flag before dismiss makes the onDismiss callback return early instead
            // of cancelling requests for a call that has already finished.
            setShow(false);
            if (mLoadingDialog != null) {
                mLoadingDialog.dismiss();
                mLoadingDialog.setOnDismissListener(null);
                mLoadingDialog = null;
            }
        }
        ServerData.DEFAULT.setServerTime(getResponseData().getSystemTime());
        if (getCode() == LoginStateChangeEvent.LOGOUT.state()) {
            EventBus.getDefault().post(LoginStateChangeEvent.LOGOUT);
        } else if (getCode() == 40000) {
            EventBus.getDefault().post(NewVersionNotifyEvent.VERSION);
        } else if (getCode() == 40002) {
            // The response message is stored as the token for the host of the full request URL.
            // The same relative URL and params are then posted again.
            HttpUrl httpUrl = HttpUrl.get(getReqUrl());
            ServerData.DEFAULT.putTokenByHost(httpUrl.host(), getResponseData().getMessage());
            ValidationManager.requestAgain(new ValidationManager.ValidationHttpModel(getContext(), getHttpClient(), show, getRelativeUrl(), getParams(), getIParser(), getCallBack()));
        } else {
            ValidationModel vModel = getResponseData().getValidation();
            // With no validation model or a TOAST type, the message is toasted. DIALOG opens a
            // prompt on the top activity, and any other type, such as HIDDEN, shows nothing.
            if (vModel != null && vModel.getType() != ValidationManager.TOAST) {
                if (vModel.getType() == ValidationManager.DIALOG) {
                    Activity activity = ActivityStackManager.getInstance().currentActivity();
                    if (activity != null) {
                        ValidationManager.attach(activity, vModel, new ValidationManager.ValidationHttpModel(
                                getContext(),
                                getHttpClient(),
                                show,
                                getRelativeUrl(),
                                getParams(),
                                getIParser(),
                                getCallBack()
                        )).check();
                    }
                }
            } else {
                // The application context lets the toast appear without depending on any single
                // activity.
                Toast.makeText(getContext().getApplicationContext(), getResponseData().getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
        // These references are cleared only after the branches above, because the resend and
        // dialog models read the client, parser and callback first.
        setTag(null);
        setCallBack(null);
        setIParser(null);
        setBaseHttpClient(null);
    }
}
