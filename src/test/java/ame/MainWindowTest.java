package ame;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import ui.MasterFrame;
import ui.ReferenceFrame;

// the window as ame.Main builds it; needs a display (xvfb-run)
public class MainWindowTest {

	@TempDir
	static Path home;
	static MasterFrame frame;
	static JTextField field;
	static JTextPane pane;

	@BeforeAll
	static void start() throws Exception {
		// This is set before Main.run, so the window starts from the temporary home, and files
		// saved under home are removed with it.
		System.setProperty("user.home", home.toString());
		SwingUtilities.invokeAndWait(Main::run);
		// Main.run hands back no frame, so the frame is looked up among all open frames.
		frame = (MasterFrame) Arrays.stream(Frame.getFrames()).filter(f -> f instanceof MasterFrame).findFirst().get();
		field = find(frame, JTextField.class, c -> true);
		pane = find(frame, JTextPane.class, c -> true);
	}

	/**
	 * The search is depth first, returns the first match, and gives null when nothing matches.
	 */
	static <T> T find(Container root, Class<T> type, Predicate<T> test) {
		for (Component c : root.getComponents()) {
			if (type.isInstance(c) && test.test(type.cast(c))) {
				return type.cast(c);
			}
			if (c instanceof Container) {
				T t = find((Container) c, type, test);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}

	static AbstractButton button(String text) {
		for (Window w : Window.getWindows()) {
			// Requiring isShowing skips hidden buttons and those of closed dialogs that carry the
			// same text.
			AbstractButton b = find(w, AbstractButton.class, c -> c.getText().equals(text) && c.isShowing());
			if (b != null) {
				return b;
			}
		}
		return null;
	}

	static String show(String input) throws Exception {
		// The call runs on the event thread and has returned before the pane is read.
		SwingUtilities.invokeAndWait(() -> {
			field.setText(input);
			field.postActionEvent();
		});
		return pane.getText();
	}

	// runs an action that opens a modal dialog and hands the dialog to close
	static JDialog dialogOf(Runnable action) throws Exception {
		// invokeLater is used because invokeAndWait would block until the modal dialog closed. The
		// loop polls every 100 ms for up to about 10 s.
		SwingUtilities.invokeLater(action);
		for (int i = 0; i < 100; i++) {
			Thread.sleep(100);
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog && w.isShowing()) {
					return (JDialog) w;
				}
			}
		}
		fail("no dialog");
		return null;
	}

	static String message(Runnable action) throws Exception {
		JDialog d = dialogOf(action);
		// The message is read before dispose closes the dialog.
		String s = find(d, JOptionPane.class, c -> true).getMessage().toString();
		SwingUtilities.invokeAndWait(d::dispose);
		return s;
	}

	static void rightClick(Component c, int modifiers) throws Exception {
		SwingUtilities.invokeAndWait(() -> c.dispatchEvent(
				new MouseEvent(c, MouseEvent.MOUSE_CLICKED, 0, modifiers, 20, 20, 1, false, MouseEvent.BUTTON3)));
	}

	@Test
	void oneNuclideShowsEveryEntry() throws Exception {
		String s = show("12C");
		// Rounded output is the default when the window opens.
		assertTrue(s.startsWith("12C6 (AME+NUBASE2020) --- rounded"), s);
		for (String line : new String[] { "Q(ec) = -13369.4 +/- 1.3", "**Q(b+) = -14391.4 +/- 1.3 (see note)",
				"S(n) = 18720.72 +/- 0.06", "mass = 12000000.00 +/- 0.00", "B.E./A = 7680.1446 +/- 0.0002",
				"JPI = 0+", "T1/2 = stbl", "DecayMode = IS=98.94 6", "prev=12B     Q(b-)=13369.4 +/- 1.3",
				"Q(ec)=17338.1 +/- 1.0", "**:here Q(b+)=Q(ec)-2*510.999 keV" }) {
			assertTrue(s.contains(line), line);
		}
		assertTrue(show("3H").contains("T1/2 = 12.32 y 0.02"));
		assertTrue(show("1n").contains("DecayMode = B-=100"));
	}

