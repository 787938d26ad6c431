/*
 * Builds partitioned graph configs from raw maps or Properties by calling
 * PartitionedGraphConfig.parse with its strict flag. The no-argument form is strict. The
 * package-private form also passes parseHiddenValues to the parent factory.
 */
package oracle.pgx.config;

import java.io.IOException;
import java.util.Map;
import java.util.Properties;

public class PartitionedGraphConfigFactory extends AbstractGraphConfigFactory<PartitionedGraphConfig> {

    private final boolean strict;

    public PartitionedGraphConfigFactory() {
        this(true);
    }

    public PartitionedGraphConfigFactory(boolean strict) {
        this.strict = strict;
    }

    PartitionedGraphConfigFactory(boolean strict, boolean parseHiddenValues) {
        super(parseHiddenValues);
        this.strict = strict;
    }

    @Override
    protected boolean supports(Format format) {
        // Returns true for every format, so this factory turns away no input format.
        return true; // supports all formats
    }

    @Override
    protected PartitionedGraphConfig fromMap(Map<String, Object> raw, String parentPath) throws IOException {
        return PartitionedGraphConfig.parse(raw, strict, parentPath, parseHiddenValues);
    }

    @Override
    public PartitionedGraphConfig fromProperties(Properties props) {
        // This path passes no parent path and no hidden-values flag.
        return PartitionedGraphConfig.parse(props, strict);
    }
}
