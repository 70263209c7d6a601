package observer;

import app.common.BaseErrorObserver;
import view.BaseView;

/**
 * Another name of app.common.BaseErrorObserver. The third String of the longer constructor names
 * the request (for example "LoginPresenter.login()").
 */
public abstract class ResultObserver<T> extends BaseErrorObserver<T> {

    public String requestName;

    public ResultObserver(BaseView view) {
        super(view);
    }

    public ResultObserver(BaseView view, String errorMessage) {
        super(view, errorMessage);
    }

    public ResultObserver(BaseView view, String errorMessage, boolean showErrorView) {
        super(view, errorMessage, showErrorView);
    }

    public ResultObserver(BaseView view, String errorMessage, String requestName) {
        super(view, errorMessage);
        this.requestName = requestName;
    }
}
