package com.valvito.etl.util;

import static org.junit.Assert.assertSame;

import com.valvito.etl.Fixtures;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.jms.Session;

import org.junit.Test;

/** The helpers a caller uses as they are: SessionPool. */
public class HelpersTest {

	@Test
	public void aSessionReturnedWhileACallerWaitsGoesToThatCaller() throws Exception {
		Fixtures.context();
		final SessionPool pool = SessionPool.getSessionPool();
		final List<Session> taken = new ArrayList<Session>();
		while (pool.getFreeSessionCount() > 0) {
			taken.add(pool.getSession());
		}
		ScheduledExecutorService giver = Executors.newSingleThreadScheduledExecutor();
		giver.schedule(() -> pool.closeSession(taken.get(0)), 300, TimeUnit.MILLISECONDS);
		assertSame(taken.get(0), pool.getSession());
		giver.shutdown();
		for (Session session : taken) {
			pool.closeSession(session);
		}
	}
}
