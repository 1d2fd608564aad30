package brabevo.composites.bitmapfont;

import java.util.ArrayList;

import org.eclipse.swt.graphics.Image;

/**
 * 비트맵폰트에서 사용되는 이미지(폰트)들을 저장하는 관리 클래스
 */
public class FontBitmapImageData {
	
	/** 폰트들을 저장하고있는 저장소 목록들(저장소 별 데이터가 다름) 이를 통해 공통된 업데이트 방법을 사용 */
	public ArrayList<BitmapImage> figureBitmap = null;
	public ArrayList<BitmapImage> monthBitmap = null;
	public ArrayList<BitmapImage> dayBitmap = null;
	public ArrayList<BitmapImage> etcBitmap = null;
	
	/** 상위 저장소 */
	public ArrayList<ArrayList<BitmapImage>> rootBitmap = null;
	
	/** 각각의 저장소 공간을 대표하는 이름들 */
	public static final int FIGURE = 0;
	public static final int MONTH = 1;
	public static final int DAY = 2;
	public static final int ETC = 3;
	
	/** 각각의 저장소 이미지 개수들 */
	public static final int FIGURE_TOTAL_NUM = 10;
	/**
	 * MONTH and DAY sizes include slot 0 for the divide image, so 12 months need 13 slots and 7
	 * days need 8.
	 */
	public static final int MONTH_TOTAL_NUM = 13;
	public static final int DAY_TOTAL_NUM = 8;
	public static final int ETC_TOTAL_NUM = 8;
	
	/* month의 값 대응 위치 */
	public static final int MONTH_DIVIDE = 0;
	public static final int JAN = 1;
	public static final int FEB = 2;
	public static final int MAR = 3;
	public static final int APR = 4;
	public static final int MAY = 5;
	public static final int JUN = 6;
	public static final int JUL = 7;
	public static final int AUG = 8;
	public static final int SEP = 9;
	public static final int OCT = 10;
	public static final int NOV = 11;
	public static final int DEC = 12;
	
	/* day의 값 대응 위치 */
	public static final int DAY_DIVIDE = 0;
	public static final int SUN = 1;
	public static final int MON = 2;
	public static final int TUE = 3;
	public static final int WED = 4;
	public static final int THU = 5;
	public static final int FRI = 6;
	public static final int SAT = 7;
	
	/* timezone의 값 대응 위치 */
	public static final int GMT = 2;
	public static final int PDT = 3;
	public static final int AD = 4;
	
	/* etc의 값 대응 위치 */
	public static final int ETC_DIVIDE = 0;
	public static final int COLON = 1;
	public static final int HYPHEN = 2;
	public static final int SEMIQUOTES = 3;
	public static final int DOT = 4;
	public static final int COMMA = 5;
	public static final int AM = 6;
	public static final int PM = 7;
	
	/** 비트맵 개수 참조 저장용 */
	public int ref_figure = 0;
	public int ref_month = 0;
	public int ref_day = 0;
	public int ref_etc = 0;
	
	/**
	 * C'tor
	 */
	public FontBitmapImageData() {
		
		/* ArrayList 생성 */
		figureBitmap = new ArrayList<BitmapImage>();
		monthBitmap = new ArrayList<BitmapImage>();
		dayBitmap = new ArrayList<BitmapImage>();
		etcBitmap = new ArrayList<BitmapImage>();
		
		/* 0~9 저장공간 */
		for(int i=0;i<FIGURE_TOTAL_NUM;i++) {
			// Every slot gets its own BitmapImage, so setting or resetting one index never affects
			// another index or store.
			BitmapImage bitmapImage = new BitmapImage();
			figureBitmap.add(bitmapImage);
		}
		/* divide, Jan~Dec */
		for(int i=0;i<MONTH_TOTAL_NUM;i++) {
			BitmapImage bitmapImage = new BitmapImage();
			monthBitmap.add(bitmapImage);
		}
		/* divide, Sun~Sat */
		for(int i=0;i<DAY_TOTAL_NUM;i++) {
			BitmapImage bitmapImage = new BitmapImage();
			dayBitmap.add(bitmapImage);
		}
		/* /(DIVIDE) :(COLON) -(HYPHEN) '(SEMIQUOTES) .(Dot) ,(COMMA) AM PM */
		for(int i=0;i<ETC_TOTAL_NUM;i++) {
			BitmapImage bitmapImage = new BitmapImage();
			etcBitmap.add(bitmapImage);
		}
		
		// The add order must match FIGURE=0, MONTH=1, DAY=2, ETC=3, because every accessor uses
		// attr directly as the index into rootBitmap.
		rootBitmap = new ArrayList<ArrayList<BitmapImage>>();
		rootBitmap.add(figureBitmap);
		rootBitmap.add(monthBitmap);
		rootBitmap.add(dayBitmap);
		rootBitmap.add(etcBitmap);
	}
	
	/**
	 * 저장소 조회시 사용되는 month 타입변환 검색 함수
	 * @param month
	 * @return rootBitmap 에서 대응하는 위치
	 */
	public int changeMonthToIndex(String month) {
		int index = 0;
		
		return index;
	}
	
	/**
	 * 저장소 조회시 사용되는 day 타입변환 검색 함수
	 * @param day
	 * @return rootBitmap 에서 대응하는 위치
	 */
	public int changeDayToIndex(String day) {
		int index = 0;
		
		return index;
	}
	
