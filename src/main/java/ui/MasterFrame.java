/*
 * Builds a Swing window for looking up nuclides in an atomic mass table held by an AMERun, and for
 * writing Q-value records from it. The constructor creates the AMERun first, builds the widgets,
 * then hands the text pane to the run as its messenger, so every run.printMessage call writes into
 * that pane. The Enter key, the Get button, the rounded check box and the table radio buttons all
 * end in displayData. displayData either prints one entry or parses a query into lists grouped by
 * A, Z or N. Right-click menus on the frame and on the Get button make Q-lines for the clipboard
 * or rewrite a chosen file with updated Q-values.
 */
package ui;

import ame.AMEEntry;
import ame.AMERun;
import ame.AMETable;
import ame.Setup;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.EtchedBorder;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;
import javax.swing.text.StyledDocument;

import nds.util.Str;

public class MasterFrame extends JFrame {
	private static final long serialVersionUID = 1L;
	private JPanel mainPanel;
	private JPanel tableOptionPanel;
    private JPanel inputPanel;
	private JButton getDataButton;
	private JRadioButton AME2016RadioButton;
	private JRadioButton AME2012RadioButton;
	private ButtonGroup tableOptionbuttonGroup;
	private JPopupMenu popupMenu;
	private JLabel titleLabel;
	private JLabel nuclideLabel;
	private JTextField nuclideTextField;
	private JCheckBox roundedCheckBox;
    private JPanel outputPanel;
    private JTextPane textPane;
    private JScrollPane scrollPane;
    /**
     * Shared engine that loads the tables, formats entries and prints into the text pane. It must
     * exist before initComponents, because the title tooltip calls run.version().
     */
    AMERun run;
	/**
	 * Table currently shown. It is replaced whenever a different radio button becomes selected,
	 * and it is passed to run.setAME so lookups and printing use the same table.
	 */
	AMETable ameTable;
    /**
     * Mirrors the rounded check box and is passed to every print call. It starts true to match the
     * box's initial selected state.
     */
    boolean rounded=true;
	private JPanel topPanel;
	private Color titleColor;
	private JRadioButton AME2020RadioButton;
	private JLabel subtitleLabel;
	private JLabel quemarkLabel;
	
	/**
	 * Baseline frame size. The single-entry display shrinks the frame back to this width after a
	 * list display has widened it.
	 */
	private int defaultWidth = 430;
    private int defaultHeight = 795;

