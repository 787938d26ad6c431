package oracle.pgx.vfs;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.commons.vfs2.FileObject;
import org.apache.commons.vfs2.FileSystemException;

/**
 * A file in the virtual file system: a local file, a resource on the class path
 * ({@code classpath:/...}) or a file of another file system known to commons-vfs2
 * (e.g. {@code http://...}, {@code zip:...}).
 */
public abstract class VirtualFile {

    public abstract boolean exists();

    /**
     * @throws IOException if the file does not exist or cannot be read
     */
    public abstract InputStream getInputStream() throws IOException;

    /**
     * @return the location of the directory holding this file, in the form {@link #getPath()} has
     */
    public abstract String getParent();

    /**
     * @return the location of this file: an absolute path for a local file, else a URI
     */
    public abstract String getPath();

    /**
     * A file of the local file system.
     */
    static final class LocalFile extends VirtualFile {
        private final Path path;

        LocalFile(Path path) {
            this.path = path.toAbsolutePath().normalize();
        }

        @Override
        public boolean exists() {
            return Files.exists(path);
        }

        @Override
        public InputStream getInputStream() throws IOException {
            return Files.newInputStream(path);
        }

        @Override
        public String getParent() {
            Path parent = path.getParent();
            return parent == null ? null : parent.toString();
        }

        @Override
        public String getPath() {
            return path.toString();
        }
    }

    /**
     * A resource on the class path; its path is absolute, e.g. {@code /META-INF/x.properties}.
     */
    static final class ClasspathFile extends VirtualFile {
        private final String path;
        private final URL url;

        ClasspathFile(String path, URL url) {
            this.path = path;
            this.url = url;
        }

        @Override
        public boolean exists() {
            return url != null;
        }

        @Override
        public InputStream getInputStream() throws IOException {
            if (url == null) {
                throw new IOException("classpath resource not found: " + path);
            }
            return url.openStream();
        }

        @Override
        public String getParent() {
            int index = path.lastIndexOf('/');
            return ClasspathVirtualFileProvider.SCHEME_PREFIX + (index <= 0 ? "/" : path.substring(0, index));
        }

        @Override
        public String getPath() {
            return ClasspathVirtualFileProvider.SCHEME_PREFIX + path;
        }
    }

    /**
     * A file of a file system of commons-vfs2.
     */
    static final class VfsFile extends VirtualFile {
        private final FileObject fileObject;

        VfsFile(FileObject fileObject) {
            this.fileObject = fileObject;
        }

        @Override
        public boolean exists() {
            try {
                return fileObject.exists();
            } catch (FileSystemException e) {
                throw new UncheckedIOException(e);
            }
        }

        @Override
        public InputStream getInputStream() throws IOException {
            return fileObject.getContent().getInputStream();
        }

        @Override
        public String getParent() {
            try {
                FileObject parent = fileObject.getParent();
                return parent == null ? null : parent.getName().getURI();
            } catch (FileSystemException e) {
                throw new UncheckedIOException(e);
            }
        }

        @Override
        public String getPath() {
            return fileObject.getName().getURI();
        }
    }
}
