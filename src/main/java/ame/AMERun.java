/*
 * Loads mass-evaluation tables (AMETable) by edition, formats their entries as aligned text, and
 * rewrites Q-value and decay P records in GALRAVIK files from the loaded table. ameTable is the
 * shared state: loadAME and setAME assign it, and the print and update methods read it; makeQLines
 * and updateQValues load AME2020 first when it is still null. updateQValues splits a file into
 * blocks, replaces the first Q group of each ADOPTED dataset with lines from the inner QLineMaker
 * and the first P group of each DECAY dataset through updateQP, then writes every block back.
 * Messages go to System.out and, when a JTextPane is set, are appended to its document;
 * redirectOutput can route System.out into that pane.
 */
package ame;

import galravik.DatasetID;
import galravik.XDX2SDS;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Vector;

import javax.swing.JTextPane;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultCaret;
import javax.swing.text.Style;
import javax.swing.text.StyleContext;
import javax.swing.text.StyledDocument;

import nds.ensdf.EnsdfUtil;
import nds.util.Str;

public class AMERun {

    /**
     * Pane that receives messages; while it is null, printMessageAsIs writes only to System.out.
     */
    private JTextPane messenger;
	/**
	 * Closed by clear() when it is non-null.
	 */
	FileOutputStream outputStream;
	private static final String newline = "\n";
    /**
     * When true, setMessenger also routes System.out into the newly set pane.
     */
    private boolean redirectToMessenger = false;
    
    /**
     * Set once by the constructor to "linux", "windows" or "other"; isWindows reads it.
     */
    private String os;
    private String dirSeparator="\\";
    
    /**
     * One slot per edition, filled by loadAME; each stays null until that edition is loaded.
     */
    private AMETable ame2012=null;
    private AMETable ame2016=null;
    private AMETable ame2020=null;
    /**
     * The table every formatting and update method works on: the most recently loaded edition, or
     * whatever setAME was given.
     */
    private AMETable ameTable=null;
    
    /**
     * Keys that make printNuclides also print one row per isomer, with the isomer index appended
     * to the key (T becomes T1, T2, ...).
     */
    private Vector <String> nubaseDataName=new Vector<String>();
    /**
     * Maps record keys to printed labels and, in printNuclides, also acts as the list of accepted
     * names: a requested key missing here is reported as a wrong record name. QB-, QBM and QB+,
     * QEC are aliases sharing a label.
     */
    private LinkedHashMap <String, String> dataNameDict=new LinkedHashMap <String, String> ();
    /**
     * Default key list for printAMEEntry(entry); the order here is the printed row order.
     */
    private ArrayList <String> displayedDataNamesV=new ArrayList <String> 
        (Arrays.asList("QBM","QEC","SN","SP","QA","S2N","S2P","QEP","QBN","Q2B","MASS"));
    /**
     * Every key printAMEEntryAll prints, covering the mass-table, reaction and isomer data keys.
     */
    private ArrayList <String> allNamesV=new ArrayList <String> 
        (Arrays.asList("QBM","QEC","SN","SP","QA","S2N","S2P","QEP","QBN","Q2B","MASS",
        	  "BE","ME","Q4B","QDA","QPA","QNA","ORIG",
        	  "ES","JPI","T","DM"));
    /**
     * Width of the header rule plus one, rewritten on each pass of printNuclides; getMaxLineLength
     * exposes it.
     */
    private int maxLineLength=0;

    public AMERun(){
        String temp=System.getProperty("os.name");
        // A "mac" os.name is mapped to "linux", so every non-Windows system ends up with "/" as
        // separator below.
        if(temp.toLowerCase().contains("linux") || temp.toLowerCase().contains("mac")) os="linux";
        else if(temp.toLowerCase().contains("windows")) os="windows";
        else os="other";
        
        dirSeparator="\\";
        if(!os.equals("windows")) dirSeparator="/";

        // Labels for the key aliases; translateName returns these, and keys absent from the map
        // print under their own name.
        dataNameDict.put("QB","Q(b)");
        dataNameDict.put("QB-","Q(b-)");
        dataNameDict.put("QBM","Q(b-)");
        dataNameDict.put("QB+","Q(ec)");
        dataNameDict.put("QEC","Q(ec)");
        dataNameDict.put("QBMODE","Mode");
        dataNameDict.put("SN","S(n)");
        dataNameDict.put("SP","S(p)");
        dataNameDict.put("QA","Q(a)");
        dataNameDict.put("S2N","S(2n)");
        dataNameDict.put("S2P","S(2p)");
        dataNameDict.put("QEP","Q(ep)");
        dataNameDict.put("QBN","Q(b-n)");
        dataNameDict.put("Q2B","Q(2b)");
        dataNameDict.put("MASS","mass");
        dataNameDict.put("BE","B.E./A");
        dataNameDict.put("ME","M Excess");

        dataNameDict.put("Q4B","Q(4b)");
        dataNameDict.put("QDA","Q(d,a)");
        dataNameDict.put("QPA","Q(p,a)");
        dataNameDict.put("QNA","Q(n,a)");

        dataNameDict.put("ORIG","Orig.");
        dataNameDict.put("T","T1/2");
        dataNameDict.put("DM","DecayMode");
        dataNameDict.put("ES","Energy");
        dataNameDict.put("JPI","JPI");

        dataNameDict.put("EX_ORIG","ex.orig");
        dataNameDict.put("ISOM_UNC","isom.unc");
        dataNameDict.put("ISOM_INV","isom.inv");
        dataNameDict.put("ENS_DATE","GALRAVIK date");
        dataNameDict.put("DIS_DATE","discovery date");

        // The first five keys exist only in NuBase data; the last five also appear in allNamesV,
        // so printAMEEntryAll does not itself trigger isomer rows (only printNuclides reads this
        // list).
        nubaseDataName.add("EX_ORIG");
        nubaseDataName.add("ISOM_UNC");
        nubaseDataName.add("ISOM_INV");
        nubaseDataName.add("ENS_DATE");
        nubaseDataName.add("DIS_DATE");
        
        nubaseDataName.add("T");
        nubaseDataName.add("DM");
        nubaseDataName.add("ES");
        nubaseDataName.add("ME");
        nubaseDataName.add("JPI");
    }
    
    /**
     * Picks the five file names for an edition, creates a fresh AMETable, makes it the current
     * table, then loads each file in its own try block so one failing file does not stop the rest.
     * Any name other than AME2012 or AME2016, including an empty one, loads AME2020. The returned
     * table may be only partly filled; failures are reported through printMessage and a stack
     * trace, not thrown.
     */
    public AMETable loadAME(String name){
    	String massFilename="";
    	String snFilename="";
    	String s2nFilename="";
    	String corrFilename="";
    	String nubaseFilename="";
    	
    	// Normalizing here lets "ame2016 " match the AME2016 branch.
    	name=name.toUpperCase().trim();
    	
    	if(name.equals("AME2012")){
    		massFilename="mass.mas12";
    		snFilename="rct2.mas12";
    		s2nFilename="rct1.mas12";
    		corrFilename="precise-mass16.covar";
    		nubaseFilename="nubase2012.mas12";
    		
    		// The new table replaces any earlier table of the same edition and becomes current
    		// before any file is read, so it is current even when every load below fails.
    		ame2012=new AMETable("AME2012");
    		ameTable=ame2012;
    	}
    	else if(name.equals("AME2016")){
    		name="AME2016";
    		massFilename="mass16round.txt";
    		snFilename="rct2-16.txt";
    		s2nFilename="rct1-16.txt";
    		corrFilename="precise-mass16.covar";
    		nubaseFilename="nubase2016.txt";
    		
    		ame2016=new AMETable("AME2016");
    		ameTable=ame2016;
    	}
    	else{
    		name="AME2020";
    		massFilename="mass.mas20";
    		snFilename="rct2.mas20";
    		s2nFilename="rct1.mas20";
    		corrFilename="precise-mass20.covar";
    		nubaseFilename="nubase_1.mas20";
    		
    		ame2020=new AMETable("AME2020");
    		ameTable=ame2020;
    	}
    	
        try{
      	  ameTable.loadCovarFile(corrFilename);
        }catch (Exception e) {
      	  printMessage("Error when loading "+name+" covariance file:\n");
      	  printMessage(e.getMessage());
      	  e.printStackTrace();
        }

        try{
      	  ameTable.loadMassFile(massFilename);
        }catch (Exception e) {
      	  printMessage("Error when loading "+name+" mass file:\n");
      	  printMessage(e.getMessage());
      	  e.printStackTrace();
        }
        
        try{
            ameTable.loadSNQValueFile(snFilename);
        }catch (Exception e) {
          printMessage("Error when loading "+name+" S(n)&Q-value file:\n");
          printMessage(e.getMessage());
          e.printStackTrace();
        }

        try{
            ameTable.loadS2NQValueFile(s2nFilename);
        }catch (Exception e) {
          printMessage("Error when loading "+name+" S(2n)&Q-value file:\n");
          printMessage(e.getMessage());
          e.printStackTrace();
        }
        
        try{
            ameTable.loadNuBaseFile(nubaseFilename);        	
        }catch (Exception e) {
          printMessage("Error when loading "+name+" NuBase file:\n");
          printMessage(e.getMessage());
          e.printStackTrace();
        }        
    	
   	    return ameTable;
    }

