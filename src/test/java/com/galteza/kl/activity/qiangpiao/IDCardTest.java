/*
 * Checks the input rules of the ticket screens: IDCard.IDCardValidate gives an empty string for a
 * valid ID number and a non-empty one otherwise, and Checking.isMobile accepts or rejects a mobile
 * number.
 */
package com.galteza.kl.activity.qiangpiao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.galteza.kl.AppTest;

import org.junit.Test;

/** The rules the confirmation and verification screens rest on: ID numbers and mobile numbers. */
public class IDCardTest extends AppTest {

	@Test
	public void idNumbersNeedLengthAreaRealBirthDateAndCheckCharacter() throws Exception {
		IDCard card = new IDCard();
		// The check character X passes in either case, while the same number ending in 1 instead
		// fails below.
		assertEquals("", card.IDCardValidate("11010519491231002X"));
		assertEquals("", card.IDCardValidate("11010519491231002x"));
		// 1980 is a leap year, so a leap-day birth date passes; the same birth date in 1981 fails.
		assertEquals("", card.IDCardValidate("110101198002290018"));
		// The 15-digit form, which has a two-digit year and no check character, is accepted too.
		assertEquals("", card.IDCardValidate("110105491231002"));
		assertNotEquals("", card.IDCardValidate("110105194912310021"));
		assertNotEquals("", card.IDCardValidate("110101198102290015"));
		// Each of these fails: a month of 13, a birth year of 2099, 17 characters, a letter before
		// the end, and area code 000.
		assertNotEquals("", card.IDCardValidate("110101199013010012"));
		assertNotEquals("", card.IDCardValidate("110101209901010017"));
		assertNotEquals("", card.IDCardValidate("11010519491231002"));
		assertNotEquals("", card.IDCardValidate("1101051949123100A2"));
		assertNotEquals("", card.IDCardValidate("000105194912310024"));
	}

	@Test
	public void mobileNumbersAreElevenDigitsOfTheKnownPrefixes() {
		// Prefixes 13, 17 and 18 pass and 12 fails, so not every prefix starting with 1 counts;
		// the number must also be exactly 11 characters, all digits.
		assertTrue(Checking.isMobile("13800000001"));
		assertTrue(Checking.isMobile("18912345678"));
		assertFalse(Checking.isMobile("12800000001"));
		assertFalse(Checking.isMobile("1380000000"));
		assertFalse(Checking.isMobile("138000000011"));
		assertFalse(Checking.isMobile("23800000001"));
		assertTrue(Checking.isMobile("17612345678"));
		assertFalse(Checking.isMobile("1,800000001"));
	}
}
