/*
 * Holds the drawing settings of one report table: which columns each panel shows, where the table
 * splits into panels, the comment column widths and the display flags. loadControlLine parses a
 * control string of slash options and {/B:...} break blocks into these fields. writeControlLine
 * writes them back in the same syntax, leaving out the uncertainty columns that loading re-adds.
 * Panel 0 uses firstPanelColumns or defaultColumns, and panel n uses the columns of break n-1.
 * Per-panel values live in arrays of NUM slots, and the per-panel accessors fall back to a
 * table-wide value or a sentinel when the panel index is outside 0..NUM-1.
 */
package nds.control;

import galravik.Comment;

import java.io.IOException;
import java.io.Writer;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import nds.config.Config;
import nds.latex.TablePanel;
import nds.latex.Translator;

/**
 * Implements Cloneable so clone() can return a copy whose break list, comment list, column vectors
 * and per-panel arrays are separate from this object's.
 */
public class TableControl implements Cloneable{
	
	/**
	 * Number of panel slots in every per-panel array and in fixedColumnsMap; panel indexes are
	 * valid only from 0 to NUM-1.
	 */
	private final static int NUM = 100;
	
	/**
	 * Names of the table's data fields; comment heads found here count as column comments, other
	 * heads feed the top comment built by extractTopComment.
	 */
	protected Vector<String> galravikFieldNames; 

	
	/**
	 * Columns shown before any break; loadControlLine fills it from /D: with each value column
	 * followed by its uncertainty column, and it is the fallback of getPanelColumns.
	 */
	protected Vector<String> defaultColumns;

	/**
	 * Columns of panel 0 when set; null means panel 0 uses defaultColumns.
	 */
	protected Vector<String> firstPanelColumns;
	
	/**
	 * Fixed columns returned for out-of-range panels, while fixedColumnsMap keeps one vector per
	 * panel 0..NUM-1, created in the constructor so getFixedColumns never returns null for a valid
	 * panel.
	 */
	protected Vector<String> defaultFixedColumns;	
	protected HashMap<Integer, Vector<String>> fixedColumnsMap;
	
	/**
	 * Table-wide comment width, returned for out-of-range panels; setting it through
	 * setCommentColumnWidth(float) also overwrites every per-panel width.
	 */
	protected float commentColumnWidth;
	
	/**
	 * Per-panel comment widths, each starting at 5 from the constructor.
	 */
	protected float[] commentColumnWidths = new float[NUM];
	
	/**
	 * Per-panel text and energies of a panel's last line; firstLines and the two arrays after it
	 * hold the same for the first line.
	 */
	protected String[] lastLines = new String[NUM];
	protected float[] lastLineEnergies = new float[NUM]; // last gamma energy
	protected float[] lastLineLevelEnergies = new float[NUM]; // last level energy

	protected String[] firstLines = new String[NUM];
	protected float[] firstLineEnergies = new float[NUM]; // first gamma energy
	protected float[] firstLineLevelEnergies = new float[NUM]; // first level energy
	
	/**
	 * Per-panel remaining text of the last comment, initialised to empty strings.
	 */
	protected String[] leftoversOfLastCom = new String[NUM]; 
	
	protected Vector<Comment> comments; //table level comments
	protected boolean showDE;    //whether column of DE/DLEV is displayed
	
	/**
	 * Only exposed through getters here; clone copies both maps into new HashMaps.
	 */
	HashMap<String, String> relabelMap = new HashMap<String, String>();
	HashMap<String, String> translatedLabelMap = new HashMap<String, String>();

	
	/**
	 * Null when /O: or /F: was absent, which is why writeControlLine writes these options only
	 * when non-null.
	 */
	protected Vector<String> dataAsComments;
	protected Vector<String> Fcolumns;
		
	protected boolean isDrawn;
	protected boolean isNewPage;
	protected boolean isSeparateFoots;
	protected boolean isEmpty;
	
	private float headWidth;	//width of the column of original record
	
	private boolean isUpdated;
	private boolean isSmall;
	private boolean isNewCommentWidth; //true if user sets new column width
	private boolean isFormatTables;	//whether comments will be replaced by tables
	private boolean isPortrait;	//whether the table is drawn in portrait orientation
	private boolean showAll; //show all levels or not
	private boolean showSuppressed;
	private boolean isSortGammas;
	private boolean isSortDelays;
	private boolean isBodyInNewPage; // true if the first line of body is displayed in a new page
	private boolean useAutoCommentWidth;
	private boolean reorderGamma;
	
	private int nrecords;

	/**
	 * Break i holds the columns of panel i+1; after loadControlLine the list is in the order
	 * BreakComparator gives.
	 */
	private Vector<Break> breaks; //BreakPoints
	
