/*
 * Relays two RxBus events to a SettingsView on the main thread: a ZipTabEvent triggers
 * showCacheSize with the event's tab, and an UnzipListUpdataEvent triggers showSettings.
 * attachView subscribes to both after super.attachView, and each subscription goes through
 * addDisposable.
 */
package app.download;

import cn.daltaro.zld.zip.zipcommonlib.core.event.UnzipListUpdataEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.ZipTabEvent;

import app.event.RxBus;

import contracts.SettingsContract;

import io.reactivex.android.schedulers.AndroidSchedulers;

import mvp.BasePresenter;

public class ZipTabPresenter extends BasePresenter<SettingsContract.SettingsView> implements SettingsContract.SettingsPresenter {


    @Override
    public void attachView(SettingsContract.SettingsView view) {
        super.attachView(view);
        registerEventBus();
    }

    public final void registerEventBus() {
        // observeOn moves delivery to the main thread, so the handlers can call view methods
        // whatever thread posts the event.
        addDisposable(RxBus.getInstance().toObservable(ZipTabEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(zipTabChangeEvent ->
                {
                    onZipTabChanged(zipTabChangeEvent);
                }));

        addDisposable(RxBus.getInstance().toObservable(UnzipListUpdataEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(unzipListUpdataEvent ->
                {
                    onUnzipListUpdated(unzipListUpdataEvent);
                }));
    }

    private void onZipTabChanged(ZipTabEvent zipTabChangeEvent) throws Exception {
        // The tab value from the event is passed on unchanged.
        view.showCacheSize(zipTabChangeEvent.getTab());
    }

    private void onUnzipListUpdated(UnzipListUpdataEvent zipListUpdataEvent) throws Exception {
        view.showSettings();
    }

}
