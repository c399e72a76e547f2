package bkav.android.inputmethod.gesture;

/**
 * An item held by {@link ElementList}.
 */
class Element {
}
