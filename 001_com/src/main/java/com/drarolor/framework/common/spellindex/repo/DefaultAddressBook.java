/*
 * Builds a fuzzy name index on a KeyValueStore and finds record IDs by Chinese text, pinyin or
 * fuzzy pinyin. index() expands each name into text and pinyin key combinations, gathers a set of
 * IDs per key in a map, then writes and commits them. search() turns the input into
 * SearchNameEntry keys and looks them up in up to three rounds, stopping at the first round that
 * finds IDs. init() must run first, since every other method uses the store it sets.
 */
package com.drarolor.framework.common.spellindex.repo;

import com.drarolor.framework.common.spellindex.util.PinyinDict;
import com.drarolor.framework.common.spellindex.util.SemanticBlockUtil.ArrangeCallBack;
import com.drarolor.framework.common.spellindex.util.SemanticBlockUtil.SingleParsedBlocks;
import com.drarolor.framework.common.spellindex.util.StringUtil;
import com.drarolor.framework.common.spellindex.util.WordSeg;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * Index keys are combinations of a name's text and of its space-joined pinyin syllables. Each key
 * maps to space-separated record IDs, and '^' marks IDs whose key covers the whole name. The key
 * '^' + ID holds the record's indexed name, so remove() can find that record's keys.
 */
public class DefaultAddressBook implements AddressBook {
	private static final String STORE_NAMESPACE = "com.ralvidex.addrbk.idx";

	private KeyValueStore store;

	SingleParsedBlocks pb = new SingleParsedBlocks("", null, Collections.EMPTY_MAP);

	/**
	 * Counts space-separated tokens, which for a pinyin key is its syllable count: "a b c" gives
	 * 3, and runs of spaces add no empty tokens.
	 */
	private int count(String s) {
		int i = 0;
		StringTokenizer st = new StringTokenizer(s, " ");
		while (st.hasMoreTokens()) {
			st.nextToken();
			i++;
		}
		return i;
	}
	/**
	 * Head rule i is kept in importance under i and tail rule i under 10000 + i, so the two sets
	 * of indexes do not collide.
	 */
	private static final int FUZZY_HEAD_IMPORTANCE_OFFSET = 0;
	private static final int FUZZY_TAIL_IMPORTANCE_OFFSET = 10000;

	// fuzzy match process ths which marks with ! guys
	private static HashMap<Integer, Boolean> importance = new HashMap<Integer, Boolean>();

	private static String[][] fuzzy_head;
	private static String[][] fuzzy_tail;

	static {
		// Each "a=b" rule makes a and b interchangeable at the start (head) or end (tail) of a
		// syllable. A leading '!' is stripped and marks the rule important, so head rules 0 to 3
		// and tail rules 0 and 1 serve search's first fuzzy round and the rest only the second.
		String p_head = "!zh=z !ch=c !sh=s !l=n f=h r=l";
		String p_tail = "!eng=en !ing=in ang=an iang=ian uang=uan";

		String[] s = p_head.split(" ");
		fuzzy_head = new String[s.length][];
		for (int i = 0; i < s.length; i++) {
			fuzzy_head[i] = s[i].split("=");
			if (fuzzy_head[i][0].charAt(0) == '!') {
				fuzzy_head[i][0] = fuzzy_head[i][0].substring(1);
				importance.put(i + FUZZY_HEAD_IMPORTANCE_OFFSET, true);
			}
		}

		s = p_tail.split(" ");
		fuzzy_tail = new String[s.length][];
		for (int i = 0; i < s.length; i++) {
			fuzzy_tail[i] = s[i].split("=");
			if (fuzzy_tail[i][0].charAt(0) == '!') {
				fuzzy_tail[i][0] = fuzzy_tail[i][0].substring(1);
				importance.put(i + FUZZY_TAIL_IMPORTANCE_OFFSET, true);
			}
		}
	}

