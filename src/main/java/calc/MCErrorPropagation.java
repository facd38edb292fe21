package calc;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;

/**
 * Drawing samples from the
 * one-parameter double-sided distribution class.
 * That is, two "sigmas" are used in the distribution. But the
 * function essentially describes a single distribution
 * <p>
 * Note:
 * This class supports only double-sided error distributions.
 * That is, both upper ("positive") error and lower ("negative") error
 * cannot be zero at the same time.
 * <p>
 * If the lower and upper errors of an parameter is zero, the parameter is not "sampled"
 * with error, but a constant. So it is treated differently when it comes to
 * the monte carlo simulation. The result for that parameter is the same as
 * the central value of the parameter. That is, the results have no error.
 */
public class MCErrorPropagation {
    /**
     * Bounds for the bin count chosen in makeHistogram.
     */
    private final int NBINSMAX = 10000;
    private final int NBINSMIN = 500;
    private ArrayList<Param> paramList;    // the parameter list, provides parameter information
    private FunctionMD f = null;            // the measured function to be propagated
    private int NP = 10000;                // the number of monte carlo samples to use
    private double avg = 0.0;                // the average value of the samples
    private double peak = -1e6;                // the peak value of the samples
    private double min = 1e6;                // the min of sampled y
    private double max = -1e6;            // the max of sampled y
    Histogram1D hist = null;                // the histogram of the sampled y
    private int nbins = 10000;                // default bins of 10000 in the x-axis of the hist
    private double binWidth = 0.1;            // the width of each bin in the x-axis
    private Param result = null;            // the final result of the propagation
    private double[] parsOfMin;            // the parameter values (pars) leading to minimum y
    private double[] parsOfMax;            // the parameter values (pars) leading to maximum y

    /**
     * Set only when doWork runs with a custom option. Later VG1 or VG2 runs and reset leave it
     * unchanged.
     */
    double[][] samplesOfVars = null;

    /**
     * Constructor
     */
    public MCErrorPropagation() {
        NP = 10000;
        paramList = new ArrayList<>();
        parsOfMin = new double[0];
        parsOfMax = new double[0];
    }

    /**
     * Constructor
     *
     * @param NP (int) -- the number of samples for a Monte Carlo simulation.
     */
    public MCErrorPropagation(int NP) {
        this();
        setNumOfSamples(NP);
    }

    /**
     * Constructor
     *
     * @param paramList (List of Param) -- the parameter list
     * @param f         (FunctionMD) -- the measured function
     * @param NP        (int) -- the number of samples
     */
    public MCErrorPropagation(ArrayList<Param> paramList, FunctionMD f, int NP) {
        this();
        // The elements go into this instance's own list; the Param objects themselves are shared
        // with the caller.
        this.paramList.addAll(paramList);
        this.f = f;
        setNumOfSamples(NP);
    }

    /**
     * Constructor
     *
     * @param paramList (List of Param) -- the parameter list
     * @param f         (FunctionMD) -- the measured function
     */
    public MCErrorPropagation(ArrayList<Param> paramList, FunctionMD f) {
        this();
        this.paramList.addAll(paramList);
        this.f = f;
    }

    /**
     * Data class for a parameter.
     * It is essentially a structure, with all the data fields accessed
     * directly (no getter/setter methods).
     */
    public static final class Param {

        public double v = 0.0;        // value
        public double dvu = 0.0;    // upper error ("error" -- sigma of an arbitrary distribution)
        public double dvl = 0.0;    // lower error
        /**
         * These defaults of ±1e6 still bound the rejection loops when no bounds are given.
         */
        public double min = -1e6;    // lower boundary
        public double max = 1e6;    // upper boundary
        public String name = "";    // name

        public Param() {
        }

        public Param(String id, double pv, double dpvu, double dpvl,
                     double pmin, double pmax) {
            name = id;
            v = pv;
            dvu = dpvu;
            dvl = dpvl;
            min = pmin;
            max = pmax;
        }

        public Param(String id, double pv, double dpvu, double dpvl) {
            name = id;
            v = pv;
            dvu = dpvu;
            dvl = dpvl;
        }

        public Param(double pv, double dpvu, double dpvl) {
            this("", pv, dpvu, dpvl);
        }

