package oracle.pgx.loaders.location;

import jakarta.annotation.Nonnull;
import jakarta.annotation.Nullable;

import java.util.Collections;
import java.util.List;
import java.util.Objects;

import oracle.pgx.common.util.ErrorMessages;
import oracle.pgx.config.Format;
import oracle.pgx.config.GraphOptimizedFor;
import oracle.pgx.config.OnMissingVertex;
import oracle.pgx.config.ReadGraphOption;
import oracle.pgx.config.SourceType;

/**
 * Graph location where a graph should be loaded from a database.
 */
abstract class AbstractDatabaseGraphLocation extends GraphLocation {

    /**
     * All fields are final and set only in the constructor. Subclasses read them directly, for
     * example sourceGraphName backs both the graph name and the view name getters.
     */
    protected final String sourceGraphName;
    protected final String schemaName;
    protected final ReadGraphOption.PropertyLoadingOption propertyLoadingOption;
    protected final String jdbcUrl;
    protected final String username;
    protected final String password;
    protected final String dataSourceId;
    protected final GraphOptimizedFor optimizedFor;
    protected final boolean synchronizable;
    protected final OnMissingVertex onMissingVertex;
    protected final Integer parallelHintDegree;

    /**
     * Constructor for graphs loaded from a database.
     *
     * @param graphLocationType
     *            type of the location
     * @param format
     *            format of this location
     * @param sourceGraphName
     *            name of the graph in the data source
     * @param schemaName
     *            Graph schema in the data source
     * @param parallelHintDegree
     *            parallel hint value to load the table or view data from DB
     * @param propertyLoadingOption
     *            {@link ReadGraphOption.PropertyLoadingOption} value to specify loading mode of properties
     * @param jdbcUrl
     *            jdbcUrl for the database
     * @param username
     *            Username for jdbcUrl authentication
     * @param password
     *            Password for jdbcUrl authentication
     * @param dataSourceId
     *            dataSourceId for the graph source
     * @param optimizedFor
     *            {@link GraphOptimizedFor} value to specify graph optimization
     * @param synchronizable
     *            optional property to indicate synchronizability
     * @param onMissingVertex
     *            {@link OnMissingVertex} value to specify behaviour when missing vertices
     */
    protected AbstractDatabaseGraphLocation(@Nonnull GraphLocationType graphLocationType, @Nullable Format format,
                    @Nonnull String sourceGraphName, @Nullable String schemaName, @Nullable Integer parallelHintDegree,
                    @Nullable ReadGraphOption.PropertyLoadingOption propertyLoadingOption, @Nullable String jdbcUrl,
                    @Nullable String username, @Nullable String password, @Nullable String dataSourceId,
                    @Nullable GraphOptimizedFor optimizedFor, @Nullable Boolean synchronizable,
                    @Nullable OnMissingVertex onMissingVertex) {
        super(graphLocationType, format);
        this.sourceGraphName = sourceGraphName;
        this.schemaName = schemaName;
        this.parallelHintDegree = parallelHintDegree;
        this.propertyLoadingOption = propertyLoadingOption;
        this.jdbcUrl = jdbcUrl;
        this.username = username;
        this.password = password;
        this.dataSourceId = dataSourceId;
        this.optimizedFor = optimizedFor;
        // A null flag becomes false. A location built without the flag is then equal to, and
        // hashes like, one built with an explicit false.
        this.synchronizable = synchronizable == null ? false : synchronizable.booleanValue();
        this.onMissingVertex = onMissingVertex;
    }

    /**
     * @return graph schema of the graph location
     */
    public String getSchemaName() {
        return this.schemaName;
    }

    @Override
    public boolean isFileLocation() {
        // Database locations never refer to files, so file-based handling must not be applied to
        // them.
        return false;
    }

    @Override
    public List<String> getFilePaths() {
        // An empty list rather than null, so callers can iterate without a null check.
        return Collections.emptyList();
    }

    /**
     * @return synchronization mode between original graph and graph loaded to memory
     */
    public boolean isSynchronizable() {
        return synchronizable;
    }

    /**
     * @return optimization mode value used while loading data from database
     */
    public GraphOptimizedFor getOptimizedFor() {
        return optimizedFor;
    }

    /**
     * @return onMissingVertex option value used while loading data from database
     */
    public OnMissingVertex getOnMissingVertex() {
        return onMissingVertex;
    }

    /**
     * @return parallelHintDegree value used while loading data from database
     */
    public Integer getParallelHintDegree() {
        return parallelHintDegree;
    }

    /**
     * @return propertyLoadingOption value used while loading data from database
     */
    public ReadGraphOption.PropertyLoadingOption getPropertyLoadingOption() {
        return propertyLoadingOption;
    }

