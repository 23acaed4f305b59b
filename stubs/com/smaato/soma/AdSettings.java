// Stand-in for the Smaato SDK's request settings (com.smaato.soma.AdSettings); it keeps nothing.
package com.smaato.soma;

public class AdSettings {

	/**
	 * Ignored here, unlike Smaato's AdSettings, which keeps the publisher id for its requests.
	 */
	public void setPublisherId(int publisherId) {
	}

	public void setAdspaceId(int adspaceId) {
	}

	public void setAdDimension(AdDimension dimension) {
	}
}
