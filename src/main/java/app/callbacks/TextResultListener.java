/*
 * Callback that receives either a text result or an error string.
 */
package app.callbacks;

public interface TextResultListener {
    void onSuccess(String text);

    void onFailure(String error);

}