	private String tableType=""; // L, G, D or P: Level, Gamma, Decay, Delay
	private int currentPanelNo = 0;

	
	/**
	 * Sets defaults: portrait, suppressed entries shown, table empty, per-panel widths of 5, empty
	 * fixed-column vectors and empty leftovers; firstLines and lastLines stay null and the energy
	 * arrays stay 0 until set.
	 */
	public TableControl(){
		comments = new Vector<Comment>();
		defaultColumns = new Vector<String>();		
		defaultFixedColumns = new Vector<String>();
		fixedColumnsMap = new HashMap<Integer, Vector<String>>();
		galravikFieldNames = new Vector<String>();
		breaks = new Vector<Break>();

		isSeparateFoots = false;
		isNewCommentWidth = false;	
		isUpdated = false;
		isFormatTables = false;
		isPortrait = true;
		showAll = false;
		isSmall = false;
		isEmpty = true;		
		isBodyInNewPage = false;
		nrecords = 0;	
		showSuppressed = true;
		useAutoCommentWidth = false;
		reorderGamma = false;
		
		for(int i=0; i<NUM; i++){
			commentColumnWidths[i] = 5f;
			fixedColumnsMap.put(i, new Vector<String>());
			leftoversOfLastCom[i] = "";
		}
	}
	
	/**
	 * Copies the names one by one, so later changes to the array do not reach galravikFieldNames.
	 */
	public TableControl(String[] fieldNames, String type) {
		this();
		for(int i=0; i<fieldNames.length; i++) galravikFieldNames.add(fieldNames[i]);
		tableType = type;
	}
	
	public TableControl(String[] fieldNames) {
		this(fieldNames, "");
	}

	/**
	 * The flags for /T:, /H: and /M: are only ever set to true here, so a line without them keeps
	 * whatever value the object already had, while /E:, /P: and /A: are set either way on every
	 * load.
	 */
	public void loadControlLine(String s) throws Exception{		

		// The table is drawn only if /D: yields columns; separate footnotes are reset and switched
		// on again only by a {/B:F} block.
		isDrawn = true;
		isSeparateFoots = false;
		defaultColumns = Control.getLine(s, "/D:") ;
		
		if(defaultColumns != null) {
			// every value column is followed by its uncertainty column
			if(defaultColumns.contains("LEV")) defaultColumns.insertElementAt("DLEV", defaultColumns.indexOf("LEV")+1); 
			if(defaultColumns.contains("LEVF")) defaultColumns.insertElementAt("DLEVF", defaultColumns.indexOf("LEVF")+1);
			if(defaultColumns.contains("E")) defaultColumns.insertElementAt("DE", defaultColumns.indexOf("E")+1);
			if(defaultColumns.contains("RI")) defaultColumns.insertElementAt("DRI", defaultColumns.indexOf("RI")+1);
			if(defaultColumns.contains("MR")) defaultColumns.insertElementAt("DMR", defaultColumns.indexOf("MR")+1);

		} else {
			// Without /D: the column list is empty rather than null, so the contains and add calls
			// below still work.
			isDrawn = false;
			defaultColumns = new Vector<String>();
		}
		
		dataAsComments = Control.getLine(s, "/O:");
		
		// Data shown as comments needs a COMM column, which is appended once even if /D: omitted
		// it.
		if(dataAsComments != null && !defaultColumns.contains("COMM")) defaultColumns.add("COMM");
		
		if(s.contains("/E:")) showDE = false;
		else showDE = true;
		
		if(s.contains("/P:")) isNewPage = true;
		else isNewPage = false;

		if(s.contains("/A:")) showAll = true;
		else showAll = false;		
		
		if(s.contains("/T:")) isFormatTables = true;
		
		if(s.contains("/H:")) isPortrait = false;
		
		if(s.contains("/M:")) isSmall = true;
		
		// /W: sets one width for all panels and marks it as user-chosen, which makes
		// writeControlLine write it back.
		if(s.contains("/W:")) {
			setCommentColumnWidth(Float.parseFloat(Control.getLineAsString(s, "/W:")));
			isNewCommentWidth = true;
		}
		
		Fcolumns = Control.getLine(s, "/F:");
		
		// The /F: columns become one table comment whose single value is the concatenation of
		// their translated heads, appended to comments on each load.
		if(Fcolumns != null){
			String temp = "";
			Comment c = new Comment();
			Vector<String> v = new Vector<String>();
			for(int i=0; i< Fcolumns.size(); i++){
				temp = temp +Control.transColHead(Fcolumns.elementAt(i));
			}
			v.add(temp);
			c.setValues(v);
			comments.add(c);
		}
			
		// Breaks are rebuilt from scratch; col carries the column list from one brace block to the
		// next, so suppressions and restores accumulate in the order the blocks appear in the
		// string.
		breaks = new Vector<Break>();
		
		//BreakPoint
		Vector<String> col = (Vector<String>) defaultColumns.clone();
		int ix = 0;
		// Each pass finds the next '{' after the previous one and the next '}' after it, and
		// parses the text between them; the loop ends when no '{' remains.
		while(ix >= 0){
			ix = s.indexOf("{", ix+1);			
			
			if(ix < 0) break;

			int ib = s.indexOf("}", ix+1);

			String inBrackets = s.substring(ix+1, ib);

			// The first /B: value is the break position; a value containing F is not a break but
			// switches on separate footnotes.
			String temp = Control.getLine(inBrackets, "/B:").elementAt(0);
				if(temp.contains("F")){
					isSeparateFoots = true;
				}else{
					Break b = new Break();
					b.pos = temp;

					b.sups = Control.getLine(inBrackets, "/S:");
					if(b.sups !=null) for(int i=0; i<b.sups.size(); i++) col.removeElement(b.sups.elementAt(i));
					b.restore = Control.getLine(inBrackets, "/R:");
					// Restored columns go back in defaultColumns order: x2 walks col while i walks
					// defaultColumns, and a missing default column is inserted at x2 only if /R:
					// lists it. Example: defaults [E, DE, RI, DRI, COMM], an earlier /S:RI,DRI
					// leaves [E, DE, COMM], then /R:RI gives [E, DE, RI, COMM] with DRI still
					// absent.
					if(b.restore != null){
						int x2 = 0;
						for(int i=0; i<defaultColumns.size(); i++){
							// Once x2 is past the end of col, matching restored columns are
							// appended instead of inserted.
							if(x2>=col.size()){
								for(int j=0; j<b.restore.size(); j++){
									if(b.restore.elementAt(j).equals(defaultColumns.elementAt(i))){
										col.add(b.restore.elementAt(j));
									}
								}
							}else{
								if(!col.elementAt(x2).equals(defaultColumns.elementAt(i))){
									for(int j=0; j<b.restore.size(); j++){
										if(b.restore.elementAt(j).equals(defaultColumns.elementAt(i))){
											col.insertElementAt(b.restore.elementAt(j), x2);
											x2++;
											break;
										}           
									}
								}else x2++;
							}
						}
						// Restored names that are not default columns go at the end.
						for(int i=0; i<b.restore.size(); i++){
							if(!defaultColumns.contains(b.restore.elementAt(i))){
								col.add(b.restore.elementAt(i));
							}
						}
					}

					// Each break keeps its own copy, so later blocks changing col do not alter it.
					b.panelColumns = (Vector<String>) col.clone();

					if(inBrackets.contains("/N:")){
						b.isNewPage = true;
					}
					// Gamma energy of the break; writeControlLine omits it when it is -1.
					b.gammaPos = Control.getLineAsFloat(inBrackets, "/G:");
					
					breaks.add(b);
				}
		}

		// Sorting happens after all panel columns are computed, so those columns follow the
		// written order of the blocks, not the sorted order.
		Break[] sortedBreaks = new Break[breaks.size()];

		if(breaks.size() > 0){
			breaks.copyInto(sortedBreaks);
			Arrays.sort(sortedBreaks, new BreakComparator());
		}
		
		// The sorted array is copied back into the same vector; with no breaks both are empty and
		// nothing changes.
		for(int i=0; i<breaks.size(); i++){
			breaks.setElementAt(sortedBreaks[i], i);
		}	
	}
	
