package oracle.pgx.loaders.location;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import jakarta.annotation.Nullable;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import oracle.pgx.common.types.EntityType;
import oracle.pgx.config.ProviderFormat;

/**
 * A file entity provider location
 */
public final class FileEntityProviderLocation extends EntityProviderLocation {

    private final List<String> filePaths;
    private final Map<String, String> attributes;

    /**
     * Constructor of a file entity provider with several files
     * @param filePaths         Location of the files that contain the properties
     * @param entityType        Entity type (e.g. vertex or edge)
     * @param providerFormat    The format of the file(s)
     */
    public FileEntityProviderLocation(List<String> filePaths, EntityType entityType,
                                      @Nullable ProviderFormat providerFormat) {
        // No attributes means an empty map, not null.
        this(filePaths, entityType, providerFormat, null);
    }

    /**
     * Constructor of a file entity provider with several files
     * @param filePaths         Location of the files that contain the properties
     * @param entityType        Entity type (e.g. vertex or edge)
     * @param providerFormat    The format of the file(s)
     * @param attributes        Attributes for the provider
     */
    @JsonCreator
    public FileEntityProviderLocation(@JsonProperty("filePaths") List<String> filePaths,
                                      @JsonProperty("entityType") EntityType entityType,
                                      @JsonProperty("format") @Nullable ProviderFormat providerFormat,
                                      @JsonProperty("attributes") @Nullable Map<String, String> attributes) {
        super(LocationKind.FILE, entityType, providerFormat);
        // Checked only when assertions are enabled. A null format always passes.
        assert (providerFormat == null || providerFormat.isFileFormat());
        // The caller's list is kept as given, not copied, and is not checked for null.
        this.filePaths = filePaths;
        // Replaced by an empty map so getAttributes never returns null.
        this.attributes = attributes == null ? Collections.emptyMap() : attributes;
    }

    /**
     * Constructor of a file entity provider with a single file
     * @param filePath          The file that contains the properties
     * @param entityType        Entity type (e.g. vertex or edge)
     * @param providerFormat    The format of the file
     */
    public FileEntityProviderLocation(String filePath, EntityType entityType, @Nullable ProviderFormat providerFormat) {
        // Wraps the path in an immutable one-element list.
        this(Collections.singletonList(filePath), entityType, providerFormat);
    }

    /**
     * The locations of the files that contain the properties
     * @return The locations of the files that contain the properties
     */
    @Override
    @JsonInclude
    public List<String> getFilePaths() {
        return filePaths;
    }

    /**
     * Optional attributes for the provider
     * @return Optional attributes for the provider
     */
    public Map<String,String> getAttributes() {
        return this.attributes;
    }

    @Override
    public boolean isFileLocation() {
        return true;
    }
}
