// Stand-in for the showcase GuideView library (no registry serves it): told when a guide is
// dismissed.
package smartdevelop.ir.eram.showcaseviewlib.listener;

import android.view.View;

public interface GuideListener {
    void onDismiss(View view);
}