	public void writeControlLine(Writer out) throws IOException{
		
		out.write("/D:");
		
		Vector<String> tempColumns = new Vector<String>();
		// Names starting with D are skipped because loadControlLine re-inserts DLEV, DLEVF, DE,
		// DRI and DMR; any other column whose name starts with D is left out too, and duplicates
		// are written once.
		for(int i = 0; i < defaultColumns.size(); i++){
			String columnName = defaultColumns.elementAt(i);
			if( columnName.indexOf("D") == 0 ) continue; // don't write columns
															// starting 'D'
			if( !tempColumns.contains( columnName )) {
				tempColumns.add(columnName);
			}
		}

		for(int i = 0; i < tempColumns.size(); i++){
			out.write(tempColumns.elementAt(i));
			if(i < tempColumns.size() - 1) out.write(",");
		}	
		
		if(this.dataAsComments != null){
			out.write("/O:");
			for(int i=0; i<dataAsComments.size(); i++){
				out.write(dataAsComments.elementAt(i));
				if(i < dataAsComments.size()- 1) out.write(",");
			}
		}
		
		if(this.Fcolumns != null){
			out.write("/F:");
			for(int i=0; i<Fcolumns.size(); i++){
				out.write(Fcolumns.elementAt(i));
				
				if(i < Fcolumns.size()- 1) out.write(",");
			}
		}
		
		// Written only when a COMM column exists and the user chose a width; the smallest panel
		// width goes out with one decimal, e.g. widths 5.0 and 3.5 give /W:3.5.
		if(defaultColumns.contains("COMM") && isNewCommentWidth) out.write("/W:"+String.format("%.1f", getMinCommentColumnWidth()));
		
		if(!showDE) out.write("/E:");
		if(isNewPage) out.write("/P:");
		if(showAll) out.write("/A:");
		if(isFormatTables) out.write("/T:");
		// The footnote flag is written as its own brace block, which loadControlLine recognises by
		// the F in its /B: value.
		if(isSeparateFoots) out.write("{/B:F}");
		if(isSmall) out.write("/M:");
		if(!isPortrait) out.write("/H:");
		
		//Bpoint
		if(breaks != null){
			// Each break becomes one brace block with position, optional gamma energy, suppressed
			// and restored columns and the /N: new-page marker; panel columns are not written
			// because loading recomputes them from /S: and /R:.
			for(int i=0; i<breaks.size(); i++){
				Break b = breaks.elementAt(i);
				
				out.write("{/B:"+b.pos);			
				
				if(b.gammaPos != -1) out.write("/G:"+b.gammaPos);
				
				if(b.sups != null){
					out.write("/S:");
					for(int j=0; j<b.sups.size(); j++){
						out.write(b.sups.elementAt(j));
						if(j<b.sups.size()-1) out.write(",");
					}
				}
				
				if(b.restore != null){
					out.write("/R:");
					for(int j=0; j<b.restore.size(); j++){
						out.write(b.restore.elementAt(j));
						
						if(j<b.restore.size()-1) out.write(",");
					}
				}
				
				if(b.isNewPage) out.write("/N:");
				out.write("}");
			}
		}
		out.write("\n");
	}
	
