/*
 * Loads a graph through the core, then picks what to hand back. With change sets as the snapshot
 * source it returns the loaded graph as is. Otherwise it returns that graph if its age is within
 * the allowed maximum, or the result of a refresh. Each stage is passed to cancelOn with one
 * promise, and the chain ends in thenComplete on that promise.
 */
package oracle.pgx.api.internal;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

import oracle.pgx.api.PgxFuture;
import oracle.pgx.api.SessionContext;
import oracle.pgx.config.GraphConfig;
import oracle.pgx.config.SnapshotsSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Utility class for loading graphs.
 *
 */
public class LoadingUtils {

    private static final Logger LOG = LoggerFactory.getLogger(LoadingUtils.class);

    public static PgxFuture<Graph> readGraph(
            SessionContext context,
            Core core,
            long maxAge,
            TimeUnit maxAgeTimeUnit,
            boolean blockIfFull,
            GraphConfig loadingConfig,
            String graphName
    ) {
        PgxFuture<Graph> promise = new PgxFuture<>();

        return core.loadGraphWithProperties(context, loadingConfig, graphName).cancelOn(promise)
                .thenCompose(gr -> {
                    // Objects.equals keeps this null-safe, so an unset snapshot source falls
                    // through to the age check.
                    if (Objects.equals(SnapshotsSource.CHANGE_SET, loadingConfig.getLoadingOptions().getSnapshotsSource())) {
                        LOG.debug("==> change sets as snapshot source. Returning graph loaded by the engine");
                        return PgxFuture.completedFuture(gr).cancelOn(promise);
                    } else {

                        if (LOG.isDebugEnabled()) {
                            LOG.debug("engine reports latest snapshot is {} milli-seconds old. Max age is {} milli-seconds",
                                    TimeUnit.MILLISECONDS.convert(gr.getAgeMs(), TimeUnit.MILLISECONDS),
                                    TimeUnit.MILLISECONDS.convert(maxAge, maxAgeTimeUnit));
                        }

                        // maxAge is converted to milliseconds first. For example, 2 SECONDS gives
                        // 2000, so a 1500 ms snapshot is returned and a 2500 ms one is refreshed;
                        // an age equal to the limit still counts as fresh.
                        if (gr.getAgeMs() <= TimeUnit.MILLISECONDS.convert(maxAge, maxAgeTimeUnit)) {
                            LOG.debug("==> within range. Return snapshot");
                            return PgxFuture.completedFuture(gr).cancelOn(promise);
                        } else {
                            LOG.debug("==> try to check out newer snapshot");
                            // blockIfFull only matters on this path, when a refresh is needed.
                            return core.refresh(context, gr.getGraphId(), blockIfFull).cancelOn(promise);
                        }
                    }
                }).thenComplete(promise);
    }
}
