/*
 * Counts double values into numberOfBins+1 equal-width bins whose centers are xmin + i*binWidth,
 * and answers average, integral, CDF, percentile and peak queries over them. A histogram comes
 * either from a whole data set, where setXValues takes the range from the data and rebins through
 * sortBins, or from a fixed range that fill extends one value at a time. Both paths keep the raw
 * values in xValues for percentile. makeCDF must run after the last fill and before any CDF
 * lookup, and the peak bin is cached until fill clears it.
 */
package calc;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Vector;

/*
 * Simple implementation of 1D histogram
 */

public class Histogram1D {
  private int totalCount;
  private int[] binCounts;
  private int numberOfBins = 0;
  private int maxBinCount = 0;
  private int binOfMaxCount = 0;
  /**
   * Edges sit half a bin below the centers, so bin 0 is centered on xmin.
   */
  private double lowBinLimit[];
  private ArrayList<Double> xValues;
  private double xmin, xmax, binWidth;
  private String name, title, xtitle, ytitle;
  private int defaultNumberOfBins = 100;
  /**
   * CDFCounts[i] holds the number of values in bins 0 through i and is filled only by makeCDF.
   */
  private int[] CDFCounts;
  // CDF - Cumulative Distribution Function
  private boolean isXsorted = false;
  
  public Histogram1D() {}

  /**
   * A null or empty array leaves xValues and the bin arrays null.
   */
  public Histogram1D(double[] dataValues) {
    if(dataValues==null || dataValues.length==0)
      return;
    
    int n = dataValues.length;
    xValues = new ArrayList<>();
    for(int i = 0; i<n; i++) {
      xValues.add(dataValues[i]);
    }
    
    setXValues(xValues);
  }

  public Histogram1D(ArrayList<Double> dataValues) {
    setXValues(dataValues);
  }
  
  public Histogram1D(String name, String title, int nbins, double xmin, double xmax){
    this.name = name; 
    this.title = title;  
    this.xmin = xmin; this.xmax = xmax; 
    numberOfBins = nbins;
    totalCount = 0;
    xValues = new ArrayList<>();
    initializeBins();
  }
  
  public Histogram1D(int nbins, double xmin, double xmax){
    this("h1d", "h1d", nbins, xmin, xmax);
  }
  
  /**
   * Values with a bin index below 0 or above numberOfBins are dropped and not stored. Resetting
   * binOfMaxCount makes the next peak query rescan the bins.
   */
  public void fill(double x){
    int ibin = getBin(x);
    if(ibin<0 || ibin>numberOfBins) return;
    xValues.add(x); 
    totalCount++;
    binCounts[ibin]++;
    binOfMaxCount = 0;
  }
  
  /**
   * Sorts through an array copy and refills the same list, so a list handed to setXValues is
   * reordered for its caller as well.
   */
  public void sortXValues(){
    int n = xValues.size();
    if(isXsorted || xValues.size()==0) return;
    Double[] valuesArray = new Double[n];
    xValues.toArray(valuesArray);
    Arrays.sort(valuesArray);
    xValues.clear();
    for(int i=0; i<n; i++) {
      xValues.add(valuesArray[i]);
    }
  }
  
  private void sortBins(){
    int n = xValues.size();
    if(xValues.size()==0){
      return;
    }
    
    // A bin count of zero falls back to the default here, so the width below has a nonzero
    // divisor.
    if(numberOfBins<=0) numberOfBins = defaultNumberOfBins;
    
    // The range only widens to cover the data, so an explicit range wider than the data is kept.
    if(n>1) { // relax condition in case only one entry has value.
      for(int i=0; i<n; i++){
        double energy = xValues.get(i);
        if(energy<xmin) xmin = energy;
        if(energy>xmax) xmax = energy;
      }
    }
    
    initializeBins();
    
    for(int i=0; i<n; i++){
      double x = xValues.get(i);
      // The largest value lands in the extra top bin. With xmin 0, xmax 10 and 10 bins the width
      // is 1, so x = 10 gives (10 + 0.5)/1 = 10. When all values are equal the width is 0, and 0/0
      // is NaN, which casts to bin 0.
      int ibin = (int) ((x-lowBinLimit[0])/binWidth);
      binCounts[ibin]++;
    }
  }
  
