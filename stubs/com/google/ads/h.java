// Stand-in for the ads SDK's adapter holder that bt destroys: it holds one adapter or none.
package com.google.ads;

import com.google.ads.mediation.MediationAdapter;

public class h {
	final MediationAdapter adapter;

	public h(MediationAdapter adapter) {
		this.adapter = adapter;
	}

	boolean l() {
		return adapter != null;
	}

	String h() {
		return adapter.getClass().getName();
	}
}