        public Param(double pv, double dpvu, double dpvl,
                     double pmin, double pmax) {
            this("", pv, dpvu, dpvl, pmin, pmax);
        }
    }

    public void reset() {
        // NP and samplesOfVars are kept.
        paramList.clear();
        parsOfMin = new double[0];
        parsOfMax = new double[0];
        f = null;
        avg = 0.0;
        peak = -1e6;
        min = 1e6;
        max = -1e6;
        hist = null;
        nbins = 10000;
        binWidth = 0.1;
        result = null;
    }

    /**
     * Add a parameter to the list.
     * The upper error and the lower error are the same.
     *
     * @param name -- parameter name
     * @param v    -- central value
     * @param dv   -- error bar
     */
    public void addParam(String name, double v, double dv) {
        Param param = new Param(name, v, dv, dv);
        paramList.add(param);
    }

    /**
     * Add a parameter to the list.
     * This method allows different upper error and lower error.
     *
     * @param name -- parameter name
     * @param v    -- central value
     * @param dvu  -- error bar (upper error)
     * @param dvl  -- error bar (lower error)
     */
    public void addParam(String name, double v, double dvu, double dvl) {
        Param param = new Param(name, v, dvu, dvl);
        paramList.add(param);
    }

    /**
     * Add a parameter to the list.
     * This method allows different upper error and lower error.
     * And it restricts the sample value to be inside a range.
     *
     * @param name -- parameter name
     * @param v    -- central value
     * @param dvu  -- error bar (upper error)
     * @param dvl  -- error bar (lower error)
     * @param min  -- lower boundary
     * @param max  -- upper boundary
     */
    public void addParam(String name, double v, double dvu, double dvl, double min, double max) {
        Param param = new Param(name, v, dvu, dvl, min, max);
        paramList.add(param);
    }

    /**
     * Set parameter list
     *
     * @param list
     */
    public void setParamList(ArrayList<Param> list) {
        paramList.clear();
        paramList.addAll(list);
    }

    /**
     * Set the measured function
     *
     * @param func
     */
    public void setFunction(FunctionMD func) {
        f = func;
    }

    /**
     * Set the number of samples to make
     *
     * @param N
     */
    public void setNumOfSamples(int N) {
        // Non-positive values are ignored and the previous count is kept.
        if (N > 0) {
            NP = N;
        }
    }

    /**
     * Get the current NP.
     */
    public int getNumOfSamples() {
        return NP;
    }

    /**
     * Get the number of bins
     *
     * @return int -- bin number
     */
    public int getNBins() {
        return nbins;
    }

    /**
     * Get bin width in x of the histogram.
     *
     * @return double -- bin width
     */
    public double getBinWidth() {
        return binWidth;
    }

    /**
     * Get the histogram
     */
    public Histogram1D getHistogram() {
        return hist;
    }

    /**
     * Get the measured function
     */
    public FunctionMD getFunction() {
        return f;
    }

    /**
     * Get the average value of sampled f.
     *
     * @return
     */
    public double getAverage() {
        return avg;
    }

    /**
     * Get the peak value of the sampled samples.
     *
     * @return
     */
    public double getPeakValue() {
        return peak;
    }

    /**
     * Get the central value.
     * This is actually the value obtained by
     * using the central values of each parameter.
     *
     * @return
     */
    public double getCentralValue() {
        // Throws NullPointerException if doWork has not run or has failed, since result is then
        // null.
        return result.v;
    }

    /**
     * Get the result of error propagation
     *
     * @return Param -- result
     */
    public Param getResult() {
        return result;
    }

    /**
     * Get the parameter list
     *
     * @return
     */
    public ArrayList<Param> getParamList() {
        // Returns the live list; changes to it alter the parameters doWork uses.
        return paramList;
    }

    /**
     * Get the parameter array, which is for minimum y.
     *
     * @return
     */
    public double[] parsOfMin() {
        return parsOfMin;
    }

    /**
     * Get the parameter array, which is for maximum y.
     *
     * @return
     */
    public double[] parsOfMax() {
        return parsOfMax;
    }

