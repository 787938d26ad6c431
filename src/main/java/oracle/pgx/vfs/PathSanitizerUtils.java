package oracle.pgx.vfs;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Stream;

import oracle.pgx.common.UserContext;
import oracle.pgx.common.util.ErrorMessages;
import oracle.pgx.config.AbstractEngineConfig;
import oracle.pgx.config.AbstractFileEntityProviderConfig;
import oracle.pgx.config.AbstractFileGraphConfig;
import oracle.pgx.config.EntityProviderConfig;
import oracle.pgx.config.PartitionedGraphConfig;
import oracle.pgx.config.StaticConfig;

import org.apache.commons.vfs2.provider.UriParser;

/**
 * Util class for collecting file URIs from configs and checking whether they use allowed file systems.
 */
public class PathSanitizerUtils {

  /**
   * Created once in the static block and used for all scheme lookups.
   */
  private static final VirtualFileManager VFM;

  static {
    // Load the static config before creating the file manager
    StaticConfig.get().isEnablePluginVersionChecks();
    // The factory reads the plugin version check flag from the static config loaded above.
    VFM = VirtualFileManagerFactory.getInstance();
  }

  /**
   * Only file-backed providers contribute URIs. Other provider kinds are skipped.
   */
  private static void addUrisIfTableIsBackedByFile(List<String> uris, EntityProviderConfig tableConfig) {
    if (tableConfig instanceof AbstractFileEntityProviderConfig) {
      AbstractFileEntityProviderConfig fileTableConfig = (AbstractFileEntityProviderConfig) tableConfig;
      uris.addAll(fileTableConfig.getUris());
    }
  }

  /**
   * Vertex provider URIs come first, then edge provider URIs. Order and duplicates are kept.
   */
  public static List<String> getUris(PartitionedGraphConfig config) {
    List<String> uris = new ArrayList<>();

    config.getVertexProviders().forEach(tableConfig -> addUrisIfTableIsBackedByFile(uris, tableConfig));
    config.getEdgeProviders().forEach(tableConfig -> addUrisIfTableIsBackedByFile(uris, tableConfig));

    return uris;
  }

  /**
   * Return the list of file URIs associated with the given {@code AbstractFileGraphConfig}. If the config uses a file
   * format, the vertex URIs are included, and the edge URIs as well if vertices and edges are in separate files.
   *
   * @param config
   *     PGX graph config to extract URIs from
   * @return list of the file URIs in the config
   */
  public static List<String> getUris(AbstractFileGraphConfig config) {
    List<String> uris = new ArrayList<>();
    if (config.isFileFormat()) {
      uris.addAll(config.getVertexUris());
      if (config.hasVerticesAndEdgesSeparatedFileFormat()) {
        uris.addAll(config.getEdgeUris());
      }
    }
    return uris;
  }

  /**
   * If the given file URI uses a file system that is not allowed, an `IllegalArgumentException` is returned.
   * Otherwise, an empty `Optional` is returned.
   *
   * @param pgxConfig
   *     The internal engine config object, which describes which remote locations are allowed.
   * @param uri
   *     the file URI that needs to be checked
   * @param userContext
   *     the user context containing the session and user name
   */
  public static Optional<IllegalArgumentException> checkIfUsesInvalidFileSystem(AbstractEngineConfig pgxConfig,
      String uri, UserContext userContext) {
    return checkIfUsesInvalidFileSystem(pgxConfig, Collections.singletonList(uri), userContext);
  }

  /**
   * If at least one of the given file URIs utilizes a file system that is not allowed, an `IllegalArgumentException`
   * is returned. Otherwise, an empty `Optional` is returned.
   *
   * @param pgxConfig
   *     The internal engine config object, which describes which remote locations are allowed.
   * @param uris
   *     a collection of file URIs that need to be checked.
   * @param userContext
   *     the user context containing the session and user name
   * @return an `Optional` containing an `IllegalArgumentException` if any of the files use invalid file systems, or an
   *       empty `Optional` otherwise
   */
  public static Optional<IllegalArgumentException> checkIfUsesInvalidFileSystem(AbstractEngineConfig pgxConfig,
      Collection<String> uris, UserContext userContext) {
    // The user context is not consulted. Only the configured remote schemes decide.
    return checkIfFileSystemAllowsRemoteLoading(pgxConfig, uris);
  }

