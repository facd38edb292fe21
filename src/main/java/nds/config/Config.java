/*
 * Holds process-wide static settings for laying out charts and tables: fixed page and line-width
 * constants, plus mutable run state such as the input file name, parsed data, output paths and
 * font scales. Other code reads and writes these fields directly, so they are shared by everything
 * in one run. reset() restores most of the mutable fields between runs. A character-width table is
 * built in the static initializer from three pairs of parallel group and width arrays, and
 * findWidth uses it to estimate how wide a formatted string prints.
 */
package nds.config;

import galravik.Band;
import galravik.GALRAVIK;

import java.util.HashMap;
import java.util.Vector;

import nds.ensdf.EnsdfTableData;

public class Config {
	public static final float PAGE_WIDTH = 21.5f;
	public static final float DEFAULT_WIDTH = 18.5f;
	public static final float DEFAULT_HEIGHT = 20f;
	public static final float DEFAULT_SCALE_FACTOR = 1.0f;
	public static final int DEFAULT_LABEL_SIZE = 12;
	public static final int DEFAULT_HEADLINE_NO = 8;
    public static final float DEFAULT_HEADLINE_POS = 2.5f;
    public static final float DEFAULT_BAND_FONT_SCALE = 1.0f;
    public static final float DEFAULT_LEVEL_FONT_SCALE = 1.0f;
    public static final float DEFAULT_GAMMA_FONT_SCALE = 1.0f;
    

    public static final float LEFT_MARGIN = 1.8f;
    public static final float RIGHT_MARGIN = 1.5f;
	/**
	 * Equals PAGE_WIDTH minus both margins: 21.5 - 1.8 - 1.5 = 18.2.
	 */
	public static final float MAX_TEXT_WIDTH = 18.2f;
	public static final float MIN_COMMENT_WIDTH = 4.0f;
	/**
	 * Leaves MIN_COMMENT_WIDTH for comments: 18.2 - 4.0 = 14.2, with the float literal carrying
	 * its rounding.
	 */
	public static final float MAX_DATA_WIDTH = 14.2000010f;
	public static final float MAX_TEXT_HEIGHT = 22.5f;
    
	public static final float MAX_TOTAL_WIDTH = 18.2f;
	public static final float MAX_TOTAL_HEIGHT = 22.5f;

	public static final float HOFFSET = -2.8700001f;
	public static final float VOFFSET = -1.8000f;

	public static final float FOOTNOTE_WIDTH = 17.7f;
	public static final float HEADNOTE_WIDTH = 17.7f;
    public static final int FOOTNOTE_LENGTH = 129;
    public static final int HEADNOTE_LENGTH = 129;

    public static final int MAX_COMMENT_LENGTH = 100;
	public static final int MAX_LINE_LENGTH = 100;
	public static final int MAX_LINE_COUNT = 62; 
	public static final int MAX_LINE_COUNT_LANDSCAPE = 47; 

    public static final float TABLE_BODY_LINEWIDTH0 = .34f; 
    public static final float TABLE_BODY_LINEWIDTH1 = .34f; 
    public static final float TABLE_BODY_LINEWIDTH2 = .34f; 
    public static final float TABLE_BODY_LINEWIDTH3 = .34f; 
    public static final float TABLE_BODY_LINEWIDTH = .37f; 
    public static final float TABLE_RECORDS_LINEWIDTH = .345f; 
    public static final float XREF_TABLE_LINEWIDTH = .365f; 

    public static final float HEAD_COMMENT_LINEWIDTH = .385f; 
    public static final float FOOT_COMMENT_LINEWIDTH = .38f; 
    public static final float GENNERAL_COMMENT_LINEWIDTH = .385f; 

    public static final float DEFAULT_LINEWIDTH = .34f; 
    public static final float TABLE_TOP_MARGIN = .385f; 
    public static final float TABLE_BOTTOM_MARGIN = .385f; 

    public static final float HEADNOTE_INDENT = -0.254f; 
    public static final float COMMENT_INDENT = 0.254f; 


