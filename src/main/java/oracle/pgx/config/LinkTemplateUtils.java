package oracle.pgx.config;

import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Fills the placeholders of a {@link LinkTemplate} path. A placeholder is a path segment in braces
 * (e.g. {context}) or one starting with "x-" (e.g. x-graph-id). The arguments fill the placeholders
 * in the order they appear in the path; placeholders without an argument stay as they are.
 */
public final class LinkTemplateUtils {

  private LinkTemplateUtils() {
  }

  /**
   * The filled template, resolved against base.
   */
  public static URI generateLink(URI base, String template, Object... args) {
    URI relative = generateLink(template, args);
    return base == null ? relative : base.resolve(relative);
  }

  /**
   * The filled template as a relative URI. Arguments are encoded as path segments, so "a/b" stays
   * one segment.
   *
   * @throws IllegalArgumentException if more arguments are given than the template has
   *     placeholders
   */
  public static URI generateLink(String template, Object... args) {
    String[] segments = template.split("/", -1);
    int next = 0;
    for (int i = 0; i < segments.length && next < args.length; i++) {
      if (isPlaceholder(segments[i])) {
        segments[i] = encodeSegment(String.valueOf(args[next++]));
      }
    }
    if (next < args.length) {
      throw new IllegalArgumentException(
          "template " + template + " has fewer placeholders than the " + args.length + " arguments given");
    }
    return URI.create(String.join("/", segments).replace("{", "%7B").replace("}", "%7D"));
  }

  private static boolean isPlaceholder(String segment) {
    return segment.startsWith("x-") || (segment.startsWith("{") && segment.endsWith("}"));
  }

  private static String encodeSegment(String value) {
    // URLEncoder encodes for forms; a path segment takes %20 for a space instead of "+"
    return URLEncoder.encode(value, StandardCharsets.UTF_8).replace("+", "%20");
  }
}
