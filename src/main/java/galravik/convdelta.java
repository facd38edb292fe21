/*
 * Turns an uncertainty given in units of the value's last digit into an absolute one, e.g. value
 * "1.25e3" with "2" gives 20; canConvert reports whether parsing worked, else DX and dx return -1.
 */
package galravik;

class convdelta {
  double ddelta=-1.d;
  boolean bddelta = false;

  public convdelta(String st, String dst){
    if(st.trim().length()>0 && dst.trim().length()>0) {
    String sst = st.toLowerCase().trim();

    try {
      double x = Double.parseDouble(sst);
      double dx = Double.parseDouble(dst);
      int id = sst.indexOf(".");
      int ie = sst.indexOf("e");
      int il = sst.length();
      if(ie>0) il=ie;
      double multiplier=1.d;
      // scale the uncertainty by the exponent part of the value
      if(ie>0 && x != -1.0) {
      	double xx = Double.parseDouble(sst.substring(0,ie));
	multiplier=x/xx;
      }
      if(id<0) {
        ddelta=multiplier*dx;
      } else {
        // il-id-1 counts the mantissa's digits after the point, here 2, so dx is scaled by 10^-2.
        ddelta=multiplier*dx*Math.pow(10.,-(il-id-1));
      }
      bddelta = true;
    } catch (java.lang.NumberFormatException e) {
    	ddelta = -1.d;
	bddelta = false;
      }
    }
  }

  public double DX(){
    return(ddelta);
  }
  public double dx(){
    return(ddelta);
  }

  public boolean canConvert() {
    return(bddelta);
  }
}