	/**
	 * Returns every way of picking one fuzzy variant per character, using only rules whose
	 * importance equals imp. A candidate syllable is split into a matched head, a middle and a
	 * matched tail; a matched part becomes a block with both sides of its rule, and the candidate
	 * is replaced by the space-joined strings arrangePlain builds from the blocks. src is changed
	 * too: each per-character list is replaced by this rewritten copy, so a later call starts from
	 * these variants.
	 */
	private List<List<String>> createFuzzyPinyins(List<List<String>> src,
			boolean imp) {
		final ArrayList<List<String>> pinyinArrays = new ArrayList<List<String>>();
		final ArrayList<String[]> combs = new ArrayList<String[]>();

		// traverse all pinyin of the word
		for (int i = 0; i < src.size(); i++) {

			// pinyin candidates of one character
			List<String> py_tones = src.get(i);
			List<String> ttPY = new ArrayList<String>(py_tones);
			src.set(i, ttPY);
			for (int k = 0; k < ttPY.size(); k++) {
				String single_py = ttPY.get(k);

				// fuzzy match process
				int fuzzy_matched[] = new int[] { 0, single_py.length() };
				List<String[]> fuzzy_rlts = new ArrayList<String[]>(2);
				// The first rule with either side a proper prefix wins; the length check leaves at
				// least one letter after the head. For "zhang" with imp true, "zh" matches and
				// fuzzy_matched[0] becomes 2.
				headLoop:
				for (int fi = 0; fi < fuzzy_head.length; fi++) {
					if (imp != importance.containsKey(fi
							+ FUZZY_HEAD_IMPORTANCE_OFFSET)) {
						continue;
					}
					for (int j = 0; j < 2; j++) {
						if (single_py.startsWith(fuzzy_head[fi][j])
								&& fuzzy_head[fi][j].length() < single_py
										.length()) {
							fuzzy_matched[0] = fuzzy_head[fi][j].length();
							fuzzy_rlts.add(fuzzy_head[fi]);
							break headLoop;
						}
					}
				}
				// Tail rules work the same way from the end: for "zhang" with imp false, ang=an
				// matches and fuzzy_matched[1] becomes 5 - 3 = 2.
				tailLoop:
				for (int fi = 0; fi < fuzzy_tail.length; fi++) {
					if (imp != importance.containsKey(fi
							+ FUZZY_TAIL_IMPORTANCE_OFFSET)) {
						continue;
					}
					for (int j = 0; j < 2; j++) {
						if (single_py.endsWith(fuzzy_tail[fi][j])
								&& fuzzy_tail[fi][j].length() < single_py.length()) {
							fuzzy_matched[1] = single_py.length()
									- fuzzy_tail[fi][j].length();
							fuzzy_rlts.add(fuzzy_tail[fi]);
							break tailLoop;
						}
					}
				}
				// With one rule matched, the rest of the syllable is added as a plain block before
				// or after it: "zhang" gives blocks {zh, z} and {ang} with imp true, {zh} and
				// {ang, an} with imp false. With both matched, a middle block is added only if
				// head and tail do not overlap.
				if (fuzzy_rlts.size() > 0) {
					if (fuzzy_rlts.size() == 1) {
						if (fuzzy_matched[0] == 0) {
							fuzzy_rlts.add(0,
									new String[] { single_py.substring(0,
											fuzzy_matched[1]) });
						} else {
							fuzzy_rlts.add(new String[] { single_py
									.substring(fuzzy_matched[0]) });
						}
					} else if (fuzzy_matched[0] < fuzzy_matched[1]) {
						fuzzy_rlts.add(1, new String[] { single_py.substring(
								fuzzy_matched[0], fuzzy_matched[1]) });
					}
					List<String> rlts = new ArrayList<String>();
					SingleParsedBlocks fpb = new SingleParsedBlocks("",
							fuzzy_rlts, Collections.EMPTY_MAP);
					fpb.arrangePlain(new ArrangeCallBack() {
						public void call(String[] intr) {
							rlts.add(StringUtil.join(intr, null));
						}
					});
					ttPY.set(k, StringUtil.join(rlts, " "));
				}
			}
		}

		// Every candidate and its space-joined variants go into one block per character, in src
		// order.
		List<String> pycomb = new ArrayList<String>();
		for (List<String> wpys : src) {
			for (String py : wpys) {
				String[] ps = py.split(" ");
				for (String p : ps) {
					pycomb.add(p);
				}
			}

			combs.add(pycomb.toArray(new String[pycomb.size()]));

			pycomb.clear();
		}
		SingleParsedBlocks pb = new SingleParsedBlocks("", combs,
				Collections.EMPTY_MAP);

		pb.arrangePlain(new ArrangeCallBack() {
			public void call(String[] intr) {
				pinyinArrays.add(new ArrayList<String>(Arrays.asList(intr)));
			}
		});

		return pinyinArrays;
	}