    public AMETable loadAME2012(){
    	return loadAME("AME2012");
    }

    public AMETable loadAME2016(){
    	return loadAME("AME2016");
    }

    public AMETable loadAME2020(){
    	return loadAME("AME2020");
    }
    
    /**
     * These accessors return the table of one edition, or null if that edition has not been
     * loaded; they do not load it.
     */
    public AMETable AME2012(){
    	return ame2012;
    }
    
    public AMETable AME2016(){
    	return ame2016;
    }

    public AMETable AME2020(){
    	return ame2020;
    }
    
    public AMETable getAME(){
    	return ameTable;
    }

    public void setAME(AMETable ame){
    	ameTable=ame;
    }
    
    /**
     * Unknown keys pass through unchanged, e.g. "TU" gives "TU", so callers can always print the
     * result.
     */
    public String translateName(String dataKey){
    	String out;
    	
    	out=dataNameDict.get(dataKey);
    	if(out==null) return dataKey;
    	return out;
    }

    public String printAMEEntryAll(AMEEntry entry){
    	return printAMEEntryAll(entry,false);
    }
    
    /**
     * Copies allNamesV into a new Vector before formatting, so the shared field list is never
     * handed to the formatter.
     */
    public String printAMEEntryAll(AMEEntry entry, boolean rounded){
    	Vector <String> dataNamesV=new Vector <String> ();
    	
    	dataNamesV.addAll(allNamesV);

    	return printAMEEntry(entry, dataNamesV, rounded);
    }
    
    public String printAMEEntry(AMEEntry entry){
    	return printAMEEntry(entry,false);
    }
    	
    public String printAMEEntry(AMEEntry entry, boolean rounded){
    	Vector <String> dataNamesV=new Vector <String> ();
    	
    	dataNamesV.addAll(displayedDataNamesV);

    	return printAMEEntry(entry, dataNamesV, rounded);
    }

    public String printAMEEntry(AMEEntry entry, String name){
    	return printAMEEntry(entry,name,false);
    }
    
    /**
     * Formats a single key with the same layout, notes and neighbour lines as the full listing.
     */
    public String printAMEEntry(AMEEntry entry, String name, boolean rounded){
        Vector <String> namesV=new Vector <String>();
        namesV.add(name);
    	return printAMEEntry(entry, namesV, rounded);
    }

    //for backup only
    public String printAMEEntry_old(AMEEntry entry, Vector<String> dataNamesV, boolean rounded){
    	String out="";

    	String name="";
    	String valS="";
    	String uncS="";
    	String line="";
    	String note="";
    	
    	//check deduced uncertainty
    	AMEEntry newEntry=ameTable.checkUncertainty(entry);
    	
    	for (String key : dataNamesV) {
    		name=translateName(key);

    		valS=newEntry.get(key).trim();
    		uncS=newEntry.get("D"+key).trim();
    		
    		if(uncS.contains("(D)") && note.isEmpty()){
    			note="Note: (D) indicates uncertainty deduced\n";
    			note+="from mass covariances; not in AME tables";
    		}
    		
    		line=printAMEEntry(valS,uncS,rounded);
    		if(!line.isEmpty()) {
    			out+=String.format("%8s = %s", name,line)+newline;
    			//special treatment
    			if(key.equalsIgnoreCase("MASS")) 
    				out+=String.format("%8s   %20s","","(micro-u)")+newline;
    		}
    	}

    	String prevNUCID="";
    	String nextNUCID="";
    	AMEEntry prevEntry=null;
    	AMEEntry nextEntry=null;
    	
    	try{
    		int A=entry.A();
    		int Z=entry.Z();
    	
    		try{
    			prevNUCID=A+ameTable.getEntry(A, Z-1).element();
    			prevEntry=ameTable.getEntry(A, Z-1);
    		}catch(Exception e){
    		}

    		try{
    			nextNUCID=A+ameTable.getEntry(A, Z+1).element();
    			nextEntry=ameTable.getEntry(A, Z+1);
    		}catch(Exception e){
    		}
    	}catch(Exception e){}
    	
    	String otherLine="";
    	String qbs="";
    	String dqbs="";
    	String mode="";
    	if(!prevNUCID.isEmpty() || !nextNUCID.isEmpty()){
        	otherLine+="prev="+prevNUCID;
    		if(prevEntry!=null){
        		qbs=prevEntry.qb_s();
        		dqbs=prevEntry.dqb_s();
        	    mode=prevEntry.qb_mode();
        		if(qbs.length()>0){
        			otherLine+="  Q("+mode+")="+printAMEEntry(qbs, dqbs, rounded);
               	}
       		}
    		otherLine+=newline;

    		otherLine+="next="+nextNUCID;
    		if(nextEntry!=null){
        		qbs=nextEntry.qb_s();
        		dqbs=nextEntry.dqb_s();
        	    mode=nextEntry.qb_mode();
        		if(mode.length()>0 && qbs.length()>0)
        			otherLine+="  Q("+mode+")="+printAMEEntry(qbs, dqbs, rounded);
       		}
    		
    		otherLine=newline+otherLine+newline;
    	}
    	
    	out+=otherLine;
    	if(note.length()>0) out+=newline+newline+note;
    	
    	return out;
    }
 
    public String printAMEEntry(AMEEntry entry, Vector <String> dataNamesV) {
    	return printAMEEntry(entry,dataNamesV, false);
    }

