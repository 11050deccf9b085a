/* Stand-in for androidx's FragmentManager: holds the activity's platform FragmentManager. */
package androidx.fragment.app;

public class FragmentManager {
    final android.app.FragmentManager platform;

    FragmentManager(android.app.FragmentManager platform) {
        this.platform = platform;
    }
}
