package oracle.pgx.config.mllib.loss;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import oracle.pgx.common.GmParseException;
import oracle.pgx.common.types.PropertyType;
import oracle.pgx.common.util.ErrorMessages;
import oracle.pgx.config.mllib.SupervisedGraphWiseModelConfig;

/**
 * Configuration of the DevNet loss.
 *
 * It expects only two classes: normal and anomalous.
 */
public class DevNetLoss extends LossFunction {

  /**
   * The default confidence margin
   */
  public static final double DEFAULT_CONFIDENCE_MARGIN = 5.0;

  /**
   * The expected number of classes in the dev net
   */
  public static final int EXPECTED_CLASSES = 2;

  /**
   * Margin for the loss function
   */
  private final double confidenceMargin;

  /**
   * The anomaly label value as a string; it is parsed with the label type when read
   */
  private final String anomalyPropertyStringValue;

  /**
   * Not final because the value-based constructor assigns it inside a loop, possibly more than
   * once.
   */
  private PropertyType labelType;

  /**
   * Used for JSON deserialization. The stored label type and string are taken as given, without
   * the type lookup the value-based constructor does.
   */
  @JsonCreator
  public DevNetLoss(@JsonProperty("confidenceMargin") double confidenceMargin,
      @JsonProperty("labelType") PropertyType labelType,
      @JsonProperty("anomalyPropertyStringValue") String anomalyPropertyStringValue) {
    super(LossType.DEVNET);
    this.confidenceMargin = confidenceMargin;
    this.labelType = labelType;
    this.anomalyPropertyStringValue = anomalyPropertyStringValue;
  }

  /**
   * Creates a DevNet loss with the default confidence margin.
   *
   * @param anomalyPropertyValue
   *     The label value that marks the anomalies
   */
  public DevNetLoss(Object anomalyPropertyValue) {
    this(DEFAULT_CONFIDENCE_MARGIN, anomalyPropertyValue);
  }

  /**
   * Derives the label type from the runtime class of the value. The loop does not stop at a match,
   * so if several supported types accept the class, the last one in SUPPORTED_LABEL_TYPES wins. A
   * null value fails at toString.
   */
  public DevNetLoss(double confidenceMargin, Object anomalyPropertyValue) {
    super(LossType.DEVNET);
    this.confidenceMargin = confidenceMargin;
    // Store the anomaly value as a string
    this.anomalyPropertyStringValue = anomalyPropertyValue.toString();
    // Find the property type of the anomaly property. This is necessary to ensure that the
    // anomaly property value is of a supported type.
    for (PropertyType propertyType : SupervisedGraphWiseModelConfig.SUPPORTED_LABEL_TYPES) {
      if (propertyType.getTypeClass().isAssignableFrom(anomalyPropertyValue.getClass())) {
        labelType = propertyType;
      }
    }
    // Rejects values whose class is accepted by no supported label type.
    if (labelType == null) {
      throw new IllegalArgumentException(
          ErrorMessages.getMessage("UNSUPPORTED_CLASS_WEIGHTS_KEY_TYPE", anomalyPropertyValue.getClass()));
    }
  }

  public double getConfidenceMargin() {
    return confidenceMargin;
  }

  /**
   * Reads the value of this.anomalyPropertyStringValue and parses it using
   * the provided labelType object.
   *
   * @return the parsed value of this.anomalyPropertyStringValue
   */
  @JsonIgnore
  public Object getAnomalyPropertyValue() {
    // Parses the stored string on every call. A string that does not parse under the label type is
    // rethrown as IllegalStateException.
    try {
      return this.labelType.parse(this.anomalyPropertyStringValue);
    } catch (GmParseException e) {
      throw new IllegalStateException(e);
    }
  }

  public String getAnomalyPropertyStringValue() {
    return this.anomalyPropertyStringValue;
  }

  public PropertyType getLabelType() {
    return labelType;
  }

}
