// Stand-in for the ads SDK's mediation adapter: the one call bt makes on it.
package com.google.ads.mediation;

public interface MediationAdapter {
	void destroy();
}