	public MasterFrame() {
		try {
			run = new AMERun();
			initComponents();
			nuclideTextField.requestFocus();
			rounded=true;
            // textPane is used by run instance!
			run.setMessenger(textPane);
			// Loads the 2020 table as the starting table, matching the AME2020 radio button that
			// initComponents preselects.
			ameTable = run.loadAME2020();
			addStylesToDocument(textPane.getStyledDocument());

		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	private void initComponents() {
		Container cp = getContentPane();
		cp.setLayout(new BorderLayout());
		
        int width = defaultWidth;
        int height = defaultHeight;
		
		int topPanelH=55;
		int tableOptionPanelH=30;
		int inputPanelH=40;
		int titleBarH=30;
		setSize(width, height);
		setMinimumSize(new Dimension(width, height));
		setMaximumSize(new Dimension(2000, height));
		
		// The output area gets whatever height the fixed bands leave. With the defaults this is
		// 795-30-55-30-40 = 640 pixels.
		int outputPanelH=height-titleBarH-topPanelH-tableOptionPanelH-inputPanelH;
		
		topPanel = new JPanel();
		topPanel.setPreferredSize(new Dimension(width, topPanelH));
		String tooltipText = "**"+"AME+NUBASE retrieval " + run.version()+"**";
		titleColor = new Color(65,105,225);
		
		topPanel.setLayout(new BorderLayout(0, 0));
		
		titleLabel = new JLabel("Atomic Mass Table");
		titleLabel.setHorizontalAlignment(SwingConstants.CENTER);
		titleLabel.setToolTipText(tooltipText);
		titleLabel.setForeground(titleColor);
		titleLabel.setFont(new Font("Arial", Font.BOLD, 25));
		topPanel.add(titleLabel, BorderLayout.CENTER);
		
		cp.add(topPanel, BorderLayout.NORTH);
		
		subtitleLabel = new JLabel("+NUBASE");
		subtitleLabel.setHorizontalAlignment(SwingConstants.CENTER);
		subtitleLabel.setToolTipText(tooltipText);
		subtitleLabel.setForeground(titleColor);
		subtitleLabel.setFont(new Font("Arial", Font.BOLD, 18));
		topPanel.add(subtitleLabel, BorderLayout.SOUTH);

		mainPanel = new JPanel();
    	mainPanel.setLayout(new BorderLayout());
		cp.add(mainPanel, BorderLayout.CENTER);
		
		tableOptionPanel = new JPanel();
		tableOptionPanel.setPreferredSize(new java.awt.Dimension(width, tableOptionPanelH));
		
		AME2016RadioButton = new JRadioButton("AME2016");
		AME2016RadioButton.setToolTipText("<HTML>" +
				"<span style=\"color:blue\"><b>AME2016</b></span> (2017WA10): M.Wang, G.Audi, F.G.Kondev, W.J.Huang, S.Naimi, X.Xu,  Chin Phys C 41, 030003 (2017)<br>" + 
				"<span style=\"color:blue\"><b>NUBASE2016</b></span> (2017AU03): G.Audi, F.G.Kondev, M.Wang, W.J.Huang, S.Naimi, Chin Phys C 41, 030001 (2017)</HTML>");
		AME2016RadioButton.setEnabled(true);

		AME2012RadioButton = new JRadioButton("AME2012");
		AME2012RadioButton.setToolTipText("<HTML>" +
				"<span style=\"color:blue\"><b>AME2012</b></span> (2012WA38): M.Wang, G.Audi, A.H.Wapstra, F.G.Kondev, M.MacCormick, X.Xu, B.Pfeiffer, Chin Phys C 36, 1603 (2012)<br>" + 
				"<span style=\"color:blue\"><b>NUBASE2012</b></span> (2012AU07): G.Audi, F.G.Kondev, M.Wang, B.Pfeiffer, X.Sun, J.Blachot, M.MacCormick, Chin Phys C 36, 1157 (2012)</HTML>");
		AME2012RadioButton.setEnabled(true);
		
		// default data
		
		AME2020RadioButton = new JRadioButton("AME2020");
		AME2020RadioButton.setToolTipText("<HTML>" +
                "<span style=\"color:blue\"><b>AME2020</b></span> (2021WA16): M. Wang, W.J. Huang, F.G. Kondev, G. Audi, S. Naimi, Chin Phys C 45, 030003 (2021)<br>" + 
                "<span style=\"color:blue\"><b>NUBASE2020</b></span> (2021KO07): F.G. Kondev, M. Wang, W.J. Huang, S. Naimi, G. Audi, Chin Phys C 45, 030001 (2021)</HTML>");
		AME2020RadioButton.setEnabled(true);
		// The button is selected before its listener is attached, so no displayData call happens
		// at startup. Such a call would pop up the empty-input dialog.
		AME2020RadioButton.setSelected(true);		

		tableOptionbuttonGroup = new ButtonGroup();
		tableOptionbuttonGroup.add(AME2020RadioButton);
		AME2020RadioButton.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent evt) {
				// A ButtonGroup fires item events both for the button being deselected and for the
				// one being selected. This check lets only the newly selected button switch
				// tables.
				boolean selected = ((JRadioButton) (evt.getSource())).isSelected();
				if(selected) {
					// data must get prepared before displayData()
					if(run.AME2020() == null || run.AME2020().isEmpty()) {
						run.loadAME2020();
					}
					ameTable = run.AME2020();
					// Keeps the run's active table in step with this frame's table before the
					// redisplay reads from it.
					run.setAME(ameTable);
					displayData();
				}
			}
		});

