/*
 * Base for the services' intent builders: it holds the context and an explicit intent with an
 * action and optional data. Subclasses add extras before build() returns the intent or start()
 * starts the service with it.
 */
package app.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Builds the intent of one of this package's services, and starts the service with it.
 */
class ServiceIntentBuilder {

    final Context context;
    final Intent intent;

    ServiceIntentBuilder(Context context, Class<? extends Service> service, String action, Uri data) {
        this.context = context;
        // The component is explicit, so only the named service receives the intent; data may be
        // null.
        intent = new Intent(action, data, context, service);
    }

    public Intent build() {
        return intent;
    }

    public void start() {
        context.startService(intent);
    }
}
