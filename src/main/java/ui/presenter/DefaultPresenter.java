/*
 * Archive-view presenter that adds no members to BasePresenter.
 */
package ui.presenter;

import app.contract3.ArchiveContract;

import mvp.BasePresenter;

public class DefaultPresenter extends BasePresenter<ArchiveContract.ArchiveView> implements ArchiveContract{
}
