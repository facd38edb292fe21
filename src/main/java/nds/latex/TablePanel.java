package nds.latex;

/**
 * The widths (cm) of a table panel: its data columns, and in all with the
 * comment column
 */
public class TablePanel {

	private float dataWidth;
	private float totalWidth;

	public TablePanel(float dataWidth, float totalWidth){
		this.dataWidth = dataWidth;
		this.totalWidth = totalWidth;
	}

	public float getDataWidth(){
		return dataWidth;
	}

	public float getTotalWidth(){
		return totalWidth;
	}
}
