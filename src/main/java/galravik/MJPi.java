package galravik;

/**
 * Holds a list of J values, each with a parity string and a parity integer, parsed from one text.
 * Entries sit at indexes 1 to njval and slot 0 is never written, so at most 99 of the 100 slots
 * hold data.
 */
public class MJPi {

	int njmax = 100;	//max number of J/PI
	int njval = 0;	//number of J values
	float jval[] = new float[njmax];
	String pival[] = new String[njmax];
	int piival[] = new int[njmax];
	
	/**
	 * Resets the count, turns the first OR, AND or & into a comma, then picks one form by keyword
	 * in a fixed order: AP, NOT, GE, LE, NATURAL, TO or colon, else a comma list. An exception
	 * inside any form's parse resets the count to 0.
	 */
	public void setValues(String st){
		String s = st.trim();
		int io, ia;
		njval = 0;
		
		// Only the first occurrence of each connective is joined, so "1/2 OR 3/2" becomes
		// "1/2,3/2". AND is joined only when it does not start the text.
		if(s.indexOf("OR") >= 0){
			io = s.indexOf("OR");
			s = s.substring(0,io).trim()+","+s.substring(io+2).trim();
		}
		if(s.indexOf("AND") > 0){
			ia = s.indexOf("AND");
			s = s.substring(0,ia).trim()+","+s.substring(ia+3).trim();
		}
		if(s.indexOf("&") >= 0){
			ia = s.indexOf("&");
			s = s.substring(0,ia).trim()+","+s.substring(ia+1).trim();
		}
		
		if(s.indexOf("AP") >= 0){	//Form: AP J PI
			try{
				String j = s.substring(s.indexOf("AP")+2).trim();
				njval = 0;
				SingleJPi jp = new SingleJPi();
				jp.setValues(j);

					if(jp.canGetJ()){

					njval = njval + 1;
					// The AP form stores at most one entry, at index 1.
					jval[njval] = jp.j();
					pival[njval] = jp.pi();
					piival[njval] = jp.piI();
					}

			}catch(Exception e){njval=0;}
		}else if(s.indexOf("NOT") >= 0){	//skip spg's with Not (i.e. not equal to) 
		}else if(s.indexOf("GE") >= 0){	//Form: GE 5/2 ... need to extend 10 values e.g. 9/2, 11/2, etc.
			try{
				String j = s.substring(s.indexOf("GE")+2).trim();
				j = j.replace('(',' ').replace(')',' ').trim();
				SingleJPi jp = new SingleJPi();
				jp.setValues(j);
				if(jp.canGetJ()){
					njval = 0;
					// Always adds 11 entries, J to J+10 with the same parity; for a J of 2.5 that
					// is 2.5, 3.5, up to 12.5.
					for(int k=0; k<=10; k++){
					njval = njval + 1;
						jval[njval] = jp.j() + k;
						pival[njval] = jp.pi();
						piival[njval] = jp.piI();
					}
				}
			}catch(Exception e){njval=0;}
		}else if(s.indexOf("LE") >= 0){	//Form: LE 5/2 ... need to extend 10 values e.g. 3/2, 1/2, etc.
			try{
				String j = s.substring(s.indexOf("LE")+2).trim();
				j = j.replace('(',' ').replace(')',' ').trim();
				SingleJPi jp = new SingleJPi();
				jp.setValues(j);
				if(jp.canGetJ()){
					njval = 0;
					for(int k=0; k<=10; k++){
						// Keeps only non-negative values, so a J of 2.5 gives 2.5, 1.5 and 0.5,
						// three entries.
						if(jp.j()-k >= 0.0f){
							njval = njval + 1;
							jval[njval] = jp.j() - k;
							pival[njval] = jp.pi();
							piival[njval] = jp.piI();
						}
					}
				}				
			}catch(Exception e){njval=0;}		
		}else if(s.indexOf("NATURAL") >= 0){	//skip NATURAL parity
		}else if(s.indexOf("TO") >= 0 || s.indexOf(":") >= 0){	//Form: J_i TO J_f (pi)
			try{
				String ji = "";
				String jf = "";
				// TO or a colon at position 0 leaves ji and jf empty, so neither end can be
				// parsed.
				if(s.indexOf("TO")>0){
				 ji = s.substring(0,s.indexOf("TO")).trim();
				 jf = s.substring(s.indexOf("TO")+2).trim();
				}else if(s.indexOf(":")>0){
					ji = s.substring(0,s.indexOf(":")).trim();
					jf = s.substring(s.indexOf(":")+1).trim();
				}

				int ipli = ji.indexOf("(");
				// ipli ends up holding the position of "+", replacing the "(" lookup; iplf works
				// the same way.
				ipli = ji.indexOf("+");
				int imii = ji.indexOf("-");
				int iplf = jf.indexOf("(");
				iplf = jf.indexOf("+");
				int imif = jf.indexOf("-");
				String par = "";
				String pari = "";
				String parf = "";
				if(ipli < 0 && imii < 0 && iplf < 0 && imif < 0){ par = "";}
				// A sign only on the final J is copied to the first, middle and last entries.
				if(ipli < 0 && imii < 0 && (iplf > 0 || imif > 0)){
					if(iplf > 0){par = "+";}
					if(imif > 0){par = "-";}
					pari = par;
					parf = par;
				}
				// A sign only on the initial J sets the first entry's parity; par stays empty, so
				// later entries get a blank parity.
				if((ipli > 0 || imii > 0) && iplf < 0 && imif < 0){
					if(ipli > 0){pari = "+";}
					if(ipli < 0){pari = "-";}
				}
				if((ipli > 0 || imii > 0) && (iplf > 0 || imif > 0)){
					if(ipli > 0){pari = "+";}
					if(ipli < 0){pari = "-";}
					if(iplf > 0){parf = "+";}
					if(iplf < 0){parf = "-";}
				}
				// A trailing ")(+)" or ")(-)" overrides the rules above and gives every entry that
				// sign.
				if(jf.endsWith(")(+)")){
					pari = "+";
					parf = "+";
					par = "+";
				}
				if(jf.endsWith(")(-)")){
					pari = "-";
					parf = "-";
					par = "-";
				}


				// Brackets and signs are removed so that only the J text reaches the parser.
				ji = ji.replace('(',' ').replace(')',' ').replace('+',' ').replace('-',' ').trim();
				jf = jf.replace(')',' ').replace('(',' ').replace('+',' ').replace('-',' ').trim();
				SingleJPi jpi = new SingleJPi();
				jpi.setValues(ji);
				SingleJPi jpf = new SingleJPi();
				jpf.setValues(jf);
				if(jpi.canGetJ() && jpf.canGetJ()){
					njval = 0;
					// Counts whole steps between the ends plus one; 1/2 TO 7/2 gives 4 entries:
					// 0.5, 1.5, 2.5 and 3.5.
					int nj = (int)(jpf.j()-jpi.j()) + 1;
					for(int k=1; k<=nj; k++){
							njval = njval + 1;
							jval[njval] = jpi.j() + (k-1);
							if(k == 1){pival[njval] = pari;}
							else if(k == nj){pival[njval] = parf;}
							else{pival[njval] = par;}
					}
				}
			}catch(Exception e){njval=0;}
		}else if(s.indexOf("TO") < 0 && s.indexOf(":") < 0){	//Form: J1, J2, J3 ...

			// Comma positions are stored from index 1, so piece k lies between posc[k-1] and
			// posc[k].
			int posc[] = new int[100];
			int nc = 0;
			int ilc = 0;

			//Get position of commas
			for(int k=0; k<s.length(); k++){
				if(s.charAt(k) == ','){
					nc = nc + 1;
					posc[nc] = k;
				}
			}

			if(nc == 0){
				try{
				SingleJPi jp = new SingleJPi();
				jp.setValues(s);
				// With no comma, one entry is kept if either a J or a parity can be read.
				if(jp.canGetJ() || jp.canGetPi()){
					njval = 1;
					jval[1] = jp.j();
					pival[1] = jp.pi();
				}
				}catch(Exception e){njval=0;}				
			}else if(nc > 0){

			String ji = s.substring(0,posc[1]);
			// Taken when the first piece has "(" and no ")" after position 0. Only the inner case,
			// "(" with no ")" at all, fills entries.
			if(ji.indexOf("(") >= 0 && ((ji.indexOf("(") < 0 || ji.indexOf(")") <= 0))){
			if(ji.indexOf("(") >= 0 && ji.indexOf(")") < 0){	//single parity for a set of J values
				njval = 0;
				try{
				for(int k=1; k<=nc+1; k++){
					String ss = "";
					String par = "";
					if(s.endsWith("+")){par = "+";}
					if(s.endsWith("-")){par = "-";}
					// For "(1/2,3/2)+" the pieces become "1/2" and "3/2", and both take the
					// trailing "+".
					if(k == 1){ss = s.substring(0,posc[1]).replace('(',' ').trim();}
					if(k > 1 && k < nc+1){ss = s.substring(posc[k-1]+1, posc[k]);}	
					if(k == nc+1){
						if(s.endsWith("+")){ss = s.substring(posc[nc]+1, s.length()-1);}
						else if(s.endsWith("-")){ss = s.substring(posc[nc]+1, s.length()-1);}
						else{ss = s.substring(posc[nc]+1);}
						ss = ss.replace(')',' ').trim();
					}			
					SingleJPi jp = new SingleJPi();
					jp.setValues(ss);
					if(jp.canGetJ() || jp.canGetPi()){
						njval = njval + 1;
						jval[njval] = jp.j();
						if(par.length() == 0){pival[njval] = jp.pi();}
						if(par.length() > 0){pival[njval] = par;}
					}
				}}catch(Exception e){njval=0;}
			}
			}else{
				// Pieces such as "1/2+,3/2-" are each parsed with their own parity.
				njval = 0;
				try{
				for(int k=1; k<=nc+1; k++){
					String ss = "";
					if(k == 1){ss = s.substring(0,posc[1]);}
					if(k > 1 && k < nc+1){ss = s.substring(posc[k-1]+1, posc[k]);}	
					if(k == nc+1){ss = s.substring(posc[nc]+1);}			
					SingleJPi jp = new SingleJPi();
					jp.setValues(ss);
					if(jp.canGetJ() || jp.canGetPi()){
						njval = njval + 1;
						jval[njval] = jp.j();
						pival[njval] = jp.pi();
					}
				}
				}catch(Exception e){njval = 0;}
			}

			}//end nc > 0


		}//end form j1,j2,...
		//Set Parity integer
		for(int k=1; k<=njval; k++){
			// Maps "+" to 1, "-" to -1 and a blank to 0. Any other string leaves the integer from
			// an earlier call.
			if(pival[k].equals("+")){piival[k] = 1;}
			else if(pival[k].equals("-")){piival[k] = -1;}
			else if(pival[k].trim().length() == 0){piival[k] = 0;}
		}
		
	}//End setValues
	
	/**
	 * Valid indexes run from 1 to nJ().
	 */
	public int nJ(){return njval;}
	public float j(int k){return jval[k];}
	public String pi(int k){return pival[k];}
	public int piI(int k){return piival[k];}

	
}
