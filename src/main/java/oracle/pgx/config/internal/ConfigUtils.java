package oracle.pgx.config.internal;

import java.io.IOException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import oracle.pgx.api.keys.ForeignKeyColumnDescriptor;
import oracle.pgx.api.keys.KeyColumnDescriptor;
import oracle.pgx.api.keys.KeyUtils;
import oracle.pgx.common.types.PropertyType;
import oracle.pgx.common.util.AuthCertUtils;
import oracle.pgx.common.util.ErrorMessages;
import oracle.pgx.common.util.NameValidator;
import oracle.pgx.config.AbstractConfig;
import oracle.pgx.config.AbstractEngineConfig;
import oracle.pgx.config.AbstractEntityProviderConfigBuilder;
import oracle.pgx.config.AbstractFileGraphConfig;
import oracle.pgx.config.AbstractGraphConfigBuilder;
import oracle.pgx.config.AbstractPartitionedGraphConfig;
import oracle.pgx.config.EntityProviderConfig;
import oracle.pgx.config.FileGraphConfig;
import oracle.pgx.config.ForeignKeyColumnConfig;
import oracle.pgx.config.ForeignKeyColumnConfigBuilder;
import oracle.pgx.config.GraphConfig;
import oracle.pgx.config.GraphPropertyConfig;
import oracle.pgx.config.KeyColumnConfig;
import oracle.pgx.config.KeyColumnConfigBuilder;
import oracle.pgx.config.PartitionedGraphConfig;
import oracle.pgx.config.PartitionedGraphConfigBuilder;
import oracle.pgx.config.mllib.DbModelLoadingConfiguration;
import oracle.pgx.config.mllib.DbModelRepositoryConfiguration;
import oracle.pgx.config.mllib.DbModelStoringConfiguration;
import oracle.pgx.config.mllib.ModelLoadingConfiguration;
import oracle.pgx.config.mllib.ModelRepositoryConfiguration;
import oracle.pgx.config.mllib.ModelStoringConfiguration;
import oracle.pgx.vfs.PathSanitizerUtils;

public final class ConfigUtils {

    /**
     * Holds only static helpers and is never instantiated.
     */
    private ConfigUtils() {
    }

    /**
     * Validates a list of properties. The following validation checks are performed:
     * <ul>
     * <li>The property names comply with the property naming convention and are not duplicated</li>
     * <li>The property type/dimension combination is supported</li>
     * <li>The data source property column type is correct</li>
     * </ul>
     *
     * @param propertyConfigs
     *            The properties to validate
     * @param supportsVectorProperties
     *            True if vector properties are supported by the data source
     * @param supportsPropertyColumn
     *            True if PROPERTY_COLUMN is supported by the data source
     * @param supportsGraphProperties
     *            True if graph properties are supported by the data source
     * @param formatName
     *            Name of the data source format (used for error messages)
     */
    public static void validateProperties(
            List<GraphPropertyConfig> propertyConfigs,
            boolean supportsVectorProperties,
            boolean supportsPropertyColumn,
            boolean supportsGraphProperties,
            String formatName) {

        // Verify names and type/dimension combinations
        Set<String> alreadyDefinedProperties = new HashSet<>();
        for (GraphPropertyConfig propertyConfig : propertyConfigs) {
            String propName = propertyConfig.getName();
            // The name format is checked before the duplicate check, so an invalid name fails even
            // on its first use.
            NameValidator.validate(propName);

            // Duplicates are found by exact, case-sensitive string equality.
            if (alreadyDefinedProperties.contains(propName)) {
                throw new IllegalArgumentException(ErrorMessages.getMessage(
                        "PROPERTY_ALREADY_DEFINED_IN_CONFIG", propName));
            }

            alreadyDefinedProperties.add(propName);

            PropertyType type = propertyConfig.getType();

            // A dimension above zero marks a vector property; zero or less means a scalar and
            // skips the vector checks.
            if (propertyConfig.getDimension() > 0) {
                if (!supportsVectorProperties) {
                    throw new IllegalArgumentException(ErrorMessages.getMessage(
                            "VECTOR_PROPERTIES_NOT_SUPPORTED", formatName));
                }

                validateVectorPropertyType(type, propertyConfig.getDimension());
            }

            // VERTEX and EDGE typed properties are rejected when the source cannot store graph
            // properties.
            if (!supportsGraphProperties && (type == PropertyType.VERTEX || type == PropertyType.EDGE)) {
                throw new IllegalArgumentException(ErrorMessages.getMessage(
                        "ENTITY_PROPERTIES_NOT_SUPPORTED_IN_TABLES", type));
            }

            // A column, when given, must be a String name or an Integer position.
            if (propertyConfig.getColumn() != null) {
                if (!supportsPropertyColumn) {
                    throw new IllegalArgumentException(ErrorMessages.getMessage(
                            "PROPERTY_COLUMN_NOT_SUPPORTED", formatName));
                }

                validatePropertyColumn(propertyConfig.getColumn());
            }
        }
    }

