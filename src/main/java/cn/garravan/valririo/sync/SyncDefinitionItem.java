/*
 * One sync item, read and written as JSON with Gson: an id, action and entity names, assignment
 * expressions, a condition and a creation time. createdDateTime is converted by DateTimeAdapter
 * instead of Gson's default date handling.
 */
package cn.garravan.valririo.sync;

import cn.garravan.valririo.sync.query.Condition;
import cn.garravan.valririo.sync.query.DateTimeAdapter;
import cn.garravan.valririo.sync.query.Expression;

import com.google.gson.annotations.JsonAdapter;

import java.util.Date;
import java.util.List;

/**
 * One action on one entity: its assignments (or selected fields) and its condition. Ids start
 * at 1 within a definition.
 */
public class SyncDefinitionItem {
    /**
     * Results point back to an item through SyncDefinitionItemExecuteResult.itemId, which holds
     * this value.
     */
    private int id;
    private String actionName;
    private String entityName;
    /**
     * Has no default, so it stays null when it is absent from the JSON or never set.
     */
    private List<Expression> assignExpressions;
    private Condition condition;
    @JsonAdapter(DateTimeAdapter.class)
    private Date createdDateTime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getActionName() {
        return actionName;
    }

    public void setActionName(String actionName) {
        this.actionName = actionName;
    }

    public String getEntityName() {
        return entityName;
    }

    public void setEntityName(String entityName) {
        this.entityName = entityName;
    }

    public List<Expression> getAssignExpressions() {
        return assignExpressions;
    }

    public void setAssignExpressions(List<Expression> assignExpressions) {
        this.assignExpressions = assignExpressions;
    }

    public Condition getCondition() {
        return condition;
    }

    public void setCondition(Condition condition) {
        this.condition = condition;
    }

    public Date getCreatedDateTime() {
        return createdDateTime;
    }

    public void setCreatedDateTime(Date createdDateTime) {
        this.createdDateTime = createdDateTime;
    }
}
