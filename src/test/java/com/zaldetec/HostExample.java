package com.zaldetec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The host app's part, run under Robolectric: hands plugin.Main the application Context and the
 * message given as -Dmsg=..., then prints what comes back. Run it as README.md shows.
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {
	@Test
	public void run() {
		System.out.println("plugin.Main returned: [" + plugin.Main(RuntimeEnvironment.getApplication(), System.getProperty("msg")) + "]");
	}
}
