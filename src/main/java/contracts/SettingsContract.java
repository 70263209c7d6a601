/*
 * Settings screen contract: the presenter adds nothing to BasePresenter; the view shows settings
 * and an int cache size.
 */
package contracts;

import contract.BasePresenter;
import view.BaseView;

public interface SettingsContract {


    interface SettingsPresenter extends BasePresenter<SettingsView> {

    }


    interface SettingsView extends BaseView {

        void showSettings();

        void showCacheSize(int cacheSize);
    }




}
