/*
 * Only forwards the view to BaseErrorObserver's constructor and adds nothing else.
 */
package common;

import app.common.BaseErrorObserver;
import view.BaseView;

/**
 * Another name of app.common.BaseErrorObserver.
 */
public abstract class BaseObserver<T> extends BaseErrorObserver<T> {

    public BaseObserver(BaseView view) {
        super(view);
    }
}
