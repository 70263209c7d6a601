/*
 * Both constructors pass their arguments straight to BaseErrorObserver; the second one also hands
 * over an error message.
 */
package callback;

import app.common.BaseErrorObserver;
import view.BaseView;

/**
 * Another name of app.common.BaseErrorObserver.
 */
public abstract class ResultObserver<T> extends BaseErrorObserver<T> {

    public ResultObserver(BaseView view) {
        super(view);
    }

    public ResultObserver(BaseView view, String errorMessage) {
        super(view, errorMessage);
    }
}
