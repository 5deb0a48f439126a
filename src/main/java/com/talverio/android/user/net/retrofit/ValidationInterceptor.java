/*
 * Inspects each response after the network call and reacts to its JSON envelope without changing
 * the response it returns. Only 2xx, uncompressed, plain-text, non-empty bodies are examined. The
 * body is buffered and parsed from a copy as StdResponse, and a successful envelope refreshes the
 * stored server time. The envelope code then either posts a logout or new-version event on
 * EventBus, or, for a type-102 validation, shows the message as a toast. showDialog and doNext
 * form a separate public path that shows a validation as a dialog and maps its button types to
 * actions.
 */
package com.talverio.android.user.net.retrofit;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.smart.android.dialog.MyDialog;
import com.smart.android.net.NetUtils;
import com.smart.android.net.StdResponse;
import com.smart.android.utils.ActivityStackManager;
import com.talverio.android.user.event.LoginStateChangeEvent;
import com.talverio.android.user.event.NewVersionNotifyEvent;
import com.talverio.android.user.storage.ServerData;
import com.xz.android.net.ValidationModel;

import java.io.EOFException;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.UnsupportedCharsetException;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

import org.greenrobot.eventbus.EventBus;

/**
 * 响应结果拦截
 */
public class ValidationInterceptor implements Interceptor {

  /**
   * Callback that doNext runs when the pressed button has type 102.
   */
  public interface Consumer {

    void accept();
  }

  private static final Charset UTF8 = Charset.forName("UTF-8");

  @Override
  public Response intercept(Chain chain) throws IOException {
    Response response = chain.proceed(chain.request());
    ResponseBody responseBody = response.body();
    // OkHttp reports -1 for an unknown length, so only an explicit zero is treated as empty below.
    long contentLength = responseBody == null ? 0 : responseBody.contentLength();

    // Compressed bodies, for example Content-Encoding gzip, are passed on without inspection.
    if (!bodyEncoded(response.headers())) {
      BufferedSource source = responseBody == null ? null : responseBody.source();
      if (source != null) {
        source.request(Long.MAX_VALUE); // Buffer the entire body.
      }
      // The source's own buffer is used, so the bytes read here stay available to the caller's
      // ResponseBody.
      Buffer buffer = source != null ? source.buffer() : new Buffer();

      Charset charset = UTF8;
      MediaType contentType = responseBody == null ? null : responseBody.contentType();
      if (contentType != null) {
        try {
          charset = contentType.charset(UTF8);
        } catch (UnsupportedCharsetException e) {
          // If Content-Type names an unsupported charset, the response is returned untouched.
          return response;
        }
      }

      // Bodies that look binary, or that declare zero length, skip parsing.
      if (!isPlaintext(buffer) || contentLength == 0) {
        return response;
      }

      if (!isSuccessful(response.code())) {
        return response;
      }

      // Reading from a clone leaves the shared buffer intact; reading the buffer directly would
      // consume the body the caller later receives.
      String result = buffer.clone().readString(charset).trim();

      // Only text framed as a JSON object is parsed; arrays and other text pass through.
      if (result.startsWith("{") && result.endsWith("}")) {
        StdResponse rejson = NetUtils.getGsonInstance().fromJson(result,
            new TypeToken<StdResponse<Void>>() {
            }.getType());
        if (rejson.isSuccess()) {
          // ServerData.getServerTime reads this value back.
          ServerData.DEFAULT.setServerTime(rejson.getSystemTime());
        }
        int code = rejson.getCode();
        // The logout code is checked first, then code 40000; only other codes reach the validation
        // check.
        if (code == LoginStateChangeEvent.LOGOUT.state()) {
          EventBus.getDefault().post(LoginStateChangeEvent.LOGOUT);
        } else if (code == 40000) {
          EventBus.getDefault().post(NewVersionNotifyEvent.VERSION);
        } else {
          Activity activity = ActivityStackManager.getInstance().currentActivity();
          if (activity != null && !activity.isFinishing()) {
            if (!activity.isDestroyed()) {
              ValidationModel validation = rejson.getValidation();
              if (validation != null) {
                if (validation.getType() == 102) {
                  // intercept may run off the main thread, so the toast is posted through
                  // runOnUiThread; other validation types show nothing.
                  activity.runOnUiThread(() -> showToast(activity, rejson.getMessage()));
                }
              } else {
                return response;
              }
            }
          }
        }
      }
    }
    return response;
  }

