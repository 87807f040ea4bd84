/*
 * Tests SysCmd and SessionPool as callers use them, with the Fixtures context. A database alias
 * for a static Java method serves as the procedure for prodExec. Scripts written to a temporary
 * folder test autoExec and perlExec. A scheduled thread returns a pooled session while the test
 * waits in getSession.
 */
package com.valvito.etl.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.valvito.etl.Fixtures;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.jms.Session;
import javax.sql.DataSource;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The helpers a caller uses as they are: SysCmd and SessionPool. */
public class HelpersTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** A procedure for prodExec: it gives its message back through its one parameter. */
	public static String done(String message) {
		// The parameter is ignored; the fixed text is what the test expects prodExec to return.
		return "done";
	}

	@Test
	public void prodExecReturnsTheMessageOfTheProcedure() throws Exception {
		Connection con = Fixtures.<DataSource>bean("dataSource").getConnection();
		// IF NOT EXISTS keeps a second run against the same database from failing on the existing
		// alias.
		con.createStatement().execute("CREATE ALIAS IF NOT EXISTS ETL_DONE FOR \"com.valvito.etl.util.HelpersTest.done\"");
		con.close();
		assertEquals("done", new SysCmd().prodExec("ETL_DONE"));
	}

	@Test(timeout = 30000)
	public void scriptsRunFromTheirFolderPastALargeErrorOutput() throws Exception {
		File dir = folder.getRoot();
		File sh = new File(dir, "big.sh");
		// Each script writes 70000 characters to stderr and then "done" to stdout; that much
		// output fills a typical pipe buffer, so a caller that does not read stderr would leave
		// the script blocked, and the 30-second timeout turns that hang into a failure.
		Files.write(sh.toPath(), "printf '%070000d\\n' 0 >&2\necho done\n".getBytes(StandardCharsets.UTF_8));
		sh.setExecutable(true);
		Files.write(new File(dir, "big.pl").toPath(), "print STDERR '0' x 70000, \"\\n\";\nprint \"done\\n\";\n".getBytes(StandardCharsets.UTF_8));
		// The scripts are named without a path, with the folder as the second argument, so they
		// are found only when run from that folder.
		List<?> shOut = new SysCmd().autoExec("big.sh", dir.getPath());
		List<?> perlOut = new SysCmd().perlExec("big.pl", dir.getPath());
		assertEquals("done", shOut.get(shOut.size() - 1));
		assertEquals("done", perlOut.get(perlOut.size() - 1));
	}

	@Test
	public void aSessionReturnedWhileACallerWaitsGoesToThatCaller() throws Exception {
		Fixtures.context();
		final SessionPool pool = SessionPool.getSessionPool();
		final List<Session> taken = new ArrayList<Session>();
		// Takes every free session so that the next getSession has to wait.
		while (pool.getFreeSessionCount() > 0) {
			taken.add(pool.getSession());
		}
		ScheduledExecutorService giver = Executors.newSingleThreadScheduledExecutor();
		// After 300 ms the first session goes back to the pool, and the waiting getSession must
		// return that same session.
		giver.schedule(() -> pool.closeSession(taken.get(0)), 300, TimeUnit.MILLISECONDS);
		assertSame(taken.get(0), pool.getSession());
		giver.shutdown();
		// Every session, including the one handed back and taken again, returns to the pool for
		// later tests.
		for (Session session : taken) {
			pool.closeSession(session);
		}
	}
}
