/*
 * Decides what happens when a graph change cannot be applied as given. Each public handle method
 * builds message text from ErrorMessages keys chosen by ChangeType, EntityType and VertexLocation,
 * and joins the pieces with " - ". It then passes the text, together with a per-case flag or
 * property-name set, to one of five dispatchers. Depending on the current policy, the dispatcher
 * does nothing, logs at debug level every time or only once, or throws IllegalArgumentException.
 * The once-only flags and sets are shared instance state updated atomically, and each policy
 * setter clears its own flags before storing the new policy, so a once-only policy logs again
 * after it is set.
 */
package oracle.pgx.common.util;

import java.util.Set;
import java.util.StringJoiner;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import oracle.pgx.common.IllegalEnumConstantException;
import oracle.pgx.common.types.ChangeType;
import oracle.pgx.common.types.EntityType;
import oracle.pgx.common.types.IdType;
import oracle.pgx.common.types.PropertyType;
import oracle.pgx.config.OnAddExistingElement;
import oracle.pgx.config.OnInvalidChange;
import oracle.pgx.config.OnRequiredConversion;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds four independently settable policies plus the once-only bookkeeping for each kind of
 * problem, so one instance should live as long as the stream of changes whose messages it
 * deduplicates.
 */
public class InvalidChangeHandler {
  /**
   * Location of a vertex within an edge.
   */
  public enum VertexLocation {
    /**
     * UNSPECIFIED and STANDALONE produce the same wording in every lookup below; only the two edge
     * endpoints get their own message variants.
     */
    UNSPECIFIED, STANDALONE, EDGE_SOURCE, EDGE_DESTINATION
  }

  private static final Logger LOG = LoggerFactory.getLogger(InvalidChangeHandler.class);

  /**
   * Separator placed between the sub-messages of a composite error or log message; the
   * ignored-change suffix is appended with the same separator.
   */
  public static final String MESSAGE_DELIMITER = " - ";

  /**
   * Joins only the non-null, non-empty parts, so a lookup that returns null simply drops out. For
   * example ("a", null, "", "b") gives "a - b", and if every part is empty the result is the empty
   * string.
   */
  private static String concatSubmessagesIgnoreEmpty(String... messages) {
    StringJoiner stringJoiner = new StringJoiner(MESSAGE_DELIMITER);
    for (String message : messages) {
      if (message != null && !message.isEmpty()) {
        stringJoiner.add(message);
      }
    }
    return stringJoiner.toString();
  }

  /**
   * Wording for a vertex change that collides with an earlier change to the same vertex; the
   * argument is the incoming action, not the existing one.
   */
  private static String getVertexCollisionMessage(ChangeType action) {
    switch (action) {
      case ADD:
        return ErrorMessages.getMessage("CHANGES_VERTEX_COLLISION_ADD");
      case MODIFY:
        return ErrorMessages.getMessage("CHANGES_VERTEX_COLLISION_MODIFY");
      case REMOVE:
        return ErrorMessages.getMessage("CHANGES_VERTEX_COLLISION_REMOVE");
      default:
        throw new IllegalEnumConstantException(action);
    }
  }

  /**
   * Edge counterpart of the vertex collision lookup, also keyed on the incoming action; any
   * constant outside ADD, MODIFY and REMOVE throws.
   */
  private static String getEdgeCollisionMessage(ChangeType action) {
    switch (action) {
      case ADD:
        return ErrorMessages.getMessage("CHANGES_EDGE_COLLISION_ADD");
      case MODIFY:
        return ErrorMessages.getMessage("CHANGES_EDGE_COLLISION_MODIFY");
      case REMOVE:
        return ErrorMessages.getMessage("CHANGES_EDGE_COLLISION_REMOVE");
      default:
        throw new IllegalEnumConstantException(action);
    }
  }

  /**
   * Routes on where the vertex sits. Unspecified and standalone vertices use the plain wording,
   * while the two edge endpoints use wording that names the source or the destination.
   */
  private static String getConflictingVertexActionMessage(ChangeType action,
      VertexLocation vertexLocation) {
    switch (vertexLocation) {
      case UNSPECIFIED:
      case STANDALONE:
        return getConflictingVertexActionMessage(action);
      case EDGE_SOURCE:
        return getConflictingSourceVertexActionMessage(action);
      case EDGE_DESTINATION:
        return getConflictingDestinationVertexActionMessage(action);
      default:
        throw new IllegalEnumConstantException(vertexLocation);
    }
  }

  /**
   * Describes the existing action that the new change conflicts with, for a vertex that is not
   * tied to an edge endpoint.
   */
  private static String getConflictingVertexActionMessage(ChangeType action) {
    switch (action) {
      case ADD:
        return ErrorMessages.getMessage("CHANGES_CONFLICTING_ACTION_ADD_VERTEX");
      case MODIFY:
        return ErrorMessages.getMessage("CHANGES_CONFLICTING_ACTION_MODIFY_VERTEX");
      case REMOVE:
        return ErrorMessages.getMessage("CHANGES_CONFLICTING_ACTION_REMOVE_VERTEX");
      default:
        throw new IllegalEnumConstantException(action);
    }
  }

