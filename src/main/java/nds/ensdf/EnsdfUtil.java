package nds.ensdf;

import galravik.Level;

import java.io.IOException;
import java.util.Vector;

public class EnsdfUtil {

	//"S(2n)=12345 {I12}", or "12345 {I12}" with an empty label;
	//an uncertainty with a decimal point is put in units of the last digit of s
	public static String printValueAsComment(String label, String s, String ds) throws IOException{
		String out = s.trim();
		ds = ds.trim();
		
		if(ds.contains(".")){
			int n = 0;
			if(out.contains(".")) n = out.length()-out.indexOf(".")-1;
			ds = String.valueOf(Math.round(Double.parseDouble(ds)*Math.pow(10,n)));
		}
		
		if(ds.length()>0) out += " {I"+ds+"}";
		if(label.length()>0) out = label+"="+out;
		
		return out;
	}
	
	public static float s2f(String s){
		try{
			return Float.parseFloat(s.trim());
		}catch(Exception e){
			return 0;
		}
	}
	
	//decay modes of a level, e.g. "B-=100;B-A=1.58 30", at most n of them
	public static String printDecayMode(Level lev, int n){
		String out = "";
		Vector<String> decaysV = lev.decaysV();
		for(int i=0; i<decaysV.size() && i<n; i++){
			if(i>0) out += ";";
			out += decaysV.get(i).replace("%","").trim();
		}
		return out;
	}
}