	/**
	 * By default, the column of Comment, "COMM", should be included
	 * in the tables
	 * 
	 * @param suppressComment
	 * @return true if the columns were changed
	 */
	public boolean refreshColumns(boolean suppressComment){
		
		boolean hasComCol = false;
		boolean refresh = false;
		int index = 0;
		
		for(int i=0; i<defaultColumns.size(); i++){
			if(defaultColumns.elementAt(i).equals("COMM")){
				hasComCol = true;
				index = i;
			}
		}


		// Adding appends COMM at the end of defaultColumns and of every break's panel columns,
		// removing drops it from all of them; firstPanelColumns is not touched, and refresh
		// reports whether anything changed.
		if(!suppressComment && !hasComCol){
			defaultColumns.add("COMM");
			refresh = true;
			for(int i=0; i<breaks.size(); i++){
				breaks.elementAt(i).panelColumns.add("COMM");
			}
		}

		if(suppressComment && hasComCol){
			defaultColumns.removeElement("COMM");
			refresh = true;
			for(int i=0; i<breaks.size(); i++){
				breaks.elementAt(i).panelColumns.removeElement("COMM");
			}
		}
		return refresh;

	}
	
	/**
	 * Equal data and total widths mean no comment column, and then landscape is chosen once the
	 * data width reaches Config.MAX_TOTAL_WIDTH; with a comment column landscape needs the data
	 * width above MAX_DATA_WIDTH and the total above MAX_TOTAL_WIDTH.
	 */
	public boolean isPortrait(TablePanel tp){
		
		boolean portrait = true;
		
		float dataWidth = tp.getDataWidth();
		float totalWidth = tp.getTotalWidth();
		
		boolean noComment = false;
		if(dataWidth == totalWidth) noComment = true;
		
		if(noComment){
			if(dataWidth >= Config.MAX_TOTAL_WIDTH) portrait = false;
		}else{
			if(dataWidth > Config.MAX_DATA_WIDTH && totalWidth > Config.MAX_TOTAL_WIDTH) portrait = false;
		}

		return portrait;
	}	
	
	/**
	 * Negative panel numbers and tables without breaks get defaultColumns; the stored vector is
	 * returned, not a copy.
	 */
	public Vector<String> getPanelColumns(int panelNo){
		//the panelNo starts from zero;
		
		if(panelNo < 0 || breaks.size() == 0) return defaultColumns;
		else{
			if(panelNo == 0) {
				if(firstPanelColumns == null) return defaultColumns;
				else return firstPanelColumns;
			}
			else{
				if(breaks.elementAt(panelNo - 1).panelColumns != null)
					return breaks.elementAt(panelNo - 1).panelColumns;
				else
					return defaultColumns;
			}
		}
	}
	
	/**
	 * Null columns, negative panels and panels beyond the last break are ignored; panel 0 stores a
	 * copy, other panels hand the vector to their break.
	 */
	public void setPanelColumns(int panelNo, Vector<String> panelColumns){
		//the panelNo starts from zero;
		
		if(panelNo < 0) return;
		
		if(panelColumns == null){
			return;
		}else{
			if(panelNo > breaks.size()) return;
			else if( panelNo == 0 ) setFirstPanelColumns(panelColumns);
			else breaks.elementAt(panelNo - 1).setPanelColumns(panelColumns);
		}
	}
	
	public Vector<String> getBreakPoints(){
		
		Vector<String> out = new Vector<String>();
		
		for(int i=0; i<breaks.size(); i++) out.add(breaks.elementAt(i).pos);
		
		return out;
	}
	
	public Vector<Break> getBreaks(){
		return breaks;
	}
	
	/**
	 * With no breaks, 100000 is returned as an energy above any break; otherwise i must be a valid
	 * break index.
	 */
	public float getGammaBreakPoint(int i){
		if(breaks.size() ==0) return 100000f;
		
		return breaks.elementAt(i).gammaPos;
	}
	
	public HashMap<String, String> getRelabelMap(){
		return relabelMap;
	}
	
	public HashMap<String, String> getTranslatedLabelMap(){
		return translatedLabelMap;
	}
	
	public Vector<String> getDataAsComments(){
		return dataAsComments;
	}
	
