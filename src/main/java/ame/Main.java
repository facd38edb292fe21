/*
 * Starts the evaluation table GUI after loading setup and choosing a look-and-feel. It also holds
 * a console check of one AME2016 entry, and a batch routine that reads one level-data file per
 * mass number and writes a fixed-width table. That table lists the ground state and the selected
 * levels of each adopted-levels block.
 */
package ame;

import galravik.GALRAVIK;
import galravik.Level;
import galravik.Nucleus;

import java.io.File;
import java.io.PrintWriter;
import java.util.Vector;

import javax.swing.UIManager;

import nds.ensdf.EnsdfUtil;
import nds.latex.Translator;
import nds.util.Str;

import ui.MasterFrame;

public class Main {
  public static void main(String[] args) {
    run();
  }
  
  static void run() {
    Setup.load();
    try {
      // Nimbus is tried by class name first; if that fails, the installed look-and-feels are
      // scanned by name, and any error there is ignored so the frame still opens.
      UIManager.setLookAndFeel("com.sun.java.swing.plaf.nimbus.NimbusLookAndFeel");
    } catch (Exception e) {
      try {
        for(UIManager.LookAndFeelInfo info : UIManager.getInstalledLookAndFeels())
          if("Nimbus".equals(info.getName())) {
            UIManager.setLookAndFeel(info.getClassName());
            break;
          } else
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
      } catch (Exception ex) {
      }
    }
    MasterFrame frame = new MasterFrame();
    frame.setTitle("Table of Atomic Mass Evaluation");

    frame.setVisible(true);
  }
  
  static void test() {
    AMERun mr = new AMERun();
    AMETable amet = mr.loadAME2016();
    String NUCID = "3H";
    String name = "QB";
    
    AMEEntry entry = amet.getEntry(NUCID);
    
    entry = amet.checkUncertainty(entry);
    // The first two elements of the returned record are printed, followed by the entry's raw value
    // and its "D"-prefixed uncertainty for the same quantity name.
    String[] out = amet.calculateEntryRecord(entry, name);
    
    System.out.println("**** " + out[0] + "  " + out[1]);
    
    System.out.println("  " + entry.get(name) + "  " + entry.get("D" + name));
  }
  
  public static void makeFileForGSInfo() throws Exception {
    long startTime = System.currentTimeMillis();
    Setup.load();
    Translator.init();
    String fileDir = System.getProperty("galravik.dir", "/Users/someuser/work/evaluation/mytools/GALRAVIKSearch/test/galravik_210401");
    String filePath = "";
    Vector<String> lines = new Vector<String>();
    Vector<Vector<String>> blocks = new Vector<Vector<String>>();
    // Mass numbers 1 to 300 inclusive are visited, one file each.
    int istart = 1, iend = 300;
    fileDir += File.separator;
    PrintWriter out = null;
    // The output path is relative to the working directory, and an existing file of that name is
    // replaced.
    out = new PrintWriter(new File("all_gs_info.txt"));
    
    
    String line0 = "", line="";
    
    //title line
    String formatStr = "%-5s"+"%-5s"+"%-5s"+"%-10s"+"%-20s"+"%-20s"+"%-20s"; //A, Z, element, level energy, T1/2, JPI, decay mode
    String titleLine = String.format(formatStr, "A", "Z", "Ele", "ENERGY", "T1/2", "JPI", "MODE");
    String AS="", ZS="";
    String EN="", ES="";
    String JPI="";
    String TS="";
    String dmMode="";
    out.write(titleLine+"\n");
    for(int A = istart; A<=iend; A++) {
      // The mass number is zero-padded to three digits: A=7 gives galravik.007, A=42 gives
      // galravik.042 and A=150 gives galravik.150.
      if(A<10) filePath = fileDir + "galravik.00" + A;
      else if(A<100) filePath = fileDir + "galravik.0" + A;
      else filePath = fileDir + "galravik." + A;
      try {
        File f = new File(filePath);
        if(f.exists()) {
          System.out.println("##### load " + filePath);
        }
        else {
          System.out.println("Warning: file " + filePath + " does not exist! Skip it.");
          continue;
        }
        
        lines.clear();
        lines.addAll(Str.readFile(f));
        blocks = Str.splitStringBlock(lines);
        for(int i = 0; i<blocks.size(); i++) {
          lines = Str.trimV(blocks.get(i));
          line0=lines.get(0);
          // Only blocks whose first trimmed line contains "ADOPTED LEVELS" are parsed; other
          // blocks in the file are skipped.
          if(!line0.contains("ADOPTED LEVELS")) continue;
          
          try {
            GALRAVIK ens = new GALRAVIK();
            ens.setValues(lines);
            
            Nucleus nuc = ens.nucleus();
            
            AS = nuc.A()+"";
            ZS = nuc.Z()+"";
            EN = nuc.EN();
            
            Vector<Level> levsV = new Vector<Level>();
            //add GS first, even it is 0 or negative value
            levsV.add(ens.levelAt(0));
            // The loop stops one short of the last level, so that level is never written. A level
            // is kept if its msS text is non-empty or its T12VD value exceeds 1e-6; for example, a
            // level with t=0 and no msS is dropped.
            for(int j = 1; j<ens.levelsV().size()-1; j++) {  //may having useless level using ?, such levels are added at the end
              Level lev =  ens.levelAt(j);
              double t =  lev.T12VD();
              if(lev.msS().length()>0 || t>1e-6)
                levsV.add(lev);
            }
            
            for(Level lev : levsV) {
              ES = lev.ES();
              JPI = lev.JPiS();
              TS = lev.T12S();
              dmMode = EnsdfUtil.printDecayMode(lev, 3);
              line = String.format(formatStr, AS, ZS, EN, ES, TS, JPI, dmMode);
              out.write(line+"\n");
            }
          } catch(Exception ex) {
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    out.close();
    long endTime = System.currentTimeMillis();
    // Milliseconds are converted to seconds; for example, 12345 ms prints as 12.345.
    float timeElapsed = (endTime - startTime) / 1000f;
    System.out.println("\nTime elapsed: " + String.format("%.3f", timeElapsed) + " seconds");
  }
  
}
