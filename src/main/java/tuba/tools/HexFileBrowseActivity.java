/*
 * initViews titles and installs the toolbar, then adds a FileBrowserFragment carrying code and
 * fileName as arguments when fragment_holder is empty. Back presses go to that fragment first.
 */
package tuba.tools;

import android.text.TextUtils;

import tuba.tools.fragments.FileBrowserFragment;
import tuba.tools.fragments.FileChooserFragment;
import tuba.tools.hexfull.R;
import tuba.tools.ui.BaseActivity;

/**
 * Hosts the file browser. code is the result code and fileName the name the add dialog offers.
 */
public class HexFileBrowseActivity extends BaseActivity {
    int code;
    String fileName;

    void initViews() {
        // A missing or empty extra keeps the toolbar's default title.
        String title = getIntent().getStringExtra("title");
        if (!TextUtils.isEmpty(title)) {
            toolbar.setTitle(title);
        }
        setSupportActionBar(toolbar);
        // A re-created activity gets its retained fragment back from the fragment manager.
        if (getBrowser() == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_holder, FileBrowserFragment.builder()
                            .arg("code", code).arg("fileName", fileName).build())
                    .commit();
        }
    }

    private FileChooserFragment getBrowser() {
        // Null until a fragment has been added to fragment_holder.
        return (FileChooserFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_holder);
    }

    @Override
    public void onBackPressed() {
        // Back goes up a folder until the starting one, and only then leaves.
        if (getBrowser() == null || !getBrowser().loadParentPath()) {
            // Reached when there is no fragment or when loadParentPath returns false.
            super.onBackPressed();
        }
    }
}
