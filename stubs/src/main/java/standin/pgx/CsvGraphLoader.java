/*
 * Stand-in for the graph engine (not the engine itself): loads a graph from a graph config in its
 * plainest file format (CSV vertex and edge files, or a CSV file for each provider of a partitioned
 * graph), and describes such files as a graph config.
 * Any other source is the real engine's work and is refused.
 */
package standin.pgx;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import oracle.pgx.common.GmParseException;
import oracle.pgx.common.types.IdType;
import oracle.pgx.common.types.PropertyType;
import oracle.pgx.common.util.ErrorMessages;
import oracle.pgx.config.FileGraphConfig;
import oracle.pgx.config.FileGraphConfigBuilder;
import oracle.pgx.config.EntityProviderConfig;
import oracle.pgx.config.FileEntityProviderConfig;
import oracle.pgx.config.Format;
import oracle.pgx.config.GraphConfig;
import oracle.pgx.config.GraphConfigBuilder;
import oracle.pgx.config.GraphPropertyConfig;
import oracle.pgx.config.PartitionedGraphConfig;
import oracle.pgx.config.ProviderFormat;
import oracle.pgx.loaders.location.FileGraphLocation;
import oracle.pgx.loaders.location.GraphLocation;

final class CsvGraphLoader {

  static final String REFUSED = "the stand-in graph engine reads only graphs in CSV files (format csv with "
      + "vertex and edge files); loading %s is the work of the real graph engine";

  private CsvGraphLoader() {
  }

  static GraphData load(GraphConfig config) throws IOException {
    if (config instanceof PartitionedGraphConfig) {
      return loadPartitioned((PartitionedGraphConfig) config);
    }
    // Every other format is refused here, whereas the real engine also loads formats such as PGB,
    // edge lists and adjacency lists from a file graph config.
    if (!(config instanceof FileGraphConfig) || config.getFormat() != Format.CSV) {
      throw new UnsupportedOperationException(String.format(REFUSED, describe(config)));
    }
    FileGraphConfig cfg = (FileGraphConfig) config;
    boolean header = Boolean.TRUE.equals(cfg.isHeader());
    GraphData g = new GraphData();
    g.vertexIdType = cfg.getValidatedVertexIdType();
    g.edgeIdType = cfg.getValidatedEdgeIdType();
    g.vertexIdStrategy = cfg.getValidatedVertexIdStrategy();
    g.edgeIdStrategy = cfg.getValidatedEdgeIdStrategy();
    cfg.getVertexProps().forEach(p -> g.vertexProps.put(p.getName(), p.getType()));
    cfg.getEdgeProps().forEach(p -> g.edgeProps.put(p.getName(), p.getType()));
    g.vertices.put(GraphData.DEFAULT_VERTEX_TABLE, new java.util.LinkedHashMap<>());
    g.edges.put(GraphData.DEFAULT_EDGE_TABLE, new java.util.LinkedHashMap<>());
    String labelDelimiter = String.valueOf(cfg.getVectorComponentDelimiter());

    // without a header and without column indices the columns are: id, labels (when loaded), properties
    CsvTable vt = CsvTable.read(cfg.getVertexUris(), cfg.getSeparator(), header);
    int idCol = idx(vt, cfg.getVertexIdColumn(), 0);
    int labelCol = cfg.isVertexLabelsLoadingEnabled() ? idx(vt, cfg.getVertexLabelsColumn(), 1) : -1;
    int[] vpCols = propertyColumns(vt, cfg.getVertexProps(), idCol, labelCol);
    for (String[] row : vt.rows) {
      Object key = parse(IdType.toPropertyType(g.vertexIdType), row[idCol]);
      GraphData.VertexRec v = g.addVertex(GraphData.DEFAULT_VERTEX_TABLE, key);
      if (labelCol >= 0 && !row[labelCol].isEmpty()) {
        for (String label : row[labelCol].split(java.util.regex.Pattern.quote(labelDelimiter))) {
          v.labels.add(label.trim());
        }
      }
      fillProperties(v.props, cfg.getVertexProps(), vpCols, row);
    }

    // ... and: id (when loaded), source, destination, label (when loaded), properties
    CsvTable et = CsvTable.read(cfg.getEdgeUris(), cfg.getSeparator(), header);
    int edgeIdCol = cfg.isLoadEdgeKeys() ? idx(et, cfg.getEdgeIdColumn(), 0) : -1;
    int srcCol = idx(et, cfg.getEdgeSourceColumn(), edgeIdCol + 1);
    int dstCol = idx(et, cfg.getEdgeDestinationColumn(), edgeIdCol + 2);
    int edgeLabelCol = cfg.isEdgeLabelLoadingEnabled() ? idx(et, cfg.getEdgeLabelColumn(), edgeIdCol + 3) : -1;
    int[] epCols = propertyColumns(et, cfg.getEdgeProps(), srcCol, dstCol, edgeIdCol, edgeLabelCol);
    PropertyType vKeyType = IdType.toPropertyType(g.vertexIdType);
    for (String[] row : et.rows) {
      GraphData.VertexRec src = endpoint(g, parse(vKeyType, row[srcCol]));
      GraphData.VertexRec dst = endpoint(g, parse(vKeyType, row[dstCol]));
      Object key = edgeIdCol >= 0 ? parse(IdType.toPropertyType(g.edgeIdType), row[edgeIdCol]) : null;
      GraphData.EdgeRec e = g.addEdge(GraphData.DEFAULT_EDGE_TABLE, key, src, dst);
      if (edgeLabelCol >= 0 && !row[edgeLabelCol].isEmpty()) {
        e.label = row[edgeLabelCol];
      }
      fillProperties(e.props, cfg.getEdgeProps(), epCols, row);
    }
    return g;
  }

