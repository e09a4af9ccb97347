package dlessa.android.facebook_ads;

import android.content.Context;
import android.provider.Settings;

import java.security.MessageDigest;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the maker's Audience Network wrapper (not served): its debug flag and the test
 * devices, whose IDs are SHA-256 hashes of the device's Android ID.
 */
public final class Fa {

    public static boolean DEBUG = false;

    private static final Set<String> TEST_DEVICE_IDS = Collections.synchronizedSet(new HashSet<>());

    public static String getTestDeviceId(Context context) {
        try {
            final byte[] hash = MessageDigest.getInstance("SHA-256").digest(String.valueOf(
                    Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID))
                    .getBytes("UTF-8"));
            final StringBuilder result = new StringBuilder();
            for (byte b : hash) result.append(String.format("%02x", b));
            return result.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static void addTestDeviceIds(Context context, String... ids) {
        Collections.addAll(TEST_DEVICE_IDS, ids);
    }
}
