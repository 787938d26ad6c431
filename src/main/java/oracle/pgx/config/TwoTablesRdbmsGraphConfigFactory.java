/*
 * Builds two-tables RDBMS graph configs from either a raw map or Properties. Both paths default
 * the vertex ID type to LONG when it is absent, then hand the input to
 * TwoTablesRdbmsGraphConfig.parse along with the strict flag.
 */
package oracle.pgx.config;

import java.io.IOException;
import java.util.Map;
import java.util.Properties;

import oracle.pgx.common.types.IdType;

public class TwoTablesRdbmsGraphConfigFactory extends AbstractGraphConfigFactory<TwoTablesRdbmsGraphConfig> {

  /**
   * Passed unchanged to TwoTablesRdbmsGraphConfig.parse by both parsing methods.
   */
  private final boolean strict;

  public TwoTablesRdbmsGraphConfigFactory(boolean strict) {
    this.strict = strict;
  }

  TwoTablesRdbmsGraphConfigFactory(boolean strict, boolean parseHiddenValues) {
    super(parseHiddenValues);
    this.strict = strict;
  }

  @Override
  protected final boolean supports(Format type) {
    return type == Format.TWO_TABLES;
  }

  @Override
  protected TwoTablesRdbmsGraphConfig fromMap(Map<String, Object> raw, String parent)
      throws IOException {
    // The caller's map is modified in place, and the default is stored as the IdType enum itself.
    if (!hasValue(TwoTablesRdbmsGraphConfig.Field.VERTEX_ID_TYPE, raw::get)) {
      raw.put(TwoTablesRdbmsGraphConfig.Field.VERTEX_ID_TYPE.toKey(), IdType.LONG);
    }

    return TwoTablesRdbmsGraphConfig.parse(raw, strict, parent, this.parseHiddenValues);
  }

  @Override
  public TwoTablesRdbmsGraphConfig fromProperties(Properties props) {
    if (!hasValue(TwoTablesRdbmsGraphConfig.Field.VERTEX_ID_TYPE, props::getProperty)) {
      // Properties holds only strings, so the default goes in as the key form of LONG rather than
      // the enum.
      props.setProperty(TwoTablesRdbmsGraphConfig.Field.VERTEX_ID_TYPE.toKey(),
          IdType.LONG.toKey());
    }
    return TwoTablesRdbmsGraphConfig.parse(props, strict);
  }
}
