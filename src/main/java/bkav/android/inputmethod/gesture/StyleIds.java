/*
 * Pairs integer attribute arrays with index constants for reading styled attributes: each int[]
 * lists R.attr ids, and each constant named ArrayName_attr gives that attribute's position in its
 * array. A caller passes one array to Context.obtainStyledAttributes and reads the resulting
 * TypedArray with the matching constants, since the TypedArray has one slot per array entry in the
 * same order. Indexes restart at 0 for each array, so a constant is only meaningful with its own
 * array.
 */
package bkav.android.inputmethod.gesture;

public final class StyleIds {

	/**
	 * Positions in KeyboardTheme: KeyboardTheme_keyboardStyle (0) reads R.attr.keyboardStyle and
	 * KeyboardTheme_miniKeyboardPanelStyle (4) reads R.attr.miniKeyboardPanelStyle.
	 */
	public static final int KeyboardTheme_keyboardStyle = 0;
	public static final int KeyboardTheme_latinKeyboardStyle = 1;
	public static final int KeyboardTheme_miniKeyboardStyle = 2;
	public static final int KeyboardTheme_miniKeyboardViewStyle = 3;
	public static final int KeyboardTheme_miniKeyboardPanelStyle = 4;
	
	/**
	 * The suggestion styles continue the KeyboardTheme numbering at 5 rather than starting again,
	 * covering the second half of that ten-entry array.
	 */
	public static final int KeyboardTheme_suggestionsStripBackgroundStyle = 5;
	public static final int KeyboardTheme_suggestionsViewStyle = 6;
	public static final int KeyboardTheme_moreSuggestionsViewStyle = 7;
	public static final int KeyboardTheme_suggestionBackgroundStyle = 8;
	public static final int KeyboardTheme_suggestionPreviewBackgroundStyle = 9;


	/**
	 * KeyboardTheme1 holds a single attribute, so 0 is its only valid index.
	 */
	public static final int KeyboardTheme1_keyboardViewStyle = 0;
	
	/**
	 * Positions in KeyboardView. The same number means a different attribute in another array: 1
	 * is keyTextSize here but latinKeyboardStyle in KeyboardTheme, so pairing a constant with the
	 * wrong array reads the wrong value without any error.
	 */
	public static final int KeyboardView_keyBackground = 0;
	public static final int KeyboardView_keyTextSize = 1;
	public static final int KeyboardView_labelTextSize = 2;
	public static final int KeyboardView_keyTextColor = 3;
	public static final int KeyboardView_keyTextColorPress = 4;
	public static final int KeyboardView_keyFnColor = 5;
	public static final int KeyboardView_suggestionColor = 6;
	public static final int KeyboardView_keyPreviewLayout = 7;
	public static final int KeyboardView_keyPreviewOffset = 8;
	public static final int KeyboardView_keyPreviewHeight = 9;
	public static final int KeyboardView_keyHysteresisDistance = 10;
	public static final int KeyboardView_verticalCorrection = 11;
	public static final int KeyboardView_popupLayout = 12;
	public static final int KeyboardView_shadowColor = 13;
	public static final int KeyboardView_shadowRadius = 14;
	public static final int KeyboardView_backgroundDimAmount = 15;
	public static final int KeyboardView_keyTextStyle = 16;
	public static final int KeyboardView_symbolColorScheme = 17;
	public static final int KeyboardView_symIcon = 18;
	/**
	 * fontStyle at 19 is the last of twenty KeyboardView entries; 20 or higher has no entry in
	 * that array.
	 */
	public static final int KeyboardView_fontStyle = 19;	
	
