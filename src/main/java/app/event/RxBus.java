/*
 * Process-wide event bus. post pushes objects into a serialized PublishProcessor, and toObservable
 * filters that stream down to one class. Subscribers see only events posted after they subscribe.
 */
package app.event;

import io.reactivex.Flowable;
import io.reactivex.processors.FlowableProcessor;
import io.reactivex.processors.PublishProcessor;

public class RxBus {

    public final FlowableProcessor<Object> subject;

    public RxBus() {
        this.subject = PublishProcessor.create().toSerialized();
    }

    // 获取单例
    public static RxBus getInstance(){
        return RxBus.Holder.getInstance();
    }

    public void post(Object obj){
        this.subject.onNext(obj);
    }

    public <T> Flowable<T> toObservable(Class<T> tClass) {
        return this.subject.ofType(tClass);
    }

    /**
     * INSTANCE is created when Holder is first loaded, which happens on the first getInstance
     * call.
     */
    public static class Holder {
        public static final RxBus INSTANCE = new RxBus();
        public static RxBus getInstance() {
            return INSTANCE;
        }
    }
}
