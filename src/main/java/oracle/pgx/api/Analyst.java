package oracle.pgx.api;

import oracle.pgx.api.mllib.DeepWalkModel;
import oracle.pgx.api.mllib.DeepWalkModelBuilder;
import oracle.pgx.api.mllib.GenericModelLoader;
import oracle.pgx.api.mllib.SupervisedEdgeWiseModel;
import oracle.pgx.api.mllib.SupervisedEdgeWiseModelBuilder;
import oracle.pgx.api.mllib.SupervisedGraphWiseModel;
import oracle.pgx.api.mllib.SupervisedGraphWiseModelBuilder;
import oracle.pgx.api.mllib.UnsupervisedAnomalyDetectionGraphWiseModelBuilder;
import oracle.pgx.api.mllib.UnsupervisedEdgeWiseModel;
import oracle.pgx.api.mllib.UnsupervisedEdgeWiseModelBuilder;
import oracle.pgx.api.mllib.UnsupervisedGraphWiseModel;
import oracle.pgx.api.mllib.UnsupervisedGraphWiseModelBuilder;
import oracle.pgx.config.mllib.ModelKind;

/**
 * Runs the built-in graph algorithms of the engine for a session, and creates the builders and
 * loaders of its machine learning models.
 */
public abstract class Analyst {

    protected final PgxSession session;

    protected Analyst(PgxSession session) {
        this.session = session;
    }

    /**
     * @return a builder of a DeepWalk model
     */
    public DeepWalkModelBuilder deepWalkModelBuilder() {
        return new DeepWalkModelBuilder(session, session.getCore(), session::getKeystorePath,
            session::getKeystorePassword);
    }

    /**
     * @return a builder of a supervised GraphWise model
     */
    public SupervisedGraphWiseModelBuilder supervisedGraphWiseModelBuilder() {
        return new SupervisedGraphWiseModelBuilder(session, session.getCore(), session::getKeystorePath,
            session::getKeystorePassword, PgxGraph::new);
    }

    /**
     * @return a builder of an unsupervised GraphWise model
     */
    public UnsupervisedGraphWiseModelBuilder unsupervisedGraphWiseModelBuilder() {
        return new UnsupervisedGraphWiseModelBuilder(session, session.getCore(), session::getKeystorePath,
            session::getKeystorePassword, PgxGraph::new);
    }

    /**
     * @return a builder of an unsupervised GraphWise model for vertex anomaly detection
     */
    public UnsupervisedAnomalyDetectionGraphWiseModelBuilder unsupervisedAnomalyDetectionGraphWiseModelBuilder() {
        return new UnsupervisedAnomalyDetectionGraphWiseModelBuilder(session, session.getCore(),
            session::getKeystorePath, session::getKeystorePassword, PgxGraph::new);
    }

    /**
     * @return a builder of a supervised EdgeWise model
     */
    public SupervisedEdgeWiseModelBuilder supervisedEdgeWiseModelBuilder() {
        return new SupervisedEdgeWiseModelBuilder(session, session.getCore(), session::getKeystorePath,
            session::getKeystorePassword, PgxGraph::new);
    }

    /**
     * @return a builder of an unsupervised EdgeWise model
     */
    public UnsupervisedEdgeWiseModelBuilder unsupervisedEdgeWiseModelBuilder() {
        return new UnsupervisedEdgeWiseModelBuilder(session, session.getCore(), session::getKeystorePath,
            session::getKeystorePassword, PgxGraph::new);
    }

    /**
     * @return a loader of a stored DeepWalk model
     */
    public GenericModelLoader<DeepWalkModel> loadDeepWalkModel() {
        return new GenericModelLoader<>(session, session.getCore(), session::getKeystorePath,
            session::getKeystorePassword, ModelKind.DEEPWALK, DeepWalkModel::new);
    }

    /**
     * @return a loader of a stored supervised GraphWise model
     */
    public GenericModelLoader<SupervisedGraphWiseModel> loadSupervisedGraphWiseModel() {
        return new GenericModelLoader<>(session, session.getCore(), session::getKeystorePath,
            session::getKeystorePassword, ModelKind.SUPERVISED_GRAPHWISE,
            (s, core, path, password, metadata) -> new SupervisedGraphWiseModel(s, core, path, password, PgxGraph::new,
                metadata));
    }

    /**
     * @return a loader of a stored unsupervised GraphWise model
     */
    public GenericModelLoader<UnsupervisedGraphWiseModel> loadUnsupervisedGraphWiseModel() {
        return new GenericModelLoader<>(session, session.getCore(), session::getKeystorePath,
            session::getKeystorePassword, ModelKind.UNSUPERVISED_GRAPHWISE,
            (s, core, path, password, metadata) -> new UnsupervisedGraphWiseModel(s, core, path, password, metadata,
                PgxGraph::new));
    }

    /**
     * @return a loader of a stored supervised EdgeWise model
     */
    public GenericModelLoader<SupervisedEdgeWiseModel> loadSupervisedEdgeWiseModel() {
        return new GenericModelLoader<>(session, session.getCore(), session::getKeystorePath,
            session::getKeystorePassword, ModelKind.SUPERVISED_EDGEWISE,
            (s, core, path, password, metadata) -> new SupervisedEdgeWiseModel(s, core, path, password, PgxGraph::new,
                metadata));
    }

    /**
     * @return a loader of a stored unsupervised EdgeWise model
     */
    public GenericModelLoader<UnsupervisedEdgeWiseModel> loadUnsupervisedEdgeWiseModel() {
        return new GenericModelLoader<>(session, session.getCore(), session::getKeystorePath,
            session::getKeystorePassword, ModelKind.UNSUPERVISED_EDGEWISE,
            (s, core, path, password, metadata) -> new UnsupervisedEdgeWiseModel(s, core, path, password,
                PgxGraph::new, metadata));
    }
}
