package oracle.pgx.config;

import java.util.List;

import oracle.pgx.common.types.PropertyType;
import oracle.pgx.common.util.ErrorMessages;

/**
 * Abstract base class for UDF function configs that validates the source and the types of a function.
 */
public abstract class AbstractUdfFunctionConfig extends AbstractConfig {

  /**
   * Returns the name of the function.
   *
   * @return the name of the function
   */
  public abstract String getFunctionName();

  /**
   * Returns the programming language of the source code of this UDF function.
   *
   * @return programming language of this UDF function
   */
  public abstract UdfLanguage getLanguage();

  /**
   * Returns the location of the source code of this UDF function.
   *
   * @return location of the source code
   */
  public abstract String getSourceLocation();

  /**
   * Returns the raw source code containing this UDF function.
   *
   * @return source code of this UDF function
   */
  public abstract String getSourceCode();

  /**
   * Returns an identifier that references this UDF function.
   *
   * @return identifier that references this UDF function
   */
  public abstract String getImplementationReference();

  /**
   * Return the name of the source function corresponding to this UDF function in the UDF file.
   *
   * @return name of the source function corresponding to this UDF function in the UDF file
   */
  public abstract String getSourceFunctionName();

  /**
   * Returns the return type of this UDF function.
   *
   * @return return type of this UDF function
   */
  public abstract PropertyType getReturnType();

  /**
   * Returns the arguments of this UDF function.
   *
   * @return arguments of this UDF function
   */
  public abstract List<UdfFunctionArgumentConfig> getArguments();

  @Override
  protected void validate() {
    // The parent checks run first, then the source check, then the types, so a missing source is
    // reported before any unsupported type.
    super.validate();
    validateHasSourceOrSourceUri();
    validateTypes();
  }

  /**
   * At least one of location, code or implementation reference must be set. Location and code
   * together are rejected, while a reference may accompany either one.
   */
  private void validateHasSourceOrSourceUri() {
    if (getSourceLocation() == null && getSourceCode() == null && getImplementationReference() == null) {
      throw new IllegalArgumentException(
          ErrorMessages
              .getMessage(
                  "EXCLUSIVE_ARGUMENT_IS_REQUIRED",
                  UdfFunctionConfig.Field.SOURCE_LOCATION.toKey(),
                  UdfFunctionConfig.Field.SOURCE_CODE.toKey()));
    }
    if (getSourceLocation() != null && getSourceCode() != null) {
      throw new IllegalArgumentException(
          ErrorMessages
              .getMessage(
                  "ARGUMENT_CANNOT_BE_COMBINED",
                  UdfFunctionConfig.Field.SOURCE_LOCATION.toKey(),
                  UdfFunctionConfig.Field.SOURCE_CODE.toKey()));
    }
  }

  private void validateType(PropertyType type, String errorMessage) {
    // Only these six scalar types pass. Every other PropertyType throws, using the caller's
    // message key.
    switch (type) {
      case INTEGER:
      case LONG:
      case FLOAT:
      case DOUBLE:
      case BOOLEAN:
      case STRING:
        return;
      default:
        throw new IllegalArgumentException(ErrorMessages.getMessage(errorMessage, type));
    }
  }

  private void validateTypes() {
    // The return type is checked first. Arguments follow in list order, and the first unsupported
    // one stops validation.
    validateType(getReturnType(), "USER_DEFINED_FUNCTION_UNSUPPORTED_RETURN_TYPE");
    getArguments().stream()
        .map(UdfFunctionArgumentConfig::getType)
        .forEach(type -> validateType(type, "USER_DEFINED_FUNCTION_UNSUPPORTED_ARGUMENT_TYPE"));
  }
}
