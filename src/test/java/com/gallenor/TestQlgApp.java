/*
 * Uses reflection to reach EventBus's main-thread poster around each test. afterTest empties the
 * poster's queue, marks it inactive and removes its pending message. beforeTest re-sends a message
 * if the poster still counts itself active with none queued. Both hooks depend on the field names
 * queue and handlerActive and on the poster using message 0.
 */
package com.gallenor;

import android.os.Handler;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.TestLifecycleApplication;

/**
 * The app under test (robolectric.properties): QlgApp, with EventBus's main-thread delivery kept alive between tests.
 * Robolectric empties the main looper after each test; a delivery that EventBus had just handed to it from another
 * thread (a trade or quote reply) is lost with it, and EventBus, still waiting for it, would hand no later delivery to
 * the main thread in any later test. So what is still queued is dropped after a test, and a delivery lost in between
 * is asked for again before the next one.
 */
public class TestQlgApp extends QlgApp implements TestLifecycleApplication {

    @Override
    public void beforeTest(Method method) {
        Handler poster = mainThreadPoster();
        // A poster left active with no message pending would never drain again, so one fresh
        // message restarts its draining.
        if (field(poster, "handlerActive").equals(Boolean.TRUE) && !poster.hasMessages(0)) {
            poster.sendMessage(poster.obtainMessage());
        }
    }

    @Override
    public void prepareTest(Object test) {
    }

    @Override
    public void afterTest(Method method) {
        Handler poster = mainThreadPoster();
        // Holding the poster's own lock keeps its queue and handlerActive consistent while both
        // are reset.
        synchronized (poster) {
            try {
                Object queue = field(poster, "queue");
                Method poll = queue.getClass().getDeclaredMethod("poll");
                poll.setAccessible(true);
                // Polls until the queue gives null, discarding every pending delivery.
                while (poll.invoke(queue) != null) {
                    continue;
                }
                Field active = poster.getClass().getDeclaredField("handlerActive");
                active.setAccessible(true);
                active.set(poster, false);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        // Outside the lock, removes the message that would otherwise start draining again.
        poster.removeMessages(0);
    }

    private static Handler mainThreadPoster() {
        return (Handler) field(EventBus.getDefault(), "mainThreadPoster");
    }

    private static Object field(Object owner, String name) {
        try {
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
