package galravik;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class XDX2SDS {

	private String s = "";
	private String ds = "";
	private String dsu = "";
	private String dsl = "";
	private boolean isLimits = false;

	public XDX2SDS(){
	}

	public XDX2SDS(double x, double dx, int errorLimit){
		setValues(BigDecimal.valueOf(x), BigDecimal.valueOf(dx), BigDecimal.valueOf(dx), errorLimit);
	}

	public XDX2SDS(double x, double dxUpper, double dxLower, int errorLimit){
		setValues(BigDecimal.valueOf(x), BigDecimal.valueOf(dxUpper), BigDecimal.valueOf(dxLower), errorLimit);
	}

	//uncertainty at most 25 in units of the last digit, the ENSDF default
	public void setValues(double x, double dx){
		setValues(BigDecimal.valueOf(x), BigDecimal.valueOf(dx), BigDecimal.valueOf(dx), 25);
	}

	private void setValues(BigDecimal x, BigDecimal dxu, BigDecimal dxl, int errorLimit){
		isLimits = x.subtract(dxl).signum() <= 0;
		BigDecimal dx = dxu.max(dxl);
		if(dx.signum() <= 0){
			s = x.stripTrailingZeros().toPlainString();
			ds = "";
			dsu = "";
			dsl = "";
			return;
		}

		//p: the power of ten of the value's last digit, the smallest one giving an uncertainty <= errorLimit
		BigDecimal limit = BigDecimal.valueOf(errorLimit);
		int p = dx.precision() - dx.scale() - 1 - String.valueOf(errorLimit).length();
		while(dx.movePointLeft(p).setScale(0, RoundingMode.HALF_UP).compareTo(limit) > 0){
			p++;
		}

		dsu = dxu.movePointLeft(p).setScale(0, RoundingMode.HALF_UP).toPlainString();
		dsl = dxl.movePointLeft(p).setScale(0, RoundingMode.HALF_UP).toPlainString();
		ds = dsu.equals(dsl) ? dsu : "+" + dsu + "-" + dsl;

		BigDecimal xr = x.setScale(-p, RoundingMode.HALF_UP);
		if(p <= 0){
			s = xr.toPlainString();
		}else{
			//last digit above the units: mantissa with one digit before the point, and an exponent
			BigDecimal u = xr.unscaledValue().signum() == 0 ? BigDecimal.ZERO : new BigDecimal(xr.unscaledValue());
			int digits = u.signum() == 0 ? 1 : u.precision();
			s = u.movePointLeft(digits-1).toPlainString() + "E" + (digits - 1 + p);
		}
	}

	public String s(){return s;}
	public String ds(){return ds;}
	public String dsu(){return dsu;}
	public String dsl(){return dsl;}
	public boolean isLimits(){return isLimits;}

}
