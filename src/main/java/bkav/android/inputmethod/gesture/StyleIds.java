package bkav.android.inputmethod.gesture;

/**
 * Hand-kept index constants and attribute id arrays for reading styled keyboard attributes.
 */
public final class StyleIds {

	/**
	 * Each _name constant is a position in the matching array below. For example,
	 * KeyboardTheme_miniKeyboardStyle = 2 selects the third entry of KeyboardTheme.
	 */
	public static final int KeyboardTheme_keyboardStyle = 0;
	public static final int KeyboardTheme_latinKeyboardStyle = 1;
	public static final int KeyboardTheme_miniKeyboardStyle = 2;
	public static final int KeyboardTheme_miniKeyboardViewStyle = 3;
	public static final int KeyboardTheme_miniKeyboardPanelStyle = 4;
	
	public static final int KeyboardTheme_suggestionsStripBackgroundStyle = 5;
	public static final int KeyboardTheme_suggestionsViewStyle = 6;
	public static final int KeyboardTheme_moreSuggestionsViewStyle = 7;
	public static final int KeyboardTheme_suggestionBackgroundStyle = 8;
	public static final int KeyboardTheme_suggestionPreviewBackgroundStyle = 9;


	/**
	 * Index into KeyboardTheme1, which has one entry.
	 */
	public static final int KeyboardTheme1_keyboardViewStyle = 0;
	
	/**
	 * Indices 0..19 match the 20 entries of the KeyboardView array.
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
	public static final int KeyboardView_fontStyle = 19;	
	
	/**
	 * Indices 0..35 match the 36 entries of the Keyboard array.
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
	public static final int Keyboard_iconEmojiNormalKey = 35;
	
	/**
	 * Indices 0..33 match the 34 entries of the Keyboard_Key array.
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
	 * Indices 0..4 match the five entries of LatinKeyboard.
	 */
	public static final int LatinKeyboard_autoCorrectionSpacebarLedEnabled = 0;
	public static final int LatinKeyboard_autoCorrectionSpacebarLedIcon = 1;
	public static final int LatinKeyboard_disabledShortcutIcon = 2;
	public static final int LatinKeyboard_spacebarTextColor = 3;
	public static final int LatinKeyboard_spacebarTextShadowColor = 4;	
	
	/**
	 * These arrays must list ids in ascending order and hold exactly as many entries as their
	 * index constants, or the indices read the wrong attribute. Adding an attribute means changing
	 * the array and its constants together.
	 */
	public static final int[] KeyboardTheme1 = {0x7f010000};
	
	public static final int[] Keyboard = {0x7f010015,0x7f010016,
		0x7f010017,0x7f010018,0x7f010019,0x7f01001a,0x7f01001b,
		0x7f01001c,0x7f01001d,0x7f01001e,0x7f01001f,0x7f010020,
		0x7f010021,0x7f010022,0x7f010023,0x7f010024,0x7f010025,
		0x7f010026,0x7f010027,0x7f010028,0x7f010029,0x7f01002a,
		0x7f01002b,0x7f01002c,0x7f01002d,0x7f01002e,0x7f01002f,
		0x7f010030,0x7f010031,0x7f010032,0x7f010033,0x7f010034,
		0x7f010035,0x7f010036,0x7f010037,0x7f010038};
	
	public static final int[] Keyboard_Key = {0x7f010048,0x7f010049,0x7f01004a,
		0x7f01004b,0x7f01004c,0x7f01004d,0x7f01004e,0x7f01004f,
		0x7f010050,0x7f010051,0x7f010052,0x7f010053,0x7f010054,
		0x7f010055,0x7f010056,0x7f010057,0x7f010058,0x7f010059,
		0x7f01005a,0x7f01005b,0x7f01005c,0x7f01005d,0x7f01005e,
		0x7f01005f,0x7f010060,0x7f010061,0x7f010062,0x7f010063,
		0x7f010064,0x7f010065,0x7f010066,0x7f010067,0x7f010068,
		0x7f010069,};
	
	public static final int[] KeyboardTheme = {0x7f010039,0x7f01003a,
		0x7f01003b,0x7f01003c,0x7f01003d,0x7f01003e,0x7f01003f,
		0x7f010040,0x7f010041,0x7f010042};
	
	public static final int[] KeyboardView = {0x7f010001,0x7f010002,
		0x7f010003,0x7f010004,0x7f010005,0x7f010006,0x7f010007,
		0x7f010008,0x7f010009,0x7f01000a,0x7f01000b,0x7f01000c,
		0x7f01000d,0x7f01000e,0x7f01000f,0x7f010010,0x7f010011,
		0x7f010012,0x7f010013,0x7f010014};
	
	public static final int[] LatinKeyboard = {0x7f010043,0x7f010044,0x7f010045,0x7f010046,0x7f010047};
}