    /**
     * Formats one nuclide as "label = value +/- unc" lines for each requested key, using the copy
     * returned by ameTable.checkUncertainty. After the Q(ec) line it adds a derived Q(b+) line,
     * then the isobaric neighbours at Z-1 and Z+1 with their Q(b-) and Q(ec), and finally the
     * "(D)" and Q(b+) notes. Keys with neither value nor uncertainty produce no line.
     */
    public String printAMEEntry(AMEEntry entry, Vector <String> dataNamesV, boolean rounded){
    	String out="";

    	String name="";
    	String valS="";
    	String uncS="";
    	String line="";
    	String note="";
    	
    	//check deduced uncertainty
    	AMEEntry newEntry=ameTable.checkUncertainty(entry);
    	
    	boolean hasQBNote=false;
    	
    	for (String key : dataNamesV) {
    		name=translateName(key);

    		valS=newEntry.get(key).trim();
    		uncS=newEntry.get("D"+key).trim();
    		
    		System.out.println("key="+key+" name="+name+" val="+valS+" uncS="+uncS);
    		
    		// The deduced-uncertainty note is built once, however many keys carry "(D)".
    		if(uncS.contains("(D)") && note.isEmpty()){
    			note="Note: (D) indicates uncertainty deduced\n";
    			note+="from mass covariances; not in AME tables";
    		}
    		
    		// A half-life is value, unit and uncertainty joined by spaces, e.g. "1.5", "s", "3"
    		// gives "1.5 s 3"; with an empty value only the uncertainty text shows. The unit comes
    		// from the original entry, not from the checked copy.
    		if(key.equals("T")){
    			String ts=valS;
    			String dts=uncS;
    			String tu=entry.get("TU");
    			
    			if(ts.isEmpty()) line=dts;
    			else line=ts+" "+tu+" "+dts;
    			
    			line=line.trim();
    		}
    		else{
    			line=printAMEEntry(valS,uncS,rounded);
    		}
    		
    		if(!line.isEmpty()) {
    			out+=String.format("%8s = %s", name,line)+newline;
    			//special treatment
    			if(key.equalsIgnoreCase("MASS")) 
    				out+=String.format("%8s   %20s","","(micro-u)")+newline;
    			//add (b+) note
    			if(key.equals("QEC")){
    		  		String marker="";
    		  		String uncS0=uncS;
    				
    				// The "#" marker is stripped so the numbers parse, and put back on the
    				// formatted result below.
    				if(valS.contains("#")){
    					//clear systematic symbol
    					valS=valS.replace("#", "").trim();
    					uncS=uncS.replace("#", "").trim();
    					
    					//save systematic symbol
    					marker="#";
    				}

    				float val=0;
    				float unc=0;
    				
    	    		//Q(b+) = Q(ec)-2*Mass electron = Q(ec)-1021.998 keV
    	    		if(Str.isNumeric(valS)) val=Float.parseFloat(valS)-1021.998f;
    	    		
    	    		if(Str.isNumeric(uncS)) unc=Float.parseFloat(uncS);

    	    		// results[0] and results[1] are the formatted value and uncertainty, which
    	    		// replace the strings parsed above.
    	    		String [] results=ameTable.formatValue(val,unc,3);
    	    		
    	    		valS=results[0];
    	    		uncS=results[1];

    	    		//add Q(b+)
    	    		if(valS.length()>0){
    					valS+=marker;
    					// When formatting leaves no uncertainty but the table had one, the
    					// original uncertainty text is reused with its markers.
    					if(uncS.length()>0) uncS+=marker;
    					else if(uncS0.length()>0) uncS=uncS0;

        	    		// Rounding markers are dropped from the derived Q(b+) line; the Q(ec) line
        	    		// above keeps its own.
        	    		line=printAMEEntry(valS,uncS,rounded).replace("(check)","");
    					out+=String.format("%8s = %s", "**Q(b+)",line)+" (see note)"+newline;
    					
    					// Triggers the explanatory note appended after the neighbour lines.
    					hasQBNote=true;
    	    		}
    			}
    		}
    	}

    	String prevNUCID="";
    	String nextNUCID="";
    	AMEEntry prevEntry=null;
    	AMEEntry nextEntry=null;
    	
    	// Neighbours come from the entry's prev/next links first, otherwise from the table at the
    	// same A with Z-1 and Z+1. Any exception, such as a missing neighbour, leaves that
    	// nuclide's name empty; if A() or Z() throws, neither neighbour is shown.
    	try{
    		int A=entry.A();
    		int Z=entry.Z();
    	
    		//try to get prev/next entries
    		prevEntry=newEntry.prev();
    		nextEntry=newEntry.next();

    		try{
    			if(prevEntry==null) prevEntry=ameTable.getEntry(A, Z-1);
    			prevNUCID=A+prevEntry.element();
    		}catch(Exception e){
    		}

    		try{
     			if(nextEntry==null) nextEntry=ameTable.getEntry(A, Z+1);
    			nextNUCID=A+nextEntry.element();
    		}catch(Exception e){
    		}
    	}catch(Exception e){}
    	
    	String otherLine="";
    	String qbms="";
    	String dqbms="";
    	String qecs="";
    	String dqecs="";
    	
    	// The block appears when at least one neighbour name was found; a missing one still gets
    	// its "prev=" or "next=" label with an empty name.
    	if(!prevNUCID.isEmpty() || !nextNUCID.isEmpty()){
        	// "prev=" plus the name padded to 8 characters is 13 characters, which matches the
        	// 13-space indent that lines up the Q(ec) value under the Q(b-) value.
        	otherLine+=String.format("prev=%-8s",prevNUCID);
    		if(prevEntry!=null){
        		qbms=prevEntry.qbm_s();
        		dqbms=prevEntry.dqbm_s();
        		qecs=prevEntry.qec_s();
        		dqecs=prevEntry.dqec_s();
        	    
    			otherLine+="Q(b-)="+printAMEEntry(qbms, dqbms, rounded)+newline;
   		        otherLine+=String.format("%13s", "")+"Q(ec)="+printAMEEntry(qecs, dqecs, rounded);
       		}
    		otherLine+=newline;

    		otherLine+=String.format("next=%-8s",nextNUCID);
    		
    		if(nextEntry!=null){
        		qbms=nextEntry.qbm_s();
        		dqbms=nextEntry.dqbm_s();
        		qecs=nextEntry.qec_s();
        		dqecs=nextEntry.dqec_s();

        		otherLine+="Q(b-)="+printAMEEntry(qbms, dqbms, rounded)+newline;
   		        otherLine+=String.format("%13s", "")+"Q(ec)="+printAMEEntry(qecs, dqecs, rounded);
   		    }
    		
    		otherLine=newline+otherLine+newline;
    	}

    	// Appended after the "(D)" note when both apply, so both notes appear at the end.
    	if(hasQBNote){
    		String s="";
    		s+="**:here Q(b+)=Q(ec)-2*510.999 keV"+newline;
    		s+="   Q(b+)=Q(ec) defined in AME and GALRAVIK";
    		
    		if(note.length()>0)
    			note+=newline+s;
    		else
    			note=s;
    	}
    	
    	out+=otherLine;
    	if(note.length()>0) out+=newline+newline+note;
    	
    	return out;
    }

    /**
     * Joins value and uncertainty as "value +/- unc". Without rounding, or with an empty
     * uncertainty, the strings are used as given, so an empty value and uncertainty give "" and an
     * uncertainty alone gives " +/- unc". With rounding, "#" and "(D)" are stripped, both numbers
     * go through AMETable.roundValues, and "(check)" flags a rounding that hinged on a trailing 5.
     * If either part is not numeric after stripping, the stripped markers are not put back.
     */
    public String printAMEEntry(String valS, String uncS, boolean rounded){
		String out="";

		if(rounded && uncS.length()>0){
			boolean isSyst=false;
			boolean isDeduced=false;
			
			String checkVal="";
			String checkUnc="";
			//round uncertainty & value
			
	  		if(valS.contains("#") || uncS.contains("#")){
	  			isSyst=true;
	  			
	  			//clear systematic symbol
	  			valS=valS.replace("#", "").trim();
	  			uncS=uncS.replace("#", "").trim();
	  		}
	  		
	  		if(uncS.contains("(D")) {
	  			uncS=uncS.replace("(D)","").trim();
	  			
	  			isDeduced=true;
	  		}
	  		
	  		// A value with a decimal point that ends in "50", e.g. "123.50" (nVal=6), is flagged
	  		// before rounding.
	  		if(Str.isNumeric(valS) && Str.isNumeric(uncS)){
		  		//check rounding values
		   		int nVal=valS.length();
		   		int nUnc=uncS.length();
		   		if(valS.indexOf(".")>=0 && nVal>2 && valS.charAt(nVal-1)=='0' && valS.charAt(nVal-2)=='5') 
		   			checkVal="(check)";
		   		if(uncS.indexOf(".")>=0 && nUnc>2 && uncS.charAt(nUnc-1)=='0' && uncS.charAt(nUnc-2)=='5')
		   			checkUnc="(check)";
		  		
		   		String[] pair=AMETable.roundValues(valS, uncS); 
		    		
		   		String oldValS=valS;
		   		String oldUncS=uncS;
		   		valS=pair[0];
		   		uncS=pair[1];	  				    		

		   		// A rounded uncertainty that does not parse counts as 0 in the tests below.
		   		float unc=0;
		   		try{
		   			unc=Float.parseFloat(uncS);
		   		}catch(Exception e){
		   			unc=0;
		   		}
	    		
		   		//check 5/odds ending value
		   		int oldLen=0;
		   		int newLen=0;
		   		if(checkVal.length()<=0) {
		   			oldLen=oldValS.replace(".","").length();
		   			newLen=valS.replace(".","").length();
		   			if(oldValS.endsWith("5") && oldLen==newLen+1 ) checkVal="(check)";
		   		}
		   		else if(valS.length()==nVal-1 || unc>=30) checkVal="";
		   		
		   		if(checkUnc.length()<=0) {
		   			oldLen=oldUncS.replace(".","").length();
		   			newLen=uncS.replace(".","").length();
		   			if(oldUncS.endsWith("5") && oldLen==newLen+1) checkUnc="(check)";
		   		}
		   		else if(uncS.length()==nUnc-1 || unc>=30) checkUnc="";
	  		
		   		//add systematic symbol
	  			if(isSyst){
	  				valS+="#"; 
	  				uncS+="#";
	  			}

	  			//add deduction symbol
	  			if(isDeduced){
	  				//clear check marker
	  				checkVal=""; 
	  				checkUnc=""; 
	  				
	  				uncS+="(D)";
	  			}
		   		
	  			//add rounding markers
	  			valS+=checkVal;
	  			uncS+=checkUnc;
	  		}	
		}
		
  		if(!valS.isEmpty()) out+=valS;
  		if(!uncS.isEmpty()) out+=" +/- "+uncS;
  		
  		return out;
    }

