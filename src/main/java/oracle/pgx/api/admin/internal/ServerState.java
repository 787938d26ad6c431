package oracle.pgx.api.admin.internal;

/**
 * The parts of the engine state that can be asked for.
 */
public enum ServerState {
  MEMORY
}
