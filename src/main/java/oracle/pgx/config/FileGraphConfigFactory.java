/*
 * Parses file-format graph configurations, either from a decoded map or from properties. The
 * strict flag is fixed at construction and applied to both. Which formats the factory accepts is
 * decided by supports.
 */
package oracle.pgx.config;

import java.io.IOException;
import java.util.Map;
import java.util.Properties;

public class FileGraphConfigFactory extends AbstractGraphConfigFactory<FileGraphConfig> {

    private final boolean strict;

    public FileGraphConfigFactory(boolean strict) {
        this.strict = strict;
    }

    /**
     * Also forwards parseHiddenValues to the base class, whose field fromMap passes to the parser.
     */
    FileGraphConfigFactory(boolean strict, boolean parseHiddenValues) {
        super(parseHiddenValues);
        this.strict = strict;
    }

    @Override
    protected boolean supports(Format format) {
        // Two-tables graphs have their own factories, although their format is a file format.
        return format.isFileFormat() && format != Format.TWO_TABLES;
    }

    @Override
    protected FileGraphConfig fromMap(Map<String, Object> raw, String parentPath) throws IOException {
        return FileGraphConfig.parse(raw, strict, parentPath, parseHiddenValues);
    }

    @Override
    public FileGraphConfig fromProperties(Properties props) {
        // Only strict is passed on this path; parseHiddenValues is not.
        return FileGraphConfig.parse(props, strict);
    }
}
