package app.battle.model;

import app.data.AppData;
import app.game.BattleBoard;
import app.game.Geometry;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;
import ralrarex.android.util.ArrayUtil;
import ralrarex.android.util.SaveCodec;
import ralrarex.android.util.StringUtil;

// 마당
public final class Area extends Record {

	// 클래스
	private static AppData data;
	
	// 게임
	public String name; // 이름
	public String description; // 서술(혹은 별명)
	public int price; // 가격
	public int cost; // 비용 (the stadium row played at, SoccerForm)
	public int strength, agility; // 강도, 민첩
	private String unit; // 단위
	public int range, gauge; // 사정거리, 게이지
	private int[] weights; // 가중치
	public int[] shares; // 배분량
	public int duration, delay, speed, radius; // 지속시간, 재충전시간, 추진력, 반발력
	public int width, height; // 가로, 세로
	public int count; // 개수
	public int status; // 상태
	
	// 드랍
	private String[] names; // 이름들
	public int[] bonuses; // 보너스
	public int[] counts; // 개수들
	private int[] thresholds; // 문턱들

	// 생성
	public Area() {

		super();	

		// 클래스
		data = AppData.getInstance();

	}
	public Area(String line) {

		super();

		// 클래스
		data = AppData.getInstance();

		// 초기화
		if(counts != null) for(int i = 0; i < counts.length; i++) counts[i] = 0;
		if(thresholds != null) for(int i = 0; i < thresholds.length; i++) thresholds[i] = 0;

		// 문자열 분리
		String[] strings = StringUtil.split(line, "\t", true, false);

		// 문자열들 반복
		int count = 0;
		// Columns are read in this fixed order from the tab-split line, so inserting or reordering
		// a field shifts every later column.
		this.id = Integer.parseInt(strings[count++]);
		this.name = strings[count++];
		this.description = strings[count++];
		this.price = Integer.parseInt(strings[count++]);
		this.cost = Integer.parseInt(strings[count++]);
		this.unit = strings[count++];
		this.strength = Integer.parseInt(strings[count++]);
		this.agility = Integer.parseInt(strings[count++]);
		this.range = Integer.parseInt(strings[count++]);
		this.gauge = Integer.parseInt(strings[count++]);
		this.weights = StringUtil.splitInts(strings[count++], "&");
		this.duration = Integer.parseInt(strings[count++]);
		this.delay = Integer.parseInt(strings[count++]);
		this.speed = Integer.parseInt(strings[count++]);
		this.radius = Integer.parseInt(strings[count++]);
		this.width = Integer.parseInt(strings[count++]);
		this.height = Integer.parseInt(strings[count++]);
		this.count = Integer.parseInt(strings[count++]);
		// Names take either two columns or one '&'-joined column, so this branch decides which
		// column bonuses is read from.
		if(ArrayUtil.hasTwoNameColumns()) { // 이름이 두 칸에 나뉨
			this.names = new String[2]; // 길이
			this.names[0] = strings[count++]; this.names[1] = strings[count++]; // 이름들
		} else {
			this.names = StringUtil.split(strings[count++], "&", true, false); // 이름들
		}
		this.bonuses = StringUtil.splitInts(strings[count++], "&");

		// 배분량 생성
		computeShares();

		// 확률 생성
		this.counts = new int[names.length]; // 개수들
		this.thresholds = new int[names.length]; // 문턱들
		int count2 = 0;
		for(int i = 0; i < names.length; i++) if(names[i].equals("") == false) count2++; // 비어있지 않은 이름 세기
		// Thresholds are cumulative percent bounds. With 80 and 100, a roll of 0 to 79 lands on
		// index 0 and 80 to 99 on index 1. Both branches write index 1, so names must have at
		// least two entries.
		if(count2 == 1) {
			this.thresholds[0] = 100; // 일반
			this.thresholds[1] = this.thresholds[0] + 0;
		} else if(count2 == 2) {
			this.thresholds[0] = 80; // 일반
			this.thresholds[1] = this.thresholds[0] + 20; // 희귀
		}

	}

