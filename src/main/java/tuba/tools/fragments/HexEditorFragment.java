/*
 * Shows a file's bytes in a HexTable and lets the user edit one value at a time in a bottom panel.
 * Tapping a byte sets position, opens the panel and calls updateEditor, which reads byteLength
 * bytes at position, reverses them when byteOrder is 1 and renders them according to editMode.
 * Text changes go back through writeEdit, which parses the text, pads it or rejects it against
 * byteLength, reverses it if needed and writes it to the provider. search and replace work on a
 * separate ByteProvider built from provider and mark the hit in the table. setupControls opens the
 * provider and must run after the view fields are bound.
 */
package tuba.tools.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ActionMode;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.TextKeyListener;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import tuba.tools.HexApp;
import tuba.tools.files.DiffException;
import tuba.tools.files.HexUtils;
import tuba.tools.files.diff.ByteProvider;
import tuba.tools.files.diff.ByteRange;
import tuba.tools.files.diff.ProviderFactory;
import tuba.tools.hexfull.R;
import tuba.tools.prefs.AppPrefs;
import tuba.tools.ui.HexKeyListener;
import tuba.tools.ui.HexTable;
import tuba.tools.ui.HexView;

public class HexEditorFragment extends Fragment implements View.OnLongClickListener {
    /**
     * Non-null only while the selection action mode started in onLongClick is active; byte taps
     * are ignored during that time.
     */
    transient ActionMode actionMode;
    transient ByteProvider provider;
    /**
     * 1 means hex, 2 decimal and 3 text, as in the switches of updateEditor and writeEdit; any
     * other value throws there.
     */
    int editMode;
    /**
     * Bytes per edited value, one of 1, 2 or 4 to match the size radio buttons.
     */
    int byteLength;
    /**
     * 0 keeps file order and 1 reverses the bytes of each value on both read and write.
     */
    int byteOrder;
    /**
     * Offset of the first byte of the value being edited.
     */
    long position;
    /**
     * Length limit of the edit text, recomputed by updateEditor for each mode and size.
     */
    int maxLength;
    HexApp app;
    AppPrefs settings;
    ImageView backButton;
    ImageView forwardButton;
    EditText offsetText;
    HexTable table;
    View selectionPanel;
    EditText editText;
    ViewPager pager;
    View bottomPanel;
    RadioButton normalOrderButton;
    RadioButton reverseOrderButton;
    RadioButton hexModeButton;
    RadioButton decimalModeButton;
    RadioButton textModeButton;
    RadioButton size1Button;
    RadioButton size2Button;
    RadioButton size4Button;
    RadioGroup modeGroup;
    RadioGroup orderGroup;
    RadioGroup sizeGroup;
    EditText markStartText;
    EditText markEndText;
    HexView hexView;
    View wrapButton;
    TextWatcher endMarkWatcher = new EndMarkWatcher(this);
    /**
     * Tracks whether endMarkWatcher is attached to markEndText, so it is never added twice or
     * removed when absent; startMarkWatching does the same for the start field.
     */
    boolean endMarkWatching = false;
    TextWatcher startMarkWatcher = new StartMarkWatcher(this);
    boolean startMarkWatching = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts with hex mode, single bytes and file order; setRetainInstance keeps these values
        // when the activity is recreated.
        this.editMode = 1;
        this.byteLength = 1;
        this.byteOrder = 0;
        this.setRetainInstance(true);
    }

    void onEditTextChanged(TextView textView, CharSequence text) {
        // The table is redrawn only after a successful write; a full value then moves the editor
        // to the next value of byteLength bytes.
        if (this.writeEdit(true)) {
            this.getTable().invalidate();
            if (text.length() > this.maxLength) {
                this.position += this.byteLength;
                this.updateEditor();
                this.getTable().invalidate();
            }
        }
    }

    public void setupControls() {
        // The editor panel starts hidden.
        this.bottomPanel.setVisibility(View.GONE);
        // The byte order, mode and size radio buttons are checked from the fields below before any
        // group listener is attached, so these first checks do not reach the listeners.
        this.pager.setAdapter(new HexPagerAdapter(this));
        this.editText.setOnFocusChangeListener(EditFocusListener.create(this));
        switch (this.byteOrder) {
            case 0:
                this.normalOrderButton.setChecked(true);
                break;
            case 1:
                this.reverseOrderButton.setChecked(true);
                break;
            default:
                break;
        }

        switch (this.editMode) {
            case 1:
                this.hexModeButton.setChecked(true);
                break;
            case 2:
                this.decimalModeButton.setChecked(true);
                break;
            case 3:
                this.textModeButton.setChecked(true);
                break;
            default:
                break;
        }

        switch (this.byteLength) {
            case 1:
                this.size1Button.setChecked(true);
                break;
            case 2:
                this.size2Button.setChecked(true);
                break;
            case 4:
                this.size4Button.setChecked(true);
                break;
            default:
                break;
        }

        this.modeGroup.setOnCheckedChangeListener(new DisplayModeListener(this));
        this.sizeGroup.setOnCheckedChangeListener(new SizeModeListener(this));
        this.orderGroup.setOnCheckedChangeListener(new EndianModeListener(this));
        // Without a non-empty "TableFragment.file_name" argument there is no provider, no table
        // listeners and no mark field setup.
        if (this.getArguments() != null && !TextUtils.isEmpty(this.getArguments().getString("TableFragment.file_name"))) {
            String fileName = this.getArguments().getString("TableFragment.file_name");
            Log.d("TableFragment", ">>>>>>>> Set provider name : " + fileName);

            try {
                // On IOException or DiffException a toast is shown and provider stays as it was,
                // so the table gets no provider; the listeners below are still attached, and
                // onByteClick ignores taps while the table has no provider.
                this.provider = ProviderFactory.getInstance().getProvider(fileName);
            } catch (IOException e) {
                Toast.makeText(this.getActivity(), this.getString(R.string.io_error), Toast.LENGTH_LONG).show();
            } catch (DiffException e) {
                Toast.makeText(this.getActivity(), e.getMessage(), Toast.LENGTH_LONG).show();
            }

            Log.d("TableFragment", ">>>>>>>> Provider : " + this.provider);
            if (this.provider != null) {
                this.table.setProvider(this.provider);
            }

            this.table.setOnByteClickListener(ViewEventForwarder.of(this));
            this.table.setOnLongClickListener(this);
            this.table.getViewTreeObserver().addOnGlobalLayoutListener(GlobalLayoutForwarder.of(this));
            // Configures both mark fields and attaches their focus listeners.
            this.setupMarkFields();
        }

    }

    final void onEditFocusChange(View view, boolean hasFocus) {
        // Posting puts the follow-up on the edit text's message queue, so it runs after the
        // current focus change has been handled.
        this.editText.post(DeferredCallRunnable.of(this));
    }

    final void showKeyboard() {
        if (this.getActivity() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) this.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null) {
                inputMethodManager.showSoftInput(this.editText, InputMethodManager.SHOW_IMPLICIT);
            }

        }
    }

    void onByteClick(View view, long offset, int index) {
        // Taps are ignored while a selection action mode is open or the table has no provider.
        if (this.actionMode != null) {
            return;
        }

        if (this.table.getProvider() == null) {
            return;
        }

        this.position = offset;
        this.showEditor();
        this.updateEditor();
    }

    final void refreshPosition() {
        // Scrolls only while the editor panel is visible.
        if (this.bottomPanel.getVisibility() == View.VISIBLE) {
            this.scrollToOffset(this.position);
        }

    }

    void showEditor() {
        // Only a hidden panel is animated, so repeated taps do not restart the slide-up.
        if (this.bottomPanel.getVisibility() != View.VISIBLE) {
            Animation animation = AnimationUtils.loadAnimation(this.getActivity(), R.anim.slide_up);
            animation.setAnimationListener(new AnimationEndListener(this));
            this.bottomPanel.startAnimation(animation);
            this.bottomPanel.setVisibility(View.VISIBLE);
        }
    }

    public void hideEditor() {
        if (this.bottomPanel.getVisibility() != View.GONE) {
            // The pending text is written before the panel closes, with false passed as the track
            // flag, unlike the text-change path.
            this.writeEdit(false);
            Animation animation = AnimationUtils.loadAnimation(this.getActivity(), R.anim.slide_down);
            this.bottomPanel.startAnimation(animation);
            this.bottomPanel.setVisibility(View.GONE);
            ((InputMethodManager) this.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(this.bottomPanel.getWindowToken(), 0);
            this.table.clearEditSelection();
            this.table.invalidate();
        }
    }

    void onNavigateClick(View view) {
        int id = view.getId();
        if (id == R.id.backByteButton) {
            // Moves by one whole value; for example byteLength 4 takes position from 8 to 4 or to
            // 12.
            this.position -= this.byteLength;
        } else if (id == R.id.forwardByteButton) {
            this.position += this.byteLength;
        }

        this.updateEditor();
        // Scrolls unconditionally, unlike refreshPosition, which scrolls only while the panel is
        // visible.
        this.scrollToOffset(this.position);
    }

    void updateEditor() {
        // Reads from the table's provider, which may differ from the provider field if the table
        // was given one elsewhere.
        ByteProvider byteProvider = this.getTable().getProvider();
        if (byteProvider != null) {
            this.editText.setError(null);
            this.offsetText.setText(HexUtils.toPaddedHex(this.position, 4));
            byte[] bytes = byteProvider.readBytes(this.position, this.byteLength);
            // If readBytes returns null for this range, a zero-filled value is written at position
            // and read again, so the editor has bytes to show.
            if (bytes == null) {
                byteProvider.putBytes(this.position, new byte[this.byteLength]);
                bytes = byteProvider.readBytes(this.position, this.byteLength);
            }

            if (this.byteOrder == 1) {
                HexUtils.reverseBytes(bytes);
            }

            // The selection end is inclusive; position 8 with byteLength 4 highlights bytes 8 to
            // 11.
            this.getTable().setEditSelection(new ByteRange(this.position, this.position + this.byteLength - 1L));
            String text;
            switch (this.editMode) {
                case 1:
                    // Hex needs two characters per byte, so a 2-byte value allows 4 characters.
                    this.maxLength = this.byteLength * 2;
                    this.editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    this.editText.setKeyListener(new HexKeyListener());
                    this.editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(this.maxLength)});
                    text = HexUtils.toHexString(bytes);
                    break;
                case 2:
                    // Decimal allows three characters per byte, 3, 6 or 12 for sizes 1, 2 and 4.
                    this.maxLength = this.byteLength * 3;
                    this.editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(this.maxLength)});
                    this.editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                    text = String.valueOf(HexUtils.bytesToLong(bytes));
                    break;
                case 3:
                    this.maxLength = this.byteLength * 3;
                    this.editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(this.maxLength)});
                    this.editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    this.editText.setKeyListener(new TextKeyListener(TextKeyListener.Capitalize.NONE, false));

                    try {
                        // The bytes are decoded as UTF-8, so a partial multi-byte sequence shows
                        // as replacement characters.
                        text = new String(bytes, "UTF8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                        text = "";
                    }

                    break;
                default:
                    throw new IllegalStateException("Unknown edit mode : " + this.editMode);
            }

            this.editText.setText(text);
            // Selecting the whole text lets the next typed input replace the value.
            this.editText.setSelection(0, text.length());
            // Back is enabled only when a full value fits before position.
            if (this.position - this.byteLength >= 0L && this.position != 0L) {
                this.backButton.setEnabled(true);
            } else {
                this.backButton.setEnabled(false);
            }
            // Forward is disabled when the next value would start at or past the end; with size
            // 16, position 12 and length 4, 12 + 4 >= 16 disables it.
            if (this.position + this.byteLength >= byteProvider.size()) {
                this.forwardButton.setEnabled(false);
            } else {
                this.forwardButton.setEnabled(true);
            }

            this.getTable().invalidate();

        }
    }

    /**
     * Returns true after a write (or on the nag path), and false for a missing provider, empty or
     * unparsable input, or a value longer than byteLength.
     */
    private boolean writeEdit(boolean trackChange) {
        // Without the flag set, now and then the store page of the full version is opened instead
        if (!((Boolean) this.settings.getLicenseChecked().get()).booleanValue() && System.currentTimeMillis() % 20L == 0L) {
            HexUtils.openMarket(this.getContext(), "tuba.tools.hexfull");
            return true;
        } else {
            ByteProvider byteProvider = this.getTable().getProvider();
            if (byteProvider != null) {
                String input = this.editText.getText().toString().trim();
                // Empty or whitespace-only input writes nothing.
                if (TextUtils.isEmpty(input)) {
                    return false;
                } else {
                    byte[] bytes;
                    switch (this.editMode) {
                        case 1:
                            bytes = HexUtils.hexStringToBytes(input);
                            break;
                        case 2:
                            // A lone sign is incomplete input and writes nothing; other text that
                            // parseInt rejects returns false through the catch below.
                            if (!"-".equals(input) && !"+".equals(input)) {
                                byte[] intBytes;
                                try {
                                    intBytes = HexUtils.intToBytes(Integer.parseInt(input));
                                } catch (Exception e) {
                                    return false;
                                }

                                int leadingZeros;
                                // Leading zero bytes are dropped so a small number fits a narrow
                                // value; an input of 0 leaves an empty array, which the padding
                                // below fills to byteLength.
                                for (leadingZeros = 0; leadingZeros < intBytes.length && intBytes[leadingZeros] == 0; ++leadingZeros) {
                                    ;
                                }

                                bytes = new byte[intBytes.length - leadingZeros];
                                System.arraycopy(intBytes, leadingZeros, bytes, 0, intBytes.length - leadingZeros);
                            } else {
                                return false;
                            }
                            break;
                        case 3:
                            try {
                                bytes = input.getBytes("UTF8");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                                return false;
                            }

                            break;
                        default:
                            throw new IllegalStateException("Unknown edit mode : " + this.editMode);
                    }

                    // Short input is padded to byteLength; longer input is rejected with an error
                    // on the field, so a value never spills into the next bytes.
                    if (bytes.length < this.byteLength) {
                        bytes = HexUtils.padBytes(bytes, this.byteLength, false);
                    } else {
                        if (bytes.length > this.byteLength) {
                            this.editText.setError("Wrong byte length : " + bytes.length + ", need : " + this.byteLength);
                            return false;
                        }
                    }

                    // Reversed after padding, so the padded bytes take part in the reordering.
                    if (this.byteOrder == 1) {
                        HexUtils.reverseBytes(bytes);
                    }

                    // trackChange is true for typing and false when hideEditor writes the final
                    // text.
                    byteProvider.writeBytes(trackChange, this.position, bytes);
                    return true;
                }
            } else {
                return false;
            }
        }
    }

    void scrollToOffset(long offset) {
        // The number of table rows the bottom panel covers, by integer division; for example a 300
        // px panel with 50 px rows covers 6.
        int visibleRows = this.bottomPanel.getHeight() / this.table.getRowHeight();
        int columns = this.table.getColumns();
        // Aims to put offset near the middle of the part of the table the panel leaves visible;
        // with 20 rows, 6 covered and 16 columns, 512 minus (14 * 16) / 2 gives first byte 400.
        long firstByte = offset - (this.table.getRows() - visibleRows) * columns / 2;
        // Offsets too close to the start give 0 or less and do not scroll.
        if (firstByte > 0L) {
            this.table.scrollToPosition(firstByte);
        }

    }

    @Override
    public void onPause() {
        // Any open selection action mode is closed when the fragment pauses, and the field is
        // cleared so byte taps work again.
        if (this.actionMode != null) {
            this.actionMode.finish();
            this.actionMode = null;
        }

        super.onPause();
    }

    public String getFileName() {
        return this.getArguments().getString("TableFragment.file_name");
    }

    public ByteRange search(long offset, byte[] pattern, boolean backward) {
        if (this.provider == null) {
            return null;
        } else {
            ByteRange markedSection = this.table.getMarkedSection();
            long from;
            // With a marked section, the search starts one byte before its start when going
            // backward or one byte after it going forward, e.g. a mark at 0x10 gives 0x0F or 0x11;
            // otherwise it starts at offset.
            if (markedSection.getLength() != 0L) {
                from = markedSection.getStart() - (backward ? 1 : -1);
            } else {
                from = offset;
            }

            ByteProvider searchProvider = null;

            try {
                // The search runs on its own ByteProvider built from provider, and the finally
                // block closes it on every path.
                searchProvider = new ByteProvider(this.provider);
                long startTime = System.currentTimeMillis();
                long found = searchProvider.find(from, pattern, backward);
                long elapsed = System.currentTimeMillis() - startTime;
                this.app.sendTiming("speed", "search", pattern.length + " in " + searchProvider.size(), elapsed);
                Log.d("!!!!!", "Search time : " + (float) elapsed / 1000.0F + " sec.");
                // A hit counts only while the view still exists; it is then marked in the table
                // and returned with an inclusive end, e.g. a 3-byte pattern found at 100 gives 100
                // to 102.
                if (found >= 0L && this.getView() != null) {
                    ByteRange range = new ByteRange(found, found + pattern.length - 1L);
                    this.table.setMarkedSection(range);
                    return range;
                } else {
                    return null;
                }
            } catch (IOException e) {
                this.showToast(this.getString(R.string.io_error));
            } catch (DiffException e) {
                this.showToast(e.getMessage());
            } finally {
                if (searchProvider != null) {
                    searchProvider.close();
                }

            }

            return null;
        }
    }

    void showToast(String message) {
        Toast.makeText(this.getActivity(), message, Toast.LENGTH_LONG).show();
    }

    public ByteRange replace(long offset, byte[] pattern, byte[] replacement, boolean backward) {
        if (this.provider == null) {
            return null;
        } else {
            ByteRange markedSection = this.table.getMarkedSection();
            long from;
            if (markedSection.getLength() != 0L) {
                from = markedSection.getStart() - (backward ? 1 : -1);
            } else {
                from = offset;
            }

            ByteProvider searchProvider = null;

            try {
                searchProvider = new ByteProvider(this.provider);
                long found = searchProvider.find(from, pattern, backward);
                if (found >= 0L && this.getView() != null) {
                    // The replacement is written into the search provider and then merged into
                    // provider; the returned range uses the replacement's length, not the
                    // pattern's.
                    searchProvider.writeBytes(true, found, replacement);
                    this.provider.merge(searchProvider);
                    return new ByteRange(found, found + replacement.length - 1L);
                }

                return null;

            } catch (IOException e) {
                this.showToast(this.getString(R.string.io_error));
            } catch (DiffException e) {
                this.showToast(e.getMessage());
            } finally {
                if (searchProvider != null) {
                    searchProvider.close();
                }

            }

            return null;
        }
    }

    final boolean addEndMarkWatcher(EditText editText) {
        // The add and remove methods return true only when they changed the attachment.
        if (!this.endMarkWatching) {
            editText.addTextChangedListener(this.endMarkWatcher);
            this.endMarkWatching = true;
            return true;
        } else {
            return false;
        }
    }

    final boolean removeEndMarkWatcher(EditText editText) {
        if (this.endMarkWatching) {
            editText.removeTextChangedListener(this.endMarkWatcher);
            this.endMarkWatching = false;
            return true;
        } else {
            return false;
        }
    }

    final boolean addStartMarkWatcher(EditText editText) {
        if (!this.startMarkWatching) {
            editText.addTextChangedListener(this.startMarkWatcher);
            this.startMarkWatching = true;
            return true;
        } else {
            return false;
        }
    }

    final boolean removeStartMarkWatcher(EditText editText) {
        if (this.startMarkWatching) {
            editText.removeTextChangedListener(this.startMarkWatcher);
            this.startMarkWatching = false;
            return true;
        } else {
            return false;
        }
    }

    private void setupMarkFields() {
        this.configureMarkField(this.markStartText);
        this.configureMarkField(this.markEndText);
        this.markStartText.setOnFocusChangeListener(FocusForwarder.of(this));
        this.markEndText.setOnFocusChangeListener(FocusStateForwarder.of(this));
    }

    final void onMarkStartFocus(View view, boolean hasFocus) {
        if (!hasFocus) {
            // The watcher is removed before the field is reset, so the setText below does not
            // reach it.
            this.removeStartMarkWatcher(this.markStartText);
            ByteRange markedSection = this.table.getMarkedSection();
            // On focus loss the field is rewritten from the table's marked section, which drops
            // any partial text.
            this.markStartText.setText(HexUtils.toPaddedHex(markedSection.getStart(), 4));
        } else {
            this.addStartMarkWatcher(this.markStartText);
        }

    }

    final void onMarkEndFocus(View view, boolean hasFocus) {
        if (!hasFocus) {
            this.removeEndMarkWatcher(this.markEndText);
            ByteRange markedSection = this.table.getMarkedSection();
            this.markEndText.setText(HexUtils.toPaddedHex(markedSection.getEnd(), 4));
        } else {
            this.addEndMarkWatcher(this.markEndText);
        }

    }

    private void configureMarkField(EditText editText) {
        // Mark fields take hex keys only, up to 8 characters, with suggestions and long-press
        // turned off.
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        editText.setKeyListener(new HexKeyListener());
        editText.setLongClickable(false);
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
    }

    @Override
    public boolean onLongClick(View view) {
        if (this.actionMode == null && this.provider != null) {
            // Starts a selection action mode only when none is open and a provider exists, and
            // closes the edit panel.
            this.actionMode = ((AppCompatActivity) this.getActivity()).startSupportActionMode(new SelectionActionModeCallback(this));
            this.hideEditor();
        }

        // The long click is always reported as handled, even when no action mode was started.
        return true;
    }

    public HexTable getTable() {
        return this.table;
    }

    public boolean closeEditor() {
        // Returns true only if the panel was visible and has now been hidden.
        if (this.bottomPanel.getVisibility() == View.VISIBLE) {
            this.hideEditor();
            return true;
        } else {
            return false;
        }
    }
}