	/**
	 * Entries are sorted longest first, then by priority, so longer and more exact keys are looked
	 * up before shorter ones.
	 */
	private void findByNameCombs(List<SearchNameEntry> nameCombs,
			SearchResult sresult, WordSeg ws) {
		Collections.sort(nameCombs);
		byte lp = -1;
		for (int ni = 0; ni < nameCombs.size(); ni++) {
			SearchNameEntry ne = nameCombs.get(ni);

			// At each change of priority, including the first entry since lp starts at -1, the
			// scan ends if the result is accurate or holds more than one ID.
			if (lp != ne.priority) { // priority differs, check the result already
										// GOOD ENOUGH...
				if (sresult.isAccurate()
						|| sresult.getHitIds().size() > 1) {
					break;
				}
				lp = ne.priority;
			}
			
			// Once any ID is found, the scan also ends when the key length drops, so shorter keys
			// add no further IDs.
			if (ni > 0 && nameCombs.get(ni - 1).len > ne.len && !sresult.getHitIds().isEmpty()) {
				break;
			}

			String ids = store.get(ne.name);

			if (ids != null) {
				StringTokenizer st = new StringTokenizer(ids, " ");
				while (st.hasMoreTokens()) {
					String id = st.nextToken();
					// A '^' ID spans the whole indexed name; it goes to the front of the hits, and
					// marks the result accurate for a text or exact pinyin key (priority above 0)
					// whose length equals the input's.
					if (id.charAt(0) == FULL_LEN_INDICATOR) {
						if (ne.priority > 0
								&& ws.getLength() == ne.len) { // not fuzzy
																// match and len
																// equals to
																// input
							sresult.setAccurate(true);
						}
						id = id.substring(1);
						// The copy with the ID at index 0 is written back into the same set; if
						// the ID was already present, addAll keeps its first, front occurrence.
						List<String> tmp = new ArrayList<String>(
								sresult.getHitIds());
						
						tmp.add(0, id);
						sresult.getHitIds().clear();
						sresult.getHitIds().addAll(tmp);				
					} else {
						sresult.getHitIds().add(id);
					}					
				}
			}
		}
	}

	public void clearIndex() {
		store.removeAll();
	}

	private boolean isCnString(String s) {
		boolean isOk = true;
		for (int i = 0; i < s.length(); i++) {
			if (s.charAt(i) > 127 && Character.isLetter(s.charAt(i))) {
				isOk = true;
			} else {
				isOk = false;
				break;
			}
		}
		return isOk;
	}

	private boolean isEnString(String s) {
		boolean isOk = true;
		for (int i = 0; i < s.length(); i++) {
			if (s.charAt(i) < 127 && Character.isLetter(s.charAt(i))) {
				isOk = true;
			} else {
				isOk = false;
				break;
			}
		}
		return isOk;
	}