    public static void validateVectorComponentDelimiter(
            boolean formatRequiresSeparator,
            String separator,
            Character vectorComponentDelimiter) {

        // When the format needs no separator, the delimiter is not checked at all, even if it is
        // null.
        if (formatRequiresSeparator) {
            if (vectorComponentDelimiter == null) {
                throw new IllegalArgumentException(ErrorMessages.getMessage("PARAMETER_IS_REQUIRED",
                        FileGraphConfig.Field.VECTOR_COMPONENT_DELIMITER.toKey()));
            }

            // The delimiter must not appear in the field separator, since the two could not then
            // be told apart when splitting a line. Example: separator ",;" with delimiter ';' is
            // rejected.
            if (separator.indexOf(vectorComponentDelimiter) >= 0) {
                throw new IllegalArgumentException(ErrorMessages.getMessage("INVALID_VECTOR_COMPONENT_DELIMITER",
                        vectorComponentDelimiter, separator));
            }
        }
    }

    public static void validateVectorPropertyType(PropertyType type, int dimension) {
        if (dimension > 0) {
            // Only the numeric types INTEGER, LONG, FLOAT and DOUBLE may be vectors.
            switch (type) {
                case INTEGER:
                case LONG:
                case FLOAT:
                case DOUBLE:
                    break;

                default:
                    throw new IllegalArgumentException(ErrorMessages.getMessage(
                            "INVALID_VECTOR_TYPE", type.toString()));
            }
        }
    }

    public static void validatePropertyColumn(Object column) {
        // Any other column type is rejected, including Long and other numbers.
        if (!(column instanceof String || column instanceof Integer)) {
            throw new IllegalArgumentException(ErrorMessages.getMessage(
                    "INVALID_PROPERTY_COLUMN_TYPE", column.getClass().getName()));
        }
    }

    /**
     * Checks whether the given {@link AbstractConfig} is present in the given {@link AbstractPartitionedGraphConfig}
     * as edge entity provider
     * 
     * @param entityProviderConfig
     *            The {@link AbstractConfig} to check
     * @param graphConfig
     *            The {@link AbstractPartitionedGraphConfig} in which to check
     */
    public static boolean isEdgeProviderInConfig(
            AbstractConfig entityProviderConfig,
            AbstractPartitionedGraphConfig graphConfig) {
        // Matches by reference identity, not equals, so an equal but separately built provider
        // config is not found.
        return graphConfig.getEdgeProviders().stream().anyMatch(ep -> ep == entityProviderConfig);
    }

