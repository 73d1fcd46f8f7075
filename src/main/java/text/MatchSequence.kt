package text

/**
 * Provides a [Sequence] of the [IntRange]s of the [input] that lie between the matches found by [nextMatchFinder].
 *
 * A match is found by calling [nextMatchFinder] on [input] starting at a zero-based index.
 * If a match is found, the result of the call must be a pair of an index where the match was found and the length of the match.
 * If a match is not found, then `null` should be returned.
 *
 * Matching starts at the specified [startIndex] in the [input], coerced into `0..input.length`.
 *
 * The last value produced contains the range in the [input] from the end of the last match up to the end of [input].
 *
 * If a [limit] greater than zero is provided, at most [limit] ranges are produced; otherwise there is no limit.
 *
 * Example:
 *
 * ```
 * MatchSequence("24.08.1970", 0, 0, { s, i -> Regex("""\.""").find(s, i)?.let { it.range.first to it.range.last - it.range.first + 1 } })
 * ```
 *
 * returns a sequence: `[0..1], [3..4], [6..9]`
 *
 */
internal class MatchSequence(private val input: CharSequence, private val startIndex: Int, private val limit: Int, private val nextMatchFinder: (input: CharSequence, startIndex: Int) -> Pair<Int, Int>?) : Sequence<IntRange> {
    override fun iterator(): Iterator<IntRange> = object : Iterator<IntRange> {
        private var nextItem: IntRange? = null
        private var counter = 0
        // State -1 means the next item is not computed yet, 0 means the sequence is exhausted, and
        // 1 means nextItem holds a range.
        private var state = -1
        private var nextStart = startIndex.coerceIn(0..input.length)
        private var nextSearchIndex = nextStart


        private fun calcNext() {
            if (nextSearchIndex < 0) {
                state = 0
                nextItem = null
            } else {
                // counter counts the ranges produced. At the limit the search stops and the last
                // range covers the rest of the input. For example, limit 2 on "24.08.1970" gives
                // [0..1] and [3..9].
                val hasLimited = limit > 0 && ++counter >= limit
                // After an empty match at the end of the input, nextSearchIndex is input.length +
                // 1, so the search ends here.
                val result = if (hasLimited || nextSearchIndex > input.length) null else nextMatchFinder(input, nextSearchIndex)

                if (result == null) {
                    //null tells the end of search
                    nextItem = nextStart..input.lastIndex

                    // -1 marks the search as finished, so the next calcNext sets state 0 and
                    // next() throws.
                    nextSearchIndex = -1
                } else {
                    val (separatorIndex, separatorLength) = result

                    nextItem = nextStart until separatorIndex
                    // For an empty match, nextStart equals separatorIndex, so no characters are
                    // skipped.
                    nextStart =  separatorIndex + separatorLength
                    //after an empty match, search from the next index so the search advances
                    nextSearchIndex = nextStart + if(separatorLength == 0) 1 else 0
                }
                state = 1
            }
        }

        override fun next(): IntRange {
            if (state == -1) calcNext()

            if (state == 0) throw NoSuchElementException()
            val result = nextItem as IntRange
            nextItem = null
            state = -1
            return result
        }

        override fun hasNext(): Boolean {
            if (state == -1) calcNext()
            return state == 1
        }
    }
}
