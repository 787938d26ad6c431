/*
 * Turns raw maps or properties into RdfGraphConfig objects, first giving the vertex ID type a
 * STRING default when none is present and then handing off to RdfGraphConfig.parse with the strict
 * flag.
 */
package oracle.pgx.config;

import java.io.IOException;
import java.util.Map;
import java.util.Properties;

import oracle.pgx.common.types.IdType;

public class RdfGraphConfigFactory extends AbstractGraphConfigFactory<RdfGraphConfig> {
  private final boolean strict;

  public RdfGraphConfigFactory(boolean strict) {
    this.strict = strict;
  }

  RdfGraphConfigFactory(boolean strict, boolean parseHiddenValues) {
    super(parseHiddenValues);
    this.strict = strict;
  }

  @Override
  protected RdfGraphConfig fromMap(Map<String, Object> raw, String parent) throws IOException {
    // The caller's map is changed in place, so the inserted default stays visible to the caller
    // after this returns; the properties overload does the same.
    if (!hasValue(RdfGraphConfig.Field.VERTEX_ID_TYPE, raw::get)) {
      // vertex ID type defaults to STRING for RDF graphs
      raw.put(RdfGraphConfig.Field.VERTEX_ID_TYPE.toKey(), IdType.STRING);
    }
    return RdfGraphConfig.parse(raw, strict, parent, parseHiddenValues);
  }

  @Override
  public RdfGraphConfig fromProperties(Properties props) {
    if (!hasValue(RdfGraphConfig.Field.VERTEX_ID_TYPE, props::getProperty)) {
      // vertex ID type defaults to STRING for RDF graphs
      props.setProperty(RdfGraphConfig.Field.VERTEX_ID_TYPE.toKey(), IdType.STRING.toKey());
    }
    return RdfGraphConfig.parse(props, strict);
  }

  /**
   * Any format other than RDF is reported as unsupported.
   */
  @Override
  protected boolean supports(Format format) {
    return format == Format.RDF;
  }
}
