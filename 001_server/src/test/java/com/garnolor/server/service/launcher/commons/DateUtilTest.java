/*
 * Checks that DateUtil.dateDiff counts calendar days, not elapsed hours, across a daylight saving
 * change in the default time zone.
 */
package com.garnolor.server.service.launcher.commons;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.GregorianCalendar;
import java.util.TimeZone;

import org.junit.jupiter.api.Test;

class DateUtilTest {

    @Test
    void daysAcrossADaylightSavingChangeAreWhole() {
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
        // Noon on the 28th to noon on the 30th is only 47 hours here because an hour is skipped,
        // yet the result must be 2.
        try {
            // Clocks go forward on 29 March 2026 in Berlin.
            assertEquals(Integer.valueOf(2), DateUtil.dateDiff(new GregorianCalendar(2026, 2, 28, 12, 0).getTime(),
                    new GregorianCalendar(2026, 2, 30, 12, 0).getTime(), DateUtil.DATE_PART_DAY));
        } finally {
            // The default zone is shared by the whole JVM, so it is put back even when the
            // assertion fails.
            TimeZone.setDefault(zone);
        }
    }
}
