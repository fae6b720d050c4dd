/*
 * Process-wide holder of sync settings, reached through getInstance: consumers, entity-to-table
 * mappings, SQL dialect, SQL executor, exception logger and parameter converter. Setters return
 * the instance so configuration calls can be chained. SyncService reads these values at call time,
 * so later changes affect later calls.
 */
package cn.garravan.valririo.sync.configuration;

import cn.garravan.valririo.sync.ExceptionLogger;
import cn.garravan.valririo.sync.mapping.Mapping;
import cn.garravan.valririo.sync.sqlbuilder.Dialect;
import cn.garravan.valririo.sync.subscription.Consumer;
import cn.garravan.valririo.sync.subscription.SQLExecutor;

import java.util.ArrayList;
import java.util.List;

public class SyncConfigurationContainer {
    /**
     * Created eagerly at class load; the private constructor keeps this the only instance.
     */
    private static SyncConfigurationContainer ourInstance = new SyncConfigurationContainer();
    private List<Consumer> consumers;
    private MappingCollection mappingCollection;
    private SQLExecutor sqlExecutor;
    private ExceptionLogger exceptionLogger;
    private Dialect dialect;
    private ParameterConverter parameterConverter;


    /**
     * Only the consumer list and the mapping collection start non-null; the dialect, executor,
     * logger and converter stay null until their setters are called.
     */
    private SyncConfigurationContainer() {
        consumers = new ArrayList<>();
        mappingCollection = new MappingCollection();

    }

    public static SyncConfigurationContainer getInstance() {
        return ourInstance;
    }

    public Dialect getDialect() {
        return dialect;
    }

    public SyncConfigurationContainer setDialect(Dialect dialect) {
        this.dialect = dialect;
        return this;
    }

    /**
     * Delegates to MappingCollection, which groups the mapping under its entity name.
     */
    public SyncConfigurationContainer add(Mapping mapping) {
        this.mappingCollection.add(mapping);
        return this;
    }

    public List<Mapping> get(String entityName) {
        return mappingCollection.get(entityName);
    }

    public SQLExecutor getSqlExecutor() {
        return sqlExecutor;
    }

    public SyncConfigurationContainer setSqlExecutor(SQLExecutor sqlExecutor) {
        this.sqlExecutor = sqlExecutor;
        return this;
    }

    public ExceptionLogger getExceptionLogger() {
        return exceptionLogger;
    }

    public SyncConfigurationContainer setExceptionLogger(ExceptionLogger exceptionLogger) {
        this.exceptionLogger = exceptionLogger;
        return this;
    }

    public SyncConfigurationContainer addConsumer(Consumer consumer) {
        this.consumers.add(consumer);
        return this;
    }

    /**
     * Returns the internal list itself, so callers that modify it change the consumers SyncService
     * will run.
     */
    public List<Consumer> getConsumers() {
        return consumers;
    }

    public MappingCollection getMappingCollection() {
        return mappingCollection;
    }

    public ParameterConverter getParameterConverter() {
        return parameterConverter;
    }

    public SyncConfigurationContainer setParameterConverter(ParameterConverter parameterConverter) {
        this.parameterConverter = parameterConverter;
        return this;
    }
}
