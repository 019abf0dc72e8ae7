/*
 * Finds which characters of a text to highlight for a search keyword and returns them as half-open
 * ranges. The keyword is split into single CJK characters and lower-cased alphanumeric tokens, or
 * a token set is given directly; highlight marks every match in the lower-cased text in a BitSet
 * and merges adjacent marks into sections.
 */
package ctrip.android.search.helper;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 高亮方法
 */
public class Highlighter {
    public Highlighter(String keyword) {
        this.set = analyze(keyword);
    }

    /**
     * Elements are used as given, not lower-cased, so an upper-case token never matches the
     * lower-cased text.
     */
    public Highlighter(List<String> elements) {
        if (elements == null) {
            this.set = new HashSet<>();
        } else {
            this.set = new HashSet<>(elements);
        }
    }

    public List<Section> highlight(String text) {
        // Positions found in the lower-cased copy are reused as positions in text.
        BitSet bitSet = mark(text.toLowerCase());
        return calcSections(bitSet, text.length());
    }

    private Set<String> set;



    private Set<String> analyze(String text) {
        Set<String> result = new HashSet<>();
        analyzeChinese(result, text);
        analyzeEnglish(result, text);

        return result;
    }

    private BitSet mark(String text) {
        BitSet result = new BitSet(text.length());
        for (String s : this.set) {
            // Single CJK characters match anywhere, tokens with a digit as plain substrings, and
            // other tokens only on word boundaries.
            if (s.length() == 1 && this.isChinese(s.charAt(0))) {
                markChinese(text, s, result);
            } else if (hasNumber(s)) {
                markNumber(text, s, result);
            } else {
                markEnglish(text, s, result);
            }
        }

        return result;
    }

    private List<Section> calcSections(BitSet bitSet, int length) {
        List<Section> result = new ArrayList<>();
        for (int i = 0; i < length; i++) {
            if (bitSet.get(i)) {
                // Example: marked positions 2, 3, 4 and 7 give sections [2,5) and [7,8).
                if (!result.isEmpty() && result.get(result.size() - 1).end == i) {
                    result.get(result.size() - 1).end = i+1;
                } else {
                    result.add(new Section(i, i+1));
                }
            }
        }

        return result;
    }

    private void analyzeChinese(Set<String> result, String text) {
        // Each ideograph in U+4E00..U+9FFF becomes its own token.
        Pattern p = Pattern.compile("[\u4e00-\u9fff]");
        Matcher m = p.matcher(text);
        while (m.find()) {
            result.add(m.group());
        }
    }

    private void markChinese(String text, String mark, BitSet markResult) {
        int offset = 0;
        int pos;
        while ((pos = text.indexOf(mark, offset)) != -1) {
            markResult.set(pos, pos + 1);
            offset = pos + 1;
        }
    }
    private boolean isChinese(char ch) {
        return ch >= '\u4e00' && ch <= '\u9fff';
    }

    private boolean hasNumber(String s) {
        Pattern p = Pattern.compile("[0-9]");
        Matcher m = p.matcher(s);
        return m.find();
    }

    private void markNumber(String text, String mark, BitSet markResult) {
        int offset = 0;
        int pos;
        while ((pos = text.indexOf(mark, offset)) != -1) {
            // Digit tokens mark every non-overlapping occurrence regardless of neighbours, so "12"
            // highlights inside "a123".
            markResult.set(pos, pos + mark.length());
            offset = pos + mark.length();
        }
    }

    private void analyzeEnglish(Set<String> result, String text) {
        // Runs of letters, digits and apostrophes form tokens, so "rock'n'roll 2" yields
        // "rock'n'roll" and "2".
        Pattern p = Pattern.compile("[a-zA-Z'0-9]+");
        Matcher m = p.matcher(text);
        while (m.find()) {
            result.add(m.group().toLowerCase());
        }
    }

    private void markEnglish(String text, String mark, BitSet markResult) {
        // An empty token would otherwise match at the same offset forever without advancing.
        if (mark.isEmpty()) {
            return;
        }
        int offset = 0;
        int pos;
        while ((pos = text.indexOf(mark, offset)) != -1) {
            int end = pos + mark.length();
            // A match touching another letter, digit or apostrophe is skipped: token "ma" marks
            // "ma" in "ma la" but not inside "mall".
            if ((pos > 0 && isEnglish(text.charAt(pos-1))) ||
                    (end < text.length() && isEnglish(text.charAt(end)))) {
                offset = end;
                continue;
            }
            markResult.set(pos, end);
            offset = end;
        }
    }

    private boolean isEnglish(char ch) {
        return ch >= 'a' && ch <= 'z' || ch >= 'A' && ch <= 'Z' ||
                ch >= '0' && ch <= '9' || ch == '\'';
    }

    /**
     * Half-open range: start is the first highlighted index, end the one after the last.
     */
    public static class Section {
        public int start;
        public int end;

        public Section(int start, int end) {
            this.start = start;
            this.end = end;
        }
    }

}
