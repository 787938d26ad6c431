package oracle.pgx.common.auth;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Objects;

import oracle.pgx.common.UserContext;
import oracle.pgx.common.util.ErrorMessages;
import oracle.pgx.config.StaticConfig;
import oracle.pgx.vfs.VirtualFileManager;
import oracle.pgx.vfs.VirtualFileManagerFactory;

import org.apache.commons.vfs2.provider.UriParser;

/**
 * Resource based on a file location
 */
public class PgxFileLocationResource implements PgxResource {

    /**
     * Created once when the class is initialized and shared by every normalization that follows.
     */
    private static final VirtualFileManager VIRTUAL_FILE_MANAGER = initializeVirtualFileManager();

    private final String name;
    private final Path path;

    /**
     * Creates a new resource following the implementation of {@link oracle.pgx.vfs.resolver.PGXLocalFileResolver}.
     * In case there is no resource with the given location that can be resolved, the {@code location} parameter is
     * converted to a {@link Path}. In case there is a resource associated with this name, then the absolute file path
     * is returned.
     *
     * @param name  the name associated with the file
     * @param location  the location of the file
     */
    public PgxFileLocationResource(String name, String location) {
        this(name, location, UserContext.SYSTEM_USER_CONTEXT);
    }

    /**
     * Creates a new resource following the implementation of {@link oracle.pgx.vfs.resolver.PGXLocalFileResolver}.
     * In case there is no resource with the given location that can be resolved, the {@code location} parameter is
     * converted to a {@link Path}. In case there is a resource associated with this name, then the absolute file path
     * is returned.
     *
     * @param name  the name associated with the file
     * @param location  the location of the file
     * @param userContext  a {@link UserContext} object to resolve a location
     */
    private PgxFileLocationResource(String name, String location, UserContext userContext) {
        this(name, normalizeLocation(location, userContext));
    }

    /**
     * Creates a new resource with the given {@link Path}.
     *
     * @param name  the name associated with the file or {@code null} if {@code path} is not a resource reference
     * @param path  the path of the file
     */
    public PgxFileLocationResource(String name, Path path) {
        // Stored as given; name may be null, which is what of() passes for a plain location.
        this.name = name;
        this.path = path;
    }

    private static VirtualFileManager initializeVirtualFileManager() {
        // The returned flag is not used; the call only makes StaticConfig.get() run before the
        // factory instance is obtained.
        StaticConfig.get().isEnablePluginVersionChecks();
        return VirtualFileManagerFactory.getInstance();
    }

    public static PgxFileLocationResource of(String location, UserContext userContext) {
        return new PgxFileLocationResource(null, location, userContext);
    }

    public static boolean isFileResource(String uri) {
        var scheme = getScheme(uri);
        // A location with no scheme, such as "/data/g.json" or "g.json", counts as a file
        // resource.
        return scheme == null || scheme.equals("file") || scheme.equals("classpath");
    }

    /**
     * Returns the scheme of the given URI
     *
     * @param uri  the URI string to extract the scheme from
     * @return the extracted scheme. {@code null} if there is no scheme.
     */
    private static String getScheme(String uri) {
        return UriParser.extractScheme(uri);
    }

    /**
     * Returns the associated {@link Path} of the given file location. For a valid file resource we follow these steps:
     * 1. If the scheme of the URI is file, then we treat it as a local file. If the URI has no scheme, then we check
     * whether it has a reference in VFS. If there is a reference then we use the path associated with the resource,
     * otherwise we treat it as a local file reference.
     * 2. If the URI contains the scheme "classpath", then we return the "location" argument as a path without any change.
     * 3. For all other schemes, this is not a valid resource and an "IllegalArgumentException" is thrown
     *
     * @param location  the file location to normalize
     * @param userContext  a {@link UserContext} object to resolve a location
     * @return the resolved path
     */
    public static Path normalizeLocation(String location, UserContext userContext) {
        // Any scheme other than none, "file" or "classpath" is rejected here, before any
        // resolution is tried.
        if (!isFileResource(location)) {
            throw new IllegalArgumentException(ErrorMessages.getMessage("INVALID_FILE_LOCATION_RESOURCE"));
        }

        var scheme = getScheme(location);
        if (scheme == null || scheme.equals("file")) {
            return resolveLocalFileFullPath(location, userContext);
        }
        // Only "classpath" locations reach this line, and they are kept verbatim, prefix included.
        return Paths.get(location);
    }

    private static Path resolveLocalFileFullPath(String uri, UserContext userContext) {
        // Declared outside the try so the catch blocks can see the resolved string, if resolution
        // got that far.
        String path = null;
        try {
            var resolvedVirtualFileReference =
                    VIRTUAL_FILE_MANAGER.resolve(uri, null, false, userContext);
            path = resolvedVirtualFileReference.getPath();
            return Path.of(path);
        } catch (IOException e) {
            // When the reference cannot be resolved, the raw location is used as a local path.
            return Path.of(uri);
        } catch (IllegalArgumentException e) {
            try {
                // Retries the resolved string (or, if resolution itself failed, the location)
                // parsed as a URI; a malformed URI is rethrown wrapped in IllegalArgumentException.
                return Path.of(new URI(path != null ? path : uri));
            } catch (URISyntaxException ex) {
                throw new IllegalArgumentException(ex);
            }
        }
    }

    @Override
    public String getName() {
        return name;
    }

    public Path getPath() {
        return path;
    }

    @Override
    public Type getResourceType() {
        return Type.STORAGE;
    }

    @Override
    public String toString() {
        return "PgxFileLocationResource{" + path + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof PgxFileLocationResource)) {
            return false;
        }
        var that = (PgxFileLocationResource) o;
        // Equality and hashCode use both the name and the path.
        return Objects.equals(name, that.name) && Objects.equals(path, that.path);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, path);
    }
}
