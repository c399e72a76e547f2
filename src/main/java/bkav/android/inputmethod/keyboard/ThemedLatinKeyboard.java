/*
 * A themed Android soft keyboard that extends the platform Keyboard with extra key handling. While
 * the base class parses the XML layout, it records the special keys (space, enter, shift, delete,
 * mode, comma, tab, settings and digit-hint keys). It then restyles those keys from per-theme icon
 * tables and per-editor options. It draws the space bar as a bitmap showing a language label and
 * arrows, and tracks a horizontal swipe across it through shared start, distance and swiping
 * fields. It also decides which key a touch belongs to using per-key-code weights. A three-value
 * shift state replaces the base class's shift flag whenever a shift key was found.
 */
package bkav.android.inputmethod.keyboard;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.Keyboard;
import android.preference.PreferenceManager;
import android.view.inputmethod.EditorInfo;

import bkav.android.inputmethod.gesture.LatinIME;
import bkav.android.inputmethod.gesture.R;
import bkav.android.inputmethod.gesture.StyleIds;
import bkav.android.sdk.ime.SuggestionManager;

import java.util.HashMap;
import java.util.List;

public class ThemedLatinKeyboard extends Keyboard {
	/**
	 * Shift states held in shiftState: isShifted treats both ON and LOCKED as shifted, and
	 * isShiftLocked is true only for LOCKED.
	 */
	private static final int SHIFT_OFF = 0;
	private static final int SHIFT_ON = 1;
	private static final int SHIFT_LOCKED = 2;

	/**
	 * Each theme table below has nine entries and is indexed directly by themeIndex, so a theme
	 * value outside 0 to 8 makes applyTheme and updateEnterKey throw
	 * ArrayIndexOutOfBoundsException.
	 */
	private static int[] shiftIcons = new int[] {
			R.drawable.sym_keyboard_shift, R.drawable.sym_bkeyboard_shift,
			R.drawable.sym_1_keyboard_shift, R.drawable.sym_2_keyboard_shift,
			R.drawable.sym_3_keyboard_shift, R.drawable.sym_4_keyboard_shift,
			R.drawable.sym_5_keyboard_shift, R.drawable.sym_6_keyboard_shift,
			R.drawable.sym_keyboard_shift };

	private static int[] shiftLockedIcons = new int[] {
			R.drawable.sym_keyboard_shift_locked,
			R.drawable.sym_bkeyboard_shift_locked,
			R.drawable.sym_1_keyboard_shift_locked,
			R.drawable.sym_2_keyboard_shift_locked,
			R.drawable.sym_3_keyboard_shift_locked,
			R.drawable.sym_4_keyboard_shift_locked,
			R.drawable.sym_5_keyboard_shift_locked,
			R.drawable.sym_6_keyboard_shift_locked,
			R.drawable.sym_keyboard_shift_locked };

	private static int[] shiftLocked2Icons = new int[] {
			R.drawable.sym_keyboard_shift_locked2,
			R.drawable.sym_bkeyboard_shift_locked2,
			R.drawable.sym_1_keyboard_shift_locked2,
			R.drawable.sym_2_keyboard_shift_locked2,
			R.drawable.sym_3_keyboard_shift_locked2,
			R.drawable.sym_4_keyboard_shift_locked2,
			R.drawable.sym_5_keyboard_shift_locked2,
			R.drawable.sym_6_keyboard_shift_locked2,
			R.drawable.sym_keyboard_shift_locked2 };

	private static int[] symbolsMicIcons = new int[] {
			R.drawable.sym_keyboard_123_mic,
			R.drawable.sym_bkeyboard_123_mic,
			R.drawable.sym_1_keyboard_123_mic,
			R.drawable.sym_2_keyboard_123_mic,
			R.drawable.sym_3_keyboard_123_mic,
			R.drawable.sym_4_keyboard_123_mic,
			R.drawable.sym_5_keyboard_123_mic,
			R.drawable.sym_6_keyboard_123_mic,
			R.drawable.sym_keyboard_123_mic };

	private static int[] micIcons = new int[] { R.drawable.sym_keyboard_mic,
			R.drawable.sym_bkeyboard_mic, R.drawable.sym_keyboard_mic,
			R.drawable.sym_keyboard_mic, R.drawable.sym_keyboard_mic,
			R.drawable.sym_keyboard_mic, R.drawable.sym_keyboard_mic,
			R.drawable.sym_6_keyboard_mic, R.drawable.sym_bkeyboard_mic };

	private static int[] deleteIcons = new int[] {
			R.drawable.sym_keyboard_delete, R.drawable.sym_bkeyboard_delete,
			R.drawable.sym_1_keyboard_delete, R.drawable.sym_2_keyboard_delete,
			R.drawable.sym_3_keyboard_delete, R.drawable.sym_4_keyboard_delete,
			R.drawable.sym_5_keyboard_delete, R.drawable.sym_6_keyboard_delete,
			R.drawable.sym_keyboard_delete };

	private static int[] settingsIcons = new int[] {
			R.drawable.sym_keyboard_settings, R.drawable.sym_bkeyboard_settings,
			R.drawable.sym_keyboard_settings, R.drawable.sym_keyboard_settings,
			R.drawable.sym_keyboard_settings, R.drawable.sym_keyboard_settings,
			R.drawable.sym_keyboard_settings, R.drawable.sym_6_keyboard_settings,
			R.drawable.sym_bkeyboard_settings };

	private static int[] searchIcons = new int[] {
			R.drawable.sym_keyboard_search, R.drawable.sym_bkeyboard_search,
			R.drawable.sym_1_keyboard_search, R.drawable.sym_2_keyboard_search,
			R.drawable.sym_3_keyboard_search, R.drawable.sym_4_keyboard_search,
			R.drawable.sym_5_keyboard_search, R.drawable.sym_6_keyboard_search,
			R.drawable.sym_keyboard_search };

