package oracle.pgx.api.internal.algorithm.arguments;

import java.util.Collection;

/**
 * Base of the classes that declare an algorithm's arguments and their default values.
 */
public abstract class AbstractArguments {

    /**
     * @return the names of the arguments the algorithm takes
     */
    protected abstract Collection<String> getAvailableArgs();
}
