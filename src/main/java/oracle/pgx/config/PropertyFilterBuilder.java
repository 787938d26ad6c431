/*
 * Collects property names grouped by provider name and hands them out as a map from provider to
 * list. Every add and remove method rejects a null provider name through
 * ErrorMessages.requireNonNull before it touches the map.
 */
package oracle.pgx.config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.pgx.common.util.ErrorMessages;

public class PropertyFilterBuilder {
    private final Map<String, List<String>> propertyMap;

    public PropertyFilterBuilder() {
        propertyMap = new HashMap<>();
    }

    public PropertyFilterBuilder(Map<String, List<String>> initialMap) {
        this();

        if (initialMap != null) {
            propertyMap.putAll(initialMap);
        }
    }

    public PropertyFilterBuilder addProperty(String providerName, String propertyName) {
        ErrorMessages.requireNonNull(providerName, "provider name");

        // The list is created on first use, and names are appended without removing duplicates.
        List<String> properties = propertyMap.computeIfAbsent(providerName, k -> new ArrayList<>());
        properties.add(propertyName);

        return this;
    }

    public PropertyFilterBuilder addProperties(String providerName, List<String> propertyNames) {
        ErrorMessages.requireNonNull(providerName, "provider name");

        List<String> properties = propertyMap.computeIfAbsent(providerName, k -> new ArrayList<>());
        properties.addAll(propertyNames);

        return this;
    }

    public PropertyFilterBuilder addProperties(String providerName, String... propertyNames) {
        ErrorMessages.requireNonNull(providerName, "provider name");

        // List.of throws NullPointerException if any property name is null.
        return addProperties(providerName, List.of(propertyNames));
    }

    public PropertyFilterBuilder removePropertyForProvider(String providerName, String propertyName) {
        ErrorMessages.requireNonNull(providerName, "provider name");

        // An unknown provider is ignored. Only the first matching name is removed, and the
        // provider keeps its entry even when its list becomes empty.
        if (propertyMap.containsKey(providerName)) {
            propertyMap.get(providerName).remove(propertyName);
        }

        return this;
    }

    public PropertyFilterBuilder removeProvider(String providerName) {
        ErrorMessages.requireNonNull(providerName, "provider name");

        propertyMap.remove(providerName);

        return this;
    }

    public Map<String, List<String>> build() {
        // The result is a read-only view over the builder's map, so providers added or removed
        // later through the builder still show in it.
        return Collections.unmodifiableMap(propertyMap);
    }
}
