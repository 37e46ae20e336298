// Stand-in for the ads SDK's adapter holder that bt destroys: it holds one adapter or none.
package com.google.ads;

import com.google.ads.mediation.MediationAdapter;

public class h {
	final MediationAdapter g_3;

	public h(MediationAdapter adapter) {
		this.g_3 = adapter;
	}

	boolean l() {
		return g_3 != null;
	}

	String h() {
		return g_3.getClass().getName();
	}
}
