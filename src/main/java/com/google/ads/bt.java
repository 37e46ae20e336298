package com.google.ads;

class bt implements Runnable {
	final h a_3;

	bt(h h1) {
		this.a_3 = h1;
	}

	@Override
	public void run() {
		// When l() is true, g_3 is destroyed. A Throwable from destroy() is logged, and the
		// success message is skipped.
		if (a_3.l()) {
			com.google.ads.util.a.b(a_3.g_3);

			try {
				a_3.g_3.destroy();
			} catch (Throwable e) {
				com.google.ads.util.b.b("Error while destroying adapter (" + a_3.h() + "):", e);

				return;
			}
			com.google.ads.util.b.a("Called destroy() for adapter with class: " + a_3.g_3.getClass().getName());
		}
	}
}
