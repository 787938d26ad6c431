/*
 * Checks supervised GraphWise and EdgeWise model configs in three ways. A JSON round trip through
 * ConfigJsonUtil must bring members such as the loss, batch generator, conv layers and input
 * property configs back as their concrete classes. Copies made by the copy constructor must not
 * share class weights or label type with the source. Input configs and loss factories must reject
 * out-of-range arguments.
 */
package oracle.pgx.config.mllib;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.List;
import java.util.Map;

import oracle.pgx.common.types.PropertyType;
import oracle.pgx.common.util.ConfigJsonUtil;
import oracle.pgx.config.mllib.batchgenerator.BatchGenerators;
import oracle.pgx.config.mllib.batchgenerator.StratifiedOversamplingBatchGenerator;
import oracle.pgx.config.mllib.inputconfig.EmbeddingTableConfig;
import oracle.pgx.config.mllib.loss.DevNetLoss;
import oracle.pgx.config.mllib.loss.LossFunctions;

import org.junit.jupiter.api.Test;

/**
 * Model configs through their JSON deserializers, and their validation.
 */
class ModelConfigTest {

  @Test
  void supervisedConfigSurvivesJsonThroughItsDeserializers() throws Exception {
    SupervisedGraphWiseModelConfig config = new SupervisedGraphWiseModelConfig();
    config.setBatchSize(16);
    config.setVertexTargetPropertyName("label");
    config.setTargetVertexLabels(List.of("Account"));
    // After the round trip, this loss reports INTEGER as label type and 1 as anomaly value.
    config.setLossFunctionClass(LossFunctions.devNetLoss(2.0, 1));
    config.setBatchGenerator(BatchGenerators.STRATIFIED_OVERSAMPLING);
    config.setConvLayerConfigs(new GraphWiseConvLayerConfig());
    EmbeddingTableConfig table = new EmbeddingTableConfig("country");
    table.setEmbeddingDimension(4);
    // The table config is read back keyed by its property name, "country".
    config.setVertexInputPropertyConfigs(table);

    // Serializing with toJson and reading with readValue exercises the JSON deserializers for each
    // member set above.
    SupervisedGraphWiseModelConfig read = ConfigJsonUtil.readValue(ConfigJsonUtil.toJson(config),
        SupervisedGraphWiseModelConfig.class);
    assertEquals(16, read.getBatchSize());
    DevNetLoss loss = assertInstanceOf(DevNetLoss.class, read.getLossFunctionClass());
    assertEquals(PropertyType.INTEGER, loss.getLabelType());
    assertEquals(1, loss.getAnomalyPropertyValue());
    assertInstanceOf(StratifiedOversamplingBatchGenerator.class, read.getBatchGenerator());
    assertInstanceOf(GraphWiseConvLayerConfig.class, read.getConvLayerConfigs()[0]);
    EmbeddingTableConfig readTable = assertInstanceOf(EmbeddingTableConfig.class,
        read.getVertexInputPropertyConfigs().get("country"));
    assertEquals(4, readTable.getEmbeddingDimension());
  }

  @Test
  void aCopyHasLabelMapsOfItsOwn() {
    SupervisedGraphWiseModelConfig config = new SupervisedGraphWiseModelConfig();
    config.setLossFunctionClass(LossFunctions.devNetLoss(2.0, 1));
    config.setClassWeights(Map.of(0, 1f));
    // The copy constructor makes an independent config from the one just set up.
    SupervisedGraphWiseModelConfig copy = new SupervisedGraphWiseModelConfig(config);
    // Setting new weights and a label type on the copy must leave the source's map at {0=1.0} and
    // its label type null.
    copy.setClassWeights(Map.of(1, 2f));
    copy.setLabelType(PropertyType.STRING);
    assertEquals(Map.of(0, 1f), config.getClassWeights());
    assertNull(config.getLabelType());

    SupervisedEdgeWiseModelConfig edgeWise = new SupervisedEdgeWiseModelConfig();
    edgeWise.setLossFunctionClass(LossFunctions.devNetLoss(2.0, 1));
    edgeWise.setClassWeights(Map.of(0, 1f));
    // The EdgeWise copy must keep the same separation as the GraphWise one.
    SupervisedEdgeWiseModelConfig edgeWiseCopy = new SupervisedEdgeWiseModelConfig(edgeWise);
    edgeWiseCopy.setClassWeights(Map.of(1, 2f));
    edgeWiseCopy.setLabelType(PropertyType.STRING);
    assertEquals(Map.of(0, 1f), edgeWise.getClassWeights());
    assertNull(edgeWise.getLabelType());
  }

  @Test
  void validatesInputConfigs() {
    EmbeddingTableConfig table = new EmbeddingTableConfig("country");
    // 1.5 is above 1, outside the range of a probability, so validateProperties throws.
    table.setOutOfVocabularyProbability(1.5);
    assertThrows(IllegalArgumentException.class, table::validateProperties);
    // devNetLoss given 1.5d as the anomaly value throws at once.
    assertThrows(IllegalArgumentException.class, () -> LossFunctions.devNetLoss(1.0, 1.5d));
  }
}
