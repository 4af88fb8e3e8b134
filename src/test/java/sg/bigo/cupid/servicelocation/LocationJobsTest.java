/*
 * Covers location gathering in three steps. AmapLocationProxy turns an Android LocationManager fix
 * into a LocationInfo, LocationUtils reads the kept location back from multiprocess preferences,
 * and LocationService reports a fix to a ClientInfoRequestHandler over LoopbackLinkd.
 * Robolectric's shadow LocationManager supplies the providers, last-known fixes and simulated
 * updates, and idling the main looper delivers them. Latitude and longitude are compared as
 * integers in millionths of a degree.
 */
package sg.bigo.cupid.servicelocation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import live.sg.bigo.sdk.network.proto.ProtoSourceHelper;
import sg.bigo.common.AppContext;
import sg.bigo.cupid.servicelocationapi.LocationService;
import sg.bigo.mobile.android.factory.ServiceLocator;
import sg.bigo.sdk.push.LoopbackLinkd;
import sg.bigo.standin.ClientInfoRequestHandler;
import sg.bigo.cupid.servicelocation.util.LocationUtils;
import sg.bigo.cupid.servicelocationapi.bean.LocationInfo;

@RunWith(RobolectricTestRunner.class)
public class LocationJobsTest {
    /**
     * Fetched in setUp for each test, then configured through its shadow.
     */
    LocationManager manager;

    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication());
        manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Builds a fix with the given provider, coordinates and accuracy, stamped with the current
     * time.
     */
    static Location fix(String provider, double lat, double lon, float accuracy) {
        Location l = new Location(provider);
        l.setLatitude(lat);
        l.setLongitude(lon);
        l.setAccuracy(accuracy);
        l.setTime(System.currentTimeMillis());
        return l;
    }

    /** The device's fix becomes one LocationInfo in millionths of a degree, and the client stops after it. */
    @Test
    public void aFixIsReportedOnceInMillionthsOfADegree() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The network provider gets a last-known fix, so a listener receives it without waiting
        // for an update.
        shadowOf(manager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix(LocationManager.NETWORK_PROVIDER, 22.5430967, -113.9497655, 35f));
        List<LocationInfo> fixes = new ArrayList<>();

        // Setting the listener starts the request; the last-known fix reaches the list once the
        // main looper idles.
        new AmapLocationProxy().setListener(fixes::add);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, fixes.size());
        LocationInfo info = fixes.get(0);
        // Truncated toward zero, on both sides of the equator and meridian.
        assertEquals(22543096, info.latitude);
        // -113.9497655 gives -113949765.5, kept as -113949765 rather than rounded down to
        // -113949766.
        assertEquals(-113949765, info.longitude);
        assertEquals(35.0, info.accuracy, 0.001);
        assertEquals(LocationInfo.LOC_SRC_AMAP_BASE, info.loc_src);
        // GPS on and permission granted: the fix counts as a GPS-state fix.
        assertEquals(1, info.gps_sw);
        assertEquals(1, info.loc_pms);
        assertEquals(1, info.gps_st);
        // originJson holds the fix as JSON object text.
        assertTrue(info.originJson.startsWith("{"));

        // A single fix: a later location reaches nobody.
        shadowOf(manager).simulateLocation(fix(LocationManager.NETWORK_PROVIDER, 30.0, 120.0, 10f));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, fixes.size());
    }

    /** Without a known fix the listener waits for the next one; without the GPS switch gps_st stays 0. */
    @Test
    public void aLaterFixIsReportedAndGpsOffIsTold() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        List<LocationInfo> fixes = new ArrayList<>();

        // There is no last-known fix, so nothing arrives until a location is simulated.
        new AmapLocationProxy().setListener(fixes::add);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, fixes.size());

        shadowOf(manager).simulateLocation(fix(LocationManager.NETWORK_PROVIDER, 31.2304, 121.4737, 50f));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, fixes.size());
        // 31.2304 × 1,000,000 gives 31230400.
        assertEquals(31230400, fixes.get(0).latitude);
        assertEquals(0, fixes.get(0).gps_sw);
        assertEquals(0, fixes.get(0).gps_st);
    }

    /** What the app keeps of the device's location is read back from its preferences. */
    @Test
    public void theKeptLocationIsReadFromPreferences() throws Exception {
        // Both static caches are cleared, so getDeviceLocation2 reads the preferences instead of
        // an object left by an earlier test.
        LocationUtils.cachedLocation = null;
        LocationUtils.preferences = null;
        // commit() writes synchronously, so the read on the next line sees these three values.
        sg.bigo.core.pref.MultiprocessSharedPreferences.getSharedPreferences("device_location").edit()
                .putString("city", "Guangzhou").putInt("latitude", 23129110).putLong("location_time", 42L).commit();
        LocationInfo kept = LocationUtils.getDeviceLocation2(RuntimeEnvironment.getApplication());
        assertEquals("Guangzhou", kept.city);
        assertEquals(23129110, kept.latitude);
        assertEquals(42L, kept.timestamp);
        // Nothing stored for these: the unknown marks and English.
        assertEquals(-1, kept.gps_st);
        assertEquals("en", kept.languageCode);
        // And without a context there is no location.
        assertEquals(null, LocationUtils.getDeviceLocation2(null));
        // Cleared again so later tests do not see this kept location.
        LocationUtils.cachedLocation = null;
    }

    /**
     * The app asks for the location from a screen: with the permission held, the fix is kept (the
     * service answers it) and reported to the server with the client info.
     */
    @Test
    public void theLocationIsReportedToTheServer() throws Exception {
        // Both fine and coarse permission are held, so the service takes the path that keeps the
        // fix and reports it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix(LocationManager.NETWORK_PROVIDER, 23.1291, 113.2644, 20f));
        // as the app's start sets the device id up
        live.sg.bigo.sdk.network.util.DeviceId.manager = new sg.bigo.cupid.DeviceIdManager();
        LoopbackLinkd.Server server = new LoopbackLinkd.Server();
        ClientInfoRequestHandler infos = new ClientInfoRequestHandler();
        server.handlers.add(infos);
        LoopbackLinkd link = new LoopbackLinkd(server, 9301L);
        link.setConnected(true);
        ProtoSourceHelper.setProtoSource(link);
        try {
            // A live FragmentActivity, set as AppContext's currentActivity through reflection,
            // gives the service a screen to ask from.
            org.robolectric.android.controller.ActivityController<androidx.fragment.app.FragmentActivity> screen =
                    org.robolectric.Robolectric.buildActivity(androidx.fragment.app.FragmentActivity.class).setup();
            AppContext.init(RuntimeEnvironment.getApplication());
            java.lang.reflect.Field current = AppContext.class.getDeclaredField("currentActivity");
            current.setAccessible(true);
            current.set(null, screen.get());
            LocationService service = ServiceLocator.getInstance(LocationService.class);
            service.startLocation();
            // Polls until the server holds client info for 9301, about 5 s at most.
            for (int i = 0; i < 500 && infos.clientInfo(9301L) == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            // 23.1291 and 113.2644 arrive as 23129100 and 113264400 millionths.
            assertEquals(23129100, infos.clientInfo(9301L).latitude);
            assertEquals(113264400, infos.clientInfo(9301L).longitude);
            // The service keeps the same fix it reported.
            assertEquals(23129100, service.getLocationInfo().latitude);
        } finally {
            ProtoSourceHelper.setProtoSource(null);
            link.close();
        }
    }
}
