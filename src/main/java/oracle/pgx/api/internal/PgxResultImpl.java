/*
 * Reads the values of one result row by 1-based column index or by column name, where a name
 * becomes the index of its first match in the column list. getObject is the single path to a
 * value: it checks the index and, for vertex or edge columns, converts the raw value through
 * Property.wrap with the column type and the graph. The typed getters build on it, letting null
 * through and throwing PgqlException when the value has another class, while the numeric getters
 * accept any Number and narrow it.
 */
package oracle.pgx.api.internal;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.List;
import java.util.Set;

import oracle.pgql.lang.PgqlException;
import oracle.pgx.api.PgxEdge;
import oracle.pgx.api.PgxGraph;
import oracle.pgx.api.PgxResult;
import oracle.pgx.api.PgxVertex;
import oracle.pgx.api.Property;
import oracle.pgx.common.types.PropertyType;
import oracle.pgx.common.util.ErrorMessages;

/**
 * One row of a PGQL result set, with its values as the engine sent them. Vertex and edge values are turned into
 * {@link PgxVertex} and {@link PgxEdge} of the graph when read.
 */
public class PgxResultImpl implements PgxResult {

    private final PgxGraph graph;
    private final List<String> columnNames;
    private final List<PropertyType> columnTypes;
    private final List<Object> values;

    public PgxResultImpl(PgxGraph graph, List<String> columnNames, List<PropertyType> columnTypes,
            List<Object> values) {
        this.graph = graph;
        this.columnNames = columnNames;
        this.columnTypes = columnTypes;
        this.values = values;
    }

    /**
     * Turns a name into a 1-based index; with columns [a, b, a], "b" gives 2 and "a" gives 1,
     * while an unknown name throws PgqlException.
     */
    static int getColumnIndex(List<String> columnNames, String columnName) throws PgqlException {
        int idx = columnNames.indexOf(columnName);
        if (idx < 0) {
            throw new PgqlException(ErrorMessages.getMessage("COLUMN_NOT_FOUND", columnName));
        }
        return idx + 1;
    }

    @Override
    public Object getObject(int columnIdx) throws PgqlException {
        // Bounds come from the value list, not from the column names; with 3 values, index 0 or 4
        // throws.
        if (columnIdx < 1 || columnIdx > values.size()) {
            throw new PgqlException(ErrorMessages.getMessage("INVALID_COLUMN_INDEX", columnIdx, values.size()));
        }
        Object value = values.get(columnIdx - 1);
        PropertyType type = columnTypes.get(columnIdx - 1);
        // A column with no type is returned as sent; only node or edge types are converted, and
        // the conversion runs again on every read.
        if (type != null && type.isNodeOrEdge()) {
            return Property.wrap(value, type, graph);
        }
        return value;
    }

    @Override
    public Object getObject(String columnName) throws PgqlException {
        return getObject(getColumnIndex(columnNames, columnName));
    }

    /**
     * Null passes for any requested class; a value of another class throws with the index, the
     * expected and the found class, e.g. getBoolean on a column holding a String.
     */
    private <T> T get(int columnIdx, Class<T> type) throws PgqlException {
        Object value = getObject(columnIdx);
        if (value == null || type.isInstance(value)) {
            return type.cast(value);
        }
        throw new PgqlException(ErrorMessages.getMessage("UNEXPECTED_COLUMN_TYPE", columnIdx, type.getSimpleName(),
                value.getClass().getSimpleName()));
    }

    /**
     * Accepts any Number subclass, so the numeric getters below convert between widths with plain
     * Java narrowing.
     */
    private Number getNumber(int columnIdx) throws PgqlException {
        return get(columnIdx, Number.class);
    }

    @Override
    public String getString(int columnIdx) throws PgqlException {
        // Works for every column type, since it calls toString on the value as getObject returns
        // it, so vertex and edge columns give the string of the wrapped object.
        Object value = getObject(columnIdx);
        return value == null ? null : value.toString();
    }