    private String[] parseAMEEntryForGALRAVIK(String realS, String realDS){
    	return parseAMEEntryForGALRAVIK(realS,realDS,99);
    }
    
    /**
     * Returns {value, uncertainty or "SY", systematic uncertainty, check flags}, built from the
     * rounded text of printAMEEntry split on spaces with all markers removed. One token gives a
     * value only; empty input also lands here, because "".split returns one empty token, so every
     * field is "". Two numeric tokens are either marked systematic (uncertainty had "#") or
     * converted through XDX2SDS with errorLimit. Two non-numeric tokens are returned as stripped
     * text with no flags. More than two tokens give a zero-length array.
     */
    private String[] parseAMEEntryForGALRAVIK(String realS, String realDS, int errorLimit){
  		String [] out=new String[4];
  		out[0]="";
  		out[1]="";
  		out[2]="";
  		out[3]="";
		String line=printAMEEntry(realS,realDS,true);
    	line=line.replace("+/-", "").trim();
    	String[] temp=line.split("[ ]+");
    	if(temp.length==1){
  			out[0]=temp[0].replace("#","").replace("(check)","").replace("*","").replace("(D)","").trim();
  		}
    	else if(temp.length==2){
  			String valS=temp[0].replace("#","").replace("(check)","").replace("*","").replace("(D)","").trim();
  			String uncS=temp[1].replace("#","").replace("(check)","").replace("*","").replace("(D)","").trim();
  			if(Str.isNumeric(valS) && Str.isNumeric(uncS)){
  				// For a systematic value the uncertainty slot holds "SY" and the number moves to
  				// out[2], which callers turn into a comment.
  				if(temp[1].contains("#")){
  					out[0]=valS;
  					out[1]="SY";
  					out[2]=uncS;
  				}
  				else{
  		  			XDX2SDS x2s=new XDX2SDS(Double.parseDouble(valS),Double.parseDouble(uncS),errorLimit);
  		  			
  		  			out[0]=x2s.s();
  		  			out[1]=x2s.ds();
  		  			out[2]="";

  		  			//remove extra 0s
  		  			if(out[0].endsWith("0") && 
  		  			   out[1].endsWith("0") &&
  		  			   !uncS.endsWith("0")){
  		  		
  		  				String s=out[0]; 
  		  				String ds=out[1];
  		  				out[0]=s.substring(0,s.length()-1);
  		  				out[1]=ds.substring(0,ds.length()-1);
  		  				
  		  				if(out[0].endsWith(".")) out[0]=out[0].substring(0, out[0].length()-1);
  		  			}
  				}
  					
  		  		// Flags read the raw tokens, which still hold "(check)", giving "VAL", "UNC" or
  		  		// "VAL & UNC".
  		  		if(temp[0].contains("check")) out[3]+="VAL";
  		  		if(temp[1].contains("check")){
  		  			if(!out[3].isEmpty()) out[3]+=" & ";
  		  			out[3]+="UNC";
  		  		}
  			}
  			else{
  	  			out[0]=valS;
  				out[1]=uncS;
  			}
    	}
    	else{
    		out=new String[0];
    	}

  		return out;
    }

    public String printNuclidesByA(int A, String dataName, AMETable ameTable, boolean rounded){
    	Vector <AMEEntry> entries=ameTable.getEntriesByA(A);
    	return printNuclides(entries,dataName, rounded);
    }

    public String printNuclidesByA(int A, Vector <String> dataNames, AMETable ameTable, boolean rounded){
    	Vector <AMEEntry> entries=ameTable.getEntriesByA(A);
    	return printNuclides(entries,dataNames, rounded);
    }
    
    public String printNuclidesByZ(int Z, String dataName, AMETable ameTable, boolean rounded){
        Vector <String> names=new Vector <>();
    	names.add(dataName);
    	return printNuclidesByZ(Z,names, ameTable, rounded);
    }

    /**
     * Lists the nuclides with proton number Z and, when AMETable.findDefaultA returns a positive
     * mass number for the element, prefixes a line naming it. An empty list or any other exception
     * yields "".
     */
    public String printNuclidesByZ(int Z, Vector <String> dataNames, AMETable ameTable, boolean rounded){
    	String s="";
    	
    	try{
        	Vector <AMEEntry> entries=ameTable.getEntriesByZ(Z);
        	String En=entries.get(0).En();
        	int defaultA=AMETable.findDefaultA(En);
        	
        	s=printNuclides(entries,dataNames, rounded);
        	if(defaultA>0) {
        		String temp="*** default mass number="+defaultA+" for "+En+" ***";
            	s=temp+newline+newline+s;
        	}
    	}catch(Exception e){}

    	return s;
    }

    public String printNuclidesByN(int N, String dataName, AMETable ameTable, boolean rounded){
        Vector <String> names=new Vector <>();
    	names.add(dataName);
    	return printNuclidesByN(N,names, ameTable, rounded);
    }
    
    /**
     * Returns "" if the lookup or formatting throws.
     */
    public String printNuclidesByN(int N, Vector <String> dataNames, AMETable ameTable, boolean rounded){
    	String s="";

    	try{
        	Vector <AMEEntry> entries=ameTable.getEntriesByN(N);
        	return printNuclides(entries,dataNames, rounded);
    	}catch(Exception e){}

    	return s;
    }
    
    //backup
    private String printNuclides_old(Vector <AMEEntry> entries, String dataName, boolean rounded){
		String s="";
		String line="";
		String titleLine="";

		try {
			AMEEntry entry=entries.get(0);
			if(entry.getDataNames().contains(dataName)){
				titleLine=String.format("##  %9s  %-20s","Nuclide","   "+ translateName(dataName).trim());
				titleLine+=newline+Str.repeat("-", 40)+newline;
			}
			else {
				if(!dataName.isEmpty()){
					titleLine="*** wrong record name="+dataName+" ***"+newline+newline;
				}
				
				titleLine+=String.format("##  %9s", "Nuclide");
				titleLine+=newline+Str.repeat("-", 40)+newline;
			}
		}catch(Exception e){
			return "";
		}
		
		String modeName="";
		if(dataName.equals("QB")) modeName="QBMODE";

		for(int i=0;i<entries.size();i++){
			AMEEntry entry=entries.get(i);
			
			//print each line
			String AS=entry.AS();
			String ZS=entry.ZS();
			String En=entry.En();

			String result=entry.get(modeName)+" "+printAMEEntry(entry.get(dataName),entry.get("D"+dataName),rounded);
			
			line=String.format("%2d: %4s%2s%-3s: %-20s", i+1, AS, En, ZS, result);
			// rtrim plus the "@" sentinel removes a trailing colon left when the result is blank,
			// e.g. " 1:   12C 6  :" ends as " 1:   12C 6  ".
			line=Str.rtrim(line)+"@";
			line=line.replace(":@","").replace("@","");
			s+=line+newline;
		}

		if(s.length()>0) {
			s=titleLine+s;
		}
		
		return s;
    }

    /**
     * Column width for a key: its longest recorded value length, raised to at least 6, plus 3
     * spaces, e.g. 4 gives 9 and 12 gives 15. A key not yet in the map makes the unboxing throw,
     * and the fallback widths are used: 10 for ES, 16 for keys starting with T, 18 for keys
     * starting with J, else 20; these fallbacks are not padded further.
     */
    private int dataLen(String name, HashMap <String, Integer> map){
    	int len;
    	
    	try{
    		len=map.get(name);
    		if(len<6) len=6;
    	}catch(Exception e){
    		if(name.startsWith("ES"))
    			return 10;
    		else if(name.startsWith("T"))
    			return 16;
    		else if(name.startsWith("J"))
    			return 18;
    		else
    			return 20;
    	}
    	
    	return len+3;
    		
    }
    
    public String printNuclide(AMEEntry entry, String dataName, boolean rounded){
        Vector <String> names=new Vector <String>();
    	names.add(dataName);
    	return printNuclide(entry,names, rounded);
    }
    
