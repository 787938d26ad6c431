/*
 * Stand-in for the database vendor's JDBC driver type (which cannot be had): a TIMESTAMP WITH TIME
 * ZONE value in the vendor's 13-byte form.
 */
package oracle.sql;

public class TIMESTAMPTZ {

  private final byte[] bytes;

  public TIMESTAMPTZ(byte[] bytes) {
    this.bytes = bytes;
  }

  public byte[] toBytes() {
    return bytes;
  }
}