    /**
     * Get the samples of variables.
     * Each sample corresponds to one variable.
     * The size of the array is of NV X NP, with
     * NP the number of samples and
     * NV the number of variables.
     */
    public double[][] samplesOfVars() {
        return samplesOfVars;
    }

    /**
     * Get the sigma for sampling.
     * The algorithm: two sigmas, one before the central value,
     * and another after.
     *
     * @param e0  -- a sample, represent the inital total distr (Gaussian)
     * @param deu -- the upper error (a sigma of the true distribution) of a variable
     * @param del -- the lower error of the variable
     */
    private static double sigmaVG1(double e0, double deu, double del) {
        // The width moves from dvl to dvu as e0 goes from -1 to +1. Example: deu=2, del=1 give
        // a=4/3 and b=1/3, so e0=1 yields 2 and e0=-1 yields 1. With equal errors b is 0 and the
        // width is the constant deu, a plain Gaussian. deu+del must be nonzero.
        double a = 2.0 * deu * del / (deu + del);
        double b = (deu - del) / (deu + del);
        // It is possible that some samples of e1 due to the above function
        // can be outside of the range of e0 in dist. This should be OK because
        // usually the dist will bend over the edge to include those randomly
        // outside points, making the total dist still correct.
        return a / (1.0 - b * e0);
    }

    /**
     * Get the sigma for sampling.
     * The algorithm: we use first two power terms in the taylor expansion
     * instead of one at the denominator of the above case.
     *
     * @param e0  -- a sample, represent the inital total distr (Gaussian)
     * @param deu -- the upper error (a sigma of the true distribution) of a variable
     * @param del -- the lower error of the variable
     */
    private static double sigmaVG2(double e0, double deu, double del) {
        double a = deu * del;
        double b = deu - del;
        double be2 = Math.pow(b * e0, 2.0);
        // This is the positive root of s^2 - b*e0*s - a = 0, so the width stays positive whenever
        // deu*del > 0. Example: deu=2, del=1 give a=2 and b=1; e0=1 yields (1+3)/2=2 and e0=-1
        // yields (-1+3)/2=1. Equal errors make b 0 and the width deu.
        return (b * e0 + Math.sqrt(be2 + 4 * a)) / 2.0;
    }

    /**
     * Sample a variable.
     *
     * @param par            -- parameter
     * @param sampleOption:  VG1 (or empty) means using "VG1" method of variable sampling.   (default)
     *                       VG2 means using "VG2" method of variable sampling.
     *                       Any other value means using a customized distribution.
     */
    public double sample(Param par, String sampleOption) {
        sampleOption = sampleOption.toUpperCase().trim();
        // Equal positive errors always take the Gaussian path, whatever the option. Equal zero
        // errors fall through to the option branches. sampleOption must not be null.
        if (par.dvl == par.dvu && par.dvl > 0) {
            return sample_Gauss(par);
        } else if (sampleOption.isEmpty() || sampleOption.equals("VG1")) {
            return sample_VG1(par);
        } else if (sampleOption.equals("VG2")) {
            return sample_VG2(par);
        } else {
            return customSample(par);
        }
    }

    /**
     * Sample a variable. -- use a Gaussian distribution.
     *
     * @param par -- parameter
     */
    public double sample_Gauss(Param par) {

        CustomRandom r = new CustomRandom();
        double v0 = 0.0;
        double v = 0.0;

        // sampling using a Gaussian distribution
        v0 = r.nextGaussian();
        // Only dvu is read, since this path is taken for equal errors.
        v = v0 * par.dvu + par.v;

        return v;
    }

    /**
     * Sample a variable. -- use VG1 method
     *
     * @param par -- parameter
     * @see sigmaVG1
     */
    public double sample_VG1(Param par) {

        CustomRandom r = new CustomRandom();
        double v0 = 0.0;
        double v = 0.0;

        // sampling using the two-sigma Gaussian
        v0 = r.nextGaussian();
        v = v0 * sigmaVG1(v0, par.dvu, par.dvl) + par.v;

        return v;
    }

    /**
     * Sample a variable. -- use VG2 method
     *
     * @param par -- parameter
     * @see sigmaVG2
     */
    public double sample_VG2(Param par) {

        CustomRandom r = new CustomRandom();
        double v0 = 0.0;
        double v = 0.0;

        // sampling using the two-sigma Gaussian
        v0 = r.nextGaussian();
        v = v0 * sigmaVG2(v0, par.dvu, par.dvl) + par.v;

        return v;
    }

