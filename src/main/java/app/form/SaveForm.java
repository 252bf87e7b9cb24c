/*
 * Shows a menu of save entries, then uploads the chosen data to a server or downloads a save from
 * it on a background thread. In the menu (mode 0), a confirmation sets activeIndex, picks mode 1
 * (send) or mode 2 (receive) and starts a worker running run(). While the worker runs, execute()
 * only polls. When run() ends, it sets done and then clears worker. The chunk queue
 * (chunks/chunkCount) and the download buffer are shared between the UI thread and the worker.
 * draw2 reads the queue to show progress, and a retry reuses whatever chunks are left.
 */
package app.form;

import app.data.AppData;
import app.effects.GaugeBar;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import ralrarex.android.http.ByteBuffer;
import ralrarex.android.http.HttpExchange;
import ralrarex.android.http.NetworkException;
import ralrarex.android.http.ResourceStore;
import ralrarex.android.pageflip.SpriteSource;
import ralrarex.android.ui.GameInterruptedException;
import ralrarex.android.ui.Color2;
import ralrarex.android.ui.MessageBox;
import ralrarex.android.ui.TextMetrics;
import ralrarex.android.util.ArrayUtil;
import ralrarex.android.util.SaveCodec;
import ralrarex.android.util.SaveParser;
import ralrarex.common.config.ServerConfig;

public final class SaveForm extends BaseForm implements Runnable {
	//定数
	private static final int[][] pairTable = {
		{0,2},
		{0,0},
		{0,0},
	};
	//変数
	private Vector chunks;
	/**
	 * Queue size when it was filled, used as the 100% base for progress.
	 */
	private int chunkCount;
	/**
	 * Each element is a String[] whose first item is the entry id. Rows with only two items are
	 * drawn grey and cannot be confirmed.
	 */
	private Vector entries;
	private int selected;
	/**
	 * Row whose transfer is running, fixed at confirmation so later cursor moves do not change
	 * what buildChunks sends.
	 */
	private int activeIndex;
	private String errorInfo;
	private byte[] data;
	/**
	 * Written by the worker before it clears worker, so a poll that sees worker == null also sees
	 * the final result.
	 */
	private volatile boolean done;
	private int mode;
	private int tick;
	private volatile Thread worker;
	/**
	 * Local time of load(), sent with every upload chunk so the server can group the pieces of one
	 * transfer.
	 */
	private String stamp;
	//コンストラクタ
	public SaveForm() { super(3); }
	/**
	 * Builds the text for the error row. An example URL ".../x/upload.php" with status 500 gives
	 * "upload,500\n", followed by the exception text from its simple class name on, such as
	 * "IOException: timeout".
	 */
	public SaveForm(Throwable e) {
		super(3);
		errorInfo = null;
		if(e != null) {
			errorInfo = "";
			if(HttpExchange.lastUrl != null) {
				String url = HttpExchange.lastUrl;
				int at = url.lastIndexOf('/');
				if(at != -1) url = url.substring(at + 1);
				int prefix = url.lastIndexOf('.');
				if(prefix != -1) url = url.substring(0, prefix);
				errorInfo = errorInfo + url + "," + HttpExchange.lastStatus + "\n";
			}
			String typeName = e.getClass().getName();
			String parsed = "" + e;
			int at = typeName.lastIndexOf('.');
			if(at != -1) typeName = typeName.substring(at + 1);
			// Drops any package prefix that toString() put before the class name.
			int pos = parsed.indexOf(typeName);
			if(pos != -1) parsed = parsed.substring(pos);
			// Network and interruption errors get a trailing ",-1" field, which the other
			// exception types lack.
			if(e instanceof NetworkException) {
				parsed = parsed + "," + -1;
			}
			if(e instanceof GameInterruptedException) {
				parsed = parsed + "," + -1;
			}
			errorInfo = errorInfo + parsed;
		}
	}

	//モード設定
	private void setMode(int m) {
		mode = m;
		int[] pair = pairTable[mode];
		if(pair != null) {
			setStatus(AppData.choiceLabels[pair[0]],AppData.choiceLabels[pair[1]]);
		}
	}