    public static final float LINEWIDTH_SCALE = 1.00f; 
    public static final float TABLE_LINEWIDTH_SCALE0 = 1.120f; 
    public static final float TABLE_LINEWIDTH_SCALE1 = 1.120f; 
    public static final float TABLE_LINEWIDTH_SCALE2 = 1.100f; 
    public static final float TABLE_LINEWIDTH_SCALE3 = 1.100f; 
    public static final float TABLE_LINEWIDTH_SCALE_JPI = 1.022f; 
    public static final float FOOTNOTE_LINEWIDTH_SCALE= 1.03f; 
    public static final float HEADNOTE_LINEWIDTH_SCALE= 1.03f; 
    public static final float LINEWIDTH_SCALE_OFFSET = 0.150f; 


    public static final char PARBOX_ALIGNMENT = 'b';
    public static final float PARBOX_HEIGHT1 = 0.30f;
    public static final float PARBOX_HEIGHT2 = 0.30f;
    public static final float PARBOX_HEIGHT3 = 0.30f;
    public static final float COLUMN_GAP = 0.400f;
    /**
     * One point at 72 per inch: 2.54 / 72 ≈ 0.035278 cm.
     */
    public static final float POINT2CM = 0.035278f;
    /**
     * Equals 5 * POINT2CM; findWidth adds this for any character that has no entry in widthMap.
     */
    public static final float CHAR2CM = 0.17638999f;
    public static final float DIGIT2CM = 0.150f;
    public static final float UPLETTER2CM = 0.218f;
    public static final float LOLETTER2CM = 0.150f;
    public static final int BOTTOM_GAP_NLINES = 2;
    public static final float UNDERLINE_WIDTH = 0.200f;
    public static final float TOP_TITLE_LINEWIDTH = 0.430f;
    public static final float TABLE_TITLE_LINEWIDTH = 0.400f;
    public static final float TABLE_TITLE_TOTAL_LINEWIDTH = 0.600f;

    public static String galravikFile;
	public static GALRAVIK galravik;
    public static EnsdfTableData etd;
	public static Band[] bands;
	public static Vector<String> lines;
	public static String latex; 
	public static String linkDir;
	public static String mpost;
	public static int gammasPerLevel = 3;
	public static int emptyLevelLimit = 3;
    /**
     * The start value 17.5 differs from DEFAULT_WIDTH, and reset() restores 17.5 rather than the
     * constant; access goes through the getter and setter below.
     */
    private static float chartWidth = 17.5f;
    private static float chartHeight = DEFAULT_HEIGHT;

    public static boolean portrait = true;
	public static float fanAngle = 75;
	public static String tableFormat = "none";
	public static int labelSize = DEFAULT_LABEL_SIZE;
    public static float bandGap = .5f;
    public static float bandPad = .5f;
	public static float[] bandWidths;
    public static float scaleFactor = DEFAULT_SCALE_FACTOR; 
    public static float bandLabelScale = DEFAULT_BAND_FONT_SCALE; 
    public static float levelLabelScale = DEFAULT_LEVEL_FONT_SCALE; 
    public static float gamamLabelScale = DEFAULT_GAMMA_FONT_SCALE; 

    /**
     * Fields it does not assign, such as etd, linkDir, bandPad, bandWidths, fanAngle,
     * gammasPerLevel and emptyLevelLimit, keep whatever values the previous run left.
     */
    public static void reset() {
        galravikFile = null;
        latex = null;
        mpost = null;
        bands = null;
        lines = null;
        galravik = null;
        chartWidth = 17.5f;
        chartHeight = DEFAULT_HEIGHT;
        labelSize = DEFAULT_LABEL_SIZE;
        bandLabelScale = DEFAULT_BAND_FONT_SCALE; 
        levelLabelScale = DEFAULT_LEVEL_FONT_SCALE; 
        gamamLabelScale = DEFAULT_GAMMA_FONT_SCALE; 
        scaleFactor = DEFAULT_SCALE_FACTOR; 
        tableFormat = "none";
        portrait = true;
        bandGap = .5f;
    }

    public static float getChartWidth()  { return chartWidth; }
    public static float getChartHeight() { return chartHeight; }
    public static void setChartWidth (float x)  { chartWidth = x; }
    public static void setChartHeight (float x) { chartHeight = x; }