	private static int[] returnIcons = new int[] { R.drawable.sym_keyboard_return,
			R.drawable.sym_bkeyboard_return, R.drawable.sym_1_keyboard_return,
			R.drawable.sym_2_keyboard_return, R.drawable.sym_3_keyboard_return,
			R.drawable.sym_4_keyboard_return, R.drawable.sym_5_keyboard_return,
			R.drawable.sym_6_keyboard_return, R.drawable.sym_keyboard_return };

	private static int[] tabIcons = new int[] { R.drawable.sym_keyboard_tab,
			R.drawable.sym_bkeyboard_tab, R.drawable.sym_keyboard_tab,
			R.drawable.sym_keyboard_tab, R.drawable.sym_keyboard_tab,
			R.drawable.sym_keyboard_tab, R.drawable.sym_keyboard_tab,
			R.drawable.sym_gkeyboard_tab, R.drawable.sym_bkeyboard_tab };

	private static int[] cachIcons = new int[] { R.drawable.sym_keyboard_cach,
			R.drawable.sym_bkeyboard_cach, R.drawable.sym_keyboard_cach,
			R.drawable.sym_keyboard_cach, R.drawable.sym_keyboard_cach,
			R.drawable.sym_keyboard_cach, R.drawable.sym_keyboard_cach,
			R.drawable.sym_bkeyboard_cach, R.drawable.sym_keyboard_cach };
	Context context;
	/**
	 * Static, so every instance shares it and the value read by the most recent constructor wins;
	 * resolveKeyAt adds it to touchY for space-bar touches.
	 */
	private static int spacebarVerticalCorrection;
	private String spaceLabel;
	private Drawable shiftIcon;
	private Drawable shiftLockedIcon;
	private Drawable shiftLocked2Icon;
	private Drawable shiftIconBackup;
	private Drawable symbolsMicIcon;
	private Drawable deleteIcon;
	private Drawable settingsIcon;
	private Drawable tabIcon;
	private Drawable micIcon;
	private Drawable shiftLockedPreviewIcon;
	private Drawable spaceIcon;
	Drawable keyBackgroundIcon;
	private Drawable spaceLedIcon;
	private boolean spaceMicEnabled;
	private Drawable spaceFeedbackIcon;
	private Drawable micFeedbackIcon;
	final Drawable leftArrowIcon;
	final Drawable rightArrowIcon;

	private Drawable micPreviewIcon;
	private final Drawable hintPopupIconHolder;
	final Resources resources;

	private Key deleteKey;
	private Key modeKey;
	private Key shiftKey;
	private Key enterKey;
	Key spaceKey;
	private Key tabKey;
	private Key settingsKey;
	private Key commaKey;
	/**
	 * Indexed by digit value 0 to 9 and filled in createKeyFromXml; restoreDigitIcons gives slot i
	 * the hint icon hintIcons[i].
	 */
	private Key[] digitKeys;
	/**
	 * Holds only the space key's index, or -1 if the layout has none; getNearestKeys returns it
	 * during a space swipe so no other key is a candidate.
	 */
	private final int[] spaceNearestKeys;
	private float gestureScale = 0f;

	/**
	 * True when the layout resource matches an entry of KeyboardLayouts.layouts or altLayouts; it
	 * gates the mode-key icon swap and the URL and email comma variants.
	 */
	private final boolean specialLayout;
	private final int hintSlotCount = 10;
	private final int keySlotCount = 10;

	private CharSequence modeKeyLabel;
	private boolean inputDisabled;
	private boolean showMicKey;
	/**
	 * Weights indexed by key code, where a value above zero means the key is a candidate; set by
	 * setKeyWeights, and when null resolveKeyAt falls back to a plain bounds test.
	 */
	private int[] keyWeights;
	/**
	 * Key code that resolveKeyAt last settled on, with 0 meaning none; it is reused while later
	 * calls report the same touch point as lastTouchX and lastTouchY.
	 */
	private int lastKeyCode;
	private int lastTouchY;
	private int lastTouchX;

	/**
	 * Horizontal distance from the touch to the chosen key's center; a new candidate must come
	 * closer than this to replace it, and each reset sets it to Integer.MAX_VALUE.
	 */
	private int bestKeyDistance;

	private LanguageSwipeIndicator spaceSlideDrawable;
	/**
	 * X where the current space swipe began, with 0 meaning no anchor; only resetSpaceStateFull
	 * clears it, so a swipe that truly starts at x = 0 looks unanchored to updateSpaceSwipe.
	 */
	private int spaceStartX;
	/**
	 * Signed offset from spaceStartX at the last update; the threshold and direction checks read
	 * it after the swipe.
	 */
	private int spaceSwipeDistance;
	private boolean spaceSwiping;
	int spacePadding;

	/**
	 * Language index set by setLanguageIndex, used as the key for the space-icon cache lookup.
	 */
	private int iconCacheKey;
	private final HashMap iconCache = new HashMap();
	private int keyboardMode;

	// Hint icon cache for digit keys
	private Drawable[] hintIcons = new Drawable[keySlotCount];

	private KeyboardView keyboardView;

	private int themeIndex = 0;
	private boolean lightTheme = true;

	/**
	 * Kept alongside the platform Keyboard's own shift flag; setShifted and updateShiftState
	 * change it only when a shiftKey has been captured.
	 */
	private int shiftState = SHIFT_OFF;
	final int verticalGap;


