/*
 * Turns config sources into a typed config T: paths, files, JSON strings and raw streams all end
 * in fromInputStream, which has ConfigParser build a raw map and hands it, with a parent path, to
 * the subclass's fromMap. Properties input takes a separate route through the subclass's
 * fromProperties. The parent path is the source file's directory, or null when the caller gives
 * none.
 */
package oracle.pgx.config;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;
import java.util.function.Function;
import java.util.stream.Stream;

import oracle.pgx.common.UserContext;
import oracle.pgx.vfs.VirtualFile;
import oracle.pgx.vfs.VirtualFileManager;
import oracle.pgx.vfs.VirtualFileManagerFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base class for type-specific config factories.
 */
public abstract class AbstractConfigFactory<T extends AbstractConfig> {
    protected static final Logger LOG = LoggerFactory.getLogger(AbstractConfigFactory.class);

    protected final VirtualFileManager vfm;

    /**
     * Fixed at construction; the public constructor sets it to false.
     */
    protected final boolean parseHiddenValues;

    public AbstractConfigFactory() {
        this(false);
    }

    AbstractConfigFactory(boolean parseHiddenValues) {
        StaticConfig.get().isEnablePluginVersionChecks();
        vfm = VirtualFileManagerFactory.getInstance();
        this.parseHiddenValues = parseHiddenValues;
    }

    protected abstract T fromMap(Map<String, Object> raw, String parentPath) throws IOException;

    public abstract T fromProperties(Properties props);

    /**
     * Resolves a path to the config of type T resolved from {@link VirtualFileManager}
     *
     * @param path path to config
     * @return config instance
     * @throws IOException if parsing failed
     */
    public final T fromPath(String path) throws IOException {
        // Only a leading ~ followed by the platform separator is expanded, so ~/g.json becomes
        // <user.home>/g.json; forms such as ~user are left unchanged.
        if (path.startsWith("~" + File.separator)) {
            path = System.getProperty("user.home") + path.substring(1);
        }
        VirtualFile file = vfm.resolve(path, UserContext.UNAUTHENTICATED_USER_CONTEXT);
        String parentPath = file.getParent();

        LOG.debug("parse graph config from {} (parent: {})", path, parentPath);

        // The stream is closed after parsing even when fromMap throws.
        try (InputStream is = file.getInputStream()) {
            return fromInputStream(is, parentPath);
        }
    }

    public final T fromInputStream(InputStream is, String parentPath) throws IOException {
        return fromMap(ConfigParser.parseRaw(is), parentPath);
    }

    public final T fromInputStream(InputStream is) throws IOException {
        return fromInputStream(is, null);
    }

    public final T fromJson(String json, String parentPath) throws IOException {
        // JSON text is encoded as UTF-8 before parsing.
        try (InputStream is = new ByteArrayInputStream(json.getBytes(StandardCharsets.UTF_8))) {
            return fromInputStream(is, parentPath);
        }
    }

    public final T fromJson(String json) throws IOException {
        return fromJson(json, null);
    }

    public final T fromFile(File file) throws IOException {
        try (InputStream is = new FileInputStream(file)) {
            // getParent is null for a bare file name such as g.json, so no parent path is passed
            // in that case.
            return fromInputStream(is, file.getParent());
        }
    }

    public final T fromFilePath(String path) throws IOException {
        return fromFile(new File(path));
    }

    public final T fromProperties(InputStream is) throws IOException {
        Properties props = new Properties();
        // Properties.load on a byte stream decodes ISO 8859-1 with escapes; the stream is not
        // closed here, so the caller owns it.
        props.load(is);
        return fromProperties(props);
    }

    protected final boolean hasValue(ConfigField field, Function<String, Object> getter) {
        // config can be set in map by their regular key or through their alias
        return Stream.concat(Stream.of(field.toKey()), field.getKeyAliases().stream())
                .map(getter)
                .filter(Objects::nonNull)
                .findFirst()
                .isPresent();
    }
}
