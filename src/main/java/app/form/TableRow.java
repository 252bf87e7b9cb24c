package app.form;

import ralrarex.android.util.StringUtil;

final class TableRow {
	
	public int kind, level;
	private int cost;
	public String hint,label;

	public TableRow(String line) {

		// The first three columns must be integers, or parseInt throws; missing later columns
		// become empty strings.
		String[] tmp = StringUtil.split(line, "\t");
		// 種別
		kind  = Integer.parseInt(tmp[0]);
		// 難易度
		level = Integer.parseInt(tmp[1]);
		// 基本報酬
		cost  = Integer.parseInt(tmp[2]);
		// 解説文字列
		label = tmp.length > 3 ? tmp[3] : "";
		// 補足
		hint  = tmp.length > 4 ? StringUtil.replace(tmp[4], "<pid>", String.valueOf(57)) : "";
	}

}
