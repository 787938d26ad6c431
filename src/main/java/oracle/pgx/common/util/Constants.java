package oracle.pgx.common.util;

import java.util.Collection;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * Constants shared by the configuration code.
 */
public final class Constants {

  /**
   * Names that become part of database object names (e.g. RDF model names): a letter, then
   * letters, digits and underscores.
   */
  public static final Pattern ID_SANITIZATION_REGEX_PATTERN = Pattern.compile("[A-Za-z][A-Za-z0-9_]*");

  /**
   * The URI schemes of remote file systems; an engine config may allow loading from them one by
   * one (or from all with "*").
   */
  public static final Collection<String> REMOTE_LOCATIONS_ALLOWED_VALUES =
      Set.of("http", "https", "ftp", "ftps", "sftp", "webdav", "hdfs", "s3");

  private Constants() {
  }
}
