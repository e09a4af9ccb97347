package haibison.android.wls;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Stand-in for the maker's wls library (not served): shows toasts from any thread.
 */
public final class ToastsService {

    public static void startToShowShortToast(Context context, int textId) {
        final Context app = context.getApplicationContext();
        new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(app, textId, Toast.LENGTH_SHORT).show());
    }
}
