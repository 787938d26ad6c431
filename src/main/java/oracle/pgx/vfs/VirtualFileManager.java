package oracle.pgx.vfs;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import oracle.pgx.common.UserContext;
import oracle.pgx.common.util.Constants;

import org.apache.commons.vfs2.FileSystemException;
import org.apache.commons.vfs2.FileSystemManager;
import org.apache.commons.vfs2.VFS;
import org.apache.commons.vfs2.provider.UriParser;

/**
 * The virtual file system: resolves locations to {@link VirtualFile}s. A location is a local path
 * (absolute, or relative to the working directory or to a parent location), a class path
 * location ({@code classpath:/...}), or a URI of a file system that commons-vfs2 supports
 * ({@code file:}, {@code http:}, {@code zip:}, {@code gz:}, ...).
 */
public class VirtualFileManager {

    private static final String FILE_SCHEME = "file";

    private static volatile VirtualFileManager instance;

    private final ClasspathVirtualFileProvider classpathProvider = new ClasspathVirtualFileProvider();

    private volatile FileSystemManager fileSystemManager;

    private VirtualFileManager() {
    }

    /**
     * The file manager. No file system plugins are loaded, so the plugin version check flag has
     * nothing to check.
     */
    public static VirtualFileManager getInstance(boolean enablePluginVersionChecks) {
        if (instance == null) {
            synchronized (VirtualFileManager.class) {
                if (instance == null) {
                    instance = new VirtualFileManager();
                }
            }
        }
        return instance;
    }

    private FileSystemManager getFileSystemManager() throws FileSystemException {
        if (fileSystemManager == null) {
            synchronized (this) {
                if (fileSystemManager == null) {
                    fileSystemManager = VFS.getManager();
                }
            }
        }
        return fileSystemManager;
    }

    /**
     * @return the URI schemes this file system knows, the remote ones included
     */
    public String[] getSupportedSchemes() {
        Set<String> schemes = new LinkedHashSet<>();
        schemes.add(ClasspathVirtualFileProvider.SCHEME);
        schemes.add(FILE_SCHEME);
        try {
            schemes.addAll(Arrays.asList(getFileSystemManager().getSchemes()));
        } catch (FileSystemException e) {
            // only the built-in schemes then
        }
        schemes.addAll(Constants.REMOTE_LOCATIONS_ALLOWED_VALUES);
        return schemes.toArray(new String[0]);
    }

    /**
     * @return the scheme of the given location if it names a remote file system, else {@code null}
     */
    public String getRemoteLoadingScheme(String uri) {
        String scheme = getScheme(uri);
        if (scheme != null && Constants.REMOTE_LOCATIONS_ALLOWED_VALUES.contains(scheme)) {
            return scheme;
        }
        return null;
    }

    private String getScheme(String uri) {
        return UriParser.extractScheme(getSupportedSchemes(), uri);
    }

    /**
     * Resolves a location against the location of the parent directory: a relative local path
     * becomes a location below the parent; an absolute path and a URI stay as they are, and so does
     * every location when there is no parent.
     */
    public String resolve(String parent, String path, UserContext userContext) throws IOException {
        if (path == null || parent == null || getScheme(path) != null || Paths.get(path).isAbsolute()) {
            return path;
        }
        if (getScheme(parent) != null) {
            return parent.endsWith("/") ? parent + path : parent + "/" + path;
        }
        return Paths.get(parent).resolve(path).toString();
    }

    public VirtualFile resolve(String path, UserContext userContext) throws IOException {
        return resolve(path, null, false, userContext);
    }

    /**
     * Resolves a location to a file.
     *
     * @param path the location
     * @param options options for the file system of the location, may be {@code null}
     * @param mustExist whether a location that names no existing file is an error
     * @param userContext who asks
     * @throws IOException if the location cannot be resolved, or names no file although it must
     */
    public VirtualFile resolve(String path, Map<String, ?> options, boolean mustExist, UserContext userContext)
            throws IOException {
        String scheme = getScheme(path);
        VirtualFile file;
        if (scheme == null) {
            file = new VirtualFile.LocalFile(Paths.get(path));
        } else if (scheme.equals(ClasspathVirtualFileProvider.SCHEME)) {
            file = classpathProvider.resolve(path, options, userContext);
        } else if (scheme.equals(FILE_SCHEME)) {
            file = new VirtualFile.LocalFile(Paths.get(getFileSystemManager().resolveFile(path).getName().getPath()));
        } else {
            file = new VirtualFile.VfsFile(getFileSystemManager().resolveFile(path));
        }
        if (mustExist && !file.exists()) {
            throw new IOException("file not found: " + path);
        }
        return file;
    }

    public InputStream getInputStream(String path, UserContext userContext) throws IOException {
        return getInputStream(path, false, userContext);
    }

    public InputStream getInputStream(String path, boolean mustExist, UserContext userContext) throws IOException {
        return resolve(path, null, mustExist, userContext).getInputStream();
    }
}