	/**
	 * Positions in Keyboard, 0..35 for its 36 entries: layout and sizing attributes take 0..13 and
	 * key icons take 14..35, in exactly the array's order.
	 */
	public static final int Keyboard_themeId = 0;
	public static final int Keyboard_touchPositionCorrectionData = 1;
	public static final int Keyboard_keyboardHeight = 2;
	public static final int Keyboard_maxKeyboardHeight = 3;
	public static final int Keyboard_minKeyboardHeight = 4;
	public static final int Keyboard_keyboardTopPadding = 5;
	public static final int Keyboard_keyboardBottomPadding = 6;	
	public static final int Keyboard_keyboardHorizontalEdgesPadding = 7;
	public static final int Keyboard_rowHeight = 8;
	public static final int Keyboard_horizontalGap = 9;
	public static final int Keyboard_verticalGap = 10;
	public static final int Keyboard_moreKeysTemplate = 11;
	public static final int Keyboard_keyboardLocale = 12;
	public static final int Keyboard_isRtlKeyboard = 13;
	public static final int Keyboard_iconShiftKey = 14;
	public static final int Keyboard_iconDeleteKey = 15;
	public static final int Keyboard_iconSettingsKey = 16;
	public static final int Keyboard_iconSpaceKey = 17;
	public static final int Keyboard_iconEnterKey = 18;
	public static final int Keyboard_iconGoKey = 19;
	public static final int Keyboard_iconSearchKey = 20;
	public static final int Keyboard_iconSendKey = 21;
	public static final int Keyboard_iconNextKey = 22;
	public static final int Keyboard_iconDoneKey = 23;
	public static final int Keyboard_iconPreviousKey = 24;
	public static final int Keyboard_iconTabKey = 25;
	public static final int Keyboard_iconShortcutKey = 26;
	public static final int Keyboard_iconSpaceKeyForNumberLayout = 27;
	public static final int Keyboard_iconShiftKeyShifted = 28;
	public static final int Keyboard_iconShortcutKeyDisabled = 29;
	public static final int Keyboard_iconLanguageSwitchKey = 30;
	public static final int Keyboard_iconZwnjKey = 31;
	public static final int Keyboard_iconZwjKey = 32;
	public static final int Keyboard_iconImeKey = 33;
	public static final int Keyboard_iconEmojiActionKey = 34;
	/**
	 * Inserting an attribute anywhere but the end of Keyboard shifts every later position, so each
	 * following constant must be renumbered; one inserted before iconShiftKey would move it from
	 * 14 to 15.
	 */
	public static final int Keyboard_iconEmojiNormalKey = 35;
	
	/**
	 * Constants prefixed Keyboard_Key_ index the Keyboard_Key array, not Keyboard, and cover 0..33
	 * for its 34 entries.
	 */
	public static final int Keyboard_Key_altCode = 0;
	public static final int Keyboard_Key_moreKeys = 1;
	public static final int Keyboard_Key_additionalMoreKeys = 2;
	public static final int Keyboard_Key_maxMoreKeysColumn = 3;
	public static final int Keyboard_Key_backgroundType = 4;
	public static final int Keyboard_Key_keyActionFlags = 5;
	public static final int Keyboard_Key_keySpec = 6;
	public static final int Keyboard_Key_keyHintLabel = 7;
	public static final int Keyboard_Key_keyHintLabelVerticalAdjustment = 8;
	public static final int Keyboard_Key_keyLabelFlags = 9;
	public static final int Keyboard_Key_keyIconDisabled = 10;
	public static final int Keyboard_Key_keyStyle = 11;
	public static final int Keyboard_Key_visualInsetsLeft = 12;
	public static final int Keyboard_Key_visualInsetsRight = 13;
	public static final int Keyboard_Key_keyWidth = 14;
	public static final int Keyboard_Key_keyXPos = 15;
	public static final int Keyboard_Key_keyTypeface = 16;
	public static final int Keyboard_Key_keyLetterSize = 17;
	public static final int Keyboard_Key_keyLabelSize = 18;
	public static final int Keyboard_Key_keyLargeLetterRatio = 19;
	public static final int Keyboard_Key_keyHintLetterRatio = 20;
	public static final int Keyboard_Key_keyHintLabelRatio = 21;
	public static final int Keyboard_Key_keyShiftedLetterHintRatio = 22;
	public static final int Keyboard_Key_keyLabelOffCenterRatio = 23;
	public static final int Keyboard_Key_keyHintLabelOffCenterRatio = 24;
	public static final int Keyboard_Key_keyTextShadowColor = 25;
	public static final int Keyboard_Key_keyTextInactivatedColor = 26;
	public static final int Keyboard_Key_functionalTextColor = 27;
	public static final int Keyboard_Key_keyHintLetterColor = 28;
	public static final int Keyboard_Key_keyHintLabelColor = 29;
	public static final int Keyboard_Key_keyShiftedLetterHintInactivatedColor = 30;
	public static final int Keyboard_Key_keyShiftedLetterHintActivatedColor = 31;
	public static final int Keyboard_Key_keyPreviewTextColor = 32;
	public static final int Keyboard_Key_keyPreviewTextRatio = 33;	
	
	/**
	 * Positions in LatinKeyboard, 0..4 for its five entries.
	 */
	public static final int LatinKeyboard_autoCorrectionSpacebarLedEnabled = 0;
	public static final int LatinKeyboard_autoCorrectionSpacebarLedIcon = 1;
	public static final int LatinKeyboard_disabledShortcutIcon = 2;
	public static final int LatinKeyboard_spacebarTextColor = 3;
	public static final int LatinKeyboard_spacebarTextShadowColor = 4;	
	
	/**
	 * Read with KeyboardTheme1_keyboardViewStyle, its only index.
	 */
	public static final int[] KeyboardTheme1 = {R.attr.keyboardViewStyle};
	
