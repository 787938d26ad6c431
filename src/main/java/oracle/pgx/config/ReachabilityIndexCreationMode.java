/*
 * Names three reachability index creation modes: AUTO, OFF and FORCE.
 */
package oracle.pgx.config;

public enum ReachabilityIndexCreationMode {
  AUTO,

  OFF,

  FORCE
}
