/*
 * Exercises phone binding in the account service against a loopback link server whose account
 * handler records the pin code it sent to each phone. A login creates a LoopbackLinkd for a uid,
 * marks it connected and installs it as the global proto source, so account service calls reach
 * the shared handler as that uid. Every link is kept so tearDown can close them all and clear the
 * proto source after each test.
 */
package sg.bigo.cupid.serviceaccount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import live.sg.bigo.sdk.network.proto.ProtoSourceHelper;
import sg.bigo.common.AppContext;
import sg.bigo.cupid.serviceaccountapi.AccountService;
import sg.bigo.cupid.serviceaccountapi.bean.BindPhoneAuthType;
import sg.bigo.cupid.servicecontactinfo.ContactInfoJobsTest;
import sg.bigo.mobile.android.factory.ServiceLocator;
import sg.bigo.sdk.push.LoopbackLinkd;
import sg.bigo.standin.AccountRequestHandler;

@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    /**
     * Every link opened by loginAs, including ones a later login replaced as proto source, kept so
     * tearDown closes each of them.
     */
    private final List<LoopbackLinkd> links = new CopyOnWriteArrayList<>();
    private final LoopbackLinkd.Server server = new LoopbackLinkd.Server();
    private final AccountRequestHandler accounts = new AccountRequestHandler();

    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication());
        // as the app's start sets the device id up
        live.sg.bigo.sdk.network.util.DeviceId.manager = new sg.bigo.cupid.DeviceIdManager();
        // Added once per test, so every login in the test reaches the same account records.
        server.handlers.add(accounts);
    }

    @After
    public void tearDown() {
        // Clears the global proto source so the next test does not start with this test's link
        // installed.
        ProtoSourceHelper.setProtoSource(null);
        for (LoopbackLinkd link : links) {
            link.close();
        }
    }

    /**
     * Installs a new connected link for uid as the proto source; the previous link stays open
     * until tearDown, so a second call switches the logged-in account mid-test.
     */
    private void loginAs(long uid) {
        LoopbackLinkd link = new LoopbackLinkd(server, uid);
        link.setConnected(true);
        ProtoSourceHelper.setProtoSource(link);
        links.add(link);
    }

    /**
     * Binds with the pin-code auth type and empty remaining fields, then waits until the callback
     * has delivered one result code and returns it; if none arrives in time, get(0) throws.
     */
    private static int bind(AccountService service, long phone, int pinCode) throws InterruptedException {
        List<Integer> got = new CopyOnWriteArrayList<>();
        service.bindPhone(phone, pinCode, BindPhoneAuthType.PINCODE.getAuthType(), "", "", "", 0, code -> {
            got.add(code);
            return kotlin.Unit.INSTANCE;
        });
        ContactInfoJobsTest.waitFor(got, 1);
        return got.get(0);
    }

    /**
     * A phone is bound with the pin code the server sent it: a wrong code is refused, the right one
     * binds, the account then answers the phone and needs no bind; another account can't take it.
     */
    @Test
    public void phoneBoundWithThePinCodeSentToIt() throws InterruptedException {
        accounts.signUp(8101L, "Lan");
        loginAs(8101L);
        AccountService service = ServiceLocator.getInstance(AccountService.class);
        assertTrue(service.isNeedBindPhone());
        List<Object> got = new CopyOnWriteArrayList<>();
        service.getPinCode(8613800000011L, (byte) 1, code -> {
            got.add(code);
            return kotlin.Unit.INSTANCE;
        });
        ContactInfoJobsTest.waitFor(got, 1);
        assertEquals(200, got.get(0));
        // Reads the code the handler generated, so the test can send both it and a different one
        // (sent + 1).
        int sent = accounts.pinCodeSentTo(8613800000011L);

        assertEquals(AccountRequestHandler.WRONG_PIN_CODE, bind(service, 8613800000011L, sent + 1));
        // The refused bind leaves the account still needing a phone.
        assertTrue(service.isNeedBindPhone());
        assertEquals(200, bind(service, 8613800000011L, sent));
        assertFalse(service.isNeedBindPhone());
        service.getUserInfo(info -> {
            got.add(info.getPhoneNum() + " " + info.getName());
            return kotlin.Unit.INSTANCE;
        });
        ContactInfoJobsTest.waitFor(got, 2);
        assertEquals("8613800000011 Lan", got.get(1));

        // The second account logs in to the same server, so the handler still holds the first
        // account's binding.
        loginAs(8102L);
        service.getPinCode(8613800000011L, (byte) 1, code -> kotlin.Unit.INSTANCE);
        // The callback is ignored; instead this polls up to 100 times at 10 ms for the handler to
        // hold a code for the phone.
        for (int i = 0; i < 100 && accounts.pinCodeSentTo(8613800000011L) == null; i++) {
            Thread.sleep(10);
        }
        // Even the code the server sent is refused as PHONE_TAKEN, and the second account is left
        // with phone 0.
        assertEquals(AccountRequestHandler.PHONE_TAKEN, bind(service, 8613800000011L, accounts.pinCodeSentTo(8613800000011L)));
        assertEquals(0, accounts.phoneOf(8102L));
    }
}
