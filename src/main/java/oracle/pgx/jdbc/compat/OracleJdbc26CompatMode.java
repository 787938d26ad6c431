package oracle.pgx.jdbc.compat;

/**
 * Class modeling the PGX mapping to oracle.sql.* objects under Oracle JDBC 26 compat mode.
 */
public class OracleJdbc26CompatMode extends OracleJdbc19CompatMode {
    /**
     * Only BOOLEAN differs here. Every other type keeps the 19 mapping, including the refusals.
     */
    @Override
    protected Object convertBoolean(Boolean b) {
        // Under 26 mode, Oracle JDBC represents BOOLEAN values as BOOLEAN
        return b;
    }
}
