/*
 * Base RxJava observer that turns a stream error into feedback on a BaseView, so subclasses only
 * need to implement onNext. onError first checks for a ServerException with code -10022, which
 * clears the stored user info, shows a toast and stops there. Otherwise, if a view is present, it
 * shows the configured errorMessage or a message chosen by error type, and then calls showError
 * when showErrorView is set. onComplete does nothing.
 */
package app.common;

import android.text.TextUtils;

import com.google.gson.JsonParseException;

import java.io.IOException;

import view.BaseView;
import app.config7.UserPrefs;
import app.core.AppHolder;
import cn.daltaro.zld.zip.zipcommonlib.R;
import cn.daltaro.zld.zip.zipcommonlib.core.http.exception.ServerException;
import io.reactivex.observers.DisposableObserver;
import retrofit2.HttpException;

public abstract class BaseErrorObserver<T> extends DisposableObserver<T> {
    /**
     * May be null, as the presenters pass null for their save and export streams. In that case
     * only the -10022 branch still has an effect.
     */
    private BaseView view;
    public String errorMessage;
    /**
     * Defaults to true, so constructors without the flag make every shown message also call
     * view.showError().
     */
    public boolean showErrorView = true;

    public BaseErrorObserver(BaseView view) {
        this.view = view;
    }

    public BaseErrorObserver(BaseView view, String errorMessage) {
        this.view = view;
        this.errorMessage = errorMessage;
    }

    public BaseErrorObserver(BaseView view, boolean showErrorView) {
        this.view = view;
        this.showErrorView = showErrorView;
    }

    public BaseErrorObserver(BaseView view, String errorMessage, boolean showErrorView) {
        this.view = view;
        this.errorMessage = errorMessage;
        this.showErrorView = showErrorView;
    }

    @Override
    public void onComplete() {
    }

    @Override
    public void onError(Throwable e) {
        if (e instanceof ServerException) {
            // 登录失效
            ServerException ex = (ServerException) e;
            if (ex.getCode() == -10022||ex.getCode() == -10022) {
                UserPrefs.clearUserInfo();
                if (view != null) {
                    view.showToast("登录失效");
                }
                // Returns whether or not a view exists, so showError is never called for this
                // code.
                return;
            }
        }
        if (view == null) {
            return;
        }
        // A non-empty errorMessage replaces the per-type message for every error type. It also
        // means showError runs for errors that the type checks below would otherwise drop.
        if (errorMessage!= null && !TextUtils.isEmpty(errorMessage)) {
            view.showErrorMsg(errorMessage);
        } else {
            if (e instanceof ServerException) {
                view.showErrorMsg(e.getMessage());
            } else if (e instanceof HttpException || e instanceof IOException
                    || e instanceof JsonParseException) {
                // HTTP errors, network I/O errors, timeouts and unreadable replies show the
                // generic network error message.
                view.showErrorMsg(AppHolder.getApplication().getString(R.string.http_error));
            } else {
                // Other errors, such as OtherException for a reply without data, show no message
                // and also skip showError.
                return;
            }
        }
        if (showErrorView) {
            view.showError();
        }
    }
}
