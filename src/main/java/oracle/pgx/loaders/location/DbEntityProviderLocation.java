package oracle.pgx.loaders.location;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import jakarta.annotation.Nullable;

import oracle.pgx.common.types.EntityType;
import oracle.pgx.config.ProviderFormat;

/**
 * {@link EntityProviderLocation} indicating a database location
 */
public final class DbEntityProviderLocation extends EntityProviderLocation {
    /**
     * The connection is given either by jdbcUrl with username and password, or by dataSourceId.
     */
    private final String jdbcUrl;
    private final String dataSourceId;
    private final String owner;
    private final String username;
    private final String password;
    private final String tablename;

    /**
     * Constructor of a DB provider location
     * @param entityType        The type of entity
     * @param format            The provider format
     * @param jdbcUrl           Jdbc URL to connect to
     * @param dataSourceId      ID of the datasource (if a datasource is to be used to connect to the database instead)
     * @param owner             Name of the owner
     * @param username          Name of the user to connect to the database
     * @param password          Password of the user to connect to the database
     * @param tablename         Name of the table to use
     */
    @JsonCreator
    public DbEntityProviderLocation(
            @JsonProperty("entityType") EntityType entityType,
            @JsonProperty("format") @Nullable ProviderFormat format,
            @JsonProperty("jdbcUrl") String jdbcUrl,
            @JsonProperty("dataSourceId") String dataSourceId,
            @JsonProperty("owner") String owner,
            @JsonProperty("username") String username,
            @JsonProperty("password") String password,
            @JsonProperty("tablename") String tablename) {
        // The kind is always DB for this class.
        super(LocationKind.DB, entityType, format);
        this.jdbcUrl = jdbcUrl;
        this.dataSourceId = dataSourceId;
        this.owner = owner;
        this.username = username;
        this.password = password;
        this.tablename = tablename;
        // The format must be RDBMS, yet this is checked only when assertions are enabled. Without
        // them, any format, null included, is accepted.
        assert format == ProviderFormat.RDBMS;
    }

    /**
     *
     * @return Jdbc URL to connect to
     */
    public String getJdbcUrl() {
        return jdbcUrl;
    }

    /**
     *
     * @return ID of the datasource
     */
    public String getDataSourceId() {
        return dataSourceId;
    }

    /**
     *
     * @return Name of the owner
     */
    public String getOwner() {
        return owner;
    }

    /**
     *
     * @return Name of the user to connect to the database
     */
    public String getUsername() {
        return username;
    }

    /**
     *
     * @return Password of the user to connect to the database
     */
    public String getPassword() {
        return password;
    }

    /**
     *
     * @return Name of the table to use
     */
    public String getTablename() {
        return tablename;
    }

    @Override
    public boolean isFileLocation() {
        return false;
    }

    @Override
    public String toString() {
        // The password is always masked. Entity type and format are not included.
        return "DbEntityProviderLocation{" +
                "jdbcUrl='" + jdbcUrl + '\'' +
                ", dataSourceId='" + dataSourceId + '\'' +
                ", owner='" + owner + '\'' +
                ", username='" + username + '\'' +
                ", password='*******" + '\'' +
                ", tablename='" + tablename + '\'' +
                '}';
    }
}