	/**
	 * Adds one record's keys to map: '^' + id holding the name for remove(), each
	 * StringUtil.arrange combination of the segmented name, and each space-joined pinyin
	 * combination of its non-English segments. Blank id or name, or a name that segments to
	 * nothing, adds nothing.
	 */
	protected void index(String id, String name, Map<String, Set<String>> map) {
		if (!StringUtil.isBlank(name) && !StringUtil.isBlank(id)) {
			WordSeg ws = WordSeg.segWord(name);

			if (ws.getLength() == 0) {
				return;
			}
			map.put(FULL_LEN_INDICATOR + id, Collections.singleton(name));
			List<String> splitstr = StringUtil.arrange(ws);
			for (String cm : splitstr) {
				Set<String> cmbs = map.get(cm);
				if (cmbs == null) {
					cmbs = new HashSet<String>();
					map.put(cm, cmbs);
				}

				// Keys made only of Chinese letters are compared with the Chinese length, others
				// with the full length, to decide whether they span the whole name.
				if (isCnString(cm)) {
					cmbs.add(cm.length() == ws.getCNLength() ? FULL_LEN_INDICATOR
							+ id : id);
				} else {
					cmbs.add(cm.length() == ws.getLength() ? FULL_LEN_INDICATOR
							+ id : id);
				}
			}
			splitstr.clear();

			// splitstr was cleared above so that only pinyin keys reach the second loop, which
			// tests them by syllable count.
			for (WordSeg.WordSegEntry wse : ws.getSegs()) {
				if (!wse.en) {
					List<List<String>> pinyin = PinyinDict
							.getPinyin(wse.word);

					final ArrayList<List<String>> pinyinArrays = new ArrayList<List<String>>();
					if (!pinyin.isEmpty()) {
						List<String[]> py = sbListAdapter(pinyin);
						pinyin.clear();					

						SingleParsedBlocks pb = new SingleParsedBlocks("", py,
								Collections.EMPTY_MAP);

						pb.arrangePlain(new ArrangeCallBack() {
							public void call(String[] intr) {
								pinyinArrays.add(new ArrayList<String>(Arrays
										.asList(intr)));
							}
						});

						for (List<String> pi : pinyinArrays) {
							splitstr.addAll(StringUtil.arrange(pi, " "));
						}
					}
				}
			}

			for (String cm : splitstr) {
				Set<String> cmbs = map.get(cm);
				if (cmbs == null) {
					cmbs = new HashSet<String>();
					map.put(cm, cmbs);
				}

				// A pinyin key spans the name when its syllable count equals the Chinese length,
				// so a two-character name's two-syllable key gets '^' + id.
				cmbs.add(count(cm) == ws.getCNLength() ? FULL_LEN_INDICATOR
						+ id : id);
			}
		}
	}

	private List<String[]> sbListAdapter(List<List<String>> pinyin) {
		List<String[]> py = new ArrayList<String[]>(pinyin.size());
		for (List<String> pi : pinyin) {
			py.add(pi.toArray(new String[pi.size()]));
		}
		return py;
	}

	private static final char FULL_LEN_INDICATOR = '^';

	/**
	 * Keys are gathered in memory so each key's IDs from this batch become one space-separated
	 * value; a value already stored under that key is replaced, not merged. Each record needs an
	 * ID and a name column.
	 */
	public void index(List<String[]> records) {
		// temporal index is map
		Map<String, Set<String>> map = new HashMap<String, Set<String>>();

		for (String[] r : records) {
			index(r[0], r[1], map);
		}

		for (Map.Entry<String, Set<String>> en : map.entrySet()) {
			store.put(en.getKey(), StringUtil.join(en.getValue(), " "));
		}

		store.commit();
	}

	public void init(KeyValueStore kvStore) {
		this.store = kvStore;
		store.setNamespace(null);
	}

	@Override
	public void remove(String recordID) {
		Map<String, Set<String>> map = new HashMap<String, Set<String>>();
		index(recordID, store.get(FULL_LEN_INDICATOR + recordID), map);
		map.remove(FULL_LEN_INDICATOR + recordID);
		for (String key : map.keySet()) {
			List<String> ids = new ArrayList<String>(Arrays.asList(store.get(key).split(" ")));
			ids.removeAll(Arrays.asList(recordID, FULL_LEN_INDICATOR + recordID));
			store.put(key, StringUtil.join(ids, " "));
		}
		store.remove(FULL_LEN_INDICATOR + recordID);
		store.commit();
	}

