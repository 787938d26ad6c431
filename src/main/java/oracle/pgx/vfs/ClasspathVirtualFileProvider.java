package oracle.pgx.vfs;

import java.net.URL;
import java.util.Map;

import oracle.pgx.common.UserContext;

/**
 * Resolves locations of resources on the class path, {@code classpath:/a/b.json} or just
 * {@code /a/b.json}. An absent resource gives a file that does not exist. It needs nothing else of
 * the virtual file system, so configurations may use it while they are being set up.
 */
public class ClasspathVirtualFileProvider {

    public static final String SCHEME = "classpath";

    static final String SCHEME_PREFIX = SCHEME + ":";

    public ClasspathVirtualFileProvider() {
    }

    public VirtualFile resolve(String path, Map<String, ?> options, UserContext userContext) {
        String resourcePath = path.startsWith(SCHEME_PREFIX) ? path.substring(SCHEME_PREFIX.length()) : path;
        while (resourcePath.startsWith("//")) {
            resourcePath = resourcePath.substring(1);
        }
        if (!resourcePath.startsWith("/")) {
            resourcePath = "/" + resourcePath;
        }
        ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
        if (classLoader == null) {
            classLoader = ClasspathVirtualFileProvider.class.getClassLoader();
        }
        URL url = classLoader.getResource(resourcePath.substring(1));
        return new VirtualFile.ClasspathFile(resourcePath, url);
    }
}
