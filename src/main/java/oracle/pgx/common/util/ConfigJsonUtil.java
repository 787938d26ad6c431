package oracle.pgx.common.util;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.StreamReadConstraints;
import com.fasterxml.jackson.core.TreeNode;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.ObjectWriter;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.json.JsonMapper;
import com.fasterxml.jackson.databind.type.TypeFactory;
import com.google.json.JsonSanitizer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

/**
 * Contains a number of static methods for (de)serialization of configuration
 * json blobs.
 * <p>
 * As the class name indicates, it contains json serialization and
 * deserialization functionality for Jackson annotated POJO's, do not use for
 * serialization of arbitrary code, for that purpose you should rather use Java
 * serialization.
 */
public class ConfigJsonUtil {

  /**
   * Get the DeserializationContext
   *
   * @return the JsonDeserializationContext
   */
  public static DeserializationContext getDeserializationContext() {
    // Every static method delegates to the single UTIL instance, which is always a plain
    // ConfigJsonUtil.
    return getUtil().getInstanceDeserializationContext();
  }

  /**
   * Translate the Json Node to tokens
   *
   * @param node the JSON node
   *
   * @return the JSON parser built on the tokens
   */
  public static JsonParser treeAsTokens(TreeNode node) {
    return getUtil().instanceTreeAsTokens(node);
  }

  /**
   * Returns a Java value corresponding to the root of the parsed JSON text.
   *
   * @param node  the JSON node
   * @param type  the type of the Java value
   * @param <T>   the return type
   *
   * @return a parsed Java object
   *
   * @throws JsonProcessingException if there are parsing problems
   */
  public static <T> T treeToValue(TreeNode node, Class<T> type) throws JsonProcessingException {
    return getUtil().instanceTreeToValue(node, type);
  }

  /**
   * Reparse the object into the given type by serializing, and then deserializing it
   *
   * @param object  the value object
   * @param newType the Java type
   * @param <T>     the return type
   *
   * @return Object of type newType
   *
   * @throws IOException if there are parsing problems
   */
  public static <T> T reparseObject(Object object, Class<T> newType) throws IOException {
    return getUtil().instanceReparseObject(object, newType);
  }

  /**
   * Serialize a Java object into a json string representation, where the given value may be null
   *
   * @param object object to serialize
   *
   * @return a json string
   *
   * @throws JsonProcessingException if there are problems parsing the JSON
   */
  public static String toJsonNullable(Object object) throws JsonProcessingException {
    return getUtil().instanceToJsonNullable(object);
  }

  /**
   * Serialize a java object into a json string representation, returning null if the given value is null.
   *
   * @param object object to serialize
   *
   * @return a json string
   *
   * @throws JsonProcessingException if there are problems parsing the JSON
   */
  public static String toJson(Object object) throws JsonProcessingException {
    return getUtil().instanceToJson(object);
  }

  /**
   * Serialize a java object into a json string representation using the given view.
   *
   * @param object object to serialize
   * @param view view to use for serialization
   *
   * @return a json string
   *
   * @throws JsonProcessingException if there are problems parsing the JSON
   */
  public static String toJsonWithView(Object object, Class<? extends SerializableVersion> view)
      throws JsonProcessingException {
    return getUtil().instanceToJsonWithView(object, view);
  }

  /**
   * Convert a JSON node representation into a Java object.
   * If the jsonNode corresponds to the Java type null, then null will be returned.
   *
   * @param node json node to convert
   * @param type type to convert the jsonNode to
   * @param <T>  the return type
   * @return An instance of type {@link T}, or null if the node is null
   * @throws JsonProcessingException if there are problems parsing the JSON
   */
  public static <T> T fromJsonNode(JsonNode node, Class<T> type) throws JsonProcessingException {
    return getUtil().instanceFromJsonNode(node, type);
  }

