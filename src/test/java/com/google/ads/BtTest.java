/*
 * Robolectric test that runs bt twice, once over an h holding a counting adapter and once over one
 * whose destroy throws. It expects destroy to be called exactly once, and exactly one "Ads" log
 * line for each run, naming the adapter class and, on failure, carrying the thrown exception.
 */
package com.google.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.ads.mediation.MediationAdapter;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class BtTest {
	static class Adapter implements MediationAdapter {
		int destroyed;

		@Override
		public void destroy() {
			destroyed++;
		}
	}

	static class BrokenAdapter implements MediationAdapter {
		@Override
		public void destroy() {
			throw new IllegalStateException("broken");
		}
	}

	@Test
	public void destroysTheHeldAdapterAndLogsHowItWent() {
		Adapter adapter = new Adapter();
		new bt(new h(adapter)).run();
		assertEquals(1, adapter.destroyed);
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Ads");
		assertEquals(1, logs.size());
		assertEquals("Called destroy() for adapter with class: " + Adapter.class.getName(), logs.get(0).msg);

		// ShadowLog keeps entries between runs, so it is cleared here so that the size-one check
		// counts only the broken adapter's line.
		ShadowLog.clear();
		new bt(new h(new BrokenAdapter())).run();
		logs = ShadowLog.getLogsForTag("Ads");
		assertEquals(1, logs.size());
		assertTrue(logs.get(0).msg.startsWith("Error while destroying adapter (" + BrokenAdapter.class.getName()));
		assertEquals("broken", logs.get(0).throwable.getMessage());
	}
}
