package app.unzip;

import mvp.BasePresenter;

import app.contract4.AboutContract;

/**
 * Has no members of its own. Everything comes from BasePresenter.
 */
public class UnzipViewPresenter extends BasePresenter<AboutContract.AboutView> implements AboutContract.AboutPresenter {
   
}