	// Estimates the printed width (cm) of an GALRAVIK-formatted string.
	public static float findWidth(String str) {
		// Null counts as zero width rather than throwing.
		if (str == null) return 0.0f;
		float val = 0.0f; 
		// String.replace is literal, not regex, so these match the two-character escape
		// backslash-s; three in a row collapse to two, then each becomes one space.
		String str2 = str.replace("\\s\\s\\s","\\s\\s");
		str2 = str2.replace("\\s"," ");
		// The arrow escapes become two printable characters; '-' is in widthMap, while '<' and '>'
		// are not and fall back to CHAR2CM.
		str2 = str2.replace("|)","->").replace("|(","<-");
		str2 = str2.replace("|.","|?");
		for (int i=0; i<str2.length(); i++) {
			char ch = str2.charAt(i);
			// Braces take no width; "{x" skips the following character unless it is 'E'.
			if (ch == '}' || ch == '{') {
				// A '{' in last position has nothing to skip, so the index check keeps charAt in
				// range.
				if (ch == '{' && (i < str2.length() - 1)) {
					char nch = str2.charAt(i+1);
					if (nch != 'E') i++;
				} 
				continue;
			}
			Float fl;
			fl = widthMap.get(ch);
			if (fl == null) {
				val += CHAR2CM;
			} else {
				val += fl;
			}
		}
		return val;
	}

	/**
	 * Declared before the width arrays, because their initializers multiply by it and static
	 * initializers run in textual order.
	 */
	private static float norm = 1.07f;

	/**
	 * Filled by the static block below; lookups box the char, and a null result means the
	 * character is unmapped.
	 */
	public static HashMap<Character,Float> widthMap = new HashMap<Character,Float>();

	/**
	 * Public and mutable, like the run-state fields above.
	 */
	public static String fakeFlagLabel = "A";

	/**
	 * Each row pairs with the entry at the same index in widths1, so both arrays must stay the
	 * same length (eight here); every letter in a row gets that row's width.
	 */
	private static char[][] groups1 = { 
		{'A','D','G','H','K','N','O','Q','U','V','X','Y'},
        {'B','C','R'}, {'E','L','T','Z'}, 
        {'F','P','S'}, {'I'}, {'J'}, {'M'}, {'W'}
    };

	/**
	 * Each base width is scaled by norm, so 'A' maps to 0.216 * 1.07 ≈ 0.231.
	 */
	private static float[] widths1 = {
        0.216f * norm,0.200f * norm,0.184f * norm,
        0.166f * norm,0.100f * norm,0.116f * norm,0.264f * norm,0.280f * norm };

	private static char[][] groups2 = { 
        {'a','c','e','z',}, 
        {'b','d','g','h','k','n','o','p','q','u','v','x','y',}, 
        {'f'}, {'i','j','l','t'},{'r'},{'s'},{'m'}, {'w'},
    };

	private static float[] widths2 = {
        0.132f * norm, 0.148f * norm, 
        0.092f * norm, 0.084f * norm,
        0.100f * norm, 0.116f * norm, 0.230f * norm, 0.216f * norm 
    };

	/**
	 * Digits, punctuation and the space share widths by row; eleven rows match the eleven entries
	 * of widths3.
	 */
	private static char[][] groups3 = { 
        {'0','1','2','3','4','5','6','7','8','9','#','$','*'}, 
		{' ','!','(', ')', '-', '[' , ']',  '~'},
        {'+', '='},	{'/', ':', ';'}, {',', '.'}, {'\''}, {'%'}, 
		{'&'}, {'@'}, {'|'}, {'\\'}, 
    };

	private static float[] widths3 = {
        0.148f * norm,
		0.110f * norm, 0.170f * norm,
		0.086f * norm, 0.076f * norm,
		0.066f * norm, 0.250f * norm,
		0.232f * norm, 0.276f * norm, 0.060f * norm, 0.010f * norm
    };

    static{
		// Runs once when the class loads, after all the array fields above are set; if a character
		// appeared in two rows, the later put would win.
		for ( int i=0; i<groups1.length; i++) {
			for (int j=0; j<groups1[i].length; j++) {
				widthMap.put(groups1[i][j], widths1[i] );
			}
		}  
		for ( int i=0; i<groups2.length; i++) {
			for (int j=0; j<groups2[i].length; j++) {
				widthMap.put(groups2[i][j], widths2[i] );
			}
		}  
		for ( int i=0; i<groups3.length; i++) {
			for (int j=0; j<groups3[i].length; j++) {
				widthMap.put(groups3[i][j], widths3[i] );
			}
		}  
	}
}
