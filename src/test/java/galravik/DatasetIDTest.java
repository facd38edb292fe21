/*
 * Checks that DatasetID takes the decay type from a dataset title as the word in front of DECAY.
 */
package galravik;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

public class DatasetIDTest {

	@Test
	void decayTypeIsTheWordBeforeDecay() {
		//as updateQValues passes it: columns 10-39 of the first card
		assertEquals("B-", new DatasetID("12B B- DECAY (20.20 MS)       ").decayType);
		assertEquals("EC", new DatasetID("12N EC DECAY (11.000 MS)      ").decayType);
		// Compound modes such as B-N and ECP are kept as one word.
		assertEquals("B-N", new DatasetID("17N B-N DECAY (4.171 S)").decayType);
		assertEquals("ECP", new DatasetID("9C ECP DECAY").decayType);
		assertEquals("A", new DatasetID("212PO A DECAY (0.299 US)").decayType);
		// A title without DECAY gives an empty decay type.
		assertEquals("", new DatasetID("ADOPTED LEVELS, GAMMAS").decayType);
	}
}
