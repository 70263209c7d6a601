/*
 * Pairs a presenter's single no-argument load call with a view's single show callback.
 */
package view.contract;

public interface StartupContract {

    interface StartupPresenter extends contract.BasePresenter<StartupView> {

        void loadStartup();
    }

    interface StartupView extends ui.BaseView {

        void showStartup();
    }
}