	//エントリ追加
	private void addEntry(int id, String prompt) {
		if(id >= 0) {
			// Ids 10-19 are suspend ("auto") slots and 0-9 are save slots. For id 11: isAuto is
			// true, slot is 1, the label is texts[7] and the marker is values[12].
			boolean isAuto = (id / 10 == 1);
			int slot = id % 10;
			String stpath = game.gameData.texts[(isAuto ? 6 : 2) + slot];
			String defs = game.gameData.texts[(isAuto ? 8 : 4) + slot];
			int numbers = game.gameData.values[(isAuto ? 11 : 6) + slot];
			// A marker of -1 means the slot is empty, so the row gets only two items and stays
			// disabled.
			if(numbers == -1) {
				entries.addElement(new String[] {String.valueOf(id), prompt});
			} else {
				ResourceStore rf = null;
				int sz = 0;
				// Store records are 1-2 for save slots and 3-4 for auto slots. A failed read shows
				// a size of 0.
				try {
					rf = ResourceStore.open(0);
					sz = rf.size((isAuto ? 3 : 1) + slot);
				} catch(Exception e) {
					sz = 0;
				}
				entries.addElement(new String[] {String.valueOf(id), prompt, String.valueOf(sz), stpath, String.valueOf(numbers), defs});
			}
		} else if(id == -1) {
			ResourceStore rf = null;
			int sz = 0;
			try {
				rf = ResourceStore.open(0);
				int c = rf.count();
				for(int i=0; i<c; i++) {
					sz += rf.size(i);
				}
			} catch(Exception e) {
			}
			entries.addElement(new String[] {String.valueOf(id), prompt, String.valueOf(sz)});
		} else if(id == -2) {
			entries.addElement(new String[] {String.valueOf(id), prompt, String.valueOf(0)});
		} else {
			// Other negative ids, such as the -3 error row, get size -1, which draw2 leaves out.
			entries.addElement(new String[] {String.valueOf(id), prompt, String.valueOf(-1)});
		}
	}

	//拡張コンファーム
	private void confirm(String msg, String cmds) {
		// Without the main font, a modal MessageBox is used instead of openDialog.
		if(game.fontNormal != null) {
			openDialog(msg,cmds);		
		} else {	
			MessageBox dialog = new MessageBox(cmds.indexOf('\t') != -1 ? 3 : 0, "メッセージ");
			dialog.setMessage(msg);
			int cmd = dialog.show();
			// For yes/no prompts, the result is wrapped in a ClubScreen so execute() can read
			// dialog.choice as it does for openDialog. Button 4 maps to choice 0 (yes) and any
			// other button to choice 1.
			if(cmds.indexOf('\t') != -1) {
				this.dialog = new ClubScreen(1,(byte)0);
				if(cmd == 4) {
					this.dialog.choice = 0;
				} else {
					this.dialog.choice = 1;
				}
			}
		}
	}

	//送信用データの作成
	private void buildChunks() {
		// The first chunk is a text block with the device, version, the stored error text and the
		// target name. For example, id 11 gives "auto2" and id 0 gives "save1".
		int id = Integer.parseInt(((String[])entries.elementAt(activeIndex))[0]);
		String data = "dev=" + game.deviceName + "\n";
		data = data + "ver100" + "\n";
		data = data + "err=" + game.gameData.texts[10] + "\n";
		if(id == -1) data += "system";
		else if(id == -2) data += "all";
		else if(id / 10 == 1) data += "auto" + (id % 10 + 1);
		else data += "save" + (id % 10 + 1);
		ByteBuffer bb = new ByteBuffer();
		// Binary layout read back in mode 2 of execute(): a four-byte tag, one more byte, version
		// 2, the entry id, then blobs written with writeBytes.
		SaveCodec.writeByte(bb,(byte)0x73);SaveCodec.writeByte(bb,(byte)'a');SaveCodec.writeByte(bb,(byte)'v');SaveCodec.writeByte(bb,(byte)'e');SaveCodec.writeByte(bb,(byte)'0');
		SaveCodec.writeByte(bb,(byte)2);
		if(id >= 0) {
			boolean isAuto = (id / 10 == 1);
			int slot = (isAuto ? 3 : 1) + (id % 10);
			try {
				byte[] dt = ResourceStore.read(0,slot);
				SaveCodec.writeByte(bb,(byte)id);
				SaveCodec.writeBytes(bb,dt,true);
			} catch(Exception e) {
				// If the slot record cannot be read, the code falls back to sending every record
				// and notes the error in the text block.
				id = -1;
				data += "\nfailed-read[" + e.toString() + "]";
			}
		}
		if(id == -1) {
			SaveCodec.writeByte(bb,(byte)id);
			ResourceStore rf = null;
			rf = ResourceStore.open(0);
			int c = rf.count();
			for(int i=0; i<c; i++) {
				SaveCodec.writeBytes(bb,rf.get(i),true);
			}
		}
		if(id == -2) {
			SaveCodec.writeByte(bb,(byte)id);
			SaveCodec.writeBytes(bb,null,true);
			SaveCodec.writeBytes(bb,null,true);
		}
		chunks = new Vector();
		byte[] bt = data.getBytes();
		chunks.add(new Object[]{bt,"info","0"});
		int count = 0;
		// Splits the binary into 51200-byte pieces. With 120000 bytes that gives 51200, 51200 and
		// 17600 bytes, so chunkCount becomes 4 including the info chunk.
		for(int i=0; i<bb.length(); i+=50*1024) {
			byte[] ba = null;
			int sz = bb.length() - i;
			if(sz > 50*1024) sz = 50*1024;
			ba = bb.slice(i,sz);
			chunks.add(new Object[]{ba,"save",String.valueOf(count)});
			count++;
		}
		chunkCount = chunks.size();
	}
	
