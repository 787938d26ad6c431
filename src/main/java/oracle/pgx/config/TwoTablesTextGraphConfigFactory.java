package oracle.pgx.config;

import java.io.IOException;
import java.util.Map;
import java.util.Properties;

import oracle.pgx.common.types.IdType;

/**
 * Class that parses TwoTablesTextGraphConfig objects.
 *
 */
public class TwoTablesTextGraphConfigFactory extends AbstractGraphConfigFactory<TwoTablesTextGraphConfig> {

    /**
     * Passed unchanged to every parse call made by this factory.
     */
    private final boolean strict;

    public TwoTablesTextGraphConfigFactory(boolean strict) {
        this.strict = strict;
    }

    /**
     * Lets in-package callers choose parseHiddenValues; the public constructor leaves that choice
     * to the superclass.
     */
    TwoTablesTextGraphConfigFactory(boolean strict, boolean parseHiddenValues) {
        super(parseHiddenValues);
        this.strict = strict;
    }

    @Override
    protected final boolean supports(Format type) {
        return type == Format.TWO_TABLES;
    }

    @Override
    protected TwoTablesTextGraphConfig fromMap(Map<String, Object> raw, String parent) throws IOException {
        // The default is written into the caller's map, so the caller sees it afterwards. The map
        // takes the enum value itself.
        if (!hasValue(TwoTablesTextGraphConfig.Field.VERTEX_ID_TYPE, raw::get)) {
            // TWO_TABLES format uses a default for VERTEX_ID_TYPE if it isn't explicitly defined
            // in the configuration
            raw.put(TwoTablesTextGraphConfig.Field.VERTEX_ID_TYPE.toKey(), IdType.INTEGER);
        }
        return TwoTablesTextGraphConfig.parse(raw, strict, parent, parseHiddenValues);
    }

    @Override
    public TwoTablesTextGraphConfig fromProperties(Properties props) {
        if (!hasValue(TwoTablesTextGraphConfig.Field.VERTEX_ID_TYPE, props::getProperty)) {
            // TWO_TABLES format uses a default for VERTEX_ID_TYPE if it isn't explicitly defined
            // in the configuration
            props.setProperty(TwoTablesTextGraphConfig.Field.VERTEX_ID_TYPE.toKey(), IdType.INTEGER.toKey());
        }
        return TwoTablesTextGraphConfig.parse(props, strict);
    }

}
