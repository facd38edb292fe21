package galravik;

import java.util.Vector;

/**
 * A GALRAVIK comment: 'C' or 'c' in column 7, the record type it belongs to
 * in 8, text from 10 on. A record comment's text starts with the field names
 * it is about, each perhaps with flags in parentheses, then '$' and the body:
 * "E,RI(A)$body".
 */
public class Comment implements Cloneable{

	private String type = "";
	private boolean isBigC = false;
	private String body = "";
	private Vector<String> headV = new Vector<String>();
	private Vector<Vector<String>> flagVV = new Vector<Vector<String>>();

	/**
	 * @param lines the comment's cards, or one plain line that is the body
	 */
	public void setValues(Vector<String> lines){
		headV.clear();
		flagVV.clear();

		String first = lines.elementAt(0);
		if(first.length() < 7 || "Cc".indexOf(first.charAt(6)) < 0){
			type = "";
			body = first.trim();
			return;
		}

		isBigC = first.charAt(6) == 'C';
		type = (first + "  ").substring(7, 9);

		String text = "";
		for(int i=0; i<lines.size(); i++){
			String line = lines.elementAt(i);
			if(line.length() > 9) text += " " + line.substring(9).trim();
		}
		text = text.trim();

		int ix = text.indexOf('$');
		if(type.trim().isEmpty() || ix < 0){
			body = text;
			return;
		}

		body = text.substring(ix+1).trim();

		// field names, split at the commas outside parentheses
		String heads = text.substring(0, ix);
		int depth = 0, from = 0;
		for(int i=0; i<=heads.length(); i++){
			char c = i < heads.length() ? heads.charAt(i) : ',';
			if(c == '(') depth++;
			else if(c == ')') depth--;
			else if(c == ',' && depth == 0){
				addHead(heads.substring(from, i).trim());
				from = i+1;
			}
		}
	}

	private void addHead(String s){
		Vector<String> flags = new Vector<String>();
		int ix = s.indexOf('(');
		if(ix >= 0 && s.endsWith(")")){
			String[] fs = s.substring(ix+1, s.length()-1).split(",");
			for(int i=0; i<fs.length; i++) if(!fs[i].trim().isEmpty()) flags.add(fs[i].trim());
			s = s.substring(0, ix).trim();
		}
		headV.add(s);
		flagVV.add(flags);
	}

	public String type(){return type;}
	public boolean isBigC(){return isBigC;}
	public String body(){return body;}
	public Vector<String> headV(){return headV;}
	public int nHeads(){return headV.size();}
	public String headAt(int i){return headV.elementAt(i);}
	public Vector<Vector<String>> flagVV(){return flagVV;}

	public void setBody(String s, boolean bigC){
		body = s;
		isBigC = bigC;
	}

	public void setBigC(boolean b){isBigC = b;}
	public void setType(String s){type = s;}

	@Override
	public Comment clone(){
		Comment c = null;
		try{
			c = (Comment) super.clone();
			c.headV = new Vector<String>(headV);
			c.flagVV = new Vector<Vector<String>>();
			for(int i=0; i<flagVV.size(); i++) c.flagVV.add(new Vector<String>(flagVV.elementAt(i)));
		}catch(CloneNotSupportedException e){
			// cannot happen since the class is Cloneable
			System.out.println("Cloning not allowed.");
			c = this;
		}
		return c;
	}
}