	//オプション（上位16ビットが種別、0x20000は選択位置）
	@Override
	public final int getValue(int gid,int dflt) {
		// The high 16 bits choose the option type. Type 0x20000 is the selected row, which matches
		// the 0x20000|i hit areas that draw2 registers.
		switch(gid & 0xffff0000) {
			case 0x20000:
				return selected;
			default:
				return super.getValue(gid & 0xffff0000,dflt);
		}
	}
	@Override
	public final void setValue(int gid,int value) {
		switch(gid & 0xffff0000) {
			case 0x20000:
				selected = value;
				break;
			default:
				super.setValue(gid & 0xffff0000,value);
				break;
		}
	}
	
	//ロード
	@Override
	public final boolean load() {
		super.load();
		setMode(0);
		// Menu order is auto 1, save 1, auto 2, save 2, then "all". The error row is added only
		// when an error was passed in.
		entries = new Vector();
		addEntry(10,localizeArgs("中断ﾃﾞｰﾀ<0>","1"));
		addEntry(0,localizeArgs("ｾｰﾌﾞﾃﾞｰﾀ<0>","1"));
		addEntry(11,localizeArgs("中断ﾃﾞｰﾀ<0>","2"));
		addEntry(1,localizeArgs("ｾｰﾌﾞﾃﾞｰﾀ<0>","2"));
		addEntry(-1,"全てのﾃﾞｰﾀを送信");
		if(errorInfo != null) {
			addEntry(-3,"エラー内容を表示する");			
		}
		Calendar cal = Calendar.getInstance();
		cal.setTime(new Date(System.currentTimeMillis()));
		String year = "" + cal.get(Calendar.YEAR);
		String month = "" + (cal.get(Calendar.MONTH) + 1);
		if(month.length() == 1) {
			month = "0" + month;					
		}
		String day = "" + cal.get(Calendar.DAY_OF_MONTH);
		if(day.length() == 1) {
			day = "0" + day; 					
		}
		String hour = "" + cal.get(Calendar.HOUR_OF_DAY);
		if(hour.length() == 1) {
			hour = "0" + hour;
		}
		String min = "" + cal.get(Calendar.MINUTE);
		if(min.length() == 1) {
			min = "0" + min;
		}
		String sec = "" + cal.get(Calendar.SECOND);
		if(sec.length() == 1) {
			sec = "0" + sec;
		}
		// Fields are zero-padded to two digits, so 9:05:03 ends in "_09.05.03".
		stamp = year + "." + month + "." + day + "_" + hour + "." + min + "." + sec;
		return true;
	}
	
