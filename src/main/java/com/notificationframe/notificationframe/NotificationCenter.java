/*
 * Builds one dynamic proxy per callback interface and caches it, so every getObserver call for the
 * same interface returns the same object. Each call on a proxy walks the observer list as it
 * stands at that moment. Because the list is copy-on-write, observers may be added or removed
 * while a call is being sent out.
 */
package com.notificationframe.notificationframe;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands callbacks from the models to the screens: screens register themselves with addObserver
 * (and leave with removeObserver); getObserver(SomeCallBack.class) gives an object of that
 * interface whose calls go to every registered observer that implements it (none: nothing
 * happens).
 */
public enum NotificationCenter {
    INSTANCE;

    private final List<Object> observers = new CopyOnWriteArrayList<>();
    private final Map<Class<?>, Object> dispatchers = new ConcurrentHashMap<>();

    public void addObserver(Object observer) {
        // An observer already in the list, compared by equals, is not added again, so it gets each
        // call once. A null observer is ignored.
        if (observer != null && !observers.contains(observer)) observers.add(observer);
    }

    public void removeObserver(Object observer) {
        observers.remove(observer);
    }

    @SuppressWarnings("unchecked")
    public <T> T getObserver(Class<T> callback) {
        // The proxy is created only on the first request for that interface.
        return (T) dispatchers.computeIfAbsent(callback, c ->
                Proxy.newProxyInstance(c.getClassLoader(), new Class<?>[]{c}, new Dispatcher(c)));
    }

    private final class Dispatcher implements InvocationHandler {
        private final Class<?> callback;

        Dispatcher(Class<?> callback) {
            this.callback = callback;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            // equals, hashCode and toString on the proxy are answered here and never sent to
            // observers.
            if (method.getDeclaringClass() == Object.class) {
                switch (method.getName()) {
                    case "equals":
                        return proxy == args[0];
                    case "hashCode":
                        return System.identityHashCode(proxy);
                    default:
                        return "NotificationCenter dispatcher for " + callback.getName();
                }
            }
            // Observers are called in the order they registered, and their return values are
            // dropped.
            for (Object observer : observers) {
                if (!callback.isInstance(observer)) continue;
                try {
                    method.invoke(observer, args);
                } catch (InvocationTargetException e) {
                    // Rethrows the observer's own exception, which stops the observers after it
                    // from getting this call.
                    throw e.getCause();
                }
            }
            return null;
        }
    }
}
