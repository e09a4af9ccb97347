/*
 * Keeps the task, message, icon and button texts in the arguments bundle and builds an alert from
 * them in onCreateDialog. Either button sends a message to each provider's non-null messenger,
 * logging a RemoteException and going on. The providers live only in the field, so a fragment
 * rebuilt through the no-argument constructor has none.
 */
package haibison.android.fad7;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

/**
 * Stand-in for the maker's fad7 library (not served): a dialog fragment shown as an alert. A
 * button click sends each provider's messenger a message with {@code what} = the button,
 * {@code arg1} = the task and {@code obj} = this fragment.
 */
public class Fad7 extends DialogFragment {

    private static final String ARG_TASK = "task", ARG_MESSAGE = "message", ARG_ICON = "icon",
            ARG_POSITIVE = "positive", ARG_NEGATIVE = "negative";

    private MessengerProvider[] messengerProviders = {};

    public Fad7() {
        setArguments(new Bundle());
    }

    public Fad7(int task, MessengerProvider[] messengerProviders) {
        this();
        getArguments().putInt(ARG_TASK, task);
        this.messengerProviders = messengerProviders;
    }

    public Fad7 setMessage(CharSequence message) {
        getArguments().putCharSequence(ARG_MESSAGE, message);
        return this;
    }

    public Fad7 setPositiveButton(int textId) {
        getArguments().putInt(ARG_POSITIVE, textId);
        return this;
    }

    public Fad7 setNegativeButton(int textId) {
        getArguments().putInt(ARG_NEGATIVE, textId);
        return this;
    }

    public Fad7 setIcon(int iconId) {
        getArguments().putInt(ARG_ICON, iconId);
        return this;
    }

    public Fad7 setCancellable(boolean cancellable) {
        setCancelable(cancellable);
        return this;
    }

    public void show(FragmentManager fragmentManager) {
        show(fragmentManager, getClass().getName());
    }

    /**
     * @return {@code true} if the back press was handled.
     */
    public boolean onBackPressed() {
        return false;
    }

    public void finishActivity() {
        if (getActivity() != null) getActivity().finish();
    }

    protected boolean isUsedForAlertDialog(LayoutInflater inflater) {
        return getShowsDialog() && getDialog() instanceof AlertDialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Bundle args = getArguments();
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setMessage(args.getCharSequence(ARG_MESSAGE))
                .setIcon(args.getInt(ARG_ICON));
        final DialogInterface.OnClickListener listener = (dialog, which) -> {
            for (MessengerProvider provider : messengerProviders) {
                final Messenger messenger = provider.getMessenger(this);
                if (messenger != null) try {
                    messenger.send(Message.obtain(null, which, args.getInt(ARG_TASK), 0, this));
                } catch (RemoteException e) {
                    Log.e(getClass().getName(), e.getMessage(), e);
                }
            }
        };
        if (args.containsKey(ARG_POSITIVE)) builder.setPositiveButton(args.getInt(ARG_POSITIVE), listener);
        if (args.containsKey(ARG_NEGATIVE)) builder.setNegativeButton(args.getInt(ARG_NEGATIVE), listener);
        return builder.create();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The fragment's own view goes inside the alert, which installs it when shown.
        final View view = getView();
        if (view != null && isUsedForAlertDialog(null)) ((AlertDialog) getDialog()).setView(view);
        super.onActivityCreated(savedInstanceState);
    }
}
