/*
 * Six bare constants naming event codes, none with an attached value.
 */
package com.inmobi.commons.analytics;

public enum EventCode {
	SS,
	ES,
	LB,
	LE,
	CE, 
	PI
}
