/*
 * Copies a covariance table to a new file, keeping its header and only the rows whose two nuclides
 * both belong to a fixed light-nuclide list. main runs only that filter, while test1 prints a
 * PointWrap and its clone after changing the clone's plain field and nested point, so any sharing
 * of the nested point shows in the output.
 */
package ame;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Vector;

public class Test {
  public static void main(String[] args) {
    makePreciseCovarFile();
  }
  
  void test1() throws CloneNotSupportedException  {
    PointWrap t1 = new PointWrap();
    
    t1.a = 10;
    t1.b = 20;
    t1.c.x = 30;
    t1.c.y = 40;
    
    PointWrap t3 = (PointWrap) t1.clone();
    t3.a = 100;
    t3.c.x = 300;
    
    System.out.println(t1.a + " " + t1.b + " " + t1.c.x + " " + t1.c.y);
    System.out.println(t3.a + " " + t3.b + " " + t3.c.x + " " + t3.c.y);
    
  }
  
  public static void makePreciseCovarFile() {
    String infilePath = "./test/covariance.mas20";
    String outfilePath = "./test/precise-covar.txt";
    
    String[] nuclideArray = new String[] { "1NN", "1H", "2H", "3H", "3HE", "4HE", "13C", "14N", "15N", "16O", "17O", "18O", "19F", "20NE", "23NA", "28SI", "29SI", "31P"};    
    ArrayList<String> nuclideList= new ArrayList<String>(Arrays.asList(nuclideArray));
    
    Vector<String> lines = new Vector<String>();
    BufferedReader br = null;
    try (PrintWriter out = new PrintWriter(new File(outfilePath))) {
      // The path is tried first as a classpath resource, then as a file relative to the working
      // directory.
      URL url = ClassLoader.getSystemResource(infilePath);

      if (url == null) {
        File f = new File(infilePath);
        url = f.toURI().toURL();
      }
      
      if (url == null) {
        return;
      }

      InputStream is = url.openStream();
      br = new BufferedReader(new InputStreamReader(is));
      
      
      int A1 = -1, Z1 = -1, A2=-1, Z2=-1;
      String s1 = "", s2="", nucid1 = "", nucid2 = "";
      String elem1 = "", elem2 = "";
      int len1 = 0, len2 = 0;

      //get header lines, write it to output file
      String line;
      // Every line up to and including the column heading that mentions both "nuclide 1" and
      // "Covariance" is copied unchanged.
      while(true) {
        line = br.readLine();
        out.write(line+"\n");
        if(line.contains("nuclide 1") && line.contains("Covariance"))
          break;
      }
      lines.clear();
      
      while (true) {
        line = br.readLine();
        if(line==null) {
          break;
        }
        nucid1 = "";
        nucid2 = "";
        // Each row names two nuclides in fixed columns, characters 0–15 and 20–35.
        s1 = line.substring(0, 15).trim();
        s2 = line.substring(20, 35).trim();
        
        //A is followed by Z in the next three characters and one trailing character
        try {
          len1 = s1.length();
          // For a trimmed field of "16008" plus one trailing character, the length is 6, so Z is
          // parsed from "008" and A from "16". A field that fails to parse leaves nucid1 empty
          // while A1 keeps the previous row's value.
          Z1 = Integer.parseInt(s1.substring(len1-4, len1-1));
          A1 = Integer.parseInt(s1.substring(0, len1-4));
          
          elem1 = AMETable.elements[Z1];
          AMETable.elements[0] = "H";
          nucid1 = A1+elem1;
        } catch(Exception e) {
        }
        
        try {
          len2 = s2.length();
          Z2 = Integer.parseInt(s2.substring(len2-4, len2-1));
          A2 = Integer.parseInt(s2.substring(0, len2-4));
          
          elem2 = AMETable.elements[Z2];
          nucid2 = A2+elem2;
        } catch(Exception e) {
        }
        
        // Reading stops at the first row where both masses are at least 31 and neither nuclide is
        // 31P, the heaviest entry in the list.
        if(A1 >= 31 && !nucid1.equals("31P") && A2 >= 31 && !nucid2.equals("31P"))
          break;
        
        // A row whose nuclide failed to parse has an empty id and is never written.
        if(nuclideList.contains(nucid1) && nuclideList.contains(nucid2)) {
          out.write(line+"\n");
        }
      }
      br.close();
      out.close();
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      try {
        if(br != null) br.close();
      } catch (IOException e) {
      }
    }
  }
}
