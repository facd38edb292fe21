/*
 * Holds the drawing settings of one section: page size, orientation, spacing, label sizes,
 * suppression flags and a subtitle. loadControlLine fills them from a control line of slash-tagged
 * tokens such as /Y:, /X: and /S:, parsed through Control. writeControlLine writes them back in
 * the same token form. reset and resetLabelSize restore defaults, and the setters, scalers and
 * getters adjust or read the four label sizes.
 */
package nds.control;

import galravik.Nucleus;

import java.io.IOException;
import java.io.Writer;
import java.util.Vector;

import nds.config.Config;

public class DrawingControl implements Cloneable {

	/**
	 * Page count; it is taken from the /N: token and is always written back by writeControlLine,
	 * even while it is still 0.
	 */
	protected int nPages;

	protected boolean isPortrait = true;

	Nucleus nuc;

	/**
	 * Both start at -1, which writeControlLine treats as unset and skips.
	 */
	protected float height = -1;
	protected float width = -1;

	protected float decayTableXOffset = 0;

	protected float ladderSpacing;

	protected float ladderWidth;

	/**
	 * Within this class only reset assigns these, setting them back to -1; rescaleH and rescaleW
	 * return them.
	 */
	protected float heightScale = -1;
	protected float widthScale = -1;

	protected boolean isNewPage = false;

	// Tell whether this section will be drawn
	protected boolean isDrawn;

	// value to move the Q values
	protected float moveQ;

	// Tell whether or not the flag will be suppressed for this section
	protected boolean supFlag = false;

	// Tell whether or not the parity will be hidden for this section
	protected boolean supPN = false;

	/**
	 * Minimum vertical spacing, which getSpacing and setSpacing also read and write;
	 * loadControlLine changes it only when /M: parses above -1.
	 */
	protected float minY = 6;

	protected boolean supGammaLabels = false;
	protected boolean showAllGammaLabels = false;

	protected boolean drawDecayFedLevels = true;

	protected boolean isBandCreated = false;

	protected boolean showTitle = true;
	protected boolean showLegend = true;
	protected boolean showGSQValue = true;
	protected boolean showQValueUnit = false;

	// properties for labels
	protected float levelLabelSize = 7 * Config.levelLabelScale;
	protected float gammaLabelSize = 6.5f;
	protected float otherLabelSize = 8;
	protected float bandLabelSize = 7 * Config.bandLabelScale;

	protected Vector<String> subtitle;

	public DrawingControl() {
	}

	/**
	 * The level and band defaults are 7 times the scale factors in Config, read at the moment this
	 * runs, so a later change to those factors reaches an existing object only through this method
	 * or reset.
	 */
	public void resetLabelSize() {
		levelLabelSize = 7 * Config.levelLabelScale;
		gammaLabelSize = 6.5f;
		otherLabelSize = 8f;
		bandLabelSize = 7 * Config.bandLabelScale;
	}

	/**
	 * Restores the layout and display defaults; isDrawn, nPages, moveQ, subtitle, nuc and the
	 * ladder values keep their current values.
	 */
	public void reset() {
		isPortrait = true;
		height = -1;
		width = -1;
		decayTableXOffset = 0;
		heightScale = -1;
		widthScale = -1;
		isNewPage = false;
		supFlag = false;
		supPN = false;
		minY = 6;
		supGammaLabels = false;
		showAllGammaLabels = false;
		drawDecayFedLevels = true;
		isBandCreated = false;
		showTitle = true;
		showLegend = true;
		showGSQValue = true;
		showQValueUnit = false;
		levelLabelSize = 7 * Config.levelLabelScale;
		gammaLabelSize = 6.5f;
		otherLabelSize = 8f;
		bandLabelSize = 7 * Config.bandLabelScale;
	}

