package com.google.android.gms.internal;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Stand-in for the advertising-id service interface of Google Play services.
 */
public interface lm extends IInterface {

	/** The descriptor a binder holding this service is registered under. */
	String DESCRIPTOR = "com.google.android.gms.internal.lm";

	/** The advertising id. */
	String a() throws RemoteException;

	/** Whether ad tracking is limited. */
	boolean a(boolean flag) throws RemoteException;
}
