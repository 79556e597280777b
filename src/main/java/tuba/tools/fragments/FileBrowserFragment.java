/*
 * Binds FileChooserFragment to its view through the AndroidAnnotations notifier pattern and reads
 * its arguments. onCreate installs this fragment's own OnViewChangedNotifier for the length of
 * initialize, so the registration there lands on that notifier. initialize creates the settings
 * and reads "fileName" and "code" from the arguments before super.onCreate runs. After the view is
 * created, onViewCreated fires the notifier, which calls onViewChanged to look up pathLabel inside
 * the root view kept by onCreateView.
 */
package tuba.tools.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import tuba.tools.hexfull.R;
import tuba.tools.prefs.AppPrefs;

public final class FileBrowserFragment extends FileChooserFragment implements HasViews, OnViewChangedListener {
    private View rootView;
    private final OnViewChangedNotifier onViewChangedNotifier = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is swapped in and restored around initialize, so
        // registerOnViewChangedListener in initialize registers this fragment on its own notifier
        // and leaves the previous one active afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier);
        this.initialize(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Lookups go through the fragment's root view, so they return null before onCreateView and
        // after onDestroyView.
        return this.rootView == null ? null : this.rootView.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = super.onCreateView(inflater, container, savedInstanceState);
        return this.rootView;
    }

    @Override
    public void onDestroyView() {
        // Dropping the root view makes findViewById return null once the view is gone.
        this.rootView = null;
        super.onDestroyView();
    }

    private void initialize(Bundle savedInstanceState) {
        this.settings = new AppPrefs(this.getActivity());
        // Registers with whichever notifier is current; this is only correct while onCreate has
        // this fragment's notifier installed.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        this.readArguments();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires after super.onViewCreated, so onViewChanged can find views inside the finished
        // root view.
        this.onViewChangedNotifier.notifyViewChanged(this);
    }

    public static FileFragmentBuilder builder() {
        return new FileFragmentBuilder();
    }

    @Override
    public void onViewChanged(HasViews host) {
        // pathLabel stays null if the layout has no view with id path.
        this.pathLabel = (TextView) host.findViewById(R.id.path);
    }

    /**
     * Each argument is read only if present, so a missing key leaves defaultName or resultCode as
     * set elsewhere.
     */
    private void readArguments() {
        Bundle arguments = this.getArguments();
        if (arguments != null) {
            if (arguments.containsKey("fileName")) {
                this.defaultName = arguments.getString("fileName");
            }

            if (arguments.containsKey("code")) {
                this.resultCode = arguments.getInt("code");
            }
        }
    }
}