  private static String getConflictingDestinationVertexActionMessage(ChangeType action) {
    switch (action) {
      case ADD:
        return ErrorMessages.getMessage("CHANGES_CONFLICTING_ACTION_ADD_VERTEX_DESTINATION");
      case MODIFY:
        return ErrorMessages.getMessage("CHANGES_CONFLICTING_ACTION_MODIFY_VERTEX_DESTINATION");
      case REMOVE:
        return ErrorMessages.getMessage("CHANGES_CONFLICTING_ACTION_REMOVE_VERTEX_DESTINATION");
      default:
        throw new IllegalEnumConstantException(action);
    }
  }

  private static String getConflictingSourceVertexActionMessage(ChangeType action) {
    switch (action) {
      case ADD:
        return ErrorMessages.getMessage("CHANGES_CONFLICTING_ACTION_ADD_VERTEX_SOURCE");
      case MODIFY:
        return ErrorMessages.getMessage("CHANGES_CONFLICTING_ACTION_MODIFY_VERTEX_SOURCE");
      case REMOVE:
        return ErrorMessages.getMessage("CHANGES_CONFLICTING_ACTION_REMOVE_VERTEX_SOURCE");
      default:
        throw new IllegalEnumConstantException(action);
    }
  }

  /**
   * Returns null for UNSPECIFIED and STANDALONE, so that concatSubmessagesIgnoreEmpty leaves out
   * any location part for vertices that are not edge endpoints.
   */
  private static String getVertexLocationMessage(VertexLocation vertexLocation) {
    switch (vertexLocation) {
      case UNSPECIFIED:
      case STANDALONE:
        return null;
      case EDGE_SOURCE:
        return ErrorMessages.getMessage("VERTEX_LOCATION_EDGE_SOURCE");
      case EDGE_DESTINATION:
        return ErrorMessages.getMessage("VERTEX_LOCATION_EDGE_DESTINATION");
      default:
        throw new IllegalEnumConstantException(vertexLocation);
    }
  }

  /**
   * Unlike the vertex variant, this lookup takes no location, because an edge conflict has no
   * endpoint to name.
   */
  private static String getConflictingEdgeActionMessage(ChangeType action) {
    switch (action) {
      case ADD:
        return ErrorMessages.getMessage("CHANGES_CONFLICTING_ACTION_ADD_EDGE");
      case MODIFY:
        return ErrorMessages.getMessage("CHANGES_CONFLICTING_ACTION_MODIFY_EDGE");
      case REMOVE:
        return ErrorMessages.getMessage("CHANGES_CONFLICTING_ACTION_REMOVE_EDGE");
      default:
        throw new IllegalEnumConstantException(action);
    }
  }

  /**
   * A null action, or a constant without its own case, falls back to the generic "ignored"
   * wording. Property-level handlers rely on this fallback by passing null.
   */
  private static String getIgnoredChangeMessage(ChangeType actionOrNull) {
    if (actionOrNull == null) {
      return ErrorMessages.getMessage("CHANGES_IGNORE_ACTION");
    }
    switch (actionOrNull) {
      case ADD:
        return ErrorMessages.getMessage("CHANGES_IGNORE_ACTION_ADD");
      case MODIFY:
        return ErrorMessages.getMessage("CHANGES_IGNORE_ACTION_MODIFY");
      case REMOVE:
        return ErrorMessages.getMessage("CHANGES_IGNORE_ACTION_REMOVE");
      default:
        return ErrorMessages.getMessage("CHANGES_IGNORE_ACTION");
    }
  }

  /**
   * With no entity type, one of the general messages is used, chosen only by whether the actual
   * type is known. With VERTEX or EDGE, the entity-specific helpers make the same choice instead.
   */
  private static String getPropTypeMismatchMessage(PropertyType expectedPropType,
      PropertyType actualPropTypeOrNull, EntityType entityTypeOrNull) {
    if (entityTypeOrNull == null) {
      return actualPropTypeOrNull == null
          ? ErrorMessages.getMessage("PROPERTY_UNKNOWN_TYPE", expectedPropType)
          : ErrorMessages.getMessage("PROPERTY_UNEXPECTED_TYPE_NO_PII", expectedPropType,
              actualPropTypeOrNull);
    }
    switch (entityTypeOrNull) {
      case VERTEX:
        return getVertexPropTypeMismatchMessage(expectedPropType, actualPropTypeOrNull);
      case EDGE:
        return getEdgePropTypeMismatchMessage(expectedPropType, actualPropTypeOrNull);
      default:
        throw new IllegalEnumConstantException(entityTypeOrNull);
    }
  }

  /**
   * A null actual type means the given value's type could not be determined, so only the expected
   * type is reported.
   */
  private static String getVertexPropTypeMismatchMessage(PropertyType expectedPropType,
      PropertyType actualPropTypeOrNull) {
    if (actualPropTypeOrNull == null) {
      return ErrorMessages.getMessage("PROPERTY_UNKNOWN_TYPE_VERTEX", expectedPropType);
    } else {
      return ErrorMessages.getMessage("PROPERTY_UNEXPECTED_TYPE_VERTEX", expectedPropType,
          actualPropTypeOrNull);
    }
  }

