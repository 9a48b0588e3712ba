// Stand-in for Yuriy Budiyev's code-scanner library (com.budiyev.android.codescanner), which no registry here serves.
package com.budiyev.android.codescanner;

import com.google.zxing.Result;

public interface DecodeCallback {
    void onDecoded(Result result);
}
