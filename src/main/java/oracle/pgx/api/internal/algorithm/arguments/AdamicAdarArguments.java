package oracle.pgx.api.internal.algorithm.arguments;

import java.util.Arrays;
import java.util.Collection;

/**
 * Declares arguments and default values for the Adamic-Adar index
 * and provides access via {@link Arguments}.
 */
public final class AdamicAdarArguments extends AbstractArguments {

    private static final String DEFAULT_NAME = "adamic_adar";

    public String getDefaultName() {
        return DEFAULT_NAME;
    }

    @Override
    protected Collection<String> getAvailableArgs() {
        return Arrays.asList("graph", "adamicAdar", "adamicAdarPropertyName");
    }
}
