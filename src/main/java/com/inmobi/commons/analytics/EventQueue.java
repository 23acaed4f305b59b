package com.inmobi.commons.analytics;

import com.inmobi.commons.internal.InternalLogger;

import java.util.Vector;
import java.util.concurrent.atomic.AtomicBoolean;

public class EventQueue extends Vector {
  private static EventQueue instance;
  private AtomicBoolean draining = new AtomicBoolean(false);

  public static synchronized EventQueue getInstance() {
    if (instance == null) {
      instance = new EventQueue();
    }
    return instance;
  }

  /**
   * At most one worker thread runs at a time. The flag stays set until isEmpty observes an empty
   * queue.
   */
  public synchronized void drain() {
    if (draining.get()) {
      return;
    }
    draining.set(true);
    Thread thread = new Thread() {
      public void run() {
        try {
          // Taking from the head processes builders in the order they were queued.
          while (!isEmpty()) {
            EventBuilder builder = (EventBuilder) remove(0);
            process(builder);
          }
        } catch (Exception e) {
          InternalLogger.error("[InMobi]-[Analytics]-4.5.5", "Exception processing function", e);
          // the worker is gone, so a later drain starts a new one for what is still queued
          draining.set(false);
        }
      }
    };
    thread.start();
  }

  // Clears the draining flag once the queue has run empty
  public synchronized boolean isEmpty() {
    boolean b = super.isEmpty();
    if (b) {
      draining.set(false);
    }
    return b;
  }

  final void process(EventBuilder builder) {
    builder.build();
  }
}
