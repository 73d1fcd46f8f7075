/*
 * Splits strings on a regex through MatchSequence and checks the pieces, covering empty matches
 * and a piece limit.
 */
package text;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kotlin.Pair;
import kotlin.ranges.IntRange;

import org.junit.Test;

public class MatchSequenceTest {
    private static List<String> parts(String input, String separator, int limit) {
        Matcher matcher = Pattern.compile(separator).matcher(input);
        List<String> parts = new ArrayList<>();
        // The finder lambda reports the next match at or after index i as (start, length), or null
        // when none is left. A limit of 0 acts as no limit, as the first assertion shows.
        Iterator<IntRange> ranges = new MatchSequence(input, 0, limit, (s, i) -> matcher.find(i) ? new Pair<>(matcher.start(), matcher.end() - matcher.start()) : null).iterator();
        while (ranges.hasNext()) {
            IntRange range = ranges.next();
            // IntRange is inclusive, so last + 1 is the exclusive end for substring.
            parts.add(input.substring(range.getFirst(), range.getLast() + 1));
        }
        return parts;
    }

    @Test
    public void givesTheRangesBetweenMatchesAdvancingPastEmptyMatchesUpToTheLimit() {
        assertEquals(List.of("24", "08", "1970"), parts("24.08.1970", "\\.", 0));
        // An empty pattern matches at every index from 0 to 2 of "ab", giving an empty piece at
        // each end.
        assertEquals(List.of("", "a", "b", ""), parts("ab", "", 0));
        // With a limit of 2, the second piece keeps the rest of the input, separators included.
        assertEquals(List.of("24", "08.1970"), parts("24.08.1970", "\\.", 2));
    }
}
