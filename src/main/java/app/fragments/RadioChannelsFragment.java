/*
 * Shows the web service's radio channels as a list and plays the clicked one through
 * RadioChannelPlayerService. A load fetches the channels on a new thread, sorts them by the stored
 * sort setting and posts an adapter back to the main thread. Each fragment registers a local
 * broadcast receiver in onViewCreated and unregisters it in onDestroyView, so reloadData makes
 * every fragment with a live view run the same load again.
 */
package app.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ListFragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import app.App;
import app.services.RadioChannelPlayerService;
import app.services.RadioWebService;
import app.utils.AppSettings;

import haibison.android.go.Go;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Lists the web service's radio channels in the stored order; a click plays a channel.
 */
public final class RadioChannelsFragment extends ListFragment {

    private static final String ACTION_RELOAD_DATA = "app.fragments.RadioChannelsFragment.RELOAD_DATA";

    private final Go go = App.newGo("RadioChannelsFragment");

    private final BroadcastReceiver reloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadData();
        }
    };

    /**
     * Makes every shown channel list load again, in the stored order.
     */
    public static void reloadData(Context context) {
        // A local broadcast reaches only this process, and only fragments whose view exists are
        // registered.
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ACTION_RELOAD_DATA));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LocalBroadcastManager.getInstance(getContext())
                .registerReceiver(reloadReceiver, new IntentFilter(ACTION_RELOAD_DATA));
        loadData();
    }

    @Override
    public void onDestroyView() {
        // Matches the registration in onViewCreated, so a reload never reaches a fragment without
        // a view.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(reloadReceiver);
        super.onDestroyView();
    }

    private void loadData() {
        // The application context outlives the fragment, so the worker thread and the adapter can
        // use it after the fragment goes. getContext() must be non-null here, which means the
        // fragment must be attached.
        final Context context = getContext().getApplicationContext();
        // Setting 1 sorts by listens, highest first, so listens 5, 90, 12 become 90, 12, 5. Any
        // other value sorts by name, ignoring case.
        final Comparator<RadioWebService.Channel> order = AppSettings.getRadioChannelsSortBy(context) == 1
                ? (a, b) -> Long.compare(b.listens, a.listens)
                : (a, b) -> a.name.compareToIgnoreCase(b.name);
        new Thread(() -> {
            List<RadioWebService.Channel> channels;
            try {
                channels = RadioWebService.ServerFactory.getServer(context).getRadioChannels();
                // getRadioChannels returns a new ArrayList, so sorting it in place affects no one
                // else.
                Collections.sort(channels, order);
            } catch (Exception e) {
                go.e(e);
                channels = new ArrayList<>();
            }
            // channels is reassigned in the catch, so a final copy is needed for the lambda.
            final List<RadioWebService.Channel> result = channels;
            new Handler(Looper.getMainLooper()).post(() -> {
                // The view may have been destroyed during the load; in that case the result is
                // dropped.
                if (getView() != null)
                    setListAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, result));
            });
        }).start();
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // The adapter holds Channel objects, and their toString supplies the shown name.
        final RadioWebService.Channel channel = (RadioWebService.Channel) l.getItemAtPosition(position);
        RadioChannelPlayerService.IntentBuilder.newPlayer(getContext(), channel.url).start();
    }
}
