/*
 * Collects the settings for loading a model from a database through chained setters, then starts
 * an asynchronous load with them. The constructor creates one DbModelLoadingConfiguration for the
 * given model kind. Each setter writes one field of it and returns this loader, and loadAsync
 * hands that same object to the inherited triggerLoadAsync. Setters must be called before
 * loadAsync for their values to be part of the load.
 */
package oracle.pgx.api.mllib;

import java.util.function.Supplier;

import oracle.pgx.api.PgxFuture;
import oracle.pgx.api.PgxSession;
import oracle.pgx.api.internal.Core;
import oracle.pgx.config.mllib.DbModelLoadingConfiguration;
import oracle.pgx.config.mllib.ModelKind;

public class DbModelLoader<ModelType extends Model<?>>
        extends ModelLoader<ModelType, DbModelLoader<ModelType>> {
    private final DbModelLoadingConfiguration loadingConfiguration;

    public DbModelLoader(PgxSession session,
                         Core core,
                         Supplier<String> keystorePathSupplier,
                         Supplier<char[]> keystorePasswordSupplier,
                         ModelKind modelKind,
                         ModelConstructor<ModelType> constructor) {

        super(session, core, keystorePathSupplier, keystorePasswordSupplier, modelKind,
                constructor);
        // The model kind is fixed here, and the setters below only fill in location, name and
        // credential fields.
        this.loadingConfiguration = new DbModelLoadingConfiguration(modelKind);
    }

    /**
     * Returning this narrows the inherited fluent return type, so chained calls keep access to
     * this loader's own setters.
     */
    @Override
    protected DbModelLoader<ModelType> getThis() {
        return this;
    }

    public DbModelLoader<ModelType> owner(String owner) {
        loadingConfiguration.setOwner(owner);
        return getThis();
    }

    /**
     * Alias of owner: both write the same field, so whichever of the two is called last wins.
     */
    public DbModelLoader<ModelType> schema(String schema) {
        return owner(schema);
    }

    public DbModelLoader<ModelType> dataSourceId(String dataSourceId) {
        loadingConfiguration.setDataSourceId(dataSourceId);
        return getThis();
    }

    public DbModelLoader<ModelType> jdbcUrl(String jdbcUrl) {
        loadingConfiguration.setJdbcUrl(jdbcUrl);
        return getThis();
    }

    public DbModelLoader<ModelType> username(String username) {
        loadingConfiguration.setUsername(username);
        return getThis();
    }

    public DbModelLoader<ModelType> password(String password) {
        loadingConfiguration.setPassword(password);
        return getThis();
    }

    public DbModelLoader<ModelType> keystoreAlias(String keystore) {
        loadingConfiguration.setKeystoreAlias(keystore);
        return getThis();
    }

    public DbModelLoader<ModelType> modelstore(String modelStoreName) {
        loadingConfiguration.setModelstore(modelStoreName);
        return getThis();
    }

    public DbModelLoader<ModelType> modelname(String modelName) {
        loadingConfiguration.setModelname(modelName);
        return getThis();
    }

    /**
     * Each call passes the same configuration object, so a second call made after more setters
     * sees the updated values.
     */
    @Override
    public PgxFuture<ModelType> loadAsync() {
        return triggerLoadAsync(loadingConfiguration);
    }
}
