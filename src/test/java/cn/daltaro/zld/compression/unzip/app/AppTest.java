/*
 * Checks that the application Robolectric creates from the manifest is the same object that
 * App.getAppInstance returns.
 */
package cn.daltaro.zld.compression.unzip.app;

import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Test
    public void theManifestsApplicationIsAppAndKeepsItsInstance() {
        assertSame(RuntimeEnvironment.getApplication(), App.getAppInstance());
    }
}