		tableOptionbuttonGroup.add(AME2016RadioButton);
		AME2016RadioButton.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent evt) {
				boolean selected = ((JRadioButton) (evt.getSource())).isSelected();
				if(selected) {
					// data must get prepared before displayData()
					if(run.AME2016() == null || run.AME2016().isEmpty()) {
						run.loadAME2016();
					}
					ameTable = run.AME2016();
					run.setAME(ameTable);
					displayData();
				}
			}
		});

		tableOptionbuttonGroup.add(AME2012RadioButton);
		AME2012RadioButton.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent evt) {
				boolean selected = ((JRadioButton) (evt.getSource())).isSelected();
				if(selected) {
					// data must get prepared before displayData()
					if(run.AME2012() == null || run.AME2012().isEmpty()) {
						run.loadAME2012();
					}
					ameTable = run.AME2012();
					run.setAME(ameTable);
					displayData();
				}
			}
		});
		
		mainPanel.add(tableOptionPanel, BorderLayout.NORTH);
		
		JLabel referencesLabel = new JLabel("<HTML><u>References</u></HTML>");
		referencesLabel.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				showReferenceFrame(e);
			}
		});
		referencesLabel.setFont(new Font("SansSerif", Font.PLAIN, 12));
		referencesLabel.setForeground(Color.BLUE);
		GroupLayout gl_tableOptionPanel = new GroupLayout(tableOptionPanel);
		gl_tableOptionPanel.setHorizontalGroup(
			gl_tableOptionPanel.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_tableOptionPanel.createSequentialGroup()
					.addGap(22)
					.addComponent(referencesLabel, GroupLayout.PREFERRED_SIZE, 74, GroupLayout.PREFERRED_SIZE)
					.addGap(12)
					.addComponent(AME2020RadioButton)
					.addGap(5)
					.addComponent(AME2016RadioButton)
					.addGap(5)
					.addComponent(AME2012RadioButton))
		);
		gl_tableOptionPanel.setVerticalGroup(
			gl_tableOptionPanel.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_tableOptionPanel.createSequentialGroup()
					.addGap(5)
					.addGroup(gl_tableOptionPanel.createParallelGroup(Alignment.LEADING)
						.addGroup(gl_tableOptionPanel.createParallelGroup(Alignment.BASELINE)
							.addComponent(AME2020RadioButton)
							.addComponent(referencesLabel))
						.addComponent(AME2016RadioButton)
						.addComponent(AME2012RadioButton)))
		);
		tableOptionPanel.setLayout(gl_tableOptionPanel);
		
		inputPanel = new JPanel();
		inputPanel.setLayout(new FlowLayout());
		inputPanel.setPreferredSize(new java.awt.Dimension(width, inputPanelH));
		nuclideLabel = new JLabel("Nuclide");
		nuclideLabel.setFont(new Font("Arial", Font.BOLD, 20));
		inputPanel.add(nuclideLabel);
		nuclideTextField = new JTextField();
		nuclideTextField.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				displayData();
			}
		});
		
		quemarkLabel = new JLabel("?");
		quemarkLabel.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				showInstructionFrame(e);
			}
		});
		quemarkLabel.setForeground(Color.BLUE);
		quemarkLabel.setFont(new Font("Arial", Font.BOLD, 18));
		inputPanel.add(quemarkLabel);
		nuclideTextField.setPreferredSize(new java.awt.Dimension(160, 30));
		nuclideTextField.setFont(new Font("Arial", Font.PLAIN, 16));
		inputPanel.add(nuclideTextField);
		
		mainPanel.add(inputPanel, BorderLayout.CENTER);
		
		getDataButton = new JButton("Get");
		getDataButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				try {
	            	displayData();
				} catch (NullPointerException e) {
				    JOptionPane.showMessageDialog(cp, "Error: something wrong: null pointer!");
				} catch (NumberFormatException e) {
				    JOptionPane.showMessageDialog(cp, "Error: invalid inputs for CG calculation!");
				}
			}
		});
		getDataButton.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent evt) {
		        // The modifiers are compared for equality, so a click with an extra modifier key
		        // held matches neither branch. A plain right click builds a fresh one-item popup
		        // each time.
		        if (evt.getModifiers() == InputEvent.BUTTON1_MASK) {
					// the action listener shows the data
		        }else if(evt.getModifiers() == InputEvent.BUTTON3_MASK) {
	                JPopupMenu popupMenu = new JPopupMenu();
		        	popupMenu.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED, SystemColor.windowText, UIManager.getColor("ArrowButton.background")));
	                popupMenu.setForeground(SystemColor.windowText);
		        	popupMenu.setBackground(UIManager.getColor("ArrowButton.background"));
	                JMenuItem makeQLineAndCopy = new JMenuItem("make Q-Line and copy");
	                makeQLineAndCopy.setToolTipText("Make an GALRAVIK Q-Line and copy into system clipboard");
	                makeQLineAndCopy.addActionListener(new ActionListener() {
	                    public void actionPerformed(ActionEvent evt) {
	                       	try{
	                    		makeQLineAndCopyActionPerformed(evt);
	                    	}catch (Exception e) {
	                    		e.printStackTrace();
	            	        }
	                    }});
	                popupMenu.add(makeQLineAndCopy);
	                popupMenu.show(evt.getComponent(), evt.getX(), evt.getY());
		        }
			}
		});
		inputPanel.add(getDataButton);
		
		roundedCheckBox = new JCheckBox("rounded");
		roundedCheckBox.setSelected(true);
		roundedCheckBox.setToolTipText("<HTML>Round values to match those in the AME publication.<br>Please check publication for possible different rounding where indicated.</HTML>");
		roundedCheckBox.addItemListener(new ItemListener(){
			public void itemStateChanged(ItemEvent e){
				boolean state = ((JCheckBox)e.getSource()).isSelected();
				if(state){
					rounded=true;
				}
				else{
					rounded=false;
				}
				// Redisplays at once so the pane reflects the new rounding. With an empty nuclide
				// field this shows the empty-input dialog instead.
				displayData();
			}
		});
		inputPanel.add(roundedCheckBox);
		
        outputPanel = new JPanel();
		String textPanelToolTip = "<HTML># mark indicates calculated value and no experimental value available.<br>"+
                "If rounded, values match those in the AME publication.<br>Please check publication for possible different rounding where indicated.</HTML>";
        textPane = new JTextPane(){
        	// Overrides hit testing only to switch the tooltip. It appears in the outer 10% band
        	// of the pane; for example, with W=400 that means x<40 or x>360. Over the centre it is
        	// cleared so it does not cover the data. The real containment result is unchanged.
        	public boolean contains(int x, int y) {
        		float W = getWidth();
        		float H = getHeight();
        		if(x<0.1*W || x>0.9*W || y<0.1*H || y>0.9*H) {
        			this.setToolTipText(textPanelToolTip);
        		}
        		else {
        			this.setToolTipText(null);
        		}
        		return super.contains(x, y);
            }
        };
        textPane.setEditable(false);
        textPane.setMargin(new Insets(5,5,5,5));
        scrollPane = new JScrollPane();
        scrollPane.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED, null, null));
        scrollPane.setPreferredSize(new java.awt.Dimension(width, outputPanelH));
        scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        scrollPane.add(textPane);
        // setViewportView is what actually places the pane inside the scroll viewport so that it
        // scrolls.
        scrollPane.setViewportView(textPane);

        outputPanel.setBorder(BorderFactory.createEmptyBorder());
        outputPanel.setLayout(new BorderLayout(0, 0));
        
        outputPanel.add(scrollPane);
        scrollPane.setVisible(true);
        cp.add(outputPanel, BorderLayout.SOUTH);

		// Right clicks on the frame itself open the menu with the file-update and Q-line items.
		addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent evt) {
				frameMouseClicked(evt);
			}
		});

    	setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    	pack();
    	setVisible(true);
		// The location is set after the frame is shown, pinning its top-left corner 10 pixels from
		// the screen corner.
		setLocation(10, 10);
	}

	protected void showReferenceFrame(MouseEvent e) {
        int width = 600;
        int height = defaultHeight;
        ReferenceFrame frame = new ReferenceFrame();
        // Places the new window 2 pixels past this frame's right edge, aligned with its top. This
        // reads the on-screen location, so the frame must already be showing.
        frame.setLocation(getLocationOnScreen().x+getWidth()+2, getLocationOnScreen().y);		
	}

	protected void showInstructionFrame(MouseEvent e) {
        int width = 600;
        int height = defaultHeight;
        InstructionFrame frame = new InstructionFrame(width, height);
        // Opens beside this frame, with the same placement rule as the reference window.
        frame.setLocation(getLocationOnScreen().x+getWidth()+2, getLocationOnScreen().y);		
	}

	/**
	 * Both no-argument entry points pass true, so every UI action prints the full entry. The short
	 * form in displayData(false) is reached only by a direct call.
	 */
	protected void displayAllData() {
		displayData(true);
	}
	
	protected void displayData() {
		displayData(true);
	}
	
	protected void displayData(boolean isPrintAll) {
		// The query is trimmed but its case is left alone here. The first lookup tries it exactly
		// as typed, and the list parsing below uppercases it.
		String NUCID = nuclideTextField.getText().trim();
		if(NUCID.isEmpty()) {
			JOptionPane.showMessageDialog(this, "Empty nuclide input!");
			focusNuclideTextField();
			return;
		}
		
		SimpleAttributeSet titleStyle = new SimpleAttributeSet();
		StyleConstants.setForeground(titleStyle, titleColor);
		StyleConstants.setBold(titleStyle, true); 
		StyleConstants.setFontSize(titleStyle, 18); 
		
		SimpleAttributeSet textStyle = new SimpleAttributeSet();
		StyleConstants.setFontFamily(textStyle, "Monospaced"); 
		StyleConstants.setFontSize(textStyle, 14); 

		// The title label names the selected table. The plain "AME2020" default is used only when
		// no radio button reports being selected.
		String AMEOption = "AME2020";
		if(AME2012RadioButton.isSelected()) {
			AMEOption = "AME+NUBASE2012";
		}
		else if(AME2016RadioButton.isSelected()) {
			AMEOption = "AME+NUBASE2016";
		}
		else if(AME2020RadioButton.isSelected()) {
			AMEOption = "AME+NUBASE2020";
		}

		// An exact entry match skips all the query parsing and goes straight to the single-entry
		// display at the end of the method.
		AMEEntry entry = ameTable.getEntry(NUCID);
		if(entry == null) {
			boolean isWrongInput = false;
			int A=-1;
			int Z=-1;
			int N=-1;
			String s = NUCID.toUpperCase();
			// One or more colons split off requested data names after the nuclide part. For
			// example, "56fe:e:J" gives the query "56FE" and the names ES and JPI. Aliases are
			// normalised and duplicates dropped, so "E:ES" yields ES once.
			String[] temp = s.split("[:]+");
			Vector<String> dataNames = new Vector<String>();
			if(temp.length>1) {
				s = temp[0];
				for(int j=1; j<temp.length; j++) {
					String name = temp[j].trim();
					if(name.isEmpty()) continue;
					name = name.toUpperCase();
					if(name.equals("E")) name = "ES";
					else if(name.equals("J") || name.equals("JP")) name = "JPI";
					if(!dataNames.contains(name)) {
						dataNames.add(name);
					}
				}
			}

			String msg = "";
			// The query is retried without the data names. A hit here prints that one entry
			// through printNuclides, so only the requested fields are listed.
			entry = ameTable.getEntry(s);
			Vector<AMEEntry> entries = new Vector<AMEEntry>();
			
			boolean isPrintByZ = false;
			int nTypes = 0;

			if(entry == null) {
				// Each comma-separated token is first tried as an entry name. Failing that, it is
				// read as a bare integer (A), as A=, Z= or N=, or as an element symbol via findZ.
				// For example, "Z=26,A=56" adds every Z=26 entry and then every A=56 entry, giving
				// nTypes 2.
				temp = s.split("[,]+");
				ArrayList<Integer> allAs = new ArrayList<Integer>();
				ArrayList<Integer> allZs = new ArrayList<Integer>();
				ArrayList<Integer> allNs = new ArrayList<Integer>();
				
				for(int j=0; j<temp.length; j++) {
					String s1 = temp[j];
					entry = ameTable.getEntry(s1);
					if(entry != null) {
						entries.add(entry);
						continue;
					}
					
					if(Str.isInteger(s1)) {
						A=Integer.parseInt(s1);
					}
					else if(s1.startsWith("A=")){
						s1 = s1.substring(2).trim();
						if(Str.isInteger(s1)) {
							A=Integer.parseInt(s1);
						}
					}
					else if(s1.startsWith("Z=")){
						s1 = s1.substring(2).trim();
						if(Str.isInteger(s1)) {
							Z=Integer.parseInt(s1);
						}
					}
					else if(s1.startsWith("N=")){
						s1 = s1.substring(2).trim();
						if(Str.isInteger(s1)) {
							N=Integer.parseInt(s1);
						}
					}
					else if(Character.isLetter(s1.charAt(0))) {
						Z = AMETable.findZ(s1);
					}
					// A, Z and N are not reset between tokens, and A is tested first. A token
					// whose value is already in its list falls through, and it is flagged as wrong
					// input unless all three values have been set by some token.
					if(A>0 && !allAs.contains(A)) {
						allAs.add(A);
						entries.addAll(ameTable.getEntriesByA(A));
						nTypes++;
						// isPrintByZ ends up reflecting only the last group added. Any A or N
						// group clears it.
						isPrintByZ = false;
					}
					else if(Z>=0 && !allZs.contains(Z)) {
						allZs.add(Z);
						entries.addAll(ameTable.getEntriesByZ(Z));
						nTypes++;
						isPrintByZ = true;
					}
					else if(N>0 && !allNs.contains(N)) {
						allNs.add(N);
						entries.addAll(ameTable.getEntriesByN(N));
						nTypes++;
						isPrintByZ = false;
					}
					else if(A>0 && Z>=0 && N>0) {
						
					}
					else {
						isWrongInput = true;
					}
				}
			}
			else {
				// the input without data names matches a single entry
				entries.add(entry);
			}

			// The default-mass-number banner is added only when the whole query was exactly one Z
			// group. Any exception here leaves msg empty, and the input is then reported as wrong.
			if(isPrintByZ && nTypes==1) {
				try {
					String En = entries.get(0).En();
					int defaultA = AMETable.findDefaultA(En);
					s = run.printNuclides(entries, dataNames, rounded);
					if(defaultA>0) {
						String s1 = "*** default mass number="+defaultA+" for "+En+" ***";
						s = s1 + "\n\n" + s;
					}
					msg = s;
				}catch (Exception e) {}
			}
			else {
				msg = run.printNuclides(entries, dataNames, rounded);
			}
			
			// Empty output counts as wrong input, and the pane is left unchanged in that case.
			// Otherwise the pane is cleared, then given the title and the formatted list.
			if(msg.length()>0) {					
				try {
					run.clear();
					if(rounded) {
						run.printMessage(AMEOption + " --- rounded", titleStyle);
					}
					else {
						run.printMessage(AMEOption, titleStyle);
					}
					run.printMessage(msg, textStyle);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			else {
				isWrongInput=true;
			}
			
			if(isWrongInput) {
			    JOptionPane.showMessageDialog(this, "Wrong nuclide input: "+NUCID+"!");
			}

			// Widens the frame to fit the longest printed line plus 5 characters, measured in the
			// pane's Monospaced 14 font. For example, a longest line of 80 characters gives 85
			// dashes, and the frame takes their pixel width. This uses getGraphics, so the frame
			// must be displayable.
			int maxWidth = run.getMaxLineLength()+5;
			String line = Str.repeat("-", maxWidth);
			
			Graphics g = getGraphics();
			FontMetrics metrics = g.getFontMetrics(new Font("Monospaced", Font.PLAIN, 14));
			maxWidth = metrics.stringWidth(line);
			if(maxWidth>0) {
				setSize(maxWidth, getHeight());
			}
			focusNuclideTextField();
			return;
		}
		
		String msg = "";
		String element = entry.element().toUpperCase();
		int n = element.length();
		if(n>1) {
			// Lowercases only the last letter of the element symbol, so "FE" becomes "Fe". The
			// title then reads A, symbol and Z run together, for example "56Fe26
			// (AME+NUBASE2020)".
			element = element.substring(0, n-1) + element.toLowerCase().charAt(n-1);
		}
		msg = entry.A() + element + entry.Z() + " ("+AMEOption+")";
		if(rounded) {
			msg += " --- rounded";
		}
		try {
			run.clear();
		} catch (IOException e) {
			e.printStackTrace();
		}
		run.printMessage(msg, titleStyle);
		// The divider is a fixed 57 dashes, sized for the single-entry layout and the default
		// frame width.
		run.printMessage(Str.repeat("-", 57));
		
		String data = "";
		if(isPrintAll) {
			data = run.printAMEEntryAll(entry, rounded);
		}
		else {
			data = run.printAMEEntry(entry, rounded);
		}
		run.printMessage(data, textStyle);
    	
		// Undoes any widening left by an earlier list display. The frame is never made wider here.
		if(getWidth()>defaultWidth) {
			setSize(defaultWidth, getHeight());
		}
		
		focusNuclideTextField();
	}

	
	protected void focusNuclideTextField() {
		nuclideTextField.requestFocus();
		// Selecting the text lets the next query overwrite the last one without clearing the
		// field.
		nuclideTextField.selectAll();
	}

	protected void addStylesToDocument(StyledDocument doc) {
        // Initialize some styles.
        Style def = StyleContext.getDefaultStyleContext().
            getStyle(StyleContext.DEFAULT_STYLE);

        Style regular = doc.addStyle("regular", def);
        // The font family is set on the shared default style after "regular" is created. This
        // still reaches regular and every style derived from it, because they resolve missing
        // attributes through def.
        StyleConstants.setFontFamily(def, "SansSerif");

        // Named styles on the pane's document. italic and bold inherit from regular, while small
        // and large change only the font size, to 10 and 16.
        Style s = doc.addStyle("italic", regular);
        StyleConstants.setItalic(s, true);

        s = doc.addStyle("bold", regular);
        StyleConstants.setBold(s, true);

        s = doc.addStyle("small", regular);
        StyleConstants.setFontSize(s, 10);

        s = doc.addStyle("large", regular);
        StyleConstants.setFontSize(s, 16);
        
    }
	
    private void loadAndUpdateGALRAVIK() throws FileNotFoundException {
        File dataFile = null;
        try {
            JFileChooser fc;
            try{
                // If the chooser cannot be built on the normal file system view, a second attempt
                // uses RestrictedFileSystemView.
                fc = new JFileChooser(".");
            }catch(Exception e){
                fc = new JFileChooser(".",new RestrictedFileSystemView());
            }
            // Starts in the folder remembered from the last approved choice, if one exists.
            if(Setup.filedir!=null){
                fc.setCurrentDirectory(new File(Setup.filedir));
            }
            int ret = fc.showOpenDialog(MasterFrame.this);

            if(ret==JFileChooser.APPROVE_OPTION){
                // The chosen folder is saved as both the input and the output directory, and
                // persisted through Setup.save before the file is processed.
                Setup.filedir = fc.getCurrentDirectory().toString();
                Setup.outdir = Setup.filedir;
                Setup.save();
                dataFile = fc.getSelectedFile();
                String filePath = dataFile.getAbsolutePath();
                // Both loading messages are printed before updateQValues runs. Only the final
                // message confirms that the update finished.
                run.clear();
                run.printMessage("Loading file: "+filePath);
                run.printMessage("Done loading\n");
                
                String prefix = Str.fileNamePrefix(filePath);
                // Inserts "_updatedQ" between the prefix and the rest of the path. For example, if
                // the prefix of /d/x.ens is /d/x, the output goes to /d/x_updatedQ.ens and the
                // input file is left as it is.
                String newFilePath = prefix + "_updatedQ" + filePath.substring(prefix.length());
                run.updateQValues(dataFile, newFilePath);
                run.printMessage("Datasets with updated Q-values are saved into:\n  "+newFilePath);
            }
        }catch(Exception e){
            String message = "Error when loading file! Please check the input file:" + dataFile.getName();
            JOptionPane.showMessageDialog(this, message);
            e.printStackTrace();
        }
    }
	
    private void frameMouseClicked(MouseEvent e) {
       	// Unlike the Get button, this tests the button number, so a right click counts even with
       	// modifier keys held. Each click replaces the stored popupMenu with a new one.
       	if(e.getButton() == MouseEvent.BUTTON3){
    		popupMenu = new javax.swing.JPopupMenu();
        	popupMenu.setBorder(javax.swing.BorderFactory.createEtchedBorder(javax.swing.border.EtchedBorder.RAISED,SystemColor.windowText, UIManager.getColor("ArrowButton.background")));
            popupMenu.setForeground(java.awt.SystemColor.windowText);
        	popupMenu.setBackground(UIManager.getColor("ArrowButton.background"));
    	    JMenuItem updateGALRAVIKFile = new JMenuItem("update GALRAVIK file");
    	    // The tooltip names whichever table is active at the moment of the click.
    	    updateGALRAVIKFile.setToolTipText("Update all Q-values in Q records and comments with "+ameTable.getName());
    	    updateGALRAVIKFile.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                	try{
                		loadAndUpdateGALRAVIK();
                	}catch (java.io.FileNotFoundException e) {
                		e.printStackTrace();
        	        }
                }});
            popupMenu.add(updateGALRAVIKFile);

            JMenuItem makeQLineAndCopy = new JMenuItem("make Q-Line and copy");
            makeQLineAndCopy.setToolTipText("Make an GALRAVIK Q-Line and copy into system clipboard");
            makeQLineAndCopy.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                	try{
                		makeQLineAndCopyActionPerformed(evt);
                	}catch (Exception e) {
                		e.printStackTrace();
        	        }
                }});
            popupMenu.add(makeQLineAndCopy);
            popupMenu.show(e.getComponent(), e.getX(), e.getY());
    	}
    }

    private void makeQLineAndCopyActionPerformed(ActionEvent evt) {
       	try {
    		// The query is uppercased before makeQLines is called, and an empty result is reported
    		// as wrong input.
    		String NUCID = nuclideTextField.getText().trim().toUpperCase();
    		if(NUCID.isEmpty()) {
    			JOptionPane.showMessageDialog(this, "Empty nuclide input!");
    			focusNuclideTextField();
    			return;
    		}
            Vector<String> QLines = run.makeQLines(NUCID);
            if(QLines.isEmpty()) {
                JOptionPane.showMessageDialog(this, "Wrong nuclide input: "+NUCID+"!");
                return;
            }
            String name = ameTable.getName();
            // The pane is not cleared here, so the header and Q-lines are appended below whatever
            // is already displayed.
            run.printMessage("\nMake Q-record lines from "+name+" for "+NUCID+" and copy into system clipboard.\n");
            String text = "";
            String line="";
            for(int i=0; i<QLines.size(); i++) {
                line = QLines.get(i);
                text = text + line + "\n";
                run.printMessage(line);
            }
            // The lines are joined with a newline after each one, including the last, and the
            // whole block replaces the system clipboard contents.
            Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(text), null);
        } catch (Exception e) {
            // Any failure, including clipboard access, is shown in a dialog rather than printed to
            // the console.
            JOptionPane.showMessageDialog(this, "Error when making Q-record lines: "+e);
    	}
    }

}
