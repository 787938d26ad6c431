/*
 * Stand-in for the database vendor's JDBC driver (which cannot be had): its callable statement type.
 * The callers use no member beyond those of java.sql.CallableStatement.
 */
package oracle.jdbc;

import java.sql.CallableStatement;

public interface OracleCallableStatement extends CallableStatement {
}
