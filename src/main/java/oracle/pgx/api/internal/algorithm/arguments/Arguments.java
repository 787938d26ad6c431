/*
 * Gathers one shared instance of each algorithm's arguments class into public static final
 * constants, so callers reach an algorithm's argument names and defaults through a fixed field
 * such as PAGERANK or SCC instead of constructing the class. Each instance is created once, when
 * Arguments is first initialized, and the same object is returned to every caller afterwards. The
 * nested TraversalDirection enum is the key that BellmanFordArguments and HopDistArguments switch
 * on to pick their forward, reverse or undirected default property names.
 */
package oracle.pgx.api.internal.algorithm.arguments;

public final class Arguments {

    /**
     * Use this enum to set traversal direction in algorithms that support edge traversal.
     */
    public enum TraversalDirection {
        /**
         * Selects the forward naming set in BellmanFordArguments and HopDistArguments; in
         * BellmanFordArguments it is reached through the default branch rather than a case of its
         * own.
         */
        FORWARD,   // traversal follows the edge from source vertex to destination vertex
        REVERSE,   // traversal follows the edge from destination vertex to source vertex
        /**
         * BellmanFordArguments gives BOTH an explicit case, while HopDistArguments reaches its
         * undirected names through the default branch.
         */
        BOTH       // treats graph as undirected, also referred to as "undirected"
    }

    /**
     * Each constant is built in declaration order during class initialization and, being final,
     * always refers to the same object; adding an algorithm means adding one more field of this
     * form.
     */
    public static final AdamicAdarArguments ADAMIC_ADAR = new AdamicAdarArguments();
    public static final BellmanFordArguments BELLMAN_FORD = new BellmanFordArguments();
    public static final BetweennessCentralityArguments BC = new BetweennessCentralityArguments();
    public static final BfsArguments BFS = new BfsArguments();
    public static final CenterArguments CENTER = new CenterArguments();
    public static final ClosenessCentralityArguments CC = new ClosenessCentralityArguments();
    public static final CommunitiesArguments COMMUNITIES = new CommunitiesArguments();
    public static final ConductanceArguments CONDUCTANCE = new ConductanceArguments();
    public static final DegreeCentralityArguments DEGREE_CENTRALITY = new DegreeCentralityArguments();
    public static final DegreeDistributionArguments DEGREE_DISTRIBUTION = new DegreeDistributionArguments();
    public static final DiameterArguments DIAMETER = new DiameterArguments();
    public static final DijkstraArguments DIJKSTRA = new DijkstraArguments();
    public static final EigenvectorCentralityArguments EIGEN_VECTOR = new EigenvectorCentralityArguments();
    public static final FattestPathArguments FATTEST_PATH = new FattestPathArguments();
    public static final FindCycleArguments FIND_CYCLE = new FindCycleArguments();
    public static final HitsArguments HITS = new HitsArguments();
    public static final HopDistArguments HOP_DIST = new HopDistArguments();
    public static final KcoreArguments KCORE = new KcoreArguments();
    public static final LocalClusteringCoefficientArguments LOCAL_CLUSTERING_COEFFICIENT = new LocalClusteringCoefficientArguments();
    public static final MatrixFactorizationArguments MATRIX_FACTORIZATION = new MatrixFactorizationArguments();
    public static final PagerankArguments PAGERANK = new PagerankArguments();
    public static final ArticleRankArguments ARTICLERANK = new ArticleRankArguments();
    public static final PartitionModularityArguments PARTITION_MODULARITY = new PartitionModularityArguments();
    public static final PeripheryArguments PERIPHERY = new PeripheryArguments();
    public static final PrimArguments PRIM = new PrimArguments();
    public static final RadiusArguments RADIUS = new RadiusArguments();
    public static final ReachabilityArguments REACHABILITY = new ReachabilityArguments();
    public static final SalsaArguments SALSA = new SalsaArguments();
    public static final SccArguments SCC = new SccArguments();
    public static final TopologicalSortArguments TOPOLOGICAL_SORT = new TopologicalSortArguments();
    public static final WccArguments WCC = new WccArguments();
    public static final WhomToFollowArguments WTF = new WhomToFollowArguments();
    public static final HarmonicCentralityArguments HARMONIC_CENTRALITY = new HarmonicCentralityArguments();
    public static final DijkstraMultiDestArguments DIJKSTRA_MULTI_DESTINATION = new DijkstraMultiDestArguments();
    public static final BellmanFordSingleDestinationArguments BELLMAN_FORD_SINGLE_DESTINATION = new BellmanFordSingleDestinationArguments();
}
