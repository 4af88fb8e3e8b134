package sg.bigo.cupid.servicecharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import com.tencent.mm.opensdk.modelpay.PayResp;

import sg.bigo.WeChatApp;
import sg.bigo.common.AppContext;
import sg.bigo.cupid.servicecharge.wxapi.WXPayEntryActivity;
import sg.bigo.cupid.servicechargeapi.IAliPay;
import sg.bigo.cupid.servicechargeapi.IWXPay;
import sg.bigo.cupid.servicechargeapi.alipay.AlipayResultStatus;
import sg.bigo.cupid.servicechargeapi.alipay.PayResult;
import sg.bigo.mobile.android.factory.ServiceLocator;

@RunWith(RobolectricTestRunner.class)
public class ChargeJobsTest {

    @Before
    public void setUp() {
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

    /**
     * A WeChat order is handed to the WeChat open SDK once the WeChat app is there; the app's answer comes back through
     * the pay entry activity. Without the WeChat app the payer is told at once.
     */
    @Test
    public void wechatOrderGoesToWechatAndItsAnswerComesBack() {
        List<String> answers = new ArrayList<>();
        IWXPay pay = ServiceLocator.getInstance(IWXPay.class);
        pay.payWithCallBack("{}", (code, text) -> answers.add(code + " " + text));
        assertEquals("[-1 \u60a8\u672a\u5b89\u88c5\u5fae\u4fe1]", answers.toString());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        WeChatApp.install(RuntimeEnvironment.getApplication());
        pay.payWithCallBack("{\"app_parameter\":\"{\\\"appid\\\":\\\"wx01\\\",\\\"partnerid\\\":\\\"p1\\\",\\\"prepayid\\\":\\\"prepay-7\\\",\\\"noncestr\\\":\\\"n1\\\",\\\"timestamp\\\":\\\"1\\\",\\\"package\\\":\\\"Sign=WXPay\\\",\\\"sign\\\":\\\"s1\\\"}\"}",
                (code, text) -> answers.add(code + " " + text));
        // The payer cancels in WeChat: -2 reaches the order's callback, and the entry closes.
        PayResp cancelled = new PayResp();
        cancelled.errCode = -2;
        Intent back = WeChatApp.answer(new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class), cancelled);
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class, back).create().get();
        assertEquals(2, answers.size());
        assertEquals("-2 ", answers.get(1));
        assertTrue(entry.isFinishing());

        // An order without its WeChat parameters is not sent.
        pay.payWithCallBack("{\"app_parameter\":\"\"}", (code, text) -> answers.add(code + " " + text));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
