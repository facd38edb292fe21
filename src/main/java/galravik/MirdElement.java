/*
 * Stores a labelled y, e and ye, and setValues formats each through X2SMIRD with 2, 3 and 2 as the
 * second argument, so the string getters return null until setValues runs.
 */
package galravik;

public class MirdElement {

	  private double y = 0d;
	  private double e = 0d;
	  private double ye = 0d;
	  private String ys;
	  private String es;
	  private String yes;
	  private X2SMIRD x2sm;
	  private String label = "";

	 
	  public void setValues(String ilabel, double iy, double ie, double iye){
	    label = ilabel;
	    y = iy;
	    e = ie;
	    ye = iye;
	    x2sm = new X2SMIRD();
	    ys = x2sm.s(y, 2);
	    es = x2sm.s(e, 3);
	    yes = x2sm.s(ye, 2);
	  }

	  public double y(){return y;}
	  public double e(){return e;}
	  public double ye(){return ye;}
	  public String label(){return label;}
	  public String ys(){return ys;}
	  public String es(){return es;}
	  public String yes(){return yes;}


}
