package haibison.android.fad7;

import android.os.Messenger;

/**
 * Stand-in for the maker's fad7 library (not served): gives the messenger that receives a
 * {@link Fad7}'s results.
 */
public interface MessengerProvider {

    Messenger getMessenger(Fad7 fad7);
}
