package nds.latex;

import java.util.HashMap;

/**
 * Turns GALRAVIK text into LaTeX: "|a" and the other Greek letters,
 * "{+2}" superscripts and "{-1/2}" subscripts
 */
public class Translator {

	private static HashMap<Character, String> greek;

	public static void init(){
		greek = new HashMap<Character, String>();

		String letters = "abgdezhqiklmnxprstufcyw";
		String[] names = {"alpha", "beta", "gamma", "delta", "epsilon", "zeta", "eta", "theta",
				"iota", "kappa", "lambda", "mu", "nu", "xi", "pi", "rho", "sigma", "tau",
				"upsilon", "phi", "chi", "psi", "omega"};
		for(int i=0; i<names.length; i++) greek.put(letters.charAt(i), "\\" + names[i]);

		String capitals = "GDQLXPSUFYW";
		String[] capitalNames = {"Gamma", "Delta", "Theta", "Lambda", "Xi", "Pi", "Sigma",
				"Upsilon", "Phi", "Psi", "Omega"};
		for(int i=0; i<capitalNames.length; i++) greek.put(capitals.charAt(i), "\\" + capitalNames[i]);
	}

	/**
	 * @param s GALRAVIK text
	 * @param start index in s to translate from
	 * @param inMath true where the text goes into LaTeX math mode already,
	 *               so no '$' is written around its symbols
	 * @return the LaTeX text
	 */
	public static String procGenCom(String s, int start, boolean inMath){
		if(greek == null) init();

		StringBuilder out = new StringBuilder();
		boolean isMathOpen = false;

		for(int i=start; i<s.length(); i++){
			char c = s.charAt(i);
			String math = null;

			if(c == '|' && i+1 < s.length() && greek.containsKey(s.charAt(i+1))){
				math = greek.get(s.charAt(i+1));
				i++;
				if(i+1 < s.length() && Character.isLetter(s.charAt(i+1))) math += " ";
			}else if(c == '{' && i+1 < s.length() && (s.charAt(i+1) == '+' || s.charAt(i+1) == '-')){
				int end = s.indexOf('}', i);
				if(end > 0){
					String script = procGenCom(s.substring(i+2, end), 0, true);
					math = (s.charAt(i+1) == '+' ? "^{" : "_{") + script + "}";
					i = end;
				}
			}

			if(math != null){
				if(!inMath && !isMathOpen){
					out.append('$');
					isMathOpen = true;
				}
				out.append(math);
				continue;
			}

			if(isMathOpen){
				out.append('$');
				isMathOpen = false;
			}
			if("%&#$_".indexOf(c) >= 0) out.append('\\');
			out.append(c);
		}
		if(isMathOpen) out.append('$');

		return out.toString();
	}
}
