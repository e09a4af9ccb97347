/*
 * Main screen activity: it gives its layout ID to the base ads activity before that activity's own
 * creation runs. It inflates its own options menu and passes menu preparation and item clicks to
 * the base class's shared handlers.
 */
package app.activities;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import app.R;

/**
 * The launcher: the channel list and the ads area.
 */
public final class MainActivity extends BaseAdsActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout ID goes into the intent builder before super.onCreate runs.
        assignIntentBuilder().setLayoutId(R.layout.activity__main);
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity__main, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        setupCommonOptionMenu(menu);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The shared handler goes first, and the default handling gets the item only when that
        // handler returns false.
        return handleCommonMenuItemClicks(item.getItemId()) || super.onOptionsItemSelected(item);
    }
}