  /**
   * Returns true if the body in question probably contains human readable text. Uses a small
   * sample of code points to detect unicode control characters commonly used in binary file
   * signatures.
   */
  private static boolean isPlaintext(Buffer buffer) {
    try {
      Buffer prefix = new Buffer();
      // Samples at most 64 bytes: a 10-byte body copies 10, and a 1 KB body copies 64.
      long byteCount = buffer.size() < 64 ? buffer.size() : 64;
      buffer.copyTo(prefix, 0, byteCount);
      for (int i = 0; i < 16; i++) {
        if (prefix.exhausted()) {
          break;
        }
        int codePoint = prefix.readUtf8CodePoint();
        // Control characters other than whitespace, such as NUL, mark the body as binary; newline
        // and tab do not.
        if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
          return false;
        }
      }
      return true;
    } catch (EOFException e) {
      return false; // Truncated UTF-8 sequence.
    }
  }

  private static void showToast(Context context, String msg) {
    // A null or empty message shows no toast.
    if (TextUtils.isEmpty(msg)) {
      return;
    }
    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
  }

  /**
   * Must be called on the main thread, otherwise it throws. Each button's type decides, through
   * doNext, what pressing it does.
   */
  public static void showDialog(Activity activity, ValidationModel validation,
      Consumer consumer) {
    Thread curThread = Thread.currentThread();
    Thread mainThread = Looper.getMainLooper().getThread();
    if (mainThread != curThread) {
      throw new RuntimeException(
          "showDialog 需要在UI线程调用, 而当前线程是: [" + curThread + "].");
    }

    String cancelText = validation.getCancelText();
    String submitText = validation.getSubmitText();
    int cancelType = validation.getCancelType();
    int submitType = validation.getSubmitType();
    // The dialog shows a single button when either label is empty.
    boolean isSiagle = TextUtils.isEmpty(cancelText) || TextUtils.isEmpty(submitText);
    // 104: either button finishes the activity, so the dialog must not be cancelable
    boolean isCancelable = submitType != 104 && cancelType != 104;
    activity.runOnUiThread(() ->
    {
      new MyDialog(activity).setSiagle(isSiagle)
          .setIsCancelable(isCancelable)
          .setTitle(validation.getTitle())
          .setMessage(validation.getContent())
          .setNoOnclickListener(cancelText, () -> doNext(activity, cancelType, consumer))
          .setYesOnclickListener(submitText, () -> doNext(activity, submitType, consumer))
          .show();
    });
  }

  /**
   * Type 102 runs the consumer, and 104 finishes the activity unless it is already finishing; any
   * other type does nothing here.
   */
  private static void doNext(Activity activity, int type, Consumer consumer) {
    if (type == 102) {
      consumer.accept();
    } else if (type == 104) {
      if (!activity.isFinishing()) {
        activity.finish();
      }
    }
  }

  private static boolean isSuccessful(int code) {
    // Accepts 200 through 299: for example, 204 passes and 304 does not.
    return code >= 200 && code < 300;
  }

  /**
   * Returns true if the response body is encoded with {@code gzip}, etc.
   */
  private static boolean bodyEncoded(Headers headers) {
    String contentEncoding = headers.get("Content-Encoding");
    // A missing header, or identity in any letter case, means the body is not encoded.
    return contentEncoding != null && !contentEncoding.equalsIgnoreCase("identity");
  }
}