    public String printNuclide(AMEEntry entry, Vector <String> dataNames, boolean rounded){
        Vector <AMEEntry> entries=new Vector <AMEEntry>();
        entries.add(entry);
    	return printNuclides(entries,dataNames, rounded);
    }
    
    public String printNuclides(Vector <AMEEntry> entries, String dataName, boolean rounded){
        Vector <String> names=new Vector <>();
    	names.add(dataName);
    	return printNuclides(entries,names, rounded);
    }
    
    /**
     * Builds an aligned table, one row per entry and one column per accepted key, in two passes.
     * The first pass prints with fallback widths while recording each key's longest value in
     * dataLenMap; the second rebuilds the text with dataLen using those maxima, so each column
     * fits its widest value plus 3. Only the second pass's text is returned. Any exception ends
     * that pass and keeps the rows built so far.
     */
    public String printNuclides(Vector <AMEEntry> entries, Vector <String> dataNamesV,boolean rounded){
		String s="";
		String line="";
		String titleLine="";
    	
    	//dataLenMap (<record name, max string length>) stores the max length of the values of
		//each record name listed in dataNamesV, used to align the printed columns
		HashMap <String,Integer> dataLenMap=new HashMap <String,Integer> ();

		//run this section twice: the first pass determines the 
		//max value length for each requested name;
		//the second pass prints the names and values aligned
		Vector <String> names=new Vector<String>();
		Vector <String> badNames=new Vector<String>();
		
		for(int n=0;n<2;n++){
			s="";
			titleLine="";
			names.clear();
			badNames.clear();
			
			try {
				//pre handle input names
				AMEEntry entry=null;
	
				boolean printIsomerData=false;
				for (String dataName : dataNamesV) {
					// Empty names are skipped silently; unknown ones are collected for the warning
					// line and get no column.
					if(dataName.isEmpty()) continue;
					
					if(!dataNameDict.containsKey(dataName)){
						badNames.add(dataName);
						continue;
					}
					else{
						names.add(dataName);
					}
					
					if(nubaseDataName.contains(dataName)) {
						printIsomerData=true;
					}
				}

				if(badNames.size()>0 ){
					titleLine="*** wrong record name:";
					for (String name : badNames) {
						titleLine+=name+",";
					}
					// Drops the trailing comma, so bad names "XX" and "YY" give "*** wrong record
					// name:XX,YY***".
					titleLine=titleLine.substring(0,titleLine.length()-1);
					titleLine+="***"+newline+newline;
				}
					
				//header line with data names
				s=String.format("## %9s  ", "Nuclide");
				for (String name : names) {
					s+=String.format("%-"+dataLen(name,dataLenMap)+"s", translateName(name).trim());
				}
				// The dash rule is exactly as wide as the header line and is placed above and
				// below it.
				String s0=Str.repeat("-", s.length())+newline;
				titleLine+=s0+s+newline+s0;
			
				maxLineLength=s0.length()+1;
				
				s="";
				for(int i=0;i<entries.size();i++){
					entry=entries.get(i);
					
					//nuclide name until the element characters
					String AS=entry.AS();
					String ZS=entry.ZS();
					String En=entry.En();
					
					String result="";
					String temp="";
					for (String dataName : names) {
						// Only QB gets a mode prefix (its QBMODE value); the trim below removes
						// the separator when the prefix is blank.
						String modeName="";
						if(dataName.equals("QB")) modeName="QBMODE";
							
						// Half-life columns join value, unit (TU) and uncertainty (DT) as in
						// printAMEEntry; an empty value shows only the uncertainty.
						if(dataName.equals("T")){
							String ts=entry.get(dataName).trim();
							String tu=entry.get("TU");
							String dts=entry.get("DT");
							
							if(ts.isEmpty()) temp=dts;
							else temp=ts+" "+tu+" "+dts;
							
							temp=temp.trim();
						}
						else{
							temp=entry.get(modeName)+" "+printAMEEntry(entry.get(dataName),
										 entry.get("D"+dataName),
										 rounded);
						}
						
						result+=String.format("%-"+dataLen(dataName,dataLenMap)+"s", temp.trim());

						//update dataLenMap
						if(dataLenMap.containsKey(dataName)){
							int len=dataLenMap.get(dataName);
							if(temp.trim().length()>len)
								dataLenMap.put(dataName, temp.trim().length());
						}
						else
							dataLenMap.put(dataName, temp.trim().length());
					}
					
					// Row prefix: index in 2 columns, A right-aligned in 4, element left in 2, Z
					// left in 3, e.g. " 1   12C 6    " before the data. rtrim removes padding
					// after the last column and the "@" sentinel strips a trailing colon if one is
					// left.
					line=String.format("%2d %4s%-2s%-3s  ", i+1,AS, En, ZS)+result;
					line=Str.rtrim(line)+"@";
					line=line.replace(":@","").replace("@","");
					s+=line+newline;
				
					//print same nucleus with different isomeric states for nubase data
					if(printIsomerData) {
						for(int j=0;j<entry.isomers().size();j++){
							result="";
							temp="";
							for (String dataName : names) {
								String modeName="";
								String name0=dataName;
								if(dataName.equals("QB")) 
									modeName="QBMODE";
								else if (nubaseDataName.contains(dataName)) 
									dataName+=j+1;
									
								if(name0.equals("T")){
									String ts=entry.get(dataName).trim();
									String tu=entry.get("TU"+(j+1));
									String dts=entry.get("D"+dataName);
									
									if(ts.isEmpty()) temp=dts;
									else temp=ts+" "+tu+" "+dts;
									
									temp=temp.trim();
								}
								else{
									temp=entry.get(modeName)+" "+printAMEEntry(entry.get(dataName),
												 entry.get("D"+dataName),
									    			 rounded);
								}
								
								result+=String.format("%-"+dataLen(name0,dataLenMap)+"s", temp.trim());
								
								//update dataLenMap
								if(dataLenMap.containsKey(name0)){
									int len=dataLenMap.get(name0);
									if(temp.trim().length()>len){
										dataLenMap.put(name0, temp.trim().length());
									}
								}
								else{
									dataLenMap.put(name0, temp.trim().length());
								}
							}

							// Isomer rows reuse the parent's index followed by "i", e.g. " 1i".
							line=String.format("%2d"+"i"+"%4s%-2s%-3s  ", i+1,AS, En, ZS)+result;
							line=Str.rtrim(line)+"@";
							line=line.replace(":@","").replace("@","");
							s+=line+newline;
						}
					}
				}	
			}catch(Exception e){}
			
			// The title is added only when rows exist, so an empty entry list returns "" even if
			// there were bad names.
			if(s.length()>0){
				s=titleLine+s;	
			}
		}
		
		return s;
    }

    public int getMaxLineLength(){
    	return maxLineLength;
    }
    
    /**
     * Loads AME2020 when no table is current, then builds the Q record and its comment lines for
     * NUCID with a fresh QLineMaker.
     */
    public Vector<String> makeQLines(String NUCID) throws Exception{
    	if(ameTable==null)
    		loadAME2020();
    	QLineMaker qlineMaker=new QLineMaker(ameTable, NUCID);
    	
    	return qlineMaker.linesV();
    }