	public Vector<String> getFcolumns(){
		return Fcolumns;
	}
	
	public Vector<Comment> getComments(){
		return comments;
	}
	
	public Vector<String> getDefaultColumns(){
		return defaultColumns;
	}
	
	public Vector<String> getGalravikFieldNames(){
		return galravikFieldNames;
	}
	
	public String getTableType(){
		return tableType;
	}
	
	public Vector<String> getDefaultFixedColumns(){
		return defaultFixedColumns;
	}
	
	/**
	 * Valid panels get the live vector from the map, so changes by the caller stay in this object.
	 */
	public Vector<String> getFixedColumns(int panel){
		if(panel < 0 || panel >= NUM) return defaultFixedColumns;
		else return fixedColumnsMap.get(panel);
	}
	
	/**
	 * Maps the one-letter type to a display name; any other value, including the default empty
	 * type, gives an empty string.
	 */
	public String getTableTypeName(){
		if(tableType.equals("L")) return "Level";
		else if(tableType.equals("G")) return "Gamma";
		else if(tableType.equals("D")) return "Decay";
		else if(tableType.equals("P")) return "Delay";
		else return "";
	}
	
	public Vector<String> getFirstPanelColumns(){
		return firstPanelColumns;
	}
	
	public float getHeadWidth(){
		return headWidth;
	}
	
	public float getCommentColumnWidth(){
		return commentColumnWidth;
	}
	
	public float getCommentColumnWidth(int panel){
		if(panel < 0 || panel >= NUM) return commentColumnWidth;
		else return commentColumnWidths[panel];
	}
	
	/**
	 * Takes the smallest width among panel 0 and the panels after each break, i.e. breaks.size()+1
	 * slots; 1000 is a start value and 4 is returned if no slot is below it. Example: one break
	 * with widths 5 and 3.5 gives 3.5.
	 */
	public float getMinCommentColumnWidth(){
		float min = 1000f;
		int size = breaks.size()+1;
		for(int i=0; i<size; i++){
			if(commentColumnWidths[i] < min) min = commentColumnWidths[i];
		}
		if(min == 1000f) min = 4f;
		return min;
	}
	
	/**
	 * Energy getters return -1 for panels outside 0..NUM-1 and line getters return an empty
	 * string; valid slots never set hold 0 or null.
	 */
	public float getLastLineEnergy(int panel){
		if(panel < 0 || panel >= NUM) return -1f;
		else return lastLineEnergies[panel];
	}
	
	public float getLastLineLevelEnergy(int panel){
		if(panel < 0 || panel >= NUM) return -1f;
		else return lastLineLevelEnergies[panel];	
	}
	
	public String getLastLine(int panel){
		if(panel < 0 || panel >= NUM) return "";
		else return lastLines[panel];
	}
	
	public float getFirstLineEnergy(int panel){
		if(panel < 0 || panel >= NUM) return -1f;
		else return firstLineEnergies[panel];
	}
	
	public float getFirstLineLevelEnergy(int panel){
		if(panel < 0 || panel >= NUM) return -1f;
		else return firstLineLevelEnergies[panel];	
	}
	
	public String getFirstLine(int panel){
		if(panel < 0 || panel >= NUM) return "";
		else return firstLines[panel];
	}
	
	public String getLeftOverOfLastCom(int panel){
		if(panel < 0 || panel >= NUM) return "";
		else return leftoversOfLastCom[panel];
	}
	
	
	/**
	 * Replaces the defaults only; per-panel fixed columns are left as they are.
	 */
	public void setDefaultFixedColumns(String[] columnNames){
		defaultFixedColumns.clear();
		for(int i=0; i<columnNames.length; i++)
			defaultFixedColumns.add(columnNames[i]);
	}

	public void setFixedColumns(String[] columnNames){
		setDefaultFixedColumns(columnNames);
		for(int i=0; i<NUM; i++)
			setFixedColumns(i, columnNames);
	}
	
	/**
	 * Clears and refills the existing vector, so vectors already returned by getFixedColumns see
	 * the new names.
	 */
	public void setFixedColumns(int panel, String[] columnNames){
		if(panel < 0 || panel >= NUM) return;
		else{
			Vector<String> fixedColumns = fixedColumnsMap.get(panel);
			fixedColumns.clear();
			for(int i=0; i<columnNames.length; i++)
				fixedColumns.add(columnNames[i]);
		}
	}
	
	/**
	 * An out-of-range panel sets the table-wide width together with every per-panel width.
	 */
	public void setCommentColumnWidth(int panel, float w){
		if(panel < 0 || panel >= NUM) setCommentColumnWidth(w);
		else commentColumnWidths[panel] = w;
	}
	
	public void setCommentColumnWidth(float w){
		this.commentColumnWidth = w;
		for(int i=0; i<NUM; i++) commentColumnWidths[i] = w;
	}
	
	/**
	 * Same result as setCommentColumnWidth(float): the table-wide width and all NUM panel widths
	 * become w.
	 */
	public void setCommentColumnWidths(float w){
		this.commentColumnWidth = w;
		for(int i=0; i<NUM; i++) setCommentColumnWidth(i, w);
	}
	
