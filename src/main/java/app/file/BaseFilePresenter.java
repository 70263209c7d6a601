/*
 * Empty presenter that binds the base presenter to the base file view contract.
 */
package app.file;

import fileops.contract.BaseFileContract;

import mvp.BasePresenter;

public class BaseFilePresenter extends BasePresenter<BaseFileContract.View> implements BaseFileContract.Presenter {
}