    /**
     * Rewrites one decay dataset's P group: chooses the Q value for decayType from the parent
     * entry (first line, NUCID in the first 5 characters), writes it into each "  P" line, drops
     * old QP comment groups and appends new cP comments naming the source. When no value applies
     * or the parsed value is not numeric, the input lines are returned unchanged. Decay types
     * other than B-, B+, EC, ECP, B-N and A leave s empty and also return the input.
     */
    private Vector<String> updateQP(Vector<String> PLinesV, String decayType) throws Exception{
    	Vector<String> linesV=new Vector<String> ();

    	if(PLinesV.size()==0) return linesV;
 
    	String PLine=PLinesV.get(0);
    	String type="";
    	String NUCID=PLine.substring(0, 5);

    	AMEEntry entry=ameTable.getEntry(NUCID);
    	
    	entry=ameTable.checkUncertainty(entry);
    	
    	String CP="";
    	String checkS="";
    	
    	String name="";
    	String s="";
    	String ds="";

		String keyno=ameTable.getKeyno();
		    	
    	if(decayType.equals("B-")){
    		name="Q(B-)";
    		String mode=entry.qb_mode();
    		// If the parent's own mode is B-, its Q is used directly. If it is B+, the Q(B-) is
    		// taken from the Z+1 nuclide's B+ Q value with the sign flipped as text, e.g. "500"
    		// becomes "-500" and "-500" becomes "500".
    		if(mode.equals("B-")){
    			s=entry.qb_s();
    			ds=entry.dqb_s();
    		}
    		else if(mode.equals("B+")){
    			int [] AZ=AMETable.parseAZ(NUCID);
    			int A=AZ[0];
    			int Z=AZ[1];
    			
    			AMEEntry tempEntry=ameTable.getEntry(A, Z+1);

    			tempEntry=ameTable.checkUncertainty(tempEntry);
    			
    			if(tempEntry!=null && tempEntry.qb_mode().contains("B+")){
    				s=tempEntry.qb_s();
    				ds=tempEntry.dqb_s();
    				if(!s.isEmpty()){
    					if(s.startsWith("-")) 
    						s=s.substring(1).trim();
    					else
    						s="-"+s;
    				}
   				}
    			else{
    				s="";
        			ds="";
    			}
    		}
    	}
    	else if(decayType.equals("B+") || decayType.equals("EC")){
    		name="Q(B+)";
    		String mode=entry.qb_mode();
    		// Mirror of the B- case: if the parent's mode is B-, the value comes from the Z-1
    		// nuclide's Q(b-) with its sign flipped.
    		if(mode.equals("B+")){
    			s=entry.qb_s();
    			ds=entry.dqb_s();
    		}
    		else if(mode.equals("B-")){
    			int [] AZ=AMETable.parseAZ(NUCID);
    			int A=AZ[0];
    			int Z=AZ[1];
    			AMEEntry tempEntry=ameTable.getEntry(A, Z-1);
    			
    			tempEntry=ameTable.checkUncertainty(tempEntry);
    			
    			if(tempEntry!=null && !tempEntry.qbm_s().isEmpty()){
    				s=tempEntry.qbm_s();
    				ds=tempEntry.dqbm_s();
    				if(!s.isEmpty()){
    					if(s.startsWith("-")) 
    						s=s.substring(1).trim();
    					else
    						s="-"+s;
    				}
   				}
    			else{
    				s="";
        			ds="";
    			}
    		}
    	}
    	else if(decayType.equals("ECP")){
    		name="Q(ECP)";
			s=entry.qep_s();
			ds=entry.dqep_s();
    	}
    	else if(decayType.equals("B-N")){
    		name="Q(B-N)";
			s=entry.qbn_s();
			ds=entry.dqbn_s();
    	}
    	else if(decayType.equals("A")){
    		name="Q(A)";
			s=entry.qa_s();
			ds=entry.dqa_s();
    	}

    	if(!s.isEmpty()){
			String [] out=parseAMEEntryForGALRAVIK(s,ds);
			s=out[0];
			ds=out[1];
			if(!Str.isNumeric(s)) {
				linesV.addAll(PLinesV);
				return linesV;
			}
			
	    	// A systematic value gets a comment with the value and its systematic uncertainty plus
	    	// the key number; otherwise the comment just names the key number.
	    	if(out[1].equals("SY") && !out[2].isEmpty()){
	    		CP=EnsdfUtil.printValueAsComment("",s,out[2])+" ("+keyno+")";
	    	}
	    	else
	    		CP="From "+keyno;
	    	
	    	if(!out[3].isEmpty()) checkS=name+":"+out[3];
     	}
    	else {
    		linesV.addAll(PLinesV);
    		return linesV;
    	}
    	
    	//update GALRAVIK rec
    	String line="";
    	
    	boolean isQPComment=false;
    	
    	for(int i=0;i<PLinesV.size();i++){
    		line=PLinesV.get(i);
    		
    		type=line.substring(5,8);

    		// Value and uncertainty are written into fixed columns of the "  P" line through
    		// Str.replace; for a systematic value the uncertainty field receives "SY".
    		if(type.equals("  P")){
    			line=Str.replace(line,64,10, s);
    			line=Str.replace(line,74,2, ds);
    		}
    		else if(type.toUpperCase().contains("CP")){
    			if(type.toUpperCase().equals(" CP")){
    				if(line.toUpperCase().contains(" CP QP"))
    					isQPComment=true;
    				else
    					isQPComment=false;
    			}
    			
    			//skip old comment
    			if(isQPComment) continue;
    		}

    		linesV.add(line);
    	}
    	
    	//add comment
    	if(!CP.isEmpty()){
    		// New comments go after all kept P lines, in the same "QP$" form that updateQValues
    		// later recognizes as already updated.
    		linesV.addAll(Str.makeGALRAVIKLines(NUCID,"cP","QP$"+CP));
    	}

    	if(!checkS.isEmpty()){
     		linesV.addAll(Str.makeGALRAVIKLines(NUCID,"cP","QP$"+"Check rounding for "+checkS));
    	}
    	
    	return linesV;
    }
 
    public void updateQValues(File f) throws IOException{
    	updateQValues(f,"");
    }
    
    /**
     * Rewrites Q and P records in a GALRAVIK file from the current table (AME2020 if none is
     * loaded) and writes the result to outfilePath, or back over the input file when that path is
     * null or blank. Each block's dataset ID is read from characters 9 to 39 of its first line. An
     * exception in one block is printed and the block is still written in whatever state it
     * reached. Each non-empty block is followed by a separator line of nine spaces, and lines end
     * with "\n" on every platform.
     */
    public void updateQValues(File f, String outfilePath) throws IOException{
    	Vector<String> out=new Vector<String>();
    
    	Vector <Vector<String>> blocks=new Vector <Vector<String>>();
    	Vector <String> lines=Str.readFile(f);
    	blocks=Str.splitStringBlock(lines);

    	if(ameTable==null) loadAME2020();

    	String keyno=ameTable.getKeyno();
    	
    	String line;
    	Vector<String> block=null;
    	for(int i=0;i<blocks.size();i++){
    		block=blocks.get(i);
    		
    		try{
        		String firstLine=block.get(0);
        		String DSID=firstLine.substring(9, 39);
        		String NUCID=firstLine.substring(0, 5);

        		if(DSID.contains("ADOPTED")){
    				Vector<String> QLinesV=new Vector<String>();
    				String QLine="";
    				int QLineIndex=-1;
    				
    				// Scans for the first "  Q" line, collecting every line whose type ends in Q.
    				// A "  Q" line already naming this table's key number stops the scan and
    				// leaves the block alone; the first non-Q line after the group, or an " L"
    				// line before any Q line, also stops it. Lines too short for the type columns
    				// are skipped.
    				for(int j=0;j<block.size();j++){
    					line=block.get(j);
    					
    					try{
        					String type=line.substring(5, 8);
        					
        					if(type.endsWith("Q")){
        						QLinesV.add(line);
        						if(type.equals("  Q")) {
        							if(QLine.isEmpty()){
        								QLineIndex=j;
        								QLine=line;
        							}
        							
        							if(line.toUpperCase().contains(keyno.toUpperCase())){
        								//reset QLine
        								QLine="";
        								
        								//Q lines already made from this AME table
        								break;
        							}
        						}
        					}
        					else{
        						if(QLine.length()>0){
        							//only replace the first Q block in adopted dataset
        							break;
        						}
           						else if(type.contains(" L")){
        	    					break;
        	    				}
       						}
    					}catch(Exception e){
    					}
    				}

    				//remove explicit Q lines and replace them with the latest from build-in AME table
    				if(!QLine.isEmpty()){
						// removeAll drops every line equal to a collected one wherever it sits;
						// the new lines are inserted where the first "  Q" line was.
						block.removeAll(QLinesV);
						block.addAll(QLineIndex,makeQLines(NUCID));
    				}
        		}
        		else if(DSID.contains("DECAY")){
        			DatasetID datasetID=new DatasetID(DSID);
        			
        			String decayType=datasetID.decayType;
        			
        			Vector<String> PLinesV=new Vector<String>();
        			String PLine="";
    				int PLineIndex=-1;
    				
    				// Same scan for P records. A P-comment line containing "QP$FROM" plus the key
    				// number marks the group as already updated and leaves it unchanged.
    				for(int j=0;j<block.size();j++){
    					line=block.get(j);
    					
    					try{
        					String type=line.substring(5, 8);
        					
        					if(type.endsWith("P")){
        						PLinesV.add(line);
        						if(type.equals("  P")) {
        							if(PLine.isEmpty()){
            							PLineIndex=j;
        								PLine=line;
        							}
        						}
        						else{
        							if(line.toUpperCase().contains("QP$FROM "+keyno.toUpperCase())){
        								//reset PLine
        								PLine="";
        								
        								//P lines already updated from this AME table
        								break;
        							}
        						}
        					}
        					else{
        						if(PLine.length()>0){
        							//only replace the first P block in each decay dataset
        							break;
        						}
           						else if(type.contains(" L")){
        	    					break;
        	    				}
       						}
    					}catch(Exception e){
    					}
    				}

    				//remove explicit P lines and replace them with the latest from build-in AME table
    				if(!PLine.isEmpty()){
						block.removeAll(PLinesV);
						block.addAll(PLineIndex,updateQP(PLinesV,decayType));
    				}
        		}
    		}catch(Exception e){
    			e.printStackTrace();
    		}

    		if(block.size()>0){
    			out.addAll(block);
    			out.add("         ");
    		}
    	}

    	//save
    	String filename=f.getAbsolutePath();
		if(outfilePath==null || outfilePath.trim().isEmpty()) outfilePath=filename;

		
    	File outfile=new File(outfilePath);
		// PrintWriter(File) throws FileNotFoundException, an IOException, when the output file
		// cannot be created.
		PrintWriter output = new PrintWriter(outfile);

    	for(int i=0;i<out.size();i++){
    		line=out.get(i);
    		output.write(line+"\n");
    	}
    	
    	output.close();
   }