    /**
     * Sample all parameters. -- use VG1 method
     *
     * @return -- an array containing the sampled parameters
     * @see sigmaVG1
     */
    public double[] sampleAllPars_VG1() {
        double[] parVals = new double[paramList.size()];
        int npar = paramList.size();
        Param par = null;
        double v = 0.0;
        int ntries = 0;
        for (int i = 0; i < npar; i++) {
            ntries = 0;
            par = paramList.get(i);
            // Zero upper and lower errors make the parameter a constant at its central value.
            // Out-of-range draws are redrawn up to 100 times; after that the last draw is kept
            // even if it lies outside [min, max].
            if (par.dvu == 0.0 && par.dvl == 0.0) {
                v = par.v;
            } else {
                do {
                    v = sample_VG1(par);
                    ntries++;
                } while ((v > par.max || v < par.min) && ntries < 100);
            }
            parVals[i] = v;
        }
        return parVals;
    }

    /**
     * Sample all parameters. -- use VG2 method
     *
     * @return -- an array containing the sampled parameters
     * @see sigmaVG2
     */
    public double[] sampleAllPars_VG2() {
        double[] parVals = new double[paramList.size()];
        int npar = paramList.size();
        Param par = null;
        double v = 0.0;
        int ntries = 0;
        for (int i = 0; i < npar; i++) {
            ntries = 0;
            par = paramList.get(i);
            // Same rules as in sampleAllPars_VG1.
            if (par.dvu == 0.0 && par.dvl == 0.0) {
                v = par.v;
            } else {
                do {
                    v = sample_VG2(par);
                    ntries++;
                } while ((v > par.max || v < par.min) && ntries < 100);
            }
            parVals[i] = v;
        }
        return parVals;
    }

    /**
     * Sample a variable. -- use a customized distribution
     *
     * @param par -- parameter
     */
    public double customSample(Param par) {

        final double s1 = par.dvl;
        final double s2 = par.dvu;
        final double x0 = par.v;
        double min = par.min;
        double max = par.max;
        // When the width term below shrinks on one side of x0, the range on that side is capped at
        // x0 + s1*s2/(s1-s2), where the width is still s1*s2/(s1+s2), half its value at x0.
        // Example: dvl=2, dvu=1 cap max at x0+2, where the width is 2/3 (4/3 at x0).
        if (s1 > s2) {
            max = Math.min(s1 * s2 / (s1 - s2) + x0, max);
        } else if (s1 < s2) {
            min = Math.max(s1 * s2 / (s1 - s2) + x0, min);
        }
        // The width in the denominator runs linearly from dvl at x0-dvl to dvu at x0+dvu, so the
        // pdf falls to exp(-1/2) at both one-sigma points. With dvl equal to dvu it is a plain
        // Gaussian.
        AnyDistribution.Function f = (double x) -> {
            return Math.exp(-Math.pow((x - x0) /
                    (2.0 * s1 * s2 / (s1 + s2) + (s2 - s1) / (s1 + s2) * (x - x0)), 2.0) / 2.0);
        };

        AnyDistribution ad = new AnyDistribution(f, min, max);
        return ad.next();
    }

    /**
     * Sample many values for a variable. -- use a customized distribution.
     *
     * @param par
     */
    private double[] customSamples(Param par, int NP) {

        final double s1 = par.dvl;
        final double s2 = par.dvu;
        final double x0 = par.v;

        double[] samples = new double[NP];
        if (s1 == 0.0 && s2 == 0.0) {
            Arrays.fill(samples, x0);
        } else {
            try {
                // Same pdf as customSample, bounded by par.min and par.max alone.
                AnyDistribution.Function f = (double x) -> {
                    return Math.exp(-Math.pow((x - x0) /
                            (2.0 * s1 * s2 / (s1 + s2) + (s2 - s1) / (s1 + s2) * (x - x0)), 2.0) / 2.0);
                };

                AnyDistribution ad = new AnyDistribution(f, par.min, par.max);
                samples = ad.quickSample(NP);
            } catch (IllegalArgumentException e) {
                Arrays.fill(samples, x0);
            }
        }
        return samples;
    }

