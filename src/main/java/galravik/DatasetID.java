package galravik;

public class DatasetID {

	public String decayType = "";
	
	//dsid such as "12B B- DECAY (20.20 MS)": decayType is the word before DECAY
	public DatasetID(String dsid){
		String s = dsid.toUpperCase();
		int i = s.indexOf(" DECAY");
		if(i<0) return;
		
		String[] temp = s.substring(0,i).trim().split("[ ]+");
		decayType = temp[temp.length-1];
	}
}
