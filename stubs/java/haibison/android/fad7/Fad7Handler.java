package haibison.android.fad7;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Stand-in for the maker's fad7 library (not served): hands a {@link Fad7}'s message on with its
 * fragment and task.
 */
public class Fad7Handler extends Handler {

    public Fad7Handler() {
        super(Looper.getMainLooper());
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.obj instanceof Fad7) handleMessage((Fad7) msg.obj, msg.arg1, msg);
    }

    public void handleMessage(Fad7 fad7, int task, Message msg) {
    }
}