	/**
	 * An out-of-range panel resets every slot to -1 and ignores ef; the other energy setters below
	 * behave the same way.
	 */
	public void setLastLineEnergy(int panel, float ef){
		if(panel < 0 || panel >= NUM) for(int i=0; i<NUM; i++) lastLineEnergies[i] = -1f;
		else lastLineEnergies[panel] = ef;		
	}
	
	public void setLastLineLevelEnergy(int panel, float ef){
		if(panel < 0 || panel >= NUM) for(int i=0; i<NUM; i++) lastLineLevelEnergies[i] = -1f;
		else lastLineLevelEnergies[panel] = ef;			
	}
	
	/**
	 * An out-of-range panel copies s into every slot; the other string setters below behave the
	 * same way.
	 */
	public void setLastLine(int panel, String s){
		if(panel < 0 || panel >= NUM) for(int i=0; i<NUM; i++) lastLines[i] = s;
		else lastLines[panel] = s;			
	}	
	
	public void setFirstLineEnergy(int panel, float ef){
		if(panel < 0 || panel >= NUM) for(int i=0; i<NUM; i++) firstLineEnergies[i] = -1f;
		else firstLineEnergies[panel] = ef;		
	}
	
	public void setFirstLineLevelEnergy(int panel, float ef){
		if(panel < 0 || panel >= NUM) for(int i=0; i<NUM; i++) firstLineLevelEnergies[i] = -1f;
		else firstLineLevelEnergies[panel] = ef;			
	}
	
	public void setFirstLine(int panel, String s){
		if(panel < 0 || panel >= NUM) for(int i=0; i<NUM; i++) firstLines[i] = s;
		else firstLines[panel] = s;			
	}
	
	public void setLeftoverOfLastCom(int panel, String leftoverOfLastCom){
		if(panel < 0 || panel >= NUM) for(int i=0; i<NUM; i++) this.leftoversOfLastCom[i] = leftoverOfLastCom;
		else this.leftoversOfLastCom[panel] = leftoverOfLastCom;
	}

	
	public void setShowDE(boolean s){
		showDE = s;	
	}
	
	public void setShowAll(boolean s){
		showAll = s;	
	}
	
	public void setNRecords(int n){
		nrecords = n;
	}
	
	/**
	 * Stores the inverse: sup true means suppressed entries are hidden.
	 */
	public void setSuppressStatus(boolean sup){
		showSuppressed = !sup;
	}
	
	public void setPortait(boolean p){
		isPortrait = p;
	}
	
	public void setDrawn(boolean drawn){
		isDrawn = drawn;
	}
	
	public void setIsEmpty(boolean empty){
		isEmpty = empty;
	}
	
	/**
	 * Keeps the given vector itself, so later changes by the caller affect these breaks.
	 */
	public void setBreaks(Vector<Break> brs){
		breaks = brs;
	}
	
	/**
	 * Replaces break n, appends when n equals the current count, and otherwise only prints a
	 * message, so breaks must be added in order without gaps.
	 */
	public void setBreak(int n, Break br){
		if(breaks.size() > n) breaks.setElementAt(br, n);
		else if(breaks.size() == n) breaks.addElement(br);
		else System.out.println("Something wrong when setting a temporary break point!" + breaks.size() + " " + n);
	}
	
	/**
	 * A newly appended break gets only its position here.
	 */
	public void setBreakPoint(int n, String pos){
		if(breaks.size() > n) breaks.elementAt(n).pos = pos;
		else if( breaks.size() == n ){
			Break b = new Break();
			b.pos = pos;
			breaks.addElement(b);
		}
		else System.out.println("Something wrong when setting a temporary break point pos!");
	}
	
	
	
	/**
	 * Refills the existing vector instead of replacing it, so vectors already returned by
	 * getDataAsComments see the new content.
	 */
	public void setDataAsComments(Vector<String> dac){
		if(dataAsComments == null) dataAsComments = new Vector<String>();
		dataAsComments.clear();
		dataAsComments.addAll(dac);
	}
	
	public void setFcolumns(Vector<String> fc){
		Fcolumns = copy(fc);
	}
	
	public void setGalravikFieldNames(Vector<String> names){
		galravikFieldNames = copy(names);
	}
	
	public void setTableType(String type){
		this.tableType = type;
	}
	
	public void setGammaBreakPoint(int n, float eg){
		breaks.elementAt(n).gammaPos = eg;
	}
	
	public void setHeadWidth(float width){
		this.headWidth = width;
	}
	
	public void setNewPage(boolean n){
		isNewPage = n;
	}
	
	public void setIsBodyInNewPage(boolean b){
		isBodyInNewPage = b;
	}
	
	public void setFirstPanelColumns(Vector<String> v){
		firstPanelColumns = copy(v);
	}
		
	public void setUpdated(boolean u){
		isUpdated = u;
	}
	
	public void setIsNewCommentWidth(boolean b){
		isNewCommentWidth = b;
	}
	
