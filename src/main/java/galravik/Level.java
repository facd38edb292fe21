/*
 * Reads a level card's fixed columns as strings and converts its half-life to seconds.
 * Continuation cards contribute only the '$'-separated pieces that begin with '%'.
 */
package galravik;

import java.util.Vector;

public class Level {

	private String es = "";
	private String jpis = "";
	private String t12s = "";
	private String mss = "";
	private double t12vd = 0d;
	private Vector<String> decaysV = new Vector<String>();	//decay branchings, e.g. "%B-=100"
	
	//linesV: the level card, then its continuation cards, each 80 columns
	public Level(Vector<String> linesV){
		String line = linesV.get(0);
		es = line.substring(9,19).trim();
		jpis = line.substring(21,39).trim();
		t12s = line.substring(39,49).trim();
		// substring(77,79) needs at least 79 characters, which GALRAVIK's padding gives.
		mss = line.substring(77,79).trim();
		t12vd = toSeconds(t12s);
		
		for(int i=1; i<linesV.size(); i++){
			// Each continuation card must be at least 9 characters long.
			String[] parts = linesV.get(i).substring(9).split("\\$");
			for(String s : parts){
				s = s.trim();
				if(s.startsWith("%"))
					decaysV.add(s);
			}
		}
	}
	
	//half-life in seconds; 0 where none, stable or given as a width
	private double toSeconds(String s){
		String[] temp = s.split("[ ]+");
		// A single token, for example "STABLE", has no unit and gives 0.
		if(temp.length<2) return 0;
		
		double v = 0;
		try{
			v = Double.parseDouble(temp[0]);
		}catch(NumberFormatException e){
			return 0;
		}
		
		String[] units = {"Y", "D", "H", "M", "S", "MS", "US", "NS", "PS", "FS", "AS"};
		double[] factors = {365.2422*86400, 86400, 3600, 60, 1, 1e-3, 1e-6, 1e-9, 1e-12, 1e-15, 1e-18};
		for(int i=0; i<units.length; i++){
			// Units match without case, for example "20.20 MS" gives 0.0202 s; an unknown unit
			// gives 0.
			if(units[i].equals(temp[1].toUpperCase()))
				return v*factors[i];
		}
		return 0;
	}
	
	public String ES(){return es;}
	public String JPiS(){return jpis;}
	public String T12S(){return t12s;}
	public double T12VD(){return t12vd;}
	public String msS(){return mss;}
	public Vector<String> decaysV(){return decaysV;}
}
