package oracle.pgx.config;

import java.util.List;
import java.util.Objects;

import oracle.pgx.common.types.IdType;
import oracle.pgx.common.util.Constants;
import oracle.pgx.common.util.ErrorMessages;

/**
 * Shared validation, equality and hashing for RDF graph configs.
 */
public abstract class AbstractRdfGraphConfig extends GraphConfig {

    /**
     * Returns the {@link RdfGraphConfigBuilder} version of this info which can then be modified before building a new
     * updated config.
     *
     * @return Corresponding graph config builder filled with the values from this object.
     */
    @Override
    public RdfGraphConfigBuilder toGraphConfigBuilder() {
        // The cast assumes every concrete subclass is an RdfGraphConfig.
        return new RdfGraphConfigBuilder().copyFrom((RdfGraphConfig) this);
    }

    /**
     * Returns the database password.
     *
     * @return RDBMS password
     */
    private String getPassword() {
        // Read from the raw values map rather than through a getter. The value must be a String or
        // null, or the cast fails.
        Object pwd = ((RdfGraphConfig) this).getValues().get(RdfGraphConfig.Field.PASSWORD);
        return (String) pwd;
    }

    @Override
    protected void validate() {
        super.validate();
        // Together with validateJdbcUrl, this makes a data source id and a JDBC URL mutually
        // exclusive, so exactly one of them is set.
        if (getDataSourceId() == null && getJdbcUrl() == null) {
            throw new IllegalArgumentException(
                    ErrorMessages.getMessage("EITHER_ONE_OR_OTHER_NEEDS_TO_BE_SET", RdfGraphConfig.Field.DATA_SOURCE_ID,
                            RdfGraphConfig.Field.JDBC_URL));
        }

        validateJdbcUrl();

        // The graph name must match the ID sanitization pattern; it is reported as the RDF model
        // name.
        if (!Constants.ID_SANITIZATION_REGEX_PATTERN.matcher(getName()).matches()) {
            throw new IllegalArgumentException(ErrorMessages.getMessage("INVALID_RDF_MODEL_NAME", getName()));
        }

        // Label predicates are allowed only when label loading is enabled; an empty list is always
        // accepted.
        if (!isVertexLabelsLoadingEnabled() && getVertexLabelPredicates().size() > 0) {
            throw new IllegalArgumentException(
                    ErrorMessages.getMessage("SET_VERTEX_LABEL_PREDICATES_WITHOUT_HAVING_VERTEX_LABELS"));
        }
        // Only LONG and STRING vertex IDs are accepted.
        if (getVertexIdType() != IdType.LONG && getVertexIdType() != IdType.STRING) {
            throw new IllegalArgumentException(ErrorMessages.getMessage("UNSUPPORTED_NODE_KEY_TYPE", getVertexIdType()));
        }
        if (getEdgeProps().size() > 0) {
            throw new IllegalArgumentException(ErrorMessages.getMessage("SHOULD_HAVE_ZERO_EDGE_PROPERTIES"));
        }

        // Accepted and ignored predicates are mutually exclusive. At least one list is empty, and
        // isBlackListMode relies on this.
        if (getAcceptedPredicates().size() > 0 && getIgnoredPredicates().size() > 0) {
            throw new IllegalArgumentException(
                    ErrorMessages.getMessage("CANNOT_SPECIFY_BOTH_IGNORE_AND_ACCEPTED_PREDICATE"));
        }
    }

    private void validateJdbcUrl() {
        String url = getJdbcUrl();
        if (url == null) {
            // No URL means the data source path is used; its settings are not checked here.
            return;
        }
        if (getDataSourceId() != null) {
            throw new IllegalArgumentException(ErrorMessages.getMessage("DATA_SOURCE_ID_CANNOT_BE_COMBINED_WITH_JDBC"));
        }
        // A JDBC URL needs either a password or a keystore alias to authenticate.
        if (getPassword() == null && getKeystoreAlias() == null) {
            throw new IllegalArgumentException(ErrorMessages.getMessage("KEYSTORE_OR_PWD_REQUIRED"));
        }
        // The prefix check is case-insensitive, so "JDBC:ORACLE:THIN:@host" passes. Only Oracle
        // thin-driver URLs are allowed.
        if (!url.toLowerCase().startsWith("jdbc:oracle:thin:@")) {
            throw new IllegalArgumentException(ErrorMessages.getMessage("INVALID_JDBC_URI", url));
        }
    }

    /**
     * Returns the database jdbcUrl.
     *
     * @return database jdbcUrl
     */
    public abstract String getJdbcUrl();

    /**
     * Returns the database username.
     *
     * @return RDBMS username
     */
    public abstract String getUsername();

    /**
     * Returns the predicates with which the vertex labels (types) hold. Should be specified only when
     * {@link #isVertexLabelsLoadingEnabled()} is {@code true}
     *
     * Example: A common predicate to specify the types of an RDF node could be {@code rdf:type}
     *
     * @return the predicates with which the vertex labels (types) hold
     */
    public abstract List<String> getVertexLabelPredicates();

    /**
     * Returns the name of predicates that will be ignored while loading the RDF graph.
     *
     * @return returns the names of predicates that will get ignored during RDF graph loading
     */
    public abstract List<String> getIgnoredPredicates();

