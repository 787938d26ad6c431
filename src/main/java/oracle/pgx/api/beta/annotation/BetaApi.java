package oracle.pgx.api.beta.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The {@code BetaApi} annotation is used to denote APIs in the Java Client that are currently under
 * development and should be treated as BETA. These APIs are <b>not</b> covered by the same backwards
 * compatibility policies that regular APIs are.
 *
 * <p>
 * Note that such APIs might be coarser grained and have plans to change in the future.
 *
 * <p>
 * Additionally, note that users of the Java Client should be aware that referenced objects (e.g. {@code GraphConfig},
 * {@code VertexLabel},<br>
 * {@code PropertyType}, {@code VertexProperty}, {@code GraphVertex}) may have limited support for property graph specific
 * functionality.
 */
@Inherited
@Documented
@Retention(RetentionPolicy.CLASS)
@Target({ElementType.METHOD, ElementType.TYPE, ElementType.FIELD})
public @interface BetaApi {
}
