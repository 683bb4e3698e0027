/*
 * Converts between dates and their string or epoch-millisecond forms, and each method is named so
 * MapStruct mappers can select it by qualifier.
 */
package eu.symeza.researcher.utils;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;

import org.mapstruct.Named;
import org.springframework.stereotype.Component;

@Component
public class LocalDateHelper {

    @Named("convertTimestamp")
    public LocalDate convertTimestamp(String timestampString) {
        if (timestampString != null) {
            long timestamp = Long.parseLong(timestampString);
            // The system default zone is used in both directions, so a date turned into millis and
            // back is unchanged only while that zone stays the same; null input gives null.
            return Instant.ofEpochMilli(timestamp).atZone(ZoneId.systemDefault()).toLocalDate();
        }
        return null;
    }

    @Named("convertLocalDate")
    public Long convertLocalDate(LocalDate localDate) {
        if (localDate != null) {
            return localDate.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        }
        return null;
    }

    /**
     * Example: "2020" gives 2020-01-01 here and 2020-12-31 in the next method, the two ends of a
     * year range; a non-numeric string throws NumberFormatException.
     */
    @Named("convertFromYearToLocalDate")
    public LocalDate convertFromYearToLocalDate(String fromYear) {
        return LocalDate.of(Integer.parseInt(fromYear), 1, 1);
    }

    @Named("convertToYearToLocalDate")
    public LocalDate convertToYearToLocalDate(String toYear) {
        return LocalDate.of(Integer.parseInt(toYear), 12, 31);
    }

    /**
     * Unlike the converters above, this has no null check, so a null date throws
     * NullPointerException.
     */
    @Named("extractYear")
    public String extractYearFromLocalDate(LocalDate localDate) {
        return String.valueOf(localDate.getYear());
    }

}
