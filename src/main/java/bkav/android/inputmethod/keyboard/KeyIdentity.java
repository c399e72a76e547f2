/*
 * Immutable value describing a key by code, sub-code, sticky and repeatable flags, usable as a
 * hash key. Equality compares all four fields, and the hash is built once from the same four
 * fields, so equal instances always hash alike. isSpecial checks the code against three code
 * tables held by ImeHolder.
 */
package bkav.android.inputmethod.keyboard;

import java.util.Arrays;

public class KeyIdentity {
    public final int code;
    public final int subCode;

    public final boolean sticky;
    public final boolean repeatable;
    private final int hash;

    /**
     * Defaults subCode to 0 and sticky to false.
     */
    public KeyIdentity(int code, boolean repeatable) {
        this(code, 0, false, repeatable);
    }

    public KeyIdentity(int code, int subCode, boolean sticky, boolean repeatable) {
        this.code = code;
        this.subCode = subCode;
        this.sticky = sticky;
        this.repeatable = repeatable;
        // Computed once because every field is final, so hashCode never needs to recompute it.
        this.hash = Arrays.hashCode(new Object[] { code, subCode, sticky, repeatable });
    }

    private boolean matches(KeyIdentity o) {
        return o.code == code
                && o.subCode == subCode
                && o.sticky == sticky
                && o.repeatable == repeatable;
    }

    /**
     * Walks the tables by the length of secondCodeSet and reads firstCodeSet and thirdCodeSet at
     * the same index, so it assumes those two are at least as long.
     */
    public boolean isSpecial() {
        boolean found = false;
        for (int i = 0; i < ImeHolder.secondCodeSet.length; i++) {
            if (code == ImeHolder.secondCodeSet[i] || code == ImeHolder.firstCodeSet[i]
                    || code == ImeHolder.thirdCodeSet[i]) {
                found = true;
                break;
            }
        }
        return found;
    }

    @Override
    public boolean equals(Object o) {
        return (o instanceof KeyIdentity) && matches((KeyIdentity) o);
    }

    @Override
    public int hashCode() {
        return hash;
    }
}
