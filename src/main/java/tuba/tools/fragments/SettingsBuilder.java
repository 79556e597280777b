/*
 * Makes the AndroidAnnotations builder return a SettingsFragmentInjected, typed as
 * SettingsFragment, with the arguments gathered by the builder set on it.
 */
package tuba.tools.fragments;

import org.androidannotations.api.builder.FragmentBuilder;

/**
 * Builds a {@link SettingsFragmentInjected} with the arguments given.
 */
public class SettingsBuilder extends FragmentBuilder<SettingsBuilder, SettingsFragment> {

    @Override
    public SettingsFragment build() {
        SettingsFragmentInjected fragment = new SettingsFragmentInjected();
        fragment.setArguments(args);
        return fragment;
    }
}
