/*
 * Keeps a single process-wide pool of JMS sessions. All of them are opened on one connection from
 * ConnectMqFactory when the pool is first requested. Callers take sessions through getFreeSession
 * or getSession and give them back through closeSession, which puts them on the free list and
 * wakes waiting threads. Every method locks the pool instance, and the take methods wait on that
 * same monitor, so a release can run while a taker is waiting.
 */
package com.valvito.etl.util;

import com.valvito.etl.event.ConnectMqFactory;

import java.util.LinkedList;
import java.util.List;
import java.util.Timer;

import javax.jms.Connection;
import javax.jms.JMSException;
import javax.jms.Session;

public class SessionPool {
	/**
	 * Fixed at 10 and read once by the constructor; a value of zero or less makes construction
	 * throw.
	 */
	private int sessionNum = 10;
	private Class sessionClass = Session.class;
	private List<Session> freeSession;
	private List<Session> useingSession;
	private static SessionPool sessionPool;
	private long timeout = 1000; // waiting 1s
	
	private SessionPool() {
		if (this.sessionNum > 0) {
			this.freeSession = new LinkedList<Session>();
			this.useingSession = new LinkedList<Session>();
			Session session = null;
			Connection connection = null;
			try {
				connection = ConnectMqFactory.getConnection();
			} catch (JMSException e) {
				throw new RuntimeException(e);
			}
			for (int i = 0; i < this.sessionNum; i++) {
				try {
					long time = System.currentTimeMillis();
					// These sessions are transacted, and JMS ignores the acknowledge mode in that
					// case, so work done on them has to be committed.
					session = connection.createSession(true,
						Session.AUTO_ACKNOWLEDGE);
					System.out.println("create session take time: "
							+ (System.currentTimeMillis() - time));
					this.freeSession.add(session);
					session = null;
				} catch (JMSException e) {
					e.printStackTrace();
					throw new RuntimeException(e);
				}
			}
			System.out.println("session pool create max=" + sessionNum
					+ ",class=" + this.sessionClass);
		} else {
			throw new RuntimeException("session num cannot be 0");
		}
	}

	/**
	 * Builds the pool on the first call; if construction throws, the field stays null and the next
	 * call tries again.
	 */
	public synchronized static SessionPool getSessionPool() {
		if (sessionPool == null) {
			sessionPool = new SessionPool();
		}
		return sessionPool;
	}

	public synchronized Session getFreeSession() {
		Session session = getSession();
		if (session == null) {
			try {
				System.out.println("waiting session ");
				SessionTimerTask timerTask = new SessionTimerTask();
				Timer timer = new Timer();
				timer.schedule(timerTask, timeout);
				// wait until a session is returned or the timer clears the flag
				while (timerTask.getFlag()) {
					if (freeSession.isEmpty()) {
						// Waiting releases the monitor, which lets closeSession add a session and
						// call notifyAll.
						wait(timeout);
					} else {
						session = this.freeSession.get(0);
						this.useingSession.add(session);
						this.freeSession.remove(0);
						timer.cancel();
						return session;
					}
				}
				timer.cancel();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Reached after the timed wait ends or an exception is printed; this last getSession
			// call may wait once more before returning null.
			session = getSession();
			return session;
		} else {
			return session;
		}

	}

	public synchronized Session getSession() {
		if (this.freeSession.size() > 0) {
			try {
				System.out.println("get free session :"
						+ this.freeSession.size());
				// The finally block removes the head only after it has been read, so the session
				// returned is the one that leaves the list.
				return this.freeSession.get(0);
			} finally {
				this.freeSession.remove(0);
			}
		} else {
			System.out.println("no session used......................");
			SessionTimerTask timerTask = new SessionTimerTask();
			Timer timer = new Timer();
			timer.schedule(timerTask, timeout);
			while (timerTask.getFlag()) {
				if (freeSession.isEmpty()) {
					try {
						wait(timeout);
					} catch (InterruptedException e) {
						// Restores the interrupt status and leaves the loop, so the call returns
						// null.
						Thread.currentThread().interrupt();
						break;
					}
				} else {
					Session session = this.freeSession.get(0);
					this.useingSession.add(session);
					this.freeSession.remove(0);
					timer.cancel();
					return session;
				}
			}
			timer.cancel();
			return null;
		}
	}

	public synchronized int getFreeSessionCount() {
		return this.freeSession.size();
	}

	public synchronized void closeSession(Session session) {
		if (session != null) {
			this.freeSession.add(session);
			this.useingSession.remove(session);
			// Wakes every thread waiting in getSession or getFreeSession; each one rechecks the
			// free list under the lock.
			notifyAll();
			System.out.println("back session" + freeSession.size());
			
		} else {
			System.out.println("back session null" + freeSession.size());
		}
	}

}
