/*
 * Holds a value and its uncertainty as numbers and strings, either set directly or derived from
 * the vectors through Spline at eg and then formatted by XDX2SDS.
 */
package galravik;

import java.util.Vector;

public class ICC {

	private double icc_d = 0d;
	private double dicc_d = 0d;
	private double eg;
	private double deg;
	private String icc_s = "";
	private String dicc_s = "";
	
	
	public void setValues(Vector<Double> eV, Vector<Double> iccV, double ieg, double ideg){
		eg = ieg;
		deg = ideg;
		Spline s = new Spline();
		icc_d = s.getY(eV, iccV, eg);
		dicc_d = addQuad(icc_d, s.getDY());
		XDX2SDS x2s = new XDX2SDS();
		x2s.setValues(icc_d, dicc_d);
		icc_s = x2s.s();
		dicc_s = x2s.ds();
	}
	
	/**
	 * Root of the sum of squares of df2dg*deg and 3% of f; e.g. f=10, df2dg=2, deg=1 gives
	 * sqrt(4+0.09)≈2.02.
	 */
	private double addQuad(double f, double df2dg){
		return Math.pow(Math.pow(df2dg*deg, 2) + Math.pow(0.03*f, 2), 0.5);
	}
	
	public void setValues(double id, double idd, String is, String ids){
	    icc_d = id;
	    dicc_d = idd;
	    icc_s = is;
	    dicc_s = ids;
	}
	
	public double d(){return icc_d;}
	public double dd(){return dicc_d;}
	public String s(){return icc_s;}
	public String ds(){return dicc_s;}
	
	
}