  /**
   * Parse an InputStream into an instance of the given class.
   *
   * @param jsonInputStream contains JSON text to be parsed
   * @param type            the expected type of the returned object
   * @param <T>             type information provided just once rather than using a class handler
   * @return an instance of {@link T}
   * @throws JsonParseException   if there are problems parsing the JSON
   * @throws JsonMappingException if the type in the JSON is not compatible with the Java class
   * @throws IOException          if there are input stream problems
   */
  public static <T> T fromJsonInputStream(InputStream jsonInputStream, Class<T> type)
      throws JsonParseException, JsonMappingException, IOException {
    return getUtil().instanceFromJsonInputStream(jsonInputStream, type);
  }

  /**
   * Serialize a java object into a JSON InputStream
   *
   * @param object object to serialize
   *
   * @return a json InputStream
   *
   * @throws JsonProcessingException if there are problems parsing the JSON
   */
  public static InputStream toJsonInputStream(Object object) throws JsonProcessingException {
    return getUtil().instanceToJsonInputStream(object);
  }

  /**
   * Parse json string from file into a tree of JsonNodes
   *
   * @param file JSON file to parse
   *
   * @return a JsonNode constructed from the parsed text
   *
   * @throws IOException             if there are problems parsing the JSON
   * @throws JsonProcessingException if there are problems parsing the JSON
   */
  public static JsonNode readTree(File file) throws IOException, JsonProcessingException {
    return getUtil().instanceReadTree(file);
  }

  /**
   * Convert the given Java value into a JSON node tree
   *
   * @param fromValue value to convert in JsonNode tree
   * @param <T> type
   * @return the JSON node tree
   * @throws IllegalArgumentException if there are serialization problems
   */
  static <T extends JsonNode> T valueToTree(Object fromValue)
      throws IllegalArgumentException {
    return getUtil().instanceValueToTree(fromValue);
  }

  /**
   * Get token sequence for a json field.
   *
   * @param node valueNode
   * @param value value field name
   *
   * @return a token sequence
   */
  public static JsonParser getValues(JsonNode node, String value) {
    // If the field is absent, node.get returns null and that null is what gets passed on.
    return treeAsTokens(node.get(value));
  }

  public static String sanitize(String input) {
    // Rewrites JSON-like text into well-formed JSON, for example quoting keys or turning single
    // quotes into double quotes, before it is parsed.
    return JsonSanitizer.sanitize(input);
  }

  /**
   * Get type factory
   *
   * @return a type factory
   */
  public static TypeFactory getTypeFactory() {
    return getUtil().instanceGetTypeFactory();
  }

  /**
   * Get the json factory instance
   *
   * @return a json factory instance
   */
  public static JsonFactory getJsonFactory() {
    return getUtil().instanceGetJsonFactory();
  }

  public static JsonNode readTopLevelJsonToTree(String json) throws JsonGenerationException, JsonMappingException, IOException {
    return getUtil().instanceReadTopLevelJsonToTree(json);
  }

  public static <T> T readTopLevelJson(String json, Class<T> type) throws IOException, JsonParseException, JsonMappingException {
    return getUtil().instanceReadTopLevelJson(json, type);
  }

  public static <T> T readTopLevelJson(String json, JavaType valueType) throws IOException, JsonParseException, JsonMappingException{
    // Unlike the Class overload, this overload parses the string as given, without sanitize.
    return getUtil().instanceReadTopLevelJson(json, valueType);
  }

  public static <T> T readValue(JsonParser p, TypeReference<T> valueTypeRef) throws IOException, JsonParseException,
      JsonMappingException {
    return getUtil().instanceReadValue(p, valueTypeRef);
  }

  public static <T> T readValue(JsonParser p, Class<T> type) throws IOException, JsonParseException,
      JsonMappingException {
    return getUtil().instanceReadValue(p, type);
  }

  public static <T> T readValue(JsonParser p, JavaType valueType) throws IOException, JsonParseException,
      JsonMappingException {
    return getUtil().instanceReadValue(p, valueType);
  }

