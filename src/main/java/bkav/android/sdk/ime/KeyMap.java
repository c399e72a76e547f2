/*
 * Names the key for each tone, for tone removal and for each letter modifier; TypingEngine
 * compares lowercased keystrokes against these.
 */
package bkav.android.sdk.ime;

public interface KeyMap {
    char getAcuteKey();

    char getBreveKey();

    char getCircumflexAKey();

    char getCircumflexEKey();

    char getCircumflexOKey();

    char getDStrokeKey();

    char getDotBelowKey();

    char getGraveKey();

    char getHookKey();

    char getHornOKey();

    char getHornUKey();

    char getRemoveKey();

    char getTildeKey();
}
