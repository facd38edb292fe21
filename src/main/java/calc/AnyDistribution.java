package calc;

import java.util.Collections;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

/*
 * Random numbers drawn from any density on [min, max], by the inverse of its CDF.
 * The density need not be normalized. Only the peak around its highest point is
 * sampled: the range may be far wider than the peak, and a tail that falls
 * slower than 1/x (no finite mass, e.g. a constant floor) is cut.
 */

public class AnyDistribution {
  private static final int NCELLS = 20000;   // cells of the tabulated CDF
  private static final int NGRID = 1000;     // intervals of the first grid over [min, max]
  private static final int NGRIDMAX = 1000000;
  private static final double TOL = 1e-3;    // grid refined where the density changes by more than TOL*peak
  private static final double EPS = 1e-12;   // density negligible below EPS*peak

  public interface Function {
    public double v(double x);
  }

  private Function f;
  private double[] xs = new double[NCELLS+1];
  private double[] cdf = new double[NCELLS+1];
  private Random random = new Random();

  public AnyDistribution(Function f, double min, double max) {
    if(!(min<max) || Double.isInfinite(max-min))
      throw new IllegalArgumentException("bad range ["+min+", "+max+"]");
    this.f = f;

    // an adaptive grid to find the peak: a uniform grid over [min,max] (made finer until the density
    // shows somewhere), then halved wherever the density changes by more than TOL of its highest value
    double h = (max-min)/NGRID;
    double xNZ = Double.NaN;
    for(int n=NGRID; n<=10*NGRIDMAX && Double.isNaN(xNZ); n*=10) {
      h = (max-min)/n;
      for(int i=0; i<=n; i++) {
        if(density(min+i*h)>0) {
          xNZ = min+i*h;
          break;
        }
      }
    }
    if(Double.isNaN(xNZ))
      throw new IllegalArgumentException("density is zero on ["+min+", "+max+"]");
    TreeMap<Double, Double> grid = new TreeMap<>();
    for(int i=0; i<=NGRID; i++) {
      double x = min+i*(max-min)/NGRID;
      grid.put(x, density(x));
    }
    for(double x : new double[] {xNZ-h, xNZ, xNZ+h}) {
      if(x>=min && x<=max) grid.put(x, density(x));
    }
    boolean refined = true;
    while(refined && grid.size()<NGRIDMAX) {
      double fmax = Collections.max(grid.values());
      refined = false;
      double[] gx = new double[grid.size()];
      double[] gy = new double[grid.size()];
      int k = 0;
      for(Map.Entry<Double, Double> e : grid.entrySet()) {
        gx[k] = e.getKey();
        gy[k++] = e.getValue();
      }
      for(int i=0; i<k-1; i++) {
        double xm = (gx[i]+gx[i+1])/2;
        if(Math.abs(gy[i+1]-gy[i])>TOL*fmax && xm>gx[i] && xm<gx[i+1]) {
          grid.put(xm, density(xm));
          refined = true;
        }
      }
    }

    // the highest point, and its half width at half maximum (the nearer side)
    double[] gx = new double[grid.size()];
    double[] gy = new double[grid.size()];
    int k = 0, im = 0;
    for(Map.Entry<Double, Double> e : grid.entrySet()) {
      gx[k] = e.getKey();
      gy[k] = e.getValue();
      if(gy[k]>gy[im]) im = k;
      k++;
    }
    double x0 = gx[im];
    double fmax = gy[im];
    int jl = im, jr = im;
    while(jl>0 && gy[jl]>=fmax/2) jl--;
    while(jr<k-1 && gy[jr]>=fmax/2) jr++;
    double w = Math.min(jl<im ? x0-gx[jl] : max-min, jr>im ? gx[jr]-x0 : max-min);

    // where the peak ends on each side
    double dl = x0-edge(x0, -w, min, fmax);
    double dr = edge(x0, w, max, fmax)-x0;

    // CDF on a grid fine at the peak and coarser far from it: x = x0 + w*sinh(t)
    double tl = -asinh(dl/w), tr = asinh(dr/w);
    for(int i=0; i<=NCELLS; i++) {
      xs[i] = x0+w*Math.sinh(tl+(tr-tl)*i/NCELLS);
    }
    xs[0] = x0-dl;
    xs[NCELLS] = x0+dr;
    double y0 = density(xs[0]);
    cdf[0] = 0;
    for(int i=1; i<=NCELLS; i++) {
      double y1 = density(xs[i]);
      cdf[i] = cdf[i-1]+(y0+y1)/2*(xs[i]-xs[i-1]);
      y0 = y1;
    }
    if(!(cdf[NCELLS]>0) || Double.isInfinite(cdf[NCELLS]))
      throw new IllegalArgumentException("density cannot be integrated");
  }

  private double density(double x) {
    double y = f.v(x);
    if(!(y>=0) || Double.isInfinite(y))
      throw new IllegalArgumentException("density is "+y+" at "+x);
    return y;
  }

  private static double asinh(double x) {
    return Math.log(x+Math.sqrt(x*x+1));
  }

  // walk from x0 in steps doubling from d: the peak ends where the density is negligible,
  // or, past half maximum, where it stops halving at each doubling (it is there that a tail
  // with no finite mass or another rise begins), or at the bound
  private double edge(double x0, double d, double bound, double fmax) {
    double yPrev = fmax;
    while(true) {
      double x = x0+d;
      if((d<0 && x<=bound) || (d>0 && x>=bound)) return bound;
      double y = density(x);
      if(y<EPS*fmax) return x;
      if(yPrev<fmax/2 && y>=yPrev/2) return x0+d/2;
      yPrev = y;
      d *= 2;
    }
  }

  public double next() {
    double u = random.nextDouble()*cdf[NCELLS];
    int i1 = 0, i2 = NCELLS;
    while(i2-i1>1) {
      int im = (i1+i2)/2;
      if(u<cdf[im]) i2 = im;
      else i1 = im;
    }
    double dc = cdf[i2]-cdf[i1];
    if(dc<=0) return xs[i1];
    return xs[i1]+(u-cdf[i1])/dc*(xs[i2]-xs[i1]);
  }

  public double[] quickSample(int n) {
    double[] out = new double[n];
    for(int i=0; i<n; i++) {
      out[i] = next();
    }
    return out;
  }
}
