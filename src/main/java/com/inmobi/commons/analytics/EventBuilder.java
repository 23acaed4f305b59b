/*
 * Subclasses create events in build; dispatch passes them to the shared dispatcher and logs any
 * exception instead of rethrowing.
 */
package com.inmobi.commons.analytics;

import android.util.Log;

abstract public class EventBuilder {
  private EventCode eventCode = null;

  protected void dispatch(AnalyticsEvent event) {
    try {
      EventDispatcher.getInstance().dispatch(event);
    } catch (Exception e) {
      Log.w("[InMobi]-[Analytics]-4.5.5", e);
    }
    return;
  }

  public abstract AnalyticsEvent build();

}
