/*
 * Writes a number as an HTML mantissa cut to i decimal places times a power of ten; each setter, s
 * or se stores the value and count, and doWork rebuilds s, which S and s return.
 */
package galravik;

import java.math.BigDecimal;

public class X2SMIRD {
   private String s = "";
   private int    i;
   private double d;

   public void setValues(double id, int ii) {
      d = id;
      i = ii;
     doWork();
   }

   public void setValues(float id, int ii) {
      // Float.toString keeps the float's short decimal form, so 0.1f gives 0.1, not its widened
      // binary value.
      d = Double.parseDouble(Float.toString(id));
      i = ii;
     doWork();
   }


   public void doWork() {
    if(d != 0.) {
      s = "";
      double  f  = Math.floor(Math.log10(Math.abs(d)));
      double dnew = new BigDecimal(Double.toString(d)).movePointLeft((int) f).doubleValue();
      s = "" + dnew;
      int id = s.indexOf(".");
      if((id + i + 1) > s.length()) {
        // pad with zeros up to i decimal places
        int padding = id + i + 1 - s.length();
        for(int j = 0; j < padding; j++) {
          s = s + "0";
        }
      }
      else {
        // Digits are cut, not rounded: 12345.6 with i=2 gives "1.23" then "+4".
        s = s.substring(0, id + i + 1);
      }
       if(f < 0) {
         s = s + "&times;10<sup>" + (int)f + "</sup>";
       }
       if(f > 0) {
         s = s + "&times;10<sup>+" + (int)f + "</sup>";
       }
     }
       else {
         s = "0.0";
	}
   }

   public String S() {return s;}
   public String s() {return s;}

   public String se(float ixf, int ii){
     d = Double.parseDouble(Float.toString(ixf));
     i = ii;
    doWork();
    return(s);
   }

   public String s(double ixd, int ii){
     d = ixd;
     i = ii;
    doWork();
    return(s);
   }
}
