// Working replacement for AndroidEventBus's EventBus (org.simple.eventbus), which Maven Central
// does not serve; not the real library, only what the app calls. register() collects the methods
// annotated @Subscriber that take one parameter, in the object's class and its superclasses;
// post(event, tag) calls every registered method whose tag equals the tag and whose parameter
// type accepts the event (an int/boolean/... parameter takes the boxed event). Events are
// delivered on the main thread: at once when posted from it, otherwise handed to it.
package org.simple.eventbus;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EventBus {

    /** The tag of post(Object) and of @Subscriber without a tag, as in the library. */
    static final String DEFAULT_TAG = "default_tag";

    private static final String TAG = "EventBus";

    private static final Map<Class<?>, Class<?>> BOXED = new HashMap<Class<?>, Class<?>>();

    static {
        BOXED.put(int.class, Integer.class);
        BOXED.put(boolean.class, Boolean.class);
        BOXED.put(long.class, Long.class);
        BOXED.put(double.class, Double.class);
        BOXED.put(float.class, Float.class);
        BOXED.put(short.class, Short.class);
        BOXED.put(byte.class, Byte.class);
        BOXED.put(char.class, Character.class);
    }

    private static EventBus mInstance;

    private final List<Subscription> mSubscriptions = new ArrayList<Subscription>();

    private Handler mMainHandler;

    public static synchronized EventBus getDefault() {
        if (mInstance == null) {
            mInstance = new EventBus();
        }
        return mInstance;
    }

    /**
     * Registers the subscriber methods of this object. An object already registered is not
     * registered twice.
     */
    public synchronized void register(Object subscriber) {
        for (Subscription s : mSubscriptions) {
            if (s.mSubscriber == subscriber) {
                return;
            }
        }
        List<Method> found = new ArrayList<Method>();
        for (Class<?> c = subscriber.getClass(); c != null && !isFrameworkClass(c); c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                Subscriber annotation = method.getAnnotation(Subscriber.class);
                if (annotation == null || method.getParameterTypes().length != 1
                        || isOverridden(method, found)) {
                    continue;
                }
                method.setAccessible(true);
                found.add(method);
                mSubscriptions.add(new Subscription(subscriber, method, annotation.tag()));
            }
        }
    }

    public synchronized void unregister(Object subscriber) {
        for (int i = mSubscriptions.size() - 1; i >= 0; i--) {
            if (mSubscriptions.get(i).mSubscriber == subscriber) {
                mSubscriptions.remove(i);
            }
        }
    }

    public void post(Object event) {
        post(event, DEFAULT_TAG);
    }

    public void post(final Object event, final String tag) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            deliver(event, tag);
            return;
        }
        synchronized (this) {
            if (mMainHandler == null) {
                mMainHandler = new Handler(Looper.getMainLooper());
            }
        }
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                deliver(event, tag);
            }
        });
    }

    private void deliver(Object event, String tag) {
        List<Subscription> targets = new ArrayList<Subscription>();
        synchronized (this) {
            for (Subscription s : mSubscriptions) {
                if (s.mTag.equals(tag) && s.mEventType.isInstance(event)) {
                    targets.add(s);
                }
            }
        }
        for (Subscription s : targets) {
            try {
                s.mMethod.invoke(s.mSubscriber, event);
            } catch (IllegalAccessException e) {
                Log.e(TAG, "cannot call " + s.mMethod, e);
            } catch (InvocationTargetException e) {
                // Like the library, a failing subscriber is logged and the others still get the event.
                Log.e(TAG, "subscriber " + s.mMethod + " failed", e.getCause());
            }
        }
    }

    private static boolean isFrameworkClass(Class<?> c) {
        String name = c.getName();
        return name.startsWith("java.") || name.startsWith("javax.") || name.startsWith("android.");
    }

    /** A superclass method that a subclass method already found overrides is not called twice. */
    private static boolean isOverridden(Method method, List<Method> found) {
        for (Method m : found) {
            if (m.getName().equals(method.getName())
                    && m.getParameterTypes()[0] == method.getParameterTypes()[0]) {
                return true;
            }
        }
        return false;
    }

    private static class Subscription {
        final Object mSubscriber;
        final Method mMethod;
        final String mTag;
        final Class<?> mEventType;

        Subscription(Object subscriber, Method method, String tag) {
            mSubscriber = subscriber;
            mMethod = method;
            mTag = tag;
            Class<?> type = method.getParameterTypes()[0];
            mEventType = BOXED.containsKey(type) ? BOXED.get(type) : type;
        }
    }
}
