/*
 * Closes a result set, then its statement, then the connection, skipping any argument that is
 * null.
 */
package com.valvito.rmplatform.util;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * 类描述：JDBC 资源关闭工具，参数可为 null
 */
public class JdbcUtil {

	public static void close(ResultSet rs, Statement stmt, Connection con) {
		// All three closes share one try: an SQLException from one stops the closes after it, and
		// the exception is printed, not rethrown.
		try {
			if (rs != null) {
				rs.close();
			}
			if (stmt != null) {
				stmt.close();
			}
			if (con != null) {
				con.close();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
}
