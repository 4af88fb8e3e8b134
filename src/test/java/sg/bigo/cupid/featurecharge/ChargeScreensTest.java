/*
 * Drives the recharge flow end to end under Robolectric. A linkd service is bound with a charge
 * handler that sells one package, a user logs in, and the route opens ChargeActivity. Its rose
 * dialog is then worked from the package list through to the Alipay payment. The await helper
 * pumps the main looper between checks, so asynchronous list loads and toasts can land.
 */
package sg.bigo.cupid.featurecharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;


import sg.bigo.cupid.featureroom.RoomScreenJobsTest;
import sg.bigo.mobile.android.factory.ServiceLocator;
import sg.bigo.cupid.servicechargeapi.bean.ChargeRoseListItem;
import sg.bigo.cupid.ui.UiJobsTest;
import sg.bigo.mobile.android.srouter.api.SRouter;
import sg.bigo.standin.ChargeRequestHandler;
import sg.bigo.standin.LinkdServer;

/** The recharge page and dialog as a user works them. */
@RunWith(RobolectricTestRunner.class)
public class ChargeScreensTest {
    /**
     * Bound inside the test itself rather than in a set-up method, and released by tearDown.
     */
    private LinkdServer server;

    @After
    public void tearDown() {
        UiJobsTest.unbind(server);
    }

    /**
     * Polls up to 300 times, idling the main looper and sleeping 10 ms each round, so it waits
     * roughly 3 s at most. It returns the condition's last value and leaves the assertion to the
     * caller.
     */
    static boolean await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return done.getAsBoolean();
    }

    /**
     * The route opens the recharge page; its dialog lists the packages on sale, and a chosen package paid through
     * Alipay is answered unpaid: the failure is shown and the dialog stays.
     */
    @Test
    public void rechargeAPackageIsAnsweredUnpaid() throws Exception {
        server = UiJobsTest.bindService();
        ChargeRequestHandler payServer = new ChargeRequestHandler();
        server.handlers.add(payServer);
        ChargeRoseListItem pack = new ChargeRoseListItem();
        pack.setItemId("rose-60");
        pack.setItemName("60 roses");
        pack.setPrice(600);
        pack.setProductContent("{\"count\":60}");
        // With exactly one package on sale, the dialog's list must end with one item, which the
        // wait below checks.
        payServer.sell(pack);
        // the user logs in (phone and pin code) over the linkd that the recharge goes through
        RoomScreenJobsTest.loginByPinCode(server, 13800000016L);

        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        SRouter.getInstance().route("/cupid/charge/main").navigate(from);
        // Robolectric records the started intent instead of launching it, so the page is built
        // from that intent next.
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(ChargeActivity.class.getName(), started.getComponent().getClassName());
        ChargeActivity page = Robolectric.buildActivity(ChargeActivity.class, started).setup().get();
        page.findViewById(R.id.tvRechargeNow).performClick();
        // Idling runs the pending fragment transaction; without it the lookup by tag finds no
        // dialog.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) page.getSupportFragmentManager().findFragmentByTag("RechargeRoseDialog");
        RecyclerView list = dialog.getView().findViewById(R.id.rvRoseShoppingList);
        assertTrue(await(() -> list.getAdapter().getItemCount() == 1));
        // Raw zero specs measure with mode UNSPECIFIED; the explicit 1000 by 1000 layout then
        // makes the list bind its first child.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        View item = list.getChildAt(0);
        assertEquals("60", ((TextView) item.findViewById(R.id.tvRoseCount)).getText().toString());
        item.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TextView rechargeNow = dialog.getView().findViewById(R.id.tvRechargeNow);
        // The package's price of 600 is expected to appear as 6 in the button label once the
        // package is chosen.
        assertEquals("Recharge now \uffe56", rechargeNow.getText().toString());
        dialog.getView().findViewById(R.id.vZhiFuBao).performClick();
        rechargeNow.performClick();
        // Its result is ignored; the assertion below checks the same toast.
        await(() -> "Alipay payment failed (4000)".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals("Alipay payment failed (4000)", String.valueOf(ShadowToast.getTextOfLatestToast()));
        assertTrue(dialog.isAdded());
    }
}
