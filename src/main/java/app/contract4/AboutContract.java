/*
 * Empty view and presenter types for the about screen's MVP wiring.
 */
package app.contract4;

import contract.BasePresenter;
import mvp.BaseView;

public interface AboutContract {

    interface AboutView extends BaseView {

    }

    interface AboutPresenter extends BasePresenter<AboutView> {

    }
}
