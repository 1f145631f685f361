/*
 * Exercises PrefsUtil on the Robolectric application. saveBindResult stores a binding's bid and
 * fills in defaults, BindStatus follows it, and clear removes it. saveSignInfo, used by the
 * upgrade sync, stores the new bid but keeps the values already present and leaves alipay unset.
 * Secrets can be read two ways: getString and getValue give plain text, while getOldValue gives
 * CipherUtil's encrypted form.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.garrarix.taoBaoLing.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** The settings store behind every screen: a binding, the upgrade sync, a wipe. */
@RunWith(AppTestRunner.class)
public class PrefsUtilTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void bindingIsStoredWithDefaultsSecretsEncryptedAndWipedByClear() {
        // Before any binding the store reports no user data.
        assertFalse(PrefsUtil.hasUserData(ctx));
        InitResultInfo bind = new InitResultInfo();
        bind.setBid("seed-1");
        bind.setUniqueId("u-1");
        bind.setAlipayState("1");
        PrefsUtil.saveBindResult(ctx, bind);

        assertTrue(PrefsUtil.hasUserData(ctx));
        assertTrue(BindStatus.isBound());
        assertEquals("seed-1", PrefsUtil.getString(ctx, "bid"));
        assertEquals(CipherUtil.encrypt("seed-1"), PrefsUtil.getOldValue(ctx, "bid"));
        // A password that was never set reads as the text "null", not as a null reference.
        assertEquals("null", PrefsUtil.getValue(ctx, "passward"));
        PrefsUtil.saveValue(ctx, "passward", "1234");
        // saveValue stores the password encrypted, and getValue decrypts it back to the typed
        // digits.
        assertEquals(CipherUtil.encrypt("1234"), PrefsUtil.getOldValue(ctx, "passward"));
        assertEquals("1234", PrefsUtil.getValue(ctx, "passward"));
        assertEquals("1", PrefsUtil.getString(ctx, "alipay"));
        // saveBindResult writes these defaults: "0" for the failed count and the time difference,
        // the medium level for the account lock, and the platform id for the read index.
        assertEquals("0", PrefsUtil.getString(ctx, "faild_count"));
        assertEquals("0", PrefsUtil.getString(ctx, "diff_time"));
        assertEquals(String.valueOf(AccountTypes.levelMedium), PrefsUtil.getString(ctx, "account_lock"));
        assertEquals(AccountTypes.platformId, PrefsUtil.getString(ctx, "read_index"));

        // clear also resets BindStatus, so isBound reads false afterwards.
        PrefsUtil.clear(ctx);
        assertFalse(PrefsUtil.hasUserData(ctx));
        assertFalse(BindStatus.isBound());
        // After a wipe a missing bid reads as "" through getString, unlike passward's "null"
        // through getValue.
        assertEquals("", PrefsUtil.getString(ctx, "bid"));
    }

    @Test
    public void syncKeepsTheOldSettingsAndMarksTheUpgradeForTheNextStart() {
        // Values present before the sync, written as plain text with putString.
        PrefsUtil.putString(ctx, "uuid", "u-old");
        PrefsUtil.putString(ctx, "passward", "4321");
        BackSignInfo sync = new BackSignInfo();
        sync.setBid("seed-2");
        sync.setUniqueId("u-old");
        PrefsUtil.saveSignInfo(ctx, sync);

        assertEquals("4321", PrefsUtil.getString(ctx, "passward"));
        assertEquals("seed-2", PrefsUtil.getString(ctx, "bid"));
        // otp_fast marks that the sync ran so the next start completes the upgrade; alipay stays
        // absent, unlike after saveBindResult.
        assertTrue(PrefsUtil.containsKey(ctx, "otp_fast"));
        assertFalse(PrefsUtil.containsKey(ctx, "alipay"));
        assertEquals("0", PrefsUtil.getString(ctx, "suggest_time"));
        assertEquals("0", PrefsUtil.getString(ctx, "tag1"));
    }
}
