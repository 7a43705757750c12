/*
 * Pairs a name with its pinyin and code, and orders instances by pinyin without regard to letter
 * case. compareTo fills the two private lists ls1 and ls2 with the upper-cased character codes of
 * both pinyins, then calls compare, which walks the lists in step. compare reads only those lists,
 * so it gives meaningful results only right after compareTo has filled them.
 */
package com.velvarex.android.agentrob.bean.wallet;

import java.io.Serializable;
import java.util.ArrayList;

public class NamePinyinCode implements Serializable, Comparable<NamePinyinCode> {

    public String pinyin;

    public String name;

    public String code;

    private ArrayList<Integer> ls1 = new ArrayList<Integer>();

    private ArrayList<Integer> ls2 = new ArrayList<Integer>();

    public NamePinyinCode(String pinyin, String name, String code) {

        this.pinyin = pinyin;
        this.name = name;
        this.code = code;
    }


    /**
     * A null or empty pinyin sorts before any other, and two of them compare as 0. A shorter pinyin
     * that is a prefix of another, such as "bei" against "BEIJING", sorts first.
     */
    @Override
    public int compareTo(NamePinyinCode another) {
        int result = 0;

        if (pinyin != null && another.pinyin != null && !pinyin.equals("") && !another.pinyin.equals("")) {
            ls1.clear();
            ls2.clear();

            for (int i = 0; i < pinyin.length(); i++) {
                ls1.add((int) pinyin.toUpperCase().charAt(i));
            }

            for (int i = 0; i < another.pinyin.length(); i++) {
                ls2.add((int) another.pinyin.toUpperCase().charAt(i));
            }
            // The flag tells compare which list is shorter or of equal length, and so whose end
            // stops the walk.
            if (ls1.size() >= ls2.size()) {
                result = compare(0, true);
            } else {
                result = compare(0, false);
            }
            // -10000 from compare means the shorter name ran out with every character matching,
            // and the shorter name is reported as smaller.
            if (result == -10000) {
                // Example: "bei" against "BEIJING" matches B, E and I, then ls1 runs out at
                // position 3, giving 3 - 7 = -4. Two equal pinyins also reach -10000 and end up as
                // 0 here.
                result = ls1.size() - ls2.size();
            }
            if (result == -20000) {
                result = 0;
            }
        } else {
            boolean empty1 = pinyin == null || pinyin.equals("");
            boolean empty2 = another.pinyin == null || another.pinyin.equals("");
            result = empty1 == empty2 ? 0 : (empty1 ? -1 : 1);
        }

        return result;
    }

    /**
     * Recurses one position per matching character. At the first difference it returns the
     * difference of the codes, so "AB" against "AC" gives 66 - 67 = -1; reaching the end of the
     * shorter list returns -10000. With flags true the end of ls2 is checked, otherwise the end of
     * ls1.
     */
    public int compare(int position, boolean flags) {
        int result = 0;
        if (flags) {
            if (position == ls2.size()) {
                result = -10000;
                return result;
            } else {
                if (!ls1.get(position).equals(ls2.get(position))) {
                    return ls1.get(position) - ls2.get(position);
                } else {
                    return compare(position + 1, flags);
                }

            }
        } else {
            if (position == ls1.size()) {
                result = -10000;

                return result;
            } else {
                if (!ls1.get(position).equals(ls2.get(position))) {
                    return ls1.get(position) - ls2.get(position);
                } else {
                    return compare(position + 1, flags);
                }

            }
        }
    }
}
