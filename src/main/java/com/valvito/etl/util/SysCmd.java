/*
 * Runs external work for the ETL system: shell scripts and Perl programs through the OS shell, and
 * stored procedures through the dataSource bean. It also kills database sessions running a named
 * procedure, or OS processes matching a name. The shell helpers use cmd /c on Windows and /bin/sh
 * -c elsewhere, read the output line by line and return it as a list. Most failures are logged and
 * folded into the return value rather than thrown.
 */
package com.valvito.etl.util;

import com.valvito.rmplatform.context.ContextHolder;
import com.valvito.rmplatform.util.JdbcUtil;
import com.valvito.rmplatform.util.MessageUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import javax.sql.DataSource;

import org.apache.log4j.Logger;

/**
 * 系统执行程序接口
 * 
 **/
public class SysCmd {
	static Logger		log	    = Logger.getLogger(SysCmd.class);

	/**
	 * 供ETL系统调用执行平台脚本，脚本日志记录查询系统日志
	 * 
	 * @param scriptname
	 *            脚本名称
	 * @param scriptdir
	 *            脚本路径
	 * @return
	 */
	public List autoExec(String scriptname, String scriptdir)
		throws IOException, InterruptedException {
		List<String> plist = new ArrayList<String>();
		String[]     cmd = null;
		String       cmdLine = null;
		try {
			log.debug("OS:" + System.getProperty("os.name"));
			// With scriptdir /opt/etl and scriptname load.sh on Linux this is /opt/etl/load.sh,
			// handed whole to the shell, which parses it.
			cmdLine = scriptdir + File.separator + scriptname;

			// Matches any os.name containing Windows or windows; every other OS goes through
			// /bin/sh.
			if (System.getProperty("os.name").matches(".*[Ww]indows.*")) {
				cmd = new String[] { "cmd", "/c", cmdLine };
			} else {
				cmd = new String[] { "/bin/sh", "-c", cmdLine };
			}

			// Stderr is merged into stdout so one reader drains both, and reading to end of stream
			// before waitFor keeps the child from blocking on a full pipe.
			Process process = new ProcessBuilder(cmd).redirectErrorStream(true).start();

			log.debug("Total Memory:" + Runtime.getRuntime().totalMemory());
			log.debug("Max Memory:" + Runtime.getRuntime().maxMemory());
			log.debug("Free Memory:" + Runtime.getRuntime().freeMemory());
			InputStreamReader reader = new InputStreamReader(process
				.getInputStream());
			LineNumberReader input = new LineNumberReader(reader);
			String line;
			while ((line = input.readLine()) != null) {
				log.info(line);
				plist.add(line);
			}
			input.close();
			// The exit status is not read; the result holds only the output lines, plus an ERROR:
			// line if an exception was caught.
			process.waitFor();
		} catch (Exception e) {
			log.error(e.getMessage());
			plist.add("ERROR:" + e.getMessage());
		}
		return plist;
	}

	/**
	 * 执行平台oracle数据库存储过程
	 * 
	 * @param scriptname
	 *            存储过程名称
	 * @return
	 */
	public String prodExec(String scriptname) throws SQLException {
		String           Remsg = "";
		Connection       con = null;
		CallableStatement castm = null;
		try {
			DataSource ds = (DataSource) ContextHolder.getBean("dataSource");
			con = ds.getConnection();
			// JDBC escape syntax for a procedure with one parameter, registered below as a VARCHAR
			// OUT value whose text becomes the result.
			String sql = "{call " + scriptname + "(?)}";
			castm = con.prepareCall(sql);
			castm.registerOutParameter(1, Types.VARCHAR);
			castm.execute();
			Remsg = castm.getString(1);
		} catch (Exception e) {
			log.error("procudure " + scriptname + "  failed ：" + e.getMessage());
			// Failure text starts with ERROR and no colon, unlike the ERROR: prefix of the shell
			// helpers.
			Remsg = "ERROR" + e.getMessage();
		} finally {
			// Closing happens outside the catch, so a failing close escapes as the declared
			// SQLException.
			if (castm != null) {
				castm.close();
			}
			if (con != null) {
				con.close();
			}
		}
		return Remsg;
	}

	/**
	 * 调用windos或linux系统执行perl程序
	 * 
	 * @param scriptname
	 *            程序名称
	 * @param scriptdir
	 *            程序路径
	 * @return
	 */
	public List perlExec(String scriptname, String scriptdir) {
		List<String> plist = new ArrayList<String>();
		String[]     cmd = null;
		String       cmdLine = null;
		try {
			log.debug("OS:" + System.getProperty("os.name"));
			// Same flow as autoExec with perl in front, e.g. perl /opt/etl/job.pl on Linux.
			cmdLine = "perl " + scriptdir + File.separator + scriptname;
			if (System.getProperty("os.name").matches(".*[Ww]indows.*")) {
				cmd = new String[] { "cmd", "/c", cmdLine };
			} else {
				cmd = new String[] { "/bin/sh", "-c", cmdLine };
			}
			Process process = new ProcessBuilder(cmd).redirectErrorStream(true).start();

			log.debug("Total Memory:" + Runtime.getRuntime().totalMemory());
			log.debug("Max Memory:" + Runtime.getRuntime().maxMemory());
			log.debug("Free Memory:" + Runtime.getRuntime().freeMemory());
			InputStreamReader reader = new InputStreamReader(process
				.getInputStream());
			LineNumberReader input = new LineNumberReader(reader);
			String           line;
			while ((line = input.readLine()) != null) {
				log.info(line);
				plist.add(line);
			}
			input.close();
			process.waitFor();
		} catch (Exception e) {
			log.error(e.getMessage());
			plist.add("ERROR:" + e.getMessage());
		}
		return plist;
	}

