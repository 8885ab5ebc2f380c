package nwdstock.niwodai.com.router;

/**
 * Stand-in for the router library's result callback (not served by any registry): success with a
 * result, or failure with a message.
 */
public interface ICallback {

    void onSuccess(String data);

    void onFailure(String errMsg);
}
