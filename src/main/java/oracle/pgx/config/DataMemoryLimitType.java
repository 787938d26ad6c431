package oracle.pgx.config;

import java.util.EnumSet;

/**
 * Types of {@code DataMemoryLimit}.
 *
 * | Enum Value                          | Name                               	| Description														                                                                                 |
 * |-------------------------------------|--------------------------------------|------------------------------------------------------------------------------------------------------------------------------------------|
 * | MAX_TOTAL_DATA_MEMORY               | data.max_total_data_memory           | Global limit of data memory for the whole server instance.																					|
 * | MAX_TOTAL_SHARED_DATA_MEMORY        | data.max_total_shared_data_memory    | Application-controlled global limit of data memory for all users (typically applicable when a single back-end user runs all PGX analysis queries for multiple application users). |
 * | MAX_TOTAL_PRIVATE_DATA_MEMORY       | data.max_total_private_data_memory   | Application-controlled global limit of data memory for the sum of all users (typically applicable when each PGX analysis query / application user is executed / maps to a different back-end user, respectively the same as the limit MAX_TOTAL_DATA_MEMORY if all charged to one back-end user).
 * | MAX_PER_USER_DATA_MEMORY            | data.max_per_user_data_memory        | Global limit of data memory per user.            														                                    |
 * | MAX_PER_SESSION_DATA_MEMORY         | data.max_per_session_data_memory     | Global limit of data memory per PGX session.									                                                    |
 * | USER_SPECIFIC_MAX_DATA_MEMORY       | user.max_data_memory 			    | User-specific per-session override of data memory limit (currently visible to all overlying registration handlers to enforce the memory limit based on their own user levels - e.g. role, API key, IP address, etc.). |
 * | ROLE_SPECIFIC_MAX_DATA_MEMORY       | role.max_data_memory 			    | Role-specific limit per session used to calculate user-specific limit (if user-specific limit > 0 and role-specific limit > 0, the minimum of the two is used). |
 *
 * The ROLE_SPECIFIC_MAX_DATA_MEMORY can be defined in <code>role_to_user_memory_limits_mapping.json</code> and later
 * used to calculate the {@link oracle.pgx.engine.auth.AuthenticatedUser}"s memory limit.
 */
public enum DataMemoryLimitType {
    MAX_TOTAL_DATA_MEMORY,
    MAX_TOTAL_PRIVATE_DATA_MEMORY,
    MAX_TOTAL_SHARED_DATA_MEMORY,
    MAX_PER_USER_DATA_MEMORY,
    MAX_PER_SESSION_DATA_MEMORY,
    USER_SPECIFIC_MAX_DATA_MEMORY,
    ROLE_SPECIFIC_MAX_DATA_MEMORY;

    /**
     * Returns the five limits that apply across the server. USER_SPECIFIC_MAX_DATA_MEMORY and
     * ROLE_SPECIFIC_MAX_DATA_MEMORY are left out.
     */
    public static EnumSet<DataMemoryLimitType> getGlobalLimitTypes()
    {
        // A new EnumSet is built on each call, so a caller may modify the result without affecting
        // other callers.
        return EnumSet.of(
                MAX_TOTAL_DATA_MEMORY,
                MAX_TOTAL_PRIVATE_DATA_MEMORY,
                MAX_TOTAL_SHARED_DATA_MEMORY,
                MAX_PER_USER_DATA_MEMORY,
                MAX_PER_SESSION_DATA_MEMORY
        );
    }

    @Override
    public String toString() {
        // The two specific types return their dotted names. Every other constant returns its
        // lowercase name with no prefix, so MAX_PER_USER_DATA_MEMORY gives
        // "max_per_user_data_memory".
        switch (this) {
            case USER_SPECIFIC_MAX_DATA_MEMORY:
                return "user.max_data_memory";
            case ROLE_SPECIFIC_MAX_DATA_MEMORY:
                return "role.max_data_memory";
            default:
                return super.toString().toLowerCase();
        }
    }
}
