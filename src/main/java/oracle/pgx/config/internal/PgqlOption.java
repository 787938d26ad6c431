/*
 * Models the PGQL options a client can pass as objects of small subclasses of one abstract type,
 * each distinguished by its class and carrying one boolean mode. The static helpers normalize a
 * possibly null option list. One returns the list as given, with null replaced by an empty list.
 * The other copies the list and appends the strict-schema and non-lazy-evaluation defaults
 * wherever no option of that class exists. The strictness and lazy-evaluation options have
 * setters, while the two redaction options are fixed at construction.
 */
package oracle.pgx.config.internal;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * PGQL options that the client can set.
 */
public abstract class PgqlOption {
    /**
     * Returns a copy of the given options, adding strict schema mode and non-lazy evaluation mode
     * where no option of that kind is given.
     */
    public static List<PgqlOption> getClientPgqlOptionsWithDefaults(List<PgqlOption> options) {
        // A null list is treated as empty, so the result then holds just the two defaults: strict
        // schema, then non-lazy evaluation.
        if (options == null) {
            options = Collections.emptyList();
        }

        // Presence is checked by class, not by value, so a caller's PGQL_LOOSE_SCHEMA_MODE
        // suppresses the strict default.
        boolean isSchemaStrictnessSpecified =
                options.stream().anyMatch(o -> o instanceof PgqlSchemaStrictnessOption);

        // Copying leaves the caller's list unchanged and allows defaults to be appended even when
        // the input is immutable, as the empty list above is.
        List<PgqlOption> result = new ArrayList<>(options);

        if (!isSchemaStrictnessSpecified) {
            result.add(PgqlSchemaStrictnessOption.PGQL_STRICT_SCHEMA_MODE);
        }

        boolean isLazyEvaluationSpecified =
                options.stream().anyMatch(o -> o instanceof PgqlLazyResultSetEvaluationOption);

        // For an input of [PGQL_LAZY_EVALUATION_MODE] the result is [PGQL_LAZY_EVALUATION_MODE,
        // PGQL_STRICT_SCHEMA_MODE]: input order is kept and defaults go at the end.
        if (!isLazyEvaluationSpecified) {
            result.add(PgqlLazyResultSetEvaluationOption.PGQL_NON_LAZY_EVALUATION_MODE);
        }

        return result;
    }

    /**
     * Returns the same list instance when it is non-null, so the result shares changes with the
     * caller's list. Only null becomes an immutable empty list.
     */
    public static List<PgqlOption> getClientPgqlOptionsNoDefaults(List<PgqlOption> options) {
        if (options == null) {
            options = Collections.emptyList();
        }

        return options;
    }

    /**
     * true selects strict schema handling and false selects loose. The two constants cover both
     * values.
     */
    public static class PgqlSchemaStrictnessOption extends PgqlOption {
        public static final PgqlSchemaStrictnessOption PGQL_STRICT_SCHEMA_MODE =
                new PgqlSchemaStrictnessOption(true);
        public static final PgqlSchemaStrictnessOption PGQL_LOOSE_SCHEMA_MODE =
                new PgqlSchemaStrictnessOption(false);


        private boolean strictSchemaMode;

        public PgqlSchemaStrictnessOption(boolean strictSchemaMode) {
            this.strictSchemaMode = strictSchemaMode;
        }

        public boolean isStrictSchemaMode() {
            return strictSchemaMode;
        }

        public void setStrictSchemaMode(boolean strictSchemaMode) {
            this.strictSchemaMode = strictSchemaMode;
        }

        @Override
        public String toString() {
            return "PgqlSchemaStrictnessOption: " + strictSchemaMode;
        }
    }

    /**
     * The flag is final and, within this class, is read only by toString.
     */
    public static class PgqlRedactionFreeOption extends PgqlOption {
        public static final PgqlRedactionFreeOption PGQL_REDACTION_FREE_MODE = new PgqlRedactionFreeOption(true);

        private final boolean isRedactionFree;

        public PgqlRedactionFreeOption(boolean isRedactionFree) {
            this.isRedactionFree = isRedactionFree;
        }

        @Override
        public String toString() {
            return "PgqlRedactionFreeOption: " + isRedactionFree;
        }
    }

    /**
     * Like the redaction-free option, its final flag is read only by toString.
     */
    public static class PgqlPropertiesRedactionOnlyOption extends PgqlOption {
        public static final PgqlPropertiesRedactionOnlyOption PGQL_PROPERTIES_REDACTION_ONLY_MODE = new PgqlPropertiesRedactionOnlyOption(true);

        private final boolean propertiesRedactionOnly;

        public PgqlPropertiesRedactionOnlyOption(boolean propertiesRedactionOnly) {
            this.propertiesRedactionOnly = propertiesRedactionOnly;
        }

        @Override
        public String toString() {
            return "PgqlPropertiesRedactionOnlyOption: " + propertiesRedactionOnly;
        }
    }

    /**
     * true selects lazy result-set evaluation and false selects non-lazy.
     * getClientPgqlOptionsWithDefaults adds the false constant when no option of this class is
     * given.
     */
    public static class PgqlLazyResultSetEvaluationOption extends PgqlOption {
        public static final PgqlLazyResultSetEvaluationOption PGQL_LAZY_EVALUATION_MODE =
                new PgqlLazyResultSetEvaluationOption(true);
        public static final PgqlLazyResultSetEvaluationOption PGQL_NON_LAZY_EVALUATION_MODE =
                new PgqlLazyResultSetEvaluationOption(false);

        private boolean lazyEvaluationMode;

        public PgqlLazyResultSetEvaluationOption(boolean lazyEvaluationMode) {
            this.lazyEvaluationMode = lazyEvaluationMode;
        }

        public boolean isLazyEvaluationMode() {
            return lazyEvaluationMode;
        }

        public void setLazyEvaluationMode(boolean lazyEvaluationMode) {
            this.lazyEvaluationMode = lazyEvaluationMode;
        }

        @Override
        public String toString() {
            return "PgqlLazyResultSetEvaluationOption: " + lazyEvaluationMode;
        }
    }

}
