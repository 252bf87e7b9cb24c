/*
 * Parses a tab-separated definition row into an id, a name, a kind and two tables of integer rows,
 * both decoded by parseRanges.
 */
package app.battle.model;

import ralrarex.android.util.StringUtil;

public final class Policy2 extends Record
{
    public String name;
    public int kind;
    public int[][] ranges;
    public int[][] altRanges;
    public static String[] names;

    public Policy2() {
        super();
    }

    public Policy2(final String s) {
        super();
        final String[] split = StringUtil.split(s, "\t", true, false);
        int n = 0;
        // Expects at least five columns: id, name, kind and the two range columns.
        this.id = Integer.parseInt(split[n++]);
        this.name = split[n++];
        this.kind = Integer.parseInt(split[n++]);
        this.ranges = parseRanges(split[n++]);
        this.altRanges = parseRanges(split[n++]);
    }

    // Parses "a,b&c,d" into rows of ints
    public static int[][] parseRanges(final String s) {
        // Null or empty input gives zero rows. Rows may differ in length: "1,2&3,4,5" gives {{1,
        // 2}, {3, 4, 5}}. A non-numeric item throws NumberFormatException.
        if (s == null || s.length() == 0) {
            return new int[0][];
        }
        final String[] split = StringUtil.split(s, "&", true, false);
        final int[][] array = new int[split.length][];
        for (int i = 0; i < split.length; ++i) {
            final String[] split2 = StringUtil.split(split[i], ",", true, false);
            array[i] = new int[split2.length];
            for (int j = 0; j < split2.length; ++j) {
                array[i][j] = Integer.parseInt(split2[j]);
            }
        }
        return array;
    }
}