	/**
	 * Overwrites height and width with whatever Control returns for /Y: and /X:, even when the
	 * token is absent, and marks the section drawn. The /P:, /H: and /S: flags are only ever
	 * turned on here, so a line without them leaves earlier values in place.
	 */
	public void loadControlLine(String line) {
		isDrawn = true;
		height = Control.getLineAsFloat(line, "/Y:");
		width = Control.getLineAsFloat(line, "/X:");

		if (Control.getLineAsFloat(line, "/M:") > -1) {
			minY = Control.getLineAsFloat(line, "/M:");
		}

		if (line.contains("/P:")) {
			isNewPage = true;
		}

		if (line.contains("/N:")) {
			// Only the first value after /N: is used; a non-integer throws NumberFormatException
			// out of this method, since it sits outside the try below.
			nPages = Integer.parseInt(Control.getLine(line, "/N:").elementAt(0));
		}

		if (line.contains("/H:")) {
			isPortrait = false;
		}

		// A /Q: value that fails to parse sets moveQ to 0 instead of aborting the load.
		try {
			if (line.contains("/Q:")) {
				moveQ = Float.parseFloat(Control.getLineAsString(line, "/Q:"));
			}
		} catch (Exception e) {
			moveQ = 0;
		}

		// The subtitle is replaced on every call, even when the line has no /T: token.
		subtitle = Control.getLine(line, "/T:");

		// Suppression flags
		Vector<String> sups = Control.getLine(line, "/S:");
		// Only the exact entries PN and FLAG are recognised; other entries in the /S: list are
		// ignored.
		if (sups != null) {
			if (sups.contains("PN"))
				supPN = true;
			if (sups.contains("FLAG"))
				supFlag = true;
		}

	}

	/**
	 * Tokens are written back to back with no separators and end with a newline. For example,
	 * height 500, width -1, minY 6, nPages 1, moveQ 0, portrait and no subtitle or flags give
	 * /Y:500.0/M:6.0/N:1 and then the newline.
	 */
	public void writeControlLine(Writer out) throws IOException {
		if (height != -1)
			out.write("/Y:" + height);

		if (width != -1)
			out.write("/X:" + width);

		if (minY != 2)
			out.write("/M:" + minY);

		if (isNewPage) {
			out.write("/P:");
		}

		out.write("/N:" + nPages);

		if (moveQ != 0) {
			out.write("/Q:" + moveQ);
		}

		if (!isPortrait) {
			out.write("/H:");
		}

		// Subtitle entries are joined with commas, so entries a and b become /T:a,b.
		if (subtitle != null) {
			out.write("/T:");
			for (int i = 0; i < subtitle.size(); i++) {
				out.write(subtitle.elementAt(i));
				if (i < subtitle.size() - 1) {
					out.write(",");
				}
			}
		}

		// Both flags together produce /S:FLAG,PN, a list that loadControlLine reads back as both
		// flags.
		if (supFlag || supPN) {
			out.write("/S:");
		}

		if (supFlag) {
			out.write("FLAG");
		}
		if (supFlag && supPN) {
			out.write(",");
		}
		if (supPN) {
			out.write("PN");
		}

		out.write("\n");
	}

	public boolean isDrawn() {
		return isDrawn;
	}

	public void setDrawn(boolean b) {
		isDrawn = b;
	}

	public void setGammaLabelSize(float size) {
		gammaLabelSize = size;
	}

	public void setLevelLabelSize(float size) {
		levelLabelSize = size;
	}

	public void setBandLabelSize(float size) {
		bandLabelSize = size;
	}

	public void setOtherLabelSize(float size) {
		otherLabelSize = size;
	}

	/**
	 * Scaling multiplies the stored size, so calls accumulate: 6.5 scaled by 2 and then by 0.5
	 * ends at 6.5 again.
	 */
	public void scaleGammaLabelSize(float scale) {
		gammaLabelSize *= scale;
	}

	public void scaleLevelLabelSize(float scale) {
		levelLabelSize *= scale;
	}

	public void scaleBandLabelSize(float scale) {
		bandLabelSize *= scale;
	}

	public void scaleOtherLabelSize(float scale) {
		otherLabelSize *= scale;
	}

	/**
	 * These return the stored size times the given factor without changing it, unlike the scale
	 * methods above.
	 */
	public float gammaLabelSize(float scale) {
		return scale * gammaLabelSize;
	}

	public float levelLabelSize(float scale) {
		return scale * levelLabelSize;
	}