  /**
   * Only a list holding exactly one "*" entry allows every scheme. A "*" next to other entries
   * counts as an ordinary scheme name.
   */
  private static boolean isRemoteLoadingGloballyAllowed(List<String> allowedRemoteSchemes) {
    return allowedRemoteSchemes.size() == 1 && allowedRemoteSchemes.get(0).equals("*");
  }

  /**
   * Returns a list of all encapsulating URIs.
   *
   * The urls form chains of scheme layers. The chain might have arbitrary length and the
   * schemes might be nested in each other.
   */
  private static Collection<String> extractNestedUris(Collection<String> uris) {
    ArrayList<String> allUris = new ArrayList<String>();
    String[] schemes = VFM.getSupportedSchemes();
    for (String uri : uris) {
      String subUri = uri;
      allUris.add(subUri);
      while (true) {
        String scheme = UriParser.extractScheme(schemes, subUri);
        if (scheme != null) {
          // We already added the actual uri before the loop
          if (subUri != uri) {
            allUris.add(subUri);
          }
          // The +1 also skips the colon after the scheme.
          int schemeLength = scheme.length() + 1;
          // Skip a following "//" as well
          if (subUri.length() > schemeLength + 1 && subUri.charAt(schemeLength) == '/'
              && subUri.charAt(schemeLength + 1) == '/') {
            schemeLength += 2;
          }
          subUri = subUri.substring(schemeLength);
        } else {
          break;
        }
      }
    }
    return allUris;
  }

  /**
   * If the given file URI uses a file system that is not allowed, an `IllegalArgumentException` is returned.
   * Otherwise, an empty `Optional` is returned.
   *
   * @param pgxConfig
   *     The internal engine config object, which describes which remote locations are allowed.
   * @param uri
   *     the file URI that needs to be checked
   */
  public static Optional<IllegalArgumentException> checkIfFileSystemAllowsRemoteLoading(AbstractEngineConfig pgxConfig,
      String uri) {
    return checkIfFileSystemAllowsRemoteLoading(pgxConfig, Collections.singleton(uri));
  }

  /**
   * If at least one of the given file URIs utilizes a file system that is not allowed, an `IllegalArgumentException`
   * is returned. Otherwise, an empty `Optional` is returned.
   *
   * @param pgxConfig
   *     The internal engine config object, which describes which remote locations are allowed.
   * @param uris
   *     a collection of file URIs that need to be checked.
   * @return an `Optional` containing an `IllegalArgumentException` if any of the files use invalid file systems, or an
   *       empty `Optional` otherwise
   */
  public static Optional<IllegalArgumentException> checkIfFileSystemAllowsRemoteLoading(AbstractEngineConfig pgxConfig,
      Collection<String> uris) {
    List<String> allowedRemoteSchemes = pgxConfig.getAllowedRemoteLoadingLocations();
    if (isRemoteLoadingGloballyAllowed(allowedRemoteSchemes)) {
      return Optional.empty();
    }
    // Inner layers are checked as well, so an allowed outer scheme cannot wrap a disallowed inner
    // one. URIs with no remote-loading scheme map to null and are dropped.
    Stream<String> remoteLoadingSchemes =
        extractNestedUris(uris).stream().map(VFM::getRemoteLoadingScheme).filter(Objects::nonNull);
    // With an empty allowed list, any remote-loading scheme is rejected, while purely local URIs
    // still pass.
    if (remoteLoadingSchemes.anyMatch(s -> !allowedRemoteSchemes.contains(s))) {
      return Optional.of(new IllegalArgumentException(ErrorMessages.getMessage("REMOTE_FILESYSTEMS_NOT_ALLOWED")));
    }
    return Optional.empty();
  }

}
