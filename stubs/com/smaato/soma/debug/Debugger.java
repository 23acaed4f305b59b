// Stand-in for the Smaato SDK's debug switch (com.smaato.soma.debug.Debugger).
package com.smaato.soma.debug;

public final class Debugger {

	public static void setDebugMode(int level) {
	}
}
