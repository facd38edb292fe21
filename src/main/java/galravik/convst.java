/*
 * Parses a trimmed, lowercased string as a double when constructed; on failure x is -1.0 and
 * canConvert() returns false.
 */
package galravik;

class convst {
  boolean bx;
  double x;
  
  public convst(String st){
    String sst = st.toLowerCase().trim();

    try {
       x = Double.parseDouble(sst);
       bx = true;
    } catch (java.lang.NumberFormatException e) {
       x = -1.0;
       bx = false;
    }
  }

  public double X(){
    return(x);
  }
  public double x(){
    return(x);
  }

  public boolean canConvert() {
    return(bx);
  }
}