    /**
     * @return jdbcUrl ({@link javax.sql.DataSource} configuration) during database load
     */
    public String getJdbcUrl() {
        return jdbcUrl;
    }

    /**
     * @return username ({@link javax.sql.DataSource} configuration) during database load
     */
    public String getUsername() {
        return username;
    }

    /**
     * @return password ({@link javax.sql.DataSource} configuration) during database load
     */
    public String getPassword() {
        return password;
    }

    /**
     * @return dataSourceId ({@link javax.sql.DataSource} configuration)
     */
    public String getDataSourceId() {
        return dataSourceId;
    }

    /**
     * @return {@link SourceType} of the current location
     */
    public abstract SourceType getGraphSourceType();

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // The exact runtime class must match. A PgSql and a PgView location with identical fields
        // are never equal.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }
        AbstractDatabaseGraphLocation that = (AbstractDatabaseGraphLocation) o;
        // Every field takes part, the password included. Two locations that differ only in
        // credentials are unequal. Enum fields are compared by identity.
        return synchronizable == that.synchronizable
                        && Objects.equals(sourceGraphName, that.sourceGraphName)
                        && Objects.equals(schemaName, that.schemaName)
                        && Objects.equals(jdbcUrl, that.jdbcUrl)
                        && Objects.equals(username, that.username)
                        && Objects.equals(password, that.password)
                        && Objects.equals(dataSourceId, that.dataSourceId)
                        && optimizedFor == that.optimizedFor
                        && onMissingVertex == that.onMissingVertex
                        && Objects.equals(parallelHintDegree, that.parallelHintDegree)
                        && Objects.equals(propertyLoadingOption, that.propertyLoadingOption);
    }

    @Override
    public int hashCode() {
        // Uses exactly the fields compared in equals; add or remove a field in both places
        // together.
        return Objects.hash(super.hashCode(), sourceGraphName, schemaName, jdbcUrl, username, password, dataSourceId,
                optimizedFor, synchronizable, onMissingVertex, parallelHintDegree, propertyLoadingOption);
    }

    @Override
    public String toString() {
        // The prefix is the same for every subclass; graphSourceType is what tells them apart. The
        // password is always masked so this string can be logged.
        return "AbstractDatabaseGraphLocation{" +
                "graphSourceType='" + getGraphSourceType() + '\'' +
                ", sourceGraphName='" + sourceGraphName + '\'' +
                ", schemaName='" + schemaName + '\'' +
                ", jdbcUrl='" + jdbcUrl + '\'' +
                ", username='" + username + '\'' +
                ", password='*******" + '\'' +
                ", dataSourceId='" + dataSourceId + '\'' +
                ", optimizedFor=" + optimizedFor +
                ", synchronizable=" + synchronizable +
                ", onMissingVertex=" + onMissingVertex +
                ", parallelHintDegree=" + parallelHintDegree +
                ", propertyLoadingOption=" + propertyLoadingOption +
                '}';
    }

    /**
     * Checks the options for conflicts and duplicates, then folds them into one builder. A null
     * list yields an unconfigured builder.
     */
    static ReadGraphOption.ReadGraphOptionDataBuilder getOptionBuilder(List<ReadGraphOption> options) {
        // Asking to be optimized for both reads and updates is contradictory and is rejected
        // outright.
        if (options != null && options.contains(ReadGraphOption.OPTIMIZED_FOR_READ)
                        && options.contains(ReadGraphOption.OPTIMIZED_FOR_UPDATES)) {
            throw new UnsupportedOperationException(ErrorMessages.getMessage("OPTIMIZED_FOR_READ_AND_UPDATES"));
        } else {
            ReadGraphOption
                    .validateUnique(options, ReadGraphOption.OnMissingVertexOption.class,
                            ErrorMessages.getMessage("MULTIPLE_ON_MISSING_VERTEX_OPTIONS"));

            ReadGraphOption
                    .validateUnique(options, ReadGraphOption.ParallelHintDegreeReadGraphOption.class,
                            ErrorMessages.getMessage("MULTIPLE_PARALLEL_HINT_DEGREE_OPTIONS"));

            ReadGraphOption
                    .validateUnique(options, ReadGraphOption.PropertyLoadingOption.class,
                            ErrorMessages.getMessage("MULTIPLE_LOADING_MODE_OPTIONS"));

            // All checks run before any option is applied, so the builder never sees a rejected
            // combination. Options are then applied in list order.
            ReadGraphOption.ReadGraphOptionDataBuilder optionBuilder = new ReadGraphOption.ReadGraphOptionDataBuilder();
            if (options != null) {
                for (ReadGraphOption option : options) {
                    option.apply(optionBuilder);
                }
            }
            return optionBuilder;
        }
    }
}