  /**
   * Wrapper around {@link com.fasterxml.jackson.databind.ObjectMapper#readValue(String, JavaType)} that returns null
   * in case the {@code content} is either {@code null} or empty.
   */
  public static <T> T readValue(String content, JavaType valueType) throws IOException, JsonParseException,
      JsonMappingException {
    // Null or empty content gives null instead of reaching Jackson, which rejects input with no
    // content.
    if (content == null || content.length() == 0) {
      return null;
    }

    return getUtil().instanceReadValue(content, valueType);
  }

  /**
   * Wrapper around {@link com.fasterxml.jackson.databind.ObjectMapper#readValue(File, JavaType)} that returns null
   * in case the {@code content} is {@code null} or doesn't exist.
   */
  public static <T> T readValue(File content, JavaType valueType) throws IOException {
    // Null or a file that does not exist gives null. Other read failures still throw IOException.
    return getUtil().instanceReadValue(content, valueType);
  }

  public static <T> T readValue(String content, Class<T> valueType) throws IOException, JsonParseException,
      JsonMappingException {
    // Null or empty content gives null. Other content is sanitized before parsing.
    return getUtil().instanceReadValue(content, valueType);
  }

  public static <T> T readValue(InputStream src, TypeReference<T> valueTypeRef) throws IOException, JsonParseException,
      JsonMappingException {
    // No null check here; the stream is handed to the mapper as is.
    return getUtil().instanceReadValue(src, valueTypeRef);
  }

  /**
   * Should not use this in client code, only in tests.
   *
   * @param value value to dump as bytes
   */
  public static byte[] writeValueAsBytes(Object value) throws JsonProcessingException {
    return getUtil().instanceWriteValueAsBytes(value);
  }

  static ObjectWriter writerWithDefaultPrettyPrinter() {
    return getUtil().instanceWriterWithDefaultPrettyPrinter();
  }

  /// INSTANCE LOGIC

  private static ConfigJsonUtil getUtil() {
    return UTIL;
  }

  /**
   * Method create {@link ObjectMapper} used for serializing/deserializing JSON.
   *
   * @return object mapper instance
   */
  static ObjectMapper createObjectMapper() {
    // Each call builds a new mapper with its own factory, so the read constraints set below apply
    // only to this mapper.
    final JsonMapper.Builder jsonMapperBuilder = JsonMapper.builder();
    // block polymorphic deserialization into unsafe base types
    jsonMapperBuilder.enable(MapperFeature.BLOCK_UNSAFE_POLYMORPHIC_BASE_TYPES);
    final JsonMapper objectMapper = jsonMapperBuilder.build();
    // A single value is accepted where an array is expected, so "a" read as a List<String> becomes
    // ["a"].
    objectMapper.configure(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY, true);
    // Raw control characters such as tabs are accepted inside string values.
    objectMapper.configure(JsonParser.Feature.ALLOW_UNQUOTED_CONTROL_CHARS, true);
    objectMapper.configure(JsonParser.Feature.ALLOW_SINGLE_QUOTES, true);
    objectMapper.configure(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS, true);
    // Unknown properties are ignored rather than failing the whole read.
    objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    // Configure Map.Entry to be serialized as object (nested properties) instead of array
    objectMapper.configOverride(Map.Entry.class)
        .setFormat(JsonFormat.Value.forShape(JsonFormat.Shape.OBJECT));

    // Must run on every new mapper; otherwise Jackson's default string length limit applies.
    configureStringMaxLength(objectMapper);

    return objectMapper;
  }

  /**
   * Configure objectMapper such that the maximum string length is 20M for this mapper, even if
   *	{@link com.fasterxml.jackson.core.StreamReadConstraints#DEFAULT_MAX_STRING_LEN DEFAULT_MAX_STRING_LEN}
   *	 is smaller.
   *
   * @param objectMapper objectMapper to configure
   */
  private static void configureStringMaxLength(ObjectMapper objectMapper) {
    final StreamReadConstraints streamReadConstraints =
        StreamReadConstraints.builder()
            .maxStringLength(20 * 1024 * 1024)
            .build();

    objectMapper.getFactory().setStreamReadConstraints(streamReadConstraints);
  }

