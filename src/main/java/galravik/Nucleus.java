/*
 * Takes A and Z from a nucleus id through AMETable.parseAZ, and the element symbol from Z.
 */
package galravik;

import ame.AMETable;

public class Nucleus {

	private int a = -1;
	private int z = -1;
	private String en = "";
	
	public Nucleus(String nucid){
		int[] AZ = AMETable.parseAZ(nucid);
		a = AZ[0];
		z = AZ[1];
		en = AMETable.findElementByZ(z);
	}
	
	public int A(){return a;}
	public int Z(){return z;}
	public String EN(){return en;}
}