  private static String getEdgePropTypeMismatchMessage(PropertyType expectedPropType,
      PropertyType actualPropTypeOrNull) {
    if (actualPropTypeOrNull == null) {
      return ErrorMessages.getMessage("PROPERTY_UNKNOWN_TYPE_EDGE", expectedPropType);
    } else {
      return ErrorMessages.getMessage("PROPERTY_UNEXPECTED_TYPE_EDGE", expectedPropType,
          actualPropTypeOrNull);
    }
  }

  /**
   * Used when the change targets a vertex or edge that the graph does not contain.
   */
  private static String getEntityDoesNotExistMessage(EntityType entityType) {
    switch (entityType) {
      case VERTEX:
        return ErrorMessages.getMessage("CHANGES_VERTEX_DOES_NOT_EXIST_IN_GRAPH");
      case EDGE:
        return ErrorMessages.getMessage("CHANGES_EDGE_DOES_NOT_EXIST_IN_GRAPH");
      default:
        throw new IllegalEnumConstantException(entityType);
    }
  }

  /**
   * The provider variants differ only in whether the provider could not be found or was passed as
   * null; handleVertexProviderDoesNotExistOrWasNull picks between them.
   */
  private static String getEntityProviderDoesNotExistMessage(EntityType entityType) {
    switch (entityType) {
      case VERTEX:
        return ErrorMessages.getMessage("CHANGES_VERTEX_PROVIDER_DOES_NOT_EXIST_IN_GRAPH");
      case EDGE:
        return ErrorMessages.getMessage("CHANGES_EDGE_PROVIDER_DOES_NOT_EXIST_IN_GRAPH");
      default:
        throw new IllegalEnumConstantException(entityType);
    }
  }

  private static String getEntityProviderWasNullMessage(EntityType entityType) {
    switch (entityType) {
      case VERTEX:
        return ErrorMessages.getMessage("CHANGES_VERTEX_PROVIDER_WAS_NULL");
      case EDGE:
        return ErrorMessages.getMessage("CHANGES_EDGE_PROVIDER_WAS_NULL");
      default:
        throw new IllegalEnumConstantException(entityType);
    }
  }

  /**
   * When no endpoint is named (UNSPECIFIED or STANDALONE), the message says both endpoint vertices
   * are missing; otherwise it names only the missing side.
   */
  private static String getSrcOrDstDoesNotExistMessage(VertexLocation vertexLocation) {
    switch (vertexLocation) {
      case UNSPECIFIED:
      case STANDALONE:
        return ErrorMessages.getMessage("CHANGES_SOURCE_AND_DESTINATION_VERTEX_NOT_FOUND");
      case EDGE_SOURCE:
        return ErrorMessages.getMessage("CHANGES_SOURCE_VERTEX_NOT_FOUND");
      case EDGE_DESTINATION:
        return ErrorMessages.getMessage("CHANGES_DESTINATION_VERTEX_NOT_FOUND");
      default:
        throw new IllegalEnumConstantException(vertexLocation);
    }
  }

  /**
   * Flag that remembers whether the add existing edge policy message had already been logged
   * before.
   */
  private final AtomicBoolean loggedAddExistingEdge = new AtomicBoolean(false);

  /**
   * Flag that remembers whether the add existing vertex policy message had already been logged
   * before.
   */
  private final AtomicBoolean loggedAddExistingVertex = new AtomicBoolean(false);

  /**
   * Flag that remembers whether the vertex id conversion policy message had already been logged
   * before.
   */
  private final AtomicBoolean loggedVertexIdConversion = new AtomicBoolean(false);

  /**
   * Flag that remembers whether the vertex collision invalid change policy message had already been
   * logged before.
   */
  private final AtomicBoolean loggedVertexCollision = new AtomicBoolean(false);

  /**
   * Flag that remembers whether the edge collision invalid change policy message had already been
   * logged before.
   */
  private final AtomicBoolean loggedEdgeCollision = new AtomicBoolean(false);

  /**
   * Flag that remembers whether the vertex id mismatch invalid change policy message had already
   * been logged before.
   */
  private final AtomicBoolean loggedVertexIdMismatch = new AtomicBoolean(false);

  /**
   * Set of property names whose vertex property type mismatch invalid change had already been
   * logged before.
   */
  private final Set<String> loggedVertexPropTypeMismatch = ConcurrentHashMap.newKeySet();

  /**
   * Set of property names whose edge property type mismatch invalid change had already been logged
   * before.
   */
  private final Set<String> loggedEdgePropTypeMismatch = ConcurrentHashMap.newKeySet();

  /**
   * Set of property names whose property type mismatch invalid change had already been logged
   * before.
   */
  private final Set<String> loggedPropTypeMismatch = ConcurrentHashMap.newKeySet();