    /**
     * Checks whether the vertex provider referenced by an edge provider is part of the given graph config and
     * validates the foreign keys against its key columns.
     *
     * @param graphConfig
     * @param edgeProviderName
     *            The edge provider name (used for error messages)
     * @param referencedProviderName
     *            The referenced provider name as specified in the edge config
     * @param isDestination
     *            True if the foreign key check is performed for a destination vertex
     * @throws IllegalArgumentException
     *             if the referenced provider is not in the graph config
     */
    public static void validateForeignKey(
            AbstractPartitionedGraphConfig graphConfig,
            String edgeProviderName,
            String referencedProviderName,
            List<? extends ForeignKeyColumnDescriptor> foreignKeys,
            boolean isDestination) {

        for (EntityProviderConfig vertexProvider : graphConfig.getVertexProviders()) {
            // The first vertex provider with the referenced name is the one whose key columns the
            // foreign keys are checked against.
            if (vertexProvider.getName().equals(referencedProviderName)) {
                KeyUtils.validateForeignKeyToPrimaryKey(foreignKeys, vertexProvider.getValidatedKeyColumns());
                return;
            }
        }

        // No vertex provider has that name; the message says whether the source or the destination
        // table was wrong.
        throw new IllegalArgumentException(ErrorMessages.getMessage(
                isDestination ? "GRAPH_EDGE_TABLE_WRONG_DEST_TABLE_NAME" : "GRAPH_EDGE_TABLE_WRONG_SRC_TABLE_NAME",
                edgeProviderName,
                referencedProviderName));
    }

    public static String getKeyPropertyName(EntityProviderConfig tableConfig) {
        List<? extends KeyColumnDescriptor> keyColumns = tableConfig.getValidatedKeyColumns();
        // Composite keys (and tables without a key) have no single key property, so null is
        // returned.
        if (keyColumns.size() != 1) {
            return null;
        }

        return mapKeyColumnIntoKeyProperty(tableConfig, keyColumns.get(0).getName());
    }

    public static List<String> getKeyColumnNames(EntityProviderConfig tableConfig) {
        return tableConfig.getValidatedKeyColumns().stream().map(KeyColumnDescriptor::getName)
                .collect(Collectors.toList());
    }

    /**
     * A property whose column is unset maps to the column named like the property. Columns are
     * compared by their string form, so an Integer column 3 matches the key column "3". Returns
     * null when no property matches, and throws when two properties map to the same key column.
     */
    private static String mapKeyColumnIntoKeyProperty(EntityProviderConfig tableConfig, Object keyColumn) {
        String keyPropertyName = null;
        for (GraphPropertyConfig prop : tableConfig.getProps()) {
            Object propColumn = prop.getColumn();
            Object column = propColumn == null ? prop.getName() : propColumn;
            if (column.toString().equals(keyColumn.toString())) {
                if (keyPropertyName == null) {
                    keyPropertyName = prop.getName();
                } else {
                    throw new IllegalArgumentException(
                            ErrorMessages.getMessage("MULTIPLE_KEY_PROPERTIES_FOR_KEY_COLUMN", column,
                                    tableConfig.getName()));
                }
            }
        }
        return keyPropertyName;
    }

    /**
     * Creates a new {@link GraphConfig} with a password extracted from a keystore file.
     *
     * @param config
     *            the graph config to modify.
     * @param keystorePath
     *            the path of the keystore file
     * @param keystorePassword
     *            the keystore password
     * @return a new config with credentials
     * @throws IOException
     * @throws KeyStoreException
     * @throws NoSuchAlgorithmException
     * @throws CertificateException
     */
    public static GraphConfig createGraphConfigWithCredentials(
            GraphConfig config,
            String keystorePath,
            char[] keystorePassword) throws CertificateException, NoSuchAlgorithmException, KeyStoreException,
            IOException {
        if (config == null) {
            return null;
        }
        // Partitioned configs are handled before the alias check because each vertex and edge
        // provider may carry its own keystore alias even when the graph has none.
        if (config instanceof PartitionedGraphConfig) {
            return createPartitionedGraphConfigWithCredentials((PartitionedGraphConfig) config, keystorePath,
                    keystorePassword);
        }
        String keystoreAlias = config.getKeystoreAlias();
        // Without a keystore path or alias the same instance is returned, not a copy.
        if (keystorePath == null || keystoreAlias == null) {
            return config;
        }

        AbstractGraphConfigBuilder builder = config.toGraphConfigBuilder();
        String password = AuthCertUtils.getPasswordFromKeystore(keystorePath, keystorePassword, keystoreAlias);
        // A null builder means the config cannot be rebuilt, so the original is returned and the
        // fetched password is not applied.
        return builder == null ? config : builder.setPassword(password).build();
    }

