/*
 * Builds and immediately shows a scrollable window listing a fixed table of citations, each with a
 * DOI link that opens in the system browser. The constructor turns each table row into HTML, loads
 * it into a read-only text pane, and attaches a listener that passes clicked links to the desktop
 * browser.
 */
package ui;

import java.awt.Desktop;
import java.awt.Dimension;
import java.io.IOException;
import java.net.URISyntaxException;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.event.HyperlinkEvent;

public class ReferenceFrame extends JFrame {

	private static final long serialVersionUID = 1L;

	// table, keyno, authors, DOI, citation
	private static final String[][] references = {
			{ "AME2020", "2021WA16", "M. Wang, W.J. Huang, F.G. Kondev, G. Audi, S. Naimi", "10.1088/1674-1137/abddaf",
					"Chin Phys C 45, 030003 (2021)" },
			{ "NUBASE2020", "2021KO07", "F.G. Kondev, M. Wang, W.J. Huang, S. Naimi, G. Audi", "10.1088/1674-1137/abddae",
					"Chin Phys C 45, 030001 (2021)" },
			{ "AME2016", "2017WA10", "M.Wang, G.Audi, F.G.Kondev, W.J.Huang, S.Naimi, X.Xu", "10.1088/1674-1137/41/3/030003",
					"Chin Phys C 41, 030003 (2017)" },
			{ "NUBASE2016", "2017AU03", "G.Audi, F.G.Kondev, M.Wang, W.J.Huang, S.Naimi", "10.1088/1674-1137/41/3/030001",
					"Chin Phys C 41, 030001 (2017)" },
			{ "AME2012", "2012WA38", "M.Wang, G.Audi, A.H.Wapstra, F.G.Kondev, M.MacCormick, X.Xu, B.Pfeiffer",
					"10.1088/1674-1137/36/12/003", "Chin Phys C 36, 1603 (2012)" },
			{ "NUBASE2012", "2012AU07", "G.Audi, F.G.Kondev, M.Wang, B.Pfeiffer, X.Sun, J.Blachot, M.MacCormick",
					"10.1088/1674-1137/36/12/001", "Chin Phys C 36, 1157 (2012)" } };

	public ReferenceFrame() {
		setTitle("References");
		String text = "<html><body style=\"font-family:sans-serif;font-size:11pt\"><b>References:</b><br><br>";
		for (String[] ref : references) {
			// Each row needs five entries in the column order above: index 3 is appended to the
			// DOI resolver address as the link target and index 4 becomes the link text.
			text += "<b>" + ref[0] + " (" + ref[1] + "):</b><br>&nbsp;&nbsp;&nbsp;" + ref[2] + ", <a href=\"http://dx.doi.org/"
					+ ref[3] + "\">" + ref[4] + "</a><br><br>";
		}
		JTextPane textPane = new JTextPane();
		textPane.setContentType("text/html");
		textPane.setText(text + "</body></html>");
		// Swing HTML panes fire hyperlink events only when not editable, so clicks depend on this.
		textPane.setEditable(false);
		textPane.addHyperlinkListener(e -> {
			// Hover events are ignored, and where Desktop is unsupported a click does nothing.
			if (e.getEventType().equals(HyperlinkEvent.EventType.ACTIVATED) && Desktop.isDesktopSupported()) {
				try {
					Desktop.getDesktop().browse(e.getURL().toURI());
				} catch (IOException | URISyntaxException e1) {
					// A failed browser launch is only printed and the window stays open.
					e1.printStackTrace();
				}
			}
		});
		JScrollPane scrollPane = new JScrollPane(textPane);
		scrollPane.setPreferredSize(new Dimension(600, 400));
		getContentPane().add(scrollPane);
		// Sizes the frame to the scroll pane's 600 by 400 preferred size before showing it.
		pack();
		setVisible(true);
	}
}
