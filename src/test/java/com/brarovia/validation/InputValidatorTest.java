package com.brarovia.validation;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The MMSI rule of the MMSI preference and the transceiver dialog: exactly nine digits. */
public class InputValidatorTest {

    @Test
    public void anMmsiIsExactlyNineDigits() {
        for (String valid : new String[] {"235009802", "002320001"}) {
            assertTrue(valid, InputValidator.isValidMMSI(valid));
        }
        for (String invalid : new String[] {"", "23500980", "2350098021", "23500980a", " 23500980", "-23500980"}) {
            assertFalse(invalid, InputValidator.isValidMMSI(invalid));
        }
    }
}
