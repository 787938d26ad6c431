/*
 * Parses an entity provider config of any format by reading its format key and handing the raw map
 * to a format-specific factory. PGB and CSV go to the file factory and RDBMS goes to the database
 * factory, each built with this factory's strict and parseHiddenValues settings. The no-argument
 * constructor takes strict mode from the PgxConfig default.
 */
package oracle.pgx.config;

import java.io.IOException;
import java.util.Map;

import oracle.pgx.common.util.ErrorMessages;

/**
 * Factory for parsing any entity providers
 */
public class AnyFormatEntityProviderConfigFactory extends AbstractEntityProviderConfigFactory<EntityProviderConfig> {
  /**
   * Read once, when the class initializes, from the default value of the STRICT_MODE field.
   */
  private static boolean strictMode = (Boolean) PgxConfig.Field.STRICT_MODE.getDefaultVal();
  private final boolean strict;

  public AnyFormatEntityProviderConfigFactory() {
    this(strictMode);
  }

  public AnyFormatEntityProviderConfigFactory(boolean strict) {
    this.strict = strict;
  }

  public AnyFormatEntityProviderConfigFactory(boolean strict, boolean parseHiddenValues) {
    super(parseHiddenValues);
    this.strict = strict;
  }

  @Override
  protected boolean supports(ProviderFormat format) {
    // any format
    return true;
  }

  @Override
  protected EntityProviderConfig fromMap(Map<String, Object> raw, String parentPath) throws IOException {
    // The format must be present before dispatch; the error message names the table from its name
    // key.
    Object formatObj = raw.get(FileEntityProviderConfig.Field.FORMAT.toKey());

    if (formatObj == null) {
      throw new IllegalArgumentException(
          ErrorMessages.getMessage(
              "TABLE_FORMAT_NOT_FOUND",
              raw.get(FileEntityProviderConfig.Field.NAME.toKey())));
    }

    // A new delegate factory is created for each call.
    return createFactory(formatObj.toString()).fromMap(raw, parentPath);
  }

  private AbstractEntityProviderConfigFactory<? extends EntityProviderConfig> createFactory(String formatStr) {
    // Matching ignores case, so "csv" maps to CSV. Enum.valueOf throws IllegalArgumentException
    // for a string that is not a ProviderFormat.
    ProviderFormat format = ProviderFormat.valueOf(formatStr.toUpperCase());

    switch (format) {
      case PGB:
      case CSV:
        return new FileEntityProviderConfigFactory(strict, parseHiddenValues);
      case RDBMS:
        return new RdbmsEntityProviderConfigFactory(strict, parseHiddenValues);
      default:
        // Any format that is a ProviderFormat but not handled above is rejected here.
        throw new UnsupportedOperationException(ErrorMessages.getMessage("UNSUPPORTED_FORMAT", format));
    }
  }

  @Override
  protected void addDefaultIdTypeIfMissing(Map<String, Object> raw) {
    throw new UnsupportedOperationException();
  }

  @Override
  protected void addDefaultCreateIndexMappingIfMissing(Map<String, Object> raw) {
    throw new UnsupportedOperationException();
  }
}
