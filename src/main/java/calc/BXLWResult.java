/*
 * Holds three value-uncertainty results (normal, extreme and Monte Carlo) plus flags choosing
 * among them; the defaults select the Monte Carlo result.
 */
package calc;

public class BXLWResult {
  public XDX normalErrorBXLW;
  public XDX extremeErrorBXLW;
  public XDX MCErrorBXLW;
  
  public boolean canUseNormalError = false;
  public boolean useNormalError = false;
  public boolean useMCError = true;
  
  public BXLWResult() {
    normalErrorBXLW = new XDX(0,0);
    extremeErrorBXLW = new XDX(0,0);
    MCErrorBXLW = new XDX(0,0);
    
    canUseNormalError = false;
    useMCError = true;
    useNormalError = false;
  }

}
