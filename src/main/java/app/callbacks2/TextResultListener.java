package app.callbacks2;

public interface TextResultListener {
    void onSuccess(String text);

    void onFailure(String error);

}