	/**
	 * This order defines the Keyboard_ indexes: themeId first for Keyboard_themeId (0),
	 * iconEmojiNormalKey last for Keyboard_iconEmojiNormalKey (35).
	 */
	public static final int[] Keyboard = {R.attr.themeId, R.attr.touchPositionCorrectionData,
		R.attr.keyboardHeight, R.attr.maxKeyboardHeight, R.attr.minKeyboardHeight,
		R.attr.keyboardTopPadding, R.attr.keyboardBottomPadding,
		R.attr.keyboardHorizontalEdgesPadding, R.attr.rowHeight, R.attr.horizontalGap,
		R.attr.verticalGap, R.attr.moreKeysTemplate, R.attr.keyboardLocale, R.attr.isRtlKeyboard,
		R.attr.iconShiftKey, R.attr.iconDeleteKey, R.attr.iconSettingsKey, R.attr.iconSpaceKey,
		R.attr.iconEnterKey, R.attr.iconGoKey, R.attr.iconSearchKey, R.attr.iconSendKey,
		R.attr.iconNextKey, R.attr.iconDoneKey, R.attr.iconPreviousKey, R.attr.iconTabKey,
		R.attr.iconShortcutKey, R.attr.iconSpaceKeyForNumberLayout, R.attr.iconShiftKeyShifted,
		R.attr.iconShortcutKeyDisabled, R.attr.iconLanguageSwitchKey, R.attr.iconZwnjKey,
		R.attr.iconZwjKey, R.attr.iconImeKey, R.attr.iconEmojiActionKey, R.attr.iconEmojiNormalKey};
	
	/**
	 * This order defines the Keyboard_Key_ indexes; keyWidth is the fifteenth entry, matching
	 * Keyboard_Key_keyWidth = 14.
	 */
	public static final int[] Keyboard_Key = {R.attr.altCode, R.attr.moreKeys,
		R.attr.additionalMoreKeys, R.attr.maxMoreKeysColumn, R.attr.backgroundType,
		R.attr.keyActionFlags, R.attr.keySpec, R.attr.keyHintLabel,
		R.attr.keyHintLabelVerticalAdjustment, R.attr.keyLabelFlags, R.attr.keyIconDisabled,
		R.attr.keyStyle, R.attr.visualInsetsLeft, R.attr.visualInsetsRight, R.attr.keyWidth,
		R.attr.keyXPos, R.attr.keyTypeface, R.attr.keyLetterSize, R.attr.keyLabelSize,
		R.attr.keyLargeLetterRatio, R.attr.keyHintLetterRatio, R.attr.keyHintLabelRatio,
		R.attr.keyShiftedLetterHintRatio, R.attr.keyLabelOffCenterRatio,
		R.attr.keyHintLabelOffCenterRatio, R.attr.keyTextShadowColor,
		R.attr.keyTextInactivatedColor, R.attr.functionalTextColor, R.attr.keyHintLetterColor,
		R.attr.keyHintLabelColor, R.attr.keyShiftedLetterHintInactivatedColor,
		R.attr.keyShiftedLetterHintActivatedColor, R.attr.keyPreviewTextColor,
		R.attr.keyPreviewTextRatio};
	
	/**
	 * Order matches the KeyboardTheme_ constants 0..9; suggestionsStripBackgroundStyle sits sixth,
	 * giving index 5.
	 */
	public static final int[] KeyboardTheme = {R.attr.keyboardStyle, R.attr.latinKeyboardStyle,
		R.attr.miniKeyboardStyle, R.attr.miniKeyboardViewStyle, R.attr.miniKeyboardPanelStyle,
		R.attr.suggestionsStripBackgroundStyle, R.attr.suggestionsViewStyle,
		R.attr.moreSuggestionsViewStyle, R.attr.suggestionBackgroundStyle,
		R.attr.suggestionPreviewBackgroundStyle};
	
	/**
	 * Order matches the KeyboardView_ constants, keyBackground at 0 through fontStyle at 19.
	 */
	public static final int[] KeyboardView = {R.attr.keyBackground, R.attr.keyTextSize,
		R.attr.labelTextSize, R.attr.keyTextColor, R.attr.keyTextColorPress, R.attr.keyFnColor,
		R.attr.suggestionColor, R.attr.keyPreviewLayout, R.attr.keyPreviewOffset,
		R.attr.keyPreviewHeight, R.attr.keyHysteresisDistance, R.attr.verticalCorrection,
		R.attr.popupLayout, R.attr.shadowColor, R.attr.shadowRadius, R.attr.backgroundDimAmount,
		R.attr.keyTextStyle, R.attr.symbolColorScheme, R.attr.symIcon, R.attr.fontStyle};
	
	/**
	 * Order matches the LatinKeyboard_ constants, from autoCorrectionSpacebarLedEnabled at 0 to
	 * spacebarTextShadowColor at 4.
	 */
	public static final int[] LatinKeyboard = {R.attr.autoCorrectionSpacebarLedEnabled,
		R.attr.autoCorrectionSpacebarLedIcon, R.attr.disabledShortcutIcon,
		R.attr.spacebarTextColor, R.attr.spacebarTextShadowColor};
}
