/*
 * Assembles the settings of an RDF graph configuration in the inherited values map, keyed by
 * RdfGraphConfig field keys, through setters that each return the builder for chaining. The
 * constructor seeds the four list settings, fixes the format to RDF, sets the vertex ID type to
 * STRING and adds six common namespace prefixes; later add calls append to those same lists.
 * copyFrom layers an existing RdfGraphConfig on top of that state. getFactory supplies the
 * RdfGraphConfigFactory that turns the collected values into a config.
 */
package oracle.pgx.config;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import oracle.pgx.common.types.IdType;
import oracle.pgx.common.util.ErrorMessages;

public final class RdfGraphConfigBuilder extends
    AbstractGraphConfigBuilder<RdfGraphConfigBuilder, RdfGraphConfig> {

  // default prefixes

  private static final String PREFIX_RDF = "http://www.w3.org/1999/02/22-rdf-syntax-ns#";
  private static final String RDF = "rdf";

  private static final String PREFIX_OWL = "http://www.w3.org/2002/07/owl#";
  private static final String OWL = "owl";

  private static final String PREFIX_RDFS = "http://www.w3.org/2000/01/rdf-schema#";
  private static final String RDFS = "rdfs";

  private static final String PREFIX_XSD = "http://www.w3.org/2001/XMLSchema#";
  private static final String XSD = "xsd";

  private static final String PREFIX_DC = "http://purl.org/dc/elements/1.1/";
  private static final String DC = "dc";

  private static final String PREFIX_FOAF = "http://xmlns.com/foaf/0.1/";
  private static final String FOAF = "foaf";

  /**
   * These four lists are created once and never replaced; the add methods and copyFrom only append
   * to them.
   */
  private final List<String> vertexLabelPredicates = new LinkedList<>();
  private final List<String> ignoredPredicates = new LinkedList<>();
  private final List<String> acceptedPredicates = new LinkedList<>();
  /**
   * Each element is a small map holding a prefix name under the "prefix" key and its namespace
   * under "value", the shape RdfGraphPrefixConfig parses.
   */
  private final List<Map<String,Object>> prefixes = new LinkedList<>();

  /**
   * setFormat throws for any format other than RDF, so this only succeeds for Format.RDF.
   */
  public static RdfGraphConfigBuilder forFormat(Format format) {
    return new RdfGraphConfigBuilder().setFormat(format);
  }

  public RdfGraphConfigBuilder() {
    // The add methods change only the lists and never write values again, so putting the list
    // objects here is what lets later additions reach values.
    values.put(RdfGraphConfig.Field.VERTEX_LABEL_PREDICATES.toKey(), vertexLabelPredicates);
    values.put(RdfGraphConfig.Field.IGNORED_PREDICATES.toKey(), ignoredPredicates);
    values.put(RdfGraphConfig.Field.ACCEPTED_PREDICATES.toKey(), acceptedPredicates);
    values.put(RdfGraphConfig.Field.PREFIXES.toKey(), prefixes);
    values.put(RdfGraphConfig.Field.FORMAT.toKey(), Format.RDF);

    setVertexIdType(IdType.STRING);
    // The prefixes are added in this order, so a fresh builder already holds six prefix entries
    // before any caller adds its own.
    addPrefix(RDF, PREFIX_RDF);
    addPrefix(OWL, PREFIX_OWL);
    addPrefix(RDFS, PREFIX_RDFS);
    addPrefix(XSD, PREFIX_XSD);
    addPrefix(FOAF, PREFIX_FOAF);
    addPrefix(DC, PREFIX_DC);
  }

  @Override
  protected AbstractGraphConfigFactory<RdfGraphConfig> getFactory() {
    // Both constructor flags are true, which on the factory are strict and parseHiddenValues.
    return new RdfGraphConfigFactory(true, true);
  }

  @Override
  public RdfGraphConfigBuilder copyFrom(RdfGraphConfig graphConfig) {
    super.copyFrom(graphConfig);

    setDataSourceId(graphConfig.getDataSourceId());
    setJdbcUrl(graphConfig.getJdbcUrl());
    setUsername(graphConfig.getUsername());
    setPassword((String) graphConfig.getValues().get(RdfGraphConfig.Field.PASSWORD));
    setVertexIdType(graphConfig.getVertexIdType());
    setName(graphConfig.getName());
    setNetworkOwner(graphConfig.getNetworkOwner());
    setNetworkName(graphConfig.getNetworkName());
    setUsePrefix(graphConfig.usePrefix());
    setParallelHintDegree(graphConfig.getParallelHintDegree());
    // Predicates and prefixes are appended after whatever the builder already holds, including the
    // six default prefixes from the constructor, rather than replacing it.
    vertexLabelPredicates.addAll(graphConfig.getVertexLabelPredicates());
    ignoredPredicates.addAll(graphConfig.getIgnoredPredicates());
    acceptedPredicates.addAll(graphConfig.getAcceptedPredicates());
    // Each prefix goes through addPrefix, so a value wrapped in angle brackets is unwrapped again.
    graphConfig.getPrefixes().forEach(prefixConfig -> addPrefix(prefixConfig.getPrefix(), prefixConfig.getValue()));

    return getThis();
  }

  @Override
  public RdfGraphConfigBuilder setVertexIdType(IdType vertexIdType) {
    // Only LONG and STRING pass; any other ID type, null included, is rejected before the
    // superclass setter runs.
    if (vertexIdType != IdType.LONG && vertexIdType != IdType.STRING) {
      throw new IllegalArgumentException(ErrorMessages.getMessage("UNSUPPORTED_NODE_KEY_TYPE",
          new Object[]{vertexIdType}));
    }
    return super.setVertexIdType(vertexIdType);
  }

  public RdfGraphConfigBuilder setFormat(Format format) {
    if (format != Format.RDF) {
      throw new IllegalArgumentException("Only " + Format.RDF.toString() + "is supported.");
    }
    values.put(RdfGraphConfig.Field.FORMAT.toKey(), format);
    return this;
  }

  public RdfGraphConfigBuilder setDataSourceId(String dataSourceId) {
    values.put(RdfGraphConfig.Field.DATA_SOURCE_ID.toKey(), dataSourceId);
    return this;
  }

  public RdfGraphConfigBuilder setJdbcUrl(String url) {
    values.put(RdfGraphConfig.Field.JDBC_URL.toKey(), url);
    return this;
  }

  public RdfGraphConfigBuilder setUsername(String un) {
    values.put(RdfGraphConfig.Field.USERNAME.toKey(), un);
    return this;
  }

  public RdfGraphConfigBuilder setName(String model) {
    values.put(RdfGraphConfig.Field.NAME.toKey(), model);
    return this;
  }

  public RdfGraphConfigBuilder setNetworkName(String network) {
    // A null or empty name is ignored and leaves any earlier name in place; setNetworkOwner below
    // follows the same rule.
    if (network != null && !network.isEmpty()) {
      values.put(RdfGraphConfig.Field.NETWORK_NAME.toKey(), network);
    }
    return this;
  }

  public RdfGraphConfigBuilder setNetworkOwner(String owner) {
    if (owner != null && !owner.isEmpty()) {
      values.put(RdfGraphConfig.Field.NETWORK_OWNER.toKey(), owner);
    }
    return this;
  }

  public RdfGraphConfigBuilder setUsePrefix(boolean usePrefix) {
    values.put(RdfGraphConfig.Field.USE_PREFIX.toKey(), usePrefix);
    return this;
  }

  public RdfGraphConfigBuilder addVertexLabelPredicate(String predicate) {
    vertexLabelPredicates.add(predicate);
    return this;
  }

  public RdfGraphConfigBuilder addIgnoredPredicate(String predicate) {
    ignoredPredicates.add(predicate);
    return this;
  }

  public RdfGraphConfigBuilder addAcceptedPredicate(String predicate) {
    acceptedPredicates.add(predicate);
    return this;
  }

  public RdfGraphConfigBuilder addPrefix(String name, String value) {
    final Map<String, Object> alias = new HashMap<>();
    alias.put(RdfGraphPrefixConfig.Field.PREFIX.toKey(), name);
    if (value.startsWith("<") && value.endsWith(">")) {
      value = value.substring(1, value.length() - 1);
    }
    alias.put(RdfGraphPrefixConfig.Field.VALUE.toKey(), value);
    prefixes.add(alias);
    return this;
  }

  public RdfGraphConfigBuilder setParallelHintDegree(int parallelHintDegree) {
    // Stored under the RdbmsEntityProviderConfig key rather than an RdfGraphConfig key.
    values.put(RdbmsEntityProviderConfig.Field.PARALLEL_HINT_DEGREE.toKey(), parallelHintDegree);
    return this;
  }
}
