package bkav.android.sdk.ime;

import android.util.Log;

import java.util.Arrays;

/**
 * Growable char array; capacity starts at 20 and doubles when an append finds it full.
 */
public class CharBuffer implements KeySequence {
	private char[]	chars;
	private int		length;
	private int				capacity	= 20;

	public CharBuffer() {
		this(20);
	}

	public CharBuffer(char ch) {
		this();
		chars[0] = ch;
		length = 1;
	}

	private CharBuffer(int initialCapacity) {
		// The capacity always matches the array, so a copy of a short buffer still grows on append.
		capacity = Math.max(initialCapacity, capacity);
		chars = new char[capacity];
		length = 0;
	}
	
	public CharBuffer(char[] chs, int count) {
		this(count);
		for (int i = 0; i < count; i++) {
			chars[i] = chs[i];
		}
		length = count;
	}

	public CharBuffer copy() {
		CharBuffer buffer = new CharBuffer(chars, length);
		return buffer;
	}

	public void append(char data) {
		// Growing copies the content aside, reallocates at double size, then appends it back.
		if (length == capacity) {
			CharBuffer oldContent = copy();
			capacity *= 2;
			chars = new char[capacity];
			replaceAll(oldContent);
		}
		this.length++;
		if (this.length > 0) {
			chars[this.length - 1] = data;
		}
	}

	public void insert(char ch, int position) {
		try {
			if (position >= 0 && position < length) {
				// Appending the last char again grows a full array; then the tail shifts right by one.
				append(chars[length - 1]);
				for (int m = length - 1; m > position; m--) {
					chars[m] = chars[m - 1];
				}

				chars[position] = ch;
			} else if (position == length) {
				append(ch);
			}
		} catch (Exception ex) {
			Log.e("CharBuffer", ex.toString());
		}
	}

	/**
	 * Blanks the last number chars; length may go negative if number exceeds it.
	 */
	public void removeLast(int number) {
		for (int i = length - 1; i >= length - number; i--) {
			if (i >= 0) {
				chars[i] = '\0';
			}
		}
		length = length - number;
	}

	public void setCharAt(int position, char data) {
		if (position >= 0 && position < length) {
			chars[position] = data;
		}
	}

	/**
	 * count is the number of chars to remove starting at startIndex, e.g. (2, 3) on "abcdefg"
	 * gives "abfg". Length shrinks even when the bounds check fails.
	 */
	public void removeRange(int startIndex, int count) {
		if (startIndex >= 0 && count + startIndex <= length) {
			while (startIndex < length - count) {
				chars[startIndex] = chars[count + startIndex];
				startIndex++;
			}
		}
		length = length - count;
	}

	public void replaceAll(CharBuffer buffer) {
		clear();
		for (int i = 0; i < buffer.length; i++) {
			append(buffer.chars[i]);
		}
	}

	public void appendChars(char[] chars) {
		for (char ch : chars) {
			append(ch);
		}
	}

	public void clear() {
		Arrays.fill(chars, '\uffff');
		length = 0;
	}

	public void removeAt(int position) {
		removeRange(position, 1);
	}

	public void appendMarked(MarkedChar marked) {
		appendBuffer(marked);
	}

	public void appendBuffer(CharBuffer buffer) {
		for (int i = 0; i < buffer.length(); i++) {
			append(buffer.charAt(i));
		}
	}

	public char charAt(int index) {
		return chars[index];
	}

	/**
	 * Index of the first occurrence of all of buffer's chars, -1 if absent.
	 */
	public int indexOfBuffer(CharBuffer buffer) {
		if (buffer == null) {
			return -1;
		}
		int length = buffer.length();
		if (buffer != null && length <= this.length) {
			for (int i = 0; i <= this.length - length; i++) {
				if (chars[i] == buffer.charAt(0)) {
					if (length == 1) {
						return i;
					}
					int k = 1;
					while (k < length && chars[i + k] == buffer.charAt(k)) {
						k++;
					}
					if (k == length) {
						return i;
					}
				}
			}
		}
		return -1;
	}

	/**
	 * Index of the first case-insensitive occurrence of all the char's strokes, -1 if absent.
	 */
	public int indexOfMarked(MarkedChar marked) {
		String strokes = marked.toString().toLowerCase();
		return strokes.length() == 0 ? -1 : toString().toLowerCase().indexOf(strokes);
	}

	/**
	 * Like indexOfMarked, falling back to the first stroke alone.
	 */
	public int offsetOf(MarkedChar marked) {
		int index = indexOfMarked(marked);
		if (index == -1 && marked.length() > 0) {
			index = toString().toLowerCase().indexOf(Character.toLowerCase(marked.charAt(0)));
		}
		return index;
	}

	public void deleteLast() {
		if (length > 0) {
			chars[length - 1] = '\0';
			length--;
		}
	}

	@Override
	public Object clone() {
		return copy();
	}

	public char lastChar() {
		// '\0' stands for an empty buffer.
		return length < 1 ? '\0' : chars[length - 1];
	}

	public int length() {
		return length;
	}

	public int getLength() {
		return length;
	}

	public int getAddedLength() {
		return length;
	}

	public int capacity() {
		return capacity;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < length; i++) {
			sb.append(chars[i]);
		}
		return sb.toString();
	}
}
