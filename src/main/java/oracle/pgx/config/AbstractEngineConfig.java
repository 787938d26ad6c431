package oracle.pgx.config;

import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import oracle.pgx.common.util.Constants;
import oracle.pgx.common.util.ErrorMessages;

/**
 * The configuration of the PGX engine.
 */
public abstract class AbstractEngineConfig extends AbstractConfig {

    /**
     * Validates a PgxConfig object.
     *
     * <h3>Exceptions</h3>
     *
     * @throws IllegalArgumentException if the object contains incompatible options.
     */
    @Override
    public void validate() {
        // The base-class checks run first, so their errors are reported before any remote-location
        // error.
        super.validate();
        validateAllowRemoteLoadingLocations();
    }

    /**
     * Rules: "*" must be the only entry, and every other entry must be in
     * REMOTE_LOCATIONS_ALLOWED_VALUES. For example, ["*"] passes, but ["*", "*"] and ["*", x] both
     * fail. An empty list passes because the loop never runs.
     */
    private void validateAllowRemoteLoadingLocations() {
        List<String> locations = getAllowedRemoteLoadingLocations();
        for (String location : locations) {
            // The size check runs only when "*" is reached, so a mixed list fails no matter where
            // the "*" sits in it.
            if (location.equals("*") && locations.size() > 1) {
                throw new IllegalArgumentException(ErrorMessages.getMessage("LOADING_FROM_REMOTE_LOCATIONS_INVALID_LIST"));
            } else if (!location.equals("*") && !Constants.REMOTE_LOCATIONS_ALLOWED_VALUES.contains(location)) {
                throw new IllegalArgumentException(
                        ErrorMessages.getMessage("LOADING_FROM_REMOTE_LOCATIONS_INVALID_VALUE", location));
            }
        }
    }

    /**
     * Entries whose getter returns null are skipped, so an entry with only a role never shows up
     * in the user map. Collectors.toMap throws IllegalStateException when two entries share a
     * name, and NullPointerException when a max memory limit is null.
     */
    private Map<String, DataMemoryLimit> getMaxMemoryLimitMapping(final Function<AuthorizationEntityConfig, String> entityGetter) {
        return getAuthorization().stream().filter(item -> entityGetter.apply(item) != null)
            .collect(Collectors.toMap(entityGetter, AuthorizationEntityConfig::getMaxMemoryLimit));
    }

    /**
     * @return Map of user names and their maximum memory limit
     */
    public Map<String, DataMemoryLimit> getUserMaxMemoryLimits() {
        // Keyed by user name; entries without a user are left out.
        return getMaxMemoryLimitMapping(AuthorizationEntityConfig::getPgxUser);
    }

    /**
     * @return Map of role names and their maximum memory limit
     */
    public Map<String, DataMemoryLimit> getRoleMaxMemoryLimits() {
        // Keyed by role name; entries without a role are left out.
        return getMaxMemoryLimitMapping(AuthorizationEntityConfig::getPgxRole);
    }

    /**
     * @return the tmpDir
     */
    public abstract String getTmpDir();

    /**
     * @return the maximum interval to poll
     */
    public abstract Integer getIntervalToPollMax();

    /**
     * @return whitelist of remote locations for loading resources
     */
    public abstract List<String> getAllowedRemoteLoadingLocations();

    /**
     *
     * @return whether CSRF token checks are enabled for management servlet
     */
    public abstract Boolean isEnableCsrfTokenChecks();

    /**
     * @return admin request cache timeout
     */
    public abstract Integer getAdminRequestCacheTimeout();

    /**
     * @return maximum size of a single request to the HTTP REST server
     */
    public abstract Long getMaxHttpClientRequestSize();

    /**
     * @return configuration details for PGX authorization
     */
    public abstract List<AuthorizationEntityConfig> getAuthorization();

    /**
     * @return configuration details for PGX resource limiting
     */
    public abstract DataMemoryLimitsConfig getDataMemoryLimits();
}