  private void initializeBins(){
    // automatic binning
    binCounts = new int[numberOfBins+1];
    CDFCounts = new int[numberOfBins+1];
    lowBinLimit = new double[numberOfBins+1];
    Arrays.fill(binCounts, 0);
    Arrays.fill(CDFCounts, 0);
    binOfMaxCount = 0;
    binWidth = (xmax-xmin)/numberOfBins;
    
    // Shifting the first edge down by half a width centers bin i on xmin + i*binWidth, the value
    // getBinCenter returns.
    lowBinLimit[0] = xmin-binWidth/2;
    for(int i=1; i<=numberOfBins; i++){
      lowBinLimit[i] = lowBinLimit[i-1] + binWidth;
    }
  }
  
  public String getName(){return name;}
  public String getTitle(){return title;}
  public String getXTitle(){return xtitle;}
  public String getYTitle(){return ytitle;}
  
  public int getTotalCount(){return totalCount;}
  public int getNBins(){return numberOfBins;}
  
  public double getXMin(){return xmin;}
  public double getXMax(){return xmax;}
  
  public ArrayList<Double> getXValues(){ return xValues; }
  public double[] getXValuesArray(){
    int n = xValues.size();
    double[] out = new double[n];
    for(int i=0; i<n; i++){
      out[i] = xValues.get(i);
    }
    return out;
  }
  
  public double getBinWidth(){return binWidth;}
  
  public int getBin(double x) {
    try {
      // There is no upper check, so callers bound the index themselves. The catch returns -1 when
      // the bins were never initialized.
      int ibin = (int) ((x-lowBinLimit[0])/binWidth);
      if(ibin<0) return -1;
      return ibin;
    } catch (Exception e){
      return -1;
    }
  }
  
  public double getBinCenter(int ibin) {  // 0 <= ibin <= numberOfBins
    return xmin + ibin*binWidth; 
  }
  
  /**
   * Out-of-range indices give -1 instead of throwing, and integralByBin skips them because it adds
   * only positive counts.
   */
  public int getBinCount(int ibin) {
    try {
      return binCounts[ibin];
    } catch (Exception e){
      return -1;
    }
  }
  
  public int[] getBinCounts() {
    return binCounts;
  }
  
  public int getBinOfMaxCount(){ 
    // A cached bin of 0 counts as unknown, so a peak in bin 0 is recomputed on every call.
    if(binOfMaxCount<=0) binOfMaxCount = findBinOfMaxCount();
    return binOfMaxCount;
  }
  
  public double getBinCenterOfMaxCount(){
    return getBinCenter(getBinOfMaxCount());
  }
  
  public int getMaxBinCount(){ 
    if(binOfMaxCount<=0) binOfMaxCount = findBinOfMaxCount();
    return maxBinCount;
  }
  
  /**
   * Uses bin centers rather than raw values, so the result is only accurate to about half a bin
   * width.
   */
  public double getAverage(){
    double avg = 0;
    for(int i=0; i<numberOfBins+1; i++){
      int binCount = binCounts[i];
      if(binCount>0){
        double x = getBinCenter(i);
        avg += binCount*x/totalCount;
      }
    }
    return avg;
  }
  
  public void setName(String s){ name = s; }
  public void setTitle(String s){ title = s; }
  public void setXTitle(String s){ xtitle = s; }
  public void setYTitle(String s){ ytitle = s; }
  
  public void setXValues(ArrayList<Double> dataValues){
    try{
    xValues = dataValues;
    totalCount = xValues.size();
    if(totalCount>0) xmin = xmax = xValues.get(0); // the range is that of the data
    sortBins();
    } catch(Exception e){
      e.printStackTrace();
    }
  }
  
  public void setNBins(int nbins) { 
    // A changed count rebins the stored values through sortBins, which may also widen the range.
    if(nbins<0 || nbins==numberOfBins) return;
    numberOfBins = nbins; 
    sortBins();
  }
  
  /**
   * Both ends map to whole bins, so all values in the bins holding x1 and x2 are counted.
   */
  public int integral(double x1, double x2){
    // default:use bin contents ( bin edge lower, uppper inclusive)
    int nbin1 = 0, nbin2 = 0;
    nbin1 = getBin(x1);
    nbin2 = getBin(x2);
    return integralByBin(nbin1, nbin2);
  }
  
  public int integralByBin(int nbin1, int nbin2){
    int sum =0;
    if(nbin1<0) nbin1 = 0;
    if(nbin2>numberOfBins) nbin2 = numberOfBins;
    int count = 0;
    for(int i=nbin1; i<=nbin2; i++){
      count = getBinCount(i);
      if(count>0) sum += count;
    } 
    return sum;
  }
  
  public void makeCDF(){
    for(int i=0; i<=numberOfBins; i++){
      // Each entry sums bins 0 through i again, so the cost grows with the square of the bin
      // count.
      CDFCounts[i] = integralByBin(0, i);
    }
    sortXValues();
  }
  
