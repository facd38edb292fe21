/*
 * Shows a fixed-size help window that lists query forms and data entry codes, followed by a
 * reference list with clickable links. Both constructors size and display the frame at once
 * through showInstruction, which places a read-only text pane in a scroll pane in a panel. Plain
 * usage text goes in first with a monospaced style, and an HTML fragment is then appended through
 * the HTML editor kit. Activating a link opens it in the system browser when the desktop supports
 * it.
 */
package ui;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Insets;
import java.io.IOException;
import java.net.URISyntaxException;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.border.EtchedBorder;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;

public class InstructionFrame extends JFrame {

	private static final long serialVersionUID = 1L;

	private JPanel panel;
	private JScrollPane scrollPane;
	private JTextPane textPane;

	public InstructionFrame() {
		// The default window is 600 pixels wide and 700 high.
		showInstruction(600, 700);
	}

	public InstructionFrame(int width, int height) {
		showInstruction(width, height);
	}

	/**
	 * Builds and shows the whole window; it ends with setVisible, so constructing the frame is
	 * enough to display it.
	 */
	protected void showInstruction(int width, int height) {
		Container cp = getContentPane();
		cp.setLayout(new BorderLayout());
		setPreferredSize(new Dimension(width, height));

		panel = new JPanel();
		panel.setPreferredSize(new Dimension(width, height));
		panel.setBorder(BorderFactory.createEmptyBorder());
		panel.setLayout(new BorderLayout(0, 0));

		textPane = new JTextPane();
		textPane.addHyperlinkListener(new HyperlinkListener() {
			public void hyperlinkUpdate(HyperlinkEvent e) {
				// Only ACTIVATED events count, so hovering over a link does nothing; without
				// Desktop support a click is ignored, and browse failures are only printed.
				if (e.getEventType().equals(HyperlinkEvent.EventType.ACTIVATED)) {
					if (Desktop.isDesktopSupported()) {
						try {
							Desktop.getDesktop().browse(e.getURL().toURI());
						} catch (IOException | URISyntaxException e1) {
							e1.printStackTrace();
						}
					}
				}
			}
		});
		textPane.setEditable(false);
		// The HTML editor kit must be installed here, because the later casts to HTMLEditorKit and
		// HTMLDocument depend on it and would otherwise fail.
		textPane.setEditorKit(JTextPane.createEditorKitForContentType("text/html"));
		textPane.setMargin(new Insets(1, 1, 1, 1));

		scrollPane = new JScrollPane();
		scrollPane.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED, null, null));
		scrollPane.setPreferredSize(new Dimension(width, height));
		scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);

		scrollPane.add(textPane);
		// setViewportView is what places the text pane inside the scrolled view.
		scrollPane.setViewportView(textPane);

		scrollPane.setVisible(true);

		// The column alignment of the entry codes and their descriptions relies on the monospaced
		// font applied when this text is inserted.
		String text = "";

		text += "Usage 1: to get all AME data entries for a single nuclide\n";
		text += "         type nuclide name, like 123Sb\n\n";

		text += "Usage 2: to list all isotopes of an element\n";
		text += "         type element name or Z=proton number, like Si or Z=14\n\n";

		text += "Usage 3: to list all isotones of the same mass number A\n";
		text += "         type A=mass number or just mass number, like A=14 or 14\n\n";

		text += "Usage 4: to get specific data entries for a nuclide or nuclides\n";
		text += "         type any of inputs above followed by the entry names,\n";
		text += "         separated by :, like\n";
		text += "             123:QB:E:J:T:ME:SN\n\n\n";

		text += "* Names of all entries:\n";
		text += "* For AME entries:\n";
		text += "    QB: beta decay energy for default mode\n";
		text += "   QBM: Q(b-)\n";
		text += "   QEC: Q(ec)\n";
		text += "  MASS: atomic mass\n";
		text += "    ME: mass excess\n";
		text += "    BE: binding energy\n";
		text += "QBMODE: default beta decay mode\n";
		text += "  ORIG: origin of values for secondary nuclides\n";
		text += "    SN: S(n)\n";
		text += "    SP: S(p)\n";
		text += "   Q4B: Q(4b-)\n";
		text += "   QDA: Q(d,alpha)\n";
		text += "   QPA: Q(p,alpha)\n";
		text += "   QNA: Q(n,alpha)\n";
		text += "   S2N: S(2n)\n";
		text += "   S2P: S(2p)\n";
		text += "    QA: Q(alpha)\n";
		text += "   Q2B: Q(2b-)\n";
		text += "   QEP: Q(ecp)\n";
		text += "   QBN: Q(B-n)\n";
		text += "\n";
		text += "  (All values from AME are for ground state)\n\n";
		text += "* For NUBASE entries:\n";
		text += "       E: g.s. or isomer energy\n";
		text += "       J: spin-parity (* directly measured; # from systematics; T=isospin)\n";
		text += "       T: half-life (# from systematics); stbl=stable; p-unst=particle unstable\n";
		text += "      ME: mass excess of g.s. (taken from AME) or isomer\n";
		text += "      DM: decay modes and branchings in %; IS = Isotopic Abundance in %\n";
		text += " EX_ORIG: origin of Excitation Energy\n";
		text += "ISOM_UNC: = *  (gs and isomer ordering is uncertain)\n";
		text += "ISOM_INV: = &  (the ordering of gs and isomer is reversed compared to GALRAVIK)\n";
		text += "ENS_DATE: Galravik update year\n";
		text += "DIS_DATE: Year of Discovery\n";
		text += "\n";

		text += "Branching ratio:\n";
		text += "BR =? means decay branch observed, but intensity not measured\n";
		text += "BR ?  means decay branch expected, but not observed\n";
		text += "\n\n";

		text += "All values marked wiht # are from systematics\n\n";

		// Unlike the usage text, this part is HTML, so line breaks need br tags and links are
		// anchor elements.
		String refText = "--------------------------------------------------------------------------------------------<br>\n" + "References:"
				+ "<br>--------------------------------------------------------------------------------------------<br>\n";
		refText += " <b>AME2020 (2021WA16):</b><br>&nbsp;&nbsp;&nbsp;M. Wang, W.J. Huang, F.G. Kondev, G. Audi, S. Naimi, " + "<a href=\""
				+ "http://dx.doi.org/10.1088/1674-1137/abddaf" + "\">Chin Phys C 45, 030003 (2021)</a><br>\n";

		refText += " <b>NUBASE2020 (2021KO07):</b><br>&nbsp;&nbsp;&nbsp;F.G. Kondev, M. Wang, W.J. Huang, S. Naimi, G. Audi, " + "<a href=\""
				+ "http://dx.doi.org/10.1088/1674-1137/abddae" + "\">Chin Phys C 45, 030001 (2021)</a><br>\n";

		refText += " <b>AME2016 (2017WA10):</b><br>&nbsp;&nbsp;&nbsp;M.Wang, G.Audi, F.G.Kondev, W.J.Huang, S.Naimi, X.Xu, " + "<a href=\""
				+ "http://dx.doi.org/10.1088/1674-1137/41/3/030003" + "\">Chin Phys C 41, 030003 (2017)</a><br>\n";
		refText += " <b>NUBASE2016 (2017AU03):</b><br>&nbsp;&nbsp;&nbsp;G.Audi, F.G.Kondev, M.Wang, W.J.Huang, S.Naimi, " + "<a href=\""
				+ "http://dx.doi.org/10.1088/1674-1137/41/3/030001" + "\">Chin Phys C 41, 030001 (2017)</a><br>\n";

		refText += " <b>AME2012 (2012WA38):</b><br>&nbsp;&nbsp;&nbsp;M.Wang, G.Audi, A.H.Wapstra, F.G.Kondev, M.MacCormick, X.Xu, B.Pfeiffer, "
				+ "<a href=\"" + "http://dx.doi.org/10.1088/1674-1137/36/12/003"
				+ "\">Chin Phys C 36, 1603 (2012)</a><br>\n";
		refText += " <b>NUBASE2012 (2012AU07):</b><br>&nbsp;&nbsp;&nbsp;G.Audi, F.G.Kondev, M.Wang, B.Pfeiffer, X.Sun, J.Blachot, M.MacCormick, "
				+ "<a href=\"" + "http://dx.doi.org/10.1088/1674-1137/36/12/001"
				+ "\">Chin Phys C 36, 1157 (2012)</a><br>\n";

		StyledDocument doc = textPane.getStyledDocument();
		SimpleAttributeSet style = new SimpleAttributeSet();
		StyleConstants.setFontFamily(style, "Monospaced");
		StyleConstants.setFontSize(style, 13);

		SimpleAttributeSet refStyle = new SimpleAttributeSet();
		StyleConstants.setFontFamily(refStyle, "Monospaced");
		StyleConstants.setFontSize(refStyle, 12);

		try {
			// Inserted as plain text with the attribute set, so its characters are not parsed as
			// HTML.
			doc.insertString(doc.getLength(), text, style);

			HTMLEditorKit editorKit = (HTMLEditorKit) textPane.getEditorKit();

			HTMLDocument htmldoc = (HTMLDocument) textPane.getDocument();

			// The span sets the reference list to 11 point, while the usage text uses 13 point.
			refText = "<span style=\"font-size:11pt\">" + refText + "</span>";
			refText += "\n\n\n";

			// Appended at the current end so it follows the usage text; the two zeros and null
			// mean no tags are closed or opened around the fragment.
			editorKit.insertHTML(htmldoc, htmldoc.getLength(), refText, 0, 0, null);

			doc.insertString(doc.getLength(), "\n\n\n", refStyle);

		} catch (BadLocationException ex) {
			// Failures are only printed; the frame is still shown, possibly with only part of the
			// text.
			ex.printStackTrace();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// Moving the caret back to the start keeps the view scrolled to the top after the inserts.
		textPane.setCaretPosition(0);

		panel.add(scrollPane);
		// The panel sits in the NORTH slot at its preferred size; pack then sizes the frame around
		// it, and setResizable(false) keeps that size.
		cp.add(panel, BorderLayout.NORTH);

		pack();
		setResizable(false);
		setVisible(true);
	}

}