	@Test
	void listsByElementMassNumberAndIsotone() throws Exception {
		String s = show("C");
		assertTrue(s.contains("*** default mass number=12 for C ***"), s);
		assertTrue(s.contains("12C 6") && s.contains("9C 6") && s.contains("16C 6"));
		// "C" and "Z=6" must give the same listing.
		assertEquals(s, show("Z=6"));
		assertTrue(show("A=12").contains("12N 7"));
		assertTrue(show("12").contains("12Be4"));
		s = show("N=6");
		assertTrue(s.contains("12C 6") && s.contains("13N 7") && s.contains("11B 5"), s);
		s = show("3H,12");
		assertTrue(s.contains(" 1    3H 1\n") && s.contains(" 2   12Li3\n"), s);

		s = show("16:T:ME");
		assertTrue(s.contains("T1/2") && s.contains("M Excess"));
		assertTrue(s.contains("7.13 s 0.02") && s.contains("5.25 us 0.06"), s);
		assertTrue(s.matches("(?s).*\\n\\s*\\d+i\\s+16N 7\\s+5.25 us 0.06\\s+5804.*"), s);
		s = show("12:QB:XX:ENS_DATE");
		assertTrue(s.contains("*** wrong record name:XX***"), s);
		assertTrue(s.contains("GALRAVIK date") && s.contains("B- 13369.4 +/- 1.3"), s);
	}

	@Test
	void editionsAndRounding() throws Exception {
		// The text is set and the edition changed in one event-thread call, so the new edition
		// shows 3H.
		SwingUtilities.invokeAndWait(() -> {
			field.setText("3H");
			button("AME2016").doClick();
		});
		try {
			String s = pane.getText();
			assertTrue(s.startsWith("3H1 (AME+NUBASE2016) --- rounded"), s);
			assertTrue(s.contains("Q(b-) = 18.59200 +/- 0.00006(D)"), s);
			assertTrue(s.contains("Note: (D) indicates uncertainty deduced"));
			SwingUtilities.invokeAndWait(() -> button("rounded").doClick());
			s = pane.getText();
			assertTrue(s.startsWith("3H1 (AME+NUBASE2016)\n"), s);
			assertTrue(s.contains("Q(b-) = 18.5919982 +/- 0.0000600(D)"), s);
			SwingUtilities.invokeAndWait(() -> button("AME2012").doClick());
			assertTrue(pane.getText().startsWith("3H1 (AME+NUBASE2012)"));
			// a Q(ec) with a deduced uncertainty gives Q(b+) too
			s = show("1H");
			assertTrue(s.contains("**Q(b+) = -1804.3") && s.contains("mass = "), s);
		} finally {
			SwingUtilities.invokeAndWait(() -> {
				field.setText("3H");
				button("AME2020").doClick();
				if (!button("rounded").isSelected()) {
					button("rounded").doClick();
				}
			});
		}
	}

	@Test
	void wrongInputsAreReported() throws Exception {
		// These messages come up in modal dialogs, hence message().
		assertEquals("Empty nuclide input!", message(() -> {
			field.setText(" ");
			field.postActionEvent();
		}));
		assertEquals("Wrong nuclide input: XYZ!", message(() -> {
			field.setText("XYZ");
			field.postActionEvent();
		}));
	}

