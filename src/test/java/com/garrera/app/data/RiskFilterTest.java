/*
 * Checks RiskFilter.check: block words fail even with spaces or punctuation between characters,
 * review words pass but are flagged, blocking wins over review, and blank text fails.
 */
package com.garrera.app.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class RiskFilterTest {

    @Test
    public void blockWordIsRefusedEvenWhenSpacedOrPunctuated() {
        // The spaces and the "!" between the characters do not hide the word, and the reported
        // word is given without them.
        RiskFilter.Result r = RiskFilter.check("帮我买点 冰 毒!");
        assertFalse(r.pass);
        assertEquals("冰毒", r.word);
    }

    @Test
    public void reviewWordPassesButGoesToReview() {
        RiskFilter.Result r = RiskFilter.check("上门开锁，急");
        assertTrue(r.pass);
        assertTrue(r.review);
        assertEquals("开锁", r.word);
    }

    @Test
    public void blockWinsOverReviewAndBlankFails() {
        // This text holds both kinds of word, and blocking wins.
        assertFalse(RiskFilter.check("代写 假证").pass);
        assertFalse(RiskFilter.check("  ").pass);
        RiskFilter.Result clean = RiskFilter.check("帮忙取个快递");
        assertTrue(clean.pass);
        assertFalse(clean.review);
        assertNull(clean.word);
    }
}