    /**
     * Returns the name of predicates that will be accepted while loading the RDF graph.
     *
     * When building the predicate list, the abbreviated IRI format should be used rather than the full-length IRI which
     * is cumbersome and error prone.
     *
     * If a set of RDF prefixes is provided in the configuration then they will be used to generate the corresponding
     * abbreviated IRI for each predicate. If an invalid prefix is specified, an exception will be thrown when the data
     * is loaded.
     *
     * For predicate names that do not start with any of the prefixes in the list of prefixes, the predicate IRI string
     * will remain unchanged. This way you can specify predicate IRIs in both abbreviated IRI and full-length IRI
     * formats. For example: <br/>
     *
     * <pre>
     * "acceptedPredicates"; [
     *   "foaf:knows",
     *   "http://xmlns.com/foaf/0.1/knows",
     *   "50",
     *   "-102"
     * ],
     * "prefixes": [ { "prefix": "foaf", "value": "http://xmlns.com/foaf/0.1/" } ]
     * </pre>
     *
     * Note that in the above example the predicate names "50" and "-102" represent the identifiers of properties.
     *
     * @return returns the names of predicates that will be accepted during RDF graph loading
     */
    public abstract List<String> getAcceptedPredicates();

    /**
     * Returns the list of RDF prefixes associated with the RDF graph. The prefixes are used to generate a valid
     * abbreviated IRIs for predicates defined in the accepted predicates list.
     *
     * @return returns the prefixes associated with the RDF graph.
     */
    public abstract List<RdfGraphPrefixConfig> getPrefixes();

    /**
     * Returns the name of the data source registered with the server.
     *
     * Can be set instead of the jdbcUrl, username, password, and/or keystoreAlias fields. If these fields aren't
     * defined, the connection settings from the data source will be used and an error will be thrown if the data source
     * doesn't exist. If these fields are defined, any undefined field will inherit its value from the data source
     * identified by data source id. If the field is defined, then the defined value will override the value inherited
     * from data source.
     *
     * @return data source id
     */
    public abstract String getDataSourceId();

    public boolean isBlackListMode() {
        // Blacklist mode applies whenever no accepted predicates are given, including when the
        // ignored list is empty too.
        return getAcceptedPredicates().size() == 0;
    }

    /**
     * Compares this object to the specified object. The result is {@code true} if and only if the argument is not
     * {@code null} and is a {@code RdfGraphConfig} object that has the same values for all fields as this object.
     *
     * @param o The object to compare this {@code RdfGraphConfig} against
     *
     * @return {@code true} if the given object is equal to this {@code RdfGraphConfig} instance, or {@code false}
     *         otherwise
     */
    @Override
    public boolean equals(Object o) {
        // The password is not part of equality or the hash code.
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o
                .getClass()) {
            return false;
        }
        AbstractRdfGraphConfig that = (AbstractRdfGraphConfig) o;

        if (!super.equals(that)) {
            return false;
        }
        if (!Objects.equals(getJdbcUrl(), that.getJdbcUrl())) {
            return false;
        }
        if (!Objects.equals(getName(), that.getName())) {
            return false;
        }
        if (!Objects.equals(getUsername(), that.getUsername())) {
            return false;
        }
        if (!Objects.equals(getKeystoreAlias(), that.getKeystoreAlias())) {
            return false;
        }
        if (!Objects.equals(getPrefixes(), that.getPrefixes())) {
            return false;
        }
        if (!Objects.equals(getVertexLabelPredicates(), that.getVertexLabelPredicates())) {
            return false;
        }
        if (!Objects.equals(getIgnoredPredicates(), that.getIgnoredPredicates())) {
            return false;
        }
        return Objects.equals(getAcceptedPredicates(), that.getAcceptedPredicates());
    }

    /**
     * Creates a hash code based on this instance's configurable fields.
     *
     * @return the hash code value for this instance
     */
    @Override
    public int hashCode() {
        int code = super.hashCode();

        if (getJdbcUrl() != null) {
            code += getJdbcUrl().hashCode();
        }

        if (getName() != null) {
            code += getName().hashCode();
        }

        if (getUsername() != null) {
            code += getUsername().hashCode();
        }

        if (getKeystoreAlias() != null) {
            code += getKeystoreAlias().hashCode();
        }

        // Element hashes are summed, so list order does not change the hash, although equals is
        // order-sensitive. Prefix and value are assumed non-null.
        if (getPrefixes() != null) {
            for (RdfGraphPrefixConfig prefix : getPrefixes()) {
                code += prefix.getPrefix().hashCode();
                code += prefix.getValue().hashCode();
            }
        }

        if (getVertexLabelPredicates() != null) {
            for (String predicate : getVertexLabelPredicates()) {
                code += predicate.hashCode();
            }
        }

        if (getIgnoredPredicates() != null) {
            for (String predicate : getIgnoredPredicates()) {
                code += predicate.hashCode();
            }
        }

        if (getAcceptedPredicates() != null) {
            for (String predicate : getAcceptedPredicates()) {
                code += predicate.hashCode();
            }
        }

        return code;
    }
}
