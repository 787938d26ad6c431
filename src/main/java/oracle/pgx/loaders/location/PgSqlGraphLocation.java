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
 * Graph location where a graph should be loaded from a PG/SQL source.
 */
public class PgSqlGraphLocation extends AbstractDatabaseGraphLocation {

    /**
     * Constructor for graphs loaded from a database.
     *
     * @param graphName
     *            Name of the graph in the data source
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
     *            dataSourceId for the graph source
     */
    @JsonCreator
    public PgSqlGraphLocation(@JsonProperty("graphName") @Nonnull String graphName,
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
        // The format is always PG. The graph name is stored as sourceGraphName, which getGraphName
        // returns.
        super(GraphLocationType.PG_SQL_LOCATION, Format.PG, graphName, schemaName, parallelHintDegree,
                propertyLoadingOption, jdbcUrl, username, password, dataSourceId, optimizedFor, synchronizable,
                onMissingVertex);
    }

    /**
     * Returns graph name
     */
    public String getGraphName() {
        return super.sourceGraphName;
    }

    /**
     * @return Graph source type for this location
     */
    @Override
    public SourceType getGraphSourceType() {
        // Always PG_SQL. PgViewGraphLocation reports PG_PGQL instead.
        return SourceType.PG_SQL;
    }

    /**
     * Create a PgSql {@link GraphLocation} with an optional list of {@link ReadGraphOption} read graph options. The
     * {@code schemaName} and {@code graphName} are parsed into the qualified name of the graph.
     *
     * @param schemaName
     *            name of the schema, e.g. SCOTT
     * @param graphName
     *            name of the graph, e.g. payOwnToBankEdges
     * @param options
     *            optional list of graph options
     * @return PgSql {@link GraphLocation} created with the specified qualified graph name and read graph option
     */
    public static PgSqlGraphLocation fromQualifiedName(String schemaName, String graphName,
                    List<ReadGraphOption> options) {
        // All four connection settings are passed as null.
        return fromQualifiedName(schemaName, graphName, options, null, null, null, null);
    }

    /**
     * Create a PgSql {@link GraphLocation} with an optional list of {@link ReadGraphOption} read graph options. The
     * {@code schemaName} and {@code graphName} are parsed into the qualified name of the graph. Uses the provided
     * jdbcUrl for loading from database.
     *
     * @param schemaName
     *            name of the schema, e.g. SCOTT
     * @param graphName
     *            name of the graph, e.g. payOwnToBankEdges
     * @param options
     *            optional list of graph options
     * @param jdbcUrl
     *            JDBC url for the database
     * @param username
     *            Username for the database
     * @param password
     *            Password for the database
     * @param dataSourceId
     *            DataSource id of the database
     * @return PgSql {@link GraphLocation} created with the specified qualified graph name and read graph option
     */
    public static PgSqlGraphLocation fromQualifiedName(String schemaName, String graphName,
                    List<ReadGraphOption> options, String jdbcUrl, String username, String password,
                    String dataSourceId) {
        // The name is parsed before the options are checked. A bad name is therefore reported even
        // when the options also conflict.
        ImmutablePair<String, String> schemaAndName = SqlSanitizationUtils.parseSchemaAndName(schemaName, graphName);
        // Throws if both read and update optimization are requested, or if an option kind occurs
        // more than once.
        ReadGraphOption.ReadGraphOptionDataBuilder optionBuilder = getOptionBuilder(options);
        // The second element of the pair is the name and the first is the schema, matching the
        // constructor order of name before schema.
        return new PgSqlGraphLocation(schemaAndName.getSecond(), schemaAndName.getFirst(),
                optionBuilder.getOptimizedFor(), optionBuilder.isSynchronizable(), optionBuilder.getOnMissingVertex(),
                optionBuilder.getParallelHintDegree(), optionBuilder.getPropertyLoadingOption(), jdbcUrl, username,
                password, dataSourceId);
    }
}
