/* Stand-in for androidx's FragmentActivity: a platform Activity whose support fragment manager wraps the platform one. */
package androidx.fragment.app;

import android.app.Activity;

public class FragmentActivity extends Activity {

    public FragmentManager getSupportFragmentManager() {
        return new FragmentManager(getFragmentManager());
    }
}
