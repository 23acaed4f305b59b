/*
 * Purchase kinds with fixed int codes; AnalyticsEvent converts between these ints and the
 * constants.
 */
package com.inmobi.commons.analytics;

public enum PurchaseType {
       INVALID( -1 ),
       INAPP( 1 ),
       SUBSCRIPTION( 2 );

       private final int value;
       PurchaseType(int value) { this.value = value; }
       public int getValue() { return value; }
}
