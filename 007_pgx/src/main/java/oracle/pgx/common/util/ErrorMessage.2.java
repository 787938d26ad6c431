package oracle.pgx.common.util;

// Error-code constants for unsupported features and operations, URI handling,
// user-defined functions, vertex and version mismatches, and a few other failure cases.
public interface ErrorMessage {
  /**
   * Each value spells its own field name exactly, so the string code and the constant name can be
   * read as one. A new constant should keep that form. These are compile-time constant Strings, so
   * Java copies the value into every class that reads it when that class is compiled. Changing a
   * value has no effect in already compiled callers until they are rebuilt.
   */
  public static final String UNSUPPORTED_INTERVAL_EXPRESSION = "UNSUPPORTED_INTERVAL_EXPRESSION";
  public static final String UNSUPPORTED_JSON_FIELD = "UNSUPPORTED_JSON_FIELD";
  public static final String UNSUPPORTED_KEY_PROPERTY_UPDATE = "UNSUPPORTED_KEY_PROPERTY_UPDATE";
  public static final String UNSUPPORTED_KEY_TYPE = "UNSUPPORTED_KEY_TYPE";
  /**
   * This is a separate code from UNSUPPORTED_SYNCHRONIZATION_NON_PARTITIONED_GRAPH further down.
   * One names the key and the other names the graph layout, and each has its own string.
   */
  public static final String UNSUPPORTED_KEY_FOR_SYNCHRONIZATION = "UNSUPPORTED_KEY_FOR_SYNCHRONIZATION";
  public static final String UNSUPPORTED_LAZY_OPTIONAL = "UNSUPPORTED_LAZY_OPTIONAL";
  public static final String UNSUPPORTED_LOB_TYPE = "UNSUPPORTED_LOB_TYPE";
  public static final String UNSUPPORTED_LOGICAL_CONNECTIVE = "UNSUPPORTED_LOGICAL_CONNECTIVE";
  public static final String UNSUPPORTED_LOGICAL_OPERATOR = "UNSUPPORTED_LOGICAL_OPERATOR";
  /**
   * Node keys, row keys and the general UNSUPPORTED_KEY_TYPE each get their own string. Merging
   * them into one value would make the three cases compare equal.
   */
  public static final String UNSUPPORTED_NODE_KEY_TYPE = "UNSUPPORTED_NODE_KEY_TYPE";
  public static final String UNSUPPORTED_NUM_THREADS_FOR_DB_FILTER = "UNSUPPORTED_NUM_THREADS_FOR_DB_FILTER";
  public static final String UNSUPPORTED_OP_FOR_PGQL_PGVIEW_LOADER = "UNSUPPORTED_OP_FOR_PGQL_PGVIEW_LOADER";
  public static final String UNSUPPORTED_OP_IN_MEMORY_PROPERTY = "UNSUPPORTED_OP_IN_MEMORY_PROPERTY";
  public static final String UNSUPPORTED_OP_ON_GRAPH_CHANGE_SET = "UNSUPPORTED_OP_ON_GRAPH_CHANGE_SET";
  public static final String UNSUPPORTED_OP_ON_NON_LONG_EDGE_IDS = "UNSUPPORTED_OP_ON_NON_LONG_EDGE_IDS";
  /**
   * This and the next line name opposite conditions, non-partitioned versus partitioned. Their
   * strings must stay distinct even though the names differ by only one word.
   */
  public static final String UNSUPPORTED_OP_ON_NON_PARTITIONED_GRAPH = "UNSUPPORTED_OP_ON_NON_PARTITIONED_GRAPH";
  public static final String UNSUPPORTED_OP_ON_PARTITIONED_GRAPH = "UNSUPPORTED_OP_ON_PARTITIONED_GRAPH";
  public static final String UNSUPPORTED_OP_ON_PARTITIONED_IDS = "UNSUPPORTED_OP_ON_PARTITIONED_IDS";
  public static final String UNSUPPORTED_OPTION = "UNSUPPORTED_OPTION";
  public static final String UNSUPPORTED_PARTITIONED_GRAPH_LOADING = "UNSUPPORTED_PARTITIONED_GRAPH_LOADING";
  public static final String UNSUPPORTED_PARTITIONED_VERTEX_EDGE_ARGUMENT = "UNSUPPORTED_PARTITIONED_VERTEX_EDGE_ARGUMENT";
  public static final String UNSUPPORTED_PATH_FINDING_ALGORITHM = "UNSUPPORTED_PATH_FINDING_ALGORITHM";
  public static final String UNSUPPORTED_PATH_LENGTH = "UNSUPPORTED_PATH_LENGTH";
  public static final String UNSUPPORTED_PATH_MODE = "UNSUPPORTED_PATH_MODE";
  public static final String UNSUPPORTED_PGB_DICTIONARY_TYPE = "UNSUPPORTED_PGB_DICTIONARY_TYPE";
  /**
   * The load and store forms of the PGB property check are separate codes. The vector variant on
   * the next-but-one line is a third code of its own.
   */
  public static final String UNSUPPORTED_PGB_PROPERTY_TYPE_LOAD = "UNSUPPORTED_PGB_PROPERTY_TYPE_LOAD";
  public static final String UNSUPPORTED_PGB_PROPERTY_TYPE_STORE = "UNSUPPORTED_PGB_PROPERTY_TYPE_STORE";
  public static final String UNSUPPORTED_PGB_VECTOR_PROPERTY_TYPE_LOAD = "UNSUPPORTED_PGB_VECTOR_PROPERTY_TYPE_LOAD";
  public static final String UNSUPPORTED_PGQL_PROPERTY_TYPE = "UNSUPPORTED_PGQL_PROPERTY_TYPE";
  public static final String UNSUPPORTED_PGQL_RESULT_TYPE = "UNSUPPORTED_PGQL_RESULT_TYPE";
  public static final String UNSUPPORTED_PGQL_UPDATE_QUERY = "UNSUPPORTED_PGQL_UPDATE_QUERY";
  public static final String UNSUPPORTED_PRIMITIVE_TYPE = "UNSUPPORTED_PRIMITIVE_TYPE";
  public static final String UNSUPPORTED_PROPERTY_TYPE = "UNSUPPORTED_PROPERTY_TYPE";
  public static final String UNSUPPORTED_PROPERTY_TYPE_CODE = "UNSUPPORTED_PROPERTY_TYPE_CODE";
  public static final String UNSUPPORTED_PROPERTY_TYPE_IN_FLAT_FILE_FORMAT = "UNSUPPORTED_PROPERTY_TYPE_IN_FLAT_FILE_FORMAT";
  public static final String UNSUPPORTED_PROTOCOL = "UNSUPPORTED_PROTOCOL";
  public static final String UNSUPPORTED_QUERY_PATTERN = "UNSUPPORTED_QUERY_PATTERN";
  public static final String UNSUPPORTED_QUERY_PLAN = "UNSUPPORTED_QUERY_PLAN";
  public static final String UNSUPPORTED_QUERY_TYPE = "UNSUPPORTED_QUERY_TYPE";
  public static final String UNSUPPORTED_REFERENCE_TYPE = "UNSUPPORTED_REFERENCE_TYPE";
  public static final String UNSUPPORTED_ROW_KEY_TYPE = "UNSUPPORTED_ROW_KEY_TYPE";
  public static final String UNSUPPORTED_SCALAR_TYPE = "UNSUPPORTED_SCALAR_TYPE";
  public static final String UNSUPPORTED_SEMANTIC_FOR_CARTESIAN_PRODUCT = "UNSUPPORTED_SEMANTIC_FOR_CARTESIAN_PRODUCT";
  public static final String UNSUPPORTED_SOLUTION_TYPE = "UNSUPPORTED_SOLUTION_TYPE";
  public static final String UNSUPPORTED_SOURCE = "UNSUPPORTED_SOURCE";
  public static final String UNSUPPORTED_SUBGRAPH_FILTER = "UNSUPPORTED_SUBGRAPH_FILTER";
  public static final String UNSUPPORTED_SUBQUERY_WITH_AGGREGATION_VARIABLE = "UNSUPPORTED_SUBQUERY_WITH_AGGREGATION_VARIABLE";
  public static final String UNSUPPORTED_SUBQUERY_WITH_AS_KEYWORD = "UNSUPPORTED_SUBQUERY_WITH_AS_KEYWORD";
  public static final String UNSUPPORTED_SYNCHRONIZATION_NON_PARTITIONED_GRAPH = "UNSUPPORTED_SYNCHRONIZATION_NON_PARTITIONED_GRAPH";
  public static final String UNSUPPORTED_TABLE_CONFIG = "UNSUPPORTED_TABLE_CONFIG";
  public static final String UNSUPPORTED_TABLE_LOCATION = "UNSUPPORTED_TABLE_LOCATION";
  public static final String UNSUPPORTED_THREADPOOL_MODE = "UNSUPPORTED_THREADPOOL_MODE";
  public static final String UNSUPPORTED_TOKEN_PRE_PROCESSOR = "UNSUPPORTED_TOKEN_PRE_PROCESSOR";
  public static final String UNSUPPORTED_TOKENIZER = "UNSUPPORTED_TOKENIZER";
  public static final String UNSUPPORTED_TYPE = "UNSUPPORTED_TYPE";
  public static final String UNSUPPORTED_TYPE_AS_RESULT_ELEMENT = "UNSUPPORTED_TYPE_AS_RESULT_ELEMENT";
  /**
   * The vertex, edge and vector property store cases each keep a separate code. Placing the edge
   * entry after the vertex one breaks alphabetical order, but member order in an interface has no
   * effect on the values.
   */
  public static final String UNSUPPORTED_VECTOR_PROPERTY_STORE = "UNSUPPORTED_VECTOR_PROPERTY_STORE";
  public static final String UNSUPPORTED_VERTEX_PROPERTY_STORE = "UNSUPPORTED_VERTEX_PROPERTY_STORE";
  public static final String UNSUPPORTED_EDGE_PROPERTY_STORE = "UNSUPPORTED_EDGE_PROPERTY_STORE";
  public static final String UNSUPPORTED_VIRTUAL_FILE_DELETION = "UNSUPPORTED_VIRTUAL_FILE_DELETION";
  public static final String UNSUPPORTED_WITHOUT_GLOBAL_IDS = "UNSUPPORTED_WITHOUT_GLOBAL_IDS";
  public static final String UPDATE_EDGE_LABEL_NOT_SUPPORTED = "UPDATE_EDGE_LABEL_NOT_SUPPORTED";
  public static final String UPDATE_EDGE_PROPERTIES_NOT_SUPPORTED = "UPDATE_EDGE_PROPERTIES_NOT_SUPPORTED";
  public static final String UPDATE_INTERVAL_SMALLER_THAN_FETCH_INTERVAL = "UPDATE_INTERVAL_SMALLER_THAN_FETCH_INTERVAL";
  public static final String UPDATING_UNDIRECTED_GRAPHS_NOT_SUPPORTED = "UPDATING_UNDIRECTED_GRAPHS_NOT_SUPPORTED";
  /**
   * The name and value read SCHEMA where the neighbouring builder codes read SCHEME. Because the
   * value mirrors the name, renaming either one changes the code string itself.
   */
  public static final String URI_BUILDER_SCHEMA_PART_OPAQUE = "URI_BUILDER_SCHEMA_PART_OPAQUE";
  public static final String URI_BUILDER_SCHEME_PART_NULL = "URI_BUILDER_SCHEME_PART_NULL";
  public static final String URI_BUILDER_SCHEME_PART_UNEXPECTED_COMPONENT = "URI_BUILDER_SCHEME_PART_UNEXPECTED_COMPONENT";
  public static final String URI_BUILDER_URI_PART_FRAGMENT = "URI_BUILDER_URI_PART_FRAGMENT";
  public static final String URI_COMPONENT_INVALID_CHARACTER = "URI_COMPONENT_INVALID_CHARACTER";
  /**
   * The template parser codes separate where an illegal character appears: after the name, inside
   * it, or at its start. Each position keeps a distinct string.
   */
  public static final String URI_ERROR_TEMPLATE_PARSER_ILLEGAL_CHAR_AFTER_NAME = "URI_ERROR_TEMPLATE_PARSER_ILLEGAL_CHAR_AFTER_NAME";
  public static final String URI_ERROR_TEMPLATE_PARSER_ILLEGAL_CHAR_PART_OF_NAME = "URI_ERROR_TEMPLATE_PARSER_ILLEGAL_CHAR_PART_OF_NAME";
  public static final String URI_ERROR_TEMPLATE_PARSER_ILLEGAL_CHAR_START_NAME = "URI_ERROR_TEMPLATE_PARSER_ILLEGAL_CHAR_START_NAME";
  public static final String URI_ERROR_TEMPLATE_PARSER_INVALID_SYNTAX = "URI_ERROR_TEMPLATE_PARSER_INVALID_SYNTAX";
  public static final String URI_ERROR_TEMPLATE_PARSER_INVALID_SYNTAX_TERMINATED = "URI_ERROR_TEMPLATE_PARSER_INVALID_SYNTAX_TERMINATED";
  /**
   * This is a distinct code from the syntax errors above, for a name that appears more than once
   * in one template.
   */
  public static final String URI_ERROR_TEMPLATE_PARSER_NAME_MORE_THAN_ONCE = "URI_ERROR_TEMPLATE_PARSER_NAME_MORE_THAN_ONCE";
  public static final String URI_INVALID_HOST = "URI_INVALID_HOST";
  public static final String URI_INVALID_PORT = "URI_INVALID_PORT";
  public static final String URI_MALFORMED = "URI_MALFORMED";
  public static final String URI_PARAM_NULL = "URI_PARAM_NULL";
  public static final String URI_PARENTS_NOT_SUPPORTED_IN_LOB = "URI_PARENTS_NOT_SUPPORTED_IN_LOB";
  public static final String URI_PARSER_COMPONENT_DELIMITER = "URI_PARSER_COMPONENT_DELIMITER";
  public static final String URI_PARSER_SCHEME_EXPECTED = "URI_PARSER_SCHEME_EXPECTED";
  public static final String URI_TEMPLATE_PARAM_NULL = "URI_TEMPLATE_PARAM_NULL";
  public static final String URL_PARAMETER_MISMATCH = "URL_PARAMETER_MISMATCH";
  public static final String USER_ALREADY_EXISTS = "USER_ALREADY_EXISTS";
  public static final String USER_DEFINED_FUNCTION_ARGUMENT_NAME_DUPLICATE = "USER_DEFINED_FUNCTION_ARGUMENT_NAME_DUPLICATE";
  public static final String USER_DEFINED_FUNCTION_ARGUMENT_TYPE_MISMATCH = "USER_DEFINED_FUNCTION_ARGUMENT_TYPE_MISMATCH";
  public static final String USER_DEFINED_FUNCTION_EXECUTION_ERROR = "USER_DEFINED_FUNCTION_EXECUTION_ERROR";
  public static final String USER_DEFINED_FUNCTION_FUNCTION_NAME_DUPLICATE = "USER_DEFINED_FUNCTION_FUNCTION_NAME_DUPLICATE";
  public static final String USER_DEFINED_FUNCTION_INVALID_IMPLEMENTATION = "USER_DEFINED_FUNCTION_INVALID_IMPLEMENTATION";
  public static final String USER_DEFINED_FUNCTION_JAVASCRIPT_INVALID_EXPORTS = "USER_DEFINED_FUNCTION_JAVASCRIPT_INVALID_EXPORTS";
  public static final String USER_DEFINED_FUNCTION_JAVASCRIPT_INVALID_FUNCTION = "USER_DEFINED_FUNCTION_JAVASCRIPT_INVALID_FUNCTION";
  public static final String USER_DEFINED_FUNCTION_RETURN_TYPE_MISMATCH = "USER_DEFINED_FUNCTION_RETURN_TYPE_MISMATCH";
  public static final String USER_DEFINED_FUNCTION_RETURNED_WRONG_TYPE = "USER_DEFINED_FUNCTION_RETURNED_WRONG_TYPE";
  public static final String USER_DEFINED_FUNCTION_UNSUPPORTED_ARGUMENT_TYPE = "USER_DEFINED_FUNCTION_UNSUPPORTED_ARGUMENT_TYPE";
  public static final String USER_DEFINED_FUNCTION_UNSUPPORTED_RETURN_TYPE = "USER_DEFINED_FUNCTION_UNSUPPORTED_RETURN_TYPE";
  public static final String USER_NOT_FOUND = "USER_NOT_FOUND";
  public static final String VALID_KEY_RANGE_REQUIRED = "VALID_KEY_RANGE_REQUIRED";
  public static final String VARIABLE_NOT_FOUND = "VARIABLE_NOT_FOUND";
  public static final String VARIABLE_NOT_UNNESTING_VARIABLE = "VARIABLE_NOT_UNNESTING_VARIABLE";
  public static final String VECTOR_COERCION_NOT_SUPPORTED = "VECTOR_COERCION_NOT_SUPPORTED";
  public static final String VECTOR_DIMENSIONS_MISMATCH = "VECTOR_DIMENSIONS_MISMATCH";
  public static final String VECTOR_IDS_NOT_ALLOWED = "VECTOR_IDS_NOT_ALLOWED";
  public static final String VECTOR_PROPERTIES_NOT_SUPPORTED = "VECTOR_PROPERTIES_NOT_SUPPORTED";
  /**
   * There is one version-mismatch code per component kind, so each mismatch can be told apart by
   * its string alone.
   */
  public static final String VERSION_MISMATCH_COMPILER = "VERSION_MISMATCH_COMPILER";
  public static final String VERSION_MISMATCH_FILE_SYSTEM = "VERSION_MISMATCH_FILE_SYSTEM";
  public static final String VERSION_MISMATCH_LOADER = "VERSION_MISMATCH_LOADER";
  public static final String VERSION_MISMATCH_ML_MODEL_PROVIDER = "VERSION_MISMATCH_ML_MODEL_PROVIDER";
  public static final String VERSION_MISMATCH_MODEL_INPUT_STREAM_PROVIDER = "VERSION_MISMATCH_MODEL_INPUT_STREAM_PROVIDER";
  public static final String VERSION_MISMATCH_MODEL_OUTPUT_STREAM_PROVIDER = "VERSION_MISMATCH_MODEL_OUTPUT_STREAM_PROVIDER";
  public static final String VERSION_MISMATCH_SERVER = "VERSION_MISMATCH_SERVER";
  public static final String VERSION_MISMATCH_MODEL_REPOSITORY_PROVIDER = "VERSION_MISMATCH_MODEL_REPOSITORY_PROVIDER";
  /**
   * This code sits among the version-mismatch entries but is not one of them. Its position here
   * does not group it with them in any way the language enforces.
   */
  public static final String NO_MODEL_REPOSITORY_PROVIDER_AVAILABLE = "NO_MODEL_REPOSITORY_PROVIDER_AVAILABLE";
  public static final String VERSION_NOT_FOUND = "VERSION_NOT_FOUND";
  public static final String VERTEX_ALREADY_DEFINED = "VERTEX_ALREADY_DEFINED";
  public static final String VERTEX_AND_EDGE_EXTENSIONS_EQUAL = "VERTEX_AND_EDGE_EXTENSIONS_EQUAL";
  public static final String VERTEX_DOESNT_BELONG_COMPONENT = "VERTEX_DOESNT_BELONG_COMPONENT";
  /**
   * Plain absence and "absent or removed" are two codes with two strings. Code that compares
   * against one of them will not match the other.
   */
  public static final String VERTEX_DOESNT_EXIST = "VERTEX_DOESNT_EXIST";
  public static final String VERTEX_DOESNT_EXIST_OR_IS_REMOVED = "VERTEX_DOESNT_EXIST_OR_IS_REMOVED";
  public static final String VERTEX_EDGE_SAME_LABEL_INCONSISTENT_PROPERTIES = "VERTEX_EDGE_SAME_LABEL_INCONSISTENT_PROPERTIES";
  public static final String VERTEX_FRAME_PROPERTY_NOT_FOUND = "VERTEX_FRAME_PROPERTY_NOT_FOUND";
  public static final String VERTEX_ID_CONVERSION = "VERTEX_ID_CONVERSION";
  public static final String VERTEX_ID_CONVERSION_DISABLED = "VERTEX_ID_CONVERSION_DISABLED";
  public static final String VERTEX_IDS_REQUIRED_FOR_PROVIDER = "VERTEX_IDS_REQUIRED_FOR_PROVIDER";
  public static final String VERTEX_KEY_MAPPING_REQUIRED = "VERTEX_KEY_MAPPING_REQUIRED";
  public static final String VERTEX_LABEL_UPDATE_NOT_SUPPORTED_YET = "VERTEX_LABEL_UPDATE_NOT_SUPPORTED_YET";
  public static final String VERTEX_LABELS_NOT_EXIST = "VERTEX_LABELS_NOT_EXIST";
  public static final String VERTEX_LABELS_NOT_SUPPORTED = "VERTEX_LABELS_NOT_SUPPORTED";
  public static final String VERTEX_LOCATION_EDGE_DESTINATION = "VERTEX_LOCATION_EDGE_DESTINATION";
  public static final String VERTEX_LOCATION_EDGE_SOURCE = "VERTEX_LOCATION_EDGE_SOURCE";
  public static final String VERTEX_TABLE_FOR_LABELS_NOT_FOUND = "VERTEX_TABLE_FOR_LABELS_NOT_FOUND";
  public static final String VERTEX_TABLE_NAME_NOT_FOUND = "VERTEX_TABLE_NAME_NOT_FOUND";
  public static final String VERTEX_TABLE_NAME_TAKEN = "VERTEX_TABLE_NAME_TAKEN";
  public static final String VERTEX_TABLE_NOT_FOUND = "VERTEX_TABLE_NOT_FOUND";
  public static final String VERTEX_TABLE_WITHOUT_PROPERTIES = "VERTEX_TABLE_WITHOUT_PROPERTIES";
  public static final String VERY_SMALL_SAMPLE_RATE = "VERY_SMALL_SAMPLE_RATE";
  public static final String VFS_PROVIDER_ALREADY_EXISTS = "VFS_PROVIDER_ALREADY_EXISTS";
  public static final String VFS_PROVIDER_NOT_FOUND = "VFS_PROVIDER_NOT_FOUND";
  public static final String VIEWS_NOT_SUPPORTED = "VIEWS_NOT_SUPPORTED";
  public static final String WRONG_ACCESS_FOR_FILTER_TYPE = "WRONG_ACCESS_FOR_FILTER_TYPE";
  public static final String WRONG_COLUMN_FOR_FILTER_TYPE = "WRONG_COLUMN_FOR_FILTER_TYPE";
  public static final String WRONG_CONTENT_TYPE = "WRONG_CONTENT_TYPE";
  /**
   * The wrong-count codes are split by element kind: edge, node and row properties.
   */
  public static final String WRONG_NO_OF_EDGE_PROPERTIES = "WRONG_NO_OF_EDGE_PROPERTIES";
  public static final String WRONG_NO_OF_NODE_PROPERTIES = "WRONG_NO_OF_NODE_PROPERTIES";
  public static final String WRONG_NO_OF_ROW_PROPERTIES = "WRONG_NO_OF_ROW_PROPERTIES";
  public static final String WRONG_NUMBER_FORMAT = "WRONG_NUMBER_FORMAT";
  public static final String WRONG_POINT_FORMAT = "WRONG_POINT_FORMAT";
  public static final String WRONG_POINT_VALUE_TYPE = "WRONG_POINT_VALUE_TYPE";
  public static final String WRONG_INPUT_PROPERTY_CONFIG_TYPE = "WRONG_INPUT_PROPERTY_CONFIG_TYPE";
  public static final String XML_ATTRIBUTE_MISSING = "XML_ATTRIBUTE_MISSING";

  // Audit Logging
  public static final String AUDIT_LOGGER_NOT_FOUND = "AUDIT_LOGGER_NOT_FOUND";
  public static final String AUDIT_LOGGER_NOT_INITIALIZED = "AUDIT_LOGGER_NOT_INITIALIZED";

}
