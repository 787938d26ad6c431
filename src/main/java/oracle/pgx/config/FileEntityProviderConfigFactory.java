/*
 * Turns a raw map of file-provider settings into a FileEntityProviderConfig for file formats,
 * first writing two defaults into that map. The key type is chosen by whether the table names both
 * a source and a destination vertex provider, and a create-key-mapping flag is put in the loading
 * section. fromMap changes the caller's map before parsing it with the strict flag fixed at
 * construction.
 */
package oracle.pgx.config;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

import oracle.pgx.common.types.IdType;

public class FileEntityProviderConfigFactory extends AbstractEntityProviderConfigFactory<FileEntityProviderConfig> {

  /**
   * Passed to parse as its strictness flag; the no-argument constructor sets it to true.
   */
  private final boolean strict;

  /**
   * Constructs a new file entity provider config factory.
   */
  public FileEntityProviderConfigFactory() {
    this(true);
  }

  /**
   * Constructs a new file entity provider config factory.
   *
   * @param strict flag that specifies whether the resulting parser is strict or not
   */
  public FileEntityProviderConfigFactory(boolean strict) {
    this.strict = strict;
  }

  /**
   * Also forwards parseHiddenValues to the superclass, and fromMap later hands that value on to
   * parse.
   */
  FileEntityProviderConfigFactory(boolean strict, boolean parseHiddenValues) {
    super(parseHiddenValues);
    this.strict = strict;
  }

  @Override
  protected boolean supports(ProviderFormat format) {
    return format.isFileFormat();
  }

  @Override
  protected FileEntityProviderConfig fromMap(Map<String, Object> raw, String parentPath) throws IOException {
    // The defaults go into raw itself, so parse sees them and the caller's map is modified.
    addDefaultIdTypeIfMissing(raw);
    addDefaultCreateIndexMappingIfMissing(raw);
    return FileEntityProviderConfig.parse(raw, strict, parentPath, parseHiddenValues);
  }

  @Override
  @Deprecated
  protected void addDefaultIdTypeIfMissing(Map<String, Object> raw) {
    // edge tables default to LONG keys, vertex tables to INTEGER keys
    Function<String, Object> valGetter = raw::get;
    // Only applies when neither KEY_COLUMNS nor KEY_TYPE is set. For example, a table with both
    // source and destination providers gets LONG, while one with only a source provider gets
    // INTEGER.
    if (!hasValue(FileEntityProviderConfig.Field.KEY_COLUMNS, valGetter)
        && !hasValue(FileEntityProviderConfig.Field.KEY_TYPE, valGetter)) {
      boolean isEdgeTable = hasValue(FileEntityProviderConfig.Field.SOURCE_VERTEX_PROVIDER, valGetter)
          && hasValue(FileEntityProviderConfig.Field.DESTINATION_VERTEX_PROVIDER, valGetter);
      IdType defaultKeyType = isEdgeTable ? IdType.LONG : IdType.INTEGER;
      raw.put(FileEntityProviderConfig.Field.KEY_TYPE.toKey(), defaultKeyType);
    }
  }

  @Override
  protected void addDefaultCreateIndexMappingIfMissing(Map<String, Object> raw) {
    Function<String, Object> valGetter = raw::get;
    boolean isEdgeTable = hasValue(FileEntityProviderConfig.Field.SOURCE_VERTEX_PROVIDER, valGetter)
        && hasValue(FileEntityProviderConfig.Field.DESTINATION_VERTEX_PROVIDER, valGetter);
    // Vertex tables default to true and edge tables to false.
    boolean createIndexMapping = !isEdgeTable;

    // Creates an empty loading section when none is present, so the cast and putIfAbsent below
    // have a map to write into.
    if (!hasValue(FileEntityProviderConfig.Field.LOADING, valGetter)) {
      raw.put(FileEntityProviderConfig.Field.LOADING.toKey(), new LinkedHashMap<>());
    }

    Object loadingSectionObject = valGetter.apply(FileEntityProviderConfig.Field.LOADING.toKey());
    @SuppressWarnings("unchecked")
    Map<Object, Object> loadingSection = (Map<Object, Object>) loadingSectionObject;
    // putIfAbsent keeps any create-key-mapping value the user already set.
    loadingSection.putIfAbsent(
        ProviderLoadingConfig.Field.CREATE_KEY_MAPPING.toKey(),
        createIndexMapping);
  }

}
