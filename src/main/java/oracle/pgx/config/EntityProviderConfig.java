package oracle.pgx.config;

import java.util.List;
import java.util.Objects;

import oracle.pgx.api.beta.annotation.BetaApi;
import oracle.pgx.api.keys.KeyColumnDescriptor;
import oracle.pgx.api.keys.KeyUtils;
import oracle.pgx.common.types.IdType;
import oracle.pgx.common.types.PropertyType;
import oracle.pgx.common.util.NameValidator;
import oracle.pgx.config.internal.ConfigUtils;
import oracle.pgx.config.internal.ConvertibleToEntityProviderConfigBuilder;
import oracle.pgx.config.internal.LegacyConfigUtils;

/**
 *
 * Configuration class for entity providers with constraints/validation that are common to most
 * implementations of entity providers.
 *
 */
public abstract class EntityProviderConfig extends AbstractConfig implements
    CommonLoadableConfig<ProviderFormat>, ConvertibleToEntityProviderConfigBuilder {

    /**
     * Source and destination vertex key types start as LONG and can only be changed through the
     * package-private setters below.
     */
    private IdType sourceVertexKeyType = IdType.LONG;
    private IdType destinationVertexKeyType = IdType.LONG;

    /**
     * Graph-aware validation that each provider kind implements; the no-argument validate() below
     * only checks this config on its own.
     */
    protected abstract void validate(AbstractPartitionedGraphConfig graphConfig);

    /**
     *
     * @param format the provider format
     * @return true if vector properties are supported
     */
    public static boolean supportsVectorProperties(ProviderFormat format) {
        return format.supportsVectorProperties();
    }

    /**
     *
     * @param format the provider format
     * @return true if supports property column
     */
    public static boolean supportsPropertyColumn(ProviderFormat format) {
        return format.supportsPropertyColumn();
    }

    public abstract String getLabel();
    /**
     * A null label falls back to the provider name. An empty string is not null, so it is returned
     * as is.
     */
    public String getValidatedLabel() {
        String label = getLabel();
        if (label == null) {
            label = getName();
        }
        return label;
    }
    public abstract List<GraphPropertyConfig> getProps();
    @Override
    public abstract String getName();
    public abstract IdType getKeyType();
    /**
     *
     * Returns the list of key columns.
     * If empty, a default key is used.
     *
     */
    @BetaApi
    public abstract List<? extends KeyColumnDescriptor> getKeyColumns();

    /**
     * Returns the list of key columns.
     * If empty, a default key is used.
     * <p>
     * May return an exception if the legacy key declaration is used, see: {@link LegacyConfigUtils#checkIfConfigHasLegacyKeyDeclaration(EntityProviderConfig)}
     *
     * <p>If not overridden, the implementation falls back to the options provided by the implementation of {@link oracle.pgx.config.EntityProviderConfig}. For a flat file based
     * providers for instance, this is the {@link KeyColumnConfig}.
     */
    @BetaApi
    public List<? extends KeyColumnDescriptor> getValidatedKeyColumns() {
        final var unvalidatedKey = getKeyColumns();
        final List<? extends KeyColumnDescriptor> key;
        // A null or empty list means no key columns were declared, so the key is taken from the
        // legacy key options instead.
        if (unvalidatedKey == null || unvalidatedKey.isEmpty()) {
            key = LegacyConfigUtils.extractKeyDeclarationFromLegacyConfig(this);
        } else {
            // Explicit key columns are given, so a legacy key declaration on the same config is
            // checked for here.
            LegacyConfigUtils.checkIfConfigHasLegacyKeyDeclaration(this);
            // The key columns are validated before they are returned.
            KeyUtils.validateKey(unvalidatedKey);
            key = unvalidatedKey;
        }

        return key;
    }

    public abstract Boolean hasKeys();
    public abstract ProviderLoadingConfig getLoading();

    public IdType getSourceVertexKeyType() {
        return sourceVertexKeyType;
    }

    public IdType getDestinationVertexKeyType() {
        return destinationVertexKeyType;
    }

    void setSourceVertexKeyType(IdType vertexIdType) {
        sourceVertexKeyType = vertexIdType;
    }

    void setDestinationVertexKeyType(IdType vertexIdType) {
        destinationVertexKeyType = vertexIdType;
    }

    public abstract String getSourceVertexProvider();
    public abstract String getDestinationVertexProvider();

    /**
     * The index-based accessors below read getProps() on every call. An index outside [0,
     * numProperties()) makes the list throw.
     */
    public int numProperties() {
        return getProps().size();
    }

    public String getPropertyName(int i) {
        return getProps().get(i).getName();
    }

    public PropertyType getPropertyType(int i) {
        return getProps().get(i).getType();
    }

    public int getPropertyDimension(int i) {
        return getProps().get(i).getDimension();
    }

    public Object getPropertyDefault(int i) {
        return getProps().get(i).getParsedDefaultValue();
    }

    /**
     *
     * @return true if key mapping is enabled
     */
    public boolean isKeyMappingEnabled() {
        return getLoading().isCreateKeyMapping();
    }

    /**
     *
     * @return true if label loading is enabled
     */
    public boolean isLabelLoadingEnabled() {
        // Label loading is off unless a subclass overrides this.
        return false;
    }

    /**
     *
     * @return true if vector properties are supported
     */
    public boolean supportsVectorProperties() {
        return supportsVectorProperties(getFormat());
    }

    /**
     *
     * @return true if property column is supported
     */
    public boolean supportsPropertyColumn() {
        return supportsPropertyColumn(getFormat());
    }

    @Override
    protected void validate() {
        // Properties are checked first, then the key, then the name. The first failing check
        // raises its error.
        ConfigUtils.validateProperties(getProps(), supportsVectorProperties(),
                supportsPropertyColumn(), false, getFormat().toString());

        // The result is discarded. This call is made only for the exceptions it raises on an
        // invalid or conflicting key.
        getValidatedKeyColumns();

        NameValidator.validate(getName());
    }

    @Override
    public boolean equals(Object obj) {
        // Any EntityProviderConfig subclass can be compared here. Label, loading and vertex
        // providers are not part of this equality.
        if (!(obj instanceof EntityProviderConfig)) {
            return false;
        }
        EntityProviderConfig other = (EntityProviderConfig) obj;

        if (!getName().equals(other.getName())) {
            return false;
        }
        // Checking the sizes first keeps the per-index reads on the other config within bounds in
        // the loop below.
        if (getProps().size() != other.getProps().size()) {
            return false;
        }
        if (getKeyType() != other.getKeyType()) {
            return false;
        }
        if (!Objects.equals(getKeyColumns(), other.getKeyColumns())) {
            return false;
        }

        for (int i = 0; i < getProps().size(); ++i) {
            if (!getPropertyName(i).equals(other.getPropertyName(i))) {
                return false;
            }
            if (getPropertyType(i) != other.getPropertyType(i)) {
                return false;
            }
            if (getPropertyDimension(i) != other.getPropertyDimension(i)) {
                return false;
            }
            if (!getPropertyDefault(i).equals(other.getPropertyDefault(i))) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        // This hashes the properties list as a whole. Any equals override must keep configs that
        // compare equal producing equal hashes.
        return Objects.hash(getName(), getProps(), getKeyType(), getKeyColumns());
    }
}
