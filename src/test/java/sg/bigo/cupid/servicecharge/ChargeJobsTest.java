/*
 * Covers the two pay paths of the charge module. The WeChat test drives IWXPay with order JSON,
 * checks that nothing is started while the WeChat app is absent, then installs a simulated app and
 * feeds a PayResp back through WXPayEntryActivity. The recharge test runs against a
 * ChargeRequestHandler on a loopback link: it fetches a token, lists the packages on sale, creates
 * an order, lets the Alipay SDK answer it, and then checks two refusals. Callback results are
 * gathered into lists, and waitFor pumps the main looper until the expected count arrives.
 */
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
import sg.bigo.mobile.android.factory.ServiceLocator;

import java.util.concurrent.CopyOnWriteArrayList;

import live.sg.bigo.sdk.network.proto.ProtoSourceHelper;
import sg.bigo.cupid.servicechargeapi.IChargeCreateOrderCallback;
import sg.bigo.cupid.servicechargeapi.IChargeRoseListCallback;
import sg.bigo.cupid.servicechargeapi.IRecharge;
import sg.bigo.cupid.servicechargeapi.bean.ChargeRoseListItem;
import sg.bigo.cupid.servicechargeapi.bean.RechargeOrderBean;
import sg.bigo.sdk.push.LoopbackLinkd;
import sg.bigo.standin.ChargeRequestHandler;

