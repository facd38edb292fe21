package nds.control;

import java.util.Vector;

public class Break implements Cloneable{

	public String pos;				//position of the break: a level energy
	public float gammaPos = -1;		//gamma energy of the break, -1 where not set
	public Vector<String> sups;		//columns suppressed from here on
	public Vector<String> restore;	//columns restored from here on
	public Vector<String> panelColumns;	//columns of the panel after the break
	public boolean isNewPage = false;

	public void setPanelColumns(Vector<String> v){
		panelColumns = copy(v);
	}

	private static Vector<String> copy(Vector<String> source){
		return source == null ? null : new Vector<String>(source);
	}

	@Override
	public Break clone(){
		Break b = null;
		try {
			b = (Break) super.clone();
			b.sups = copy(sups);
			b.restore = copy(restore);
			b.panelColumns = copy(panelColumns);
		} catch (CloneNotSupportedException e) {
			// cannot happen since the class is Cloneable
			System.out.println("Cloning not allowed.");
			b = this;
		}
		return b;
	}
}
