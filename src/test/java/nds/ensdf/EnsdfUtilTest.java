package nds.ensdf;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

public class EnsdfUtilTest {

	@Test
	void valueAsComment() throws Exception {
		assertEquals("S(2n)=12345 {I12}", EnsdfUtil.printValueAsComment("S(2n)", "12345", "12"));
		// an empty name prints the value alone, with no "="
		assertEquals("12340 {I200}", EnsdfUtil.printValueAsComment("", "12340", "200"));
		//a systematic uncertainty as AME rounds it: same decimals as the value
		assertEquals("Q(|a)=12.34 {I25}", EnsdfUtil.printValueAsComment("Q(|a)", "12.34", "0.25"));
		// an empty string reads as 0 rather than throwing
		assertEquals(0f, EnsdfUtil.s2f(""));
	}
}
