/*
 * Builds the end-session event ("es"). If SessionStore holds a session id, build copies that id
 * and the start timestamp into a new event, stamps the current time in seconds, clears the stored
 * session, adds serialized params and dispatches the event. With no stored session, it returns
 * null and sends nothing.
 */
package com.inmobi.commons.analytics;

import android.content.Context;

import com.inmobi.commons.analytics.util.ParamsSerializer;
import com.inmobi.commons.analytics.util.SessionStore;

import java.util.Map;

public class EndSessionEventBuilder extends EventBuilder {
  private Context context;
  private Map params;

  public EndSessionEventBuilder(Context context, Map params) {
    this.context = context;
    this.params = params;
  }

  private AnalyticsEvent createEvent() {
    AnalyticsEvent event = null;
    if (SessionStore.getSessionId(context) != null) {
      event = new AnalyticsEvent("es");
      event.setSessionId(SessionStore.getSessionId(context));
      event.setSessionStartTime(SessionStore.getSessionTimestamp(context));
      event.setEventTime(System.currentTimeMillis() / 1000);
      SessionStore.clearSession(context);
      if (null != params)
        event.setParams(ParamsSerializer.serialize(params));
      dispatch(event);
    }
    return event;
  }

  @Override
  public AnalyticsEvent build() {
    return createEvent();
  }
}