  /**
   * The constructor calls createObjectMapper, which reads no static fields. Any static field it
   * did read would have to be declared above this line, or it would still be null while UTIL is
   * built.
   */
  private static final ConfigJsonUtil UTIL = new ConfigJsonUtil();
  private final ObjectMapper objectMapper;

  protected ConfigJsonUtil() {
    // This calls an overridable method from the constructor, so an override runs before the
    // subclass's own fields are set.
    objectMapper = getObjectMapperInstance();
  }

  protected ObjectMapper getObjectMapperInstance() {
    ObjectMapper objectMapper = createObjectMapper();
    // Modules are registered after the base configuration, on the same mapper.
    registerModules(objectMapper);
    return objectMapper;
  }

  /**
   * Internal use ONLY
   * This returns a new instance of a correctly configured ObjectMapper to allow for additional
   * configuration. Note that configuration changes done elsewhere, in particular outside of this
   * class, will not be propagate to any forked instances of ObjectMapper.
   *
   * @return an ObjectMapper instance
   */
  public static ObjectMapper forkObjectMapper() {
    // Builds a fresh mapper with the same settings and modules. Changes made to it never reach the
    // shared mapper, and the reverse is also true.
    return getUtil().getObjectMapperInstance();
  }

  protected void registerModules(ObjectMapper objectMapper) {
    objectMapper.registerModule(new Java8TemporalModule());
    objectMapper.registerModule(new PointModule());
    objectMapper.registerModule(new GraphConfigModule());
    objectMapper.registerModule(new DoubleModule());
    objectMapper.registerModule(new IntervalModule());
  }

  public ObjectMapper getObjectMapper() {
    return objectMapper;
  }

  protected DeserializationContext getInstanceDeserializationContext() {
    return getObjectMapper().getDeserializationContext();
  }

  protected JsonParser instanceTreeAsTokens(TreeNode node) {
    return getObjectMapper().treeAsTokens(node);
  }

  @SuppressWarnings("unchecked")
  protected <T> T instanceTreeToValue(TreeNode node, Class<T> type) throws JsonProcessingException {
    return getObjectMapper().treeToValue(node, type);
  }

  protected <T> T instanceReparseObject(Object object, Class<T> newType) throws IOException {
    // A null object gives null JSON here, and readValue then returns null. The JSON is also
    // sanitized on the way back in.
    String json = toJson(object);
    return readValue(json, newType);
  }

  protected String instanceToJsonNullable(Object object) throws JsonProcessingException {
    // A null object is written as the text "null".
    return getObjectMapper().writeValueAsString(object);
  }

  protected String instanceToJson(Object object) throws JsonProcessingException {
    // A null object gives a Java null rather than the text "null".
    if (object == null) {
      return null;
    }
    return instanceToJsonNullable(object);
  }

  protected String instanceToJsonWithView(Object object, Class<? extends SerializableVersion> view)
      throws JsonProcessingException {
    return getObjectMapper().writerWithView(view).writeValueAsString(object);
  }

  @SuppressWarnings("unchecked")
  protected <T> T instanceFromJsonNode(JsonNode node, Class<T> type) throws JsonProcessingException {
    // A missing node gives null instead of a conversion error.
    if (node == null) {
      return null;
    }
    return getObjectMapper().treeToValue(node, type);
  }

  @SuppressWarnings("unchecked")
  protected <T> T instanceFromJsonInputStream(InputStream jsonInputStream, Class<T> type) throws JsonParseException,
      JsonMappingException, IOException {
    // A null stream gives null; the stream is not closed here.
    if (jsonInputStream == null) {
      return null;
    }
    return getObjectMapper().readValue(jsonInputStream, type);
  }

