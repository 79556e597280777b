/*
 * Caches one ByteProvider per path for the whole process, so every screen asking for a path shares
 * the same provider and its edits. Entries are created on first request and closed and dropped by
 * closeFile or releaseAll. Their paths travel through a Bundle so that restoreState can reopen
 * them after re-creation.
 */
package tuba.tools.files.diff;

import android.os.Bundle;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * The opened files, each path opened once, in the order they were opened.
 */
public class ProviderFactory {

    private static final ProviderFactory instance = new ProviderFactory();

    /**
     * Insertion order gives getOpenedFiles its order; asking again for an open path does not move
     * it.
     */
    private final LinkedHashMap<String, ByteProvider> providers = new LinkedHashMap<>();

    public static ProviderFactory getInstance() {
        return instance;
    }

    public synchronized ByteProvider getProvider(String path) throws IOException {
        ByteProvider provider = providers.get(path);
        if (provider == null) {
            // If the constructor throws, nothing is stored, so a later call tries the path again.
            provider = new ByteProvider(path);
            providers.put(path, provider);
        }
        return provider;
    }

    public synchronized boolean isOpened(String path) {
        return providers.containsKey(path);
    }

    public synchronized ArrayList<String> getOpenedFiles() {
        return new ArrayList<>(providers.keySet());
    }

    public synchronized void closeFile(String path) {
        ByteProvider provider = providers.remove(path);
        if (provider != null) {
            provider.close();
        }
    }

    public synchronized void releaseAll() {
        for (ByteProvider provider : providers.values()) {
            provider.close();
        }
        // Cleared only after every provider is closed, so no closed provider stays reachable
        // through the map.
        providers.clear();
    }

    public void saveState(Bundle outState) {
        outState.putStringArrayList("ProviderFactory.opened_files", getOpenedFiles());
    }

    /**
     * Reopens the saved files that are not open, as after the process was ended. A file that
     * cannot be opened any more is left out.
     */
    public void restoreState(Bundle savedState) {
        if (savedState == null || savedState.getStringArrayList("ProviderFactory.opened_files") == null) {
            return;
        }
        for (String path : savedState.getStringArrayList("ProviderFactory.opened_files")) {
            try {
                getProvider(path);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
