/*
 * Abstract subclass that adds no behavior and passes the view straight to BaseErrorObserver's
 * constructor.
 */
package listener;

import app.common.BaseErrorObserver;
import view.BaseView;

/**
 * Another name of app.common.BaseErrorObserver.
 */
public abstract class ResultObserver<T> extends BaseErrorObserver<T> {

    public ResultObserver(BaseView view) {
        super(view);
    }
}
