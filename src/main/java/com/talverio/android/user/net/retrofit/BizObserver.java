/*
 * Turns RxJava callbacks into business outcomes. An emitted StdResponse goes to onSuccess or
 * onBizError according to its success flag. An error goes to onHttpError when it is an
 * HttpException, and to onUnCatchError otherwise. onNext and onError are final, so subclasses
 * customise only these hooks.
 */
package com.talverio.android.user.net.retrofit;

import com.smart.android.net.StdResponse;
import com.smart.android.utils.ToastUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import retrofit2.HttpException;

public abstract class BizObserver<T> implements Observer<T> {

  public abstract void onSuccess(T t);

  public void onBizError(T t) {

  }

  @Override
  public void onSubscribe(Disposable d) {

  }

  @Override
  public final void onNext(T t) {
    // Values that are not a StdResponse reach neither hook.
    if (t instanceof StdResponse) {
      if (((StdResponse) t).isSuccess()) {
        onSuccess(t);
      } else {
        onBizError(t);
      }
    }
  }

  public void onHttpError(HttpException e) {
    ToastUtils.showShort(String.format("%s: HttpCode[%s]", e.message(), e.code()));
  }

  public void onUnCatchError(Throwable t) {

  }

  @Override
  public final void onError(Throwable e) {
    if (e instanceof HttpException) {
      onHttpError((HttpException) e);
    } else {
      onUnCatchError(e);
    }
  }

  @Override
  public void onComplete() {

  }
}