    private static GraphConfig createPartitionedGraphConfigWithCredentials(
            PartitionedGraphConfig config,
            String keystorePath,
            char[] keystorePassword) throws CertificateException, NoSuchAlgorithmException, KeyStoreException,
            IOException {
        PartitionedGraphConfigBuilder builder = config.toGraphConfigBuilder();
        if (keystorePath == null || builder == null) {
            return config;
        }
        // Providers are cleared before the rebuilt ones are added back, otherwise the builder
        // would hold each provider twice: the original copy and the copy with credentials.
        builder.clearVertexProviders();
        builder.clearEdgeProviders();

        List<AbstractEntityProviderConfigBuilder> providerBuilders =
                updatedEntityProviderConfigList(config.getVertexProviders(), keystorePath, keystorePassword);
        for (AbstractEntityProviderConfigBuilder providerBuilder : providerBuilders) {
            builder.addVertexProvider(providerBuilder);
        }

        providerBuilders = updatedEntityProviderConfigList(config.getEdgeProviders(), keystorePath, keystorePassword);
        for (AbstractEntityProviderConfigBuilder providerBuilder : providerBuilders) {
            builder.addEdgeProvider(providerBuilder);
        }

        // The graph-level alias is optional; providers are rebuilt with their own credentials
        // either way.
        String keystoreAlias = config.getKeystoreAlias();
        if (keystoreAlias == null) {
            return builder.build();
        }
        String password = AuthCertUtils.getPasswordFromKeystore(keystorePath, keystorePassword, keystoreAlias);
        // The cast narrows the builder type that setPassword returns so that build yields the
        // partitioned config.
        return builder.setPassword(password).build();
    }

    private static List<AbstractEntityProviderConfigBuilder> updatedEntityProviderConfigList(
            List<EntityProviderConfig> providers,
            String keystorePath,
            char[] keystorePassword) throws CertificateException, NoSuchAlgorithmException, KeyStoreException,
            IOException {
        List<AbstractEntityProviderConfigBuilder> updatedProviders = new ArrayList<>();
        // Provider order is kept, so rebuilt providers are added in their original order.
        for (EntityProviderConfig provider : providers) {
            EntityProviderConfig updatedProvider =
                    createProviderConfigWithCredentials(keystorePath, keystorePassword, provider);
            updatedProviders.add(updatedProvider.toEntityProviderConfigBuilder());
        }
        return updatedProviders;
    }

    /**
     * Creates a new {@link EntityProviderConfig} with a password extracted from a keystore file.
     *
     * @param keystorePath
     *            the path of the keystore file
     * @param keystorePassword
     *            the keystore password
     * @param provider
     *            the config to modify
     * @return the new provider config with updated password
     * @throws IOException
     * @throws KeyStoreException
     * @throws NoSuchAlgorithmException
     * @throws CertificateException
     */
    public static EntityProviderConfig createProviderConfigWithCredentials(
            String keystorePath,
            char[] keystorePassword,
            EntityProviderConfig provider) throws IOException, KeyStoreException, CertificateException,
            NoSuchAlgorithmException {
        // With no keystore path or password the provider is returned as is; otherwise a rebuilt
        // copy is returned even when it has no alias.
        if (keystorePath == null || keystorePassword == null) {
            return provider;
        }

        String keystoreAlias = provider.getKeystoreAlias();

        AbstractEntityProviderConfigBuilder updatedProvider =
                provider.toEntityProviderConfigBuilder();
        if (keystoreAlias != null) {
            String password = AuthCertUtils.getPasswordFromKeystore(keystorePath, keystorePassword, keystoreAlias);
            updatedProvider.setPassword(password);
        }

        return updatedProvider.build();
    }

