/*
 * An empty presenter bound to the About view contract through BasePresenter.
 */
package presenter;

import mvp.BasePresenter;

import app.contract4.AboutContract;

public class ZipPagePresenter extends BasePresenter<AboutContract.AboutView> implements AboutContract.AboutPresenter {
   
}
