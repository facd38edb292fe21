/*
 * Splits a dataset's lines into Level objects. Only cards with a blank column 7 and 'L' in column
 * 8 are kept. Column 6 blank or '1' starts a new level; other such cards are added to the current
 * one. The Nucleus comes from the first line's first five columns.
 */
package galravik;

import java.util.Vector;

public class GALRAVIK {

	private Nucleus nucleus = null;
	private Vector<Level> levelsV = new Vector<Level>();
	
	public GALRAVIK(){
	}
	
	public void setValues(Vector<String> linesV){
		levelsV.clear();
		nucleus = new Nucleus(linesV.get(0).substring(0,5));
		
		Vector<String> levLinesV = null;
		for(int i=0; i<linesV.size(); i++){
			// Padding to 80 columns keeps charAt and Level's substrings from throwing on short
			// lines.
			String line = String.format("%-80s", linesV.get(i));
			if(line.charAt(6)!=' ' || line.charAt(7)!='L')
				continue;
			
			char c = line.charAt(5);
			if(c==' ' || c=='1'){
				if(levLinesV!=null) levelsV.add(new Level(levLinesV));
				levLinesV = new Vector<String>();
				levLinesV.add(line);
			}else if(levLinesV!=null){
				levLinesV.add(line);	//continuation card of the level
			}
		}
		if(levLinesV!=null) levelsV.add(new Level(levLinesV));
	}
	
	public Nucleus nucleus(){return nucleus;}
	public Level levelAt(int i){return levelsV.get(i);}
	public Vector<Level> levelsV(){return levelsV;}
}