  /**
   * A partitioned graph: a CSV file for each vertex and edge provider, whose elements
   * have the provider's label.
   */
  private static GraphData loadPartitioned(PartitionedGraphConfig cfg) throws IOException {
    GraphData g = new GraphData();
    g.partitioned = true;
    g.vertexIdType = cfg.getValidatedVertexIdType();
    g.edgeIdType = cfg.getValidatedEdgeIdType();
    g.vertexIdStrategy = cfg.getValidatedVertexIdStrategy();
    g.edgeIdStrategy = cfg.getValidatedEdgeIdStrategy();
    for (EntityProviderConfig p : cfg.getVertexProviders()) {
      FileEntityProviderConfig file = csvProvider(p);
      CsvTable t = CsvTable.read(file.getUris(), file.getSeparator(), Boolean.TRUE.equals(file.isHeader()));
      int keyCol = idx(t, file.getKeyColumn(), 0);
      int[] cols = providerProperties(g, g.vertexProps, p, t, keyCol);
      g.vertices.put(p.getName(), new java.util.LinkedHashMap<>());
      for (String[] row : t.rows) {
        GraphData.VertexRec v = g.addVertex(p.getName(), parse(IdType.toPropertyType(p.getKeyType()), row[keyCol]));
        v.labels.add(p.getValidatedLabel());
        fillProperties(v.props, p.getProps(), cols, row);
      }
    }
    for (EntityProviderConfig p : cfg.getEdgeProviders()) {
      FileEntityProviderConfig file = csvProvider(p);
      CsvTable t = CsvTable.read(file.getUris(), file.getSeparator(), Boolean.TRUE.equals(file.isHeader()));
      int keyCol = file.getKeyColumn() == null ? -1 : t.columnIndex(file.getKeyColumn());
      int srcCol = idx(t, file.getSourceColumn(), keyCol + 1);
      int dstCol = idx(t, file.getDestinationColumn(), keyCol + 2);
      int[] cols = providerProperties(g, g.edgeProps, p, t, keyCol, srcCol, dstCol);
      g.edges.put(p.getName(), new java.util.LinkedHashMap<>());
      g.edgeProviderEnds.put(p.getName(), new String[]{p.getSourceVertexProvider(), p.getDestinationVertexProvider()});
      for (String[] row : t.rows) {
        GraphData.VertexRec src = g.vertex(p.getSourceVertexProvider(),
            parse(IdType.toPropertyType(p.getSourceVertexKeyType()), row[srcCol]));
        GraphData.VertexRec dst = g.vertex(p.getDestinationVertexProvider(),
            parse(IdType.toPropertyType(p.getDestinationVertexKeyType()), row[dstCol]));
        if (src == null || dst == null) {
          throw new IllegalArgumentException(ErrorMessages.getMessage("EDGE_REFERS_TO_UNKNOWN_VERTEX",
              String.join(",", row)));
        }
        Object key = keyCol < 0 ? null : parse(IdType.toPropertyType(p.getKeyType()), row[keyCol]);
        GraphData.EdgeRec e = g.addEdge(p.getName(), key, src, dst);
        e.label = p.getValidatedLabel();
        fillProperties(e.props, p.getProps(), cols, row);
      }
    }
    return g;
  }

