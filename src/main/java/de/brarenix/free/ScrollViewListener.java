package de.brarenix.free;

/**
 * Receives scroll events of {@link ObservableScrollView}.
 */
public interface ScrollViewListener {
    void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy);
}
