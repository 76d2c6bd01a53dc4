/*
 * Records which numbers IDCard.IDCardValidate accepts, which it rejects with false, and that a
 * calendar day that does not exist makes it throw ParseException instead.
 */
package com.quadevan.teacher.util;

import org.junit.Test;

import java.text.ParseException;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class IDCardTest {

    @Test
    public void acceptsValidNumbers() throws ParseException {
        assertTrue(IDCard.IDCardValidate("440304198505123410"));
        // A lowercase x is accepted as the final check character.
        assertTrue(IDCard.IDCardValidate("11010519491231002x"));
        // 29 February 2000 exists because 2000 is a leap year.
        assertTrue(IDCard.IDCardValidate("110105200002290013"));
        // Fifteen digits is also an accepted length.
        assertTrue(IDCard.IDCardValidate("110101900101123"));
    }

    @Test
    public void refusesWrongLengthRegionDateOrCheckDigit() throws ParseException {
        assertFalse(IDCard.IDCardValidate("44030419850512341"));
        assertFalse(IDCard.IDCardValidate("4403041985051234100"));
        assertFalse(IDCard.IDCardValidate("44030419850512341A"));
        assertFalse(IDCard.IDCardValidate("990304198505123418"));
        assertFalse(IDCard.IDCardValidate("440304203001010010"));
        assertFalse(IDCard.IDCardValidate("440304185001010014"));
        assertFalse(IDCard.IDCardValidate("440304198505123411"));
    }

    @Test(expected = ParseException.class)
    public void refusesDayThatDoesNotExist() throws ParseException {
        // 1999 is not a leap year, so 29 February 1999 does not exist.
        IDCard.IDCardValidate("110105199902290013");
    }
}
