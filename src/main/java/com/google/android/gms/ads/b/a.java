/*
 * Fetches two values from a bound remote service and blocks the calling thread. b checks that a
 * package is installed, runs g.b, then binds the service through an explicit intent. a turns the
 * bound connection into a remote interface, reads two values into a new b, and unbinds once done.
 * Remote and interrupt failures are rethrown as IOException.
 */
package com.google.android.gms.ads.b;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.RemoteException;
import android.util.Log;

import com.google.android.gms.common.e;
import com.google.android.gms.common.f;
import com.google.android.gms.common.g;
import com.google.android.gms.common.i;
import com.google.android.gms.internal.hr;
import com.google.android.gms.internal.lm;
import com.google.android.gms.internal.ln;

import java.io.IOException;

public final class a {
  /**
   * Blocking call to retrieve advertising ID and limit ad tracking status info.
   * A new thread should be used since this method blocks.
   */
  public static b a(Context context) throws e, f, IOException {
	hr.c("Calling this from your main thread can lead to deadlock");
    // Binding happens before the try, so if b throws, nothing was bound and the finally never runs
    // an unbind.
    i adConnection = b(context);
    try {
      lm adInterface = ln.a(adConnection.a());
      return new b(adInterface.a(), adInterface.a(true));
    } catch (RemoteException exception) {
      Log.i("AdvertisingIdClient", "GMS remote exception ", exception);
      // The RemoteException is logged here but not chained, so callers receive only the message.
      throw new IOException("Remote exception");
    } catch (InterruptedException exception) {
      throw new IOException("Interrupted exception");
    } finally {
      // Runs on success and after either caught exception, releasing the binding made in b.
      context.unbindService(adConnection);
    }
  }

  private static i b(Context context) throws e, f, IOException {
    try {
      // Only the exception matters here: a missing package becomes e(9) before any binding is
      // attempted.
      context.getPackageManager().getPackageInfo("com.android.vending", 0);
    } catch (PackageManager.NameNotFoundException exception) {
      throw new e(9);
    }

    try {
      // An e from this call is wrapped in IOException, unlike the e from the package check, so
      // callers can tell the two apart.
      g.b(context);
    } catch (e exception) {
      throw new IOException(exception);
    }

    i adConnection = new i();
    Intent serviceIntent = new Intent("com.google.android.gms.ads.identifier.service.START");
    // Setting the package makes the intent explicit, so only that package's service can answer the
    // action.
    serviceIntent.setPackage("com.google.android.gms");
    // If binding is refused, no connection is returned.
    if (context.bindService(serviceIntent, adConnection, Context.BIND_AUTO_CREATE)) {
      return adConnection;
    }
    // bindService returned false, so nothing is bound and no unbind is needed before throwing.
    throw new IOException("Connection failure");
  }
}
