package app.form;

import ralrarex.android.util.StringUtil;

final class TableRow {
	
	public int imageId, linkType;
	private int cost;
	public String url, title;

	public TableRow(String line) {

		// The first three columns must be integers, or parseInt throws; missing later columns
		// become empty strings.
		String[] tmp = StringUtil.split(line, "\t");
		// Number of the entry's picture, <imageId>.png
		imageId  = Integer.parseInt(tmp[0]);
		// 0 no link; 1 and 2 open url
		linkType = Integer.parseInt(tmp[1]);
		// 基本報酬
		cost  = Integer.parseInt(tmp[2]);
		// Text shown beside the picture
		title = tmp.length > 3 ? tmp[3] : "";
		// Link address
		url   = tmp.length > 4 ? StringUtil.replace(tmp[4], "<pid>", String.valueOf(57)) : "";
	}

}