	/**
	 * Blank input returns an empty hit set. Otherwise text combinations get priority 2, exact
	 * pinyin 1 and fuzzy pinyin 0, while single Chinese characters and single syllables wait in
	 * unsurePY for the last round.
	 */
	public SearchResult search(String name) {
		SearchResult sresult = new SearchResult();
		sresult.setInput(name);
		
		if (StringUtil.isBlank(name)) {
			sresult.setHitIds(Collections.EMPTY_SET);
			return sresult;
		}

		WordSeg ws = WordSeg.segWord(name);

		Set<String> hitIds = new LinkedHashSet<String>();
		sresult.setHitIds(hitIds);

		List<SearchNameEntry> nameCombs = new ArrayList<SearchNameEntry>();

		LinkedHashSet<String> unsurePY = new LinkedHashSet<String>();
		List<String> rawstr = StringUtil.arrange(ws);

		for (String str : rawstr) {
			if (str.length() == 1 && str.charAt(0) > 127
					&& Character.isLetter(str.charAt(0))) {
				unsurePY.add(str);
			} else {
				nameCombs.add(new SearchNameEntry(str, str.length(), 2));
			}
		}

		List<List<List<String>>> allPinyins = new ArrayList<List<List<String>>>();
		for (WordSeg.WordSegEntry seg : ws.getSegs()) {
			if (!seg.en) {
				List<List<String>> py = PinyinDict.getPinyin(seg.word);
				allPinyins.add(py);

				final List<List<String>> pinyinArrays = new ArrayList<List<String>>();

				List<String[]> sblist = sbListAdapter(py);
				SingleParsedBlocks pb = new SingleParsedBlocks("", sblist,
						Collections.EMPTY_MAP);

				pb.arrangePlain(new ArrangeCallBack() {
					public void call(String[] intr) {
						pinyinArrays.add(new ArrayList<String>(Arrays
								.asList(intr)));
					}
				});

				for (List<String> pi : pinyinArrays) {
					for (String pis : StringUtil.arrange(pi, " ", true)) {
						if (count(pis) == 1) {
							unsurePY.add(pis);
						} else {
							nameCombs.add(new SearchNameEntry(pis,
									count(pis), 1));
						}
					}
				}
			}
		}

		// First fuzzy round, using only important rules; it rewrites allPinyins in place, and the
		// second round builds on that.
		for (List<List<String>> py : allPinyins) {
			List<List<String>> fpa = createFuzzyPinyins(py, true);
			for (List<String> fp : fpa) {
				for (String fpcomb : StringUtil.arrange(fp, " ", false)) {
					if (count(fpcomb) == 1) {
						unsurePY.add(fpcomb);
					} else {
						nameCombs.add(new SearchNameEntry(fpcomb,
								count(fpcomb), 0));
					}
				}
			}
		}

		findByNameCombs(nameCombs, sresult, ws);
		if (!sresult.getHitIds().isEmpty()) {
			return sresult;
		}
		nameCombs.clear();

		// less important fuzzy
		for (List<List<String>> py : allPinyins) {
			List<List<String>> fpa = createFuzzyPinyins(py, false);
			for (List<String> fp : fpa) {
				for (String fpcomb : StringUtil.arrange(fp, " ", false)) {
					if (count(fpcomb) == 1) {
						unsurePY.add(fpcomb);
					} else {
						nameCombs.add(new SearchNameEntry(fpcomb,
								count(fpcomb), 0));
					}
				}
			}
		}

		findByNameCombs(nameCombs, sresult, ws);
		if (!sresult.getHitIds().isEmpty())
			return sresult;
		nameCombs.clear();

		// Last round: the held-back single characters and syllables, each with length 1 and
		// priority 0, so none of them can set accurate.
		for (String up : unsurePY) {
			nameCombs.add(new SearchNameEntry(up, 1, 0));
		}

		findByNameCombs(nameCombs, sresult, ws);
		nameCombs.clear();

		allPinyins.clear();

		return sresult;
	}
}
