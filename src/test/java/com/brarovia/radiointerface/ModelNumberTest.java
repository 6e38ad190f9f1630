/*
 * Checks ModelNumber's text form (BT200- followed by four digits and a colour letter), its
 * three-byte form, the option getters that read the digits, and the setters that change one digit
 * or all four. Refused input returns false.
 */
package com.brarovia.radiointerface;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The tester's model number: its text and byte forms, and the options each digit gives. */
public class ModelNumberTest {

    @Test
    public void decodesTheTextAndBytesAndRefusesOtherText() {
        ModelNumber model = new ModelNumber();
        assertTrue(model.decodeString("BT200-1321B"));
        assertEquals(ModelNumber.COLOR_BLACK, model.getColor());
        // 0x0529 is 1321, stored low byte first, followed by 1 for colour B.
        assertArrayEquals(new byte[]{0x29, 0x05, 1}, model.encodeBytes());
        // 0x07E8 is 2024, and colour byte 2 gives G.
        assertTrue(model.decodeBytes(new byte[]{(byte) 0xE8, 0x07, 2}));
        assertEquals("BT200-2024G", model.toString());
        // Refused: another prefix, no colour, a non-digit, an unknown colour letter and null.
        for (String text : new String[]{"BT100-1321B", "BT200-1321", "BT200-13x1B", "BT200-1321R", null}) {
            assertFalse(text, model.decodeString(text));
        }
        assertFalse(model.decodeBytes(new byte[]{0x29, 0x05}));
    }

    @Test
    public void eachDigitGivesItsOptions() {
        // function digit: 0 EPIRB/PLB, 1 ELT, 2 second generation, 3 both; AIS digit: 1 receive, 2 also transmit
        String[] models = {"BT200-1000Y", "BT200-1100Y", "BT200-1200Y", "BT200-1311Y", "BT200-2321Y"};
        boolean[][] options = {   // ELT, SGB, AIS receive, AIS transmit, limit test, high stability
                {false, false, false, false, false, false},
                {true, false, false, false, false, false},
                {false, true, false, false, false, false},
                {true, true, true, false, true, false},
                {true, true, true, true, true, true}};
        ModelNumber model = new ModelNumber();
        for (int i = 0; i < models.length; i++) {
            model.decodeString(models[i]);
            assertArrayEquals(models[i], options[i], new boolean[]{model.getELT(), model.getSGB(), model.getAISRx(),
                    model.getAISTx(), model.getLT(), model.getStability() == ModelNumber.STABILITY_HIGH});
        }
    }

    @Test
    public void theModelDialogChangesOneDigitAndOnlyValidNumbersAreSet() {
        ModelNumber model = new ModelNumber();
        model.decodeString("BT200-1321Y");
        // From 1321: AIS set to receive only gives 1311, limit test off gives 1310, function 1
        // gives 1110, and stability 2 gives 2110.
        model.setAIS(true, false);
        model.setLT(false);
        model.setFunction(1);
        model.setFunction(4);                                // no such function: unchanged
        model.setStability(2);
        assertEquals("BT200-2110Y", model.toString());
        // Each is refused: stability 3, function 4, AIS 3 and limit test 2 are out of range, and
        // 999 has only three digits.
        for (int number : new int[]{3000, 1400, 1030, 1002, 999}) {
            assertFalse(String.valueOf(number), model.setModelNumber(number));
        }
        // Refused numbers leave the model unchanged.
        assertEquals("BT200-2110Y", model.toString());
        assertTrue(model.setModelNumber(1021));
        assertEquals("BT200-1021Y", model.toString());
    }
}
