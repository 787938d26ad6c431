/*
 * Holds one authorization entry: either a user or a role, a list of permission entries, and data
 * memory limits, all supplied by subclasses through the abstract getters. Each permission entry
 * must target exactly one thing: a preloaded graph, a file location, or a general grant.
 * validate() enforces these rules and rejects duplicate graph or file targets. getAllPermissions()
 * then sorts the entries into a graph map, a storage map and a general list. Building the maps
 * depends on validation having run, because duplicate keys would make the collector fail.
 */
package oracle.pgx.config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import oracle.pgx.common.auth.PgxGeneralPermission;
import oracle.pgx.common.auth.PgxResourcePermission;
import oracle.pgx.common.util.ErrorMessages;

/**
 * Authorization entity to which permissions can be granted. For each user/role, there can exist settings for
 * authorized objects (graphs, file-locations, general pgx access) and a setting for the max-data-memory-size.
 */
public abstract class AbstractAuthorizationEntityConfig extends AbstractConfig {

  public abstract String getPgxUser();

  public abstract String getPgxRole();

  abstract List<AuthorizationEntityPermissionConfig> getPgxPermissions();

  /**
   * Once validate() has passed, exactly one of isUser() and isRole() is true.
   */
  public boolean isUser() {
    return getPgxUser() != null;
  }

  public boolean isRole() {
    return getPgxRole() != null;
  }

  public Permissions getAllPermissions() {
    Permissions permissions = new Permissions();
    permissions.addGraphPermissions(getPermissions(AuthorizationEntityPermissionConfig::getPreloadedGraph));
    permissions.addStoragePermissions(getPermissions(AuthorizationEntityPermissionConfig::getFileLocation));
    permissions.addGeneralPermissions(getGeneralPermissions());
    return permissions;
  }

  /**
   * Keeps only the entries whose getter returns non-null and keys each one by that string. For
   * example, a graph "g1" with READ becomes "g1" mapped to READ's object permission.
   * Collectors.toMap throws IllegalStateException on a repeated key, which
   * validateResourcePermissions rules out beforehand.
   */
  private Map<String, PgxResourcePermission> getPermissions(Function<AuthorizationEntityPermissionConfig, String> entityGetter) {
    return getPgxPermissions().stream()
        .filter(item -> entityGetter.apply(item) != null)
        .collect(Collectors.toMap(entityGetter, AbstractAuthorizationEntityPermissionConfig::getPermission));
  }

  /**
   * The per-entry count in validate() ensures that an entry with a general grant has no graph or
   * file, so no entry appears both here and in a map.
   */
  public List<PgxGeneralPermission> getGeneralPermissions() {
    return getPgxPermissions().stream()
        .filter(item -> item.getGrant().isGeneralPermission())
        .map(AuthorizationEntityPermissionConfig::getGrant)
        .map(PgxConfigPermission::toGeneralPermission)
        .collect(Collectors.toList());
  }

  public abstract String getMaxDataMemorySize();

  public abstract Double getMaxDataMemoryRatio();

  @Override
  protected void validate() {
    super.validate();
    if (getPgxUser() == null && getPgxRole() == null) {
      throw new IllegalArgumentException(ErrorMessages.getMessage("AUTH_NEITHER_USER_OR_ROLE_SPECIFIED"));
    }

    if (getPgxUser() != null && getPgxRole() != null) {
      throw new IllegalArgumentException(ErrorMessages.getMessage("AUTH_BOTH_USER_AND_ROLE_SPECIFIED"));
    }

    // Each entry must set exactly one target. For example, graph "g" with the general grant
    // PGX_SESSION_CREATE counts 2 and is rejected. An entry with no graph, no file and a
    // non-general grant counts 0 and is also rejected.
    getPgxPermissions().forEach(item -> {
      int count = 0;
      if (item.getPreloadedGraph() != null) {
        count++;
      }

      if (item.getFileLocation() != null) {
        count++;
      }

      if (item.getGrant().isGeneralPermission()) {
        count++;
      }

      if (count == 0) {
        throw new IllegalArgumentException(ErrorMessages.getMessage("AUTH_NO_RESOURCE_VALUE_SPECIFIED"));
      }

      if (count > 1) {
        throw new IllegalArgumentException(ErrorMessages.getMessage("AUTH_TOO_MANY_RESOURCES_VALUES_SPECIFIED"));
      }
    });
    validateResourcePermissions(AuthorizationEntityPermissionConfig::getPreloadedGraph);
    validateResourcePermissions(AuthorizationEntityPermissionConfig::getFileLocation);
    validateMemoryLimits();
  }

