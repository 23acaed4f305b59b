// Stand-in for the Smaato SDK's banner sizes (com.smaato.soma.AdDimension).
package com.smaato.soma;

public enum AdDimension {
	DEFAULT,
	LEADERBOARD
}
