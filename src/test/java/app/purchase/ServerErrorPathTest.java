/*
 * Checks two ways a request fails in the app. The first is a status other than 1 from the local
 * AppServer, driven through BuyComboPresenter; the second is a connection error handed straight to
 * BaseErrorObserver. Each test records the screen calls through a dynamic proxy of the view
 * interface and compares them, in order, with the expected list.
 */
package app.purchase;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import java.lang.reflect.Proxy;
import java.net.ConnectException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.common.BaseErrorObserver;
import server.AppServer;
import view.BaseView;
import view.contract.MyCenterContract;

/**
 * A reply whose status is not 1 takes the app's error path (RxUtils.extractData's
 * ServerException, then BaseErrorObserver): the buy page's order check for an order the server
 * doesn't know shows the server's message and the error view, and hands the page no order, so no
 * payment result is shown.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerErrorPathTest {

    @Test
    public void anOrderTheServerDoesNotKnowShowsItsMessage() throws Exception {
        AppServer.startLocal();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        List<String> calls = new ArrayList<>();
        // The proxy answers getViewContext with the real activity without recording it, so the
        // presenter has a context. Every other call is logged by name and arguments. Boolean
        // methods return false, because null cannot be unboxed to a primitive.
        MyCenterContract.MyCenterView view = (MyCenterContract.MyCenterView) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{MyCenterContract.MyCenterView.class}, (proxy, method, args) -> {
                    if (method.getName().equals("getViewContext")) {
                        return activity;
                    }
                    calls.add(method.getName() + (args == null ? "" : Arrays.toString(args)));
                    return method.getReturnType() == boolean.class ? false : null;
                });
        BuyComboPresenter presenter = new BuyComboPresenter();
        presenter.attachView(view);
        // Drops whatever attachView called on the view, so only the order check's calls are
        // compared.
        calls.clear();

        presenter.loadOrderDetail("SN0");

        // Polls up to 400 times at 10 ms, about four seconds, running queued main-looper tasks
        // each time. It stops once the dialog dismissal that ends the expected list arrives.
        for (int i = 0; i < 400 && !calls.contains("dismissLoadingDialogOfNoCancelable"); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(Arrays.asList("showErrorMsg[订单不存在]", "showError", "showOrderDetail[null]",
                "dismissLoadingDialogOfNoCancelable"), calls);
    }

    @Test
    public void aRequestThatCannotConnectShowsTheNetworkMessage() {
        List<String> calls = new ArrayList<>();
        BaseView view = (BaseView) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{BaseView.class},
                (proxy, method, args) -> calls.add(method.getName() + (args == null ? "" : Arrays.toString(args))) ? null : null);
        new BaseErrorObserver<Object>(view) {
            @Override
            public void onNext(Object o) {
            }
        }.onError(new ConnectException("Failed to connect to /127.0.0.1:1"));
        assertEquals(Arrays.asList("showErrorMsg[网络请求失败，请稍后重试]", "showError"), calls);
    }
}
