/*
 * Converts a regex MatchResult into TextRange spans built from its start and end offsets, either
 * for the whole match or for one numbered group; the public methods only delegate to the private
 * helpers.
 */
package app.text;

import java.util.regex.MatchResult;

import app.range.TextRange;
import app.range.TextRanges;

public abstract class MatchRanges
   {
   public static final TextRange matchRange(MatchResult match) {return wholeMatchRange(match);}
   public static final TextRange groupRange(MatchResult match, int group) {return groupSpan(match,group);}

   private static final TextRange wholeMatchRange(MatchResult match)
      {
      return TextRanges.span(match.start(),match.end());
      }
   private static final TextRange groupSpan(MatchResult match, int group)
      {
      // A group that did not take part in the match reports -1 for both offsets, and a group index
      // the pattern lacks throws IndexOutOfBoundsException.
      return TextRanges.span(match.start(group),match.end(group));
      }

   }