  /**
   * Flag that remembers whether the non-existent vertex provider invalid change policy message had
   * already been logged before.
   */
  private final AtomicBoolean loggedNonExistentVertexProvider = new AtomicBoolean(false);

  /**
   * Flag that remembers whether the non-existent edge provider invalid change policy message had
   * already been logged before.
   */
  private final AtomicBoolean loggedNonExistentEdgeProvider = new AtomicBoolean(false);

  /**
   * Flag that remembers whether the non-existent vertex invalid change policy message had already
   * been logged before.
   */
  private final AtomicBoolean loggedNonExistentVertex = new AtomicBoolean(false);

  /**
   * Flag that remembers whether the non-existent edge invalid change policy message had already
   * been logged before.
   */
  private final AtomicBoolean loggedNonExistentEdge = new AtomicBoolean(false);

  /**
   * Flag that remembers whether the non-existent property invalid change policy message had already
   * been logged before.
   */
  private final AtomicBoolean loggedPropertyDoesNotExist = new AtomicBoolean(false);

  /**
   * Flag that remembers whether the already-existent vertex invalid change policy message had
   * already been logged before.
   */
  private final AtomicBoolean loggedVertexAlreadyExists = new AtomicBoolean(false);

  /**
   * Flag that remembers whether the already-existent edge invalid change policy message had already
   * been logged before.
   */
  private final AtomicBoolean loggedEdgeAlreadyExists = new AtomicBoolean(false);

  /**
   * Flag that remembers whether the add edge where src or dst does not exist invalid change policy
   * message had already been logged before.
   */
  private final AtomicBoolean loggedAddEdgeSrcOrDstDoesNotExist = new AtomicBoolean(false);

  /**
   * Governs adding a vertex that collides with an existing one; read by
   * logOrThrowOnAddExistingVertex on every call, so changing it takes effect immediately.
   */
  private OnAddExistingElement addExistingVertexPolicy;

  private OnAddExistingElement addExistingEdgePolicy;

  /**
   * Governs implicit vertex id type conversion; only handleVertexIdConversion consults it.
   */
  private OnRequiredConversion requiredConversionPolicy;

  /**
   * Governs every other invalid change handled here, including property type mismatches.
   */
  private OnInvalidChange invalidChangePolicy;

  /**
   * Defaults: adding an existing vertex or edge is silently ignored, while conversions and other
   * invalid changes throw.
   */
  public InvalidChangeHandler() {
    this.addExistingVertexPolicy = OnAddExistingElement.IGNORE;
    this.addExistingEdgePolicy = OnAddExistingElement.IGNORE;
    this.requiredConversionPolicy = OnRequiredConversion.ERROR;
    this.invalidChangePolicy = OnInvalidChange.ERROR;
  }

  /**
   * Re-arms the once-only message for vertex add collisions so that a newly set WARN_ONCE policy
   * logs at least once.
   */
  private void resetLoggedAddExistingVertexPolicy() {
    this.loggedAddExistingVertex.set(false);
  }

  private void resetLoggedAddExistingEdgePolicy() {
    this.loggedAddExistingEdge.set(false);
  }

  /**
   * Re-arms the once-only bookkeeping for collisions, id and property mismatches, missing entities
   * and providers, already-existing entities and missing edge endpoints. The property-name sets
   * are emptied, so every property may log again.
   */
  private void resetLoggedInvalidChangePolicy() {
    this.loggedVertexCollision.set(false);
    this.loggedEdgeCollision.set(false);
    this.loggedVertexIdMismatch.set(false);
    this.loggedVertexPropTypeMismatch.clear();
    this.loggedEdgePropTypeMismatch.clear();
    this.loggedPropTypeMismatch.clear();
    this.loggedNonExistentVertex.set(false);
    this.loggedNonExistentEdge.set(false);
    this.loggedNonExistentVertexProvider.set(false);
    this.loggedNonExistentEdgeProvider.set(false);
    this.loggedPropertyDoesNotExist.set(false);
    this.loggedVertexAlreadyExists.set(false);
    this.loggedEdgeAlreadyExists.set(false);
    this.loggedAddEdgeSrcOrDstDoesNotExist.set(false);
  }

  /**
   * Re-arms the single once-only flag used for vertex id conversion messages.
   */
  private void resetLoggedRquiredConversionPolicy() {
    this.loggedVertexIdConversion.set(false);
  }

  public OnInvalidChange getInvalidChangePolicy() {
    return invalidChangePolicy;
  }

  /**
   * Flags are reset before the policy field changes, so a switch to IGNORE_AND_LOG_ONCE starts
   * with nothing marked as already logged.
   */
  public void setInvalidChangePolicy(OnInvalidChange invalidChangePolicy) {
    resetLoggedInvalidChangePolicy();
    this.invalidChangePolicy = invalidChangePolicy;
  }

  public OnRequiredConversion getRquiredConversionPolicy() {
    return requiredConversionPolicy;
  }

