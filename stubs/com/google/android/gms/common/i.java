package com.google.android.gms.common;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Stand-in for the Google Play services connection that hands over the bound service's binder
 * to a waiting thread.
 */
public class i implements ServiceConnection {

	private final BlockingQueue<IBinder> binders = new LinkedBlockingQueue<IBinder>();

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		binders.add(service);
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
	}

	/** Blocks until the service has connected, and returns its binder. */
	public IBinder a() throws InterruptedException {
		// No single-use or main-thread check here, unlike the real connection.
		return (binders.take());
	}
}
