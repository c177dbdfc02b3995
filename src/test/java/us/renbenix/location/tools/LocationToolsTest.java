/*
 * Checks LocationTools.isMainLandUser against combinations of SIM operator and default locale. An
 * operator code starting with 460 counts as mainland, and a full code with another country does
 * not, whatever the locale. With an empty code, or one too short to hold a country such as 46, the
 * answer follows the locale: true for zh-CN and false for zh-TW.
 */
package us.renbenix.location.tools;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LocationToolsTest {

    /**
     * Captured before the test changes the JVM default. tearDown restores it so other tests keep
     * their locale.
     */
    private final Locale locale = Locale.getDefault();

    @After
    public void tearDown() {
        Locale.setDefault(locale);
    }

    @Test
    public void mainlandIsTheSimCountry460ElseTheZhCnLocale() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowTelephonyManager telephony = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));

        Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
        telephony.setSimOperator("31026");
        assertFalse(LocationTools.isMainLandUser(app));
        telephony.setSimOperator("");
        assertTrue(LocationTools.isMainLandUser(app));
        telephony.setSimOperator("46");
        assertTrue(LocationTools.isMainLandUser(app));

        Locale.setDefault(Locale.TRADITIONAL_CHINESE);
        assertFalse(LocationTools.isMainLandUser(app));
        telephony.setSimOperator("46000");
        assertTrue(LocationTools.isMainLandUser(app));
    }
}
