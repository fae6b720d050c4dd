/*
 * Wraps a single untyped reply value. Callers must cast getData() to whatever type the parser
 * produced, and a null data is stored as given.
 */
package cn.valririo.www.vo.ai;

/**
 * A reply from the AI compute stick: whatever the matching parser made of it (recognition
 * results, registered or deleted ids, a plain result string).
 */
public class AiRespondData {
    private Object data;

    public AiRespondData(Object data) {
        this.data = data;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