  /**
   * Same reset-then-store order as the other setters, limited to the conversion flag.
   */
  public void setRquiredConversionPolicy(OnRequiredConversion requiredConversionPolicy) {
    resetLoggedRquiredConversionPolicy();
    this.requiredConversionPolicy = requiredConversionPolicy;
  }

  public OnAddExistingElement getAddExistingEdgePolicy() {
    return addExistingEdgePolicy;
  }

  /**
   * Resets only the edge add-existing flag; the already-existing edge flag belongs to the
   * invalid-change reset.
   */
  public void setAddExistingEdgePolicy(OnAddExistingElement addExistingEdgePolicy) {
    resetLoggedAddExistingEdgePolicy();
    this.addExistingEdgePolicy = addExistingEdgePolicy;
  }

  public OnAddExistingElement getAddExistingVertexPolicy() {
    return addExistingVertexPolicy;
  }

  /**
   * Resets only the vertex add-existing flag; the already-existing vertex flag belongs to the
   * invalid-change reset.
   */
  public void setAddExistingVertexPolicy(OnAddExistingElement addExistingVertexPolicy) {
    resetLoggedAddExistingVertexPolicy();
    this.addExistingVertexPolicy = addExistingVertexPolicy;
  }

  /**
   * Central switch for the invalid-change policy. getAndSet(true) returns the previous value, so
   * under IGNORE_AND_LOG_ONCE only the first caller for a given flag sees false and logs, even
   * when threads race. ERROR throws errorMsg, which callers build without the "ignored" suffix
   * because in that case the change is not ignored. The messages are built before this is called,
   * even under IGNORE.
   */
  private void logOrThrowOnInvalidChange(AtomicBoolean loggedInvalidChange, String errorMsg,
      String logMsg) {
    switch (this.invalidChangePolicy) {
      case IGNORE:
        break;
      case IGNORE_AND_LOG_ONCE:
        if (!loggedInvalidChange.getAndSet(true)) {
          LOG.debug(logMsg);
        }
        break;
      case IGNORE_AND_LOG:
        LOG.debug(logMsg);
        break;
      case ERROR:
        throw new IllegalArgumentException(errorMsg);
      default:
        throw new IllegalEnumConstantException(this.invalidChangePolicy);
    }
  }

  /**
   * Deduplicates per property name rather than per flag. Set.add returns true only when the name
   * is new, so a mismatch on "age" logs once while a later mismatch on "name" still logs once of
   * its own.
   */
  private void logOrThrowOnPropTypeMismatch(Set<String> loggedInvalidChange, String propName,
      String errorMsg, String logMsg) {
    switch (this.invalidChangePolicy) {
      case IGNORE:
        break;
      case IGNORE_AND_LOG_ONCE:
        if (loggedInvalidChange.add(propName)) {
          LOG.debug(logMsg);
        }
        break;
      case IGNORE_AND_LOG:
        LOG.debug(logMsg);
        break;
      case ERROR:
        throw new IllegalArgumentException(errorMsg);
      default:
        throw new IllegalEnumConstantException(this.invalidChangePolicy);
    }
  }

  /**
   * Uses the add-existing-vertex policy instead of the invalid-change policy. WARN and WARN_ONCE
   * both log at debug level, and WARN_ONCE uses the same getAndSet guard as the invalid-change
   * dispatcher.
   */
  private void logOrThrowOnAddExistingVertex(AtomicBoolean loggedAddExistingVertex, String errorMsg,
      String logMsg) {
    switch (this.addExistingVertexPolicy) {
      case ERROR:
        throw new IllegalArgumentException(errorMsg);
      case WARN_ONCE:
        if (!loggedAddExistingVertex.getAndSet(true)) {
          LOG.debug(logMsg);
        }
        break;
      case WARN:
        LOG.debug(logMsg);
        break;
      case IGNORE:
        break;
      default:
        throw new IllegalEnumConstantException(this.addExistingVertexPolicy);
    }
  }

  /**
   * Edge twin of the vertex add-existing dispatcher, driven by the separate edge policy, so
   * vertices and edges can be treated differently.
   */
  private void logOrThrowOnAddExistingEdge(AtomicBoolean loggedAddExistingEdge, String errorMsg,
      String logMsg) {
    switch (this.addExistingEdgePolicy) {
      case ERROR:
        throw new IllegalArgumentException(errorMsg);
      case WARN_ONCE:
        if (!loggedAddExistingEdge.getAndSet(true)) {
          LOG.debug(logMsg);
        }
        break;
      case WARN:
        LOG.debug(logMsg);
        break;
      case IGNORE:
        break;
      default:
        throw new IllegalEnumConstantException(this.addExistingEdgePolicy);
    }
  }

  /**
   * Under any CONVERT variant the caller is expected to go on with the conversion; only ERROR
   * stops it by throwing. The once-only variant uses the same getAndSet guard.
   */
  private void logOrThrowOnRequiredConversion(AtomicBoolean loggedConversion, String errorMsg,
      String logMsg) {
    switch (this.requiredConversionPolicy) {
      case CONVERT:
        break;
      case CONVERT_AND_LOG_ONCE:
        if (!loggedConversion.getAndSet(true)) {
          LOG.debug(logMsg);
        }
        break;
      case CONVERT_AND_LOG:
        LOG.debug(logMsg);
        break;
      case ERROR:
        throw new IllegalArgumentException(errorMsg);
      default:
        throw new IllegalEnumConstantException(this.requiredConversionPolicy);
    }
  }

