/*
 * Builds RDBMS-backed entity provider configs from a raw key-value map, filling defaults in before
 * parsing. fromMap first adds a key type, then a loading section with a create-key-mapping flag,
 * and only then calls RdbmsEntityProviderConfig.parse with the strict flag and the inherited
 * parseHiddenValues setting. A table counts as an edge table only when both a source and a
 * destination vertex provider are set. Edge tables default to a LONG key and no key mapping; other
 * tables default to an INTEGER key and a key mapping. supports accepts only the RDBMS format.
 */
package oracle.pgx.config;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

import oracle.pgx.common.types.IdType;
import oracle.pgx.config.RdbmsEntityProviderConfig.Field;

/**
 * A {@link AbstractEntityProviderConfigFactory} for RDBMS-backed data sources
 */
public class RdbmsEntityProviderConfigFactory extends AbstractEntityProviderConfigFactory<RdbmsEntityProviderConfig> {
    /**
     * Passed unchanged to each parse call from fromMap.
     */
    private final boolean strict;

    public RdbmsEntityProviderConfigFactory(boolean strict) {
        this.strict = strict;
    }

    /**
     * Package-private constructor that also forwards the hidden-value parsing choice to the
     * superclass.
     */
    RdbmsEntityProviderConfigFactory(boolean strict, boolean parseHiddenValues) {
        super(parseHiddenValues);
        this.strict = strict;
    }

    @Override
    protected final boolean supports(ProviderFormat type) {
        return type == ProviderFormat.RDBMS;
    }

    @Override
    protected RdbmsEntityProviderConfig fromMap(Map<String, Object> raw, String parent) throws IOException {
        // Both default steps write into the caller's raw map, so the map passed in is changed, and
        // they must run before parse so that it sees the added values.
        addDefaultIdTypeIfMissing(raw);
        addDefaultCreateIndexMappingIfMissing(raw);
        return RdbmsEntityProviderConfig.parse(raw, strict, parent, parseHiddenValues);
    }

    @Override
    protected void addDefaultIdTypeIfMissing(Map<String, Object> raw) {
        Function<String, Object> valGetter = k -> raw.get(k);
        if (hasValue(Field.KEY_COLUMNS, valGetter)){
            // key_columns is specified, we do not need to add a key_type
            return;
        }
        if (!hasValue(Field.KEY_TYPE, valGetter)) {
            boolean isEdgeTable = hasValue(Field.SOURCE_VERTEX_PROVIDER, valGetter) &&
                                  hasValue(Field.DESTINATION_VERTEX_PROVIDER, valGetter);
            // For example, a map with both source and destination vertex providers gets LONG,
            // while one with only a source provider gets INTEGER.
            IdType defaultKeyType = isEdgeTable ? IdType.LONG : IdType.INTEGER;
            raw.put(Field.KEY_TYPE.toKey(), defaultKeyType);
        }
    }

    @Override
    protected void addDefaultCreateIndexMappingIfMissing(Map<String, Object> raw) {
        Function<String, Object> valGetter = k -> raw.get(k);
        boolean isEdgeTable = hasValue(Field.SOURCE_VERTEX_PROVIDER, valGetter) &&
                              hasValue(Field.DESTINATION_VERTEX_PROVIDER, valGetter);
        boolean createIndexMapping = isEdgeTable ? false : true;
        // An empty loading map is created when the section is absent, so the putIfAbsent below
        // always has a map to write into; an existing value is cast to a Map as is.
        if (!hasValue(Field.LOADING, valGetter)) {
            raw.put(Field.LOADING.toKey(), new LinkedHashMap<>());
        }
        Object loadingSectionObject = valGetter.apply(Field.LOADING.toKey());
        @SuppressWarnings("unchecked")
        Map<Object, Object> loadingSection = (Map<Object, Object>) loadingSectionObject;
        // putIfAbsent keeps any create-key-mapping value the user already set, so only a missing
        // entry gets the vertex-table true or edge-table false default.
        loadingSection.putIfAbsent(ProviderLoadingConfig.Field.CREATE_KEY_MAPPING.toKey(), createIndexMapping);
    }
}
