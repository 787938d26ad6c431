/*
 * Base for engines that run inside the current JVM, tracking liveness by whether an executor is
 * set and offering health checks based on memory usage. up, down and the throw helpers derive
 * running state from isShutdown and the executor field. isRunning and isReady compare used against
 * maximum heap plus off-heap memory, taken from the server-state JSON, with ratios from the stored
 * PgxConfig; with no stored config the ratio is 1.0 and the memory check passes without a query.
 * shutdownNow wraps a timed shutdown and dumps thread stacks when it times out.
 */
package oracle.pgx.api.admin.internal;

import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.HashMap;
import java.util.Map;
import java.util.Spliterator;
import java.util.Spliterators;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Function;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

import oracle.pgx.api.PgxFuture;
import oracle.pgx.api.admin.PgxShutdownException;
import oracle.pgx.common.util.ErrorMessages;
import oracle.pgx.config.AbstractEngineConfig;
import oracle.pgx.config.GraphConfig;
import oracle.pgx.config.GraphConfigFactory;
import oracle.pgx.config.PgxConfig;
import oracle.pgx.config.PreloadGraphConfig;
import oracle.pgx.config.StaticConfig;
import oracle.pgx.config.internal.ConfigUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractEmbeddedControl<PgxConfigType extends AbstractEngineConfig> extends AbstractControl {

  private static final Logger LOG = LoggerFactory.getLogger(AbstractEmbeddedControl.class);

  /**
   * Seconds shutdownNow waits before it treats the shutdown as failed.
   */
  private static final int SHUTDOWN_GRACE_PERIOD_SECS = 10;

  // lifecycle management
  protected ExecutorService exec = null;

  /**
   * Reset to false each time a new executor is set and set to true by setGraphPreloadingDone.
   */
  protected AtomicBoolean graphPreloadingDone = new AtomicBoolean(false);

  // the config settings that were passed to the last successful call to start().
  protected final AtomicReference<PgxConfig> pgxConfigAtomicReference = new AtomicReference<>();

  protected final Map<String, Object> adminUserData = new HashMap<>();

  /**
   * Loads the graph config from the preload entry's path and attaches credentials from the given
   * keystore; I/O and keystore errors propagate to the caller.
   */
  protected GraphConfig getPreloadedGraphConfig(
      final String keystorePath,
      final char[] keystorePassword,
      final GraphConfigFactory factory,
      final PreloadGraphConfig currentGraphConfig)
      throws IOException, CertificateException, NoSuchAlgorithmException, KeyStoreException {
    final String path = currentGraphConfig.getPath();
    final GraphConfig cfg = factory.fromPath(path);
    return ConfigUtils.createGraphConfigWithCredentials(cfg, keystorePath, keystorePassword);
  }

  /**
   * Every loaded config passes through validateConfig, which accepts anything by default;
   * subclasses override that hook to reject a config.
   */
  protected final PgxConfigType loadConfig(final String json) throws IOException {
    final PgxConfigType config = doLoadConfig(json);
    validateConfig(config);
    return config;
  }

  protected abstract PgxConfigType doLoadConfig(String json) throws IOException;

  protected void validateConfig(PgxConfigType config) {}

  @Override
  public synchronized PgxFuture<Void> shutdownNow() {
    // shutdown yields false when the grace period runs out; throwing inside thenAccept makes the
    // returned future fail with PgxShutdownException after the stack dump is logged.
    return shutdown(SHUTDOWN_GRACE_PERIOD_SECS, TimeUnit.SECONDS)
        .thenAccept(shutdownSuccessful -> {
              if (!shutdownSuccessful) {
                LOG.debug("shutdownNow timed out");
                logThreadStackDump();
                throw new PgxShutdownException(ErrorMessages.getMessage("SHUTDOWN_GRACE_PERIOD_TIMED_OUT"));
              }
            }
        );
  }

  protected void logThreadStackDump() {
    BooleanSupplier loggingLevelCheck;
    LogLevelPrinter logLevelPrinter;
    // Release builds need trace level for the dump and other builds debug, so release logs at
    // debug level carry no stack dumps.
    if (StaticConfig.get().isRelease()) {
      loggingLevelCheck = LOG::isTraceEnabled;
      logLevelPrinter = LOG::trace;
    } else {
      loggingLevelCheck = LOG::isDebugEnabled;
      logLevelPrinter = LOG::debug;
    }

    // Stacks are collected only when the chosen level is enabled, since getAllStackTraces
    // snapshots every live thread.
    if (loggingLevelCheck.getAsBoolean()) {
      Map<Thread, StackTraceElement[]> allStackTraces = Thread.getAllStackTraces();
      allStackTraces.forEach((thread, stackTraceElements) -> {
        logLevelPrinter.log("Thread: {}", thread.getName());
        Stream.of(stackTraceElements)
            .forEach(stackTraceElement -> logLevelPrinter.log("    {}", stackTraceElement));
        logLevelPrinter.log("");
      });
    }
  }

  protected ExecutorService getExec() {
    return this.exec;
  }

  protected synchronized void setExec(ExecutorService exec) {
    this.exec = exec;
    // A new executor starts a fresh run, so preloading is marked not done again.
    graphPreloadingDone.set(false);
  }

  protected abstract PgxFuture<JsonNode> getServerState(ServerState... states);

  @Override
  public PgxFuture<Boolean> isRunning() {
    // up runs on the caller thread while the memory check may query server state; running requires
    // both to be true.
    double runningMemoryUsageRatio = getMemoryUsageRatio(PgxConfig::getRunningMemoryUsageRatio);
    return runOnCallerThread(this::up).thenCombine(
            hasAvailableMemory(runningMemoryUsageRatio),
            (up, hasMem) -> up && hasMem

    );
  }

  @Override
  public PgxFuture<Boolean> isReady() {
    double readinessMemoryUsageRatio = getMemoryUsageRatio(PgxConfig::getReadinessMemoryUsageRatio);
    return hasAvailableMemory(readinessMemoryUsageRatio);
  }

  protected double getMemoryUsageRatio(Function<PgxConfig, Double> memoryUsageGetter) {
    // Without a stored config the ratio falls back to 1.0, which hasAvailableMemory treats as no
    // limit.
    if (pgxConfigAtomicReference == null || pgxConfigAtomicReference.get() == null) {
      return 1.0;
    }
    return memoryUsageGetter.apply(pgxConfigAtomicReference.get());
  }

  protected PgxFuture<Boolean> hasAvailableMemory(double memoryUsageRatio) {
    // Exactly 1.0 skips the server query and reports enough memory.
    if (memoryUsageRatio == 1.0) {
      return PgxFuture.completedFuture(true);
    }
    return getServerState(ServerState.MEMORY)
        .thenApply(
            jsonNode -> {
              // Takes the value of the first field under "memory" and expects it to hold the heap
              // and off-heap entries.
              JsonNode rawMemoryUsage = jsonNode.get("memory").fields().next().getValue();
              JsonNode onHeap = getHeapInfo(rawMemoryUsage);
              JsonNode offHeap = getOffHeapInfo(rawMemoryUsage);

              double usedOffHeap = offHeap.get("used_off_heap_mb").asDouble();
              double maximumOffHeap = offHeap.get("maximum_off_heap_mb").asDouble();
              double usedOnHeap = onHeap.get("used_heap_mb").asDouble();
              double maximumOnHeap = onHeap.get("maximum_heap_mb").asDouble();
              // Example: 600 MB used of a 1000 MB heap plus 200 of 1000 off-heap gives 800 / 2000
              // = 0.4, which passes a ratio of 0.5 but fails 0.4 because the test is strict.
              double memoryUsage = (usedOffHeap + usedOnHeap) / (maximumOffHeap + maximumOnHeap);
              return memoryUsage < memoryUsageRatio;
            }
    );
  }

  protected static JsonNode getHeapInfo(JsonNode memoryInfo) {
    // Returns the first entry typed java_heap; Optional.get throws NoSuchElementException when
    // none exists, which fails the surrounding future.
    return getStreamFromJsonNode(memoryInfo)
        .filter(jsonNode -> jsonNode.get("type").asText().equals("java_heap"))
        .findFirst()
        .get();
  }

  protected static JsonNode getOffHeapInfo(JsonNode memoryInfo) {
    return getStreamFromJsonNode(memoryInfo)
        .filter(jsonNode -> jsonNode.get("type").asText().equals("unmanaged"))
        .findFirst()
        .get();
  }

  protected static Stream<JsonNode> getStreamFromJsonNode(JsonNode jsonNode) {
    // Wraps the node's element iterator as a sequential, ordered stream so entries can be
    // filtered.
    return StreamSupport.stream(Spliterators.spliteratorUnknownSize(jsonNode.iterator(), Spliterator.ORDERED), false);
  }

  @Override
  public PgxFuture<Boolean> isGraphPreloadingDone() {
    return runOnCallerThread(this::getGraphPreloadingDone);
  }

  public boolean up() {
    // A subclass that reports shutdown overrides the executor check.
    if (isShutdown()) {
      return false;
    }
    return verifyIsUp();
  }

  protected boolean isShutdown() {
    return false;
  }

  protected synchronized boolean verifyIsUp() {
    // Running means an executor has been set; reading it under the object lock pairs with setExec.
    return (exec != null);
  }

  protected void setGraphPreloadingDone() {
    graphPreloadingDone.set(true);
  }

  private boolean getGraphPreloadingDone() {
    return graphPreloadingDone.get();
  }

  protected synchronized boolean down() {
    // Shares the object lock with setExec, so the state read matches the current executor.
    return !up();
  }

  protected abstract void reset();

  public void throwIfNotRunning() {
    if (down()) {
      throw new IllegalStateException(ErrorMessages.getMessage("ENGINE_NOT_RUNNING"));
    }
  }

  public PgxFuture<Void> throwIfNotRunningAsync() {
    return runOnCallerThread(() -> {
      throwIfNotRunning();
      return null;
    });
  }

  protected void throwIfRunning() {
    if (up()) {
      throw new IllegalStateException(ErrorMessages.getMessage("ENGINE_STILL_RUNNING"));
    }
  }

  public synchronized void startImplicitlyIfNotRunning() throws ExecutionException, InterruptedException {
    // The check and the start call happen under the object lock; the no-argument start reads the
    // config file path, runs post-start and passes no callback.
    if (down()) {
      start();
    }
  }

  /**
   * Has the shape of the slf4j logging methods, so LOG::trace or LOG::debug can be chosen at
   * runtime.
   */
  interface LogLevelPrinter {
    void log(String format, Object... args);
  }

}
