package sg.bigo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.tencent.mmkv.MMKVSharedPreferences;

import sg.bigo.cupid.MyApplication;
import sg.bigo.cupid.pref.UserPrefs;
import sg.bigo.cupid.proto.config.ProtoConfig;

/**
 * Each user's own store, from the start (StartApp's host part and its joined stand-in server): user A signs up with a
 * phone, and the main page's start keeps A's phone in the user's store; after A logs out, user B signs up on the same
 * device and B's phone goes to a store of B's own, while A's keeps A's.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class, shadows = {StartApp.EnvironmentSetting.class, StartApp.ServiceProcess.class,
        StartApp.DeviceSleep.class})
public class UserStoreTest {
    @Test
    public void userBHasAStoreOfTheirOwnAfterUserA() throws Exception {
        StartApp.open(StartApp.firstPage(RuntimeEnvironment.getApplication(), ""));
        Activity main = StartApp.open(StartApp.logIn(StartApp.open(StartApp.nextPage()), "13800000021"));
        assertNotNull(StartApp.await(() -> UserPrefs.getInstance().getLastPhoneNum() == 8613800000021L ? main : null));
        long userA = ProtoConfig.getUid();

        Activity mainB = StartApp.open(StartApp.logIn(StartApp.logOut(main), "13800000022"));
        assertNotNull(StartApp.await(() -> UserPrefs.getInstance().getLastPhoneNum() == 8613800000022L ? mainB : null));
        // A's store, as the device keeps it, is A's still
        assertEquals(8613800000021L, MMKVSharedPreferences.mmkvWithID("user_status_" + userA).getLong("last_phone_num", 0));
        StartApp.server.stop();
    }
}
