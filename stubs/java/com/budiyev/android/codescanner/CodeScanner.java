// Stand-in for Yuriy Budiyev's code-scanner library (com.budiyev.android.codescanner), which no registry here serves:
// no camera; a decoded code is handed to the decode callback (getDecodeCallback().onDecoded(result)), as the
// library does when the camera reads one.
package com.budiyev.android.codescanner;

import android.content.Context;

public final class CodeScanner {
    private DecodeCallback decodeCallback;

    public CodeScanner(Context context, CodeScannerView view) {
    }

    public void setDecodeCallback(DecodeCallback callback) {
        decodeCallback = callback;
    }

    public DecodeCallback getDecodeCallback() {
        return decodeCallback;
    }

    public void startPreview() {
    }

    public void releaseResources() {
    }
}
