package oracle.pgx.config;

import com.fasterxml.jackson.core.type.TypeReference;
import com.sun.management.OperatingSystemMXBean;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.management.ManagementFactory;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.OptionalLong;
import java.util.Set;

import oracle.pgx.common.UserContext;
import oracle.pgx.common.types.CollectionType;
import oracle.pgx.common.types.EntityType;
import oracle.pgx.common.types.IdType;
import oracle.pgx.common.types.PropertyType;
import oracle.pgx.common.types.ReturnType;
import oracle.pgx.common.util.ConfigJsonUtil;
import oracle.pgx.common.util.ConversionHelper;
import oracle.pgx.common.util.ErrorMessages;
import oracle.pgx.common.util.NameValidator;
import oracle.pgx.common.util.SystemUtils;
import oracle.pgx.vfs.VirtualFileManagerFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Parses a Map of terms to a config of a specified type, as defined by the Enum which implements {@link ConfigField}.
 * <p>
 * Fields that are neither enums nor primitives are parsed as nested configs. Their type must provide a method of the
 * following signature:
 *
 * <pre>
 * {@code public static T parse(Map<String, Object> raw, boolean strict, String parent)}
 * </pre>
 *
 * The parsed values are stored in a value Map and can be accessed through {@link ParseResult#getValues()}.
 * <p>
 * The value of a field is looked up (ignoring case) in the following order:
 * <ol>
 * <li>primary field key from the raw Map</li>
 * <li>all alias keys of the field</li>
 * <li>singleton-list alias keys of the field (the value is wrapped in a list)</li>
 * <li>default value of the field</li>
 * </ol>
 *
 * @param <F> The type representing the fields of the config
 */
public class ConfigParser<F extends ConfigField> extends AbstractConfigParser<F> implements ParseResult<F> {

    private static final Logger LOG = LoggerFactory.getLogger(ConfigParser.class);

    public static final String NO_OF_CPUS_WILDCARD = "<no-of-CPUs>";
    public static final String TMP_DIR_WILDCARD = "<system-tmp-dir>";
    public static final String JAVA_HOME_DIR_WILDCARD = "<system-java-home-dir>";
    public static final String POSITIVE_INFINITY_WILDCARD1 = "+INF";
    public static final String POSITIVE_INFINITY_WILDCARD2 = "INF";
    public static final String NEGATIVE_INFINITY_WILDCARD = "-INF";
    public static final String MAX_HEAP_SIZE_WILDCARD = "<available-physical-memory>";
    public static final String JAVA_HOME = "java.home";

    private final Map<String, Object> raw;
    private final String parent;
    private final boolean parseHiddenValues;

    private final Map<F, Object> values;
    private final Set<F> defaults;

    /**
     * Gets the physical memory size of the system as an {@link OptionalLong} instance having the value, in bytes, of the {@code totalPhysicalMemorySize} attribute of its
     * {@linkplain com.sun.management.OperatingSystemMXBean}.
     *
     * @return the physical memory size of the system as an {@link OptionalLong} instance having the value, in bytes, of the {@code totalPhysicalMemorySize} attribute of its
     * {@linkplain com.sun.management.OperatingSystemMXBean} if the size can be retrieved, otherwise an {@link OptionalLong} instance having an empty value.
     */
    public static OptionalLong getTotalPhysicalMemorySize() {
        // Catching Exception also covers the ClassCastException thrown when the platform bean is
        // not the com.sun subtype; callers then get an empty OptionalLong.
        try {
            OperatingSystemMXBean mxbean = (OperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean();
            return OptionalLong.of(mxbean.getTotalPhysicalMemorySize());
        } catch (Exception e) {
            LOG.error("Error when getting physical memory size", e);
            return OptionalLong.empty();
        }
    }

    /**
     * Takes a provided value and (if the value is from the list of wildcards) replaces it with actual value of the
     * wildcard.
     *
     * @param type  type of the config field
     * @param given provided value
     * @return An original value if it isn't one of the wildcard values or the actual value of the wildcard otherwise.
     */
    public static Object replaceWildcards(Class<?> type, Object given) {
        assert given != null;
        // Only strings can be wildcards; numbers, lists and maps are returned untouched.
        if (given.getClass() != String.class) {
            return given;
        }
        String givenStr = (String) given;
        if (givenStr.equalsIgnoreCase(NO_OF_CPUS_WILDCARD)) {
            return Runtime.getRuntime().availableProcessors();
        }
        if (givenStr.equalsIgnoreCase(MAX_HEAP_SIZE_WILDCARD)) {
            long totalMemoryBytes = ConfigParser.getTotalPhysicalMemorySize().orElseThrow(
                    () -> new IllegalArgumentException(ErrorMessages.getMessage("UNABLE_TO_GET_PHYSICAL_MEMORY", MAX_HEAP_SIZE_WILDCARD))
            );
            // The value in MB is narrowed to int, so it must fit in an int.
            int maxOffHeapSize = (int) ConversionHelper.toMB(totalMemoryBytes);
            LOG.debug("defaulting to total physical memory (~{} MBs)", maxOffHeapSize);
            return maxOffHeapSize;
        }
        // Infinity wildcards are mapped only for Integer, Float, Long and Double. For any other
        // type the string falls through unchanged and is left to typeCheck.
        if (givenStr.equalsIgnoreCase(POSITIVE_INFINITY_WILDCARD1) || givenStr.equalsIgnoreCase(POSITIVE_INFINITY_WILDCARD2)) {
            // Integer and Long have no infinity, so "+INF" becomes the type's maximum, e.g.
            // Integer.MAX_VALUE for an Integer field.
            if (type == Integer.class) {
                return Integer.MAX_VALUE;
            } else if (type == Float.class) {
                return Float.POSITIVE_INFINITY;
            } else if (type == Long.class) {
                return Long.MAX_VALUE;
            } else if (type == Double.class) {
                return Double.POSITIVE_INFINITY;
            }
        }
        if (givenStr.equalsIgnoreCase(NEGATIVE_INFINITY_WILDCARD)) {
            if (type == Integer.class) {
                return Integer.MIN_VALUE;
            } else if (type == Float.class) {
                return Float.NEGATIVE_INFINITY;
            } else if (type == Long.class) {
                return Long.MIN_VALUE;
            } else if (type == Double.class) {
                return Double.NEGATIVE_INFINITY;
            }
        }
        if (givenStr.equalsIgnoreCase(TMP_DIR_WILDCARD)) {
            return getSystemTempDir();
        }
        if (givenStr.equalsIgnoreCase(JAVA_HOME_DIR_WILDCARD)) {
            return getSystemJavaHomeDir();
        }
        return givenStr;
    }

    private static String getSystemTempDir() {
        String tmpDirPath = System.getProperty("java.io.tmpdir");
        NameValidator.validateDirectoryPath(tmpDirPath);
        if (tmpDirPath == null) {
            if (SystemUtils.IS_OS_WINDOWS) {
                tmpDirPath = "C:\\temp";
            } else {
                tmpDirPath = "/tmp";
            }
        }
        File tmpDir = new File(tmpDirPath);
        // A missing temp directory is created, and an unwritable one is made writable if possible;
        // failure of either is fatal.
        if (!tmpDir.exists()) {
            if (!tmpDir.mkdirs()) {
                throw new IllegalStateException(ErrorMessages.getMessage("TEMP_DIR_NOT_FOUND"));
            }
        }
        if (!tmpDir.canWrite()) {
            if (!tmpDir.setWritable(true)) {
                throw new IllegalStateException(ErrorMessages.getMessage("TEMP_DIR_NOT_WRITABLE", tmpDirPath));
            }
        }
        return tmpDirPath;
    }

    private static String getSystemJavaHomeDir() {
        String javaHomeDirPath = System.getProperty(JAVA_HOME);
        NameValidator.validateDirectoryPath(javaHomeDirPath);
        if (javaHomeDirPath == null) {
            throw new IllegalStateException(ErrorMessages.getMessage("JAVA_HOME_DIR_NOT_FOUND"));
        }
        if (!new File(javaHomeDirPath).exists()) {
            throw new IllegalStateException(ErrorMessages.getMessage("JAVA_HOME_DIR_NON_EXISTENT", javaHomeDirPath));
        }
        return javaHomeDirPath;
    }

    /**
     * Parses a Map representation of a config from a specified input stream. The stream MUST be closed by the caller of this
     * method.
     *
     * @param is The opened input stream
     * @return The Map representation of the config
     * @throws IOException on error while processing the config
     */
    public static Map<String, Object> parseRaw(final InputStream is) throws IOException {
        // wrap InputStream in BufferedInputStream
        return ConfigJsonUtil.readValue(new BufferedInputStream(is), new TypeReference<Map<String, Object>>() {
        });
    }

    /**
     * Parses a Map to a config of the specified type, as defined by the Enum which implements {@link ConfigField}.
     *
     * @param raw     The raw Map to parse the config from
     * @param fields  The array of configuration options with all their details
     * @param strict  Whether to parse the config in strict mode
     * @param parent  The parent path
     * @param <F>     The type representing the fields of the config
     * @return The parse result
     */
    public static <F extends ConfigField> ParseResult<F> parse(Map<String, Object> raw, F[] fields, boolean strict, String parent) {
        return new ConfigParser<>(raw, fields, strict, parent).parse();
    }

    /**
     * Parses a Map to a config of the specified type, as defined by the Enum which implements {@link ConfigField}.
     *
     * @param raw     The raw Map to parse the config from
     * @param fields  The array of configuration options with all their details
     * @param strict  Whether to parse the config in strict mode
     * @param parent  The parent path
     * @param <F>     The type representing the fields of the config
     * @param parseHiddenValues Whether to parse value for hidden config fields
     * @return The parse result
     */
    public static <F extends ConfigField> ParseResult<F> parse(Map<String, Object> raw, F[] fields, boolean strict, String parent, boolean parseHiddenValues) {
        return new ConfigParser<>(raw, fields, strict, parent, parseHiddenValues).parse();
    }

    private ConfigParser(Map<String, Object> raw, F[] fields, boolean strict, String parent) {
        this(raw, fields, strict, parent, false);
    }

    private ConfigParser(Map<String, Object> raw, F[] fields, boolean strict, String parent, boolean parseHiddenValues) {
        super(fields, strict);

        this.raw = raw;
        this.parent = parent;
        this.parseHiddenValues = parseHiddenValues;

        this.values = new HashMap<>();
        this.defaults = new HashSet<>();
    }

    public ParseResult<F> parse() {
        for (F field : fields) {
            // A skipped hidden field leaves its key in raw, so supplying it without
            // parseHiddenValues ends up in FOUND_INVALID_CONFIG_FIELDS.
            if (field.isHidden() && !parseHiddenValues) {
                continue;
            }

            // Keys are removed from raw as they are matched, so whatever is left after the loop is
            // reported as unknown. This also means the caller's map is emptied of every recognised
            // key. A key whose value is null is removed too, and is then treated as absent.
            Object given = removeIgnoreCase(field.toKey(), raw);
            List<String> aliases = field.getKeyAliases();
            if (given == null) {
                // The stream is lazy, so aliases are removed only up to the first one that holds a
                // value; later aliases stay in raw. If the primary key is also set, no alias is
                // removed, and a leftover alias is reported as an invalid field.
                given = aliases.stream().map(name -> removeIgnoreCase(name, raw)).filter(Objects::nonNull)
                        .findFirst().orElse(null);
            }

            List<String> singletonListAliases = field.getSingletonListKeyAliases();
            if (given == null) {
                // A scalar given under a singleton-list alias is wrapped, so {"alias": x} parses
                // like [x] for an array field.
                given = singletonListAliases.stream().map(name -> removeIgnoreCase(name, raw)).filter(Objects::nonNull)
                    .findFirst().map(Collections::singletonList).orElse(null);
            }

            Object parsed = parse(field, given);
            // A null result (no default, or a complex child that failed in non-strict mode) leaves
            // the field out of values entirely.
            if (parsed != null) {
                values.put(field, parsed);
            }
        }
        if (!raw.isEmpty()) {
            error("FOUND_INVALID_CONFIG_FIELDS", raw.keySet().toString());
        }
        return this;
    }

    @Override
    public Map<F, Object> getValues() {
        return values;
    }

    @Override
    public Set<F> getDefaults() {
        return defaults;
    }

    private Object parse(F field, Object given) {
        if (given == null) {
            return parseNull(field);
        } else {
            return parseNonNull(field, given);
        }
    }

    private Object parseNull(F field) {
        if (field.isRequired()) {
            throw criticalError("FIELD_REQUIRED", field.toKey());
        }
        // The field is recorded as defaulted even when its default is null and nothing ends up in
        // values.
        defaults.add(field);
        return getDefault(field);
    }

    private Object getDefault(F field) {
        Object defaultVal = field.getDefaultVal();
        if (defaultVal == null) {
            return null;
        }
        // Defaults go through the same parsing as given values, so a default such as
        // "<no-of-CPUs>" is resolved here.
        return parseNonNull(field, defaultVal);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private Object parseEnumArray(F field, Object given) {
        if (!field.isArray() || !field.isEnum()) {
            throw new IllegalArgumentException(field.toKey() + " needs to be an enum array");
        }
        // Any Iterable is accepted here, while primitive and complex arrays require a List.
        if (!Iterable.class.isAssignableFrom(given.getClass())) {
            throw criticalError("UNEXPECTED_ENUM_TYPE", field.toKey(), given.getClass());
        }
        Iterable<?> iterableGiven = (Iterable<?>) given;
        List<Object> values = new ArrayList<>();
        for (Object value : iterableGiven) {
            values.add(parseEnum(field, value));
        }
        return values;
    }

    @SuppressWarnings("unchecked")
    private Object parseNonNull(F field, Object given) {
        if (field.isEnum() && field.isArray()) {
            return parseEnumArray(field, given);
        }
        if (field.isEnum()) {
            return parseEnum(field, given);
        } else if (field.isPrimitive()) {
            return parsePrimitive(field, given);
        } else {
            return parseComplex(field, given);
        }
    }

    private Object parseEnum(F field, Object given) {
        // if already the corresponding enum value
        if (given.getClass() == field.getType()) {
            return given;
        }
        // value for an Enum should be either given as a String or Enum
        if (given.getClass() != String.class) {
            throw criticalError("UNEXPECTED_ENUM_TYPE", field.toKey(), given.getClass());
        }

        String givenStr = (String) given;
        Class<? extends Enum> enumType = (Class<? extends Enum>) field.getType();
        // These types parse through their own methods instead of Enum.valueOf.
        if (enumType == PropertyType.class) {
            return PropertyType.parsePropertyType(givenStr);
        } else if (enumType == IdType.class) {
            return IdType.parseIdType(givenStr);
        } else if (enumType == EntityType.class) {
            return EntityType.parseEntityType(givenStr);
        } else if (enumType == CollectionType.class) {
            return CollectionType.parseCollectionType(givenStr);
        } else if (enumType == ReturnType.class) {
            return ReturnType.parseReturnType(givenStr);
        } else {
            // Names are upper-cased, so "fast" matches FAST; an unknown name throws
            // IllegalArgumentException from valueOf.
            return Enum.valueOf(enumType, givenStr.toUpperCase());
        }
    }

    private Object parsePrimitive(F field, Object given) {
        // if a scalar
        if (!field.isArray()) {
            return parsePrimitiveScalar(field, given);
        } else {
            return parsePrimitiveArray(field, given);
        }
    }

    private Object parsePrimitiveScalar(F field, Object given) {
        given = replaceWildcards(field.getType(), given);
        typeCheck(field, given);

        // if is a path
        if (field.isPath()) {
            assert field.getType() == String.class;
            try {
                // This call is made only for its side effect of loading the static config before
                // the file manager resolves the path.
                StaticConfig.get().isEnablePluginVersionChecks(); // makes sure the static config has been loaded
                // Relative paths are resolved against parent, the location of the enclosing
                // config.
                return VirtualFileManagerFactory.getInstance().resolve(parent, (String) given, UserContext.UNAUTHENTICATED_USER_CONTEXT);
            } catch (IOException e) {
                throw criticalError("CANNOT_READ_THE_FILE", e, given);
            }
        }

        // convert int/long/double from string if needed
        if (field.getType() == Integer.class) {
            // typeCheck has already limited an Integer field to Integer or String, so a non-string
            // here is an Integer.
            if (given instanceof String) {
                String givenString = (String) given;
                try {
                    return Integer.parseInt(givenString);
                } catch (NumberFormatException e) {
                    String valueType = field.getType().getSimpleName().toLowerCase();
                    throw criticalError("NUMBER_FIELD_CANNOT_BE_PARSED_FROM_STRING", valueType, field.toKey(), givenString);
                }
            }
            return given;
        } else if (field.getType() == Long.class) {
            if (given instanceof String) {
                String givenString = (String) given;
                try {
                    return Long.parseLong(givenString);
                } catch (NumberFormatException e) {
                    String valueType = field.getType().getSimpleName().toLowerCase();
                    throw criticalError("NUMBER_FIELD_CANNOT_BE_PARSED_FROM_STRING", valueType, field.toKey(), givenString);
                }
            }
            // typeCheck lets an Integer through for a Long field, so it is widened here, e.g.
            // Integer 5 becomes 5L.
            return ((Number) given).longValue();
        } else if (field.getType() == Double.class) {
            if (given instanceof String) {
                String givenString = (String) given;
                try {
                    Double givenDouble = Double.parseDouble(givenString);
                    // The strings "NaN" and "Infinity" are rejected. An infinite Double can still
                    // come from the "INF" wildcard, which arrives here as a Double rather than a
                    // String.
                    if (givenDouble.isNaN() || givenDouble.isInfinite()) {
                        throw new NumberFormatException();
                    }
                    return givenDouble;
                } catch (NumberFormatException e) {
                    String valueType = field.getType().getSimpleName().toLowerCase();
                    throw criticalError("NUMBER_FIELD_CANNOT_BE_PARSED_FROM_STRING", valueType, field.toKey(), givenString);
                }
            }
            return ((Number) given).doubleValue();
        } else if (field.getType() == Character.class) {
            if (given instanceof String) {
                String givenString = (String) given;
                // Only a one-character string converts, e.g. "," becomes ','; "" and "ab" are
                // errors.
                if (givenString.length() != 1) {
                    throw criticalError("CHARACTER_FIELD_CANNOT_BE_PARSED_FROM_STRING", field.toKey(), givenString);
                }
                return givenString.charAt(0);
            } else if (given instanceof Character) {
                return given;
            } else {
                throw criticalError("CHARACTER_FIELD_CANNOT_BE_PARSED", field.toKey(), given.getClass().getSimpleName());
            }
        }
        // For any other type, typeCheck has required the exact class, so the value is returned as
        // is.
        return given;
    }

    private Object parsePrimitiveArray(F field, Object given) {
        if (!List.class.isAssignableFrom(given.getClass())) {
            throw criticalError("UNEXPECTED_ARRAY_TYPE", field.toKey(), given.getClass());
        }
        @SuppressWarnings("unchecked")
        List<Object> givenArray = (List<Object>) given;
        List<Object> parsedArray = new ArrayList<>(givenArray.size());
        // Null elements are dropped, and each element is checked and wildcard-resolved on its own.
        givenArray.stream()
                .filter(Objects::nonNull)
                .forEach(elem -> parsedArray.add(parsePrimitiveScalar(field, elem)));
        return parsedArray;
    }

    @SuppressWarnings("unchecked")
    private Object parseComplex(F field, Object given) {
        // if a scalar
        if (!field.isArray()) {
            return parseComplexScalar(field, given);
        } else {
            return parseComplexArray(field, given);
        }
    }

    @SuppressWarnings("unchecked")
    private Object parseComplexScalar(F field, Object given) {
        // parse child config
        if (field.getType().isAssignableFrom(given.getClass())) {
            return given;
        }
        if (!Map.class.isAssignableFrom(given.getClass())) {
            throw criticalError("UNEXPECTED_MAP_TYPE", field.toKey(), given.getClass());
        }
        try {
            // The copy keeps default insertion and the child's key removal away from the caller's
            // map.
            Map<String, Object> raw = new HashMap<>((Map<String, Object>) given);
            // Defaults are merged only for keys the user did not give; for a non-array complex
            // field the default value must be a Map.
            insertDefaultValuesInMap(field, raw);
            // This branch is taken when the field type is EntityProviderConfig or one of its
            // supertypes.
            if (field.getType().isAssignableFrom(EntityProviderConfig.class)) {
                return parseTableConfig(raw);
            } else {
                // The child type must declare static parse(Map, boolean, String); invoking it with
                // a null receiver requires it to be static.
                Method parse = field.getType().getDeclaredMethod("parse", Map.class, boolean.class, String.class);
                return parse.invoke(null, raw, strict, parent);
            }
        } catch (InvocationTargetException | IOException e) { // child config failed during a validation
            if (strict) {
                // Unwrapping keeps the child's own exception type and message for the caller.
                if (e.getCause() instanceof RuntimeException) { // rethrow unchecked exceptions as they are
                    throw (RuntimeException) e.getCause();
                }
                throw new IllegalArgumentException(e.getCause().getMessage(), e.getCause());
            } else {
                // In non-strict mode a broken child yields null, which leaves a scalar field unset
                // or drops the element from an array.
                LOG.error("could not parse complex scalar: " + e.getMessage(), e);
                return null;
            }
        } catch (IllegalAccessException | NoSuchMethodException | SecurityException e) { // child config has not been defined properly
            // These errors mean the child type lacks a usable static parse method, so they are
            // fatal even in non-strict mode.
            throw criticalError("UNSUPPORTED_COMPLEX_TYPE", e, field.getType());
        }
    }

    private Object parseTableConfig(Map<String, Object> raw) throws IOException {
        return new AnyFormatEntityProviderConfigFactory(strict, parseHiddenValues).fromMap(raw, parent);
    }

    private void insertDefaultValuesInMap(F field, Map<String, Object> raw) {
        // Array fields get no default merge, because a default for them is not a single map.
        if (field.isArray()) {
            return;
        }
        Map<String, Object> defaultValues = (Map<String, Object>) field.getDefaultVal();
        for (Map.Entry<String, Object> defaultEntry : defaultValues.entrySet()) {
            raw.putIfAbsent(defaultEntry.getKey(), defaultEntry.getValue());
        }
    }

    @SuppressWarnings("unchecked")
    private Object parseComplexArray(F field, Object given) {
        if (!List.class.isAssignableFrom(given.getClass())) {
            throw criticalError("UNEXPECTED_ARRAY_TYPE", field.toKey(), given.getClass());
        }

        List<Object> givenArray = (List<Object>) given;
        List<Object> parsedArray = new ArrayList<>(givenArray.size());
        for (Object givenElem : givenArray) {
            Object parsed = parseComplexScalar(field, givenElem);
            // Children that failed in non-strict mode are dropped, so the result can be shorter
            // than the input.
            if (parsed != null) {
                parsedArray.add(parsed);
            }
        }
        return parsedArray;
    }

    private void typeCheck(F field, Object given) {
        // Object fields accept any value without a type check.
        if (field.getType() == Object.class) {
            // do not verify type if Object type
        } else if (field.getType() == Integer.class) {
            // allow integer or strings
            if (given.getClass() != Integer.class && given.getClass() != String.class) {
                throw criticalError("UNEXPECTED_FIELD_TYPE", field.getType(), field.toKey(), given.getClass());
            }
        } else if (field.getType() == Long.class) {
            // allow integer, long or strings
            if (given.getClass() != Integer.class && given.getClass() != Long.class && given.getClass() != String.class) {
                throw criticalError("UNEXPECTED_FIELD_TYPE", field.getType(), field.toKey(), given.getClass());
            }
        } else if (field.getType() == Double.class) {
            // allow integer, long, double or strings
            if (given.getClass() != Integer.class && given.getClass() != Long.class && given.getClass() != Double.class && given.getClass() != String.class) {
                throw criticalError("UNEXPECTED_FIELD_TYPE", field.getType(), field.toKey(), given.getClass());
            }
        } else if (field.getType() == Character.class) {
            // allow character or strings
            if (given.getClass() != String.class && given.getClass() != Character.class) {
                throw criticalError("UNEXPECTED_FIELD_TYPE", field.getType(), field.toKey(), given.getClass());
            }
        } else if (given.getClass() != field.getType()) {
            throw criticalError("UNEXPECTED_FIELD_TYPE", field.getType(), field.toKey(), given.getClass());
        }
    }

    /**
     * Removes (retrieves and removes) a config field from the given Map ignoring the case of the fieldName term.
     *
     * @param fieldName The case-ignored name
     * @param map       The Map to get the config field from
     */
    private Object removeIgnoreCase(String fieldName, Map<String, Object> map) {
        // If two keys differ only in case, just one is removed and the other remains, to be
        // reported as an invalid field.
        Optional<String> key = map.keySet().stream().filter(k -> k.equalsIgnoreCase(fieldName)).findAny();
        if (key.isPresent()) {
            return map.remove(key.get());
        }
        return null;
    }
}