	// 조합
	public static void mergeDrops(Mission state, Vector names, Vector counts) {

		// 클래스
		BattleBoard board = BattleBoard.getInstance();

		// 카드들 반복 : 카드들 삽입
		for(int i = 0; i < state.steps.length; i++) {
			int k = state.steps[i]; // 순번
			if(k == 0) continue;
			Area card = data.teams[k]; // 카드

			// 드랍들 반복
			for(int j = 0; j < card.counts.length; j++) {
				if(card.counts[j] <= 0) continue;
				names.addElement(card.names[j]);
				// The triple is {count, card slot, player id}. Card drops use player id 0, and
				// slot 0 is skipped as empty.
				counts.addElement(new int[] { card.counts[j], k, 0 });
			}

		}

		// 드랍들 버블 정렬 : 개수 내림차순
		for(int i = 0; i < counts.size() - 1; i++) {
			for(int j = counts.size() - 1; j > i; j--) {
				int[] triple1 = (int[])counts.elementAt(i);
				int[] triple2 = (int[])counts.elementAt(j);
				if(triple2[0] <= triple1[0]) continue;
				counts.setElementAt(triple2, i);
				counts.setElementAt(triple1, j);
				String name = (String)names.elementAt(i);
				// Names are swapped in step with counts so both vectors stay index-aligned.
				names.setElementAt((String)names.elementAt(j), i);
				names.setElementAt(name, j);
			}
		}

		// 출전 선수들 반복 : 레드카드 선수들 삽입
		for(int i = 0; i < board.roster.size(); i++) {
			Player player = (Player)board.roster.elementAt(i); // 선수
			if(player.redCards <= 0) continue;

			// 위치 찾기
			int index = 0; // 위치
			for(; index < counts.size(); index++) {
				int[] triple = (int[])counts.elementAt(index); // 드랍 세개짜리
				// Inserting before the first drop with a count at or below redCards keeps the
				// descending order. Ties go ahead of drops.
				if(player.redCards >= triple[0]) break;
			}
			if(index < 0 || index > names.size() || index > counts.size()) continue;

			// 집어넣기
			names.insertElementAt(player.name, index);
			counts.insertElementAt(new int[] { player.redCards, 0, player.id }, index);

		}

	}

	// 배분량 계산 : 가중치
	public final void computeShares() {

		// 배분량 생성
		this.shares = new int[weights.length]; // 배분량
		int sum = 0; // 가중치 합
		for(int i = 0; i < weights.length; i++) sum += weights[i];

		// 배분량 계산 : 가중치
		for(int j = 0; j < weights.length; j++) this.shares[j] = this.gauge * weights.length * weights[j] / sum;

	}

	// 보충
	public final void addGauge(int handicap) {

		// 게이지 보정
		gauge = AppData.clamp(gauge + handicap, 0, 1000);

		// 클래스
		BattleBoard board = BattleBoard.getInstance();

		// 레벨 감지
		int level = BattleBoard.findLevelIndex(gauge);
		if(level > board.focus) board.focus = level;

	}

	// 확률 사용
	public final void roll(int times, boolean aggregate) {

		// 클래스
		BattleBoard board = BattleBoard.getInstance();

		// 개수들 반복 : 드랍
		if(!aggregate) {

			// 거듭하기
			for(int i = 0; i < times; i++) {

				// 난수 생성
				int random = Geometry.randomIndex(100); // 난수 백분

				// 문턱 찾기 : 없으면 처음
				int j = 0; // 위치
				// Picks the first bound above the roll. If none is, as when thresholds stay all
				// zero, the roll falls back to index 0.
				for(; j < thresholds.length; j++) if(random < thresholds[j]) break;
				if(j >= thresholds.length) j = 0;
				counts[j]++; // 개수 올리기

			}

		}

	}

	// 입력
	public final void readFrom(InputStream stream) {

		this.name = SaveCodec.readString(stream); // 이름
		this.description = SaveCodec.readString(stream); // 서술
		this.strength = SaveCodec.readShort(stream); // 강도
		this.gauge = SaveCodec.readShort(stream); // 게이지
		this.width = SaveCodec.readShort(stream); // 가로
		this.height = SaveCodec.readShort(stream); // 세로
		this.count = SaveCodec.readShort(stream); // 개수
		this.status = SaveCodec.readInt(stream); // 상태
		// Array lengths are not saved, so names and counts must already have the sizes they had
		// when written. Field order must match writeTo.
		for(int i2 = 0; i2 < this.names.length; i2++) this.names[i2] = SaveCodec.readString(stream);
		for(int i2 = 0; i2 < this.counts.length; i2++) this.counts[i2] = SaveCodec.readInt(stream);

	}

	// 출력
	public final void writeTo(OutputStream stream) throws IOException {

		SaveCodec.writeString(stream, this.name); // 이름
		SaveCodec.writeString(stream, this.description); // 서술
		SaveCodec.writeShort(stream, (short)this.strength); // 강도
		SaveCodec.writeShort(stream, (short)this.gauge); // 게이지
		SaveCodec.writeShort(stream, (short)this.width); // 가로
		SaveCodec.writeShort(stream, (short)this.height); // 세로
		SaveCodec.writeShort(stream, (short)this.count); // 개수
		SaveCodec.writeInt(stream, this.status); // 상태
		for(int i = 0; i < this.names.length; i++) SaveCodec.writeString(stream, this.names[i]);
		for(int i = 0; i < this.counts.length; i++) SaveCodec.writeInt(stream, this.counts[i]);

	}

	// 표시 이름
	public final String getDisplayName() {

		// 이름 꾸미기
		return this.id == 0 ? ArrayUtil.omitsSpaces() ?
				this.description + this.unit : this.description + " " + this.unit : this.unit;

	}

}
