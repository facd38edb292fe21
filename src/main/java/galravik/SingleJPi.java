/*
 * Parses one spin-parity string into a float J and a parity sign, with flags telling which parts
 * parsed.
 */
package galravik;

public class SingleJPi {

	private float j = 0f;
	private String pi = "";
	private int piI = 0;
	private boolean canGetJ = false;
	private boolean canGetPi = false;

	//one J-pi such as "5/2+", "(3/2-)", "(3/2)-", "2" or "+"
	public void setValues(String st){
		j = 0f;
		pi = "";
		piI = 0;
		canGetJ = false;
		canGetPi = false;

		// Blanking the parentheses makes "(3/2)-" and "(3/2-)" both end in "-".
		String s = st.replace('(',' ').replace(')',' ').trim();
		if(s.endsWith("+") || s.endsWith("-")){
			pi = s.substring(s.length()-1);
			piI = pi.equals("+") ? 1 : -1;
			canGetPi = true;
			s = s.substring(0, s.length()-1).trim();
		}

		try{
			int is = s.indexOf("/");
			if(is > 0){
				// "5/2" gives 2.5; a leading slash such as "/2" fails to parse and leaves J unset.
				j = (float)Integer.parseInt(s.substring(0,is).trim())/Integer.parseInt(s.substring(is+1).trim());
			}else{
				j = Integer.parseInt(s);
			}
			canGetJ = true;
		}catch(NumberFormatException e){
			// A failed J leaves the parity intact, so "+" gives parity only.
			j = 0f;
		}
	}

	public boolean canGetJ(){return canGetJ;}
	public boolean canGetPi(){return canGetPi;}
	public float j(){return j;}
	public String pi(){return pi;}
	public int piI(){return piI;}

}
