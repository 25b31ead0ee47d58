/*
 * Holds one fq built from the context, callbacks, account name and scopes, and forwards each of
 * its three deprecated methods to a single call on it. b() returns that call's boolean unchanged.
 */
package com.google.android.gms.a;

import android.content.Context;

import com.google.android.gms.common.b;
import com.google.android.gms.common.c;
import com.google.android.gms.common.d;
import com.google.android.gms.internal.fq;

@Deprecated
public final class a implements b {
  private final fq a;

  a(Context context, c callbacks, d connectionFailedListener, String accountName, String[] scopes) {
	  a = new fq(context, callbacks, connectionFailedListener, accountName, scopes);
  }

  @Deprecated
  public void a() {
	  a.d();
  }

  @Deprecated
  public boolean b() {
    return a.e();
  }

  @Deprecated
  public void c() {
	  a.g();
  }

}
