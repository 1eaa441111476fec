package com.soltedex.mobile;

import com.soltedex.mobile.util.TString;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The rule that BindPhoneActivity checks a number by before asking for a code. */
public class TStringTest {

    @Test
    public void isPhoneTakesElevenDigitMobileNumbersOnly() {
        assertTrue(TString.isPhone("13800138000"));
        assertTrue(TString.isPhone("19912345678"));
        assertFalse(TString.isPhone(null));
        assertFalse(TString.isPhone(""));
        assertFalse(TString.isPhone("12345678901"));
        assertFalse(TString.isPhone("1380013800"));
        assertFalse(TString.isPhone("138001380001"));
        assertFalse(TString.isPhone("1380013800a"));
        assertFalse(TString.isPhone("23800138000"));
    }
}