	/**
	 * The super constructor parses the layout and calls createKeyFromXml for each key before the
	 * body below runs, so the key fields are already set here and getKeys already returns the full
	 * list.
	 */
	public ThemedLatinKeyboard(Context context, int xmlLayoutResId, int mode) {
		super(context, xmlLayoutResId, mode);
		Resources resources = context.getResources();
		this.keyboardMode = mode;
		this.resources = resources;
		this.context = context;
		shiftLockedPreviewIcon = this.resources
				.getDrawable(R.drawable.sym_bkeyboard_shift_locked);
		setIntrinsicBounds(shiftLockedPreviewIcon); 
		spaceIcon = this.resources
				.getDrawable(R.drawable.sym_keyboard_space);
		keyBackgroundIcon = this.resources
				.getDrawable(R.drawable.ios_btn_keyboard_key_dark_light_on);
		spaceLedIcon = this.resources
				.getDrawable(R.drawable.sym_keyboard_space_led);
		spaceFeedbackIcon = this.resources
				.getDrawable(R.drawable.sym_keyboard_feedback_space);
		context.obtainStyledAttributes(null,
				StyleIds.LatinKeyboard, R.attr.latinKeyboardStyle,
				R.style.LatinKeyboard).recycle();
		micIcon = this.resources.getDrawable(R.drawable.sym_keyboard_mic);
		micFeedbackIcon = this.resources
				.getDrawable(R.drawable.sym_keyboard_feedback_mic);
		setIntrinsicBounds(micFeedbackIcon); 
		leftArrowIcon = this.resources
				.getDrawable(R.drawable.sym_keyboard_language_arrows_left);
		rightArrowIcon = this.resources
				.getDrawable(R.drawable.sym_keyboard_language_arrows_right);
		micPreviewIcon = this.resources
				.getDrawable(R.drawable.sym_keyboard_feedback_123_mic);
		hintPopupIconHolder = this.resources.getDrawable(R.drawable.hint_popup); 
		setIntrinsicBounds(micPreviewIcon);
		spacebarVerticalCorrection = this.resources
				.getDimensionPixelOffset(R.dimen.spacebar_vertical_correction);
		spaceLabel = this.resources.getString(R.string.space_name);
		spacePadding = (int) this.resources
				.getDimension(R.dimen.keyboard_space_icon_padding);

		// Special if the resource id equals either the primary or the alternate layout at the same
		// index; the loop reads altLayouts[i] for every i of layouts, so altLayouts must be at
		// least as long.
		boolean isSpecial = false;
		for (int i = 0; i < KeyboardLayouts.layouts.length; i++) {
			if (xmlLayoutResId == KeyboardLayouts.layouts[i]
					|| xmlLayoutResId == KeyboardLayouts.altLayouts[i]) {
				isSpecial = true;
				break;
			}
		}
		specialLayout = isSpecial;
		// Needs the keys parsed by the super constructor; the index is looked up once here, so
		// later changes to the key list are not reflected.
		spaceNearestKeys = new int[] { indexOfKeyCode(' ') };
		loadHintIcons(context);
		verticalGap = super.getVerticalGap();
	}

	/**
	 * Returns a bitmap of size w by h: the base drawable at its intrinsic size, centered inside
	 * the overlay's padding box, with the overlay stretched over the whole bitmap. If either
	 * drawable is null it returns null.
	 */
	private Bitmap composeIcon(int w, int h, Drawable base, Drawable overlay) {
		if (base == null || overlay == null)
			return null;
		int padding = 0;
		Rect bounds = new Rect(padding, padding, padding, padding);
		overlay.getPadding(bounds);
		Bitmap composite = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(composite);
		canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		// Centers within the padded area. For example, w = 100 with left padding 10, right padding
		// 0 and a base 40 wide gives (100 + 10 - 0 - 40) / 2 = 35.
		int baseOffsetX = (w + bounds.left - bounds.right - base
				.getIntrinsicWidth()) / 2;
		int baseOffsetY = (h + bounds.top - bounds.bottom - base
				.getIntrinsicHeight()) / 2;
		// The base is drawn at 0,0 with its intrinsic size, and the translate then moves it to the
		// offset, so the translate must be undone before the overlay is drawn at full size.
		setIntrinsicBounds(base); 
		canvas.translate(baseOffsetX, baseOffsetY);
		base.draw(canvas);
		canvas.translate(-baseOffsetX, -baseOffsetY);
		overlay.setBounds(0, 0, w, h);
		overlay.draw(canvas);
		return composite;
	}

	/**
	 * Loads ten drawables, one for each digit 0 to 9, in order; restoreDigitIcons relies on slot i
	 * holding digit i.
	 */
	private void loadHintIcons(Context context) {
		Resources resources = context.getResources();

		hintIcons[0] = resources.getDrawable(R.drawable.keyboard_hint_0);
		hintIcons[1] = resources.getDrawable(R.drawable.keyboard_hint_1);
		hintIcons[2] = resources.getDrawable(R.drawable.keyboard_hint_2);
		hintIcons[3] = resources.getDrawable(R.drawable.keyboard_hint_3);
		hintIcons[4] = resources.getDrawable(R.drawable.keyboard_hint_4);
		hintIcons[5] = resources.getDrawable(R.drawable.keyboard_hint_5);
		hintIcons[6] = resources.getDrawable(R.drawable.keyboard_hint_6);
		hintIcons[7] = resources.getDrawable(R.drawable.keyboard_hint_7);
		hintIcons[8] = resources.getDrawable(R.drawable.keyboard_hint_8);
		hintIcons[9] = resources.getDrawable(R.drawable.keyboard_hint_9);
	}

