package oracle.pgx.config;

import java.util.List;

/**
 * Base of the engine (server) configuration.
 */
public abstract class AbstractPgxConfig extends AbstractEngineConfig {

    /**
     * The key of the system property ({@code pgx.conf}) or environment variable ({@code PGX_CONF})
     * that names the engine config file.
     */
    private static final String CONFIG_FILE_KEY = "conf";

    /**
     * @return the location of the engine config file, or {@code null} if none is set (then the
     *         defaults apply)
     */
    public static String getFilePath() {
        return getValueFromEnvironment(CONFIG_FILE_KEY);
    }

    public abstract String getUdfConfigDirectory();

    public abstract List<AuthorizationLocationConfig> getFileLocations();

    public abstract List<PreloadGraphConfig> getPreloadGraphs();
}
