package app.util3;

import cn.daltaro.zld.zip.zipcommonlib.core.bean.BaseResponse;
import cn.daltaro.zld.zip.zipcommonlib.core.http.exception.OtherException;
import cn.daltaro.zld.zip.zipcommonlib.core.http.exception.ServerException;

import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.Flowable;
import io.reactivex.FlowableTransformer;
import io.reactivex.Observable;

import io.reactivex.android.schedulers.AndroidSchedulers;
import org.reactivestreams.Publisher;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

public class RxUtils {

    /**
     * Create an observable that emits the given data once and completes
     *
     * @param data Data requested
     * @param <T> The generic
     *
     * @return the observable emitting data
     */
    public static <T> Observable<T> just(final T data) {
        // An exception thrown while emitting is routed to onError, so it does not escape create.
        return Observable.create(emitter -> {
            try {
                emitter.onNext(data);
                emitter.onComplete();
            } catch (Exception e) {
                emitter.onError(e);
            }
        });
    }

    public static <T> ObservableTransformer<BaseResponse<T>, T> extractData() {
        // Status 1 with data emits the data; any other status gives ServerException with the
        // message and status; status 1 with null data gives OtherException.
        return upstream -> upstream.flatMap((Function<BaseResponse<T>, Observable<T>>) tBaseResponse -> {
            if (tBaseResponse.getStatus() == 1 && tBaseResponse.getData() != null) {
                return just(tBaseResponse.getData());
            } else if (tBaseResponse.getStatus() != 1) {
                return Observable.error(new ServerException(tBaseResponse.getMsg(), tBaseResponse.getStatus()));
            } else {
                return Observable.error(new OtherException());
            }
        });
    }

    /**
     * Turns a response into its data, or into an error when the status fails or the data is missing
     * @param response BaseResponse
     *
     * @return the observable emitting the data or the error
     * @throws Exception
     */
    public static Observable responseToObservable(BaseResponse response) throws Exception {
        // Same rules as extractData, but for untyped responses.
        if (response.getStatus() == 1) {
            if(response.getData() != null) {
                return RxUtils.just(response.getData());
            } else {
                return Observable.error(new OtherException());
            }
        } else {
            return Observable.error(new ServerException(response.getMsg(), response.getStatus()));
        }
    }



    /**
     * Request result processing, exception capture
     * @param observable    the response stream
     *
     * @return the data stream
     */
    public static ObservableSource flatMapResponse(Observable observable) {
        // Each response becomes either its data or an error, using the rules of
        // responseToObservable.
        return observable.flatMap((Function<BaseResponse, Observable>) response -> responseToObservable(response));
    }

    /**
     * io_main thread scheduling
     * @param upstream  the source stream
     *
     * @return the scheduled stream
     */
    public static ObservableSource applyObservableIoMain(Observable upstream) {
        // Subscription runs on Schedulers.io() and results are observed on AndroidSchedulers.mainThread().
        return upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * io thread scheduling
     * @param upstream  the source stream
     *
     * @return the scheduled stream
     */
    public static ObservableSource applySingleIo(Observable upstream) {
        return upstream.subscribeOn(Schedulers.io());
    }

    /**
     * io_main thread scheduling
     * @param upstream  the source stream
     *
     * @return the scheduled stream
     */
    public static Publisher applySingleIoMain(Flowable upstream) {

        return upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * io_main thread scheduling
     *
     * @return the transformer
     */
    public static<T extends Object> ObservableTransformer<T, T> observableTransformer() {
        // Lets applyObservableIoMain be reused as an ObservableTransformer transformer on any element type.
        return upstream -> applyObservableIoMain(upstream);
    }

    /**
     * io thread scheduling
     * @return the transformer
     */
    public static<T extends Object> ObservableTransformer<T, T> singleIoTransformer() {
        // Subscribes on Schedulers.io() only; results are delivered on whatever thread emits them.
        return upstream -> {
          return  applySingleIo(upstream);

        };
    }

    /**
     * io_main thread scheduling
     * @return the transformer
     */
    public static<T extends Object> ObservableTransformer<T, T> singleIoMainTransformer() {
        // Its callers compose it on Observables: subscribes on Schedulers.io(), delivers on the main thread.
        return upstream -> applyObservableIoMain(upstream);
    }

    // The same transformers under the names the presenters use.

    /** Subscribes on the io scheduler and delivers on the main thread. */
    public static <T> io.reactivex.ObservableTransformer<T, T> applySchedulers() {
        return observableTransformer();
    }

    public static <T> io.reactivex.ObservableTransformer<T, T> ioToMain() {
        return observableTransformer();
    }

    public static <T> io.reactivex.ObservableTransformer<T, T> ioMain() {
        return observableTransformer();
    }

    public static <T> io.reactivex.ObservableTransformer<T, T> ioMainTransformer() {
        return observableTransformer();
    }

    public static <T> io.reactivex.ObservableTransformer<T, T> ioToMainQuiet() {
        return observableTransformer();
    }

    public static <T> io.reactivex.ObservableTransformer<T, T> applyQuietSchedulers() {
        return observableTransformer();
    }

    public static <T> io.reactivex.ObservableTransformer<T, T> applyListSchedulers() {
        return observableTransformer();
    }

    public static <T> io.reactivex.ObservableTransformer<T, T> applyAltSchedulers() {
        return observableTransformer();
    }

    /** Subscribes on the io scheduler only. */
    public static <T> io.reactivex.ObservableTransformer<T, T> applyIoScheduler() {
        return singleIoTransformer();
    }

    /** Delivers on the main thread. */
    public static <T> io.reactivex.ObservableTransformer<T, T> applyMainScheduler() {
        return upstream -> upstream.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    /** The data of a successful response, as extractData. */
    public static <T> io.reactivex.ObservableTransformer<BaseResponse<T>, T> handleResult() {
        return extractData();
    }

    public static <T> io.reactivex.ObservableTransformer<BaseResponse<T>, T> handleListResult() {
        return extractData();
    }
}
