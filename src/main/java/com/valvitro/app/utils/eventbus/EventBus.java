/*
 * Delivers posted events to registered objects by reflection, always on the main thread. post runs
 * deliver at once on the main thread; from any other thread it queues deliver on a main-looper
 * Handler, so those events arrive later, in post order. deliver works on a snapshot of the
 * subscriber list and calls every public onEventMainThread whose single parameter type accepts the
 * event.
 */
package com.valvitro.app.utils.eventbus;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 简单事件总线：post 的事件在主线程交给每个订阅者的 public onEventMainThread(X)，
 * X 能接收该事件时才调用。主线程 post 时同步分发，其他线程经主线程 Handler 分发。
 */
public class EventBus {
	private static final String TAG = "EventBus";
	private static final String METHOD_NAME = "onEventMainThread";
	/**
	 * volatile makes the double-checked locking in getDefault publish a fully built instance.
	 */
	private static volatile EventBus defaultInstance;

	private final List<Object> subscribers = new ArrayList<Object>();

	public static EventBus getDefault() {
		if (defaultInstance == null) {
			synchronized (EventBus.class) {
				if (defaultInstance == null) {
					defaultInstance = new EventBus();
				}
			}
		}
		return defaultInstance;
	}

	public synchronized void register(Object subscriber) {
		// Duplicates are compared with equals, so registering twice still delivers once.
		if (!subscribers.contains(subscriber)) {
			subscribers.add(subscriber);
		}
	}

	public synchronized boolean isRegistered(Object subscriber) {
		return subscribers.contains(subscriber);
	}

	public synchronized void unregister(Object subscriber) {
		subscribers.remove(subscriber);
	}

	public void post(final Object event) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			deliver(event);
		} else {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					deliver(event);
				}
			});
		}
	}

	private void deliver(Object event) {
		List<Object> targets;
		synchronized (this) {
			// The copy lets handlers register or unregister without breaking the loop; objects
			// registered meanwhile miss the current event.
			targets = new ArrayList<Object>(subscribers);
		}
		for (Object subscriber : targets) {
			// 分发过程中被注销的订阅者不再接收
			if (!isRegistered(subscriber)) {
				continue;
			}
			// getMethods includes inherited public methods, and bridge methods are skipped so a
			// generic override is not called twice. A supertype parameter also matches: a handler
			// taking Object gets every event, and a subscriber with several matching overloads
			// gets each one. A null event matches none.
			for (Method method : subscriber.getClass().getMethods()) {
				Class<?>[] params = method.getParameterTypes();
				if (METHOD_NAME.equals(method.getName()) && params.length == 1
						&& !method.isBridge() && params[0].isInstance(event)) {
					invoke(subscriber, method, event);
				}
			}
		}
	}

	private void invoke(Object subscriber, Method method, Object event) {
		try {
			method.invoke(subscriber, event);
		} catch (InvocationTargetException e) {
			// 与 EventBus 2.x 一致：订阅者的异常只记录，不影响发布者和其他订阅者
			Log.e(TAG, "subscriber " + subscriber.getClass().getName() + " failed", e.getCause());
		} catch (IllegalAccessException e) {
			// Raised when the method is public but its class is not accessible, such as a private
			// or anonymous class.
			Log.e(TAG, "cannot call " + method, e);
		}
	}
}
