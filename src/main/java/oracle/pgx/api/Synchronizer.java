package oracle.pgx.api;

import java.sql.Connection;
import java.sql.SQLException;

import oracle.pgx.common.util.ErrorMessages;
import oracle.pgx.config.GraphConfig;
import oracle.pgx.config.OnInvalidChange;

/**
 * Builds a synchronizer.
 * A synchronizer is responsible of updating a graph residing in memory
 * such that it represents the same graph that is persisted, possibly
 * with some delay.
 * See {@link FlashbackSynchronizer} for an implementation.
 */
public interface Synchronizer {
    /**
     * Fetches deltas from a persistence layer.
     */
    void fetch() throws SQLException;

    /**
     * Applies the synchronizer's deltas to the graph passed by {@link Builder#setGraph(PgxGraph)}
     * and returns a new graph instance reflecting the updated graph.
     * The returned graph instance is a snapshot of the state that the Graph has at the point when this method
     * is called, even if that state changes later.
     *
     * @return Returned instance reflects the updated graph.
     */
    PgxGraph apply();

    /**
     * Returns a graph delta object representing delta event of the latest data source change.
     * Note that the returned delta object might not contain complete graph data change information,
     * if there are other concurrent modifications occurring on the data source during the synchronization.
     *
     * @return {@link GraphDelta}
     */
    GraphDelta getGraphDelta();

    /**
     * Synchronizes the graph passed through the Synchronizer's {@link Builder#setGraph(PgxGraph)}.
     * Synchronization is performed by invoking {@link #fetch()} and {@link #apply()} methods sequentially.
     * @return newly-generated immutable graph
     */
    default PgxGraph sync() throws SQLException {
        // fetch must run before apply, because apply works on the deltas gathered by the latest
        // fetch. If fetch throws SQLException, apply is skipped and no new graph is returned.
        this.fetch();
        return this.apply();
    }

    /**
     * A builder for building Synchronizer's based on configuration options provided by API users.
     */
    class Builder<T extends Synchronizer> {
        private Class<T> type;
        private PgxGraph graph;
        private GraphConfig graphConfig;
        private Connection connection;
        /**
         * The policy used when setInvalidChangePolicy is never called.
         */
        private OnInvalidChange invalidChangePolicy = OnInvalidChange.ERROR;
        /**
         * Boxed so that null means no hint was given. The setter takes an int, so once a hint is
         * set it cannot be cleared.
         */
        private Integer parallelHintDegree;

        /**
         * Sets the type of the synchronizer to build.
         * Currently this must be a {@link FlashbackSynchronizer}.
         *
         * @return {@link Builder} instance
         */
        public Builder<T> setType(Class<T> type) {
            this.type = type;
            return this;
        }

        /**
         * Sets the {@link OnInvalidChange} of synchronizer.
         *
         * @param invalidChangePolicy invalid change policy
         * @return {@link Builder} instance
         */
        public Builder<T> setInvalidChangePolicy(OnInvalidChange invalidChangePolicy) {
            this.invalidChangePolicy = invalidChangePolicy;
            return this;
        }

        /**
         * Sets the {@link PgxGraph} graph instance to be synchronized with its data source.
         *
         * @return {@link Builder} instance
         */
        public Builder<T> setGraph(PgxGraph graph) {
            this.graph = graph;
            return this;
        }

        /**
         * Sets {@code GraphConfig} used by {@link Synchronizer} when respective data source is attached for the first time.
         * If the graph itself is not attached to any data source, then this parameter is irrelevant.
         *
         * @return {@link Builder} instance
         */
        public Builder<T> setGraphConfiguration(GraphConfig graphConfig) {
            this.graphConfig = graphConfig;
            return this;
        }

        /**
         * Sets the connection for the synchronizer.<p>
         * Synchronizer's use a connection pool that is configured by the PGX configuration
         * file. When using the synchronizer inside the database, a connection can be provided
         * when building the synchronizer. The returned synchronizer uses this provided
         * connection; it does not close, release or use a connection from the connection
         * pool.<p>
         * The connection must be open while the synchronizer is used and closed by the caller.
         */
        public Builder<T> setConnection(Connection connection) {
            this.connection = connection;
            return this;
        }

        /**
         * Sets the parallel hint degree that is used for the polling queries.
         *
         * @param parallelHintDegree parallel hint degree for the polling queries
         * @return {@link Builder} instance
         */
        public Builder<T> setParallelHintDegree(int parallelHintDegree) {
            this.parallelHintDegree = parallelHintDegree;
            return this;
        }

        /**
         * @return an instance of synchronizer built using parameters of {@link Builder}
         */
        public T build() {
            // A graph is required for every synchronizer type.
            if (graph == null) {
                throw new IllegalArgumentException("graph not provided");
            }
            // A parallel hint is accepted only for FlashbackSynchronizer. With any other type, or
            // with no type set, this check fails before the type dispatch.
            if (parallelHintDegree != null && type != FlashbackSynchronizer.class) {
                throw new IllegalArgumentException(ErrorMessages.getMessage("UNSUPPORTED_TYPE", type));
            }
            // The casts to T hold because type is FlashbackSynchronizer.class in this branch. The
            // nested checks choose among four constructors, by whether a caller connection and a
            // graph config were given.
            if (type == FlashbackSynchronizer.class) {
                if (connection != null) {
                    if (graphConfig != null) {
                        return (T) new FlashbackSynchronizer(graph, invalidChangePolicy, graphConfig, connection,
                                                             parallelHintDegree);
                    } else {
                        return (T) new FlashbackSynchronizer(graph, invalidChangePolicy, connection, parallelHintDegree);
                    }
                } else {
                    // Without a caller connection, the synchronizer is built from the graph, the
                    // policy and, if set, the graph config.
                    if (graphConfig != null) {
                        return (T) new FlashbackSynchronizer(graph, invalidChangePolicy, graphConfig);
                    } else {
                        return (T) new FlashbackSynchronizer(graph, invalidChangePolicy);
                    }
                }
            }
            // Reached when the type is null or any class other than FlashbackSynchronizer.
            throw new IllegalArgumentException(ErrorMessages.getMessage("UNSUPPORTED_TYPE", type));
        }
    }
}
