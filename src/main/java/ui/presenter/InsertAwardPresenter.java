/*
 * Forwards InsertAwardEvent bus events to the progress view. Attaching a view subscribes to the
 * event on the main thread, and each event's ad location is passed to showProgress.
 */
package ui.presenter;

import cn.daltaro.zld.zip.zipcommonlib.core.event.adevent.InsertAwardEvent;

import app.contract3.ProgressContract;
import app.event.RxBus;

import io.reactivex.android.schedulers.AndroidSchedulers;

import mvp.BasePresenter;

public class InsertAwardPresenter extends BasePresenter<ProgressContract.ProgressView> implements ProgressContract.ProgressPresenter {
    @Override
    public void attachView(ProgressContract.ProgressView view) {
        super.attachView(view);
        // Subscribing after super.attachView keeps view set before the first event arrives. Each
        // attach adds another subscription.
        subscribeInsertAwardEvents();
    }

    public final void subscribeInsertAwardEvents() {
        addDisposable(RxBus.getInstance()
                .toObservable(InsertAwardEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onInsertAward));
    }

    private void onInsertAward(InsertAwardEvent event) throws Exception {
        view.showProgress(event.getAdLocation());
    }
}
