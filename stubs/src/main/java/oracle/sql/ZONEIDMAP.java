/*
 * Stand-in for the database vendor's JDBC driver type (which cannot be had): the vendor's table of
 * time-zone region ids. The table itself is the vendor's and is not known here, so every region id is
 * refused; the JDBC driver of this code writes offsets, never region ids.
 */
package oracle.sql;

import java.sql.SQLException;

public class ZONEIDMAP {

  private ZONEIDMAP() {
  }

  public static String getRegion(int regionId) throws SQLException {
    throw new SQLException("time-zone region id " + regionId + " is not known to the stand-in");
  }
}
