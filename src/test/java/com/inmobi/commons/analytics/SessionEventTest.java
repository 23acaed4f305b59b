/*
 * Checks that session events come in pairs. A start builder yields an event only while no session
 * id is stored, and an end builder yields one only while an id is stored. SessionStore holds the
 * id between the two events and clears it on end. The EventQueue tests see the session change some
 * time after drain returns, so they poll with TestSupport.until rather than asserting at once.
 * TestSupport.reset runs before each test so that no session carries over into the next one.
 */
package com.inmobi.commons.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.inmobi.commons.analytics.util.SessionStore;
import com.landenor.fancysmileypack.TestSupport;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SessionEventTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		TestSupport.reset();
	}

	@Test
	public void aSessionStartsOnceAndEndsOnce() {
		AnalyticsEvent start = new StartSessionEventBuilder(context, "app1", Collections.singletonMap("k", "v")).build();
		String session = SessionStore.getSessionId(context);
		assertNotNull(session);
		assertEquals("ss " + session + " {\"k\":\"v\"}", start.getEventType() + " " + start.getSessionId() + " " + start.getParams());
		// A second start while the session is open builds null, and the stored id stays as it was.
		assertNull(new StartSessionEventBuilder(context, "app1", null).build());
		assertEquals(session, SessionStore.getSessionId(context));

		AnalyticsEvent end = new EndSessionEventBuilder(context, null).build();
		// The end event reuses the start event's session id and start time; once it is built the
		// id is cleared, so a second end builds null.
		assertEquals("es " + session + " " + start.getSessionStartTime(), end.getEventType() + " " + end.getSessionId() + " " + end.getSessionStartTime());
		assertNull(SessionStore.getSessionId(context));
		assertNull(new EndSessionEventBuilder(context, null).build());
	}

	@Test
	public void theQueueDrainsItsBuilders() throws Exception {
		EventQueue queue = EventQueue.getInstance();
		queue.add(new StartSessionEventBuilder(context, "app1", null));
		queue.drain();
		assertTrue(TestSupport.until(() -> SessionStore.getSessionId(context) != null));
		// a builder queued after the first one has run
		queue.add(new EndSessionEventBuilder(context, null));
		queue.drain();
		assertTrue(TestSupport.until(() -> SessionStore.getSessionId(context) == null));
	}

	@Test
	public void aBuilderThatThrowsLeavesTheRestForTheNextDrain() throws Exception {
		EventQueue queue = EventQueue.getInstance();
		queue.add(new EventBuilder() {
			public AnalyticsEvent build() {
				throw new IllegalStateException("no event");
			}
		});
		queue.add(new StartSessionEventBuilder(context, "app1", null));
		queue.drain();
		// Draining again inside the poll gives the start builder another run, since it was left in
		// the queue after the first builder threw.
		assertTrue(TestSupport.until(() -> {
			queue.drain();
			return SessionStore.getSessionId(context) != null;
		}));
	}
}