	public float bandLabelSize(float scale) {
		return scale * bandLabelSize;
	}

	public float otherLabelSize(float scale) {
		return scale * otherLabelSize;
	}

	public float gammaLabelSize() {
		return gammaLabelSize;
	}

	public float levelLabelSize() {
		return levelLabelSize;
	}

	public float bandLabelSize() {
		return bandLabelSize;
	}

	public float otherLabelSize() {
		return otherLabelSize;
	}

	public boolean isNewPage() {
		return isNewPage;
	}

	public float rescaleH() {
		return heightScale;
	}

	public float rescaleW() {
		return widthScale;
	}

	public float getMinY() {
		return minY;
	}

	public float getWidth() {
		return width;
	}

	public float getHeight() {
		return height;
	}

	public float getSpacing() {
		return minY;
	}

	public float getDecayTableXOffset() {
		return decayTableXOffset;
	}

	public float getLadderSpacing() {
		return ladderSpacing;
	}

	public float getLadderWidth() {
		return ladderWidth;
	}

	public int getPages() {
		return nPages;
	}

	public void setPages(int i) {
		nPages = i;
	}

	public boolean isPortrait() {
		return isPortrait;
	}

	public void setPortrait(boolean b) {
		isPortrait = b;
	}

	public boolean isBandCreated() {
		return isBandCreated;
	}

	public boolean isShowTitle() {
		return showTitle;
	}

	public boolean isShowLegend() {
		return showLegend;
	}

	public boolean isShowGSQValue() {
		return showGSQValue;
	}

	public boolean isShowQValueUnit() {
		return showQValueUnit;
	}

	public void setNewPage(boolean b) {
		isNewPage = b;
	}

	public void setWidth(float w) {
		width = w;
	}

	public void setHeight(float h) {
		height = h;
	}

	public void setSpacing(float sp) {
		minY = sp;
	}

	public void setDecayTableXOffset(float offset) {
		decayTableXOffset = offset;
	}

	public void setLadderSpacing(float ls) {
		ladderSpacing = ls;
	}

	public void setLadderWidth(float lw) {
		ladderWidth = lw;
	}

	public void setSupGammaLabels(boolean b) {
		supGammaLabels = b;
	}

	public void setShowAllGammaLables(boolean b) {
		showAllGammaLabels = b;
	}

	public void setDrawDecayFedLevels(boolean b) {
		drawDecayFedLevels = b;
	}

	public void setIsBandCreated(boolean b) {
		isBandCreated = b;
	}

	public void setShowTitle(boolean b) {
		showTitle = b;
	}

	public void setShowLegend(boolean b) {
		showLegend = b;
	}

	public void setShowGSQValue(boolean b) {
		showGSQValue = b;
	}

	public void setShowQValueUnit(boolean b) {
		showQValueUnit = b;
	}

	public void setNuc(Nucleus n) {
		nuc = n;
	}

	public Nucleus nucleus() {
		return nuc;
	}

	public float moveQ() {
		return moveQ;
	}

	/**
	 * Returns a fresh copy, which is empty when no subtitle is set, so callers can modify it
	 * without touching this object's list.
	 */
	public Vector<String> subtitle() {
		Vector<String> out = new Vector<String>();

		if (subtitle == null)
			return out;

		for (int i = 0; i < subtitle.size(); i++) {
			out.add(subtitle.elementAt(i));
		}
		return out;
	}

	public boolean supFlag() {
		return supFlag;
	}

	public boolean supPN() {
		return supPN;
	}

	public boolean supGammaLabels() {
		return supGammaLabels;
	}

	public boolean showAllGammaLabels() {
		return showAllGammaLabels;
	}

	public boolean toDrawDecayFedLevels() {
		return drawDecayFedLevels;
	}

	/**
	 * super.clone copies fields shallowly, so the copy shares the same nuc and subtitle objects
	 * while its primitive settings are independent; the catch path returns this object itself.
	 */
	@Override
	public DrawingControl clone() {
		try {
			return (DrawingControl) super.clone();
		} catch (CloneNotSupportedException e) {
			System.out.println("Cloning not allowed.");
			return this;
		}
	}

}
