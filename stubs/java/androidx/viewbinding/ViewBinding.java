// Stand-in for androidx.viewbinding:viewbinding, which no registry here serves: the interface that the generated
// binding classes of PowerMenu 2.2.4 implement.
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