    /**
     * The given {@link ModelLoadingConfiguration} is modified to contain all the credentials to authenticate a DB
     * connection.
     *
     * @param keystorePath
     *            the path of the keystore file
     * @param keystorePassword
     *            the keystore password
     * @param config
     *            the config to modify
     * @throws IOException
     * @throws KeyStoreException
     * @throws NoSuchAlgorithmException
     * @throws CertificateException
     */
    public static void modifyModelLoadingConfigWithCredentials(
            String keystorePath,
            char[] keystorePassword,
            ModelLoadingConfiguration config) throws IOException, KeyStoreException, CertificateException,
            NoSuchAlgorithmException {
        // Only DB-backed configurations carry keystore credentials; other kinds are left
        // untouched.
        if (!(config instanceof DbModelLoadingConfiguration)) {
            return;
        }

        DbModelLoadingConfiguration dbModelLoadingConfiguration = (DbModelLoadingConfiguration) config;
        String keystoreAlias = dbModelLoadingConfiguration.getKeystoreAlias();

        if (keystoreAlias != null) {
            String password = AuthCertUtils.getPasswordFromKeystore(keystorePath, keystorePassword, keystoreAlias);
            dbModelLoadingConfiguration.setPassword(password);
            // The alias is cleared once the password is set, so a second call on the same config
            // does not look the password up again. The config is changed in place.
            dbModelLoadingConfiguration.setKeystoreAlias(null);
        }
    }

    /**
     * The given {@link ModelStoringConfiguration} is modified to contain all the credentials to authenticate a DB
     * connection.
     *
     * @param keystorePath
     *            the path of the keystore file
     * @param keystorePassword
     *            the keystore password
     * @param config
     *            the config to modify
     * @throws IOException
     * @throws KeyStoreException
     * @throws NoSuchAlgorithmException
     * @throws CertificateException
     */
    public static void modifyModelStoringConfigWithCredentials(
            String keystorePath,
            char[] keystorePassword,
            ModelStoringConfiguration config) throws IOException, KeyStoreException, CertificateException,
            NoSuchAlgorithmException {
        // Only DB-backed configurations carry keystore credentials; other kinds are left
        // untouched. The config is changed in place.
        if (!(config instanceof DbModelStoringConfiguration)) {
            return;
        }

        DbModelStoringConfiguration dbModelStoringConfiguration = (DbModelStoringConfiguration) config;
        String keystoreAlias = dbModelStoringConfiguration.getKeystoreAlias();

        if (keystoreAlias != null) {
            String password = AuthCertUtils.getPasswordFromKeystore(keystorePath, keystorePassword, keystoreAlias);
            dbModelStoringConfiguration.setPassword(password);
            // Clearing the alias marks the credentials as resolved, so a repeated call does
            // nothing.
            dbModelStoringConfiguration.setKeystoreAlias(null);
        }
    }

