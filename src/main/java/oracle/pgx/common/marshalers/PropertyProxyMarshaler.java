/*
 * Converts property proxies to and from a PropertyProxyResponse that holds the id, size, key type,
 * value type, node/edge value type and dimension. marshal fills that response from the proxy's
 * getters and writes it as JSON. unmarshal reads it back and passes its fields to the remote proxy
 * factory, along with the session context and the key type given at construction. Each instance
 * keeps its collaborators and key type for its whole life.
 */
package oracle.pgx.common.marshalers;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;

import java.io.IOException;

import oracle.pgx.api.SessionContext;
import oracle.pgx.api.internal.PropertyProxy;
import oracle.pgx.common.pojo.PropertyProxyResponse;
import oracle.pgx.common.types.PropertyType;
import oracle.pgx.common.util.JsonUtil;
import oracle.pgx.common.util.RemotePropertyProxyFactory;

public class PropertyProxyMarshaler<T> implements Marshaler<PropertyProxy<T>> {

    private final SessionContext sessionContext;
    private final RemotePropertyProxyFactory propertyProxyFactory;

    /**
     * This key type comes from the caller. unmarshal passes it to the factory ahead of the key
     * type read from the response, so both reach the new proxy.
     */
    private final PropertyType keyType;

    public PropertyProxyMarshaler(
            SessionContext sessionContext,
            RemotePropertyProxyFactory factory,
            PropertyType keyType) {
        this.sessionContext = sessionContext;
        this.propertyProxyFactory = factory;
        this.keyType = keyType;
    }

    /**
     * Sets the session, factory and key type all to null. Such an instance can marshal, but
     * unmarshal's factory check throws IllegalStateException.
     */
    public PropertyProxyMarshaler() {
        this(null, null, null);
    }

    @Override
    public PropertyProxy<T> unmarshal(String jsonString) throws JsonParseException, JsonMappingException, IOException {
        // These checks run before any parsing, so a badly set-up instance fails without reading
        // its input.
        if (this.propertyProxyFactory == null) {
            throw new IllegalStateException("property proxy factory is not set");
        }
        if (this.sessionContext.getSessionId() == null) {
            throw new IllegalStateException("session is not set");
        }
        PropertyProxyResponse response = JsonUtil.readTopLevelJson(jsonString,
                PropertyProxyResponse.class);
        return this.propertyProxyFactory.createRemotePropertyProxy(
                this.sessionContext,
                response.proxyId,
                response.size,
                keyType,
                response.keyType,
                response.valueType,
                response.nodeEdgeValueType,
                response.dimension);
    }

    @Override
    public String marshal(PropertyProxy<T> proxy) throws JsonGenerationException, JsonMappingException, IOException {
        PropertyProxyResponse response = new PropertyProxyResponse(proxy.getId());
        response.proxyId = proxy.getId();
        response.size = proxy.size();
        response.keyType = proxy.getKeyNodeEdgeValueType();
        response.valueType = proxy.getPropertyType();
        response.nodeEdgeValueType = proxy.getNodeEdgeValueType();
        response.dimension = proxy.getDimension();

        return JsonUtil.toJson(response);
    }

}