  /**
   * The incoming action is always ADD; the caller supplies the action already recorded for the
   * vertex. The location is UNSPECIFIED, so the plain conflict wording is used. The result is
   * routed through the add-existing-vertex policy and its own flag.
   */
  public void handleAddExistingVertex(ChangeType existingAction) {
    ChangeType newAction = ChangeType.ADD;
    String newActionMsg = getVertexCollisionMessage(newAction);
    String conflictingActionMsg = getConflictingVertexActionMessage(existingAction,
        VertexLocation.UNSPECIFIED);
    String ignoredActionMsg = getIgnoredChangeMessage(newAction);
    String logMsg =
        concatSubmessagesIgnoreEmpty(newActionMsg, conflictingActionMsg, ignoredActionMsg);
    String errorMsg = concatSubmessagesIgnoreEmpty(newActionMsg, conflictingActionMsg);
    logOrThrowOnAddExistingVertex(this.loggedAddExistingVertex, errorMsg, logMsg);
  }

  /**
   * The error text is a single message chosen by whether the existing vertex came from the same
   * table or from another provider. Only the log text gets the ignored-add suffix. It shares the
   * add-existing-vertex policy, but its once-only flag is reset by the invalid-change setter.
   */
  public void handleVertexAlreadyExistsInGraph(boolean isSameTable) {
    String errorMsg = isSameTable
        ? ErrorMessages.getMessage("CHANGES_VERTEX_ALREADY_EXISTS")
        : ErrorMessages.getMessage("CHANGES_VERTEX_ALREADY_EXISTS_IN_ANOTHER_PROVIDER");
    String ignoredActionMsg = getIgnoredChangeMessage(ChangeType.ADD);
    String logMsg = concatSubmessagesIgnoreEmpty(errorMsg, ignoredActionMsg);
    logOrThrowOnAddExistingVertex(this.loggedVertexAlreadyExists, errorMsg, logMsg);
  }

  /**
   * Edge version of the add-collision handler: ADD is the incoming action, and the existing action
   * decides the conflict wording.
   */
  public void handleAddExistingEdge(ChangeType existingAction) {
    ChangeType newAction = ChangeType.ADD;
    String newActionMsg = getEdgeCollisionMessage(newAction);
    String conflictingActionMsg = getConflictingEdgeActionMessage(existingAction);
    String ignoredActionMsg = getIgnoredChangeMessage(newAction);
    String logMsg =
        concatSubmessagesIgnoreEmpty(newActionMsg, conflictingActionMsg, ignoredActionMsg);
    String errorMsg = concatSubmessagesIgnoreEmpty(newActionMsg, conflictingActionMsg);
    logOrThrowOnAddExistingEdge(this.loggedAddExistingEdge, errorMsg, logMsg);
  }

  /**
   * The error text carries no suffix; the log text adds the ignored-ADD wording. Routed through
   * the add-existing-edge policy.
   */
  public void handleEdgeAlreadyExistsInGraph() {
    String errorMsg = ErrorMessages.getMessage("CHANGES_EDGE_ALREADY_EXISTS");
    String ignoredActionMsg = getIgnoredChangeMessage(ChangeType.ADD);
    String logMsg = concatSubmessagesIgnoreEmpty(errorMsg, ignoredActionMsg);
    logOrThrowOnAddExistingEdge(this.loggedEdgeAlreadyExists, errorMsg, logMsg);
  }

  /**
   * Both edge counts go into the message arguments. This handler shares loggedVertexCollision with
   * handleVertexCollision, so under IGNORE_AND_LOG_ONCE whichever of them fires first suppresses
   * the other's log line.
   */
  public void handleRemoveVertexThatIsUsedByEdge(long numEdgesWhereSrc, long numEdgesWhereDst) {
    String conflictMsg = ErrorMessages.getMessage("CHANGES_CANNOT_REMOVE_VERTEX", numEdgesWhereSrc,
        numEdgesWhereDst);
    String ignoredActionMsg = getIgnoredChangeMessage(ChangeType.REMOVE);
    String logMsg = concatSubmessagesIgnoreEmpty(conflictMsg, ignoredActionMsg);
    String errorMsg = concatSubmessagesIgnoreEmpty(conflictMsg);
    logOrThrowOnInvalidChange(this.loggedVertexCollision, errorMsg, logMsg);
  }

  /**
   * The incoming change is an edge action, so its wording comes from the edge collision lookup.
   * The given location picks source- or destination-specific wording for the conflicting vertex
   * change.
   */
  public void handleAddEdgeWhereVertexWasRemoved(ChangeType newChange, ChangeType existingChange,
      VertexLocation vertexLocation) {
    handleVertexCollision(newChange, existingChange, vertexLocation, true);
  }

