/*
 * Exercises the static a.a(app) against package state and a bound service, both set up through
 * Robolectric's shadows. setUp installs the com.google.android.gms package and registers a Binder
 * carrying an lm implementation, so binding an intent for the START action in that package
 * connects to it. That lm answers id ad-id-1 and returns true for any flag. Each test then changes
 * what is installed or bindable and checks what the call returns or throws.
 */
package com.google.android.gms.ads.b;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;

import com.google.android.gms.common.e;
import com.google.android.gms.internal.lm;

import java.io.IOException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class aTest {

	private static final String ACTION = "com.google.android.gms.ads.identifier.service.START";

	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		install("com.google.android.gms");
		Binder service = new Binder();
		// attachInterface makes queryLocalInterface return this object for lm.DESCRIPTOR, so the
		// caller gets it directly, with no real IPC.
		service.attachInterface(new lm() {
			public String a() {
				return ("ad-id-1");
			}

			public boolean a(boolean flag) {
				return (true);
			}

			public IBinder asBinder() {
				return (service);
			}
		}, lm.DESCRIPTOR);
		// Robolectric hands this Binder to any bindService call whose intent matches this action
		// and package.
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
				new Intent(ACTION).setPackage("com.google.android.gms"),
				new ComponentName("com.google.android.gms", "AdIdService"), service);
	}

	private void install(String name) {
		PackageInfo info = new PackageInfo();
		info.packageName = name;
		shadowOf(app.getPackageManager()).installPackage(info);
	}

	/** Runs a.a off the main thread, delivering the main looper's work until it ends. */
	private b fetch() throws Throwable {
		// The call runs on another thread while this one idles the main looper every 5 ms, so work
		// posted to the main looper, such as service-connection callbacks, is delivered in the
		// meantime.
		FutureTask<b> task = new FutureTask<b>(() -> a.a(app));
		new Thread(task).start();
		long end = System.currentTimeMillis() + 5000;
		while (!task.isDone() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(5);
		}
		try {
			// If the task is still unfinished after 5 s, get(0, …) throws TimeoutException; an
			// ExecutionException is unwrapped so that assertThrows sees the call's own exception.
			return (task.get(0, TimeUnit.MILLISECONDS));
		} catch (ExecutionException exception) {
			throw exception.getCause();
		}
	}

	@Test
	public void readsIdAndFlagFromTheBoundServiceAndUnbinds() throws Throwable {
		// The Play Store package must also be installed for the call to succeed.
		install("com.android.vending");
		b info = fetch();
		assertEquals("ad-id-1", info.getId());
		assertTrue(info.isLimitAdTrackingEnabled());
		// The call unbinds its one connection before returning.
		assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
		// Called directly on the test thread, which Robolectric runs as the main thread, the call
		// throws IllegalStateException.
		assertThrows(IllegalStateException.class, () -> a.a(app));
	}

	@Test
	public void failsWithoutStoreOrPlayServicesOrBinding() throws Throwable {
		// The checks run in order, each adding to the one before: no store gives e with code 9;
		// with the store but an unbindable action the call throws IOException; with Play services
		// removed as well, it throws IOException again.
		assertEquals(9, assertThrows(e.class, this::fetch).code);
		install("com.android.vending");
		shadowOf(app).declareActionUnbindable(ACTION);
		assertThrows(IOException.class, this::fetch);
		shadowOf(app.getPackageManager()).removePackage("com.google.android.gms");
		assertThrows(IOException.class, this::fetch);
	}
}
