package oracle.pgx.api.internal;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import oracle.pgx.common.types.PropertyType;
import oracle.pgx.common.util.ErrorMessages;
import oracle.pgx.common.util.JsonUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Extract of changes that need to be made to a particular element to persist them to the data source.
 */
public abstract class ElementChanges {

    private static final Logger LOG = LoggerFactory.getLogger(ElementChanges.class);

    private static final Map<String, Object> EMPTY_PROPERTY_UPDATES = Collections.emptyMap();

    private Map<String, Object> propertyUpdates;

    /**
     * Rewrites each non-null update whose runtime class differs from the expected type's class
     * into that class by re-reading it as JSON. Null values and values already of the expected
     * class are left as they are.
     */
    void fixProperties(Map<String, PropertyType> expectedPropertyTypes) throws IOException {
        Map<String, Object> updatedValues = new HashMap<>();
        for (Map.Entry<String, Object> stringObjectEntry : getPropertyUpdates().entrySet()) {
            PropertyType expectedPropertyType = expectedPropertyTypes.get(stringObjectEntry.getKey());
            Object propertyValue = stringObjectEntry.getValue();
            if (propertyValue != null) {
                if (propertyValue.getClass() != expectedPropertyType.getTypeClass()) {
                    Object updatedPropertyValue = JsonUtil.reparseObject(
                            propertyValue,
                            expectedPropertyType.getTypeClass());
                    if (LOG.isTraceEnabled()) {
                        LOG.trace(
                                "Fixing {} of type {} to {} of type {}",
                                propertyValue,
                                propertyValue.getClass(),
                                updatedPropertyValue,
                                expectedPropertyType.getTypeClass());
                    }
                    // Replacements are gathered first and written after the loop, so the entries
                    // being iterated are not changed during iteration.
                    updatedValues.put(stringObjectEntry.getKey(), updatedPropertyValue);
                }
            }
        }
        updatedValues.forEach(this::setPropertyValue);
    }

    /**
     * Returns the map of property updates that need to be made. The map maps property names to
     * new property values.
     *
     * @return the map of property updates that need to be made
     */
    public Map<String, Object> getPropertyUpdates() {
        // No updates yields a shared empty map; otherwise callers get a read-only view, not a
        // copy.
        if (propertyUpdates == null) {
            return EMPTY_PROPERTY_UPDATES;
        }
        return Collections.unmodifiableMap(propertyUpdates);
    }

    private void setPropertyUpdates(Map<String, Object> propertyUpdates) {
        // Null and empty are both stored as null, so "no updates" has a single representation.
        if (propertyUpdates == null || propertyUpdates.isEmpty()) {
            this.propertyUpdates = null;
            return;
        }
        this.propertyUpdates = propertyUpdates;
    }

    /**
     * Sets the updated value of a property.
     *
     * @param propertyName  the name of the property
     * @param propertyValue the updated value of the property
     */
    public void setPropertyValue(String propertyName, Object propertyValue) {
        if (propertyValue == null) {
            throw new IllegalArgumentException(ErrorMessages.getMessage("NULL_PROPERTY_VALUE"));
        }
        if (propertyUpdates == null) {
            propertyUpdates = new HashMap<>();
        }
        propertyUpdates.put(propertyName, propertyValue);
    }

    /**
     * Sets the updated value of a property only if no value is set for the given property.
     *
     * @param propertyName  the name of the property
     * @param propertyValue the updated value of the property
     */
    public void setPropertyValueIfAbsent(String propertyName, Object propertyValue) {
        if (propertyUpdates == null) {
            setPropertyValue(propertyName, propertyValue);
        }
        propertyUpdates.putIfAbsent(propertyName, propertyValue);
    }

    @Override
    public String toString() {
        return "ElementChanges{"
                + "propertyUpdates=" + getPropertyUpdates() + '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        ElementChanges that = (ElementChanges) o;
        // Null and empty maps count as equal. Their hashes also match: Objects.hash(null) and
        // Objects.hash(emptyMap) both give 31.
        if (propertyUpdates == null || propertyUpdates.isEmpty()) {
            return that.propertyUpdates == null || that.propertyUpdates.isEmpty();
        }
        return Objects.equals(propertyUpdates, that.propertyUpdates);
    }

    @Override
    public int hashCode() {
        return Objects.hash(propertyUpdates);
    }
}
