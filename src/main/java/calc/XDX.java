/*
 * Pairs two public doubles, x and dx, set by the constructor.
 */
package calc;

public class XDX {
  public double x;
  public double dx;
  
  public XDX(double x, double dx) {
    this.x = x;
    this.dx = dx;
  }
}
