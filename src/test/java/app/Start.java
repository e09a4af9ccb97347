/*
 * Drives one launch inside Robolectric with native graphics. Services the app asked to start are
 * run on the test thread, in the order they were requested. The channel list is then polled while
 * the main looper is idled, so the adapter posted by the loader thread can arrive. Finally the
 * view tree is walked for visible text and the decor view is drawn into a bitmap.
 */
package app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import app.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start: does the host's part. Starts MainActivity (Robolectric creates App first), runs the
 * services that the app started, waits until the channel list has loaded, prints the texts on the
 * screen and writes target/start.png. Run with {@code mvn -q test -Dtest=Start}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public final class Start {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Takes started services one at a time until none remain. A service that starts another
        // adds it to the queue, so that service runs in the same loop. Each service is created and
        // given one start command with flags 0 and start ID 1.
        for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; )
            Robolectric.buildService((Class<? extends Service>) Class.forName(intent.getComponent().getClassName()), intent)
                    .create().startCommand(0, 1);
        final ListView list = activity.findViewById(android.R.id.list);
        // Up to 100 rounds of 100 ms, about 10 seconds. Sleeping lets the loader thread finish,
        // and idling runs the adapter post it queued. After the limit, the screen is printed as it
        // is.
        for (int i = 0; i < 100 && list.getAdapter() == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        final View root = activity.getWindow().getDecorView();
        print(root);
        // Uses the decor view's laid-out size; drawing real pixels needs the native graphics mode
        // set on the class.
        final Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Depth-first walk of the view tree, printing only visible TextViews; simple_list_item_1 rows
     * are TextViews, so channel names appear.
     */
    private static void print(View view) {
        if (view instanceof TextView && view.isShown()) System.out.println(((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
    }
}