    /**
     * Make samples of all variables.
     * A customized distribution is used.
     *
     * @return an array of NV X NS, with NV the number of variables and NS the number of samplings.
     */
    public double[][] makeSamplesOfVars() {
        // Each row is replaced by the array from customSamples, so its length is whatever
        // quickSample returns. sampleAllPars indexes each row by its own length.
        double[][] samplesOfVars = new double[paramList.size()][NP];
        int npar = paramList.size();
        for (int i = 0; i < npar; i++) {
            samplesOfVars[i] = customSamples(paramList.get(i), NP);
        }
        return samplesOfVars;
    }

    /**
     * Sample all parameters. -- use a customized distribution.
     *
     * @return -- an array containing the sampled parameters
     */
    private double[] sampleAllPars(double[][] samplesOfVars) {
        int npar = paramList.size();
        double[] parVals = new double[npar];
        CustomRandom r = new CustomRandom();
        int randomIndex = 0;
        for (int i = 0; i < npar; i++) {
            // nextDouble is below 1, so the index stays in 0..length-1. Each parameter picks from
            // its own pre-made samples independently, with replacement.
            randomIndex = (int) (r.nextDouble() * samplesOfVars[i].length);
            parVals[i] = samplesOfVars[i][randomIndex];
        }
        return parVals;
    }

    /**
     * Do the error propagation work.
     * VG1 method is used for the propagation.
     */
    public void doWork() {
        doWork("");
    }