	private void setIntrinsicBounds(Drawable drawable) {
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable
				.getIntrinsicHeight());
	}

	/**
	 * Positions the drawable at its intrinsic size with its bottom edge on bottomY; for example, a
	 * 20 px tall icon with bottomY 70 spans y 50 to 70.
	 */
	void drawBottomAligned(Drawable drawable, Canvas canvas,
			int leftEdge, int bottomY) {
		drawable.setBounds(leftEdge, bottomY - drawable.getIntrinsicHeight(),
				leftEdge + drawable.getIntrinsicWidth(), bottomY);
		drawable.draw(canvas);
	}

	/**
	 * The first character of label becomes the key's sole code, so "/" sends '/'. The shared
	 * hint-popup drawable serves as the icon, and the preview is cleared so the icon isn't shown
	 * enlarged.
	 */
	private void setLabelKey(Key key, String label, int xmlResId) {
		key.label = label;
		key.codes = new int[] { label.charAt(0) };
		key.popupResId = xmlResId;
		key.icon = hintPopupIconHolder;
		key.iconPreview = null;
	}

	/**
	 * Uses keyCode as an index into map, so negative codes and codes past the end count as having
	 * no weight instead of throwing.
	 */
	private boolean hasProbability(int keyCode, int[] map) {
		if (keyCode < map.length && keyCode >= 0 && map[keyCode] > 0) {
			return true;
		}
		return false;
	}

	private int getThemeTextSize(int textAppearanceRes, int defaultValue) {
		TypedArray textAppearance = context.getTheme()
				.obtainStyledAttributes(textAppearanceRes,
						new int[] { android.R.attr.textSize });
		int size = textAppearance.getDimensionPixelSize(textAppearance
				.getResourceId(0, 0), defaultValue);
		textAppearance.recycle();
		return size;
	}

	/**
	 * Measures only horizontally, and only when touchY is strictly inside the key's vertical span;
	 * otherwise it returns Integer.MAX_VALUE, which fails every distance threshold. A key at x =
	 * 200 and 100 wide has center 250, so a touch at 230 gives 20.
	 */
	private int distanceToKeyCenter(Key key, int touchX, int touchY) {
		if (touchY > key.y && touchY < key.y + key.height) {
			int centerX = key.x + key.width / 2;
			return Math.abs(centerX - touchX);
		}
		return Integer.MAX_VALUE;
	}

	/**
	 * True when the key opens the punctuation or smiley popup.
	 */
	public static boolean hasSymbolPopup(Key key) {
		return (key.popupResId == R.xml.popup_punctuation)
				|| (key.popupResId == R.xml.popup_smileys);
	}


	/**
	 * The drawable is created lazily and needs spaceKey to be non-null. The offset is doubled,
	 * except the reset value Integer.MAX_VALUE, which hides the indicator.
	 */
	private void showSpaceSlide(int offset) {
		if (spaceSlideDrawable == null) {
			spaceSlideDrawable = new LanguageSwipeIndicator(this,
					spaceFeedbackIcon, spaceKey.width, spaceKey.height);
			spaceSlideDrawable.setBounds(0, 0, spaceKey.width, spaceKey.height);
			spaceKey.iconPreview = spaceSlideDrawable;
		}
		spaceSlideDrawable.setOffset(offset == Integer.MAX_VALUE ? offset : offset * 2);
		if (Math.abs(offset) == Integer.MAX_VALUE) {
			spaceKey.iconPreview = spaceSlideDrawable;
		} else {
			spaceKey.iconPreview = spaceSlideDrawable;
		}
		spaceKey.iconPreview.invalidateSelf();
	}

	/**
	 * Turns the key into a mic key: its icon is the mic composed over the hint-popup frame at the
	 * key's size, its label is removed, its only code becomes -102, and it gets the mic popup and
	 * mic feedback preview.
	 */
	private void convertToMicKey(Key key) {
		BitmapDrawable micKeyIcon = new BitmapDrawable(resources, composeIcon(key.width,
				key.height, micIcon, hintPopupIconHolder));
		key.label = null;
		key.codes = new int[] { -102 };
		key.popupResId = R.xml.popup_mic;
		key.icon = micKeyIcon;
		key.iconPreview = micFeedbackIcon;
	}

	/**
	 * Linear scan comparing each key's first code; returns the first match or -1.
	 */
	private int indexOfKeyCode(int keyCode) {
		List<Key> keys = getKeys();
		int count = keys.size();
		for (int i = 0; i < count; i++) {
			Key key = keys.get(i);
			if (key.codes[0] == keyCode)
				return i;
		}
		return -1;
	}

	/**
	 * When SuggestionManager.spaceText is empty it first tries the cache entry for iconCacheKey;
	 * with non-empty spaceText it always renders a fresh bitmap so that text is shown.
	 */
	private BitmapDrawable getSpaceIcon(boolean pressed) {
		BitmapDrawable cachedSpaceIcon = null;

		if (SuggestionManager.spaceText.equals("")) {
			cachedSpaceIcon = (BitmapDrawable) iconCache.get(iconCacheKey);
			if (cachedSpaceIcon != null)
				return cachedSpaceIcon;
		}

		BitmapDrawable icon = new BitmapDrawable(resources,
				renderSpaceBitmap());

		return icon;
	}

	/**
	 * Reloads every themed icon from the tables at themeIndex and pushes them onto whichever
	 * special keys exist. Shift and mode-key icons are only stored here, and setShifted,
	 * updateShiftState and updateModeKeyIcon apply them later, which is why those run this first.
	 */
	private void applyTheme() {
		Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(
				context).getString("pref_key_theme", "3"));

		shiftIcon = resources.getDrawable(shiftIcons[themeIndex]);
		shiftLockedIcon = resources.getDrawable(shiftLockedIcons[themeIndex]);
		shiftLocked2Icon = resources
				.getDrawable(shiftLocked2Icons[themeIndex]);
		symbolsMicIcon = resources.getDrawable(symbolsMicIcons[themeIndex]);
		micIcon = resources.getDrawable(micIcons[themeIndex]);
		deleteIcon = resources.getDrawable(deleteIcons[themeIndex]);
		if (deleteKey != null)
			deleteKey.icon = deleteIcon;
		settingsIcon = resources.getDrawable(settingsIcons[themeIndex]);
		if (settingsKey != null)
			settingsKey.icon = settingsIcon;
		tabIcon = resources.getDrawable(tabIcons[themeIndex]);
		if (tabKey != null)
			tabKey.icon = tabIcon;

		// Needs a non-null spaceKey whenever spaceMicEnabled is set, since the key is written
		// without a check.
		if (spaceMicEnabled) {
			spaceKey.icon = resources.getDrawable(cachIcons[themeIndex]);
			spaceKey.label = spaceLabel;
			spaceKey.pressed = false;
		}
	}

	private void refreshSpecialKeys() {
		updateModeKeyIcon();
		updateCommaKey();
	}

	/**
	 * Only on special layouts: with the mic wanted and input enabled, the mode key shows the
	 * symbols-mic icon and loses its label; otherwise it gets back the label recorded in
	 * createKeyFromXml.
	 */
	private void updateModeKeyIcon() {
		if (modeKey != null && specialLayout) {
			if (showMicKey && !inputDisabled) {
				modeKey.icon = symbolsMicIcon;
				modeKey.iconPreview = micPreviewIcon;
				modeKey.label = null;
			} else {
				modeKey.icon = null;
				modeKey.iconPreview = null;
				modeKey.label = modeKeyLabel;
			}
		}
	}

	/**
	 * Picks what the comma-slot key becomes. Special layouts in URL mode get "/", and in email
	 * mode "@"; every other case gets either the mic key or ",". The cursor-toggle setting from
	 * the LatinIME instance selects which popup variant is attached.
	 */
	private void updateCommaKey() {
		if (commaKey != null) {
			if (specialLayout) {
				if (keyboardMode == ImeHolder.MODE_URL) {
					if (LatinIME.getInstance().isCursorToggleEnabled()) {
						setLabelKey(commaKey, "/", R.xml.popup_slash);
					} else {
						setLabelKey(commaKey, "/",
								R.xml.popup_slash_without_cursor_toggle);
					}
				} else if (keyboardMode == ImeHolder.MODE_EMAIL) {
					setLabelKey(commaKey, "@", R.xml.popup_at);
				} else {
					// Exact inverse of the mode-key condition, which needs input enabled. So on a
					// special layout outside URL and email modes, showMicKey puts the mic on
					// exactly one of the two keys.
					if (showMicKey && inputDisabled) {
						convertToMicKey(commaKey);
					} else {
						if (LatinIME.getInstance().isCursorToggleEnabled()) {
							setLabelKey(commaKey, ",", R.xml.popup_comma);
						} else {
							setLabelKey(commaKey, ",",
									R.xml.popup_comma_without_cursor_toggle);
						}
					}
				}
			} else {
				if (showMicKey && inputDisabled) {
					convertToMicKey(commaKey);
				} else {
					if (LatinIME.getInstance().isCursorToggleEnabled()) {
						setLabelKey(commaKey, ",", R.xml.popup_comma);
					} else {
						setLabelKey(commaKey, ",",
								R.xml.popup_comma_without_cursor_toggle);
					}
				}
			}
		}
	}

	/**
	 * Reapplies each digit's hint icon to the key recorded for that digit; slots with no recorded
	 * key are skipped.
	 */
	private void restoreDigitIcons() {
		for (int i = 0; i < digitKeys.length; i++) {
			if (digitKeys[i] != null) {
				digitKeys[i].icon = hintIcons[i];
			}
		}
	}

	/**
	 * Draws the space key's face at its exact size. For height 100 the label is 40 px text
	 * centered horizontally with its baseline at y 60, and the label is
	 * SuggestionManager.spaceText when that is non-empty, else the language name. Needs a non-null
	 * spaceKey, which updateSpaceIcon checks.
	 */
	private Bitmap renderSpaceBitmap() {
		int width = spaceKey.width;
		int height = spaceKey.height;
		Bitmap composite = Bitmap.createBitmap(width, height,
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(composite);
		canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

		Paint textPaint = new Paint();
		textPaint.setAntiAlias(true);
		textPaint.setAlpha(255);
		textPaint.setTextSize(getThemeTextSize(
				android.R.style.TextAppearance_Small, 14));
		textPaint.setTextAlign(Paint.Align.CENTER);
		if (keyboardView != null) {
			textPaint.setTypeface(keyboardView.getTypeFace());
		}
		textPaint.setColor(0xFFCCCCCC);
		int letterSize = height * 2 / 5;
		textPaint.setTextSize(letterSize);
		String text = getSpaceLabel();
		if (!SuggestionManager.spaceText.equals("")) {
			text = SuggestionManager.spaceText;
		}
		final float textYPos = height * 0.6f;
		textPaint.setTypeface(Typeface.SANS_SERIF);
		textPaint.setColor(Color.parseColor("#37464f"));
		canvas.drawText(text, width / 2, textYPos, textPaint);

		// The language arrows are drawn only with the plain language label: the left one starts 8
		// px from the left edge, the right one ends 12 px before the right edge, and both bottoms
		// sit spacePadding below the text baseline.
		if (SuggestionManager.spaceText.equals("")) {
			Rect textBounds = new Rect();
			textPaint.getTextBounds(text, 0, text.length(), textBounds);

			drawBottomAligned(leftArrowIcon, canvas, 8, (int) textYPos
					+ spacePadding);

			drawBottomAligned(rightArrowIcon, canvas, spaceKey.width
					- rightArrowIcon.getIntrinsicWidth() - 12,
					(int) textYPos + spacePadding);
		}

		return composite;
	}

	/**
	 * Uses the base class's shift-key index; the latch happens only when the key is a ModifierKey,
	 * and its current icon is kept in shiftIconBackup.
	 */
	void captureShiftKey() {
		int index = getShiftKeyIndex();
		if (index >= 0) {
			shiftKey = getKeys().get(index);
			if (shiftKey instanceof ModifierKey) {
				((ModifierKey) shiftKey).latch();
			}
			shiftIconBackup = shiftKey.icon;
		}
	}

	/**
	 * Redraws through the view passed in, not the one stored by setKeyboardView, and skips the
	 * redraw when it is null.
	 */
	public void setGestureScale(float scale, KeyboardView keyboardView) {
		gestureScale = scale;
		updateSpaceIcon(false);
		if (keyboardView != null)
			keyboardView.redrawKey(spaceKey);
	}

	/**
	 * The theme value becomes the table index unchanged, and only value 1 sets lightTheme to true.
	 */
	public void setTheme(int theme) {
		if (theme == 1)
			lightTheme = true;
		else
			lightTheme = false;
		themeIndex = theme;
		applyTheme();
	}

	/**
	 * Ignored until beginSpaceSwipe or resolveKeyAt has set spaceStartX. The indicator is moved
	 * only when the offset changes; for example, a start of 300 and a touch at 340 give 40.
	 */
	public void updateSpaceSwipe(int touchX, int touchY) {
		if (spaceStartX != 0) {
			int x = touchX - spaceStartX;
			if (Math.abs(x - spaceSwipeDistance) > 0) {
				showSpaceSlide(x);
			}
			spaceSwipeDistance = x;
		}
	}

	/**
	 * Clears any popup, popup characters and text left from an earlier call, then labels or
	 * iconifies the enter key by the editor action. Only the search and plain-return cases get a
	 * preview, and its bounds are set to intrinsic size at the end.
	 */
	void updateEnterKey(Resources res, int keyboardMode, int imeOptions) {
		this.keyboardMode = keyboardMode;
		if (enterKey != null) {
			enterKey.popupCharacters = null;
			enterKey.popupResId = 0;
			enterKey.text = null;
			// IME_FLAG_NO_ENTER_ACTION is kept in the masked value, so when that flag is set no
			// action case matches and the key falls to the default return styling.
			switch (imeOptions
					& (EditorInfo.IME_MASK_ACTION | EditorInfo.IME_FLAG_NO_ENTER_ACTION)) {
			case EditorInfo.IME_ACTION_GO:
				enterKey.iconPreview = null;
				enterKey.icon = null;
				enterKey.label = res.getText(R.string.label_go_key);
				break;
			case EditorInfo.IME_ACTION_NEXT:
				enterKey.iconPreview = null;
				enterKey.icon = null;
				enterKey.label = res.getText(R.string.label_next_key);
				break;
			case EditorInfo.IME_ACTION_SEARCH:
				enterKey.iconPreview = res
						.getDrawable(R.drawable.sym_keyboard_feedback_search);
				enterKey.icon = res.getDrawable(searchIcons[themeIndex]);
				enterKey.label = null;
				break;
			case EditorInfo.IME_ACTION_SEND:
				enterKey.iconPreview = null;
				enterKey.icon = null;
				enterKey.label = res.getText(R.string.label_send_key);
				break;
			case EditorInfo.IME_ACTION_DONE:
				enterKey.iconPreview = null;
				enterKey.icon = null;
				enterKey.label = res.getText(R.string.label_done_key);
				break;
			// In IM mode the key inserts "\n" as text and opens the smiley popup, without a
			// preview; in other modes it keeps its return icon and gains the return feedback
			// preview.
			default:
				if (keyboardMode == ImeHolder.MODE_IM) {
					enterKey.iconPreview = null;
					enterKey.label = null;
					enterKey.text = "\n";
					enterKey.popupResId = R.xml.popup_smileys;
					enterKey.icon = res.getDrawable(returnIcons[themeIndex]);
				} else {
					enterKey.iconPreview = res
							.getDrawable(R.drawable.sym_keyboard_feedback_return);
					enterKey.icon = res.getDrawable(returnIcons[themeIndex]);
					enterKey.label = null;
				}
				break;
			}
			if (enterKey.iconPreview != null) {
				setIntrinsicBounds(enterKey.iconPreview); 
			}
		}
	}

	/**
	 * Only the space key starts a swipe, and the first call anchors spaceStartX at the touch.
	 */
	public void beginSpaceSwipe(Key key, int touchX, int offsetFromStart) {
		if (key.codes[0] == ' ') {
			if (spaceStartX == 0) {
				spaceStartX = touchX;
			}
			int x = touchX - spaceStartX;
			if (Math.abs(x - spaceSwipeDistance) > 0) {
				showSpaceSlide(x);
			}
			// Setting -1 after drawing makes the next updateSpaceSwipe at the anchor see a change
			// (0 versus -1) and redraw the indicator.
			spaceSwipeDistance = -1;
		}
	}

	public void setKeyboardView(LatinKeyboardView keyboardView) {
		this.keyboardView = keyboardView;
	}

	/**
	 * Runs applyTheme first so the shift icons are loaded. A locked shift sets the key on with the
	 * second locked icon, and an unlocked one sets the ON state with the first locked icon and the
	 * key off.
	 */
	void updateShiftState(boolean locked) {
		applyTheme();
		if (shiftKey != null) {
			if (locked) {
				shiftKey.on = true;
				shiftKey.icon = shiftLocked2Icon;
				shiftState = SHIFT_LOCKED;
			} else {
				shiftKey.on = false;
				shiftKey.icon = shiftLockedIcon;
				shiftState = SHIFT_ON;
			}
		}
	}

	public void setSpaceIconAndDraw(boolean pressed, KeyboardView keyboardView) {
		updateSpaceIcon(pressed);
		if (keyboardView != null && spaceKey != null)
			keyboardView.redrawKey(spaceKey);
	}

	public void setSpecialFlags(boolean inputDisabled, boolean showMicKey) {
		this.inputDisabled = inputDisabled;
		this.showMicKey = showMicKey;
		refreshSpecialKeys();
	}

	/**
	 * Resets lastKeyCode so a decision based on the old weights is not reused for the same touch
	 * point.
	 */
	public void setKeyWeights(int[] keyWeights) {
		this.keyWeights = keyWeights;
		lastKeyCode = 0;
	}

	public boolean isCommaKey(Key key) {
		return key == commaKey;
	}

	/**
	 * Decides whether a touch belongs to touchPressedKey. Shift and delete touches are nudged
	 * inward before a bounds test, and space touches drive the swipe. With weights set, a nearby
	 * key with much higher weight can take the touch over. Results persist in lastKeyCode,
	 * lastTouchX, lastTouchY and bestKeyDistance until resetSpaceState.
	 */
	boolean resolveKeyAt(ModifierKey touchPressedKey, int touchX, int touchY) {

		int keyCode = touchPressedKey.codes[0];
		if (keyCode == Keyboard.KEYCODE_DELETE
				|| keyCode == Keyboard.KEYCODE_SHIFT) {
			// Shift the touch point towards the key's inner side
			touchY -= touchPressedKey.height / 10;
			// One sixth of the key width: on a 120 px wide key the shift touch moves 20 px right
			// and the delete touch 20 px left, after being lifted by height / 10.
			if (keyCode == Keyboard.KEYCODE_SHIFT)
				touchX += touchPressedKey.width / 6;
			if (keyCode == Keyboard.KEYCODE_DELETE)
				touchX -= touchPressedKey.width / 6;

		} else if (keyCode == ' ') {
			// A touch inside the space bounds anchors the swipe at that x; from then on every point
			// counts as space until the swipe state is reset.
			int pad = spacebarVerticalCorrection;
			// Once swiping, the method returns true for every touch, and getNearestKeys offers
			// only the space key, until a reset clears spaceSwiping.
			touchY += pad;
			if (spaceSwiping) {
				int x = touchX - spaceStartX;
				if (Math.abs(x - spaceSwipeDistance) > 0) {
					showSpaceSlide(x);
				}
				spaceSwipeDistance = x;
			} else if (touchPressedKey.isInsideKeyBounds(touchX, touchY)) {
				spaceSwiping = true;
				spaceStartX = touchX;
				showSpaceSlide(0);
			}
			return spaceSwiping;
		} else if (keyWeights != null) {
			// A new touch point discards the earlier decision; the same point reuses it through
			// the check below.
			if (lastTouchX != touchX || lastTouchY != touchY) {
				lastKeyCode = 0;
				bestKeyDistance = Integer.MAX_VALUE;
			}
			int[] map = keyWeights;
			if (lastKeyCode > 0) {
				return lastKeyCode == keyCode;
			}
			boolean isInside = touchPressedKey.isInsideKeyBounds(touchX, touchY);
			int[] nearestKeys = getNearestKeys(touchX, touchY);
			List<Key> keys = getKeys();
			// The pressed key is the first candidate when the touch is inside it and it has
			// weight. The first nearest key that is close enough and has more than three times
			// that weight replaces it.
			if (isInside && hasProbability(keyCode, map)) {
				lastKeyCode = keyCode;
				lastTouchX = touchX;
				lastTouchY = touchY;
				for (int i = 0; i < nearestKeys.length; i++) {
					Key key = keys.get(nearestKeys[i]);
					if (key != touchPressedKey && hasProbability(key.codes[0], map)) {
						int distance = distanceToKeyCenter(key, touchX, touchY);
						// For example, a pressed key of weight 10 and a neighbor 100 px wide with
						// weight 40 whose center is 60 px away: 60 < 70 and 40 > 30, so the
						// neighbor wins and the pressed key is rejected.
						if (distance < (int) (key.width * 0.7f)
								&& (map[key.codes[0]] > map[lastKeyCode] * 3)) {
							lastKeyCode = key.codes[0];
							bestKeyDistance = distance;
							break;
						}
					}
				}
				return lastKeyCode == keyCode;
			} else {
				// Outside the pressed key, or when it has no weight, the closest weighted key
				// within 0.85 key widths wins, and bestKeyDistance carries over from any earlier
				// call at the same point.
				for (int i = 0; i < nearestKeys.length; i++) {
					Key key = keys.get(nearestKeys[i]);
					if (hasProbability(key.codes[0], map)) {
						int distance = distanceToKeyCenter(key, touchX, touchY);
						if (distance < (int) (key.width * 0.85f)
								&& distance < bestKeyDistance) {
							lastKeyCode = key.codes[0];
							lastTouchX = touchX;
							lastTouchY = touchY;
							bestKeyDistance = distance;
						}
					}
				}
				// With no weighted key nearby, plain containment decides.
				if (lastKeyCode == 0) {
						return isInside;
				} else {
					return lastKeyCode == keyCode;
				}
			}
		}
		// Reached by shift and delete after the nudge, by other keys when no weights are set, and
		// as the fallback; a swipe in progress rejects every key.
		return spaceSwiping ? false : touchPressedKey.isInsideKeyBounds(touchX,touchY);
	}

	/**
	 * Also changes the space-icon cache key, then rebuilds the space icon for the new language.
	 */
	public void setLanguageIndex(int languageIndex) {
		this.iconCacheKey = languageIndex;
		SuggestionManager.getInstance().setLanguage(languageIndex);
		updateSpaceIcon(false);
	}

	public void setLightTheme(boolean light) {
		lightTheme = light;
		applyTheme();
	}

	public boolean isShiftLocked() {
		return shiftState == SHIFT_LOCKED;
	}

	public void setMicEnabled(boolean enabled) {
		spaceMicEnabled = enabled;
	}

	public boolean isSpecialLayout() {
		return specialLayout;
	}

	public boolean isAvailable() {
		return true;
	}

	public void refreshKeyboard(boolean pressed) {
		applyTheme();
		refreshSpecialKeys();
		if (spaceKey != null) {
			updateSpaceIcon(pressed);
		}
		restoreDigitIcons();
	}

	public Key refreshAndGetSpaceKey(boolean pressed) {
		updateSpaceIcon(pressed);
		return spaceKey;
	}

	/**
	 * True once the swipe has moved more than 10 px either way from its anchor.
	 */
	public boolean isSwipeBeyondThreshold() {
		return spaceSwipeDistance > 10 || spaceSwipeDistance * -1 > 10;
	}

	/**
	 * Reports a direction only after a swipe of at least 40% of the space width; on a 500 px space
	 * bar an offset of 200 returns 1, -200 returns -1, and 199 returns 0.
	 */
	public int getSwipeDirection() {
		if (spaceKey != null
				&& !((Math.abs(spaceSwipeDistance) < spaceKey.width * 0.4f))) {
			return spaceSwipeDistance > 0 ? 1 : -1;
		} else {
			return 0;
		}
	}

	public void updateSpaceIcon(boolean pressed) {
		if (spaceKey != null) {
			spaceKey.icon = getSpaceIcon(pressed);
		}
	}

	/**
	 * Needs the resource array to hold at least two names: language 2 shows the second, and any
	 * other language shows the first.
	 */
	public String getSpaceLabel() {

		String[] langs = resources
				.getStringArray(R.array.ime_language_display_on_space);
		String displayLang = langs[0];
		if (SuggestionManager.getInstance().language == 2) {
			displayLang = langs[1];
		}

		return displayLang;
	}

	@Override
	public int[] getNearestKeys(int touchX, int touchY) {
		// The space-only array keeps the base class from offering other keys while a swipe is in
		// progress.
		if (spaceSwiping)
			return spaceNearestKeys;
		// need to clamp x,y to within the keyboard
		touchX = Math.max(0, Math.min(touchX, getMinWidth() - 1));
		// For example, with a keyboard height of 600, touchY -5 becomes 0 and 650 becomes 599.
		touchY = Math.max(0, Math.min(touchY, getHeight() - 1));
		return super.getNearestKeys(touchX, touchY);
	}

	/**
	 * Returns whichever of the two names getSpaceLabel does not return.
	 */
	public String getAltSpaceLabel() {
		String[] langs = resources
				.getStringArray(R.array.ime_language_display_on_space);
		String displayLang = langs[1];
		if (SuggestionManager.getInstance().language == 2) {
			displayLang = langs[0];
		}

		return displayLang;
	}

	public int getKeyboardMode() {
		return keyboardMode;
	}

	@Override
	public boolean isShifted() {
		// Uses the three-value state when a shift key was captured, and otherwise the base class's
		// flag.
		if (shiftKey != null) {
			return shiftState != SHIFT_OFF;
		}
		return super.isShifted();
	}

	/**
	 * Clears the swipe and weight decision state but keeps spaceStartX, so a later
	 * updateSpaceSwipe still measures from the old anchor.
	 */
	public void resetSpaceState() {
		spaceSwiping = false;
		spaceSwipeDistance = 0;
		lastKeyCode = 0;
		lastTouchX = 0;
		lastTouchY = 0;
		bestKeyDistance = Integer.MAX_VALUE;
		if (spaceKey != null)
			showSpaceSlide(Integer.MAX_VALUE);
	}

	/**
	 * Same as resetSpaceState but also drops the anchor, so updateSpaceSwipe stops moving the
	 * indicator until beginSpaceSwipe sets a new one.
	 */
	public void resetSpaceStateFull() {
		spaceSwiping = false;
		spaceSwipeDistance = 0;
		spaceStartX = 0;
		lastKeyCode = 0;
		lastTouchX = 0;
		lastTouchY = 0;
		bestKeyDistance = Integer.MAX_VALUE;
		if (spaceKey != null)
			showSpaceSlide(Integer.MAX_VALUE);
	}

	public Drawable getSpaceSlideDrawable() {
		return spaceSlideDrawable;
	}

	public Key getSpaceKey() {
		return spaceKey;
	}

	/**
	 * Needs setKeyboardView to have been called first.
	 */
	public void redrawKeyboard() {
		keyboardView.redraw();
	}

	/**
	 * Called by the Keyboard constructor before this class's field initializers run. So the key
	 * fields set here must have no initializer, or it would overwrite them once the super
	 * constructor returns. Context is still null at this point.
	 */
	@Override
	protected Key createKeyFromXml(Resources res, Row parent, int x, int y,
			XmlResourceParser parser) {
		Key key = new ModifierKey(this, res, parent, x, y, parser);
		switch (key.codes[0]) {
		case -103:
			commaKey = key;
			break;
		case LatinIME.KEYCODE_SETTINGS:
			settingsKey = key;
			break;
		case Keyboard.KEYCODE_DELETE:
			deleteKey = key;
			break;
		case Keyboard.KEYCODE_MODE_CHANGE:
			modeKey = key;
			modeKeyLabel = key.label;
			break;
		case '\t':
			tabKey = key;
			break;
		case '\n':
			enterKey = key;
			break;
		case ' ':
			spaceKey = key;
			break;
		}
		// Allocated on the first key, since this runs before the constructor body could create it.
		if (digitKeys == null) {
			digitKeys = new Key[keySlotCount];
		}
		// The digit comes from the first or last popup character, for example a leading "1" gives
		// 1; any other character yields a value outside 0 to 9 and is not recorded.
		int digit = -1;
		if (KeyboardView.hasLeadingDigitHint(key)) {
			digit = key.popupCharacters.charAt(0) - '0';
		} else if (KeyboardView.hasTrailingDigitHint(key)) {
			digit = key.popupCharacters.charAt(key.popupCharacters.length() - 1)
					- '0';
		}
		if (digit >= 0 && digit <= 9) {
			digitKeys[digit] = key;
		}
		return key;
	}

	@Override
	public boolean setShifted(boolean shiftState) {
		// The return value reports whether the state changed. Turning shift off from ON or LOCKED
		// returns true and restores the plain icon; turning it off when already off returns false.
		boolean shiftChanged = false;
		applyTheme();
		if (shiftKey != null) {
			if (shiftState == false) {
				shiftChanged = this.shiftState != SHIFT_OFF;
				this.shiftState = SHIFT_OFF;
				shiftKey.on = false;
				shiftKey.icon = shiftIcon;
			} else {
				// Turning shift on changes only an OFF state; ON and LOCKED are left as they are
				// and return false.
				if (this.shiftState == SHIFT_OFF) {
					shiftChanged = true;
					this.shiftState = SHIFT_ON;
					shiftKey.icon = shiftLockedIcon;
				}
			}
		} else {
			return super.setShifted(shiftState);
		}
		return shiftChanged;
	}

}