    /**
     * Builds one Q record line for a nuclide from the outer table and appends comment lines:
     * systematic uncertainties, values too long for their fields plus S(2n), S(2p), Q(ep) and
     * Q(b-n), and rounding checks. Being an inner class, it uses the outer
     * parseAMEEntryForGALRAVIK. The three text fields accumulate while makeQLines runs.
     */
    public class QLineMaker{
    	private AMETable ameTable=null;
    	private Vector<String> linesV=new Vector<String>();
    	private String recordLine="";
        /**
         * Accumulates ", |D<label>=<unc>" for each field written with a systematic uncertainty.
         */
        private String CQForSysDQ="";
        /**
         * Accumulates one printed value per quantity moved into the comment, each ending in "
         * (syst)" when systematic.
         */
        private String CQForQInComment="";
        private String checkS="";
        
    	/**
    	 * A null table leaves linesV empty. An exception is printed, and linesV keeps whatever was
    	 * added before it; the record line itself is added only after all four fields have been
    	 * placed.
    	 */
    	public QLineMaker(AMETable ame,String NUCID){
    		ameTable=ame;
    		
    		if(ameTable==null) return;
    		
    		try {
				makeQLines(NUCID);
			} catch (Exception e) {
				e.printStackTrace();
			}
    	}
    	
    	public String recordLine(){
    		return recordLine;
    	}
    	
    	public Vector<String> linesV(){
    		return linesV;
    	}

    	/**
    	 * Writes a parsed value and uncertainty into fixed fields of QLine. A value longer than
    	 * its field blanks both fields and is moved to the comment instead, e.g. a 9-character
    	 * value in an 8-character field. A non-numeric value leaves the line unchanged.
    	 */
    	private String printEntryInQLine(String label, String entryS, int sPos, int sLen, 
    			String entryDS, int dsPos, int dsLen, String QLine){
	    	String[] out=parseAMEEntryForGALRAVIK(entryS,entryDS);
			String s=out[0];
			String ds=out[1];
			if(Str.isNumeric(s)){
				if(s.length()>sLen){
					QLine=Str.replace(QLine,sPos,sLen,"");
					QLine=Str.replace(QLine,dsPos,dsLen, "");
					
					printEntryInQComment(label,entryS,entryDS);
				}
				else{
					// A shorter value gets a leading space when the character at index sPos-1 is
					// not blank, so it does not run into the previous field.
					if(QLine.charAt(sPos-1)!=' ' && s.length()<sLen)
						s=" "+s;
					QLine=Str.replace(QLine,sPos,sLen,s);
					QLine=Str.replace(QLine,dsPos,dsLen, ds);
			    	if(out[1].equals("SY") && !out[2].isEmpty()){
			    		CQForSysDQ+=", |D"+label+"="+out[2];
			    	}
			    	if(!out[3].isEmpty()) checkS+=", "+label+":"+out[3];
				}
			}
    		
    		return QLine;
    	}
    
    	/**
    	 * Appends one value to CQForQInComment through EnsdfUtil.printValueAsComment and returns
    	 * that text, or "" when the value is not numeric. The errorLimit passed to parsing grows
    	 * with large uncertainties: the default is 99, and an integer uncertainty of 250 (3
    	 * digits) raises it to 1000. An uncertainty that Str.isNumeric rejects, such as one
    	 * carrying "#", counts as 0 here.
    	 */
    	private String printEntryInQComment(String label, String entryS, String entryDS){
    		String syst="";
    		String [] out=null;

    		int unc=0;
    		if(Str.isNumeric(entryDS)) unc=(int)Float.parseFloat(entryDS);
    		
    		int errorLimit=99;
			if(unc>errorLimit) {
				int p=String.valueOf(unc).length();
				errorLimit=(int)Math.pow(10, p);
			}

			out=parseAMEEntryForGALRAVIK(entryS,entryDS,errorLimit);
			String s=out[0];
			String ds=out[1];
			
			if(out[1].equals("SY") && !out[2].isEmpty()){
	    		ds=out[2];
	    		syst=" (syst)";
	    	}
	    	
			String temp="";
			if(Str.isNumeric(s)){
		    	try {
		    		temp=EnsdfUtil.printValueAsComment(label, s, ds)+syst;
					CQForQInComment+=", "+temp;
				} catch (IOException e) {
					e.printStackTrace();
				}
				
		    	if(!out[3].isEmpty()) checkS+=", "+label+":"+out[3];
			}
			
			return temp;
    	}
    	