  private static FileEntityProviderConfig csvProvider(EntityProviderConfig p) {
    // Providers read from database tables, or from files in a format other than CSV, are refused
    // here, while the real engine also loads partitioned graphs from such providers.
    if (!(p instanceof FileEntityProviderConfig) || ((FileEntityProviderConfig) p).getFormat() != ProviderFormat.CSV) {
      throw new UnsupportedOperationException(String.format(REFUSED, "provider " + p.getName()));
    }
    return (FileEntityProviderConfig) p;
  }

  /** Declares the provider's properties in the graph; answers their columns. */
  private static int[] providerProperties(GraphData g, java.util.Map<String, PropertyType> types,
      EntityProviderConfig p, CsvTable t, int... taken) {
    Set<String> names = new java.util.LinkedHashSet<>();
    p.getProps().forEach(prop -> {
      types.put(prop.getName(), prop.getType());
      names.add(prop.getName());
    });
    g.providerProps.put(p.getName(), names);
    return propertyColumns(t, p.getProps(), taken);
  }

  private static GraphData.VertexRec endpoint(GraphData g, Object key) {
    GraphData.VertexRec v = g.vertex(GraphData.DEFAULT_VERTEX_TABLE, key);
    if (v == null) {
      throw new IllegalArgumentException(ErrorMessages.getMessage("EDGE_REFERS_TO_UNKNOWN_VERTEX", key));
    }
    return v;
  }

  private static int idx(CsvTable t, Object column, int fallback) {
    return column == null ? fallback : t.columnIndex(column);
  }

  /**
   * Columns of the properties: a property's own column, else the header column of its name, else
   * the next free columns in order.
   */
  private static int[] propertyColumns(CsvTable t, List<GraphPropertyConfig> props, int... taken) {
    Set<Integer> used = new HashSet<>();
    for (int c : taken) {
      used.add(c);
    }
    int[] cols = new int[props.size()];
    int next = 0;
    for (int i = 0; i < props.size(); i++) {
      GraphPropertyConfig p = props.get(i);
      if (p.getColumn() != null) {
        cols[i] = t.columnIndex(p.getColumn());
      } else if (t.header.contains(p.getName())) {
        cols[i] = t.header.indexOf(p.getName());
      } else {
        while (used.contains(next)) {
          next++;
        }
        cols[i] = next;
      }
      used.add(cols[i]);
    }
    return cols;
  }

  private static void fillProperties(java.util.Map<String, Object> target, List<GraphPropertyConfig> props,
      int[] cols, String[] row) {
    for (int i = 0; i < props.size(); i++) {
      GraphPropertyConfig p = props.get(i);
      String cell = cols[i] < row.length ? row[cols[i]] : "";
      Object value = cell.isEmpty() ? p.getParsedDefaultValue() : parse(p.getType(), cell);
      target.put(p.getName(), value == null ? p.getType().getDefaultValue() : value);
    }
  }

