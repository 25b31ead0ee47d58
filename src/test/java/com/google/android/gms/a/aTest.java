/*
 * Checks the flag reported by b() across the client's calls: false when new, true after a(), false
 * again after c(). The client is given the application, three nulls and an empty string array.
 */
package com.google.android.gms.a;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class aTest {

	@Test
	public void connectsAndDisconnectsThroughTheWrappedClient() {
		a client = new a(RuntimeEnvironment.getApplication(), null, null, null, new String[0]);
		assertFalse(client.b());
		client.a();
		assertTrue(client.b());
		client.c();
		assertFalse(client.b());
	}
}