	public void setIsSeparateFoots(boolean s){
		isSeparateFoots = s;
	}
	
	public void setSortGammas(boolean b){
		this.isSortGammas = b;
	}
	
	public void setSortDelays(boolean b){
		this.isSortDelays = b;
	}
	
	public void setUseAutoComWidth(boolean b){
		this.useAutoCommentWidth = b;
	}
	
	public void setIsSmall(boolean b){
		isSmall = b;
	}
	
	public void setCurrentPanelNo(int n){
		currentPanelNo = n;
	}
	
	
	public boolean isUpdated(){
		return isUpdated;
	}
	
	public boolean isUseAutoComWidth(){
		return this.useAutoCommentWidth;
	}
	
	
	/**
	 * i indexes breaks, so this tells whether panel i+1 starts on a new page.
	 */
	public boolean isBreakPage(int i){
		return breaks.elementAt(i).isNewPage;
	}
	
	public boolean isDrawn(){
		return isDrawn;
	}
	
	public boolean isEmpty(){
		return isEmpty;
	}
	
	public boolean showDE(){
		return showDE;	
	}
	
	public boolean isSmall(){
		return isSmall;
	}
	
	public boolean isNewPage(){
		return isNewPage;	
	}
	
	public boolean isSeparateFoots(){
		return isSeparateFoots;
	}
	
	public boolean isFormatTables(){
		return isFormatTables;
	}
	
	public boolean isPortrait(){
		return isPortrait;
	}
	
	public boolean showAll(){
		return showAll;
	}

	public boolean isShowSuppressed(){
		return showSuppressed;
	}
	
	public boolean isNewCommentWidth(){
		return isNewCommentWidth;
	}
	
	public boolean isSortGammas(){
		return isSortGammas;
	}
	
	public boolean isSortDelays(){
		return this.isSortDelays;
	}
	
	public boolean isBodyInNewPage(){
		return isBodyInNewPage;
	}
	public void setRecorderGamma(boolean b){
		this.reorderGamma = b;
	}
	
	public boolean reorderGamma(){
		return this.reorderGamma;
	}
	
	public int getNRecords(){
		return nrecords;
	}
	
	public int getCurrentPanelNo(){
		return currentPanelNo;
	}
	
	/**
	 * Shallow copy into a new vector; null stays null and the strings are shared.
	 */
	private Vector<String> copy(Vector<String> source){
		if(source == null) return null;
		Vector<String> target = new Vector<String>();
		target.addAll(source);
		return target;
	}
	
	/**
	 * Starts from Object.clone, then replaces the break and comment lists with lists of their
	 * clones and copies the column vectors, per-panel arrays and label maps; galravikFieldNames is
	 * not copied, so both objects share that vector.
	 */
	@Override
	public TableControl clone(){
		TableControl tc = null;
		try {
			tc = (TableControl) super.clone();

			tc.breaks = new Vector<Break>();

			for(int i=0; i<this.breaks.size(); i++){
				tc.breaks.addElement(breaks.elementAt(i).clone());
			}

			tc.comments = new Vector<Comment>();
			for(int i=0; i<this.comments.size(); i++){
				tc.comments.addElement(comments.elementAt(i).clone());
			}
			
			tc.defaultColumns = new Vector<String>();
			tc.defaultColumns.addAll(defaultColumns);

			tc.commentColumnWidths = commentColumnWidths.clone();
			tc.lastLines = lastLines.clone();
			tc.lastLineEnergies = lastLineEnergies.clone();
			tc.lastLineLevelEnergies = lastLineLevelEnergies.clone();
			tc.firstLines = firstLines.clone();
			tc.firstLineEnergies = firstLineEnergies.clone();
			tc.firstLineLevelEnergies = firstLineLevelEnergies.clone();
			tc.leftoversOfLastCom = leftoversOfLastCom.clone();
			tc.relabelMap = new HashMap<String, String>(relabelMap);
			tc.translatedLabelMap = new HashMap<String, String>(translatedLabelMap);
			
			tc.defaultFixedColumns = new Vector<String>();
			tc.defaultFixedColumns.addAll(defaultFixedColumns);
			
			// Each panel's vector is copied separately, since a copied map alone would still share
			// them.
			tc.fixedColumnsMap = new HashMap<Integer, Vector<String>>();
			Set<Integer> keys = fixedColumnsMap.keySet();
			Iterator<Integer> itr = keys.iterator();
			int key;
			while(itr.hasNext()){
				key = itr.next();
				Vector<String> fixedColumns = new Vector<String>();
				fixedColumns.addAll(fixedColumnsMap.get(key));
				tc.fixedColumnsMap.put(key, fixedColumns);				
			}
			
			// Vectors that are null here stay null in the copy.
			if(firstPanelColumns != null){
				tc.firstPanelColumns = new Vector<String>();
				tc.firstPanelColumns.addAll(firstPanelColumns);
			}
			
			if(dataAsComments !=null) {
				tc.dataAsComments = new Vector<String>();
				tc.dataAsComments.addAll(dataAsComments);
			}
			if(Fcolumns != null) {
				tc.Fcolumns = new Vector<String>();
				tc.Fcolumns.addAll(Fcolumns);
			}
						

		} catch (CloneNotSupportedException e) {
			// cannot happen since the class is Cloneable
			System.out.println("Cloning not allowed.");
			// On failure the original object itself is returned.
			tc = this;
		}
		return tc;
	}
	
