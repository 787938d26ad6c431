package oracle.pgx.common.util;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;

/**
 * File name and stream helpers.
 */
public class FileUtils {

  /**
   * The file name of a path or URI without its directories and its extension, e.g. "v" for
   * "hdfs:/data/v.csv".
   */
  public static String getBaseName(String path) {
    return FilenameUtils.getBaseName(path);
  }

  /**
   * Reads the rest of the stream as text in the given charset. The stream is not closed.
   */
  public static String toString(InputStream inputStream, Charset charset) throws IOException {
    return IOUtils.toString(inputStream, charset);
  }

  /**
   * Reads the rest of the stream as UTF-8 text. The stream is not closed.
   */
  public static String toString(InputStream inputStream) throws IOException {
    return toString(inputStream, StandardCharsets.UTF_8);
  }
}
