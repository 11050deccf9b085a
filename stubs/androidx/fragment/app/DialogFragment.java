/* Stand-in for androidx's DialogFragment: a platform DialogFragment that can be shown through the stand-in FragmentManager. */
package androidx.fragment.app;

public class DialogFragment extends android.app.DialogFragment {

    public void show(FragmentManager manager, String tag) {
        show(manager.platform, tag);
    }
}
