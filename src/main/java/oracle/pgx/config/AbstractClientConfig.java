package oracle.pgx.config;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import oracle.pgx.common.util.JsonUtil;
import oracle.pgx.config.ClientConfig.Field;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Configuration for the PGX Client
 */
public abstract class AbstractClientConfig extends AbstractConfig {
    private static final Logger LOG = LoggerFactory.getLogger(AbstractClientConfig.class);

    /**
     * Creates a new instance from a map.
     *
     * @param values
     *            the parsed {@link ClientConfig.Field} keys and values
     * @return a new instance
     */
    public static ClientConfig getInstance(Map<Field, Object> values) {
        // The map is turned into JSON and read back, so values built in code pass through the same
        // strict parser as a config file. Any IOException on the way becomes an
        // IllegalArgumentException.
        try (InputStream is = JsonUtil.toJsonInputStream(values)) {
            // strict is true and there is no parent path. The parser is told to fail on
            // unrecognized values, and relative paths get no base directory.
            ClientConfig config = ClientConfig.parse(is, true, null);
            if (LOG.isTraceEnabled()) {
                // This walks every Field, including those never set, so unset fields with a null
                // default log as "=null". Nothing is built unless trace is enabled.
                for (Field field : Field.values()) {
                    // keep secrets such as the access token out of the log
                    Object value = field.isSensitive() || field == Field.ACCESS_TOKEN ? "*******"
                            : config.getValues().get(field);
                    LOG.trace("[" + field.toKey() + "=" + value + "]");
                }
            }
            return config;
        } catch (IOException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * @return the PGX Web API base URL
     */
    public abstract String getBaseUrl();

    /**
     * Returns the cleaned base url, adding https if it does not have a protocol and removing the trailing slash
     *
     * @return the base URL
     */
    public String getCleanedBaseUrl() {
        String baseUrl = getBaseUrl();
        if (!baseUrl.startsWith("http://") && !baseUrl.startsWith("https://")) {
            baseUrl = "https://" + baseUrl;
        }
        if (baseUrl.length() > 0 && baseUrl.charAt(baseUrl.length() - 1) == '/') {
            baseUrl = baseUrl.substring(0, baseUrl.length() - 1);
        }
        return baseUrl;
    }
}