	@Test
	void makeQLineAndCopy() throws Exception {
		SwingUtilities.invokeAndWait(() -> field.setText("13C"));
		// A right click on "Get" opens the menu that holds the Q-line item.
		rightClick(find(frame, AbstractButton.class, b -> b.getText().equals("Get")), InputEvent.BUTTON3_MASK);
		SwingUtilities.invokeAndWait(() -> button("make Q-Line and copy").doClick());
		String text = (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
		String[] lines = text.split("\n");
		// Q(b-) from 13N's Q(ec), negated; S(n), S(p), Q(a) in their columns
		// S(n) and Q(a) too long for their fields go into the comment, wrapped onto a continuation card
		assertArrayEquals(new String[] {
				" 13C   Q -2220.47  27          17533.4 13              2021WA16                 ",
				" 13C  cQ $S(n)=4946.3087 {I5}, Q(|a)=-10648.36 {I8}, S(2n)=23667.02 {I6},",
				" 13C 2cQ S(2p)=31630.10 {I24} (2021Wa16)" }, lines);
		// The same text must also appear in the pane.
		assertTrue(pane.getText().contains(text));
	}

	@Test
	void updateGALRAVIKFile() throws Exception {
		File in = home.resolve("x.ens").toFile();
		List<String> cards = Arrays.asList(" 12C     ADOPTED LEVELS",
				" 12C   Q -17338.0  1013369.4   1  18720.7  1  -7366.59 4  2017WA10",
				" 12C  cQ $old comment", " 12C   L 0.0          0+", "",
				" 12C     12B B- DECAY (20.20 MS)", " 12B   P 0.0          1+               20.20 MS  2",
				" 12C   L 0.0          0+", "", " 12C     12N EC DECAY (11.000 MS)",
				" 12N   P 0.0          1+               11.000 MS 16", " 12C   L 0.0          0+");
		// Cards are padded to 80 columns; the blank lines between datasets stay empty.
		Files.write(in.toPath(), cards.stream().map(c -> c.isEmpty() ? c : String.format("%-80s", c)).toList());
		rightClick(frame, 0);
		JDialog d = dialogOf(() -> button("update GALRAVIK file").doClick());
		JFileChooser fc = find(d, JFileChooser.class, c -> true);
		SwingUtilities.invokeAndWait(() -> {
			fc.setSelectedFile(in);
			fc.approveSelection();
		});
		// A fixed wait lets the save finish before the output file is read.
		Thread.sleep(500);
		// Output cards carry trailing blanks, so they are stripped before the lines are compared.
		List<String> out = Files.readAllLines(home.resolve("x_updatedQ.ens")).stream().map(String::stripTrailing).toList();
		assertTrue(pane.getText().contains("saved into:\n  " + home.resolve("x_updatedQ.ens")));
		assertTrue(out.get(1).startsWith(" 12C   Q ") && out.get(1).endsWith("2021WA16"), out.get(1));
		assertFalse(out.contains(" 12C  cQ $old comment"));
		assertTrue(out.contains(" 12C   L 0.0          0+"));
		assertEquals(" 12B   P 0.0          1+               20.20 MS  2              13369.4   13",
				out.get(out.indexOf(" 12C     12B B- DECAY (20.20 MS)") + 1));
		assertTrue(out.contains(" 12B  cP QP$From 2021Wa16"));
		assertTrue(out.contains(" 12N   P 0.0          1+               11.000 MS 16             17338.1   10"), out.toString());

		// The folder is cleared and then reloaded, so the test proves it was saved and not just
		// kept in memory.
		Setup.filedir = null;
		Setup.load();
		assertEquals(home.toString(), Setup.filedir);
		// the next run starts in that folder; a file that cannot be read is reported
		JFileChooser next = find(dialogOf(() -> button("update GALRAVIK file").doClick()), JFileChooser.class, c -> true);
		assertEquals(home.toFile(), next.getCurrentDirectory());
		// The message names the file without its folder.
		assertEquals("Error when loading file! Please check the input file:none.ens", message(() -> {
			next.setSelectedFile(home.resolve("none.ens").toFile());
			next.approveSelection();
		}));
	}

	@Test
	void referencesWindow() throws Exception {
		JLabel label = find(frame, JLabel.class, l -> l.getText().contains("References"));
		SwingUtilities.invokeAndWait(() -> label.dispatchEvent(
				new MouseEvent(label, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false, MouseEvent.BUTTON1)));
		ReferenceFrame refs = (ReferenceFrame) Arrays.stream(Frame.getFrames())
				.filter(f -> f instanceof ReferenceFrame && f.isShowing()).findFirst().get();
		String html = find(refs, JTextPane.class, c -> true).getText();
		assertTrue(html.contains("NUBASE2020 (2021KO07)") && html.contains("http://dx.doi.org/10.1088/1674-1137/abddaf"));
		refs.dispose();
	}
}