	//更新
	@Override
	public final boolean execute() {
		if(dialog == null) {
			//継続
		} else {
			// Handles a closed dialog. In the menu, "yes" resets the queue and starts a transfer,
			// and id -4 selects receiving.
			if(mode == 0) {
				if(dialog.choice == 0) {
					int id = Integer.parseInt(((String[])entries.elementAt(selected))[0]);
					activeIndex = selected;
					chunks = null;
					chunkCount = 0;
					switch(id) {
						case -4:
							setMode(2); //受信
							break;
						default:
							setMode(1); //送信							
							break;
					}
					worker = new Thread(this);
					worker.start();
				}
			} else if(mode == 1 || mode == 2) {
				// "Yes" on the retry prompt restarts the worker with the existing queue, so only
				// the unfinished chunks are sent or fetched. "No" discards the queue.
				if(dialog.choice == 0) {
					worker = new Thread(this);
					worker.start();
				} else {
					if(chunks != null) {
						chunks.removeAllElements();
					}
					chunks = null;
					setMode(0);
				}
			}
			dialog = null;
		}
		// Frame counter that drives the animated dots in draw2.
		tick = (tick + 1) % Integer.MAX_VALUE;
		if(mode == 0) {
			if(screen.isRepeated(0x20000)) { //上
				// Wraps around. With 6 rows, pressing up on row 0 selects row 5.
				selected = (selected - 1 + entries.size()) % entries.size();
			} else if(screen.isRepeated(0x80000)) { //下
				selected = (selected + 1) % entries.size();
			} else if(screen.isPressed(0x100000)) { //決定
				String[] entry = (String[])entries.elementAt(selected);
				// Disabled rows ignore the confirm key and fall through to return true.
				if(entry.length > 2) {
					int id = Integer.parseInt(entry[0]);
					if(id == -3) {
						//エラー内容表示
						screen.showText(errorInfo);
					}
					else if(id == -4) {
						confirm("セーブデータを受信します","はい\tいいえ");
					} else if(id == -1) {
						confirm("全てのデータを送信します","はい\tいいえ");
					} else if(id == -2) {
						confirm("まるごと送信します","はい\tいいえ");
					} else {
						int slot = id % 10 + 1;
						if(id / 10 == 1) {
							confirm(localizeArgs("中断データ<0> を送信します",String.valueOf(slot)),"はい\tいいえ");
						} else {
							confirm(localizeArgs("セーブデータ<0> を送信します",String.valueOf(slot)),"はい\tいいえ");
						}
					}
					return true;
				}
			} else if(AppData.isAvailable(2)) {
				return finish();
			}
		} else if(mode == 1) {
			// A non-null worker means the transfer is still running.
			if(worker != null) {
				//継続
			} else if(done) {
				//完了時
				game.gameData.texts[10] = "";
				try {
					game.save();
				} catch(Exception e) {
				}
				MessageBox dialog = new MessageBox(0, "完了");
				dialog.setMessage("送信を完了しました。\nご協力ありがとうございます。\n今後もサンプルランドを宜しくお願い致します。");
				dialog.show();
				return finish();
			} else {
				confirm("エラーが発生しました\nリトライしますか？","はい\tいいえ");
				return true;
			}
		} else if(mode == 2) {
			if(worker != null) {
				//継続
			} else if(done) {
				//完了時
				try {
					// Needs at least seven bytes: the four-byte tag, the two header bytes and the
					// entry id.
					if(7 <= data.length && data[0] == 's' && data[1] == 'a' && data[2] == 'v' && data[3] == 'e') {
						ByteArrayInputStream is = new ByteArrayInputStream(data);
						is.skip(4);
						SaveCodec.readByte(is);
						byte vcount = SaveCodec.readByte(is);
						byte entry = SaveCodec.readByte(is); //書き込み先の場所
						// A single-slot payload is imported and its summary is written into save
						// slot 1's fields.
						if(entry >= 0) {
							byte[] ba = SaveCodec.readBytes(is);
							ResourceStore.importSave(ba);
							try {
								SaveParser sp = new SaveParser(AppData.defaultSaveBlocks,
										AppData.defaultIntValues,
										AppData.defaultLongValues,
										AppData.defaultStrings,
										AppData.defaultBytes);
								sp.parse(ba);
								// Summary number built from three parsed ints. For example, 3, 12
								// and 5 give 31205.
								game.gameData.values[6] = sp.intValues[1] * 10000 + sp.intValues[2] * 100 + sp.intValues[3];
								game.gameData.texts[4] = String.valueOf(sp.longValues[0]);
								game.gameData.texts[2] = sp.stringValues[0];
								game.save();
							} catch(Exception e) {
							}
						}
						if(entry == -1) {
							// Full restores are accepted only with version 2, the version
							// buildChunks writes.
							if(vcount != 2) {
								MessageBox dialog = new MessageBox(2, "エラー");
								dialog.setMessage("データに互換性がありません");
								dialog.show();
								setMode(0);
								return true;
							}
							ResourceStore rf = null;
							rf = ResourceStore.open(0);
							int c = rf.count();
							// Record 0 is written without being parsed. Record 1 updates save slot
							// 1, record 2 save slot 2, record 3 auto slot 1 and record 4 auto slot
							// 2.
							for(int i=0; i<c; i++) {
								byte[] ba = SaveCodec.readBytes(is);
								rf.set(i,ba);
								if(i != 0) {
									try {
										SaveParser sp = new SaveParser(AppData.defaultSaveBlocks,
												AppData.defaultIntValues,
												AppData.defaultLongValues,
												AppData.defaultStrings,
												AppData.defaultBytes);
										sp.parse(ba);
										boolean isAuto = (i == 3 || i == 4);
										int b = (i == 3 || i == 1) ? 0 : 1;
										game.gameData.values[(isAuto ? 11 : 6) + b] = sp.intValues[1] * 10000 + sp.intValues[2] * 100 + sp.intValues[3];
										game.gameData.texts[(isAuto ? 8 : 4) + b] = String.valueOf(sp.longValues[0]);
										game.gameData.texts[(isAuto ? 6 : 2) + b] = sp.stringValues[0];
									} catch(Exception e) {
									}
								}
							}
							try {
								game.save();
							} catch(Exception e) {
							}
						}
						// The two blobs of an "all" payload are read and discarded.
						if(entry == -2) {
							SaveCodec.readBytes(is);
							SaveCodec.readBytes(is);
						}
						is.close();
					} else {
						// An empty download is reported as a missing file. Other data without the
						// tag is treated as one raw save.
						if(data.length == 0) {
							MessageBox dialog = new MessageBox(0, "失敗");
							dialog.setMessage("ファイルが見つかりません。");
							dialog.show();
							setMode(0);
							return true;
						}
						//ヘッダのないデータ
						ResourceStore.importSave(data);
						SaveParser sp = new SaveParser(AppData.defaultSaveBlocks,
								AppData.defaultIntValues,
								AppData.defaultLongValues,
								AppData.defaultStrings,
								AppData.defaultBytes);
						sp.parse(data);
						game.gameData.values[6] = sp.intValues[1] * 10000 + sp.intValues[2] * 100 + sp.intValues[3];
						game.gameData.texts[4] = String.valueOf(sp.longValues[0]);
						game.gameData.texts[2] = sp.stringValues[0];
						game.save();
					}
				} catch(Exception e) {
					MessageBox dialog = new MessageBox(2, "エラー");
					dialog.setMessage("受信したデータを保存できませんでした");
					dialog.show();
					setMode(0);
					return true;
				}
				MessageBox dialog = new MessageBox(0, "完了");
				dialog.setMessage("受信完了しました。");
				dialog.show();
				return finish();
			} else {
				confirm("エラーが発生しました\nリトライしますか？","はい\tいいえ");
				return true;
			}
		}
		return true;
	}
	//描画
	@Override
	public final void draw2(Color2 g) {
		// A percent of 240 gives no shift, and each unit below 240 moves the view half a pixel.
		g.translate(0+(GaugeBar.getInstance().getFillPercent()-240)/2,0+(GaugeBar.getInstance().getSecondPercent()-240)/2);
		try {
			if(AppData.isTopScene(this)) {

				// Header space is 48, plus 35 per slot row and 19 per other row. The default menu
				// gives 48+4*35+19 = 207.
				int infoHeight = 48;
				for(int i=0; i<entries.size(); i++) {
					int id = Integer.parseInt(((String[])entries.elementAt(i))[0]);
					if(id >= 0) {
						infoHeight += 35;
					} else {
						infoHeight += 19;
					}
				}
				int infoWidth = 220;
				int[] rect = null;
				try {
					rect = drawPanel(g,
							infoWidth,infoHeight,
							"セーブデータの送信",
							7-1,7-1,
							27-6);
				} catch(Exception e) {
					// Fallback layout centred on a 240-wide, 120-high middle. rect[0..3] are the
					// outer top, right, bottom and left, and rect[4..7] are the inner edges.
					int cy = 120;
					rect = new int[8];
					rect[0] = cy - infoHeight/2 + 15;
					rect[3] = (240 - infoWidth)/2;
					rect[1] = rect[3] + infoWidth;
					rect[2] = rect[0] + infoHeight - 15;
					rect[7] = rect[3] + 7-1;
					rect[5] = rect[1] - (7-1);
					rect[4] = rect[0] + 7-1;
					rect[6] = rect[2] - (27-6);
				}
							
				int x = rect[7] + 10;
				int y = rect[4] + 6;
				if(mode == 0) {
					for(int i=0; i<entries.size(); i++) {
						String[] entry = (String[])entries.elementAt(i);
						boolean entryEnabled = entry.length > 2;
						int id = Integer.parseInt(entry[0]);
						String prompt = entry[1];
						int left = rect[7] + 10;
						int lw = rect[5] - rect[7] - 20;
						if(selected == i) {
							g.setColor(200,200,255);
							g.fillRect(left-6,y-2,lw+12,16.0F);
						}
						//選択用の領域（0x20000は選択位置の種別）
						GaugeBar.newSprite(g,3,left-6,y-2,lw+12,16,0x20000 | i,new SpriteSource()
							.setMargins(0,0,10,10));
						if(entryEnabled) {
							g.setColor(0x1e,0x1e,0x1e);						
						} else {
							g.setColor(128,128,128);
						}
						if(ArrayUtil.isCompact()) {
							g.drawString(prompt,x+3,y);
						} else {
							g.drawString(prompt,x+2+18,y);
						}
						if(entryEnabled) {
							int size = Integer.parseInt(entry[2]);
							if(size != -1) {
								// Size in kilobytes, rounded up, so 1025 bytes shows as "2k".
								g.drawString(String.valueOf((size+1023)/1024) + "k",rect[5]-10,y,4);
							}
						}
						if(id >= 0) {
							int lcc = 60;
							int rcc = 24;
							int lx;
							if(ArrayUtil.isCompact()) {
								lx = left+22+lcc;
							} else {
								lx = left+20+lcc;
							}
							String rankName = entryEnabled ? entry[3] : "";
							int rx = rect[5]-10-rcc;
							g.drawString(rankName,lx+(rx-lx)/2,y,2);
						}
						if(selected == i) {
							drawSelection(g,left-6,y-2);
						}
						// Each row takes 16 pixels, with 3 more after a separator line; the last
						// row has no separator.
						if(i < entries.size() - 1) {
							g.setColor(Color2.rgb(206,187,153));
							g.drawLine(rect[7]+2,y+15,rect[5]-3,y+15);
							y += 3;
						}
						y += 16;
					}
					y = rect[6] + 4;
					g.setColor(0x3c,0x64,0xc8);
					g.drawString("送る内容を選んでください",120.0F,y,2);
					return;
				} else if(mode == 1) {
					int cx = 105;
					int cy = rect[4] + (rect[6] - rect[4] - 28) / 2;


					TextMetrics tm = g.getFont();
					g.setColor(0x1e,0x1e,0x1e);
					String msg = ArrayUtil.localize("データの送信中");
					String delim = "";
					// tick%16 gives 0 to 3 dots. For example, 9 runs the loop for i=4 and i=8,
					// giving two dots.
					for(int i=4; i < tick % 16; i+=4) {
						delim = delim + ".";
					}
					int prog;
					if(chunkCount == 0) {
						prog = 0;						
					} else {
						// Share of queue items already finished. With 4 items and 1 left, it shows
						// 75%.
						prog = (chunkCount - (chunks == null?0:chunks.size())) * 100 / chunkCount; 		
					}
					g.drawString(msg + delim,((float)cx)-tm.stringWidth(msg)/2,cy);
					g.drawString(prog + "%",((float)cx)+tm.stringWidth(msg)/2+19,cy);

					cy = cy + 16;
					g.drawString("電源キーを押さないでください。",120.0F,cy,2);
					return;
				} else if(mode == 2) {
					int cx = 105;
					int cy = rect[4] + (rect[6] - rect[4] - 28) / 2;

					TextMetrics tm = g.getFont();
					g.setColor(0x1e,0x1e,0x1e);
					String msg = ArrayUtil.localize("データの受信中");
					String delim = "";
					for(int i=4; i < tick % 16; i+=4) {
						delim = delim + ".";
					}
					int prog;
					if(chunkCount == 0) {
						prog = 0;						
					} else {
						prog = (chunkCount - (chunks == null?0:chunks.size())) * 100 / chunkCount; 		
					}
					g.drawString(msg + delim,cx-tm.stringWidth(msg)/2,cy);
					g.drawString(prog + "%",cx+tm.stringWidth(msg)/2+19,cy);

					cy = cy + 16;
					g.drawString("電源キーを押さないでください。",120.0F,cy,2);
					return;
				}
			}
			return;
		} finally {
			g.translate(0,0);
		}
	}
	//選択中の行の矢印（行の左端、(x,y)は行の左上。メイン画像が無い時は描かない）
	private void drawSelection(Color2 g, int x, int y) {
		// The arrow sprite comes from the main font's images, so nothing is drawn without it.
		if(game.fontNormal != null) {
			game.fontNormal.sprites[60].draw(g,x-1,y+10,game.fontNormal.images);
		}
	}
	@Override
	public final boolean hide() { return true; }
	//破棄
	@Override
	public final boolean destroy() { return true; }
	
