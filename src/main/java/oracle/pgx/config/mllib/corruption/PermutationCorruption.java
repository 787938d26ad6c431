/*
 * Permutation corruption has no fields, so any two instances are equal and share one hash code.
 */
package oracle.pgx.config.mllib.corruption;

/**
 * Typed corruption method.
 */
public class PermutationCorruption extends CorruptionFunction {

    @Override
    public boolean equals(Object obj) {
        return obj instanceof PermutationCorruption;
    }

    @Override
    public int hashCode() {
        // A fixed value from the class name, so it agrees with equals.
        return PermutationCorruption.class.getName().hashCode();
    }
}
