/*
 * Injection subclass of the hex editor fragment. It supplies the preferences and app instance and
 * inflates the hex table layout when the parent gives no view. After the view exists it binds the
 * editor controls to their fields, attaches click and text listeners and calls setupControls. The
 * order is onCreate, which registers this fragment for view changes, then onCreateView, then
 * onViewCreated, whose notification runs onViewChanged. showToast is routed through the main
 * looper.
 */
package tuba.tools.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import tuba.tools.HexApp_;
import tuba.tools.hexfull.R;
import tuba.tools.prefs.AppPrefs;
import tuba.tools.ui.HexTable;
import tuba.tools.ui.HexView;

public final class HexTableFragment_
        extends HexEditorFragment
        implements HasViews, OnViewChangedListener {

    /**
     * Root of the current view, used by findViewById; cleared in onDestroyView, so lookups after
     * that return null.
     */
    private View rootView;
    private final OnViewChangedNotifier injectionHelper = new OnViewChangedNotifier();
    /**
     * Handler on the main looper, used by showToast so any thread can report a status.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    public void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier is current while initInjection registers the listener and while
        // super.onCreate runs, then the previous notifier is restored.
        OnViewChangedNotifier previousInjectionRegistry = OnViewChangedNotifier.replaceNotifier(injectionHelper);
        initInjection(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousInjectionRegistry);
    }

    public View findViewById(int id) {
        if (rootView == null) {
            return null;
        }
        return rootView.findViewById(id);
    }

    /**
     * A view from the parent class is kept; only a null result inflates the hex table layout.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.hex_table_fragment, container, false);
        }
        return rootView;
    }

    public void onDestroyView() {
        rootView = null;
        super.onDestroyView();
    }

    private void initInjection(Bundle savedInstanceState) {
        // Runs before super.onCreate, so settings and app are already set when the parent's
        // onCreate runs.
        settings = new AppPrefs(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = HexApp_.getInstance();
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The notification comes after super, and onViewChanged finds views through rootView,
        // which onCreateView has already set.
        super.onViewCreated(view, savedInstanceState);
        injectionHelper.notifyViewChanged(this);
    }

    public static HexTableFragmentBuilder builder() {
        return new HexTableFragmentBuilder();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup returns null when the layout lacks that id. Only the wrap, back, forward and
        // edit views are null-checked before a listener is attached, and setupControls runs last,
        // after all the fields are assigned.
        modeGroup = ((RadioGroup) hasViews.findViewById(R.id.edit_mode_selector));
        hexView = ((HexView) hasViews.findViewById(R.id.hex_view));
        backButton = ((ImageView) hasViews.findViewById(R.id.backByteButton));
        sizeGroup = ((RadioGroup) hasViews.findViewById(R.id.capacity_mode_selector));
        size1Button = ((RadioButton) hasViews.findViewById(R.id.button_byte));
        table = ((HexTable) hasViews.findViewById(R.id.hex_table));
        bottomPanel = hasViews.findViewById(R.id.edit_block);
        pager = ((ViewPager) hasViews.findViewById(R.id.pager));
        size4Button = ((RadioButton) hasViews.findViewById(R.id.button_int));
        hexModeButton = ((RadioButton) hasViews.findViewById(R.id.button_hex));
        decimalModeButton = ((RadioButton) hasViews.findViewById(R.id.button_dec));
        offsetText = ((EditText) hasViews.findViewById(R.id.address_text_view));
        textModeButton = ((RadioButton) hasViews.findViewById(R.id.button_ascii));
        orderGroup = ((RadioGroup) hasViews.findViewById(R.id.endian_mode_selector));
        wrapButton = hasViews.findViewById(R.id.wrap_button);
        reverseOrderButton = ((RadioButton) hasViews.findViewById(R.id.button_le));
        editText = ((EditText) hasViews.findViewById(R.id.edit_edit));
        normalOrderButton = ((RadioButton) hasViews.findViewById(R.id.button_be));
        size2Button = ((RadioButton) hasViews.findViewById(R.id.button_short));
        forwardButton = ((ImageView) hasViews.findViewById(R.id.forwardByteButton));
        selectionPanel = hasViews.findViewById(R.id.selection_basement);
        markEndText = ((EditText) hasViews.findViewById(R.id.select_to));
        markStartText = ((EditText) hasViews.findViewById(R.id.select_from));
        if (wrapButton != null) {
            wrapButton.setOnClickListener(new WrapClickListener(this));
        }
        if (backButton != null) {
            backButton.setOnClickListener(new BackByteClickListener(this));
        }
        if (forwardButton != null) {
            forwardButton.setOnClickListener(new ForwardByteClickListener(this));
        }
        // The edit field is looked up again as a TextView, and its watcher is given both the
        // fragment and that field.
        TextView textView = ((TextView) hasViews.findViewById(R.id.edit_edit));
        if (textView != null) {
            textView.addTextChangedListener(new EditTextWatcher(this, textView));
        }
        setupControls();
    }

    /**
     * Returns at once; the parent's showToast runs later from the main looper's queue, even when
     * this is called on the main thread.
     */
    @Override
    public void showToast(final String status) {
        // Always run on the main thread
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                HexTableFragment_.super.showToast(status);
            }
        });
    }
}
