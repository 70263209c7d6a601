package app.util3;

import cn.daltaro.zld.zip.zipcommonlib.core.bean.BaseResponse;
import cn.daltaro.zld.zip.zipcommonlib.core.http.exception.OtherException;
import cn.daltaro.zld.zip.zipcommonlib.core.http.exception.ServerException;

import gk.e0_2;
import gk.f0_2;
import gk.j_2;
import gk.p_2;
import gk.z_2;

import jk.a_2;
import ks.c_2;
import mk.o_2;
import uk.b_2;

public class RxUtils {

    /**
     * Create an observable that emits the given data once and completes
     *
     * @param data Data requested
     * @param <T> The generic
     *
     * @return the observable emitting data
     */
    public static <T> z_2<T> just(final T data) {
        // An exception thrown while emitting is routed to onError, so it does not escape create.
        return z_2.create(emitter -> {
            try {
                emitter.onNext(data);
                emitter.onComplete();
            } catch (Exception e) {
                emitter.onError(e);
            }
        });
    }

    public static <T> f0_2<BaseResponse<T>, T> extractData() {
        // Status 1 with data emits the data; any other status gives ServerException with the
        // message and status; status 1 with null data gives OtherException.
        return upstream -> upstream.flatMap((o_2<BaseResponse<T>, z_2<T>>) tBaseResponse -> {
            if (tBaseResponse.getStatus() == 1 && tBaseResponse.getData() != null) {
                return just(tBaseResponse.getData());
            } else if (tBaseResponse.getStatus() != 1) {
                return z_2.error(new ServerException(tBaseResponse.getMsg(), tBaseResponse.getStatus()));
            } else {
                return z_2.error(new OtherException());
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
    public static z_2 responseToObservable(BaseResponse response) throws Exception {
        // Same rules as extractData, but for untyped responses.
        if (response.getStatus() == 1) {
            if(response.getData() != null) {
                return RxUtils.just(response.getData());
            } else {
                return z_2.error(new OtherException());
            }
        } else {
            return z_2.error(new ServerException(response.getMsg(), response.getStatus()));
        }
    }



    /**
     * Request result processing, exception capture
     * @param observable    the response stream
     *
     * @return the data stream
     */
    public static e0_2 flatMapResponse(z_2 observable) {
        // Each response becomes either its data or an error, using the rules of
        // responseToObservable.
        return observable.flatMap((o_2<BaseResponse, z_2>) response -> responseToObservable(response));
    }

    /**
     * io_main thread scheduling
     * @param upstream  the source stream
     *
     * @return the scheduled stream
     */
    public static e0_2 applyObservableIoMain(z_2 upstream) {
        // Subscription runs on b_2.d() and results are observed on a_2.c().
        return upstream.subscribeOn(b_2.d()).observeOn(a_2.c());
    }

    /**
     * io thread scheduling
     * @param upstream  the source stream
     *
     * @return the scheduled stream
     */
    public static e0_2 applySingleIo(z_2 upstream) {
        return upstream.subscribeOn(b_2.d());
    }

    /**
     * io_main thread scheduling
     * @param upstream  the source stream
     *
     * @return the scheduled stream
     */
    public static c_2 applySingleIoMain(j_2 upstream) {

        return upstream.j6(b_2.d()).j4(a_2.c());
    }

    /**
     * io_main thread scheduling
     *
     * @return the transformer
     */
    public static<T extends Object> f0_2<T, T> observableTransformer() {
        // Lets applyObservableIoMain be reused as an f0_2 transformer on any element type.
        return upstream -> applyObservableIoMain(upstream);
    }

    /**
     * io thread scheduling
     * @return the transformer
     */
    public static<T extends Object> f0_2<T, T> singleIoTransformer() {
        // Subscribes on b_2.d() only; results are delivered on whatever thread emits them.
        return upstream -> {
          return  applySingleIo(upstream);

        };
    }

    /**
     * io_main thread scheduling
     * @return the transformer
     */
    public static<T extends Object> p_2<T, T> singleIoMainTransformer() {
        // Lets applySingleIoMain be reused as a p_2 transformer.
        return upstream -> applySingleIoMain(upstream);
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
