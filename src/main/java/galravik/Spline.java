package galravik;

import java.util.Vector;

public class Spline {

	private double dy = 0d;

	//natural cubic spline through (xs, ys), xs ascending; also keeps the slope at x for getDY()
	public double getY(Vector<Double> xs, Vector<Double> ys, double x){
		int n = xs.size();
		double[] h = new double[n];
		double[] m = new double[n];	//second derivatives, zero at both ends
		double[] c = new double[n];
		double[] d = new double[n];
		for(int i=0; i<n-1; i++){
			h[i] = xs.get(i+1) - xs.get(i);
		}
		//tridiagonal system for m[1..n-2], solved by forward elimination and back substitution
		for(int i=1; i<n-1; i++){
			double r = 6*((ys.get(i+1)-ys.get(i))/h[i] - (ys.get(i)-ys.get(i-1))/h[i-1]);
			double b = 2*(h[i-1]+h[i]) - h[i-1]*c[i-1];
			c[i] = h[i]/b;
			d[i] = (r - h[i-1]*d[i-1])/b;
		}
		for(int i=n-2; i>=1; i--){
			m[i] = d[i] - c[i]*m[i+1];
		}

		//segment holding x (the end segments for x outside the table)
		int k = 0;
		while(k < n-2 && x > xs.get(k+1)){
			k++;
		}
		double hk = h[k];
		double a = (xs.get(k+1) - x)/hk;
		double b = (x - xs.get(k))/hk;
		double y0 = ys.get(k);
		double y1 = ys.get(k+1);
		dy = (y1-y0)/hk + hk*((1-3*a*a)*m[k] + (3*b*b-1)*m[k+1])/6;
		return a*y0 + b*y1 + hk*hk*((a*a*a-a)*m[k] + (b*b*b-b)*m[k+1])/6;
	}

	public double getDY(){return dy;}

}