  public int findBinOfCDF(int cdf) {
    //binary search for CDF
    int i1 = 0, i2 = numberOfBins, im = 0;
    // For CDF counts 2, 5, 9 and cdf 6, the loop stops with i1 = 1 and i2 = 2. Because 6 is below
    // their midpoint 7, bin 1 is returned. With zero bins i1 equals i2 and -1 is returned.
    while(i1<i2-1){
      im = (i1+i2)/2;
      if(cdf<CDFCounts[im]) i2 = im;
      else i1=im;
    }
    if(i2==i1+1){
      //pick the nearer of the two neighbouring bins
      int mean = (CDFCounts[i1]+CDFCounts[i2])/2;
      if(cdf<mean) return i1;
      else return i2;
    } else{
      return -1;
    }
  }
  
  /**
   * Interpolates between the sorted values at zero-based positions index-1 and index. With 10
   * values and r = 0.25, n*r is 2.5, so the result lies halfway between the second and third
   * values. For r = 0.05 the position becomes -1, the lookup throws and xmin is returned.
   */
  public double percentile(double r) {
    sortXValues();
    int n = xValues.size();
    if(r >= 1) return xmax;
    if(r <= 0 || n <= 1) return xmin;
    int index = (int) (n*r);
    
    double d = 0;
    double x = xmin;
    double x1 = 0;
    
    try {
      d = ( n * r - index );
      index--;
      x = xValues.get(index);
      x1 = xValues.get(index+1);
      return (x + d*(x1-x));
    } catch(IndexOutOfBoundsException e){
      return x;
    }
  }
  
  public double findBinCenterOfCDF(int cdf) {
    return getBinCenter(findBinOfCDF(cdf));
  }
  
  public int findBinOfCDFByPercentage(double r) {
    // r is a fraction of totalCount, truncated to a whole count.
    return findBinOfCDF((int) (r * totalCount));
  }
  
  public double findBinCenterOfCDFByPercentage(double r) {
    // Takes a percentage from 0 to 100.
    return findBinCenterOfCDFByPercentageRatio(r/100);
  }
  
  public double findBinCenterOfCDFByPercentageRatio(double r) { // 0 <= r <= 1
    return getBinCenter(findBinOfCDFByPercentage(r));
  }
  
  public int findBinOfMaxCount() {  
    //golden-section search over the non-empty bins for a first guess, then every bin
    //is checked, as the counts may have more than one peak
    try {
      // indexV maps each position in counts back to its bin number.
      Vector<Integer> indexV = new Vector<Integer>();
      Vector<Integer> tempCountsV = new Vector<Integer>();
      for(int i = 0; i<binCounts.length; i++) {
        int binCount = binCounts[i];
        if(binCount>0){
          tempCountsV.add(binCount);
          indexV.add(i);
        }
      }
      
      int[] counts = new int[ indexV.size() ];
      for(int i = 0; i<tempCountsV.size(); i++) {
        counts[i] = tempCountsV.get(i);
      }
      
      int a = 0;
      int b = indexV.size()-1;
      int c = 0;
      int d = 0;
      int prevC = 0;
      int prevD = 0;
  
      double gr = (Math.sqrt(5) + 1) / 2;
  
      c = (int) (b - (b - a) / gr);
      d = (int) (a + (b - a) / gr);
  
      while (c < d) {
        if (counts[c] > counts[d])
          b = d;
        else
          a = c;
      
        // We recompute both 'c' and 'd' here to avoid loss of precision which
        // may lead to incorrect results or infinite loop
        c = (int) (b - (b - a) / gr);
        d = (int) (a + (b - a) / gr);
        
        // Also stops once c and d stop changing, since integer truncation can leave them fixed
        // while c < d.
        if(c==prevC && d==prevD) break;
        
        prevC = c;
        prevD = d;
      }
      
      // The full scan makes the result the true maximum whatever the search found. On ties,
      // position a is kept if it holds the maximum, otherwise the lowest such bin. With no
      // non-empty bins, indexV.get(0) throws and 0 is returned.
      int indexOfMax = indexV.get(a);
      int maxCount = counts[a]; //iterative search
      for(int i = 0; i<counts.length; i++){
        if(counts[i] > maxCount) {
          maxCount = counts[i];
          indexOfMax = indexV.get(i);
        }
      }
      
      binOfMaxCount = indexOfMax;
      maxBinCount = maxCount;
      
      return indexOfMax;
    } catch(Exception e){
    }
    
    return 0;
  }
}
