package cn.garvovio.framework.request.enums;

/**
 * Result status codes for UIEvent.state; nothing in this project sets or reads them.
 */
public interface ResultType {
    public static final int QUERY_OK = 0;
    public static final int QUERY_ERROR = 1;
}
