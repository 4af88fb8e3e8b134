package sg.bigo.cupid.servicecharge;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import sg.bigo.TestHost;
import sg.bigo.common.AppContext;
import sg.bigo.cupid.servicechargeapi.IAliPay;
import sg.bigo.cupid.servicechargeapi.alipay.AlipayResultStatus;
import sg.bigo.cupid.servicechargeapi.alipay.PayResult;
import sg.bigo.mobile.android.factory.ServiceLocator;

@RunWith(RobolectricTestRunner.class)
public class ChargeJobsTest {

    @Before
    public void setUp() {
        TestHost.attach();
        AppContext.init(RuntimeEnvironment.getApplication());
    }

    /** An Alipay order goes to the pay SDK off the main thread; its answer (unpaid) comes back on the main thread. */
    @Test
    public void alipayOrderIsAnsweredUnpaid() throws InterruptedException {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<PayResult> results = new ArrayList<>();
        List<Thread> threads = new ArrayList<>();
        ServiceLocator.getInstance(IAliPay.class).payWithCallBack(activity, "order=1001&amount=6", result -> {
            results.add(result);
            threads.add(Thread.currentThread());
        });
        for (int i = 0; i < 500 && results.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(1, results.size());
        assertEquals(Looper.getMainLooper().getThread(), threads.get(0));
        String status = results.get(0).getResultStatus();
        assertEquals("4000", status);
        assertEquals(false, AlipayResultStatus.SUCCESS.getStatus().equals(status));
    }
}
