package cn.garvovio.framework.request.enums;

/**
 * Result status codes; the services shown never set them.
 */
public interface ResultType {
    public static final int QUERY_OK = 0;
    public static final int QUERY_ERROR = 1;
}