    /**
     * The given {@link ModelRepositoryConfiguration} is modified to contain all the credentials to authenticate a DB
     * connection.
     *
     * @param keystorePath
     *            the path of the keystore file
     * @param keystorePassword
     *            the keystore password
     * @param config
     *            the config to modify
     * @throws IOException
     * @throws KeyStoreException
     * @throws NoSuchAlgorithmException
     * @throws CertificateException
     */
    public static void modifyModelRepositoryConfigWithCredentials(
            String keystorePath,
            char[] keystorePassword,
            ModelRepositoryConfiguration config) throws IOException, KeyStoreException, CertificateException,
            NoSuchAlgorithmException {
        // Only DB-backed configurations carry keystore credentials; other kinds are left
        // untouched. The config is changed in place.
        if (!(config instanceof DbModelRepositoryConfiguration)) {
            return;
        }

        DbModelRepositoryConfiguration dbModelRepositoryConfiguration = (DbModelRepositoryConfiguration) config;
        String keystoreAlias = dbModelRepositoryConfiguration.getKeystoreAlias();

        if (keystoreAlias != null) {
            String password = AuthCertUtils.getPasswordFromKeystore(keystorePath, keystorePassword, keystoreAlias);
            dbModelRepositoryConfiguration.setPassword(password);
            // Clearing the alias marks the credentials as resolved, so a repeated call does
            // nothing.
            dbModelRepositoryConfiguration.setKeystoreAlias(null);
        }
    }

    /**
     * Creates a new {@link GraphConfig} with a password redacted.
     *
     * @param config
     *            the graph config to modify.
     * @return a new config with credentials redacted
     */
    public static GraphConfig createGraphConfigWithoutCredentials(GraphConfig config) {
        if (config == null) {
            return null;
        }
        if (config instanceof PartitionedGraphConfig) {
            return createPartitionedGraphConfigWithoutCredentials((PartitionedGraphConfig) config);
        }
        AbstractGraphConfigBuilder builder = config.toGraphConfigBuilder();
        builder.redactPassword();
        return builder.build();
    }

    private static GraphConfig createPartitionedGraphConfigWithoutCredentials(PartitionedGraphConfig config) {
        PartitionedGraphConfigBuilder builder = config.toGraphConfigBuilder();
        if (builder == null) {
            return config;
        }
        // Each provider has its own password redacted before the graph-level one, so no provider
        // keeps its credentials in the copy.
        builder.setVertexProviders(updatedEntityProviderConfigList(config.getVertexProviders()));
        builder.setEdgeProviders(updatedEntityProviderConfigList(config.getEdgeProviders()));
        builder.redactPassword();
        return builder.build();
    }

    private static List<EntityProviderConfig> updatedEntityProviderConfigList(List<EntityProviderConfig> providers) {
        List<EntityProviderConfig> updatedProviders = new ArrayList<>();
        for (EntityProviderConfig provider : providers) {
            EntityProviderConfig updatedProvider = createEntityProviderConfigWithoutCredentials(provider);
            updatedProviders.add(updatedProvider);
        }
        return updatedProviders;
    }

    /**
     * Creates a new {@link EntityProviderConfig} with a password redacted.
     *
     * @param provider
     *            the config to modify
     * @return the new provider config with redacted password
     */
    public static EntityProviderConfig createEntityProviderConfigWithoutCredentials(EntityProviderConfig provider) {
        // Always returns a new rebuilt provider; the given one is not modified.
        AbstractEntityProviderConfigBuilder builder = provider.toEntityProviderConfigBuilder();
        builder.redactPassword();
        return builder.build();
    }

    /**
     * Sanitizes the URIs contained in the graph configuration {@link GraphConfig} by checking whether the file
     * system allows remote loading of them. The remote loading configuration is read from the engine configuration
     * {@link AbstractEngineConfig}
     *
     * @param config
     *            the graph configuration from which to obtain the URIs.
     * @param pgxConfig
     *            the engine configuration to obtain the configured behaviour with respect to <code>file</code> URIs.
     * @return an exception if the loading is not allowed, empty otherwise
     */
    public static Optional<IllegalArgumentException> sanitizeUris(GraphConfig config, AbstractEngineConfig pgxConfig) {
        List<String> uris = null;
        // Partitioned configs are tested first; configs that are neither partitioned nor file
        // based yield no URIs and so are always allowed.
        if (config instanceof PartitionedGraphConfig) {
            uris = PathSanitizerUtils.getUris((PartitionedGraphConfig) config);
        } else if (AbstractFileGraphConfig.class.isAssignableFrom(config.getClass())) {
            uris = PathSanitizerUtils.getUris((AbstractFileGraphConfig) config);
        }
        Optional<IllegalArgumentException> result = Optional.empty();
        if (uris != null) {
            // The result holds the exception to raise, but it is not thrown here.
            result = PathSanitizerUtils.checkIfFileSystemAllowsRemoteLoading(pgxConfig, uris);
        }
        return result;
    }

