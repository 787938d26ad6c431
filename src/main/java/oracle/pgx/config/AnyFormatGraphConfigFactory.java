/*
 * Chooses the concrete graph config factory from the input's format and two-tables datastore keys,
 * then hands the whole input to it. Both fromMap and fromProperties read those two keys, fill in
 * defaults, call createFactory and delegate. Every delegate receives this factory's strict flag
 * and the inherited parseHiddenValues flag.
 */
package oracle.pgx.config;

import java.io.IOException;
import java.util.Map;
import java.util.Properties;

public class AnyFormatGraphConfigFactory extends AbstractGraphConfigFactory<GraphConfig> {

  private static final String PARTITIONED_FORMAT = "partitioned";

  private final boolean strict;

  public AnyFormatGraphConfigFactory(boolean strict) {
    this.strict = strict;
  }

  protected AnyFormatGraphConfigFactory(boolean strict, boolean parseHiddenValues) {
    super(parseHiddenValues);
    this.strict = strict;
  }

  @Override
  protected boolean supports(Format format) {
    // Accepts every format; which handler applies is decided later in createFactory.
    return true;
  }

  @Override
  protected GraphConfig fromMap(Map<String, Object> raw, String parentPath) throws IOException {
    Object formatObj = raw.get(TwoTablesRdbmsGraphConfig.Field.FORMAT.toKey());
    // A missing format key means a partitioned config.
    if (formatObj == null) {
      formatObj = PARTITIONED_FORMAT;
    }
    Object ttDatastoreObj = raw.get(TwoTablesRdbmsGraphConfig.Field.DATASTORE.toKey());
    // The datastore only matters for TWO_TABLES, but a default is filled in so createFactory
    // always gets a non-null string.
    if (ttDatastoreObj == null) {
      ttDatastoreObj = TwoTablesRdbmsGraphConfig.Field.DATASTORE.getDefaultVal();
    }
    assert ttDatastoreObj != null;

    AbstractGraphConfigFactory<? extends GraphConfig> factory
        = createFactory(formatObj.toString(), ttDatastoreObj.toString());
    // The delegate gets the full raw map, including the format and datastore keys.
    return factory.fromMap(raw, parentPath);
  }

  @Override
  public GraphConfig fromProperties(Properties props) {
    String formatStr = props.getProperty(TwoTablesRdbmsGraphConfig.Field.FORMAT.toKey());
    if (formatStr == null) {
      formatStr = PARTITIONED_FORMAT;
    }
    String ttDatastoreStr = props.getProperty(TwoTablesRdbmsGraphConfig.Field.DATASTORE.toKey());
    if (ttDatastoreStr == null) {
      // The default is turned into its key string so createFactory can upper-case and look it up
      // like a user-given value.
      TwoTablesDatastore defaultTtDatastore =
          (TwoTablesDatastore) TwoTablesRdbmsGraphConfig.Field.DATASTORE.getDefaultVal();
      ttDatastoreStr = defaultTtDatastore.toKey();
    }
    return createFactory(formatStr, ttDatastoreStr).fromProperties(props);
  }

  private AbstractGraphConfigFactory<? extends GraphConfig> createFactory(String formatStr, String ttDatastoreStr) {
    // Exact, case-sensitive match, checked before the enum lookup.
    if (formatStr.equals(PARTITIONED_FORMAT)) {
      return new PartitionedGraphConfigFactory(strict, parseHiddenValues);
    }

    // Upper-casing lets lowercase input match enum names: "csv" becomes CSV and goes to
    // FileGraphConfigFactory. A name with no Format constant makes valueOf throw
    // IllegalArgumentException.
    Format format = Format.valueOf(formatStr.toUpperCase());
    switch (format) {
      case ADJ_LIST:
      case EDGE_LIST:
      case GRAPHML:
      case PGB:
      case FLAT_FILE:
      case CSV:
        return new FileGraphConfigFactory(strict, parseHiddenValues);
      case TWO_TABLES:
        assert ttDatastoreStr != null;
        // The datastore uses the same lookup: "file" gives the text factory and "rdbms" the RDBMS
        // factory.
        TwoTablesDatastore ttDatastore = TwoTablesDatastore.valueOf(ttDatastoreStr.toUpperCase());
        switch (ttDatastore) {
          case RDBMS:
            return new TwoTablesRdbmsGraphConfigFactory(strict, parseHiddenValues);
          case FILE:
            return new TwoTablesTextGraphConfigFactory(strict, parseHiddenValues);
          default:
            throw new UnsupportedOperationException("unsupported Two Tables Datastore " + ttDatastore);
        }
      case RDF:
        return new RdfGraphConfigFactory(strict, parseHiddenValues);
      default:
        throw new UnsupportedOperationException("unsupported format " + format);
    }
  }

}
