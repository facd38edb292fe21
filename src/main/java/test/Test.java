/*
 * Initialises Translator, then builds one XDX2SDS from three numbers and a count and prints its
 * values and its isLimits result to standard output.
 */
package test;

import galravik.XDX2SDS;

import nds.latex.Translator;

public class Test {

	public static void main(String[] args) throws Exception {
		test();
	}

	static void test() throws Exception {
		Translator.init();

		try {

			XDX2SDS xs = new XDX2SDS(0.000189450912666018, 82.6695990045321E-6, 158.80368903793872E-6, 500);
			System.out.println("s=" + xs.s() + "  ds=" + xs.ds() + " dsu=" + xs.dsu() + " dsl=" + xs.dsl() + " isLimit=" + xs.isLimits());

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
