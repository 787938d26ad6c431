package oracle.pgx.common.util;

/**
 * Facts about the platform; those of commons-lang3.
 */
public class SystemUtils extends org.apache.commons.lang3.SystemUtils {
}
