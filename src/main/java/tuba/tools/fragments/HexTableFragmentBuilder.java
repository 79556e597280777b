/*
 * Makes the AndroidAnnotations builder return the generated HexTableFragment_ subclass, typed as
 * HexEditorFragment, with the builder's args attached.
 */
package tuba.tools.fragments;

import org.androidannotations.api.builder.FragmentBuilder;

/**
 * Builds a {@link HexTableFragment_} with the arguments given.
 */
public class HexTableFragmentBuilder extends FragmentBuilder<HexTableFragmentBuilder, HexEditorFragment> {

    @Override
    public HexEditorFragment build() {
        HexTableFragment_ fragment = new HexTableFragment_();
        fragment.setArguments(args);
        return fragment;
    }
}