	//タスク実行
	@Override
	public final void run() {
		try {
			// Waits briefly before the first request.
			Thread.sleep(100);
		} catch(InterruptedException e) {
		}
		try {
			if(mode == 1) {
				//送信
				String url = ServerConfig.URL_UPLOAD + "&ver=" + 100;
				if(chunks == null) {
					buildChunks();
				}
				// A chunk is removed only after its request returns, so a failure leaves it at the
				// head for a retry.
				while(chunks.size() > 0) {
					Object[] obj = (Object[])chunks.elementAt(0);
					String uri = url + "&file="+obj[1]+"&index="+obj[2]+"&date=("+stamp+")";
					HttpExchange.request(uri,(byte[])obj[0],true);
					// Drops the chunk bytes once they are sent.
					obj[0] = null;
					chunks.removeElementAt(0);
				}
			} else if(mode == 2) {
				//受信
				String uri = ServerConfig.URL_UPLOAD + "&ver=" + 100 + "&load=save.bin";
				if(chunks == null) {
					//サイズの取得
					byte[] dt = HttpExchange.request(uri + "&size=1",null,false);
					// A body starting with "NG" counts as a server refusal.
					if(1 < dt.length && dt[0] == 'N' && dt[1] == 'G') {
						throw new IOException();
					}
					int sz = Integer.parseInt(new String(dt));
					chunks = new Vector();
					// Plans 51200-byte ranges. A size of 120000 gives {0,51200}, {51200,51200} and
					// {102400,17600}.
					for(int i=0; i<sz; i+= 50*1024) {
						int s = (i + 50*1024 <= sz) ? 50*1024 : sz - i;
						chunks.add(new int[]{i,s});
					}
					chunkCount = chunks.size();
					data = new byte[sz];
				}
				while(chunks.size() > 0) {
					int[] offs = (int[])chunks.elementAt(0);
					byte[] dt = HttpExchange.request(uri+"&pos="+offs[0]+"&len="+offs[1],null,false);
					
					if(1 < dt.length && dt[0] == 'N' && dt[1] == 'G') {
						throw new IOException();
					}
					// Each piece is copied to its own offset, so the pieces can arrive across
					// retries.
					System.arraycopy(dt,0,this.data,offs[0],dt.length);
					chunks.removeElementAt(0);
				}
			}
			done = true;
		} catch(Throwable t) {
			// Any failure, including the IOException for "NG", makes execute() offer a retry.
			done = false;
		}
		// Cleared last, after done is written, because execute() treats a null worker as the end
		// of the transfer.
		worker = null;
	}
	
	@Override
	public final String toString() {
		// Debug label showing the current mode.
		return "SpForm:" + mode;
	}
}