  /**
   * Plain vertex-on-vertex collision with no endpoint; the location is fixed to UNSPECIFIED.
   */
  public void handleVertexCollision(ChangeType newAction, ChangeType existingAction) {
    handleVertexCollision(newAction, existingAction, VertexLocation.UNSPECIFIED, false);
  }

  /**
   * newActionIsEdgeAction decides whether the first sub-message describes an edge or a vertex
   * change. The conflicting part and the once-only flag are the same in both cases.
   */
  private void handleVertexCollision(ChangeType newAction, ChangeType existingAction,
      VertexLocation vertexLocation, boolean newActionIsEdgeAction) {
    String newActionMsg = newActionIsEdgeAction ? getEdgeCollisionMessage(newAction)
        : getVertexCollisionMessage(newAction);

    String conflictingActionMsg = getConflictingVertexActionMessage(existingAction, vertexLocation);
    String ignoredActionMsg = getIgnoredChangeMessage(newAction);
    String logMsg =
        concatSubmessagesIgnoreEmpty(newActionMsg, conflictingActionMsg, ignoredActionMsg);
    String errorMsg = concatSubmessagesIgnoreEmpty(newActionMsg, conflictingActionMsg);
    logOrThrowOnInvalidChange(this.loggedVertexCollision, errorMsg, logMsg);
  }

  /**
   * The error is the bare "does not exist" text. The log adds wording for the ignored action, or
   * the generic wording when newAction is null.
   */
  public void handleVertexDoesNotExist(ChangeType newAction) {
    String errorMsg = getEntityDoesNotExistMessage(EntityType.VERTEX);
    String ignoredActionMsg = getIgnoredChangeMessage(newAction);
    String logMsg = concatSubmessagesIgnoreEmpty(errorMsg, ignoredActionMsg);
    logOrThrowOnInvalidChange(this.loggedNonExistentVertex, errorMsg, logMsg);
  }

  public void handleEdgeDoesNotExist(ChangeType newAction) {
    String errorMsg = getEntityDoesNotExistMessage(EntityType.EDGE);
    String ignoredActionMsg = getIgnoredChangeMessage(newAction);
    String logMsg = concatSubmessagesIgnoreEmpty(errorMsg, ignoredActionMsg);
    logOrThrowOnInvalidChange(this.loggedNonExistentEdge, errorMsg, logMsg);
  }

  /**
   * providerWasNull distinguishes a null provider argument from a provider that is absent from the
   * graph. Both cases share one once-only flag.
   */
  public void handleVertexProviderDoesNotExistOrWasNull(ChangeType newAction,
      boolean providerWasNull) {
    String errorMsg = providerWasNull ? getEntityProviderWasNullMessage(EntityType.VERTEX)
        : getEntityProviderDoesNotExistMessage(EntityType.VERTEX);
    String ignoredActionMsg = getIgnoredChangeMessage(newAction);
    String logMsg = concatSubmessagesIgnoreEmpty(errorMsg, ignoredActionMsg);
    logOrThrowOnInvalidChange(this.loggedNonExistentVertexProvider, errorMsg, logMsg);
  }

  /**
   * Edge counterpart, with its own once-only flag, so vertex and edge provider problems are each
   * logged once.
   */
  public void handleEdgeProviderDoesNotExistOrWasNull(ChangeType newAction, boolean providerWasNull) {
    String errorMsg = providerWasNull ? getEntityProviderWasNullMessage(EntityType.EDGE)
        : getEntityProviderDoesNotExistMessage(EntityType.EDGE);
    String ignoredActionMsg = getIgnoredChangeMessage(newAction);
    String logMsg = concatSubmessagesIgnoreEmpty(errorMsg, ignoredActionMsg);
    logOrThrowOnInvalidChange(this.loggedNonExistentEdgeProvider, errorMsg, logMsg);
  }

  /**
   * Both arguments are turned into text with toString, so neither may be null. Passing null for
   * the ignored action yields the generic wording, since no action applies here.
   */
  public void handlePropertyDoesNotExist(EntityType entityType, PropertyType propertyType) {
    String errorMsg = ErrorMessages.getMessage("CHANGES_PROPERTY_DOES_NOT_EXIST_IN_GRAPH",
        entityType.toString(), propertyType.toString());
    String logMsg = concatSubmessagesIgnoreEmpty(errorMsg, getIgnoredChangeMessage(null));
    logOrThrowOnInvalidChange(this.loggedPropertyDoesNotExist, errorMsg, logMsg);
  }

  /**
   * A collision between two changes to the same edge; the incoming action words both the collision
   * and the ignored suffix.
   */
  public void handleEdgeCollision(ChangeType newAction, ChangeType existingAction) {
    String newActionMsg = getEdgeCollisionMessage(newAction);
    String conflictingActionMsg = getConflictingEdgeActionMessage(existingAction);
    String ignoredActionMsg = getIgnoredChangeMessage(newAction);
    String logMsg =
        concatSubmessagesIgnoreEmpty(newActionMsg, conflictingActionMsg, ignoredActionMsg);
    String errorMsg = concatSubmessagesIgnoreEmpty(newActionMsg, conflictingActionMsg);
    logOrThrowOnInvalidChange(this.loggedEdgeCollision, errorMsg, logMsg);
  }

