/*
 * Ends a word: an invalid Vietnamese word leaves Vietnamese mode with its last index as selection,
 * and the English snapshot is saved before resetWord clears the buffers.
 */
package bkav.android.sdk.ime;

public class SpaceHandler extends KeyHandler {
    @Override
    public void handleKey(WordComposer composer) {
        if (composer.isVietnameseMode()
                && !composer.shouldUseVietnameseWord()) {
            composer.setVietnameseMode(false);
            composer.setSelectionIndex(composer.getLastIndex());
        } else {
            composer.setSelectionIndex(-1);
        }
        composer.setLastIndex(0);
        composer.resetWord(getKey());
    }
}