  /**
   * Graph names and file locations are checked separately, so the same string may appear once as
   * each. Because the names are sorted, the reported duplicate is the smallest repeated name: for
   * b, a, b, a the error names "a".
   */
  private void validateResourcePermissions(Function<AuthorizationEntityPermissionConfig, String> entityGetter) {
    Set<String> resources = new HashSet<>();
    getPgxPermissions().stream()
        .map(entityGetter)
        .filter(Objects::nonNull)
        .sorted()
        .forEach(entry -> {
          if (resources.contains(entry)) {
            throw new IllegalArgumentException(ErrorMessages.getMessage("AUTH_DUPLICATE_RESOURCE_ENTRY", entry));
          }

          resources.add(entry);
        });
  }

  public abstract boolean hasDefaultValue(AuthorizationEntityConfig.Field field);

  /**
   * The ratio counts as set only when its field differs from the default; DataMemoryLimit receives
   * this flag along with the raw values.
   */
  protected boolean isMaxDataMemoryRatioSet() {
    return !hasDefaultValue(AuthorizationEntityConfig.Field.MAX_DATA_MEMORY_RATIO);
  }

  public DataMemoryLimit getMaxMemoryLimit() {
    // The limit type is role-specific for roles; every other entry is treated as a user.
    return new DataMemoryLimit(isRole() ? DataMemoryLimitType.ROLE_SPECIFIC_MAX_DATA_MEMORY : DataMemoryLimitType.USER_SPECIFIC_MAX_DATA_MEMORY,
        getMaxDataMemorySize(), getMaxDataMemoryRatio(), isMaxDataMemoryRatioSet());
  }

  private void validateMemoryLimits() {
    // Passes the same arguments that getMaxMemoryLimit() later uses, so validation checks exactly
    // the limit that will be built.
    DataMemoryLimit.validateInput(isRole() ? DataMemoryLimitType.ROLE_SPECIFIC_MAX_DATA_MEMORY : DataMemoryLimitType.USER_SPECIFIC_MAX_DATA_MEMORY,
        getMaxDataMemorySize(), getMaxDataMemoryRatio(), isMaxDataMemoryRatioSet());
  }

  /**
   * Combines all authorized objects of an entity. Graph and storage permissions are identified by a String key in
   * a map.
   */
  public static final class Permissions {
    private final List<PgxGeneralPermission> generalPermissions = new ArrayList<>();
    private final Map<String, PgxResourcePermission> graphPermissions = new HashMap<>();
    private final Map<String, PgxResourcePermission> storagePermissions = new HashMap<>();

    public List<PgxGeneralPermission> getGeneralPermissions() {
      return generalPermissions;
    }

    private void addGeneralPermissions(List<PgxGeneralPermission> permissions) {
      generalPermissions.addAll(permissions);
    }

    public Map<String, PgxResourcePermission> getGraphPermissions() {
      return graphPermissions;
    }

    /**
     * Copies the entries into this object's map; a key that is already present is overwritten.
     */
    private void addGraphPermissions(Map<String, PgxResourcePermission> graphPermissions) {
      graphPermissions.forEach(this.graphPermissions::put);
    }

    public Map<String, PgxResourcePermission> getStoragePermissions() {
      return storagePermissions;
    }

    private void addStoragePermissions(Map<String, PgxResourcePermission> storagePermissions) {
      storagePermissions.forEach(this.storagePermissions::put);
    }

  }

}