	/**
	 * Returns false only when the comment has a flag list whose first entry does not print as []
	 * or a non-empty first head, excluding an "N " comment whose first head contains N, and at
	 * least one head is a field name; every other comment, including one with no heads and no
	 * flags, counts as top-only.
	 */
	public boolean isTopCommentOnly(Comment c){

		if((!c.flagVV().isEmpty() && !c.flagVV().firstElement().toString().equals("[]"))
				|| (c.nHeads() != 0 && !c.headAt(0).isEmpty() && (!c.type().equals("N ") || !c.headAt(0).contains("N")))){
			for(int k=0; k<c.headV().size(); k++){
				if(galravikFieldNames.contains(c.headAt(k))) return false;
			}
			return true;
		}

		return true;
	}
	
	/**
	 * True when the comment is not top-only yet has at least one head that is not a field name,
	 * i.e. its heads mix field and non-field names.
	 */
	public boolean isAlsoTopComment(Comment c){
		
		if(isTopCommentOnly(c)) return false;
		
		for(int k=0; k<c.headV().size(); k++){
			if(!galravikFieldNames.contains(c.headAt(k))) return true;
		}
		
		return false;
	}
	
	/**
	 * Builds a new comment from the heads that are not field names, each translated by
	 * Translator.procGenCom and joined with commas, followed by ': ' and the original body; with
	 * no such heads an empty Comment is returned.
	 */
	public Comment extractTopComment(Comment c) throws Exception{
		Comment topComment = new Comment();
		
		String body = c.body();

		String temp = "";
		
		for(int i=0; i<c.headV().size(); i++){
			if(!galravikFieldNames.contains(c.headAt(i))){
				// Big-C comments prefix each translated head with ^.
				if(c.isBigC()) temp += ", ^" + Translator.procGenCom(c.headAt(i), 0, false);
				else temp += ", " + Translator.procGenCom(c.headAt(i), 0, false);
			}
		}
		
		if(temp.length() <= 0) return topComment;
		
		// Every piece starts with ', ', so the leading comma is cut and the rest trimmed; e.g.
		// heads E and X with E a field give ', X' then 'X' and, with body 'text', 'X: text', where
		// X is the translated head.
		if(temp.charAt(0) == ',') temp = temp.substring(1).trim();
		
		if(temp.length() > 0 && body.length() > 0) temp = temp + ": " + body;
		
		// The new comment takes the big-C state and the type of the source comment.
		topComment.setBody(temp, c.isBigC());
		topComment.setBigC(c.isBigC());
		topComment.setType(c.type());
	
		return topComment;
	}

	/**
	 * Moves the gamma columns to the front when sorting by gamma, otherwise the level columns,
	 * keeping each group's order. Example with isSortGammas: [LEV, DLEV, E, DE, RI, DRI] becomes
	 * [E, DE, RI, DRI, LEV, DLEV].
	 */
	public void updateDefaultColumns(){
		
		// Indexes are taken before any removal; below, only whether each is present and whether E
		// or LEV is already first matter.
		int indexOfEG = defaultColumns.indexOf("E");
		int indexOfDEG = defaultColumns.indexOf("DE");
		int indexOfRI = defaultColumns.indexOf("RI");
		int indexOfDRI = defaultColumns.indexOf("DRI");
		
		int indexOfLEV = defaultColumns.indexOf("LEV");
		int indexOfDLEV = defaultColumns.indexOf("DLEV");

		int indexOfJI = defaultColumns.indexOf("JI");
		
		// Tables without an E column are left unchanged.
		if(indexOfEG < 0) return;
		
		if(isSortGammas && indexOfEG > 0){
			defaultColumns.remove("E");
			defaultColumns.remove("DE");
			defaultColumns.remove("RI");
			defaultColumns.remove("DRI");
			
			// Inserting at 0 in reverse order leaves E, DE, RI, DRI at the front, each only if it
			// was present.
			if(indexOfDRI >= 0) defaultColumns.insertElementAt("DRI", 0);
			if(indexOfRI >= 0) defaultColumns.insertElementAt("RI", 0);

			if(indexOfDEG >= 0) defaultColumns.insertElementAt("DE", 0);
			if(indexOfEG > 0) defaultColumns.insertElementAt("E", 0);
		}else if(!isSortGammas && indexOfLEV > 0){
			defaultColumns.remove("LEV");
			defaultColumns.remove("DLEV");
			defaultColumns.remove("JI");

			
			if(indexOfJI >= 0) defaultColumns.insertElementAt("JI", 0);
			
			if(indexOfDLEV >= 0) defaultColumns.insertElementAt("DLEV", 0);
			if(indexOfLEV > 0) defaultColumns.insertElementAt("LEV", 0);
		}
	}

}
