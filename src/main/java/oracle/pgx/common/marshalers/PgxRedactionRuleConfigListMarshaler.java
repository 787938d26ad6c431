/*
 * Converts lists of redaction rule configs to and from JSON. Writing goes through the shared JSON
 * utility. Reading walks a JSON array and hands each element, written back out as UTF-8 text, to
 * the config type's own parse method. unmarshal expects an object that holds the array under
 * "items", while the public unmarshalFromArray takes the bare array text; both end in the private
 * array walker.
 */
package oracle.pgx.common.marshalers;

import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import oracle.pgx.common.util.JsonUtil;
import oracle.pgx.config.PgxRedactionRuleConfig;

import org.apache.commons.io.IOUtils;

/**
 * Marshaler for a list of PGX PgxRedactionRuleConfig
 * This does not follow the same logic than the other marshalers because we do not use the Jackson mapper for this
 * entity and instead use oracle.pgx.config.PgxRedactionRuleConfig.parse.
 */
public class PgxRedactionRuleConfigListMarshaler implements Marshaler<List<PgxRedactionRuleConfig>> {

    @Override
    public String marshal(List<PgxRedactionRuleConfig> object) throws IOException {
        return JsonUtil.toJson(object);
    }

    @Override
    public List<PgxRedactionRuleConfig> unmarshal(String jsonString) throws IOException {
        JsonNode node = JsonUtil.readTopLevelJsonToTree(jsonString);
        JsonNode items = node.get("items");
        return unmarshalFromArray(items);
    }

    public List<PgxRedactionRuleConfig> unmarshalFromArray(String jsonString) throws IOException {
        JsonNode node = JsonUtil.readTopLevelJsonToTree(jsonString);
        return unmarshalFromArray(node);
    }

    private List<PgxRedactionRuleConfig> unmarshalFromArray(JsonNode items) throws IOException {
        // The output keeps the array's order, and an empty array gives an empty list.
        List<PgxRedactionRuleConfig> result = new ArrayList<>();
        for (JsonNode item : items) {
            // parse reads from an InputStream, so each element is written back out as JSON text
            // and wrapped in a stream; try-with-resources closes that stream after each item.
            try (InputStream inputStream =  IOUtils.toInputStream(item.toString(),StandardCharsets.UTF_8)) {
                PgxRedactionRuleConfig redactionRuleConfig = PgxRedactionRuleConfig.parse(inputStream, false, null);
                result.add(redactionRuleConfig);
            }

        }
        return result;
    }
}