	/**
	 * 终止自定义程序
	 * 
	 * @param killName
	 *            程序名称
	 */
	public void prodKill(String killName) {
		Connection con = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		try {
			DataSource ds = (DataSource) ContextHolder.getBean("dataSource"); 
			con = ds.getConnection();

			// The driver class name picks the dialect: any name containing ORACLE uses the Oracle
			// queries, and every other name is treated as SQL Server.
			String dbType = MessageUtil.getSysMessage("jdbc.driverClassName").trim().toUpperCase();
			
			String sql = "";
			
        	if(dbType.contains("ORACLE")){
        		// Finds the sid and serial# of each session accessing a PROCEDURE object with the
        		// given name.
        		sql = "SELECT /*+ rule */  b.sid sid,serial# FROM V$session a,v$access b " 
        				+ "WHERE b.type='PROCEDURE' AND a.sid=b.sid AND b.OBJECT = ?";
        	}else{ //  sqlserver
        		// Finds running requests whose SQL text belongs to the procedure with the given
        		// name in sys.procedures.
        		sql = "SELECT " 
        		+ "  st.text, r.session_id sessionid, r.status, r.command, r.cpu_time, r.total_elapsed_time"
        		+ " FROM sys.dm_exec_requests r CROSS APPLY sys.dm_exec_sql_text(sql_handle) AS st "
        		+ "where st.objectid = (select OBJECT_ID from sys.procedures where name = ?)";
        		
        	}
			
			log.debug("##task kill sql: " + sql);
	        pstm = con.prepareStatement(sql);
	        pstm.setString(1, killName);
	        
	        rs = pstm.executeQuery();
	        
	        while(rs.next()){
	        	
	        	String killsql = "";
	        	if(dbType.contains("ORACLE")){
	        		String sid		= rs.getString("sid");
	        		String serial	= rs.getString("serial#");
	        		log.info("##procedure to kill sid is:" + sid + ",serial is:" + serial);
	        		// For sid 123 and serial 4567 this builds ALTER SYSTEM KILL SESSION
	        		// '123,4567'.
	        		killsql = "ALTER SYSTEM KILL SESSION '" + sid + "," + serial +"'";
	        	}else{
	        		
	        		String sessionid = rs.getString("sessionid");
	        		killsql = "KILL "+sessionid;
	        	
	        	}
	        	
	        	log.debug(killsql);
	        	PreparedStatement killStatement = con.prepareStatement(killsql);
	        	// Each kill statement is closed even when it fails, but the failure then reaches
	        	// the outer catch and stops the remaining kills.
	        	try {
	        		killStatement.execute();
	        	} finally {
	        		killStatement.close();
	        	}
	        }
		} catch (Exception e) {
			log.error("procudure " + killName + " kill failed ：" + e.getMessage());
			e.printStackTrace();
		}finally{
			// The result set, statement and connection are passed to JdbcUtil.close whether or not
			// the kills succeeded.
			JdbcUtil.close(rs, pstm, con);
		}
	}
	
	/**
	 * 自动终止程序
	 * 
	 * @param scriptname
	 *            程序名称
	 * @return
	 */
	public List autoKill(String scriptname) {
		List<String> plist = new ArrayList<String>();
		String[]     cmd = null;
		String       cmdLine = null;
		try {
			log.debug("OS:" + System.getProperty("os.name"));
			if (System.getProperty("os.name").matches(".*[Ww]indows.*")) {
				cmdLine = "taskkill /f /im " + scriptname;
				// On Windows the name goes to taskkill as its own argument, with no shell, and
				// every process with that image name is forcibly ended.
				cmd = new String[] { "taskkill", "/f", "/im", scriptname };
			} else {
				// Sends signal 9 to every process whose ps -ef line contains the name anywhere;
				// grep -v grep drops the grep process itself from the list.
				cmdLine = "kill -9  $(ps -ef|grep -e " + shellQuote(scriptname)
						+ "|grep -v grep" + "|awk '{ print $2}') ";
				cmd = new String[] { "/bin/sh", "-c", cmdLine };
			}

			// Unlike the other shell helpers, stderr is not merged here, so only stdout is read
			// into the result.
			Process process = Runtime.getRuntime().exec(cmd);

			log.debug("Total Memory:" + Runtime.getRuntime().totalMemory());
			log.debug("Max Memory:" + Runtime.getRuntime().maxMemory());
			log.debug("Free Memory:" + Runtime.getRuntime().freeMemory());
			InputStreamReader reader = new InputStreamReader(process
				.getInputStream());
			LineNumberReader input = new LineNumberReader(reader);
			String line;
			while ((line = input.readLine()) != null) {
				log.info(line);
				plist.add(line);
			}
			input.close();
			process.waitFor();
		} catch (Exception e) {
			log.error(e.getMessage());
			plist.add("ERROR:" + e.getMessage());
		}
		return plist;
	}

	private static String shellQuote(String value) {
		// Wraps the value in single quotes and turns each embedded quote into '\'' so the shell
		// hands it to grep as one literal word; ab'c becomes 'ab'\''c'.
		return "'" + value.replace("'", "'\\''") + "'";
	}
}
