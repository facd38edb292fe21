package nds.control;

import java.util.Comparator;

/**
 * Orders break points by their positions: numbers as numbers, any other
 * position as text, after the numbers
 */
public class BreakComparator implements Comparator<Break>{

	/**
	 * Positions are compared as numbers where both parse; a number always sorts before text.
	 */
	public int compare(Break b1, Break b2){
		Double x1 = toNumber(b1.pos);
		Double x2 = toNumber(b2.pos);

		if(x1 != null && x2 != null) return x1.compareTo(x2);
		// Exactly one of the two parses here, and that one sorts first.
		if(x1 != null || x2 != null) return x1 != null ? -1 : 1;
		// Neither parses, so plain string order decides, which is case-sensitive.
		return b1.pos.compareTo(b2.pos);
	}

	private Double toNumber(String s){
		try{
			// Double.valueOf ignores surrounding whitespace and also accepts forms such as "NaN"
			// and "1e3".
			return Double.valueOf(s);
		}catch(NumberFormatException e){
			return null;
		}
	}
}
