/*
 * Stand-in for the graph engine (not the engine itself): rows in memory with named, typed columns.
 * The plain in-process stand-in engine keeps frames and PGQL results this way and answers the
 * frame operations (head, tail, select, flatten, union, join, count, print) on them.
 */
package standin.pgx;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.pgx.api.frames.schema.datatypes.DataType;
import oracle.pgx.api.frames.schema.datatypes.DataTypes;
import oracle.pgx.api.frames.schema.datatypes.collection.SetType;
import oracle.pgx.api.frames.schema.datatypes.collection.VectorType;
import oracle.pgx.common.PgxId;
import oracle.pgx.common.types.PropertyType;
import oracle.pgx.common.util.ErrorMessages;

final class RowTable {

  static final class Column {
    final String name;
    final DataType dataType;
    final PropertyType type;
    /** 0 for scalars, else the length of the vector each cell holds (as a List). */
    final int dimension;

    Column(String name, DataType dataType) {
      if (dataType == null) {
        throw new IllegalArgumentException(ErrorMessages.getMessage("FRAME_COLUMN_TYPE_MISSING", name));
      }
      this.name = name;
      this.dataType = dataType;
      this.type = dataType.getPropertyType();
      this.dimension = dataType instanceof VectorType ? ((VectorType) dataType).getDimension() : 0;
    }

    /** A column of a PGQL result; a set of labels has no frame type of its own. */
    Column(String name, PropertyType type) {
      this.name = name;
      this.type = type;
      this.dataType = type == PropertyType.RO_STRING_SET ? new SetType(DataTypes.STRING_TYPE)
          : DataTypes.getDataTypeFromPropertyType(type);
      this.dimension = 0;
    }

    Column renamed(String newName) {
      return new Column(newName, dataType);
    }
  }

  final List<Column> columns = new ArrayList<>();
  final List<Object[]> rows = new ArrayList<>();
  /** The graph a PGQL result's vertices and edges belong to (null for frames). */
  PgxId graph;

  RowTable(List<Column> columns) {
    this.columns.addAll(columns);
  }

  int indexOf(String name) {
    for (int i = 0; i < columns.size(); i++) {
      if (columns.get(i).name.equals(name)) {
        return i;
      }
    }
    throw new IllegalArgumentException(ErrorMessages.getMessage("COLUMN_NOT_FOUND", name));
  }

  RowTable withRows(List<Object[]> newRows) {
    RowTable t = new RowTable(columns);
    t.graph = graph;
    t.rows.addAll(newRows);
    return t;
  }

  RowTable head(long n) {
    return withRows(rows.subList(0, (int) Math.min(n, rows.size())));
  }

  RowTable tail(long n) {
    return withRows(rows.subList((int) Math.max(0, rows.size() - n), rows.size()));
  }

  /** Keeps and renames the columns of the mapping (old name to new name), in the mapping's order. */
  RowTable select(Map<String, String> mapping) {
    int[] idx = mapping.keySet().stream().mapToInt(this::indexOf).toArray();
    List<Column> cols = new ArrayList<>();
    int i = 0;
    for (String newName : mapping.values()) {
      cols.add(columns.get(idx[i++]).renamed(newName));
    }
    RowTable t = new RowTable(cols);
    t.graph = graph;
    for (Object[] row : rows) {
      Object[] r = new Object[idx.length];
      for (int c = 0; c < idx.length; c++) {
        r[c] = row[idx[c]];
      }
      t.rows.add(r);
    }
    return t;
  }

  /** Splits the given vector columns (all of them when none are given) into one column per component. */
  RowTable flatten(String... names) {
    List<String> toFlatten = names == null || names.length == 0 ? null : Arrays.asList(names);
    List<Column> cols = new ArrayList<>();
    for (Column c : columns) {
      if (c.dimension > 0 && (toFlatten == null || toFlatten.contains(c.name))) {
        for (int k = 0; k < c.dimension; k++) {
          cols.add(new Column(c.name + "_" + k, ((VectorType) c.dataType).getComponentType()));
        }
      } else {
        cols.add(c);
      }
    }
    RowTable t = new RowTable(cols);
    for (Object[] row : rows) {
      List<Object> r = new ArrayList<>();
      for (int c = 0; c < columns.size(); c++) {
        Column col = columns.get(c);
        if (col.dimension > 0 && (toFlatten == null || toFlatten.contains(col.name))) {
          List<?> vector = asList(row[c]);
          for (int k = 0; k < col.dimension; k++) {
            r.add(k < vector.size() ? vector.get(k) : null);
          }
        } else {
          r.add(row[c]);
        }
      }
      t.rows.add(r.toArray());
    }
    return t;
  }

