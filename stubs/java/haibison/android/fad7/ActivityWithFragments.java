/*
 * Reads two intent extras that its IntentBuilder writes: the toolbar flag, which defaults to true,
 * and a layout ID, which is set only when it is non-zero; getMessenger always returns null.
 */
package haibison.android.fad7;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Messenger;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

/**
 * Stand-in for the maker's fad7 library (not served): an activity that takes its layout and its
 * action bar from its intent.
 */
public class ActivityWithFragments extends FragmentActivity implements MessengerProvider {

    public static final String EXTRA_USE_TOOLBAR_AS_ACTION_BAR = "haibison.android.fad7.USE_TOOLBAR_AS_ACTION_BAR";
    public static final String EXTRA_LAYOUT_ID = "haibison.android.fad7.LAYOUT_ID";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (!getIntent().getBooleanExtra(EXTRA_USE_TOOLBAR_AS_ACTION_BAR, true))
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        final int layoutId = getIntent().getIntExtra(EXTRA_LAYOUT_ID, 0);
        if (layoutId != 0) setContentView(layoutId);
    }

    @Override
    public Messenger getMessenger(Fad7 fad7) {
        return null;
    }

    public IntentBuilder assignIntentBuilder() {
        return new IntentBuilder(this, getIntent());
    }

    public Context getContext() {
        return this;
    }

    public static class IntentBuilder {

        private final Context context;
        private final Intent intent;

        private IntentBuilder(Context context, Intent intent) {
            this.context = context;
            this.intent = intent;
        }

        public IntentBuilder(Context context, Class<?> activityClass) {
            this(context, new Intent(context, activityClass));
        }

        public IntentBuilder setUseToolbarAsActionBar() {
            return setUseToolbarAsActionBar(true);
        }

        public IntentBuilder setUseToolbarAsActionBar(boolean use) {
            intent.putExtra(EXTRA_USE_TOOLBAR_AS_ACTION_BAR, use);
            return this;
        }

        public IntentBuilder setLayoutId(int layoutId) {
            intent.putExtra(EXTRA_LAYOUT_ID, layoutId);
            return this;
        }

        public IntentBuilder makeRestartTask() {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            return this;
        }

        public void start() {
            context.startActivity(intent);
        }
    }
}
