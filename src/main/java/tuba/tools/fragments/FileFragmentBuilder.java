/*
 * Makes the AndroidAnnotations builder return a FileBrowserFragment, typed as FileChooserFragment,
 * with the builder's collected args set on it.
 */
package tuba.tools.fragments;

import org.androidannotations.api.builder.FragmentBuilder;

/**
 * Builds a {@link FileBrowserFragment} with the arguments given.
 */
public class FileFragmentBuilder extends FragmentBuilder<FileFragmentBuilder, FileChooserFragment> {

    @Override
    public FileChooserFragment build() {
        FileBrowserFragment fragment = new FileBrowserFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