  static Object parse(PropertyType type, String cell) {
    try {
      return type.parse(cell);
    } catch (GmParseException e) {
      throw new IllegalArgumentException(e.getMessage(), e);
    }
  }

  /**
   * A graph config for CSV files: the header row names the properties (a column "label" or
   * "labels" holds labels), and each column's type is the narrowest one all its values fit.
   */
  static GraphConfig describe(GraphLocation location) throws IOException {
    if (!(location instanceof FileGraphLocation)) {
      throw new UnsupportedOperationException(String.format(REFUSED, location.getClass().getSimpleName()));
    }
    FileGraphLocation files = (FileGraphLocation) location;
    Format format = files.getFormat() == null ? Format.CSV : files.getFormat();
    if (format != Format.CSV || files.getEdgeFilePaths().isEmpty()) {
      throw new UnsupportedOperationException(String.format(REFUSED, files.getFilePaths()));
    }
    CsvTable vt = CsvTable.read(files.getVertexFilePaths(), ",", false);
    CsvTable et = CsvTable.read(files.getEdgeFilePaths(), ",", false);
    boolean header = !vt.rows.isEmpty() && !vt.rows.get(0)[0].trim().matches("-?\\d+");
    FileGraphConfigBuilder b = GraphConfigBuilder.forFileFormat(Format.CSV)
        .setVertexUris(files.getVertexFilePaths())
        .setEdgeUris(files.getEdgeFilePaths())
        .hasHeader(header)
        .setSeparator(",");
    PropertyType idType = columnType(vt, 0, header);
    b.setVertexIdType(idType == PropertyType.LONG ? IdType.LONG
        : idType == PropertyType.INTEGER ? IdType.INTEGER : IdType.STRING);
    String[] vNames = header ? vt.rows.get(0) : null;
    for (int c = 1; c < (vt.rows.isEmpty() ? 0 : vt.rows.get(0).length); c++) {
      String name = vNames == null ? "prop" + c : vNames[c].trim();
      if (header && (name.equals("label") || name.equals("labels"))) {
        b.setVertexLabelsColumn(name).setLoadVertexLabels(true);
      } else {
        b.addVertexProperty(name, columnType(vt, c, header));
      }
    }
    String[] eNames = header && !et.rows.isEmpty() ? et.rows.get(0) : null;
    for (int c = 2; c < (et.rows.isEmpty() ? 0 : et.rows.get(0).length); c++) {
      String name = eNames == null ? "prop" + (c - 1) : eNames[c].trim();
      if (header && name.equals("label")) {
        b.setEdgeLabelColumn(name).setLoadEdgeLabel(true);
      } else {
        b.addEdgeProperty(name, columnType(et, c, header));
      }
    }
    if (header) {
      b.setVertexIdColumn(vNames[0].trim());
      b.setEdgeSourceColumn(eNames[0].trim()).setEdgeDestinationColumn(eNames[1].trim());
    }
    return b.build();
  }

  private static PropertyType columnType(CsvTable t, int column, boolean header) {
    List<PropertyType> candidates = new ArrayList<>(List.of(PropertyType.INTEGER, PropertyType.LONG,
        PropertyType.DOUBLE, PropertyType.BOOLEAN));
    for (int r = header ? 1 : 0; r < t.rows.size(); r++) {
      String cell = column < t.rows.get(r).length ? t.rows.get(r)[column] : "";
      if (!cell.isEmpty()) {
        candidates.removeIf(type -> {
          try {
            type.parse(cell);
            return false;
          } catch (GmParseException | IllegalArgumentException e) {
            return true;
          }
        });
      }
    }
    return candidates.isEmpty() ? PropertyType.STRING : candidates.get(0);
  }

  private static String describe(GraphConfig config) {
    return config == null ? "null" : config.getClass().getSimpleName() + " " + config.getFormat();
  }
}