    @Override
    public String getString(String columnName) throws PgqlException {
        return getString(getColumnIndex(columnNames, columnName));
    }

    @Override
    public Integer getInteger(int columnIdx) throws PgqlException {
        Number value = getNumber(columnIdx);
        // Narrows without a range check: a Long 3000000000 becomes -1294967296.
        return value == null ? null : value.intValue();
    }

    @Override
    public Integer getInteger(String columnName) throws PgqlException {
        return getInteger(getColumnIndex(columnNames, columnName));
    }

    @Override
    public Long getLong(int columnIdx) throws PgqlException {
        Number value = getNumber(columnIdx);
        return value == null ? null : value.longValue();
    }

    @Override
    public Long getLong(String columnName) throws PgqlException {
        return getLong(getColumnIndex(columnNames, columnName));
    }

    @Override
    public Float getFloat(int columnIdx) throws PgqlException {
        Number value = getNumber(columnIdx);
        // Float keeps about 7 significant digits, so large longs or precise doubles lose precision
        // here.
        return value == null ? null : value.floatValue();
    }

    @Override
    public Float getFloat(String columnName) throws PgqlException {
        return getFloat(getColumnIndex(columnNames, columnName));
    }

    @Override
    public Double getDouble(int columnIdx) throws PgqlException {
        Number value = getNumber(columnIdx);
        return value == null ? null : value.doubleValue();
    }

    @Override
    public Double getDouble(String columnName) throws PgqlException {
        return getDouble(getColumnIndex(columnNames, columnName));
    }

    @Override
    public Boolean getBoolean(int columnIdx) throws PgqlException {
        return get(columnIdx, Boolean.class);
    }

    @Override
    public Boolean getBoolean(String columnName) throws PgqlException {
        return getBoolean(getColumnIndex(columnNames, columnName));
    }

    @Override
    public LocalDate getDate(int columnIdx) throws PgqlException {
        return get(columnIdx, LocalDate.class);
    }

    @Override
    public LocalDate getDate(String columnName) throws PgqlException {
        return getDate(getColumnIndex(columnNames, columnName));
    }

    @Override
    public LocalDateTime getTimestamp(int columnIdx) throws PgqlException {
        return get(columnIdx, LocalDateTime.class);
    }

    @Override
    public LocalDateTime getTimestamp(String columnName) throws PgqlException {
        return getTimestamp(getColumnIndex(columnNames, columnName));
    }

    @Override
    @SuppressWarnings("unchecked")
    public <ID> PgxVertex<ID> getVertex(int columnIdx) throws PgqlException {
        // The check can only test for PgxVertex, not its ID type, so the caller's ID type is
        // assumed through the unchecked cast.
        return get(columnIdx, PgxVertex.class);
    }

    @Override
    public <ID> PgxVertex<ID> getVertex(String columnName) throws PgqlException {
        return getVertex(getColumnIndex(columnNames, columnName));
    }

    @Override
    public PgxEdge getEdge(int columnIdx) throws PgqlException {
        return get(columnIdx, PgxEdge.class);
    }

    @Override
    public PgxEdge getEdge(String columnName) throws PgqlException {
        return getEdge(getColumnIndex(columnNames, columnName));
    }

    /**
     * @return the labels of a vertex column, or the value of a column holding a set of labels
     */
    @Override
    @SuppressWarnings("unchecked")
    public Set<String> getVertexLabels(int columnIdx) throws PgqlException {
        Object value = getObject(columnIdx);
        // A vertex column yields the vertex's labels; any other column must hold a Set, whose
        // elements are taken as strings without a check.
        if (value instanceof PgxVertex) {
            return ((PgxVertex<?>) value).getLabels();
        }
        return get(columnIdx, Set.class);
    }

    @Override
    public Set<String> getVertexLabels(String columnName) throws PgqlException {
        return getVertexLabels(getColumnIndex(columnNames, columnName));
    }

    @Override
    public String toString() {
        // Prints the values as sent, before any vertex or edge conversion.
        return values.toString();
    }
}
