package app.net.listener;

/**
 * 响应处理接口
 */
public interface ResponseHandler {
    /**
     * 响应成功回调
     */
    void onResponse(int code, String message, String status, String data, 
                   String success, String error, String timestamp, byte[] rawData);
    
    /**
     * 响应失败回调
     */
    void handleFailure(int errorCode, String errorMessage);
}
