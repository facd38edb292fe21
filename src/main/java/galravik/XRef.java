/*
 * Holds one cross-reference entry: an old tag, a new tag and a dataset id, plus a shortened id and
 * reaction and decay flags derived from substrings of that id. setValues fills everything, and
 * until it runs the tags are null, the ids are empty and every flag is false. Flags are only ever
 * set to true, so calling setValues again on the same object keeps earlier flags.
 */
package galravik;

public class XRef {
  private String dsid="", dsid0="", oldTag, newTag;
  private boolean isNG=false, isNNpG=false, isNR=false, isDecay=false, isITDecay=false;
  private boolean isECBPDecay=false, isBMDecay=false, isPDecay=false, isADecay, isSFDecay=false, isHIR;

  public XRef() {
    isADecay=false;
    isHIR=false;
  }

  public void setValues(String soldtag, String snewtag, String sdsid) {
    int    nbrackets;
    String s;
    char   c;
    dsid = sdsid;
    dsid0= dsid;

    // shorten long dataset ids at the last top-level comma within 30 characters
    if(dsid.trim().length()>30){
       s = dsid.trim();
       int ibreak = s.length()-1;
       nbrackets = 0;

    for(int i=0; i<s.length(); i++) {
      c= s.charAt(i);
      if(c=='(') nbrackets++;
      if(c==')') nbrackets--;

      if(c==',' && nbrackets==0) {
        if(i>=30) break;
        ibreak = i;
        }
      }

      if(ibreak>=30) {
          ibreak = 29;
        }

      dsid0 = s.substring(0,ibreak+1);
    }

    oldTag = soldtag;
    newTag = snewtag;
    // Each check needs the keyword after the first character. Checks overlap: "(N,G)" also sets
    // isNR, "ECP DECAY" also sets isPDecay, and any decay keyword also sets isDecay.
    if(dsid.toUpperCase().indexOf("(N,G)")>0){
       isNG=true;
    }
    if(dsid.toUpperCase().indexOf("(N,N'G)")>0){
       isNNpG=true;
    }
    if(dsid.toUpperCase().indexOf("(N")>0){
       isNR=true;
    }
    if( dsid.toUpperCase().indexOf("B- DECAY")>0 ) {
      isBMDecay=true;
    }
    if( dsid.toUpperCase().indexOf("B-N DECAY")>0 ) {
      isBMDecay=true;
    }
    if( dsid.toUpperCase().indexOf("B+ DECAY")>0 ) {
      isECBPDecay=true;
    }
    if( dsid.toUpperCase().indexOf("EC DECAY")>0) {
      isECBPDecay=true;
    }
    if(dsid.toUpperCase().indexOf("EC+B+ DECAY")>0) {
      isECBPDecay=true;
    }
    if(dsid.toUpperCase().indexOf("ECP DECAY")>0) {
      isECBPDecay=true;
    }
    if(dsid.toUpperCase().indexOf("IT DECAY")>0) {
      isITDecay=true;
    }
    if(dsid.toUpperCase().indexOf("A DECAY")>0) {
      isADecay=true;
    }
    if(dsid.toUpperCase().indexOf("P DECAY")>0) {
      isPDecay=true;
    }
    if(dsid.toUpperCase().indexOf("SF DECAY")>0) {
      isSFDecay=true;
    }
    if(dsid.toUpperCase().indexOf("DECAY")>0) {
      isDecay=true;
    }
  }

  public String DSId() {
    return dsid;
  }
  public String DSId0() {
    return dsid0;
  }

  public String newTag() {
    return newTag;
  }
  /**
   * Same value as newTag().
   */
  public String tag() {
    return newTag;
  }
  public String oldTag() {
    return oldTag;
  }

  public boolean isDecay() {
    return isDecay;
  }
  public boolean isITDecay() {
    return isITDecay;
  }
  public boolean isBMDecay() {
    return isBMDecay;
  }
  public boolean isECBPDecay() {
    return isECBPDecay;
  }
  public boolean isPDecay() {
    return isPDecay;
  }
  public boolean isADecay() {
    return isADecay;
  }
  public boolean isSFDecay() {
    return isSFDecay;
  }
  public boolean isNR() {
    return isNR;
  }
  public boolean isNG() {
    return isNG;
  }
  public boolean isNNpG() {
    return isNNpG;
  }
}
