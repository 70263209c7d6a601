/*
 * Backs the file-search recovery screen. The view's list is counted or filtered for selected
 * entries inside an Rx stream, and the result is handed back to the view; deletion and copying run
 * inside Observable.create and report progress through the emitter. attachView subscribes to
 * FileSelectHolder events on the RxBus, and each event removes that one file from the view. Every
 * subscription is passed to addDisposable. The feedback form is also submitted here, through
 * dataManager.
 */
package cn.misatix.data.recover.core.mvp.reccover.search;

import app.common.BaseErrorObserver;
import app.config.AppConfig;
import app.event.RxBus;
import app.recover2.MediaFileHelper;
import app.util3.RxUtils;

import cn.daltaro.zld.zip.zipcommonlib.core.bean.BaseResponse;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.FileSelectBean;

import com.blankj.utilcode.util.FileUtils;

import java.util.ArrayList;
import java.util.List;

import mvp.BasePresenter;

import recover.holder.FileSelectHolder;

import io.reactivex.ObservableEmitter;
import io.reactivex.Observable;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class RecoverSearchPresenter extends BasePresenter<SearchFileContract.SearchFileView> implements SearchFileContract.SearchFilePresenter {
    /**
     * 获取选中的item数量
     */
    public static Integer countSelected(List<FileSelectBean> list) throws Exception {
        // Null entries are skipped rather than counted, and an empty list gives 0. For example,
        // [selected, null, unselected, selected] gives 2.
        int count = 0;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) != null && list.get(i).isSelected()) {
                count++;
            }
        }
        return count;
    }

    /**
     * 过滤得到选中的item
     */
    public static List<FileSelectBean> filterSelected(List<FileSelectBean> list) throws Exception {
        // Selected entries are kept in their original order and nulls are dropped. The caller gets
        // a new list, so removing items from it leaves the input unchanged.
        List<FileSelectBean> selectBeanList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) != null && list.get(i).isSelected()) {
                selectBeanList.add(list.get(i));
            }
        }
        return selectBeanList;
    }

    @Override
    public void updateFileList(List<FileSelectBean> list) {
        // The count arrives at view.updateSelectionCount through onNext. onError is overridden
        // without calling super, so a failure is only printed and the view receives no count.
        addDisposable(Observable.just(list)
                .map(fileInfo -> countSelected(fileInfo))//数据转化
                .compose(RxUtils.applySchedulers())
                .subscribeWith(new BaseErrorObserver<Integer>(view) {
                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(Integer integer) {
                        view.updateSelectionCount(integer);
                    }
                }));
    }

    @Override
    public void recoverSelectedFiles(List<FileSelectBean> data) {
        // Only the selected beans reach view.confirmRecover, which decides what happens next.
        // Errors are printed without calling the base observer.
        addDisposable(Observable.just(data)
                .map(fileInfo -> filterSelected(fileInfo))//数据转化
                .compose(RxUtils.applySchedulers())
                .subscribeWith(new BaseErrorObserver<List<FileSelectBean>>(view) {
                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(List<FileSelectBean> files) {
                        view.confirmRecover(files);
                    }
                }));
    }

    /**
     * Passed as the completion callback of MediaFileHelper.copyToPicDir. Only a true result
     * triggers AppConfig.onFileRecovered.
     */
    public static void scanIfDone(boolean done) {
        if (done) {
            AppConfig.onFileRecovered();
        }
    }

    /**
     * Each file is deleted, and then a single 0 is emitted and the stream completes.
     * deleteSelected reacts to that onNext arriving and ignores its value. An exception thrown in
     * the loop reaches Observable.create, which routes it to the subscriber's onError.
     */
    public static void deleteFiles(List<FileSelectBean> files, ObservableEmitter emitter) throws Exception {
        for (FileSelectBean file :
                files) {
            FileUtils.delete(file.getFile());
        }
        emitter.onNext(0);
        emitter.onComplete();
        return;
    }

    /**
     * Emits a running Integer count after each copy and then a Boolean true as the end marker;
     * recoverFilesByType tells the two apart by type. For 3 files the sequence is 1, 2, 3, true.
     * An empty list emits only true.
     */
    private void recoverFiles(List<FileSelectBean> files, ObservableEmitter emitter) throws Exception {
        int count = 0;
        for (FileSelectBean file :
                files) {
            MediaFileHelper.copyToPicDir(view.getViewContext(), file.getFile(), RecoverSearchPresenter::scanIfDone);
            count++;
            emitter.onNext(count);
        }
        emitter.onNext(true);
        emitter.onComplete();
    }

    /**
     * Wraps the single bean in a one-element list so view.removeFiles can be reused for bus
     * events.
     */
    private void onFileSelected(FileSelectHolder holder) throws Exception {
        List<FileSelectBean> fileInfoList = new ArrayList<>();
        fileInfoList.add(holder.getFile());
        view.removeFiles(fileInfoList);
    }

    /**
     * 过滤得到选中的item
     */
    public static List<FileSelectBean> filterSelectedItems(List<FileSelectBean> list) throws Exception {
        // Same filtering as filterSelected. This copy feeds deleteFiles(List).
        List<FileSelectBean> selectBeanList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) != null && list.get(i).isSelected()) {
                selectBeanList.add(list.get(i));
            }
        }
        return selectBeanList;
    }

    @Override
    public void deleteFiles(List<FileSelectBean> data) {
        // Performs no deletion itself. It only passes the selected beans to view.deleteFiles; the
        // actual removal from disk is done by deleteSelected.
        addDisposable(Observable.just(data)
                .map(fileInfo -> filterSelectedItems(fileInfo))//数据转化
                .compose(RxUtils.applySchedulers())
                .subscribeWith(new BaseErrorObserver<List<FileSelectBean>>(view) {
                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(List<FileSelectBean> files) {
                        view.deleteFiles(files);
                    }
                }));
    }


    @Override
    public void attachView(SearchFileContract.SearchFileView view) {
        // super.attachView runs first so that view is set before the bus subscription can deliver
        // events. Each attach adds one more subscription.
        super.attachView(view);
        registerSelectEvent();
    }

    public void deleteSelected(List<FileSelectBean> files) {
        // The non-cancelable dialog is shown before the work starts, and both onNext and onError
        // dismiss it.
        view.showLoadingCustomMsgDialogOfNoCancelable("正在删除");
        addDisposable(Observable.create(emitter -> deleteFiles(files, emitter))
                .compose(RxUtils.applySchedulers())
                .subscribeWith(new BaseErrorObserver<Object>(view) {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        e.printStackTrace();
                        view.showToast("删除失败");
                        view.dismissLoadingCustomMsgDialogOfNoCancelable();
                    }

                    @Override
                    public void onNext(Object object) {
                        view.dismissLoadingCustomMsgDialogOfNoCancelable();
                        // The whole list passed in is removed, not a filtered subset.
                        view.removeFiles(files);
                    }
                }));
    }

    public final void registerSelectEvent() {
        // Events are observed on the main thread because onFileSelected touches the view.
        addDisposable(RxBus.getInstance().toObservable(FileSelectHolder.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onFileSelected));
    }

    @Override
    public void recoverFilesByType(List<FileSelectBean> files, int type) {
        String tips;
        // Type 1 labels the dialog as an export; any other value labels it as a recovery.
        if (type == 1) {
            tips = "导出";
        } else {
            tips = "恢复";
        }
        view.showWheelProgressDialog(0, "正在努力" + tips + "，请稍等......");
        addDisposable(Observable.create(emitter -> recoverFiles(files, emitter))
                .compose(RxUtils.applySchedulers())
                .subscribeWith(new BaseErrorObserver<Object>(view) {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        e.printStackTrace();
                        view.closeWheelProgressDialog();
                    }

                    @Override
                    public void onNext(Object object) {
                        if (object instanceof Integer) {
                            int count = (int) object;
                            // Integer division gives the percentage. For example, 3 of 8 files
                            // gives 100*3/8 = 37. An empty list never emits an Integer, so no
                            // division by zero happens here.
                            int progress = 100 * count / files.size();
                            view.showWheelProgressDialog(progress, "正在努力" + tips + "，已" + tips + count + "个文件");
                        } else if (object instanceof Boolean) {
                            view.closeWheelProgressDialog();
                            // The end marker closes the dialog and tells the view how many files
                            // were processed.
                            view.resetSelection(files.size());
                        }
                    }
                }));

    }

    public void submitFeedback(String relation, String content) {
        view.showLoadingDialog();
        addDisposable(dataManager.saveUserProfile(content, relation)
                .compose(RxUtils.applySchedulers())
                .subscribeWith(new BaseErrorObserver<BaseResponse>(view) {
                    @Override
                    public void onNext(BaseResponse basicResponse) {
                        view.dismissLoadingDialog();
                        // A status of 1 is treated as success. The server message is shown as a
                        // toast in both branches, but only success calls onFeedbackSent.
                        if (basicResponse.getStatus() == 1) {
                            view.showToast(basicResponse.getMsg());
                            view.onFeedbackSent();
                        } else {
                            view.showToast(basicResponse.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view.dismissLoadingDialog();
                    }
                }));
    }
}
