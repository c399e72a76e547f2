/*
 * A character trie for dictionary lookup and word suggestion. buildTrie fills it from a word list
 * and orders children best subtree first; getNodeEnd and isWordVn walk it label by label, and
 * getBestWord and getNextWord follow first-child chains, which depends on that order. point is a
 * frequency, -1 where no word ends; listWord is a space-separated 'word:count' list that
 * putWordToList rewrites; sentence is packed text that checkSentenceToArray parses lazily into
 * listSentence for getTuGhep.
 */
package bkav.android.sdk.ime;

import bkav.android.inputmethod.gesture.CharConverter;
import bkav.android.inputmethod.gesture.WordCandidate;
import bkav.android.inputmethod.gesture.WordRanker;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Node implements Serializable {
	public static final char	BEGIN_TU_GHEP	= '~';
	private static final String	NGAT_CAU		= "-";
	private static final String	NGAT_TU			= "_";
	private static final long	serialVersionUID	= 1L;

	/**
	 * Recursive descent where wordCheck is the text matched so far, root label excluded: the first
	 * child whose label extends wordCheck into a prefix of word is followed, and the node where
	 * wordCheck equals word is returned, or null. E.g. word 'ab' from the root goes to child 'a',
	 * then 'b', and returns that node; an empty word returns nodeStop.
	 */
	public static Node getNodeEnd(String word, Node nodeStop, String wordCheck)
	{
		Node ret = nodeStop;

		if (!word.equals(wordCheck))
		{
			// No matching child means the word is not in the tree
			ret = null;
			// A leaf made by the Node constructor has no child array.
			if (nodeStop.childNodes != null)
			for (Node n : nodeStop.childNodes)
			{
				String wordCha = wordCheck + n.label;
				if (word.startsWith(wordCha))
				{
					ret = getNodeEnd(word, n, wordCha);
					break;
				}
			}
		}
		else ret = nodeStop;

		return ret;
	}

	/**
	 * True only when the converted word's path exists and a word ends there (point > -1); a null
	 * root, or a path ending at a prefix node, gives false.
	 */
	public static boolean isWordVn(String word, Node root)
	{
		boolean ret = false;
		if (root != null)
		{

			CharConverter charCov = new CharConverter();
			word = charCov.convert(word);

			Node nEnd = getNodeEnd(word, root, "");

			if (nEnd != null && nEnd.point > -1) ret = true;
		}
		return ret;
	}

	/**
	 * Reads a word list, one word or phrase a line with an optional tab and frequency, into a trie
	 * of Telex key labels (CharConverter.convert) under a ' ' root. Every syllable is a word
	 * (point = its highest frequency); a phrase also gives its syllables sentence groups "_~rest of
	 * the phrase" and "previous_next", and listWord "next:frequency". Children are ordered best
	 * subtree first.
	 */
	public static Node buildTrie(Reader reader) throws IOException
	{
		Node root = new Node(' ');
		List<Node> nodes = new ArrayList<Node>();
		nodes.add(root);
		Map<Node, Map<Character, Node>> children = new HashMap<Node, Map<Character, Node>>();
		Map<Node, Map<String, Set<String>>> groups = new HashMap<Node, Map<String, Set<String>>>();
		Map<Node, Map<String, Integer>> nextWords = new HashMap<Node, Map<String, Integer>>();
		BufferedReader in = new BufferedReader(reader);
		String line;
		while ((line = in.readLine()) != null)
		{
			// A non-numeric count throws NumberFormatException out of buildTrie; a line with no
			// tab counts as 1.
			String[] parts = line.trim().split("\t");
			if (parts[0].length() == 0 || parts[0].startsWith("#")) continue;
			int freq = parts.length > 1 ? Integer.parseInt(parts[1].trim()) : 1;
			String[] words = parts[0].trim().toLowerCase().split(" +");
			Node[] ends = new Node[words.length];
			for (int w = 0; w < words.length; w++)
			{
				// The word is also stored in typing order, tone key last ("tieengs"), so the untoned
				// prefixes typed before the tone ("tiên") are paths too; ends[w] is the canonical
				// node, whose path is stored last.
				String bare = "", tone = "";
				for (char c : words[w].toCharArray())
				{
					// When b differs from c, c carried a tone, and the last char of c's converted
					// keys becomes the tone key; a later toned char in the same word overwrites
					// it.
					char b = CharClassifier.applyTone(c, 0);
					if (b != c) tone = CharConverter.convert(c).substring(CharConverter.convert(c).length() - 1);
					bare += b;
				}
				for (String keys : new String[] { CharConverter.convert(bare) + tone, CharConverter.convert(words[w]) })
				{
					Node n = root;
					for (char c : keys.toCharArray())
					{
						// Children stay in a side map until the end, so lookup by char is direct
						// and insertion order is kept; nodes lists every parent before its
						// children.
						if (!children.containsKey(n)) children.put(n, new LinkedHashMap<Character, Node>());
						Node child = children.get(n).get(c);
						if (child == null)
						{
							child = new Node(c);
							child.parent = n;
							children.get(n).put(c, child);
							nodes.add(child);
						}
						n = child;
					}
					// Both paths' end nodes get the line's frequency, keeping the highest across
					// lines.
					n.point = Math.max(n.point, freq);
					ends[w] = n;
				}
			}
			// Worked example for 'a b c': ends[0] gets group '' holding '~b c'; ends[1] gets ''
			// holding '~c' and group 'a' holding 'c'; nextWords maps a to b and b to c, each with
			// the line's frequency. The last word gets nothing here.
			for (int w = 0; w + 1 < words.length; w++)
			{
				if (!groups.containsKey(ends[w])) groups.put(ends[w], new LinkedHashMap<String, Set<String>>());
				Map<String, Set<String>> g = groups.get(ends[w]);
				String rest = words[w + 1];
				for (int r = w + 2; r < words.length; r++)
					rest += " " + words[r];
				String head = w > 0 ? words[w - 1] : null;
				for (String key : new String[] { "", head })
					if (key != null && !g.containsKey(key)) g.put(key, new LinkedHashSet<String>());
				g.get("").add(BEGIN_TU_GHEP + rest);
				if (head != null) g.get(head).add(words[w + 1]);
				if (!nextWords.containsKey(ends[w])) nextWords.put(ends[w], new LinkedHashMap<String, Integer>());
				Integer old = nextWords.get(ends[w]).get(words[w + 1]);
				nextWords.get(ends[w]).put(words[w + 1], old == null ? freq : Math.max(old, freq));
			}
		}
		// Packs each node's groups as key, then '_' before each suffix, with groups joined by '-';
		// ends[1] in the example above becomes '_~c-a_c'.
		for (Map.Entry<Node, Map<String, Set<String>>> e : groups.entrySet())
		{
			StringBuilder sb = new StringBuilder();
			for (Map.Entry<String, Set<String>> g : e.getValue().entrySet())
			{
				if (sb.length() > 0) sb.append(NGAT_CAU);
				sb.append(g.getKey());
				for (String suffix : g.getValue())
					sb.append(NGAT_TU).append(suffix);
			}
			e.getKey().sentence = sb.toString().toCharArray();
		}
		for (Map.Entry<Node, Map<String, Integer>> e : nextWords.entrySet())
		{
			StringBuilder sb = new StringBuilder();
			for (Map.Entry<String, Integer> w : e.getValue().entrySet())
			{
				if (sb.length() > 0) sb.append(' ');
				sb.append(w.getKey()).append(':').append(w.getValue());
			}
			e.getKey().listWord = sb.toString().toCharArray();
		}
		// Children come after their parent in nodes, so going backwards each subtree's best point
		// is known before its parent sorts by it.
		final Map<Node, Integer> best = new HashMap<Node, Integer>();
		for (int i = nodes.size() - 1; i >= 0; i--)
		{
			Node n = nodes.get(i);
			// Every node leaves here with a non-null childNodes array, empty for a leaf.
			n.childNodes = children.containsKey(n) ? children.get(n).values().toArray(new Node[0]) : new Node[0];
			int max = n.point;
			for (Node c : n.childNodes)
				max = Math.max(max, best.get(c));
			best.put(n, max);
			Arrays.sort(n.childNodes, new Comparator<Node>()
			{
				@Override
				public int compare(Node a, Node b)
				{
					return best.get(b) - best.get(a);
				}
			});
		}
		return root;
	}

	public char				label;
	/**
	 * -1 from the constructor means no word ends at this node.
	 */
	public int				point;
	public Node[]			childNodes;
	public Node				parent;
	/**
	 * Null until checkSentenceToArray parses sentence; getTuGhep may set it back to null.
	 */
	public List				listSentence;
	public char[]			sentence;
	public char[]			listWord;

	public Node(char l)
	{
		this.label = l;
		this.point = -1;
		this.childNodes = null;
		this.parent = null;
		this.listWord = null;
		this.listSentence = null;
		this.sentence = null;
	}

	public Node(String str)
	{
		this(str.charAt(0));
	}

	/**
	 * Parses sentence only while listSentence is null: groups split on NGAT_CAU, each group on
	 * NGAT_TU into a head and its suffixes; a group without NGAT_TU or without any suffix is
	 * dropped. '_~c' parses to head '' with suffix '~c'.
	 */
	public void checkSentenceToArray()
	{
		if (this.listSentence == null && this.sentence != null && this.sentence.length > 0)
		{
			String text = CharClassifier.charsToString(this.sentence);
			String left, right;
			String[] lArray;
			SentenceEntry entry;

			String[] rArray = text.split("\\" + NGAT_CAU);
			if (rArray.length > 0)
			{
				this.listSentence = new ArrayList<SentenceEntry>();

				for (String l : rArray)
				{
					if (l.indexOf(NGAT_TU) != -1)
					{
						lArray = l.split("\\" + NGAT_TU);
						if (lArray.length > 1)
						{
							left = lArray[0];
							entry = new SentenceEntry(left.toCharArray());
							entry.suffixes = new ArrayList<char[]>();

							for (int i = 1; i < lArray.length; i++)
							{
								right = lArray[i];
								entry.suffixes.add(right.toCharArray());
							}
							this.listSentence.add(entry);
						}
					}
				}
			}
		}
	}

	/**
	 * Highest point on the first-child chain below this node, this node not counted; 0 with no
	 * children, and -1 when no word lies on the chain.
	 */
	public int getBestPoint()
	{
		int ret = 0;
		Node nTmp, b;

		if (this.childNodes != null && this.childNodes.length != 0)
		{

			b = this.childNodes[0];
			nTmp = this;

			while (nTmp.childNodes != null && nTmp.childNodes.length > 0)
			{
				nTmp = nTmp.childNodes[0];

				if (b.point < nTmp.point) b = nTmp;
			}

			ret = b.point;
		}

		return ret;
	}

	/**
	 * Walks the first-child chain, appending labels, and keeps the node with the highest point,
	 * this node included, earliest on ties. A node without sentence data is looked up again from
	 * the root through the converted form of its Vietnamese word. The result is getTuGhep, ':' and
	 * that node's point.
	 */
	public String getBestWord()
	{
		String ret = null;

		String word = this.toWord();
		// b = chuoi cha, point lon nhat & score diem cua no
		String b = word;

		Node nTmp, bNode;
		nTmp = bNode = this;

		while (nTmp.childNodes != null && nTmp.childNodes.length > 0)
		{
			nTmp = nTmp.childNodes[0];
			word += nTmp.label;

			if (bNode.point < nTmp.point)
			{
				bNode = nTmp;
				b = word;
			}
		}

		if (b.length() > 0)
		{
			// Kiem tra neu khong phai la tu hoan chinh thi tim tu cha hoan
			// chinh va lay thong tin tu ghep
			if (bNode.sentence == null || bNode.sentence.length <= 0)
			{
				String strWord = CharConverter.convert(bNode.toWordVn());
				Node root = bNode.getRoot();
				bNode = Node.getNodeEnd(strWord, root, "");
			}

			ret = bNode.getTuGhep() + ":" + bNode.point;
		}

		return ret;
	}

	/**
	 * Splits listWord on spaces; boundPoint keeps each 'word:count' token whole, otherwise only
	 * the part before ':' is kept. Empty when listWord is null.
	 */
	public List getListWord(boolean boundPoint)
	{
		List listCandidate = new ArrayList();

		if (this.listWord != null)
		{
			String listStr = "";
			for (char c : this.listWord)
				listStr += c;

			String[] tokens = listStr.split(" ");
			String word;

			for (String s : tokens)
			{
				if (s.length() > 0)
				{
					if (boundPoint) listCandidate.add(s);
					else
					{
						word = s.split(":")[0];
						listCandidate.add(word);
					}
				}
			}
		}

		return listCandidate;
	}

	/**
	 * Same search as getBestWord but from the second child, giving the best entry off the
	 * first-child chain; null with fewer than two children or when no node on that chain has a
	 * point above this node's.
	 */
	public String getNextWord()
	{
		String ret = null;
		Node nTmp, bNode = this;
		String word = this.toWord();

		// b = chuoi cha, point lon nhat & score diem cua no
		String b = "";
		if (this.childNodes != null && this.childNodes.length > 1)
		{
			nTmp = this.childNodes[1];

			String next = word + nTmp.label;
			if (this.point < nTmp.point)
			{
				bNode = nTmp;
				b = next;
			}

			while (nTmp.childNodes != null && nTmp.childNodes.length > 0)
			{
				nTmp = nTmp.childNodes[0];
				next += nTmp.label;

				if (bNode.point < nTmp.point)
				{
					bNode = nTmp;
					b = next;
				}
			}

			if (b.length() > 0)
			{
				nTmp = bNode;

				// Kiem tra neu khong phai la tu hoan chinh thi tim tu cha hoan
				// chinh va lay thong tin tu ghep
				if (nTmp.sentence == null || nTmp.sentence.length <= 0)
				{
					String strWord = CharConverter.convert(nTmp.toWordVn());
					Node root = nTmp.getRoot();
					nTmp = Node.getNodeEnd(strWord, root, "");
				}

				ret = nTmp.getTuGhep() + ":" + nTmp.point;
			}
		}

		return ret;
	}

	public Node getRoot()
	{
		Node ret = this;
		while (ret.parent != null)
			ret = ret.parent;

		return ret;
	}

	/**
	 * Returns the composed word plus the first '~'-marked suffix from the group with an empty
	 * head, marker dropped, so suffix '~c' appends ' c'. With no such suffix, listSentence is
	 * cleared and parsed again on the next call.
	 */
	public String getTuGhep()
	{
		this.checkSentenceToArray();
		String ret = this.toWordVn();

		if (this.listSentence != null)
		{
			for (Object o : this.listSentence)
			{
				SentenceEntry entry = (SentenceEntry) o;

				if (entry.word.length == 0)
				{
					if (entry.suffixes != null)
					{
						for (Object s : entry.suffixes)
						{
							char[] suffix = (char[]) s;
							if (suffix[0] == BEGIN_TU_GHEP)
							{
								ret += " " + CharClassifier.charsToString(suffix).replace("" + BEGIN_TU_GHEP, "");
								return ret;
							}
						}
					}
				}
			}
			this.listSentence = null;
		}

		return ret;
	}

	public void print()
	{
		StringBuilder str = new StringBuilder();
		this.toString(str);
		System.out.println(str);
	}

	/**
	 * Reads listWord with counts (a token without one counts 0), adds 1 to the token equal to w
	 * lowercased or else adds w with count 1, sorts with WordRanker.sortByCount and stores at most
	 * 50 tokens, lowercased, with ':count' only when the count is above 0.
	 */
	public void putWordToList(String w)
	{
		if (w != null)
		{
			// Lay danh sach tu de xuat hien
			List tokens = this.getListWord(true);
			List res = new ArrayList();
			boolean isFind = false;

			for (Object o : tokens)
			{
				String token = (String) o;
				String[] arr = token.split(":");

				int count = 0;
				if (arr.length == 2) count = Integer.parseInt(arr[1]);

				// Neu tim thay tu cập nhật tang
				// diem cong them
				if (arr[0].equals(w.toLowerCase()))
				{
					count += 1;
					isFind = true;
				}

				WordCandidate candidate = new WordCandidate(arr[0]);
				candidate.setCount(count);
				res.add(candidate);
			}

			if (!isFind)
			{
				WordCandidate candidate = new WordCandidate(w);
				candidate.setCount(1);
				res.add(candidate);
			}

			List resS = new WordRanker().sortByCount(res);

			String strRes = "";
			int i = 0;
			for (Object o : resS)
			{
				WordCandidate ca = (WordCandidate) o;
				if (strRes.length() > 0) strRes += " ";

				strRes += ca.getText().toLowerCase();

				if (ca.getCount() > 0) strRes += ":" + ca.getCount();

				i++;
				if (i >= 50) break;
			}

			this.listWord = strRes.toCharArray();

			tokens.clear();
			resS.clear();

		}
	}

	public void setChildren(Node... cNodes)
	{
		setChildrensByArray(cNodes);
	}

	/**
	 * The node keeps the caller's array itself, so later changes to it show in the trie.
	 */
	public void setChildrensByArray(Node[] cNodes)
	{
		this.childNodes = null;
		this.childNodes = new Node[cNodes.length];
		this.childNodes = cNodes;
	}

	public void setPoint(int p)
	{
		this.point = p;
	}

	@Override
	public String toString()
	{
		return this.toString(new StringBuilder()).toString();
	}

	/**
	 * Pre-order dump: label, then children inside brackets; root ' ' with child 'a' holding child
	 * 'b' prints ' [a[b]]'.
	 */
	public StringBuilder toString(StringBuilder buff)
	{
		buff.append(label);

		if (this.childNodes != null && this.childNodes.length > 0)
		{
			buff.append("[");
			for (Node c : this.childNodes)
				c.toString(buff);
			buff.append("]");
		}

		return buff;
	}

	/**
	 * Concatenates labels from the root down, root included, so under buildTrie's root the result
	 * begins with ' '.
	 */
	public String toWord()
	{
		String b = label + "";
		Node n = this;
		while (n.parent != null)
		{
			n = n.parent;
			b = n.label + b;
		}

		return b;
	}

	public String toWordVn()
	{
		String b = this.toWord();

		WordComposer composer = new WordComposer();
		composer.setSuspended(true);

		for (int i = 0; i < b.length(); i++)
		{
			char ch = b.substring(i, i + 1).charAt(0);
			composer.appendChar(ch);
		}

		return composer.getVietnameseWord().toString();
	}
}
