/*
 * Declares one row of a PGQL result set through typed getters, each reading a column by index or
 * by name and reporting failures as a checked PgqlException. Further access is inherited from
 * ResultAccess, and vertex and edge columns come back as client PgxVertex and PgxEdge objects.
 */
package oracle.pgx.api;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.Set;

import oracle.pgql.lang.PgqlException;
import oracle.pgql.lang.ResultAccess;

/**
 * One row of a PGQL result set. Columns are addressed by index (starting at 1) or by name.
 */
public interface PgxResult extends ResultAccess {

  String getString(int columnIdx) throws PgqlException;

  /**
   * The numeric getters return boxed types (Integer, Long, Float, Double), so their declared
   * results may be null, unlike primitive returns.
   */
  Integer getInteger(int columnIdx) throws PgqlException;

  Integer getInteger(String columnName) throws PgqlException;

  Long getLong(int columnIdx) throws PgqlException;

  Long getLong(String columnName) throws PgqlException;

  Float getFloat(int columnIdx) throws PgqlException;

  Float getFloat(String columnName) throws PgqlException;

  Double getDouble(int columnIdx) throws PgqlException;

  Double getDouble(String columnName) throws PgqlException;

  Boolean getBoolean(int columnIdx) throws PgqlException;

  LocalDate getDate(int columnIdx) throws PgqlException;

  LocalDate getDate(String columnName) throws PgqlException;

  LocalDateTime getTimestamp(int columnIdx) throws PgqlException;

  LocalDateTime getTimestamp(String columnName) throws PgqlException;

  <ID> PgxVertex<ID> getVertex(int columnIdx) throws PgqlException;

  <ID> PgxVertex<ID> getVertex(String columnName) throws PgqlException;

  /**
   * Edges come back as an unparameterised PgxEdge, while for getVertex the caller chooses the id
   * type ID at the call site.
   */
  PgxEdge getEdge(int columnIdx) throws PgqlException;

  PgxEdge getEdge(String columnName) throws PgqlException;

  /**
   * Labels come back as a Set, so each label appears once.
   */
  Set<String> getVertexLabels(int columnIdx) throws PgqlException;
}
