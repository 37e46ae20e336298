package com.google.ads;

class bt implements Runnable {
	final h holder;

	bt(h holder) {
		this.holder = holder;
	}

	@Override
	public void run() {
		// When l() is true, the held adapter is destroyed. A Throwable from destroy() is logged,
		// and the success message is skipped.
		if (holder.l()) {
			com.google.ads.util.a.b(holder.adapter);

			try {
				holder.adapter.destroy();
			} catch (Throwable e) {
				com.google.ads.util.b.b("Error while destroying adapter (" + holder.h() + "):", e);

				return;
			}
			com.google.ads.util.b.a("Called destroy() for adapter with class: " + holder.adapter.getClass().getName());
		}
	}
}