    	/**
    	 * Resets the three accumulators but not linesV, so each call appends to the lines of any
    	 * earlier call. Fills Q(b-), S(n), S(p) and Q(a) into an 80-character line ending with the
    	 * upper-cased key number, then adds the comment lines.
    	 */
    	public Vector<String> makeQLines(String NUCID) throws Exception{
    		recordLine="";
    		CQForSysDQ="";
    		CQForQInComment="";
    		checkS="";
    		
    		AMEEntry entry=null;
    		 
    		entry=ameTable.getEntry(NUCID);
        	entry=ameTable.checkUncertainty(entry);
    		
    		String keyno=ameTable.getKeyno();
    		String s="";
    		String mode="";
    		String line=Str.makeGALRAVIKLinePrefix(NUCID,"Q");
    		line=Str.fixLineLength(line,80);
    		
    		String [] out=parseAMEEntryForGALRAVIK(entry.qb_s(),entry.dqb_s());
    		s=out[0];
    		mode=entry.qb_mode();
    		
        	String entryS=entry.qb_s();
        	String entryDS=entry.dqb_s();

       	    // With no Q(b) value, or a B+ mode, the Q(b-) field takes the Z+1 nuclide's Q(ec) with
       	    // its sign flipped, e.g. "1234.5" becomes "-1234.5". If that nuclide or its Q(ec) is
       	    // missing, the field stays empty and printEntryInQLine leaves it blank.
       	    if(s.isEmpty() || mode.contains("B+")){
        		int [] AZ=AMETable.parseAZ(NUCID);
        		int A=AZ[0];
        		int Z=AZ[1];

        		AMEEntry tempEntry=ameTable.getEntry(A, Z+1);

            	tempEntry=ameTable.checkUncertainty(tempEntry);
            	
        		if(tempEntry!=null && !tempEntry.qec_s().isEmpty()){
        	        entryS=tempEntry.qec_s();
        	        entryDS=tempEntry.dqec_s();
        			
        			out=parseAMEEntryForGALRAVIK(tempEntry.qec_s(),tempEntry.dqec_s());
            		s=out[0];
            		
            		if(!s.isEmpty()){
        				if(entryS.startsWith("-")) 
        					entryS=entryS.substring(1).trim();
        				else
        					entryS="-"+entryS;
        			}
        		}
        		else{
        			entryS="";
                	entryDS="";
        		}
        	}
    		
    		line=printEntryInQLine("Q(|b{+-})",entryS,9,10,entryDS,19,2,line);
    		line=printEntryInQLine("S(n)",entry.sn_s(),21,8,entry.dsn_s(),29,2,line);
    		line=printEntryInQLine("S(p)",entry.sp_s(),31,8,entry.dsp_s(),39,2,line);
    		line=printEntryInQLine("Q(|a)",entry.qa_s(),41,8,entry.dqa_s(),49,6,line);
    		
    		line=Str.replace(line,55,25,keyno.toUpperCase());
    		linesV.add(line);

    		// Example: ", |DQ(|b{+-})=300" becomes "|DQ(|b{+-})=300 (syst,KEY)" after the suffix
    		// is added and the leading comma is removed.
    		if(!CQForSysDQ.isEmpty()) CQForSysDQ+=" (syst,"+keyno+")";
    		
    		CQForSysDQ=CQForSysDQ.trim();
	    	if (CQForSysDQ.startsWith(",")) 
	    		CQForSysDQ=CQForSysDQ.substring(1).trim();
    		
    		if(!CQForSysDQ.isEmpty()) 
    			linesV.addAll(Str.makeGALRAVIKLines(NUCID,"cQ","$"+CQForSysDQ));
	    	
    		boolean hasNonSystUnc=false;
    		// values too long for their fields are in the comment already
    		for(String c : CQForQInComment.split(", ")) if(!c.isEmpty() && !c.endsWith(" (syst)")) hasNonSystUnc=true;
    		
    		String ds2=""; 
    		// S(2n) and S(2p) always go to the comment; Q(ep) and Q(b-n) only when positive. A
    		// non-systematic uncertainty of any of the four sets the flag, even for a value that
    		// was not printed.
    		printEntryInQComment("S(2n)",entry.s2n_s(),entry.ds2n_s());
    		ds2=entry.ds2n_s().trim();
    		if(ds2.length()>0 && !ds2.contains("#")) hasNonSystUnc=true;
    		
    		printEntryInQComment("S(2p)",entry.s2p_s(),entry.ds2p_s());
    		ds2=entry.ds2p_s().trim();
    		if(ds2.length()>0 && !ds2.contains("#")) hasNonSystUnc=true;

        	out=parseAMEEntryForGALRAVIK(entry.qep_s(),entry.dqep_s());
    		s=out[0];
    		if(EnsdfUtil.s2f(s)>0) printEntryInQComment("Q(|ep)",entry.qep_s(),entry.dqep_s());
    		ds2=entry.dqep_s().trim();
    		if(ds2.length()>0 && !ds2.contains("#")) hasNonSystUnc=true;
    		
        	out=parseAMEEntryForGALRAVIK(entry.qbn_s(),entry.dqbn_s());
    		s=out[0];
    		if(EnsdfUtil.s2f(s)>0) printEntryInQComment("Q(|b{+-}n)",entry.qbn_s(),entry.dqbn_s());
    		ds2=entry.dqbn_s().trim();
    		if(ds2.length()>0 && !ds2.contains("#")) hasNonSystUnc=true;

        	// When every commented value is systematic, the individual " (syst)" tags are merged
        	// into one " (syst,KEY)" suffix; otherwise the suffix is " (KEY)".
        	if(!CQForQInComment.isEmpty()){
	    		if(hasNonSystUnc) 
	    			CQForQInComment+=" ("+keyno+")";
	    		else{
	    			CQForQInComment=CQForQInComment.replace(" (syst)", "");
	    			CQForQInComment+=" (syst,"+keyno+")";
	    		}
	    	}
	    	CQForQInComment=CQForQInComment.trim();
	    	if (CQForQInComment.startsWith(",")) 
	    		CQForQInComment=CQForQInComment.substring(1).trim();
    		
	    	if(!CQForQInComment.isEmpty()) 
    			linesV.addAll(Str.makeGALRAVIKLines(NUCID,"cQ","$"+CQForQInComment));
        	
        	checkS=checkS.trim();
	    	if (checkS.startsWith(",")) 
	    		checkS=checkS.substring(1).trim();
	    	
	    	if(!checkS.isEmpty())
	    		linesV.addAll(Str.makeGALRAVIKLines(NUCID,"cQ","$Check rounding for "+checkS));
	    	
	    	return linesV;
    	}
    }

	public JTextPane messenger() {
		return messenger;
	}

	public void setMessenger(JTextPane m) {
		messenger=m;
		// Re-routing happens only when redirectToMessenger is set; otherwise the pane receives
		// only printMessage text.
		if(redirectToMessenger) redirectOutput(true);
	}
    
    /**
     * false points System.out at a new stream on the standard output descriptor. true appends each
     * written byte as one character to the pane, using the document's "default" style, so the pane
     * must be set before anything is printed; each byte of a multi-byte character shows as a
     * separate character.
     */
    public void redirectOutput(boolean redirect){
		if(!redirect){
			PrintStream out = new PrintStream(new FileOutputStream(FileDescriptor.out));
			System.setOut(out);
			return;
		}
		
    	PrintStream ps = new PrintStream(new OutputStream() {
    		@Override
    		public void write(int b) throws IOException {
    			StyledDocument doc = messenger.getStyledDocument();
    			try {
    				doc.insertString(doc.getLength(), String.valueOf((char)b), doc.getStyle("default"));
    			} catch (BadLocationException e) {
    				e.printStackTrace();
    			}
    		}
    	});
    	
    	System.setOut(ps);
    }

    public void printMessage(String message){
    	Style style = StyleContext.getDefaultStyleContext().getStyle(StyleContext.DEFAULT_STYLE);
    	printMessage(message, style);
    }
    
    /**
     * Appends a newline unless the message already ends with one: "abc\ndef" gets one, "abc\n"
     * does not. A null message prints nothing.
     */
    public void printMessage(String message, AttributeSet style){
    	if(message ==null) return;
    	
    	if(!message.contains("\n") || message.lastIndexOf("\n")<message.length()-1)
    		message+=newline;

    	printMessageAsIs(message, style);
    }

    /**
     * Appends at the end of the pane's document and repaints at once, so messages show during long
     * loads. Setting the caret to NEVER_UPDATE keeps it from following inserted text. A null pane
     * makes this a no-op.
     */
    public void printMessageAsIs(JTextPane messenger, String message, AttributeSet style){
    	if(message ==null) return;
    	
    	if(messenger !=null){
        	StyledDocument doc = messenger.getStyledDocument();
        	try {
    			doc.insertString(doc.getLength(), message, style);
    		} catch (BadLocationException e) {
    			e.printStackTrace();
    		}
        	
        	messenger.update(messenger.getGraphics());
        	
        	DefaultCaret caret = (DefaultCaret) messenger.getCaret();
        	caret.setUpdatePolicy(DefaultCaret.NEVER_UPDATE);
    	}
    }
    
    /**
     * Always echoes to System.out, then to the pane if there is one.
     */
    public void printMessageAsIs(String message, AttributeSet style){
    	if(message ==null) return;
    	
		System.out.print(message);
		
    	printMessageAsIs(messenger, message, style);
	}

    public void printMessageAsIs(String message){
    	Style style = StyleContext.getDefaultStyleContext().getStyle(StyleContext.DEFAULT_STYLE);
    	printMessageAsIs(message,style);
    }
    
    /**
     * Empties the pane and moves the caret to the now-empty end, then closes outputStream when it
     * is non-null.
     */
    public void clear() throws IOException{
    	if(messenger !=null){
	    	messenger.setText("");
	    	messenger.setCaretPosition(messenger.getDocument().getLength());
	    	messenger.update(messenger.getGraphics());
    	}
    	
        if (outputStream != null) {
            outputStream.close();
        }
    }
 
	/**
	 * Reads the value cached by the constructor, while isLinux and isMacOS query os.name on each
	 * call, so on a Mac isMacOS is true even though os holds "linux".
	 */
	public boolean isWindows(){
		if(os.equals("windows")) return true;
		return false;
	}

	public boolean isLinux(){
		String name=System.getProperty("os.name").toLowerCase();
		if(name.contains("linux")) return true;
		return false;
	}
	
	public boolean isMacOS(){
		String name=System.getProperty("os.name").toLowerCase();
		if(name.contains("mac")) return true;
		return false;
	}
	
	public String title(){
		return "**AME "+version()+"**";
	}
	
	public String version(){
		return "(update 07/13/2021)";
	}
}