    /**
     * Do the error propagation work.
     *
     * @param sampleOption: VG1 (or empty) means using "VG1" method.   (default)
     *                      VG2 means using "VG2" method.
     *                      Any other value means using a customized distribution.
     */
    public void doWork(String sampleOption) {
        int npar = 0;
        boolean zeroError = true;
        double[] parVals = null;
        Param par = null;
        double central;
        // f is evaluated once at the central values, and this becomes result.v. If every parameter
        // has zero errors, no sampling is done and the result is that constant with min = max =
        // central. Any exception here, including a null f, leaves result null.
        try {
            npar = paramList.size();
            parVals = new double[npar];
            for (int i = 0; i < npar; i++) {
                par = paramList.get(i);
                parVals[i] = par.v;
                if (par.dvl != 0.0 || par.dvu != 0.0) {
                    zeroError = false;
                }
            }
            central = f.v(parVals);
            if (zeroError) {
                result = new Param();
                result.v = central;
                result.dvu = 0.0;
                result.dvl = 0.0;
                result.min = central;
                result.max = central;
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
            return;
        }
        int n = 0;
        SampleMaker sampleMaker = null;
        // sampleOption must not be null. A custom option draws NP samples per parameter once and
        // then resamples from them; VG1 and VG2 draw fresh values every time.
        sampleOption = sampleOption.toUpperCase().trim();
        if (sampleOption.isEmpty() || sampleOption.equals("VG1")) {
            sampleMaker = () -> sampleAllPars_VG1();
        } else if (sampleOption.equals("VG2")) {
            sampleMaker = () -> sampleAllPars_VG2();
        } else {
            samplesOfVars = makeSamplesOfVars();
            sampleMaker = () -> sampleAllPars(samplesOfVars);
        }
        double[] ys = new double[NP];
        avg = 0.0;
        min = Double.MAX_VALUE;
        max = -Double.MAX_VALUE;
        // NP is at least 1 because setNumOfSamples ignores non-positive values. avg adds y/NP, so
        // the mean needs no second pass. NaN values never win the strict comparisons, so they
        // don't move min or max.
        for (; n < NP; n++) {
            double[] pars = sampleMaker.get();
            ys[n] = f.v(pars);
            avg += ys[n] / NP;
            if (ys[n] > max) {
                max = ys[n];
                parsOfMax = pars.clone();
            }
            if (ys[n] < min) {
                min = ys[n];
                parsOfMin = pars.clone();
            }
        }
        double vl = 0.0;
        double vu = 0.0;
        double dvu = 0.0;
        double dvl = 0.0;
        double tempMax = max;
        double tempMin = min;
        // Standard normal CDF at -1 and +1; the values between these two CDF points form the
        // one-sigma band. They are written as float literals, so only about seven digits are kept.
        double r1 = 0.1586553f;
        double r2 = 0.84134474f;
        boolean done = false;
        int ntries = 0;
        // The first histogram spans every sample. When the 0.05% and 99.95% CDF points cover under
        // 80% of the bins, the range is narrowed to them and the histogram rebuilt. ntries allows
        // at most four rebuilds, five histograms in all. The one-sigma points always come from the
        // last histogram built.
        while (!done) {
            hist = makeHistogram(ys, central, tempMin, tempMax);
            tempMax = hist.findBinCenterOfCDFByPercentageRatio(0.9995f);
            tempMin = hist.findBinCenterOfCDFByPercentageRatio(1.0 - 0.9995f);
            int nbin = hist.getBin(tempMax) - hist.getBin(tempMin);
            // nbins here is the value set by the latest makeHistogram call.
            if (nbin < 0.8 * nbins && ntries <= 3) {
                ntries++;
                continue;
            }
            // find the lower and upper values at the one-sigma points of the CDF
            vl = hist.findBinCenterOfCDFByPercentageRatio(r1);
            vu = hist.findBinCenterOfCDFByPercentageRatio(r2);
            dvu = vu - central;
            dvl = central - vl;
            // If central lies outside the one-sigma band, that side's error is reported as 0
            // rather than negative.
            if (dvu < 0.0) dvu = 0.0;
            if (dvl < 0.0) dvl = 0.0;
            done = true;
        }
        result = new Param();
        result.v = central;
        result.dvu = dvu;
        result.dvl = dvl;
        // min and max are the extreme samples, not the trimmed histogram range.
        result.min = min;
        result.max = max;
    }

    /**
     * Make a histogram using ys values. The range of values is
     * set using min and max.
     *
     * @param ys: the variable (y) values
     */
    public Histogram1D makeHistogram(double[] ys, double central, double min, double max) {
        double xstart = min;
        double xend = max;
        // The target bin width is 0.1% of |central|, with the bin count clamped to 500..10000.
        // Example: central 2 and range 1.5 give width 0.002 and 750 bins. With central 0, nbins
        // keeps its previous value (10000 after construction or reset).
        binWidth = Math.abs(central) / 1000.0;
        if (binWidth > 0) {
            nbins = (int) ((max - min) / binWidth);
            if (nbins > NBINSMAX) {
                nbins = NBINSMAX;
            } else if (nbins < NBINSMIN) {
                nbins = NBINSMIN;
            }
        }
        // The final width always divides max-min exactly into nbins bins, so it can differ from
        // the target above.
        binWidth = (max - min) / nbins;
        Histogram1D h1 = new Histogram1D(nbins, xstart, xend);
        for (int i = 0; i < ys.length; i++) {
            h1.fill(ys[i]);
        }
        int index = 0;
        double[] xtemp = new double[nbins];
        double[] ytemp = new double[nbins];
        // Find the x that have highest count.
        // Also, collect the non-empty bins.
        double xOfMaxCount = -1;
        int maxCount = 0;
        // Strict > keeps the lowest bin on ties. With no filled bins the peak stays at -1. The
        // peak is recorded on every call, so it reflects the last histogram doWork builds.
        for (int i = 0; i < nbins; i++) {
            int xcount = h1.getBinCount(i);
            if (xcount > 0) {
                if (xcount > maxCount) {
                    maxCount = xcount;
                    xOfMaxCount = h1.getBinCenter(i);
                }
                xtemp[index] = h1.getBinCenter(i);
                ytemp[index] = xcount;
                index++;
            }
        }
        peak = xOfMaxCount;
        // The CDF is built after all fills, so it counts every sample. doWork reads CDF points
        // straight from the returned histogram.
        h1.makeCDF();
        return h1;
    }


    /**
     * A class for generating Random numbers according to a user input function.
     * The function is used as a pdf for generating random numbers.
     * <p>
     * Note: since the pdf function is directly sampled, a reasonable amount
     * of samples should be used in order to get random numbers quickly
     * and satisfactory sampled pdfs of the function used.
     * <p>
     * The goal of the class is to generate random numbers according to
     * a customized pdf.
     * <p>
     * There are two ways to use this class.
     * 1. Use the constructor method CustomRandom(NP, xmin, xmax, pdf).<br>
     * 2. Use the constructor twice.<br>
     * First, create an instance of CustomRandom, and then init it.<br>
     * For example: <br>
     * CustomRandom xrand = new CustomRandom();<br>
     * xrand.init(xmin, xmax, pdf);
     * <p>
     */
    public class CustomRandom extends Random {
        private static final long serialVersionUID = 1L;

        /**
         * Separate from the outer NP; this is the table size used by init(min, max, pdf).
         */
        private int NP = 1000000;
        private double[] xs;

        /**
         * Default constructor
         */
        public CustomRandom() {
        }

        /**
         * Custom constructor
         *
         * @param NP  -- the number of function samplings
         * @param min -- lower boundary of the domain of the function
         * @param max -- upper boundary of the domain of the function
         * @param pdf -- the function
         */
        public CustomRandom(int NP, double min, double max, Function1D pdf) {
            this();
            init(NP, min, max, pdf);
        }

        /**
         * Initialize this class with given pdf fuction and range.
         * Using this method twice can change the range and pdf.
         *
         * @param min -- lower boundary of the domain of the function
         * @param max -- upper boundary of the domain of the function
         * @param pdf -- the function
         */
        public void init(double min, double max, Function1D pdf) {
            init(NP, min, max, pdf);
        }

        /**
         * Initialize this class. Using this method twice can change the range and pdf.
         *
         * @param NP  -- the number of function samplings
         * @param min -- lower boundary of the domain of the function
         * @param max -- upper boundary of the domain of the function
         * @param pdf -- the function
         */
        public void init(int NP, double min, double max, Function1D pdf) {
            final int NX = 1000;
            double[] x = new double[NX + 1];
            double[] y = new double[NX + 1];
            double interval = (max - min) / NX;
            int nxi = 0;

            double ysum = 0.0;
            this.NP = NP;
            xs = new double[NP + 1];
            // The pdf is tabulated at NX+1 = 1001 equally spaced points, both ends included. Each
            // point is copied floor(y/ysum*NP) times, so nextXValue returns only these grid
            // values. Example: a point holding 1% of ysum gets 10000 copies when NP is 1000000.
            for (int k = 0; k <= NX; k++) {
                x[k] = min + k * interval;
                y[k] = pdf.v(x[k]);
                ysum += y[k];
            }
            int count = 0;
            for (int i = 0; i <= NX; i++) {
                nxi = (int) (y[i] / ysum * NP);
                for (int j = 0; j < nxi; j++) {
                    xs[count] = x[i];
                    count++;
                }
            }
            // xs has NP+1 slots. When count stays within NP, the table is trimmed to the filled
            // entries so nextXValue picks only among them.
            if (count <= NP) {
                double[] newXS = new double[count];
                for (int i = 0; i < count; i++) {
                    newXS[i] = xs[i];
                }
                xs = newXS;
            }
        }

        /**
         * Return a random value corresponding to the prescribed pdf.
         *
         * @return next value
         */
        public double nextXValue() {
            // xs is set only by init, so this needs init to have run first.
            int index = -1;
            int n = xs.length;
            while (index < 0 || index >= n) {
                index = (int) (n * nextDouble());
            }
            return xs[index];
        }
    }


    /**
     * The user function interface.
     * A user function can be passed to the class
     * by implementing this interface.
     */
    public interface Function1D {
        /**
         * Calculate y value
         *
         * @param x -- variable
         * @return y value
         */
        public double v(double x);
    }

    public interface Function2D {
        /**
         * Calculate z value
         *
         * @param x -- 1st variable
         * @param y -- 2nd variable
         * @return z value
         */
        public double v(double x, double y);
    }

    /**
     * Multiple dimensional function interface.
     */
    public interface FunctionMD {
        /**
         * Get function value
         *
         * @param xs -- variables (usually a set of function parameters)
         * @return f value
         */
        public double v(double[] xs);
    }


    private interface SampleMaker {
        public double[] get();
    }
}
