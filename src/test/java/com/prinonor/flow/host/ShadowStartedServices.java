package com.prinonor.flow.host;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import androidx.test.platform.app.InstrumentationRegistry;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowService;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.Map;

/**
 * The part of the Android host that runs started services, which Robolectric only records: a
 * service of the app that is started gets created (through Robolectric's real binding, which the
 * host holds for as long as the service is started), receives each start command on the main
 * looper as Android posts it, and is let go on stopSelf() or stopService(); it is destroyed once
 * no client is bound to it any more.
 */
@Implements(className = ShadowContextImpl.CLASS_NAME)
public class ShadowStartedServices extends ShadowContextImpl {

	private static final Map<ComponentName, ServiceConnection> started = new HashMap<>();
	private static int lastStartId;

	/** Robolectric calls no resetter of a shadow of the project's own, so each test calls this. */
	public static void resetServices() {
		started.clear();
		lastStartId = 0;
	}

	@Implementation
	protected ComponentName startService(final Intent intent) {
		ComponentName result = super.startService(intent);
		final ComponentName component = appService(intent);
		if (component != null) {
			if (!started.containsKey(component)) {
				ServiceConnection holder = new ServiceConnection() {
					@Override
					public void onServiceConnected(ComponentName name, IBinder service) {
					}

					@Override
					public void onServiceDisconnected(ComponentName name) {
					}
				};
				started.put(component, holder);
				RuntimeEnvironment.getApplication().bindService(new Intent().setComponent(component), holder,
						Context.BIND_AUTO_CREATE);
			}
			final int startId = ++lastStartId;
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					created(component).onStartCommand(intent, 0, startId);
				}
			});
		}
		return result;
	}

	@Implementation
	protected boolean stopService(Intent intent) {
		boolean result = super.stopService(intent);
		release(appService(intent));
		return result;
	}

	private static ComponentName appService(Intent intent) {
		Application app = RuntimeEnvironment.getApplication();
		ResolveInfo info = app.getPackageManager().resolveService(intent, 0);
		if (info == null || info.serviceInfo == null || !app.getPackageName().equals(info.serviceInfo.packageName)) {
			return null;
		}
		return new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name);
	}

	/** The instance that Robolectric's real binding made of the service (kept in its records). */
	private static Service created(ComponentName component) {
		Object bound = ReflectionHelpers.getField(Shadow.extract(InstrumentationRegistry.getInstrumentation()),
				"realBoundServices");
		return ReflectionHelpers.getField(((Map<?, ?>) ReflectionHelpers.getField(bound, "records")).get(component),
				"service");
	}

	private static void release(ComponentName component) {
		ServiceConnection holder = started.remove(component);
		if (holder != null) {
			RuntimeEnvironment.getApplication().unbindService(holder);
		}
	}

	/** Robolectric's shadow of a service, telling the host when one stops itself. */
	@Implements(Service.class)
	public static class ServiceShadow extends ShadowService {

		@RealObject
		private Service service;

		@Implementation
		protected void stopSelf() {
			super.stopSelf();
			release(new ComponentName(service, service.getClass()));
		}
	}
}
