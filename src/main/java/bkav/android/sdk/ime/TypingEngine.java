/*
 * Decides, key by key, which handler object applies a keystroke to a WordComposer. processChar
 * reads the active KeyMap from SuggestionManager.currentWord(), then tries separators, tone keys,
 * modifier keys, swaps between â/ă and ô/ơ, and the Telex horn-u key, returning the first match;
 * anything else goes to the plain key handler. All rule and tone objects are single fields of one
 * shared engine, and getRuleByType, getMarkRule and the handler getters hand out those same
 * instances.
 */
package bkav.android.sdk.ime;

import bkav.android.sdk.ime.rules.BreveRule;
import bkav.android.sdk.ime.rules.CircumflexRule;
import bkav.android.sdk.ime.rules.HookVowelRule;
import bkav.android.sdk.ime.rules.HornRule;
import bkav.android.sdk.ime.rules.PendingRule;
import bkav.android.sdk.ime.rules.SimpleVowelRule;
import bkav.android.sdk.ime.rules.SpecialVowelRule;
import bkav.android.sdk.ime.rules.VowelRule;
import bkav.android.sdk.ime.tones.AcuteTone;
import bkav.android.sdk.ime.tones.DotTone;
import bkav.android.sdk.ime.tones.GraveTone;
import bkav.android.sdk.ime.tones.HookTone;
import bkav.android.sdk.ime.tones.NoTone;
import bkav.android.sdk.ime.tones.TildeTone;
import bkav.android.sdk.ime.tones.ToneBase;

public class TypingEngine
{
	private static TypingEngine	instance	= null;

	/**
	 * Creates the engine on the first call and returns that same object afterwards.
	 */
	public static TypingEngine getInstance()
	{
		if (instance == null) instance = new TypingEngine();
		return instance;
	}

	private SimpleVowelRule		aRule				= new SimpleVowelRule();
	private HookVowelRule		wRule				= new HookVowelRule();
	private SpecialVowelRule	dRule				= new SpecialVowelRule();
	private CircumflexRule		eRule				= new CircumflexRule();
	private BreveRule			oRule				= new BreveRule();
	private PendingRule			hornORule			= new PendingRule();
	private HornRule			hornRule			= new HornRule();
	private AcuteTone	acuteMark			= new AcuteTone();
	private GraveTone	dotBelowMark		= new GraveTone();
	private HookTone	graveMark			= new HookTone();
	private TildeTone	hookMark			= new TildeTone();
	private NoTone	removeMark			= new NoTone();
	private DotTone		tildeMark			= new DotTone();

	private KeyHandler			keyHandler			= new KeyHandler();
	private SpaceHandler	spaceHandler		= new SpaceHandler();

	/**
	 * Looks up the shared vowel rule stored under a numeric rule type; any value without a case
	 * gives null.
	 */
	public VowelRule getRuleByType(int ruleType)
	{
		VowelRule result = null;
		switch (ruleType)
		{
			case 12:
				result = dRule;
				break;
			case 0:
				result = aRule;
				break;
			case 3:
				result = eRule;
				break;
			case 2:
				result = wRule;
				break;
			case 6:
				result = oRule;
				break;
			case 8:
				result = hornORule;
				break;
			case 10:
				result = hornRule;
				break;
		}

		return result;
	}