  /**
   * The location tells which endpoint is missing; UNSPECIFIED or STANDALONE means both are. The
   * ignored action is always ADD.
   */
  public void handleAddEdgeSrcOrDstDoesNotExist(VertexLocation vertexLocation) {
    String errorMsg = getSrcOrDstDoesNotExistMessage(vertexLocation);
    String ignoredActionMsg = getIgnoredChangeMessage(ChangeType.ADD);
    String logMsg = concatSubmessagesIgnoreEmpty(errorMsg, ignoredActionMsg);
    logOrThrowOnInvalidChange(this.loggedAddEdgeSrcOrDstDoesNotExist, errorMsg, logMsg);
  }

  /**
   * Derives the actual id type from the runtime class of vid. A null vid, or a class that
   * IdType.getTypeFor rejects with IllegalArgumentException, leaves the actual type null, which
   * selects the "unknown type" message instead of failing here.
   */
  public void handleVertexIdMismatch(IdType expectedVertexIdType, Object vid,
      ChangeType actionOrNull, VertexLocation vertexLocation) {
    IdType actualIdType;
    if (vid == null) {
      actualIdType = null;
    } else {
      try {
        actualIdType = IdType.getTypeFor(vid.getClass());
      } catch (IllegalArgumentException e) {
        actualIdType = null;
      }
    }
    handleVertexIdMismatch(expectedVertexIdType, actualIdType, actionOrNull, vertexLocation);
  }

  /**
   * Unlike most handlers, the location is part of the error text, not just the log text. For an
   * unspecified or standalone vertex, the location lookup returns null and drops out. A null
   * action leaves out the ignored suffix entirely, rather than using the generic wording.
   */
  public void handleVertexIdMismatch(IdType expectedVertexIdType, IdType actualIdTypeOrNull,
      ChangeType actionOrNull, VertexLocation vertexLocation) {
    String vertexIdMismatchMsg = actualIdTypeOrNull == null
        ? ErrorMessages.getMessage("NODE_ID_UNKNOWN_TYPE", expectedVertexIdType)
        : ErrorMessages.getMessage("NODE_ID_UNEXPECTED_TYPE", expectedVertexIdType,
            actualIdTypeOrNull);
    String vertexLocationMsg = getVertexLocationMessage(vertexLocation);
    String ignoredActionMsg = actionOrNull == null ? null : getIgnoredChangeMessage(actionOrNull);
    String errorMsg = concatSubmessagesIgnoreEmpty(vertexIdMismatchMsg, vertexLocationMsg);
    String logMsg = concatSubmessagesIgnoreEmpty(errorMsg, ignoredActionMsg);
    logOrThrowOnInvalidChange(this.loggedVertexIdMismatch, errorMsg, logMsg);
  }

  /**
   * The dedup set is chosen by entity kind: VERTEX and EDGE each have their own set, and a null
   * entity type uses the general set. So the same property name can log once for vertices and once
   * more for edges.
   */
  public void handlePropTypeMismatch(String propertyName, PropertyType givenPropTypeOrNull,
      EntityType entityTypeOrNull, PropertyType expectedPropType) {
    String errorMsg =
        getPropTypeMismatchMessage(expectedPropType, givenPropTypeOrNull, entityTypeOrNull);
    String ignoredActionMsg = getIgnoredChangeMessage(null);
    String logMsg = concatSubmessagesIgnoreEmpty(errorMsg, ignoredActionMsg);
    Set<String> loggedTypeMismatch = this.loggedPropTypeMismatch;
    if (entityTypeOrNull != null && entityTypeOrNull == EntityType.VERTEX) {
      loggedTypeMismatch = this.loggedVertexPropTypeMismatch;
    } else if (entityTypeOrNull != null && entityTypeOrNull == EntityType.EDGE) {
      loggedTypeMismatch = this.loggedEdgePropTypeMismatch;
    }
    logOrThrowOnPropTypeMismatch(loggedTypeMismatch, propertyName, errorMsg, logMsg);
  }

  /**
   * The log and error texts come from different keys. Only the log text mentions the endpoint
   * location, while the error text reports that conversion is disabled for the given and target
   * types.
   */
  public void handleVertexIdConversion(IdType givenType, IdType targetType,
      VertexLocation vertexLocation) {
    String conversionMsg =
        ErrorMessages.getMessage("VERTEX_ID_CONVERSION", givenType, targetType);
    String vertexLocationMsg = getVertexLocationMessage(vertexLocation);
    String logMsg = concatSubmessagesIgnoreEmpty(conversionMsg, vertexLocationMsg);
    String errorMsg =
        ErrorMessages.getMessage("VERTEX_ID_CONVERSION_DISABLED", givenType, targetType);
    logOrThrowOnRequiredConversion(this.loggedVertexIdConversion, errorMsg, logMsg);
  }
}
