package oracle.pgx.loaders.location;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import jakarta.annotation.Nonnull;
import jakarta.annotation.Nullable;

import java.util.List;

import oracle.pgx.common.ImmutablePair;
import oracle.pgx.common.util.SqlSanitizationUtils;
import oracle.pgx.config.Format;
import oracle.pgx.config.GraphOptimizedFor;
import oracle.pgx.config.OnMissingVertex;
import oracle.pgx.config.ReadGraphOption;
import oracle.pgx.config.SourceType;

/**
 * Graph location where a graph should be loaded from a database view.
 */
public final class PgViewGraphLocation extends AbstractDatabaseGraphLocation {

    /**
     * Constructor for graphs loaded from a database view.
     *
     * @param viewName
     *            Name of the view in the data source
     * @param schemaName
     *            Graph schema in the data source
     * @param optimizedFor
     *            {@link GraphOptimizedFor} value to specify graph optimization
     * @param synchronizable
     *            optional property to indicate synchronizability
     * @param onMissingVertex
     *            {@link OnMissingVertex} value to specify behaviour when missing vertices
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
     *            dataSourceId for the view source
     */
    @JsonCreator
    public PgViewGraphLocation(@JsonProperty("viewName") @Nonnull String viewName,
                    @JsonProperty("schemaName") @Nullable String schemaName,
                    @JsonProperty("optimizedFor") @Nullable GraphOptimizedFor optimizedFor,
                    @JsonProperty("synchronizable") @Nullable Boolean synchronizable,
                    @JsonProperty("onMissingVertex") @Nullable OnMissingVertex onMissingVertex,
                    @JsonProperty("parallelHintDegree") @Nullable Integer parallelHintDegree,
                    @JsonProperty("PropertyLoadingOption") @Nullable ReadGraphOption.PropertyLoadingOption propertyLoadingOption,
                    @JsonProperty("jdbcUrl") @Nullable String jdbcUrl,
                    @JsonProperty("username") @Nullable String username,
                    @JsonProperty("password") @Nullable String password,
                    @JsonProperty("dataSourceId") @Nullable String dataSourceId) {
        // The format is always PG. The view name is stored as sourceGraphName and returned by
        // getViewName.
        super(GraphLocationType.PG_VIEW_LOCATION, Format.PG, viewName, schemaName, parallelHintDegree,
                propertyLoadingOption, jdbcUrl, username, password, dataSourceId, optimizedFor, synchronizable,
                onMissingVertex);
    }

    /**
     * Create a PgView {@link GraphLocation} with an optional list of {@link ReadGraphOption} read graph options. The
     * {@code schemaName} and {@code viewName} are parsed into the qualified name of the view.
     *
     * @param schemaName
     *            name of the schema, e.g. SCOTT
     * @param viewName
     *            name of the graph view, e.g. payOwnToBankEdges
     * @param options
     *            optional list of graph options
     * @return PgView {@link GraphLocation} created with the specified qualified view name and read graph option
     */
    public static PgViewGraphLocation fromQualifiedName(String schemaName, String viewName,
                    List<ReadGraphOption> options) {
        // All four connection settings are passed as null.
        return fromQualifiedName(schemaName, viewName, options, null, null, null, null);
    }

    /**
     * Create a PgView {@link GraphLocation} with an optional list of {@link ReadGraphOption} read graph options. The
     * {@code schemaName} and {@code viewName} are parsed into the qualified name of the view.
     *
     * @param schemaName
     *            name of the schema, e.g. SCOTT
     * @param viewName
     *            name of the graph view, e.g. payOwnToBankEdges
     * @param options
     *            optional list of graph options
     * @param jdbcUrl
     *            Jdbc url for the database
     * @param username
     *            Username for the database
     * @param password
     *            Password for the database
     * @param dataSourceId
     *            DataSource id of the database
     * @return PgView {@link GraphLocation} created with the specified qualified view name and read graph option
     */
    public static PgViewGraphLocation fromQualifiedName(String schemaName, String viewName,
                    List<ReadGraphOption> options, String jdbcUrl, String username, String password,
                    String dataSourceId) {
        // The view name is parsed before the options are checked, so a bad name is reported first.
        ImmutablePair<String, String> schemaAndGraphName =
                        SqlSanitizationUtils.parseSchemaAndName(schemaName, viewName);
        // Throws if both read and update optimization are requested, or if an option kind occurs
        // more than once.
        ReadGraphOption.ReadGraphOptionDataBuilder optionBuilder = getOptionBuilder(options);
        // The second element of the pair is the view name and the first is the schema, matching
        // the constructor order.
        return new PgViewGraphLocation(schemaAndGraphName.getSecond(), schemaAndGraphName.getFirst(),
                optionBuilder.getOptimizedFor(), optionBuilder.isSynchronizable(), optionBuilder.getOnMissingVertex(),
                optionBuilder.getParallelHintDegree(), optionBuilder.getPropertyLoadingOption(), jdbcUrl, username,
                password, dataSourceId);
    }

    /**
     * Returns view name
     */
    public String getViewName() {
        // The view name lives in the shared sourceGraphName field.
        return super.sourceGraphName;
    }

    /**
     * @return Graph source type for this location
     */
    @Override
    public SourceType getGraphSourceType() {
        // View locations report PG_PGQL, not PG_SQL. Code that switches on the source type relies
        // on this difference.
        return SourceType.PG_PGQL;
    }
}