	public CharClassifier processChar(WordComposer vWord, char ch)
	{
		char lowerKey = Character.toLowerCase(ch);

		// Read before the separator check, so currentWord() must be available even for a space.
		KeyMap keyMap = SuggestionManager.currentWord().getKeyMap();
		if (CharClassifier.isSeparator(lowerKey)) return spaceHandler.withKey(ch);

		// Tone and modifier keys only count when the Vietnamese word has letters; on an empty word
		// they fall through to the Telex branch or keyHandler.
		if (vWord.getVietnameseWord().length() != 0)
		{
			//tach dau
			if (lowerKey == keyMap.getAcuteKey()) return acuteMark.withKey(ch);
			if (lowerKey == keyMap.getDotBelowKey()) return dotBelowMark.withKey(ch);
			if (lowerKey == keyMap.getGraveKey()) return graveMark.withKey(ch);
			if (lowerKey == keyMap.getHookKey()) return hookMark.withKey(ch);
			if (lowerKey == keyMap.getRemoveKey()) return removeMark.withKey(ch);
			if (lowerKey == keyMap.getTildeKey()) return tildeMark.withKey(ch);

			//add dau
			if (lowerKey == keyMap.getCircumflexAKey())
			{
				int index = aRule.findVowelStart(vWord, lowerKey);
				if (index != -1) return aRule.withPosition(ch, index);
			}

			// Each modifier check falls through when findVowelStart gives -1, so a key shared by
			// several modifiers reaches the next check.
			if (lowerKey == keyMap.getCircumflexEKey())
			{
				int index = eRule.findVowelStart(vWord, lowerKey);
				if (index != -1) return eRule.withPosition(ch, index);
			}

			if (lowerKey == keyMap.getCircumflexOKey())
			{
				int index = oRule.findVowelStart(vWord, lowerKey);
				if (index != -1) return oRule.withPosition(ch, index);
			}

			if (lowerKey == keyMap.getBreveKey()) //a
			{
				int index = wRule.findVowelStart(vWord, lowerKey);
				if (index != -1)
				{
					// When findAccentIndex gives a position for the breve vowel index, the horn
					// rule is applied there instead of the breve rule.
					int posDauVan = vWord.findAccentIndex(index);
					if (posDauVan >= 0)
					{
						return hornRule.withPosition(ch, posDauVan);
					}
					else
					{
						return wRule.withPosition(ch, index);
					}

				}
			}

			if (lowerKey == keyMap.getHornOKey()) //o
			{
				int index = hornORule.findVowelStart(vWord, lowerKey);
				if (index != -1)
				{
					// checkUwAt's result is ignored; it runs on the word before the horn-o rule is
					// returned.
					vWord.checkUwAt(index);
					return hornORule.withPosition(ch, index);
				}
			}

			if (lowerKey == keyMap.getHornUKey()) //u
			{
				int index = hornRule.findVowelStart(vWord, lowerKey);
				if (index != -1)
				{
					vWord.checkUuAt(index);
					return hornRule.withPosition(ch, index);
				}
			}

			if (lowerKey == keyMap.getDStrokeKey()) //d
			{
				int index = dRule.findVowelStart(vWord, lowerKey);
				if (index != -1)
				{
					return dRule.withPosition(ch, index);
				}
			}

			// These swaps test ch itself, not the key map, so they fire under either layout: with
			// â present, w, W or 8 turn the a at indexOfEnglish('a') back into plain a of the same
			// case and apply wRule there; with ă present, a, A or 6 do the same and apply aRule.
			if (vWord.getVietnameseWord().toString().toLowerCase().indexOf("â") != -1	&& (ch == 'w' || ch == 'W' || ch == '8'))
			{
				int pos = vWord.indexOfEnglish('a');

				if (pos >= 0)
				{
					if (CharClassifier.isUpper(vWord.getVietnameseWord().charAt(pos)))
						vWord.getVietnameseWord().setCharAt(pos, 'A');
					else vWord.getVietnameseWord().setCharAt(pos, 'a');

					return wRule.withPosition(ch, pos);
				}
			}
			else if (vWord.getVietnameseWord().toString().toLowerCase().indexOf("ă") != -1 && (ch == 'a' || ch == 'A' ||ch == '6'))
			{
				int pos = vWord.indexOfEnglish('a');
				if (pos >= 0)
				{
					if (CharClassifier.isUpper(vWord.getVietnameseWord().charAt(pos)))
						vWord.getVietnameseWord().setCharAt(pos, 'A');
					else vWord.getVietnameseWord().setCharAt(pos, 'a');

					return aRule.withPosition(ch, pos);
				}
			}


			// Same swap for o: with ô present, w, W or 7 restore plain o and apply hornORule; with
			// ơ present, o, O or 6 restore it and apply oRule.
			if (vWord.getVietnameseWord().toString().toLowerCase().indexOf("ô") != -1	&& (ch == 'w' || ch == 'W' || ch == '7'))
			{
				int pos = vWord.indexOfEnglish('o');
				if (pos >= 0)
				{
					if (CharClassifier.isUpper(vWord.getVietnameseWord().charAt(pos)))
						vWord.getVietnameseWord().setCharAt(pos, 'O');
					else vWord.getVietnameseWord().setCharAt(pos, 'o');

					return hornORule.withPosition(ch, pos);
				}
			}
			else if (vWord.getVietnameseWord().toString().toLowerCase().indexOf("ơ") != -1 && (ch == 'o' || ch == 'O' ||ch == '6'))
			{
				int pos = vWord.indexOfEnglish('o');
				if (pos >= 0)
				{
					if (CharClassifier.isUpper(vWord.getVietnameseWord().charAt(pos)))
						vWord.getVietnameseWord().setCharAt(pos, 'O');
					else vWord.getVietnameseWord().setCharAt(pos, 'o');

					return oRule.withPosition(ch, pos);
				}
			}
		}

		// Telex: the horn key appends a horned u
		int accentPos = vWord.findLastMarkIndex();
		// Runs only with the Telex map, for the horn-u key, when findLastMarkIndex gives -1 or
		// points at a plain char.
		if (keyMap instanceof TelexKeyMap
				&& (accentPos == -1 ||
				(accentPos != -1 && CharClassifier.isPlainChar(vWord.getVietnameseWord().charAt(accentPos))))
				&& keyMap.getHornUKey() == lowerKey)
		{
			boolean isLower = Character.isLowerCase(ch);
			vWord.appendChar(hornRule.selectUnmarked(0, isLower));
			// The horned u goes into the word, then deleteLast removes the last char of the
			// English word before the rule position is looked up.
			vWord.getEnglishWord().deleteLast();
			int index = hornRule.findVowelStart(vWord, lowerKey);
			return hornRule.withPosition(ch, index);
		}

		return keyHandler.withKey(ch);
	}

	public ToneBase getMarkRule(int ruleType, int toneType)
	{
		ToneBase res = null;
		// Rule type 12, which getRuleByType maps to dRule, never gets a tone; unlisted tone types
		// also give null.
		if (ruleType != 12)
		{
			switch (toneType)
			{
				case 1:
					res = acuteMark;
					break;
				case 4: 
					res = dotBelowMark;
					break;
				case 5: 
					res = graveMark;
					break;
				case 2: 
					res = hookMark;
					break;
				case 3: 
					res = tildeMark;
					break;
			}
		}

		return res;
	}

	public KeyHandler getKeyHandler(char key)
	{
		// Sets the key on the single shared handler and returns it, so the next call replaces the
		// key seen by any earlier caller.
		keyHandler.setKey(key);
		return keyHandler;
	}

	public NoTone getRemoveMarkRule()
	{
		return removeMark;
	}

	public SpaceHandler getSpaceHandler(char key)
	{
		// Same shared-instance behaviour as getKeyHandler.
		spaceHandler.setKey(key);
		return spaceHandler;
	}
}