	/**
	 * 저장소 조회시 사용되는 etc 타입변환 검색 함수
	 * @param etc
	 * @return 대응하는 위치, 없으면 -1
	 */
	public int changeEtcToIndex(String etc) {
		// A null argument throws NullPointerException. Any token not listed returns -1, so callers
		// must check the result before using it as an index.
		if (etc.equals("/"))
			return ETC_DIVIDE;
		else if (etc.equals(":"))
			return COLON;
		else if (etc.equals("-"))
			return HYPHEN;
		else if (etc.equals("\'"))
			return SEMIQUOTES;
		else if (etc.equals("."))
			return DOT;
		else if (etc.equals(","))
			return COMMA;
		else if (etc.equals("AM"))
			return AM;
		else if (etc.equals("PM"))
			return PM;
		else if (etc.equals("GMT"))
			return -1;
		else if (etc.equals("PDT"))
			return -1;
		else if (etc.equals("AD"))
			return -1;
		else
			return -1;
	}
	
	/**
	 * etc 타입의 비트맵 역검색 함수
	 * @param index
	 * @return 대응하는 문자열, 없으면 null
	 */
	public String changeIndexToEtc(int index) {
		// Indices with no symbol here fall through and return null.
		switch (index) {
		case ETC_DIVIDE: return "/";
		case COLON: return ":";
		case HYPHEN: return "-";
		case SEMIQUOTES: return "\'";
		case DOT: return ".";
		case COMMA: return ",";
		case AM: return "AM";
		case PM: return "PM";
		}
		
		return null;
	}
	
	
	/**
	 * 이미지 저장소에 파라미터를 참조하여 이미지를 새롭게 등록한다.
	 * 만약 이미 설정된 이미지가 있을 경우 덮어씌운다.
	 * @param attr 저장소 목록 번호
	 * @param index 저장소 안에서의 검색번호: 1~12로 판다. 0:divide
	 * @param path 이미지등록 경로
	 */
	public void insertBitmap(int attr, int index, String path, Image image) {
		
		/* 이미지가 새로운 것일 때만 ref증가 */
		switch (attr) {
		// isSet is read before setBitmapImage runs, so overwriting a slot that is already set
		// leaves the ref count unchanged. An unknown attr changes no counter, and
		// rootBitmap.get(attr) then throws.
		case FIGURE:
			if (!isSet(attr, index))
				ref_figure++;
			break;
		
		case MONTH:
			if (!isSet(attr, index))
				ref_month++;
			break;
		
		case DAY:
			if (!isSet(attr, index))
				ref_day++;
			break;
		
		case ETC:
			if(!isSet(attr, index))
				ref_etc++;
			break;
		}
		
		/* 자식저장소(BitmapImage)에선 이미지를 등록하는 방법만 알고있다 */
		rootBitmap.get(attr).get(index).setBitmapImage(index, path, image);
	}
	
	/**
	 * BitmapImage 1개의 비트맵을 삭제한다.
	 * @param attr
	 * @param index
	 */
	public void reset(int attr, int index) {
		
		/* 이미지가 세팅 되었을 때만 ref 감소 */
		switch (attr) {
		// isSet must be read before the slot is cleared below. Otherwise a set slot would already
		// look empty and its ref count would never drop.
		case FIGURE:
			if (isSet(attr, index))
				ref_figure--;
			break;
		
		case MONTH:
			if (isSet(attr, index))
				ref_month--;
			break;
		
		case DAY:
			if (isSet(attr, index))
				ref_day--;
			break;
		
		case ETC:
			if(isSet(attr, index))
				ref_etc--;
			break;
		}
		
		/* 자식저장소(BitmapImage)에선 이미지를 삭제하는 방법만 알고있다 */
		rootBitmap.get(attr).get(index).reset();
	}
	
	/**
	 * 이미지 반환
	 * @param attr
	 * @param index
	 * @return 이미지 객체 반환
	 */
	public Image getImage(int attr, int index) {
		// attr must be 0..3 and index must fit that store's size (10, 13, 8 or 8). Otherwise
		// ArrayList throws IndexOutOfBoundsException.
		return rootBitmap.get(attr).get(index).getImage();
	}
	
	/**
	 * 이미지 저장 path 반환
	 * @param attr
	 * @param index
	 * @return 이미지 파일 경로 반환
	 */
	public String getPath(int attr, int index) {
		return rootBitmap.get(attr).get(index).getImagePath();
	}
	
	/**
	 * 열거형 attr에 있는 index가 이미 이미지가 설정되어 있는지 판단한다.
	 * @param attr
	 * @param index
	 * @return true or false
	 */
	public boolean isSet(int attr, int index) {
		return rootBitmap.get(attr).get(index).isSet();
	}
	
	/**
	 * 애니메이션 모드를 적용시킨다.
	 * @param attr
	 * @param index
	 * @param newImage
	 */
	public void applyAnimationMode(int attr, int index, Image newImage) {
		rootBitmap.get(attr).get(index).applyAnimationMode(newImage);
	}
	
	/**
	 * 완전한 이미지 모드로 회복시킨다.
	 * @param attr
	 * @param index
	 */
	public void restoreNormalMode(int attr, int index) {
		rootBitmap.get(attr).get(index).restoreNormalMode();
	}
}
