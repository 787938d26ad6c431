/*
 * Wraps a key value together with a wasNull flag. When the flag is set, the stored value is null
 * whatever was passed, so isNull follows the flag.
 */
package oracle.pgx.api.internal.synchronizer;

class KeyValue {

    private Object keyValue;

    public KeyValue(Object keyValue, boolean wasNull) {
        if (wasNull) {
            this.keyValue = null;
        } else {
            this.keyValue = keyValue;
        }
    }

    public Object getKeyValue() {
        return keyValue;
    }

    public boolean isNull() {
        return keyValue == null;
    }
}
