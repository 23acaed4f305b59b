package com.inmobi.commons.analytics;

import android.content.Context;

import com.inmobi.commons.analytics.util.ParamsSerializer;
import com.inmobi.commons.analytics.util.SessionStore;

import java.util.Map;

public class StartSessionEventBuilder extends EventBuilder {

  private String appId;
  private Context context;
  private Map params;

  public StartSessionEventBuilder(Context context, String appId, Map params) {
    this.context = context;
    this.appId = appId;
    this.params = params;
  }

  /**
   * Returns null without dispatching when a session is already stored, so repeated builds do not
   * restart an active session.
   */
  private AnalyticsEvent createEvent() {
    /*
     * Determine session information, if a new session is to be started We do
     * the following : 1. This session is inited for the very first time OR 2.
     * This is a new session
     */
    AnalyticsEvent event = null;
    if (null == SessionStore.getSessionId(context)) {
      // The store must be filled first, because the event fields below are read back from it.
      SessionStore.saveAppId(context, appId);
      SessionStore.initSessionId(context);
      SessionStore.initSessionTimestamp(context);
      event = new AnalyticsEvent("ss");
      if (null != params)
        event.setParams(ParamsSerializer.serialize(params));
      event.setSessionId(SessionStore.getSessionId(context));
      event.setSessionStartTime(SessionStore.getSessionTimestamp(context));
      // The session start and the event time both carry the same stored session timestamp.
      event.setEventTime(SessionStore.getSessionTimestamp(context));
      dispatch(event);
    }
    return event;
  }

  @Override
  public AnalyticsEvent build() {
    return createEvent();
  }
}