@RunWith(RobolectricTestRunner.class)
public class ChargeJobsTest {

    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication());
    }

    /**
     * A WeChat order is handed to the WeChat open SDK once the WeChat app is there; the app's answer comes back through
     * the pay entry activity. Without the WeChat app the payer is told at once.
     */
    @Test
    public void wechatOrderGoesToWechatAndItsAnswerComesBack() {
        // The assertions right after each call show the callback fires before payWithCallBack
        // returns, so a plain list is enough here.
        List<String> answers = new ArrayList<>();
        IWXPay pay = ServiceLocator.getInstance(IWXPay.class);
        pay.payWithCallBack("{}", (code, text) -> answers.add(code + " " + text));
        // Without the app, the callback gets code -1 with a message, and no activity is started.
        assertEquals("[-1 \u60a8\u672a\u5b89\u88c5\u5fae\u4fe1]", answers.toString());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        WeChatApp.install(RuntimeEnvironment.getApplication());
        // app_parameter is itself a JSON string nested inside the order JSON, hence the double
        // escaping; it holds the pay request fields from appid to sign.
        pay.payWithCallBack("{\"app_parameter\":\"{\\\"appid\\\":\\\"wx01\\\",\\\"partnerid\\\":\\\"p1\\\",\\\"prepayid\\\":\\\"prepay-7\\\",\\\"noncestr\\\":\\\"n1\\\",\\\"timestamp\\\":\\\"1\\\",\\\"package\\\":\\\"Sign=WXPay\\\",\\\"sign\\\":\\\"s1\\\"}\"}",
                (code, text) -> answers.add(code + " " + text));
        // The payer cancels in WeChat: -2 reaches the order's callback, and the entry closes.
        PayResp cancelled = new PayResp();
        cancelled.errCode = -2;
        // WeChatApp.answer packs the PayResp into the entry activity's intent; creating the
        // activity with that intent delivers the response to it.
        Intent back = WeChatApp.answer(new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class), cancelled);
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class, back).create().get();
        // Two answers: the first from the no-app call, then the cancel, whose text is empty after
        // the -2.
        assertEquals(2, answers.size());
        assertEquals("-2 ", answers.get(1));
        assertTrue(entry.isFinishing());

        // An order without its WeChat parameters is not sent.
        pay.payWithCallBack("{\"app_parameter\":\"\"}", (code, text) -> answers.add(code + " " + text));
        // Only the absence of a started activity is checked, not what the callback received.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /**
     * Idles the main looper and sleeps 10 ms, up to 500 rounds (about 5 s), stopping once got
     * holds count items; it does not fail on timeout, so a caller's later get throws instead.
     */
    static void waitFor(List<?> got, int count) throws InterruptedException {
        for (int i = 0; i < 500 && got.size() < count; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /**
     * A recharge: the token, the packages on sale, an order for one through Alipay, which the pay SDK answers unpaid on the
     * main thread; the payment server refuses a package not on sale and a token it did not give.
     */
    @Test
    public void rechargeOrderMadeAndAnsweredUnpaid() throws InterruptedException {
        LoopbackLinkd.Server server = new LoopbackLinkd.Server();
        ChargeRequestHandler payServer = new ChargeRequestHandler();
        // Each run gets its own server and payment handler, so the order numbering and the goods
        // on sale start fresh.
        server.handlers.add(payServer);
        ChargeRoseListItem pack = new ChargeRoseListItem();
        pack.setItemId("rose-60");
        pack.setItemName("60 roses");
        pack.setPrice(600);
        pack.setProductContent("{\"count\":60}");
        // The only package the handler sells; the later order for rose-1 is refused because that
        // id was never passed to sell.
        payServer.sell(pack);
        LoopbackLinkd link = new LoopbackLinkd(server, 7001L);
        link.setConnected(true);
        ProtoSourceHelper.setProtoSource(link);
        try {
            IRecharge recharge = ServiceLocator.getInstance(IRecharge.class);
            List<Object> got = new CopyOnWriteArrayList<>();
            // The token is delivered as the first item in got; later steps index got by arrival
            // order.
            recharge.getRechargeToken(got::add);
            waitFor(got, 1);
            String token = (String) got.get(0);

            IChargeRoseListCallback onList = new IChargeRoseListCallback() {
                @Override
                public void onSuccess(List<ChargeRoseListItem> list) {
                    got.add(list);
                }

                @Override
                public void onFail() {
                    got.add("no list");
                }
            };
            recharge.getChargeRoseList(token, onList);
            waitFor(got, 2);
            // The list callback stores the whole list as item 1, hence the unchecked cast.
            ChargeRoseListItem onSale = ((List<ChargeRoseListItem>) got.get(1)).get(0);
            assertEquals("60 roses", onSale.getItemName());

            IChargeCreateOrderCallback onOrder = new IChargeCreateOrderCallback() {
                @Override
                public void onSuccess(RechargeOrderBean orderBean) {
                    got.add(orderBean.getOrderInfo());
                }

                @Override
                public void onFail(boolean isTimeOut, String failStr) {
                    got.add(isTimeOut + " " + failStr);
                }
            };
            recharge.createOrder(token, 1, onSale, onOrder);
            waitFor(got, 3);
            String order = (String) got.get(2);
            // buyer is the link's uid 7001, and subject and total_amount repeat the package's name
            // and price.
            assertEquals("out_trade_no=1&buyer=7001&pay_type=alipay&subject=60 roses&total_amount=600", order);

            // A fully set-up activity for the pay SDK to run from.
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            List<Thread> answeredOn = new CopyOnWriteArrayList<>();
            ServiceLocator.getInstance(IAliPay.class).payWithCallBack(activity, order, result -> {
                answeredOn.add(Thread.currentThread());
                got.add(result.getResultStatus());
            });
            waitFor(got, 4);
            // The SDK's status for this unpaid answer; the next assertion shows the callback was
            // run on the main looper's thread.
            assertEquals("4000", got.get(3));
            assertEquals(Looper.getMainLooper().getThread(), answeredOn.get(0));

            ChargeRoseListItem gone = new ChargeRoseListItem();
            gone.setItemId("rose-1");
            recharge.createOrder(token, 6, gone, onOrder);
            waitFor(got, 5);
            // The refusal reaches onFail with isTimeOut false and the fixed failure text.
            assertEquals("false The order could not be made. Please try again.", got.get(4));
            // A token string the server did not hand out, so the package list call fails.
            recharge.getChargeRoseList("recharge-1-1", onList);
            waitFor(got, 6);
            assertEquals("no list", got.get(5));
        } finally {
            // Runs in finally so the global proto source is cleared and the link closed even when
            // an assertion fails.
            ProtoSourceHelper.setProtoSource(null);
            link.close();
        }
    }
}