  RowTable union(List<RowTable> others) {
    RowTable t = withRows(rows);
    for (RowTable o : others) {
      if (o.columns.size() != columns.size()) {
        throw new IllegalArgumentException(ErrorMessages.getMessage("FRAME_UNION_SCHEMA_MISMATCH"));
      }
      for (int c = 0; c < columns.size(); c++) {
        if (!columns.get(c).name.equals(o.columns.get(c).name) || columns.get(c).type != o.columns.get(c).type) {
          throw new IllegalArgumentException(ErrorMessages.getMessage("FRAME_UNION_SCHEMA_MISMATCH"));
        }
      }
      t.rows.addAll(o.rows);
    }
    return t;
  }

  /** Inner join on equal values of the two key columns; the prefixes go before the column names. */
  RowTable join(RowTable right, String leftOn, String rightOn, String leftPrefix, String rightPrefix) {
    int l = indexOf(leftOn);
    int r = right.indexOf(rightOn);
    List<Column> cols = new ArrayList<>();
    columns.forEach(c -> cols.add(c.renamed(prefix(leftPrefix, c.name))));
    right.columns.forEach(c -> cols.add(c.renamed(prefix(rightPrefix, c.name))));
    RowTable t = new RowTable(cols);
    Map<Object, List<Object[]>> index = new HashMap<>();
    for (Object[] row : right.rows) {
      index.computeIfAbsent(row[r], k -> new ArrayList<>()).add(row);
    }
    for (Object[] row : rows) {
      for (Object[] match : index.getOrDefault(row[l], List.of())) {
        Object[] joined = Arrays.copyOf(row, row.length + match.length);
        System.arraycopy(match, 0, joined, row.length, match.length);
        t.rows.add(joined);
      }
    }
    return t;
  }

  private static String prefix(String prefix, String name) {
    return prefix == null ? name : prefix + name;
  }

  /** The rows from {@code from} on, at most {@code n} of them, as a text table (with the header row if asked). */
  String print(long n, long from, boolean showHeader, String lineSeparator) {
    List<String[]> cells = new ArrayList<>();
    cells.add(columns.stream().map(c -> c.name).toArray(String[]::new));
    for (long i = from; i < Math.min(rows.size(), from + n); i++) {
      cells.add(Arrays.stream(rows.get((int) i)).map(v -> v instanceof List ? v.toString() : String.valueOf(v))
          .toArray(String[]::new));
    }
    int[] widths = new int[columns.size()];
    for (String[] line : cells) {
      for (int c = 0; c < line.length; c++) {
        widths[c] = Math.max(widths[c], line[c].length());
      }
    }
    StringBuilder sb = new StringBuilder();
    String rule = rule(widths);
    sb.append(rule).append(lineSeparator);
    for (int i = showHeader ? 0 : 1; i < cells.size(); i++) {
      sb.append('|');
      for (int c = 0; c < widths.length; c++) {
        String v = cells.get(i)[c];
        sb.append(' ').append(v).append(" ".repeat(widths[c] - v.length())).append(" |");
      }
      sb.append(lineSeparator);
      if (i == 0) {
        sb.append(rule).append(lineSeparator);
      }
    }
    return sb.append(rule).append(lineSeparator).toString();
  }

  private static String rule(int[] widths) {
    StringBuilder sb = new StringBuilder("+");
    for (int w : widths) {
      sb.append("-".repeat(w + 2)).append('+');
    }
    return sb.toString();
  }

  static List<?> asList(Object vector) {
    if (vector instanceof List) {
      return (List<?>) vector;
    }
    if (vector instanceof float[]) {
      float[] f = (float[]) vector;
      List<Object> l = new ArrayList<>();
      for (float x : f) {
        l.add(x);
      }
      return l;
    }
    if (vector instanceof double[]) {
      return Arrays.stream((double[]) vector).boxed().toList();
    }
    if (vector instanceof Object[]) {
      return Arrays.asList((Object[]) vector);
    }
    return vector == null ? List.of() : List.of(vector);
  }
}
