/*
 * Pairs a presenter that submits two strings with a view that is told the outcome without any
 * data.
 */
package view.contract;

public interface BindContract {

    interface BindPresenter extends contract.BasePresenter<BindView2> {

        void submitBind(String first, String second);
    }

    interface BindView2 extends ui.BaseView {

        void showBindResult();
    }
}