  protected InputStream instanceToJsonInputStream(Object object) throws JsonProcessingException {
    // The whole value is serialized into memory before the stream is returned.
    return new ByteArrayInputStream(getObjectMapper().writeValueAsBytes(object));
  }

  protected JsonNode instanceReadTree(File file) throws IOException, JsonProcessingException {
    return getObjectMapper().readTree(file);
  }

  @SuppressWarnings("unchecked")
  <T extends JsonNode> T instanceValueToTree(Object fromValue)
      throws IllegalArgumentException {
    return (T) getObjectMapper().valueToTree(fromValue);
  }

  protected TypeFactory instanceGetTypeFactory() {
    return getObjectMapper().getTypeFactory();
  }

  protected JsonFactory instanceGetJsonFactory() {
    return getObjectMapper().getFactory();
  }

  protected JsonNode instanceReadTopLevelJsonToTree(String json) throws JsonGenerationException, JsonMappingException, IOException {
    String sanitizedJson = sanitize(json);
    return getObjectMapper().readTree(sanitizedJson);
  }

  protected <T> T instanceReadTopLevelJson(String json, Class<T> type) throws IOException, JsonParseException, JsonMappingException {
    String sanitizedJson = sanitize(json);
    return instanceReadValue(sanitizedJson, type);
  }

  protected <T> T instanceReadTopLevelJson(String json, JavaType valueType) throws IOException, JsonParseException, JsonMappingException{
	// No null or empty check and no sanitize on this path.
	@SuppressWarnings("unchecked")
	  T ret = (T) getObjectMapper().readValue(json, valueType);
	return ret;
  }

  @SuppressWarnings("unchecked")
  protected <T> T instanceReadValue(JsonParser p, TypeReference<T> valueTypeRef) throws IOException, JsonParseException,
  JsonMappingException {
    return getObjectMapper().readValue(p,valueTypeRef);
  }

  @SuppressWarnings("unchecked")
  protected <T> T instanceReadValue(JsonParser p, JavaType valueType) throws IOException, JsonParseException,
  JsonMappingException {
    return (T) getObjectMapper().readValue(p, valueType);
  }

  @SuppressWarnings("unchecked")
  protected <T> T instanceReadValue(JsonParser p, Class<T> valueType) throws IOException, JsonParseException,
      JsonMappingException {
    return getObjectMapper().readValue(p, valueType);
  }

  @SuppressWarnings("unchecked")
  protected <T> T instanceReadValue(String content, JavaType valueType) throws IOException, JsonParseException,
      JsonMappingException {
    if (content == null || content.length() == 0) {
      return null;
    }

    return (T) getObjectMapper().readValue(content, valueType);
  }

  @SuppressWarnings("unchecked")
  protected <T> T instanceReadValue(File content, JavaType valueType) throws IOException {
    // A missing file counts as no content and gives null.
    if (content == null || !content.exists()) {
      return null;
    }

    return (T) getObjectMapper().readValue(content, valueType);
  }

  @SuppressWarnings("unchecked")
  protected <T> T instanceReadValue(String content, Class<T> valueType) throws IOException, JsonParseException,
  JsonMappingException {
    if (content == null || content.length() == 0) {
      return null;
    }

    // Sanitizing first lets lenient input, such as single-quoted strings, parse into strict JSON.
    final String sanitized = sanitize(content);
    return getObjectMapper().readValue(sanitized, valueType);
  }

  @SuppressWarnings("unchecked")
  protected <T> T instanceReadValue(InputStream src, TypeReference<T> valueTypeRef) throws IOException, JsonParseException,
  JsonMappingException {
    return getObjectMapper().readValue(src, valueTypeRef);
  }

  protected byte[] instanceWriteValueAsBytes(Object value) throws JsonProcessingException {
    return getObjectMapper().writeValueAsBytes(value);
  }

  ObjectWriter instanceWriterWithDefaultPrettyPrinter() {
    return getObjectMapper().writerWithDefaultPrettyPrinter();
  }

}
