/*
 * Checks broker codes against fixed lists. Each list is built once when the class loads, by boxing
 * the given ints into an ArrayList. The two public checks look a code up in their own list. The
 * primary and secondary lists both hold 50 and 96, so the two checks agree for every input.
 */
package com.gallenor.base.constant;

import java.util.ArrayList;

/**
 * 券商代码判断
 */
public class QSDM {
    private static ArrayList codeSet106 = toArrayList(106);
    private static ArrayList codeSet103 = toArrayList(103);
    private static ArrayList codeSetPrimary = toArrayList(50, 96);
    private static ArrayList codeSetSecondary = toArrayList(50, 96);

    //转为列表
    private static ArrayList toArrayList(final int... value) {
        // Each int is autoboxed to Integer when it is added.
        ArrayList list = new ArrayList<>();
        for (int item : value) {
            list.add(item);
        }
        return list;
    }

    public static boolean isSecondaryCode(int code) {
        return containsCode(codeSetSecondary, code);
    }

    //是否包含该代码
    private static boolean containsCode(ArrayList<Integer> list, int code) {
        // contains boxes code to Integer and compares with equals, so 50 matches and 51 does not.
        if (list.contains(code)) {
            return true;
        }
        return false;
    }

    public static boolean isPrimaryCode(int code) {
        return containsCode(codeSetPrimary, code);
    }

}
