/*
 * Base for factories that build entity provider configs through the parent config factory;
 * subclasses report which provider formats they handle and fill in a missing ID type and index
 * mapping, while parsing from Java properties is refused.
 */
package oracle.pgx.config;

import java.util.Map;
import java.util.Properties;

import oracle.pgx.common.util.ErrorMessages;

/**
 * Abstract class that should be extended to provide parsing support for generating a {@link EntityProviderConfig}
 * class.
 */
public abstract class AbstractEntityProviderConfigFactory<T extends EntityProviderConfig>
    extends AbstractConfigFactory<T> {

    public AbstractEntityProviderConfigFactory() {
        super();
    }

    AbstractEntityProviderConfigFactory(boolean parseHiddenValues) {
        super(parseHiddenValues);
    }

    protected abstract boolean supports(ProviderFormat format);

    /**
     * Declared final, so no subclass can enable properties parsing; every call throws
     * UnsupportedOperationException.
     */
    @Override
    public final T fromProperties(Properties props) {
        throw new UnsupportedOperationException(ErrorMessages.getMessage(
            "PARSING_TABLE_CONFIG_FROM_PROPERTIES_NOT_SUPPORTED"));
    }

    protected abstract void addDefaultIdTypeIfMissing(Map<String, Object> values);

    protected abstract void addDefaultCreateIndexMappingIfMissing(Map<String, Object> values);
}
