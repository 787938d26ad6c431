package oracle.pgx.common;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import oracle.pgql.lang.ir.StatementType;
import oracle.pgx.common.util.Versions;

/**
 * Versions of an engine and of what it is built from. Versions not recorded in the jars read
 * {@link Versions#UNKNOWN_VERSION}.
 */
public class VersionInfo {

  private final String releaseVersion;
  private final String serverType;
  private final String apiVersion;
  private final String pgqlVersion;
  private final String commit;
  private final String build;

  @JsonCreator
  public VersionInfo(@JsonProperty("releaseVersion") String releaseVersion,
      @JsonProperty("serverType") String serverType, @JsonProperty("apiVersion") String apiVersion,
      @JsonProperty("pgqlVersion") String pgqlVersion, @JsonProperty("commit") String commit,
      @JsonProperty("build") String build) {
    this.releaseVersion = releaseVersion;
    this.serverType = serverType;
    this.apiVersion = apiVersion;
    this.pgqlVersion = pgqlVersion;
    this.commit = commit;
    this.build = build;
  }

  /**
   * The versions of this engine (the classes running here), of the given server type.
   *
   * @param serverType the kind of engine, e.g. "sm"
   */
  public static VersionInfo getInstance(String serverType) {
    String release = Versions.getVersionOf(VersionInfo.class);
    return new VersionInfo(release, serverType, release, Versions.getVersionOf(StatementType.class),
        Versions.UNKNOWN_VERSION, Versions.UNKNOWN_VERSION);
  }

  public String getReleaseVersion() {
    return releaseVersion;
  }

  public String getServerType() {
    return serverType;
  }

  public String getApiVersion() {
    return apiVersion;
  }

  public String getPgqlVersion() {
    return pgqlVersion;
  }

  public String getCommit() {
    return commit;
  }

  public String getBuild() {
    return build;
  }

  @Override
  public String toString() {
    return "VersionInfo{release=" + releaseVersion + ", type=" + serverType + ", api=" + apiVersion + ", pgql="
        + pgqlVersion + '}';
  }
}