    /**
     * Converts a list of key column descriptors into a list of key column configs.
     *
     * @param keyColumnDescriptors
     *            The key column descriptors to map.
     * @return The corresponding list of {@link KeyColumnConfig} instances.
     */
    public static List<KeyColumnConfig> asKeyColumnConfigs(List<? extends KeyColumnDescriptor> keyColumnDescriptors) {
        return keyColumnDescriptors.stream().map(ConfigUtils::asKeyColumnConfig).collect(Collectors.toList());
    }

    /**
     * Converts a key column descriptor into a key column config. Just casts the given descriptor into a config if it
     * already implements the {@link KeyColumnConfig} interface. Otherwise, creates a new config builder, sets the name
     * and type, and builds a new config.
     * 
     * @param keyColumnDescriptor
     *            The key column descriptor to map.
     * @return The corresponding {@link KeyColumnConfig} instance.
     */
    public static KeyColumnConfig asKeyColumnConfig(KeyColumnDescriptor keyColumnDescriptor) {
        // An existing config is returned as the same instance; otherwise only name and type are
        // copied into a new one.
        if (keyColumnDescriptor instanceof KeyColumnConfig) {
            return (KeyColumnConfig) keyColumnDescriptor;
        }
        return new KeyColumnConfigBuilder()
                .setName(keyColumnDescriptor.getName())
                .setType(keyColumnDescriptor.getType())
                .build();
    }

    /**
     * Converts a list of {@link ForeignKeyColumnDescriptor} objects to a list of {@link ForeignKeyColumnConfig}
     * objects. See {@link #asForeignKeyColumnConfig(ForeignKeyColumnDescriptor)} for more details.
     *
     * @param foreignKeyColumns
     *            the list of foreign key column descriptors to convert
     * @return a list of foreign key column configs
     */
    public static List<ForeignKeyColumnDescriptor> asForeignKeyColumnConfigs(
            List<? extends ForeignKeyColumnDescriptor> foreignKeyColumns) {
        // The explicit type witness widens elements to the descriptor type so the list matches the
        // declared return type, since List<ForeignKeyColumnConfig> is not a
        // List<ForeignKeyColumnDescriptor>.
        return foreignKeyColumns.stream().<ForeignKeyColumnDescriptor>map(
                ConfigUtils::asForeignKeyColumnConfig).collect(Collectors.toList());
    }

    /**
     * Converts a {@link ForeignKeyColumnDescriptor} to a {@link ForeignKeyColumnConfig}.
     * <p>
     * If the object is already a {@link ForeignKeyColumnConfig}, it is simply cast to it. Otherwise a new
     * {@link ForeignKeyColumnConfig} is created based on the information available in the object.
     *
     * @param foreignKeyColumnDescriptor
     *            the object to convert
     * @return A foreign key column config
     */
    public static ForeignKeyColumnConfig asForeignKeyColumnConfig(ForeignKeyColumnDescriptor foreignKeyColumnDescriptor) {
        if (foreignKeyColumnDescriptor instanceof ForeignKeyColumnConfig) {
            return (ForeignKeyColumnConfig) foreignKeyColumnDescriptor;
        }
        // Only the name and references are copied into the new config.
        return new ForeignKeyColumnConfigBuilder()
                .setName(foreignKeyColumnDescriptor.getName())
                .setReferences(foreignKeyColumnDescriptor.getReferences())
                .build();
    }

}
