/*
 * Tracks, per vertex and edge provider name, the SCN up to which changes were last fetched and the
 * SCN of the last committed sync, so that a failed sync can be undone. The fetched maps come from
 * the graph's data source version JSON. The successful maps start empty and are filled only by
 * commitFetchedScn. A sync round advances the fetched maps, then either commits them as the new
 * successful state or rolls back to the last commit.
 */
package oracle.pgx.api.internal.synchronizer;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import oracle.pgx.common.util.ErrorMessages;
import oracle.pgx.common.util.JsonUtil;

public class FlashbackScnData {

    private Map<String, Long> lastFetchedScnMapVertices;
    private Map<String, Long> lastFetchedScnMapEdges;
    /**
     * These maps stay empty until the first commitFetchedScn, so updateLastSuccesfulScnMaps
     * changes nothing before then.
     */
    private Map<String, Long> lastSuccessfulScnMapVertices = new HashMap<>();
    private Map<String, Long> lastSuccessfulScnMapEdges = new HashMap<>();

    public FlashbackScnData(Map<String, Long> lastFetchedScnMapVertices, Map<String, Long> lastFetchedScnMapEdges) {
        this.lastFetchedScnMapVertices = lastFetchedScnMapVertices;
        this.lastFetchedScnMapEdges = lastFetchedScnMapEdges;
    }

    public Map<String, Long> getLastFetchedScnMapVertices() {
        return lastFetchedScnMapVertices;
    }

    public Map<String, Long> getLastFetchedScnMapEdges() {
        return lastFetchedScnMapEdges;
    }

    public Map<String, Long> getLastSuccessfulScnMapVertices() {
        return lastSuccessfulScnMapVertices;
    }

    public Map<String, Long> getLastSuccessfulScnMapEdges() {
        return lastSuccessfulScnMapEdges;
    }

    /**
     * The stored value is unboxed, so the provider must be a key with a non-null SCN; the same
     * applies to the edge variant.
     */
    public long getLastFetchedScnForVertexProvider(String provider) {
        return lastFetchedScnMapVertices.get(provider);
    }

    public long getLastFetchedScnForEdgeProvider(String provider) {
        return lastFetchedScnMapEdges.get(provider);
    }

    /**
     * Every existing provider is set to the same SCN and no keys are added. Replacing the value of
     * a present key is not a structural change, so putting while iterating keySet is allowed.
     */
    public void updateLastFetchedScnMaps(Long nextScn) {
        for (String key : lastFetchedScnMapEdges.keySet()) {
            lastFetchedScnMapEdges.put(key, nextScn);
        }
        for (String key : lastFetchedScnMapVertices.keySet()) {
            lastFetchedScnMapVertices.put(key, nextScn);
        }
    }

    public void updateLastSuccesfulScnMaps(Long nextScn) {
        for (String key : lastSuccessfulScnMapEdges.keySet()) {
            lastSuccessfulScnMapEdges.put(key, nextScn);
        }
        for (String key : lastSuccessfulScnMapVertices.keySet()) {
            lastSuccessfulScnMapVertices.put(key, nextScn);
        }
    }

    /**
     * The maps are copied rather than aliased, so later updates to the fetched maps leave the
     * successful ones intact. Before any commit, this empties the fetched maps.
     */
    public void rollbackLastFetchedScnMaps() {
        lastFetchedScnMapEdges = new HashMap<>(lastSuccessfulScnMapEdges);
        lastFetchedScnMapVertices = new HashMap<>(lastSuccessfulScnMapVertices);
    }

    /**
     * The snapshot is taken as copies, so that advancing the fetched maps afterward does not move
     * the committed state.
     */
    public void commitFetchedScn() {
        lastSuccessfulScnMapEdges = new HashMap<>(lastFetchedScnMapEdges);
        lastSuccessfulScnMapVertices = new HashMap<>(lastFetchedScnMapVertices);
    }

    /**
     * Parses the version JSON into vertex and edge maps. A JSON null, a missing map, or a null SCN
     * raises IllegalArgumentException from inside the try. Only an IOException is caught, and it
     * is wrapped into a message that names the input string.
     */
    public static FlashbackScnData getSynchronizerScnData(String dataSourceVersion) {
        PartitionedDataSourceVersion partitionedDataSourceVersion;
        try {
            partitionedDataSourceVersion = JsonUtil.readTopLevelJson(dataSourceVersion, PartitionedDataSourceVersion.class);
            if (partitionedDataSourceVersion == null) {
                throw new IllegalArgumentException(ErrorMessages.getMessage("GRAPH_NOT_SYNCHRONIZABLE_NO_SCN_DATA"));
            }
            validateDataSourceVersions(partitionedDataSourceVersion.getVertexProviders());
            validateDataSourceVersions(partitionedDataSourceVersion.getEdgeProviders());
        } catch (IOException e) {
            throw new IllegalArgumentException(ErrorMessages.getMessage("CANNOT_READ_SCN_FROM_PROVIDER", dataSourceVersion), e);
        }
        return new FlashbackScnData(partitionedDataSourceVersion.getVertexProviders(),
                partitionedDataSourceVersion.getEdgeProviders());
    }

    private static void validateDataSourceVersions(Map<String, Long> versions) {
        if (versions == null || versions.values().stream().anyMatch(Objects::isNull)) {
            throw new IllegalArgumentException(ErrorMessages.getMessage("GRAPH_NOT_SYNCHRONIZABLE_NO_SCN_DATA"));
        }
    }
}
