/*
 * Checks that MainThreadPoster.post, called from a worker thread, delivers its value only when the
 * main looper runs, and on the main thread. It also checks that a null callback is accepted and
 * does nothing.
 */
package com.zxy.threading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import com.zxy.common.callback.ResultCallback;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainThreadPosterTest {

    @Test
    public void postDeliversLaterOnTheMainLooperAndIgnoresNullCallback() throws Exception {
        final AtomicReference<String> got = new AtomicReference<>();
        final AtomicReference<Thread> on = new AtomicReference<>();
        Thread worker = new Thread(() -> MainThreadPoster.post("ore", (ResultCallback<String>) s -> {
            got.set(s);
            on.set(Thread.currentThread());
        }));
        worker.start();
        // Joined so the post has been made before the looper is idled.
        worker.join();
        MainThreadPoster.post("none", null);
        // Nothing is delivered until the main looper runs.
        assertNull(got.get());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("ore", got.get());
        assertEquals(Looper.getMainLooper().getThread(), on.get());
    }
}
